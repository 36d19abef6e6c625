/* Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls. */
package io.split.android.client.api;

import androidx.annotation.NonNull;

/** The key of the user the treatments are asked for. */
public final class Key {
    /**
     * The key is checked for null but not kept, unlike the library's Key, which keeps it.
     */
    public Key(@NonNull String matchingKey) {
        if (matchingKey == null) {
            throw new NullPointerException("matchingKey");
        }
    }
}
