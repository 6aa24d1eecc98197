/*
 * AppConstants: the analytics event ids the screens report and the
 * default channel name.
 */
package com.jallatro.tools;

public final class AppConstants {
    /**
     * Not final, unlike the event ids, so it can be reassigned at runtime and reads "default"
     * until something does.
     */
    public static String channel = "default";
    /**
     * The EVENT_ values are the exact strings reported, so renaming a constant is harmless but
     * changing its value changes the reported event.
     */
    public static final String EVENT_AVATAR = "avatar";
    public static final String EVENT_BUY = "buy_car";
    public static final String EVENT_COIN_SHOP = "coin_shop";
    public static final String EVENT_DIAMOND_SHOP = "diamond_shop";
    public static final String EVENT_DRIVER = "driver";
    public static final String EVENT_MALL = "mall";
    public static final String EVENT_MENU = "menu";
    public static final String EVENT_EXIT = "exit";
    public static final String EVENT_NEXT_LEVEL = "next_level";
    public static final String EVENT_REPLAY = "replay";
    public static final String EVENT_RETRY = "retry";
}
