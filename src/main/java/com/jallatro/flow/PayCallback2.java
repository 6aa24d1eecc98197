package com.jallatro.flow;

/** Told of a paid purchase: id is the caller's extra (which pack or item), result the SDK state (0 paid). */
public interface PayCallback2 {
	void onPayResult(int id, int result);
}
