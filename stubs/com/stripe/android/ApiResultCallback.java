/* Stand-in for Stripe's Android SDK (not served by any registry here): only the members the app calls. */
package com.stripe.android;

import androidx.annotation.NonNull;

/** Answer of an asynchronous Stripe call, delivered on the main thread. */
public interface ApiResultCallback<ResultType> {
    void onSuccess(@NonNull ResultType result);

    void onError(@NonNull Exception e);
}
