package com.jallatro.ultraman;

/**
 * The waypoint table of SpriteTable list entry 3: a closed loop of road
 * points, shaped as described in PathTable.
 */
public final class CurvePoints {
    public float[][] points = PathTable.loop(420.0F, 180.0F, 150.0F, 1000);
}
