package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * The screen holding the pickup type buttons, told when the user chooses
 */
interface IPickupTypeButtonsHolder {
    fun selectedPickupTypeButton(pickupType: PICKUP_TYPE)
}
