package com.jallatro.pay.util.update;

import android.app.Activity;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the billing SDK's updater. There is no update server: the settings
 * updater.versionCode, updater.versionName, updater.message, updater.force and updater.url
 * (system properties) name the latest version, and showUpgrade is called only when that version
 * code is newer than the app's. Downloads are only recorded.
 */
public class UpdateGame {

    public static String lastDownload;

    private final Activity activity;

    public UpdateGame(Activity activity) {
        this.activity = activity;
    }

    public void setShowUpgrade(IShowUpgrade callback) {
        int latest = Integer.getInteger("updater.versionCode", 0);
        int current = 0;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            current = info.versionCode;
        } catch (Exception e) {
        }
        if (latest > current) {
            callback.showUpgrade(true, System.getProperty("updater.url", ""),
                    System.getProperty("updater.force", ""),
                    System.getProperty("updater.versionName", String.valueOf(latest)),
                    System.getProperty("updater.message", ""), "update.apk");
        }
    }

    public void updateDownLoad(String url, String path, String appName) {
        lastDownload = url + " " + path + " " + appName;
    }
}
