package ie.welvitec.welvitec_android.model.net

/**
 * A way the user pays: cash, a saved card (bin = its first digits) or Google Pay
 */
data class PaymentAccountServerModel(
    val paymentAccountId: Int = 0,
    val paymentAccountType: String? = null,
    val description: String? = null,
    val bin: String? = null,
    val isDefault: Boolean = false
) {
    val isCash: Boolean
        get() = paymentAccountType == TYPE_CASH

    val isCard: Boolean
        get() = paymentAccountType == TYPE_CARD

    val isGooglePay: Boolean
        get() = paymentAccountType == TYPE_GOOGLE_PAY

    /** Cash needs a restaurant that takes cash, the others one that takes cards */
    fun isAcceptedBy(acceptCash: Boolean, acceptCard: Boolean): Boolean = if (isCash) acceptCash else acceptCard

    companion object {
        const val TYPE_CASH = "CASH"
        const val TYPE_CARD = "CARD"
        const val TYPE_GOOGLE_PAY = "GOOGLE_PAY"
    }
}
