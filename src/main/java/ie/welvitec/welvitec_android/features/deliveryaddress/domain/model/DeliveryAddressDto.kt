/*
 * A mutable delivery address. setCoordinates replaces its coordinates with a new latitude and
 * longitude pair.
 */
package ie.welvitec.welvitec_android.features.deliveryaddress.domain.model

/**
 * A delivery address the user entered or picked
 */
data class DeliveryAddressDto(
    var deliveryLocationId: Int = 0,
    var street: String? = null,
    var building: String? = null,
    var town: String? = null,
    var coordinates: CoordinatesDto? = null
) {
    fun setCoordinates(lat: Double, lng: Double) {
        coordinates = CoordinatesDto(lat, lng)
    }
}
