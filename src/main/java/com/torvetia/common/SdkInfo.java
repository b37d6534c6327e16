/*
 * Reports the SDK's name, version strings and whether the running Android release is supported.
 */
package com.torvetia.common;

import android.os.Build;

/** Name and version information of the SDK. */
@SuppressWarnings({"WeakerAccess", "unused", "SameReturnValue"})
public class SdkInfo {

    private static String sdkName = "torvetia";

    public static String getSdkName() {
        return sdkName;
    }

    public static String getVersion() {
        return "5.5.7.1";
    }

    public static String getBuildVersion() {
        return "0.1.0.0";
    }

    public static boolean isSdkSupported() {
        // True when the device API level is ICE_CREAM_SANDWICH_MR1 or higher.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }


}
