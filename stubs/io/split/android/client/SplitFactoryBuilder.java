/* Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls. */
package io.split.android.client;

import android.content.Context;

import androidx.annotation.NonNull;

import io.split.android.client.api.Key;

public final class SplitFactoryBuilder {
    private SplitFactoryBuilder() {
    }

    @NonNull
    public static SplitFactory build(@NonNull String apiKey, @NonNull Key key,
                                     @NonNull SplitClientConfig config, @NonNull Context context) {
        if (apiKey == null || key == null || config == null || context == null) {
            throw new NullPointerException("apiKey, key, config and context must not be null");
        }
        return new SplitFactory();
    }
}
