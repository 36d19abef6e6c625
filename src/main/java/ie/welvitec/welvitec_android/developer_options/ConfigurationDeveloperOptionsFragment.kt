/*
 * Shows two developer settings and writes each user change straight into AppSettings'
 * developerOptions, saving AppSettings after every change. The layout is inflated without
 * attaching it to the container. onViewCreated first sets each control from the stored values and
 * only then attaches the listeners. onResume sets the activity's title each time the screen
 * resumes.
 */
package ie.welvitec.welvitec_android.developer_options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.model.AppSettings

/**
 * Custom configuration: what AppSettings uses instead of the app config when configuration is custom
 */
class ConfigurationDeveloperOptionsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_configuration_developer_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val developerOptions = AppSettings.getInstance().developerOptions

        val scGDPRCompliant = ViewCompat.requireViewById<SwitchCompat>(view, R.id.scGDPRCompliant)
        scGDPRCompliant.isChecked = developerOptions.getGDPRCompliant()
        // The listener is added after isChecked is set, so showing the stored value does not
        // itself cause a save.
        scGDPRCompliant.setOnCheckedChangeListener { _, checked ->
            developerOptions.setGDPRCompliant(checked)
            AppSettings.getInstance().save()
        }

        // buttons in the order of AppSettings.ContactForm
        val contactButtons = listOf(
            R.id.rbContactNone, R.id.rbContactEmail, R.id.rbContactIntercom, R.id.rbContactWeb
        ).map { ViewCompat.requireViewById<RadioButton>(view, it) }
        // The stored contactFormType is used as the index, so it must lie between 0 and 3 or this
        // throws; the click listeners are added only after this initial check.
        contactButtons[developerOptions.contactFormType].isChecked = true
        // Each button's position in the list is the value it stores; for example, the third button
        // stores 2.
        contactButtons.forEachIndexed { contactFormType, button ->
            button.setOnClickListener {
                developerOptions.contactFormType = contactFormType
                AppSettings.getInstance().save()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.title = "Custom configuration"
    }
}
