/* Stand-in for Google Pay's PaymentDataRequest (not served by any registry here): only the members the app calls. */
package com.google.android.gms.wallet;

import androidx.annotation.NonNull;

/** A Google Pay API request, kept as its JSON text. */
public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    @NonNull
    public static PaymentDataRequest fromJson(@NonNull String json) {
        if (json == null) {
            throw new NullPointerException("json");
        }
        return new PaymentDataRequest(json);
    }

    @NonNull
    public String toJson() {
        return json;
    }
}
