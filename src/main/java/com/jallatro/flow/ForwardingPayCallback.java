package com.jallatro.flow;

import com.core.AccountManager;
import com.jallatro.pay.PayCallback;
import com.jallatro.singlegamepay.PaySdk;
import com.jallatro.tools.GameData;
import com.jallatro.ultraman.MainActivity;

/**
 * SDK callback of showPayWithCallback: it reports like SdkPayCallback and answers a cancel, fail
 * or "too frequent" the same way; a paid answer goes to the caller's PayCallback2 with its extra.
 */
final class ForwardingPayCallback implements PayCallback {

	final SdkPayCallback sdkCallback;

	final int extra;

	final PayCallback2 callback;

	ForwardingPayCallback(PayManager payManager, int itemIndex, int extra, PayCallback2 callback) {
		sdkCallback = new SdkPayCallback(payManager, itemIndex);
		this.extra = extra;
		this.callback = callback;
	}

	@Override
	public final void payResult(int result, final int state, String msg) {
		if (state != 0) {
			sdkCallback.payResult(result, state, msg);
			return;
		}
		AccountManager.getInstance().report(ProductTable.priceTable[sdkCallback.index],
				Integer.parseInt(PaySdk.getAppid(MainActivity.appContext)), GameData.coinCount + "", state, null);
		sdkCallback.manager.handler.post(new Runnable() {
			public void run() {
				callback.onPayResult(extra, state);
			}
		});
	}
}
