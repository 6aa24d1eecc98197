package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for jPCT-AE's World: a list of objects and a camera. Lights, fog, clipping planes,
 * building, compiling and rendering do nothing.
 */
public class World {
    private final List<Object3D> objects = new ArrayList<>();
    private final Camera camera = new Camera();

    public void addObject(Object3D obj) {
        objects.add(obj);
        obj.world = this;
    }

    public void removeObject(Object3D obj) {
        objects.remove(obj);
        if (obj.world == this) {
            obj.world = null;
        }
    }

    public void removeAll() {
        for (Object3D o : objects) {
            o.world = null;
        }
        objects.clear();
    }

    /** The first object with that name, or null. */
    public Object3D getObjectByName(String name) {
        for (Object3D o : objects) {
            if (o.getName().equals(name)) {
                return o;
            }
        }
        return null;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setAmbientLight(int r, int g, int b) {
    }

    public void setClippingPlanes(float near, float far) {
    }

    public void setFogging(int mode) {
    }

    public void removePolyline(Polyline line) {
    }

    public void buildAllObjects() {
    }

    public void compileAllObjects() {
    }

    public void renderScene(FrameBuffer fb) {
    }

    public void draw(FrameBuffer fb) {
    }

    /**
     * Moves the camera by direction * step. No object takes part in collisions here (the game
     * never sets a collision mode), so the move is never stopped and the result is false.
     */
    public boolean checkCameraCollisionEllipsoid(SimpleVector direction, SimpleVector ellipsoid, float step, int recursionDepth) {
        SimpleVector move = new SimpleVector(direction);
        move.scalarMul(step);
        SimpleVector pos = camera.getPosition();
        pos.add(move);
        camera.setPosition(pos);
        return false;
    }
}
