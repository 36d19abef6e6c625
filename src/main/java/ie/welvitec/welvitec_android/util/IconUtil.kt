package ie.welvitec.welvitec_android.util

import androidx.annotation.DrawableRes

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel

class IconUtil {
    companion object {
        /** Icon of a payment account that has no card number to tell the card's network */
        @DrawableRes
        fun getIconBaseOnPaymentAccountType(paymentAccountType: String?): Int = when (paymentAccountType) {
            PaymentAccountServerModel.TYPE_CASH -> R.drawable.ic_payment_cash
            PaymentAccountServerModel.TYPE_GOOGLE_PAY -> R.drawable.ic_payment_google_pay
            else -> R.drawable.ic_payment_card
        }
    }
}
