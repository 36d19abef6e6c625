/*
 * Stand-in for Split.io's Android SDK (not served by any registry here): only the members the app calls.
 * getTreatment answers "control" until the client is ready and after it is destroyed; once ready, the
 * treatment set with SplitFactoryBuilder.setTreatment, else "control".
 */
package io.split.android.client;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.SplitEventTask;

import java.util.ArrayList;
import java.util.List;

public final class SplitClient {
    private static final String CONTROL = "control";

    private final List<SplitEventTask> readyTasks = new ArrayList<>();
    private boolean ready;
    private boolean destroyed;

    SplitClient() {
    }

    /** Runs the task on the main thread once the client is ready (posted, also when it already is). */
    public void on(@NonNull SplitEvent event, @NonNull SplitEventTask task) {
        synchronized (this) {
            if (destroyed) {
                return;
            }
            if (!ready) {
                readyTasks.add(task);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> task.onPostExecutionView(this));
    }

    @NonNull
    public String getTreatment(@NonNull String featureFlagName) {
        synchronized (this) {
            if (!ready || destroyed || featureFlagName == null) {
                return CONTROL;
            }
        }
        String treatment = SplitFactoryBuilder.localTreatment(featureFlagName);
        return treatment != null ? treatment : CONTROL;
    }

    public synchronized boolean isReady() {
        return ready && !destroyed;
    }

    public void destroy() {
        synchronized (this) {
            destroyed = true;
            readyTasks.clear();
        }
    }

    void becomeReady() {
        List<SplitEventTask> tasks;
        synchronized (this) {
            if (destroyed || ready) {
                return;
            }
            ready = true;
            tasks = new ArrayList<>(readyTasks);
            readyTasks.clear();
        }
        for (SplitEventTask task : tasks) {
            task.onPostExecutionView(this);
        }
    }
}
