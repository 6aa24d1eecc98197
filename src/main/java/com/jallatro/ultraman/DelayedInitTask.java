package com.jallatro.ultraman;

import com.jallatro.flow.Analytics;
import com.jallatro.tools.AppConstants;

/**
 * Sends "f_logo" through trackEventOnce, then an event named after the channel. getInstance is
 * called before each of the two calls. When the updater reported a newer version to MyLogo
 * (upgradeAvailable), it then shows the upgrade prompt.
 */
final class DelayedInitTask implements Runnable {
    final MainActivity activity;

    DelayedInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        Analytics.getInstance(MainActivity.appContext);
        Analytics.trackEventOnce(MainActivity.appContext, "f_logo");
        Analytics.getInstance(MainActivity.appContext);
        Analytics.trackEvent(MainActivity.appContext, AppConstants.channel);
        if (MyLogo.upgradeAvailable) {
            MainActivity.versionUpgrade(MyLogo.versionName, MyLogo.upgradeMessage, MyLogo.isForce);
        }
    }
}
