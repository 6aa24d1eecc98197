package com.jallatro.ultraman;

/**
 * The waypoint table of SpriteTable list entry 5 (scene 10): a closed loop
 * of road points, shaped as described in PathTable.
 */
public final class WaypointTable {
    public float[][] points = PathTable.loop(450.0F, 200.0F, 200.0F, 1000);
}
