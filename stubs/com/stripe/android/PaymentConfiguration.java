/* Stand-in for Stripe's Android SDK (not served by any registry here): only the members the app calls. */
package com.stripe.android;

import android.content.Context;

import androidx.annotation.NonNull;

/** The publishable key the app set up, kept for the process. */
public final class PaymentConfiguration {
    private static final Object LOCK = new Object();
    private static PaymentConfiguration instance;

    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public static void init(@NonNull Context context, @NonNull String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid Stripe API key to make a Stripe API request.");
        }
        synchronized (LOCK) {
            // Kept in memory only, unlike Stripe, which also stores the key in SharedPreferences.
            instance = new PaymentConfiguration(publishableKey);
        }
    }

    @NonNull
    public static PaymentConfiguration getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                throw new IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().");
            }
            return instance;
        }
    }

    @NonNull
    public String getPublishableKey() {
        return publishableKey;
    }
}
