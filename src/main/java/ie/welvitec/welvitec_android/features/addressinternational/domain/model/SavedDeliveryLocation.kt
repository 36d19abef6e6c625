package ie.welvitec.welvitec_android.features.addressinternational.domain.model

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto

/**
 * A delivery location saved on the server for the user
 */
data class SavedDeliveryLocation(
    val deliveryLocationId: Int = 0,
    val displayAddress: String? = null,
    val coordinates: CoordinatesDto? = null
)
