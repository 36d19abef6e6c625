package ie.welvitec.welvitec_android.features.basket.domain.model

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel

/**
 * What the checkout screen knows of the order to create: where, how it is paid and picked up, when, the tip,
 * and the restaurant's minimum order (shown when the server refuses the order for it)
 */
data class OrderBasketData(
    val coordinates: CoordinatesDto,
    val deliveryLocationId: Int,
    val payment: PaymentAccountServerModel,
    val pickupType: Int?,
    val pickupLocationId: Int?,
    val preOrderKey: String?,
    val tip: Double?,
    val minOrder: Double
)
