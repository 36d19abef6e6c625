/* Stand-in for Google Play services' Tasks API (not served by any registry here): only the members the app calls. */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Called on the main thread once a {@link Task} has completed, successfully or not. */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
