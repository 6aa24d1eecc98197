package android.telephony;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for a vendor's dual-SIM telephony class (not part of Android): both calls are
 * answered from the device's own TelephonyManager.
 */
public class TelephonyManager2 {

    private static TelephonyManager device() {
        return (TelephonyManager) ActivityThread.currentApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSubscriberId() {
        return device().getSubscriberId();
    }

    public static String getSimOperator() {
        return device().getSimOperator();
    }
}
