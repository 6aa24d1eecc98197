/*
 * ShopProgress: the frame count the race resets when it loads.
 */
package com.jallatro.carshop;

public final class ShopProgress {
    public static int elapsedFrames = 0;
}
