/*
 * Stand-in for Firebase (not served): the app instance that the analytics and crash reporting
 * stand-ins belong to.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.i("Firebase", "initialized for " + context.getPackageName());
        }
        return instance;
    }
}
