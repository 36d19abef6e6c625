/*
 * A single take-out button that is always marked chosen. It never calls choose, so the type stays
 * TAKE_OUT and there is nothing to redraw.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * The restaurant only hands orders over to take out: one button, always chosen
 */
class TakeOutFragment : PickupTypeButtonsFragment(R.layout.widget_pickup_type_button, PICKUP_TYPE.TAKE_OUT) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.pickup_type_icon)!!.setImageResource(R.drawable.ic_collect)
        view.findViewById<TextView>(R.id.pickup_type_title)!!.setText(R.string.Take_Out)
        view.isSelected = true
    }

    override fun onChosen() = Unit
}
