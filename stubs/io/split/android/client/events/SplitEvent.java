/* Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls. */
package io.split.android.client.events;

public enum SplitEvent {
    SDK_READY
}
