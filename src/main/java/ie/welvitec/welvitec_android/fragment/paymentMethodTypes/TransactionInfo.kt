package ie.welvitec.welvitec_android.fragment.paymentMethodTypes

/**
 * What a Google Pay payment is for: the total, its currency, the merchant's country and name
 */
data class TransactionInfo(
    val total: String,
    val currency: String?,
    val country: String?,
    val merchant: String?
)
