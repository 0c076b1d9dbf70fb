package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the Firebase app handle (not served): it holds the application;
 * checkNotDeleted() checks that it is still there.
 */
public class FirebaseApp {
    private final Context applicationContext;

    public FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Checks only for a null context, unlike Firebase, which checks whether the app was deleted.
     */
    public void checkNotDeleted() {
        if (applicationContext == null) {
            throw new IllegalStateException("The app handle holds no application");
        }
    }
}
