package com.jallatro.ultraman;

/**
 * The waypoint table of SpriteTable list entry 1: a closed loop of road
 * points, shaped as described in PathTable.
 */
public final class RoutePoints {
    public float[][] points = PathTable.loop(400.0F, 200.0F, 120.0F, 1000);
}
