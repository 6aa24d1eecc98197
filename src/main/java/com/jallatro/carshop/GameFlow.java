/*
 * GameFlow: the screen the boss preparation (7) goes back to, 11 from
 * the story map or 13 from the bounty map.
 */
package com.jallatro.carshop;

public final class GameFlow {
    public static int nextState = 11;
}
