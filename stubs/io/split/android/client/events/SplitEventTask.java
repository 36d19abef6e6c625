/* Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls. */
package io.split.android.client.events;

import io.split.android.client.SplitClient;

/** Work to do when an event fires; override onPostExecutionView, which runs on the main thread. */
public class SplitEventTask {
    public void onPostExecutionView(SplitClient client) {
    }
}
