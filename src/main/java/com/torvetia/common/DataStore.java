package com.torvetia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

/** Stores SDK values in shared preferences named after the app id. */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DataStore {
    private static final String TAG = "TorveTia.Common.DataStore";

    private SharedPreferences prefs;
    private String appId; //the application key
    private final String prefsPath;

    /**
     * @param context the context used to open the shared preferences
     * @param applicationKey the application key the preferences belong to
     */
    public DataStore(final Context context, String applicationKey) {
        // A null or empty key is rejected before any preferences are opened.
        if (TextUtils.isEmpty(applicationKey)) {
            throw new IllegalArgumentException("App ID is required!");
        }
        appId = applicationKey;
        // The preferences name depends only on the app id, so the same key always opens the same
        // preferences file.
        prefsPath = hashPrefsPath(appId);

        Logger.logMessage(toString() + " prefPath: " + prefsPath);

        prefs = context.getSharedPreferences(prefsPath, Context.MODE_PRIVATE);
        Logger.debug(TAG, "prefs path '" + prefsPath + "' created: " + prefs.toString());
    }

    public void putString(String key, String value) {
        Logger.debug(TAG, String.format(Locale.US, "Storing string pref '%s':'%s'", key, value));
        // apply() writes asynchronously, so a read right after returns the in-memory value even
        // before it reaches disk.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        String objectValue = prefs.getString(key, defaultValue);
        Logger.debug(TAG, String.format(Locale.US, "Retrieving string pref '%s':'%s'", key, objectValue));

        return objectValue;
    }

    public void putBoolean(String key, boolean value) {
        Logger.debug(TAG, String.format(Locale.US, "Storing bool pref '%s':'%b'", key, value));
        prefs.edit().putBoolean(key, value).apply();
    }

    @SuppressWarnings("RedundantMethodOverride")
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * builds the shared preferences name from a SHA-1 hash of the app id
     *
     * @param appId
     *            the unique id that is used to store the (shared) prefs
     * @return the hashed shared preferences name
     */
    private static String hashPrefsPath(String appId) {
        String prefsPath;
        try {
            String prefsKey = "appid" + appId;

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The length passed is the char count, which equals the byte count only because
            // ISO-8859-1 encodes one byte per char.
            md.update(prefsKey.getBytes("iso-8859-1"), 0, prefsKey.length());
            byte[] sha1hash = md.digest();

            prefsPath = "com.nativex.torvetia.prefs." + toHexString(sha1hash);
        } catch (Exception ex) {
            Logger.debugWithThrowable(TAG, "caught exception hashing prefs path; using non-hashed version", ex);
            prefsPath = "com.nativex.torvetia.prefs.appid" + appId;
        }
        return prefsPath;
    }

    /**
     *
     * @param bytes -array of bytes to be converted
     * @return String representation of the <code>byte</code> array
     */
    @SuppressWarnings("UnnecessaryUnicodeEscape")
    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // The high nibble is emitted first, then the low one, two lowercase hex chars per
            // byte; for example 0xA5 gives "a5".
            int halfByte = (b >>> 4) & 0x0F;
            int twoHalves = 0;
            do {
                hexString.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (twoHalves++ < 1);
        }
        return hexString.toString();
    }



}
