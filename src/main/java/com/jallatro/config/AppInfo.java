/*
 * AppInfo: the installed version code and the channel name.
 */
package com.jallatro.config;

import android.content.Context;

import com.jallatro.tools.AppConstants;

public class AppInfo {
    public static String getChannel(Context context) {
        return AppConstants.channel;
    }

    /** The manifest's versionCode, or 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
