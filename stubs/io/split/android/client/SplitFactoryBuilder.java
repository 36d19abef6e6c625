/*
 * Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls.
 * There is no Split.io service here: a built factory's client becomes ready right after build (posted to
 * the main thread) and a flag's treatment is the one set locally, else "control".
 * Test hook: SplitFactoryBuilder.setTreatment("flag", "on") sets a treatment for every client;
 * setTreatment("flag", null) removes it and clearTreatments() removes all.
 */
package io.split.android.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.split.android.client.api.Key;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SplitFactoryBuilder {
    private static final Map<String, String> TREATMENTS = new ConcurrentHashMap<>();

    private SplitFactoryBuilder() {
    }

    @NonNull
    public static SplitFactory build(@NonNull String apiKey, @NonNull Key key,
                                     @NonNull SplitClientConfig config, @NonNull Context context) {
        if (apiKey == null || key == null || config == null || context == null) {
            throw new NullPointerException("apiKey, key, config and context must not be null");
        }
        SplitFactory factory = new SplitFactory(new SplitClient());
        SplitClient client = factory.client();
        new Handler(Looper.getMainLooper()).post(client::becomeReady);
        return factory;
    }

    /** Test hook: the treatment of a flag for every client; null removes it. */
    public static void setTreatment(@NonNull String flag, @Nullable String treatment) {
        if (treatment == null) {
            TREATMENTS.remove(flag);
        } else {
            TREATMENTS.put(flag, treatment);
        }
    }

    /** Test hook: removes every treatment set with setTreatment. */
    public static void clearTreatments() {
        TREATMENTS.clear();
    }

    @Nullable
    static String localTreatment(@NonNull String flag) {
        return TREATMENTS.get(flag);
    }
}
