package com.threed.jpct;

/**
 * Stand-in for jPCT-AE's Interact2D. projectCenter3D2D projects the object's transformed centre
 * through the camera of the world the object was added to, with jPCT's default field of view
 * (FOV = 1.25: the view plane at distance 1 is 1.25 units wide, so screen x = w/2 + xc/zc * w/FOV
 * and y = h/2 + yc/zc * w/FOV). It returns null when the object is in no world or the centre is
 * not in front of the camera; points in front but outside the screen are still returned.
 */
public class Interact2D {
    static final float FOV = 1.25f;

    public static SimpleVector projectCenter3D2D(FrameBuffer buffer, Object3D obj) {
        if (obj.world == null) {
            return null;
        }
        SimpleVector p = obj.world.getCamera().toCameraSpace(obj.getTransformedCenter());
        if (p.z <= 0f) {
            return null;
        }
        float f = buffer.getWidth() / FOV;
        return new SimpleVector(buffer.getWidth() / 2f + p.x / p.z * f, buffer.getHeight() / 2f + p.y / p.z * f, p.z);
    }
}
