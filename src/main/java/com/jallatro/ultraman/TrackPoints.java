package com.jallatro.ultraman;

/**
 * The waypoint table of SpriteTable list entry 2: a closed loop of road
 * points, shaped as described in PathTable.
 */
public final class TrackPoints {
    public float[][] points = PathTable.loop(500.0F, 160.0F, 110.0F, 1100);
}
