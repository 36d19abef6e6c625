/* Stand-in for Google Pay's PaymentData (not served by any registry here): only the members the app calls. */
package com.google.android.gms.wallet;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The answer of a paid Google Pay request, kept as its JSON text and carried in a result Intent. */
public final class PaymentData {
    private static final String EXTRA_PAYMENT_DATA_JSON = "com.google.android.gms.wallet.PaymentData.json";

    private final String json;

    PaymentData(@NonNull String json) {
        this.json = json;
    }

    @Nullable
    public static PaymentData getFromIntent(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        String json = data.getStringExtra(EXTRA_PAYMENT_DATA_JSON);
        return json == null ? null : new PaymentData(json);
    }

    @NonNull
    public String toJson() {
        return json;
    }

    void putInto(@NonNull Intent data) {
        data.putExtra(EXTRA_PAYMENT_DATA_JSON, json);
    }
}
