/* Stand-in for Stripe's Android SDK (not served by any registry here): only the members the app calls. */
package com.stripe.android.model;

import androidx.annotation.Nullable;

/** A Stripe payment method. The stand-in never creates one: Stripe.createPaymentMethod always fails here. */
public final class PaymentMethod {
    @Nullable
    public final String id;

    private PaymentMethod(@Nullable String id) {
        this.id = id;
    }
}
