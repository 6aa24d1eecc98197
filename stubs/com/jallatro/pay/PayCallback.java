package com.jallatro.pay;

/** Stand-in for the billing SDK's result callback (the SDK is third-party and not served). */
public interface PayCallback {
    /** state: 0 paid, 1 cancelled, 2 failed, 3 too frequent. */
    void payResult(int result, int state, String msg);
}
