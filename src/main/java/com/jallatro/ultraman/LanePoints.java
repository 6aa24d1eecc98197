package com.jallatro.ultraman;

/**
 * The waypoint table of SpriteTable list entry 4: a closed loop of road
 * points, shaped as described in PathTable.
 */
public final class LanePoints {
    public float[][] points = PathTable.loop(380.0F, 220.0F, 140.0F, 1000);
}
