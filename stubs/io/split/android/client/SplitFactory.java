/* Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls. */
package io.split.android.client;

import androidx.annotation.NonNull;

public final class SplitFactory {
    private final SplitClient client;

    SplitFactory(@NonNull SplitClient client) {
        this.client = client;
    }

    @NonNull
    public SplitClient client() {
        return client;
    }

    public void destroy() {
        client.destroy();
    }
}
