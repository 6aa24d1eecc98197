package com.jallatro.pay.util.update;

/** Stand-in for the billing SDK updater's callback: told when a newer version is available. */
public interface IShowUpgrade {
    void showUpgrade(boolean upgradeAvailable, String downloadUrl, String isForce, String versionName,
            String message, String downloadPath);
}
