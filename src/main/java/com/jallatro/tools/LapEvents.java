package com.jallatro.tools;

/**
 * The lap event holder: the last race event raised (GameActor.updatePath sets
 * BaseScene.LAP_CHANGE when an actor's lap number changes).
 */
public final class LapEvents {
    public static int current;
}
