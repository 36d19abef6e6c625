/* Stand-in for Google Play services' Tasks API (not served by any registry here): the producer side the other stand-ins use to complete a Task. */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Owns one {@link Task} and completes it, once, with a result or an exception. */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    @NonNull
    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(@NonNull Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        if (!task.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
