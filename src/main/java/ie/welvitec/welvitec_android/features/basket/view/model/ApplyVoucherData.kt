package ie.welvitec.welvitec_android.features.basket.view.model

/**
 * The order a voucher is added to and the payment account it will be paid with
 */
data class ApplyVoucherData(val orderId: Int, val paymentAccountId: Int)
