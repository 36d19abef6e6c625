package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * The pickup type buttons of the checkout: the chosen type and, for table service, the chosen table
 */
interface IPickupTypeButtonsFragment {
    fun getPickupType(): PICKUP_TYPE
    fun getPickupLocationId(): Int?
}
