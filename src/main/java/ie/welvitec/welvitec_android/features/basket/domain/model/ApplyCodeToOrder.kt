package ie.welvitec.welvitec_android.features.basket.domain.model

/**
 * A voucher applied to an order: amount and taxAmount are what it changes (negative for a discount)
 */
data class ApplyCodeToOrder(
    val code: String = "",
    val description: String? = null,
    val amount: Double = 0.0,
    val taxAmount: Double = 0.0
)
