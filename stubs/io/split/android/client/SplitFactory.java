/*
 * Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls.
 * There is no Split.io service here, so a factory holds no connection and nothing is released on destroy.
 */
package io.split.android.client;

public final class SplitFactory {
    SplitFactory() {
    }

    public void destroy() {
    }
}
