// Stand-in for Firebase's FirebaseApp: only the default app, set up from the google_app_id string
// resource; not the real SDK.
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Creates the default app from the google_app_id string resource, or returns it when it already
     * exists. Returns null when the resource is missing or empty.
     */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            if (defaultApp != null) {
                return defaultApp;
            }

            int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
            if (id == 0 || TextUtils.isEmpty(context.getResources().getString(id))) {
                return null;
            }

            Context applicationContext = context.getApplicationContext();
            defaultApp = new FirebaseApp(applicationContext != null ? applicationContext : context);
            return defaultApp;
        }
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (LOCK) {
            if (defaultApp == null) {
                return Collections.emptyList();
            }

            List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
            apps.add(defaultApp);
            return apps;
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process."
                        + " Make sure to call FirebaseApp.initializeApp(Context) first.");
            }

            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
