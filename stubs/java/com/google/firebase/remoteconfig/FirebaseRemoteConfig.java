// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: defaults from an XML resource, fetched
// values from the local JSON file named by the system property firebase.remoteconfig; not the real
// SDK.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Getters read the activated values first, then the defaults. fetch reads the file (unless the last
 * successful fetch is younger than the cache time) and activateFetched makes what it read active.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<String, String>();
    private Map<String, String> activated = new HashMap<String, String>();
    // Values of the last fetch that are not activated yet, or null.
    private Map<String, String> fetched;
    private boolean hasFetched;
    private long lastFetchMillis;

    private FirebaseRemoteConfig() {
    }

    /**
     * Like the real one, this needs the default FirebaseApp.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }

        return instance;
    }

    /**
     * Has no effect: the stand-in has no settings.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Replaces the defaults with the entries of an XML resource of the form
     * &lt;defaultsMap&gt;&lt;entry&gt;&lt;key&gt;k&lt;/key&gt;&lt;value&gt;v&lt;/value&gt;&lt;/entry&gt;&lt;/defaultsMap&gt;.
     */
    public void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<String, String>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = "";
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value);
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Cannot read the defaults resource", e);
        } finally {
            parser.close();
        }

        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
    }

    public synchronized String getString(String key) {
        String value = getValue(key);
        return value != null ? value : "";
    }

    public synchronized long getLong(String key) {
        String value = getValue(key);
        if (value == null) {
            return 0;
        }

        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized boolean getBoolean(String key) {
        String value = getValue(key);
        if (value == null) {
            return false;
        }

        value = value.trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value)
                || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    /**
     * Reads the file now, unless a fetch succeeded less than cacheExpirationSeconds ago; the task's
     * listeners run on the main thread.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            long age = now - lastFetchMillis;
            if (hasFetched && age >= 0 && age < cacheExpirationSeconds * 1000) {
                source.setResult(null);
                return source.getTask();
            }

            // Unlike the real SDK, which fetches over the network in the background, this reads
            // the file on the calling thread, so the returned task is already complete.
            try {
                fetched = readFile();
                hasFetched = true;
                lastFetchMillis = now;
            } catch (IOException | JSONException e) {
                source.setException(e);
                return source.getTask();
            }
        }

        source.setResult(null);
        return source.getTask();
    }

    /**
     * Returns true when there were fetched values that were not activated yet.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }

        activated = fetched;
        fetched = null;
        return true;
    }

    private String getValue(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }

        return defaults.get(key);
    }

    private static Map<String, String> readFile() throws IOException, JSONException {
        String file = System.getProperty(CONFIG_FILE_PROPERTY);
        if (file == null || file.isEmpty()) {
            throw new IOException("System property " + CONFIG_FILE_PROPERTY + " is not set");
        }

        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new IOException("Cannot read " + file + ": " + e, e);
        }

        JSONObject object = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value != null && value != JSONObject.NULL) {
                values.put(key, String.valueOf(value));
            }
        }

        return values;
    }
}
