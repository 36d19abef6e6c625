/*
 * Builds a Google Pay client and a Google Pay API request. The request is written as JSON and
 * turned into a PaymentDataRequest. Only card payments are offered, and the card token is made by
 * Stripe with the publishable key read from PaymentConfiguration. That means PaymentConfiguration
 * must be initialised with a key before createPaymentDataRequest is called. The price, currency,
 * country and merchant name all come from the TransactionInfo passed in.
 */
package ie.welvitec.welvitec_android.fragment.paymentMethodTypes

import android.content.Context

import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.stripe.android.PaymentConfiguration

import org.json.JSONArray
import org.json.JSONObject

/**
 * Google Pay requests whose card token is made by Stripe (with the key PaymentConfiguration holds)
 */
class PaymentsUtil {

    fun createPaymentsClient(context: Context): PaymentsClient =
        Wallet.getPaymentsClient(context, Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build())

    fun createPaymentDataRequest(context: Context, transactionInfo: TransactionInfo): PaymentDataRequest {
        // With the PAYMENT_GATEWAY type, Google Pay hands back a Stripe token instead of raw card
        // data. It is built with the Stripe API version and key given here.
        val tokenization = JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", JSONObject()
                .put("gateway", "stripe")
                .put("stripe:version", STRIPE_API_VERSION)
                .put("stripe:publishableKey", PaymentConfiguration.getInstance(context).publishableKey))
        val cardMethod = JSONObject()
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
                .put("allowedCardNetworks", JSONArray(listOf("VISA", "MASTERCARD", "AMEX", "DISCOVER", "JCB"))))
            .put("tokenizationSpecification", tokenization)
        // The request uses API version 2.0. A FINAL price status tells Google Pay the total will
        // not change after the user confirms.
        val request = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(cardMethod))
            .put("transactionInfo", JSONObject()
                .put("totalPrice", transactionInfo.total)
                .put("totalPriceStatus", "FINAL")
                .put("currencyCode", transactionInfo.currency)
                .put("countryCode", transactionInfo.country))
            .put("merchantInfo", JSONObject().put("merchantName", transactionInfo.merchant))
        // The JSON is built as a string and parsed by fromJson, so a wrong field name only shows
        // up when this call runs.
        return PaymentDataRequest.fromJson(request.toString())
    }

    private companion object {
        /**
         * This is sent as stripe:version, so the token is made in this version's format.
         */
        const val STRIPE_API_VERSION = "2020-08-27"
    }
}
