/*
 * Two buttons, table service and take out, with a text below them that shows the typed table
 * number. Choosing table service always asks for the number. Tapping the text asks again.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import android.view.View
import android.widget.TextView

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * The order is brought to the user's table (its number is asked) or taken out
 */
class TableServiceAndTakeOutFragment :
    TwoPickupTypesFragment(R.layout.fragment_widget_tableservice_and_takeout, PICKUP_TYPE.TABLE_SERVICE, R.string.Table_Service) {

    private lateinit var tableNumber: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are set before super.onViewCreated, because the parent calls onChosen there and
        // onChosen uses tableNumber.
        tableNumber = view.findViewById(R.id.table_number_text)!!
        tableNumber.setOnClickListener { showEnterTableNumberDialog() }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPrimaryChosen(primary: Boolean) {
        super.onPrimaryChosen(primary)
        // choose has already cleared the table, so the text stays empty until a valid number is
        // confirmed.
        if (primary) {
            showEnterTableNumberDialog()
        }
    }

    override fun onChosen() {
        super.onChosen()
        tableNumber.text = tableText()
        tableNumber.visibility = if (getPickupType() == PICKUP_TYPE.TABLE_SERVICE) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance(dineInType: Int) = TableServiceAndTakeOutFragment().apply { arguments = TwoPickupTypesFragment.dineInTypeArguments(dineInType) }
    }
}
