/*
 * Turns a message Bundle into NotificationData, returning null for a null Bundle; missing text
 * keys become empty strings and a missing or bad type becomes -1.
 */
package jio.myjio.appsforjio.jioapps.util;

import android.os.Bundle;

import jio.myjio.appsforjio.jioapps.data.NotificationData;

public class NotificationMapper {
    public static NotificationData fromBundle(Bundle bundle) {
        NotificationData data = null;

        if (bundle != null) {
            data = new NotificationData();

            int type = -1;
            try {
                // A missing key parses the "-1" default; a non-numeric value throws and is caught,
                // leaving -1. For example "3" gives 3 and "x" gives -1.
                type = Integer.parseInt(bundle.getString("type", "-1"));
            } catch (Exception e) {
            }
            data.type = type;

            data.title = bundle.getString("title", "");
            data.message = bundle.getString("msg", "");
            data.data = bundle.getString("data", "");
            data.image = bundle.getString("img", "");
        }

        return data;
    }
}
