package com.unicom.dcLoader;

/** Stand-in for the carrier payment loader's Utils: only the result listener type the game implements. */
public class Utils {

    public interface UnipayPayResultListener {
        void PayResult(String code, int flag, int flag2, String error);
    }
}
