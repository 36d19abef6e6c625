/*
 * Stand-in for Intercom's Android SDK (not served by any registry here): only the members the app calls.
 * There is no Intercom workspace here: the client keeps the user's custom attributes in memory, merging
 * each updateUser into the previous ones; logout forgets them. Tests read them with
 * Intercom.client().getCustomAttributes().
 */
package io.intercom.android.sdk;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Intercom {
    private static final Intercom CLIENT = new Intercom();

    private final Map<String, Object> customAttributes = new LinkedHashMap<>();

    private Intercom() {
    }

    @NonNull
    public static Intercom client() {
        return CLIENT;
    }

    public synchronized void updateUser(@NonNull UserAttributes userAttributes) {
        customAttributes.putAll(userAttributes.getCustomAttributes());
    }

    public synchronized void logout() {
        customAttributes.clear();
    }

    /** The user's custom attributes merged from every updateUser since the last logout (a copy). */
    @NonNull
    public synchronized Map<String, Object> getCustomAttributes() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(customAttributes));
    }
}
