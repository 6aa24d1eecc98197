package com.jallatro.tools;

/**
 * Stand-in for the missing lap event holder: the last race event raised (GameActor.updatePath sets
 * BaseScene.LAP_CHANGE when an actor's lap number changes).
 */
public final class LapEvents {
    public static int current;
}
