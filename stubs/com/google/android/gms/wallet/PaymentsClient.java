/*
 * Stand-in for Google Pay's PaymentsClient (not served by any registry here): only the members the app calls.
 * There is no Google Pay sheet here, so every request answers "not paid": the task fails with a
 * CancellationException, as when the user closes the sheet, and AutoResolveHelper reports RESULT_CANCELED.
 * Test hook: PaymentsClient.setNextRequestPaid(true) makes the next loadPaymentData call (one call only)
 * answer paid, with PaymentData built from that request (the first allowed payment method, a made-up
 * card and a made-up token object in paymentMethodData.tokenizationData.token).
 */
package com.google.android.gms.wallet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CancellationException;

public class PaymentsClient {
    private static final String MADE_UP_CARD_LAST_DIGITS = "4242";
    private static final Object LOCK = new Object();
    private static boolean nextRequestPaid;

    private final Wallet.WalletOptions options;

    PaymentsClient(@NonNull Context context, @NonNull Wallet.WalletOptions options) {
        this.options = options;
    }

    /** Test hook: when true, the next loadPaymentData call answers paid; the setting is used up by that call. */
    public static void setNextRequestPaid(boolean paid) {
        synchronized (LOCK) {
            nextRequestPaid = paid;
        }
    }

    @NonNull
    public Task<PaymentData> loadPaymentData(@NonNull PaymentDataRequest request) {
        boolean paid;
        synchronized (LOCK) {
            paid = nextRequestPaid;
            nextRequestPaid = false;
        }
        TaskCompletionSource<PaymentData> source = new TaskCompletionSource<>();
        if (!paid) {
            source.setException(new CancellationException(
                    "Google Pay is not available here: the payment sheet was closed without paying"));
            return source.getTask();
        }
        try {
            source.setResult(new PaymentData(paidAnswerFor(new JSONObject(request.toJson())).toString()));
        } catch (JSONException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private JSONObject paidAnswerFor(JSONObject request) throws JSONException {
        JSONArray allowedPaymentMethods = request.getJSONArray("allowedPaymentMethods");
        if (allowedPaymentMethods.length() == 0) {
            throw new JSONException("allowedPaymentMethods is empty");
        }
        JSONObject method = allowedPaymentMethods.getJSONObject(0);
        JSONObject parameters = method.optJSONObject("parameters");
        JSONArray networks = parameters == null ? null : parameters.optJSONArray("allowedCardNetworks");
        String network = networks != null && networks.length() > 0 ? networks.getString(0) : "VISA";
        String tokenizationType = method.getJSONObject("tokenizationSpecification").getString("type");

        JSONObject info = new JSONObject()
                .put("cardNetwork", network)
                .put("cardDetails", MADE_UP_CARD_LAST_DIGITS);
        JSONObject tokenizationData = new JSONObject()
                .put("type", tokenizationType)
                .put("token", madeUpToken(network).toString());
        JSONObject paymentMethodData = new JSONObject()
                .put("type", method.getString("type"))
                .put("description", displayName(network) + " \u2022\u2022\u2022\u2022 " + MADE_UP_CARD_LAST_DIGITS)
                .put("info", info)
                .put("tokenizationData", tokenizationData);
        return new JSONObject()
                .put("apiVersion", request.optInt("apiVersion", 2))
                .put("apiVersionMinor", request.optInt("apiVersionMinor", 0))
                .put("paymentMethodData", paymentMethodData);
    }

    private JSONObject madeUpToken(String network) throws JSONException {
        JSONObject card = new JSONObject()
                .put("brand", displayName(network))
                .put("last4", MADE_UP_CARD_LAST_DIGITS);
        return new JSONObject()
                .put("id", "tok_standin_" + UUID.randomUUID().toString().replace("-", ""))
                .put("object", "token")
                .put("type", "card")
                .put("livemode", options.environment == WalletConstants.ENVIRONMENT_PRODUCTION)
                .put("created", System.currentTimeMillis() / 1000L)
                .put("card", card);
    }

    private static String displayName(String network) {
        if (network.isEmpty()) {
            return network;
        }
        return network.substring(0, 1).toUpperCase(Locale.ROOT) + network.substring(1).toLowerCase(Locale.ROOT);
    }
}
