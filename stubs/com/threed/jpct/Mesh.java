package com.threed.jpct;

/** Stand-in for jPCT-AE's Mesh (returned by Object3D.getMesh()); compress() does nothing. */
public class Mesh {
    public void compress() {
    }
}
