package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * The user eats at the restaurant or takes the order out
 */
class DineInAndTakeOutFragment :
    TwoPickupTypesFragment(R.layout.fragment_widget_dinein_and_takeout, PICKUP_TYPE.DINE_IN, R.string.Dine_In) {

    companion object {
        @JvmStatic
        fun newInstance(dineInType: Int) = DineInAndTakeOutFragment().apply { arguments = TwoPickupTypesFragment.dineInTypeArguments(dineInType) }
    }
}
