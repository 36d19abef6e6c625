/*
 * Stand-in for Google Pay's AutoResolveHelper (not served by any registry here): only the members the app calls.
 * When the task completes its result is delivered as an activity result: RESULT_OK with an Intent carrying
 * the PaymentData, RESULT_CANCELED when not paid, RESULT_ERROR when the request failed, through the
 * onActivityResult of the activity's added fragments (child fragments included).
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static void resolveTask(@NonNull Task<PaymentData> task, @NonNull Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            if (completed.isSuccessful()) {
                Intent data = new Intent();
                completed.getResult().putInto(data);
                deliver(activity, requestCode, Activity.RESULT_OK, data);
            } else if (completed.getException() instanceof CancellationException) {
                deliver(activity, requestCode, Activity.RESULT_CANCELED, null);
            } else {
                deliver(activity, requestCode, RESULT_ERROR, null);
            }
        });
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        deliverToFragments(fragments, requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    private static void deliverToFragments(List<Fragment> fragments, int requestCode, int resultCode,
                                           @Nullable Intent data) {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            if (!fragment.isAdded()) {
                continue;
            }
            fragment.onActivityResult(requestCode, resultCode, data);
            if (fragment.isAdded()) {
                deliverToFragments(fragment.getChildFragmentManager().getFragments(), requestCode, resultCode, data);
            }
        }
    }
}
