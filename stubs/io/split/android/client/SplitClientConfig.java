/* Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls. */
package io.split.android.client;

import androidx.annotation.NonNull;

/** Client settings; the stand-in has none beyond the defaults. */
public final class SplitClientConfig {
    private SplitClientConfig() {
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        @NonNull
        public SplitClientConfig build() {
            return new SplitClientConfig();
        }
    }
}
