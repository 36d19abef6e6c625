/* Stand-in for Intercom's Android SDK (not served by any registry here): only the members the app calls. */
package io.intercom.android.sdk;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Attributes of the current user, sent with Intercom.client().updateUser(...). */
public final class UserAttributes {
    private final Map<String, Object> customAttributes;

    private UserAttributes(Map<String, Object> customAttributes) {
        this.customAttributes = Collections.unmodifiableMap(new LinkedHashMap<>(customAttributes));
    }

    @NonNull
    public Map<String, Object> getCustomAttributes() {
        return customAttributes;
    }

    public static final class Builder {
        private final Map<String, Object> customAttributes = new LinkedHashMap<>();

        @NonNull
        public Builder withCustomAttributes(@NonNull Map<String, ?> attributes) {
            customAttributes.putAll(attributes);
            return this;
        }

        @NonNull
        public UserAttributes build() {
            return new UserAttributes(customAttributes);
        }
    }
}
