package com.threed.jpct;

/** Stand-in for jPCT-AE's CollisionListener: the game registers none of its own, so no methods. */
public interface CollisionListener {
}
