/*
 * Stand-in for Stripe's Android SDK (not served by any registry here): only the members the app calls.
 * There is no connection to Stripe's API here, so payment methods are never created: createPaymentMethod
 * always answers onError (on the main thread, posted).
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

public class Stripe {
    public Stripe(@NonNull Context context, @NonNull String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid Stripe API key to make a Stripe API request.");
        }
    }

    public void createPaymentMethod(@NonNull PaymentMethodCreateParams paymentMethodCreateParams,
                                    @NonNull ApiResultCallback<PaymentMethod> callback) {
        Exception error = new IllegalStateException(
                "A payment method cannot be created here: there is no connection to Stripe's API");
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(error));
    }
}
