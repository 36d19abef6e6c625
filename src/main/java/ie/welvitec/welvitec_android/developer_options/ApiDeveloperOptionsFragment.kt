/*
 * Shows and edits the developer settings held in the shared `AppSettings` `DeveloperOptions`:
 * which API server to use, the wlid, the configuration source and a custom location. `initUI`
 * copies the stored values into radio buttons, text fields and a switch. It also wires listeners
 * so each text field is enabled only while its matching choice is selected. Choosing the apply
 * menu item runs `applyOptions`, which checks the custom URL, writes the choices back and saves
 * them, then empties the cached menu and restaurant tables. Last, it shows a dialog whose OK
 * button finishes the host activity with `RESULT_OK`.
 */
package ie.welvitec.welvitec_android.developer_options

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.db.DaoServiceFactory
import ie.welvitec.welvitec_android.data.db.greendao.ItemOptionDBService
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.data.db.greendao.MenuSectionDBService
import ie.welvitec.welvitec_android.data.db.greendao.OptionElementDBService
import ie.welvitec.welvitec_android.data.db.greendao.RestaurantToCuisineDBService
import ie.welvitec.welvitec_android.data.db.greendao.SectionItemDBService
import ie.welvitec.welvitec_android.databinding.FragmentApiDeveloperOptionsBinding
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.DeveloperOptions
import ie.welvitec.welvitec_android.model.data_base.DaoProvider

import timber.log.Timber

class ApiDeveloperOptionsFragment : Fragment() {

    /**
     * Assigned in `onCreateView`; `initUI` and `applyOptions` use it, and reading it before that
     * assignment throws `UninitializedPropertyAccessException`.
     */
    private lateinit var binding: FragmentApiDeveloperOptionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentApiDeveloperOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call the apply item is never inflated or dispatched, so `applyOptions`
        // could not run.
        setHasOptionsMenu(true)
        initUI()
    }

    /**
     * Acts only when the host is a `DeveloperOptionsActivity`; under any other activity the click
     * just checks the radio button.
     */
    private fun onClickConfigurationCustom() {
        when (activity) {
            is DeveloperOptionsActivity -> {
                (activity as DeveloperOptionsActivity).replaceFragment(
                    ConfigurationDeveloperOptionsFragment()
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_apply, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun initUI() {
        binding.rbConfigurationCustom.setOnClickListener { onClickConfigurationCustom() }

        val developerOptions: DeveloperOptions =
            AppSettings.getInstance().developerOptions

        binding.rbDevServer.isChecked = developerOptions.isServerDevEnable
        binding.rbProdServer.isChecked = developerOptions.isServerProdEnable
        binding.rbCustomServer.isChecked = developerOptions.isServerCustomEnable

        binding.rbWlidDefault.isChecked = developerOptions.isWlidDefaultEnable
        // The wlid and configuration pairs are set as complements of one flag, so exactly one
        // button in each pair starts checked. The three server buttons each take their own flag.
        binding.rbWlidCustom.isChecked = !developerOptions.isWlidDefaultEnable

        binding.rbConfigurationDefault.isChecked = developerOptions.isConfigurationDefaultEnable
        binding.rbConfigurationCustom.isChecked = !developerOptions.isConfigurationDefaultEnable

        // Zero is shown as an empty field. For example, `wlidCustom` 0 gives "" and 1234 gives
        // "1234".
        val wlid = if (developerOptions.wlidCustom == 0) "" else developerOptions.wlidCustom.toString()
        binding.etCustomWlid.setText(wlid)

        binding.rbWlidDefault.text = "Standard: 2448"
        binding.rbDevServer.text = "Development: " + developerOptions.serverUrlDev
        binding.rbProdServer.text = "Production: " + developerOptions.serverUrlProd
        binding.etCustomServerUrl.setText(developerOptions.serverUrlCustom)
        binding.etCustomServerUrl.isEnabled = developerOptions.isServerCustomEnable
        binding.etCustomWlid.isEnabled = !developerOptions.isWlidDefaultEnable


        // These listeners only toggle whether the fields are enabled. Nothing is stored until
        // apply.
        binding.rgApi.setOnCheckedChangeListener { _, id ->
            binding.etCustomServerUrl.isEnabled = id == R.id.rbCustomServer
        }

        binding.rgWlid.setOnCheckedChangeListener { _, id ->
            binding.etCustomWlid.isEnabled = id == R.id.rbWlidCustom
        }

        binding.scLocation.isChecked = developerOptions.isCustomLocationEnable
        binding.etLatitude.isEnabled = developerOptions.isCustomLocationEnable
        binding.etLongitude.isEnabled = developerOptions.isCustomLocationEnable
        // Coordinates are filled in even while the switch is off, so the earlier values reappear
        // when it is turned on.
        binding.etLatitude.setText(developerOptions.latitude.toString())
        binding.etLongitude.setText(developerOptions.longitude.toString())

        binding.scLocation.setOnCheckedChangeListener { _, b ->
            binding.etLatitude.isEnabled = b
            binding.etLongitude.isEnabled = b
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.apply) {
            applyOptions()
        }
        // The super result is returned even when the apply item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        activity?.title = "Developer options"
    }

    private fun applyOptions() {
        // The URL is checked only when the custom server is chosen. An invalid URL shows a toast
        // and returns before anything is written, saved or deleted.
        if (binding.rbCustomServer.isChecked) { // check if custom server url is correct
            if (!Patterns.WEB_URL.matcher(binding.etCustomServerUrl.text.toString()).matches()) {
                Toast.makeText(context, "Enter valid custom server url!", Toast.LENGTH_SHORT).show()
                return
            }
        }

        val developerOptions: DeveloperOptions = AppSettings.getInstance().developerOptions

        // If no button in a group is checked, no branch matches and that setting keeps its stored
        // value.
        when (binding.rgApi.checkedRadioButtonId) {
            R.id.rbDevServer -> {
                developerOptions.setServerDevEnable()
            }
            R.id.rbProdServer -> {
                developerOptions.setServerProdEnable()
            }
            R.id.rbCustomServer -> {
                developerOptions.setServerCustomEnable()
            }
        }

        when (binding.rgWlid.checkedRadioButtonId) {
            R.id.rbWlidDefault -> {
                developerOptions.isWlidDefaultEnable = true
            }
            R.id.rbWlidCustom -> {
                developerOptions.isWlidDefaultEnable = false
            }
        }

        when (binding.rgConfiguration.checkedRadioButtonId) {
            R.id.rbConfigurationDefault -> {
                developerOptions.isConfigurationDefaultEnable = true
            }
            R.id.rbConfigurationCustom -> {
                developerOptions.isConfigurationDefaultEnable = false
            }
        }

        // The custom URL text is stored whichever server is selected, so text typed in the
        // disabled field is still kept.
        developerOptions.setServerUrlCustom(binding.etCustomServerUrl.text.toString())
        try {
            // `toInt` throws for input such as "" or "12a". The exception is logged, `wlidCustom`
            // keeps its previous value and the custom label is left unchanged.
            AppSettings.getInstance().developerOptions.wlidCustom = binding.etCustomWlid.text.toString().toInt()
            binding.rbWlidCustom.text = "Custom: " + AppSettings.getInstance().developerOptions.wlidCustom
        } catch (e: Exception) {
            Timber.e(e)
        }

        developerOptions.isCustomLocationEnable = binding.scLocation.isChecked
        // A value that fails to parse, such as "abc", becomes 0.0. While the switch is off, the
        // stored coordinates are left as they were.
        if (binding.scLocation.isChecked) {
            try {
                developerOptions.latitude = binding.etLatitude.text.toString().toDouble()
            } catch (e: Exception) {
                developerOptions.latitude = 0.0
            }
            try {
                developerOptions.longitude = binding.etLongitude.text.toString().toDouble()
            } catch (e: Exception) {
                developerOptions.longitude = 0.0
            }
        }

        AppSettings.getInstance().developerOptions = developerOptions
        // The settings are saved before the tables are cleared below.
        AppSettings.getInstance().save()

        // Empties the stored menu, section, item, option and element tables. This runs on every
        // apply that passes the URL check, even when no option changed.
        DaoServiceFactory.getInstance().getService(MenuDBService::class.java).deleteAll()
        DaoServiceFactory.getInstance().getService(MenuSectionDBService::class.java).deleteAll()
        DaoServiceFactory.getInstance().getService(SectionItemDBService::class.java).deleteAll()
        DaoServiceFactory.getInstance().getService(ItemOptionDBService::class.java).deleteAll()
        DaoServiceFactory.getInstance().getService(OptionElementDBService::class.java).deleteAll()

        // Clears the delivery and collection restaurant lists, then the restaurant-to-cuisine
        // links.
        DaoProvider().getRestaurantDao().apply {
            clearDeliveryRestaurants()
            clearCollectionRestaurants()
        }
        DaoServiceFactory.getInstance().getService(RestaurantToCuisineDBService::class.java).deleteAll()


        // Turning off auto-dismiss and cancel keeps the dialog open until OK is pressed. OK then
        // sets `RESULT_OK` and finishes the activity, which is skipped if the fragment is no
        // longer attached.
        MaterialDialog.Builder(requireActivity())
            .title(R.string.Alert)
            .content("\u0421hanges will be applied after restart")
            .autoDismiss(false)
            .cancelable(false)
            .positiveText(android.R.string.ok)
            .onPositive { _, _ ->
                activity?.apply {
                    setResult(AppCompatActivity.RESULT_OK)
                    finish()
                }
            }
            .show()
    }



}
