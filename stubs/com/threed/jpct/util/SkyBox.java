package com.threed.jpct.util;

import com.threed.jpct.World;

/**
 * Stand-in for jPCT-AE's util.SkyBox: owns its own World; the six texture names (left, front,
 * right, back, up, down) and the size are not used.
 */
public class SkyBox {
    private final World world = new World();

    public SkyBox(String left, String front, String right, String back, String up, String down, float size) {
    }

    public World getWorld() {
        return world;
    }
}
