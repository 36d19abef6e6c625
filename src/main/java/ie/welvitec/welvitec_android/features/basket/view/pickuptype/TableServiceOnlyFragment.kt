/*
 * One button for table service. It lists the restaurant's tables, passed as JSON in the arguments,
 * or asks for a number when the list is empty. The button shows the chosen table by its listed
 * name, or a prompt while none is chosen.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.google.gson.Gson

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * The order is brought to the user's table: one button to pick it among the restaurant's tables, or to enter its
 * number when the restaurant lists none
 */
class TableServiceOnlyFragment : PickupTypeButtonsFragment(R.layout.fragment_widget_table_service_only, PICKUP_TYPE.TABLE_SERVICE) {

    private lateinit var tableButton: Button

    /**
     * Parsed once, on first use. A missing or blank string gives an empty list.
     */
    private val tables: List<PickupTypeButtonsFragment.PickupLocationOption> by lazy {
        val json = requireArguments().getString(ARG_PICKUP_OPTIONS)
        if (json.isNullOrBlank()) emptyList() else Gson().fromJson(json, Array<PickupTypeButtonsFragment.PickupLocationOption>::class.java).toList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base class never calls onChosen itself, so it is called here after the button is
        // found, to show the starting text.
        super.onViewCreated(view, savedInstanceState)
        tableButton = view.findViewById(R.id.table_service_only)!!
        tableButton.setOnClickListener {
            if (tables.isEmpty()) showEnterTableNumberDialog() else showTableSelectionDialog(tables)
        }
        onChosen()
    }

    override fun onChosen() {
        tableButton.text = tableText() ?: getString(R.string.ptb_tableservice_only_title_not_selected)
    }

    /**
     * A typed number that matches no listed table is shown as the number itself.
     */
    override fun tableName(pickupLocationId: Int): String =
        tables.firstOrNull { it.pickupLocationId == pickupLocationId }?.name ?: super.tableName(pickupLocationId)

    companion object {
        private const val ARG_PICKUP_OPTIONS = "pickupOptions"

        @JvmStatic
        fun newInstance(dineInType: Int, pickupOptions: String?) = TableServiceOnlyFragment().apply {
            arguments = Bundle().apply {
                putInt(PickupTypeButtonsFragment.ARG_DINE_IN_TYPE, dineInType)
                putString(ARG_PICKUP_OPTIONS, pickupOptions)
            }
        }
    }
}
