package ie.welvitec.welvitec_android.features.basket.view.model

/**
 * Header of the checkout: how the order is received and where
 */
data class BasketHeaderData(
    val deliveryTypeTextResId: Int,
    val deliveryTypeIconResId: Int,
    val address: String?
)
