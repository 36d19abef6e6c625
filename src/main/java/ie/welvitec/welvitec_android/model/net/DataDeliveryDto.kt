package ie.welvitec.welvitec_android.model.net

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto

/**
 * Delivery locations of the user near a point, and which restaurant list screens to skip
 */
data class DataDeliveryDto(
    @SerializedName("skipToPickupRestaurantsScreen") val isSkipToPickupRestaurantsScreenEnabled: Boolean = false,
    @SerializedName("skipToDeliveryRestaurantsScreen") val isSkipToDeliveryRestaurantsScreenEnabled: Boolean = false,
    val deliveryLocations: List<DeliveryAddressDto> = emptyList()
)
