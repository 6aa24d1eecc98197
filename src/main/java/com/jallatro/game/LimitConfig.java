/*
 * LimitConfig: the cap loadAssets sets per race (200, or 160 in boss
 * mode after spending item 5), which GameActor applies to an actor's hit streak.
 */
package com.jallatro.game;

public final class LimitConfig {
    public static int limit = 200;
}
