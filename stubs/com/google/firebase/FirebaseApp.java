/* Stand-in for Google's Firebase core SDK (not served by any registry here): only the members the app calls. */
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The default Firebase app of the process. One per Application object: initializing again with the
 * same application returns the kept instance; a new Application (a fresh start under a test host)
 * gets a new default.
 */
public class FirebaseApp {
    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @NonNull
    public static FirebaseApp initializeApp(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
        synchronized (LOCK) {
            if (defaultApp == null || defaultApp.applicationContext != applicationContext) {
                defaultApp = new FirebaseApp(applicationContext);
            }
            return defaultApp;
        }
    }

    @NonNull
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException(
                        "Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }
}
