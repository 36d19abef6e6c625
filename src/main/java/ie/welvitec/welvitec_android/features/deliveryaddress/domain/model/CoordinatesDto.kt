/*
 * A latitude and longitude, held as two doubles.
 */
package ie.welvitec.welvitec_android.features.deliveryaddress.domain.model

data class CoordinatesDto(val lat: Double, val lng: Double)
