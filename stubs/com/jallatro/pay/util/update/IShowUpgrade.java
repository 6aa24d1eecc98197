package com.jallatro.pay.util.update;

/** Stand-in for the billing SDK updater's callback: told when a newer version is available. */
public interface IShowUpgrade {
    void showUpgrade(boolean isLogoDone, String downloadUrl, String channelName, String versionName,
            String packageName, String downloadPath);
}
