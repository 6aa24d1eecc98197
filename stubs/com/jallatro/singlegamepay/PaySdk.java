package com.jallatro.singlegamepay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallatro.pay.PayCallback;

/**
 * Stand-in for the third-party billing SDK. It takes no money: every payment is answered
 * unpaid (state 1, cancelled) on the main thread. Only code in this package, which is where
 * the tests that need a paid answer live, can change the answer.
 */
public final class PaySdk {

    static int answerState = 1;

    /** The application id the SDK was set up with: numeric text, from the paysdk.appid setting. */
    public static String getAppid(Context context) {
        return System.getProperty("paysdk.appid", "1000");
    }

    public static void showPaySDK(String appid, int priceFen, String productType, final PayCallback callback) {
        final int state = answerState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.payResult(state == 0 ? 0 : -1, state, state == 0 ? "paid" : "cancelled");
            }
        });
    }

    public static void showPaySDK4Alipay(String appid, int priceFen, String productType, PayCallback callback) {
        showPaySDK(appid, priceFen, productType, callback);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
