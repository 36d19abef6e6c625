/* Stand-in for Stripe's Android SDK (not served by any registry here): only the members the app calls. */
package com.stripe.android.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** Parameters for a card payment method made from a Google Pay answer's Stripe token. */
public final class PaymentMethodCreateParams {
    private final String tokenId;

    private PaymentMethodCreateParams(String tokenId) {
        this.tokenId = tokenId;
    }

    /** Reads the Stripe token out of Google Pay's PaymentData JSON; JSONException when it is not there. */
    @NonNull
    public static PaymentMethodCreateParams createFromGooglePay(@NonNull JSONObject googlePayPaymentData)
            throws JSONException {
        String token = googlePayPaymentData
                .getJSONObject("paymentMethodData")
                .getJSONObject("tokenizationData")
                .getString("token");
        return new PaymentMethodCreateParams(new JSONObject(token).getString("id"));
    }
}
