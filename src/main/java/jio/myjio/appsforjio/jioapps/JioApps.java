/*
 * Application subclass that sets up shared services once per process, before any activity runs:
 * Firebase first, then on-disk database caching, then the preference and remote config singletons
 * that the activities read.
 */
package jio.myjio.appsforjio.jioapps;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import jio.myjio.appsforjio.jioapps.ads.AppPrefs;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;

public class JioApps extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);

        // Persistence is switched on only when initialization produced an app, because
        // FirebaseDatabase.getInstance needs a default app.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }

        AppPrefs.getInstance().init(this);

        RemoteConfig.getInstance().init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }
}
