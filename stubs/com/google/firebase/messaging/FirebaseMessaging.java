/* Stand-in for Google's Firebase Cloud Messaging SDK (not served by any registry here): only the members the app calls. */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Push registration for the default {@link FirebaseApp}. There is no push service here, so the
 * registration token is made on the device: a random token created on first request and kept in
 * the app's SharedPreferences, so it stays the same across starts.
 */
public class FirebaseMessaging {
    private static final String PREFERENCES = "com.google.firebase.messaging.standin";
    private static final String KEY_TOKEN = "registration_token";
    private static final Object LOCK = new Object();
    private static FirebaseMessaging instance;

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        synchronized (LOCK) {
            if (instance == null || instance.app != app) {
                instance = new FirebaseMessaging(app);
            }
            return instance;
        }
    }

    @NonNull
    public Task<String> getToken() {
        // The task is already complete when returned, unlike Firebase, where the token arrives
        // later from the server.
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            source.setResult(storedOrNewToken());
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private String storedOrNewToken() {
        SharedPreferences preferences = app.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "")
                        + ":" + UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_TOKEN, token).apply();
            }
            return token;
        }
    }
}
