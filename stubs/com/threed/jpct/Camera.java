package com.threed.jpct;

/**
 * Stand-in for jPCT-AE's Camera: a position and a rotation matrix ("back") that takes world
 * directions into camera space (v_cam = (v - position) * back). The camera looks along its z axis,
 * x points right and y down on screen (jPCT's y axis points down); its world-space axes are the
 * columns of back.
 */
public class Camera {
    public static final int CAMERA_MOVEIN = 1;
    public static final int CAMERA_MOVEOUT = 2;
    public static final int CAMERA_MOVEDOWN = 3;
    public static final int CAMERA_MOVEUP = 4;
    public static final int CAMERA_MOVERIGHT = 5;
    public static final int CAMERA_MOVELEFT = 6;

    private final SimpleVector position = new SimpleVector();
    private Matrix back = new Matrix();

    public SimpleVector getPosition() {
        return new SimpleVector(position);
    }

    public void setPosition(SimpleVector v) {
        position.set(v);
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
    }

    public Matrix getBack() {
        return back;
    }

    SimpleVector getXAxis() {
        return back.column(0);
    }

    SimpleVector getYAxis() {
        return back.column(1);
    }

    public SimpleVector getZAxis() {
        return back.column(2);
    }

    /** Turns the camera to look at the point, keeping the world's "down" (+y) down on screen. */
    public void lookAt(SimpleVector target) {
        SimpleVector z = target.calcSub(position).normalize();
        if (z.length() == 0f) {
            return;
        }
        SimpleVector x = Object3D.cross(new SimpleVector(0f, 1f, 0f), z);
        if (x.length() < 1e-6f) {
            x = new SimpleVector(1f, 0f, 0f);
        }
        x = x.normalize();
        SimpleVector y = Object3D.cross(z, x);
        Matrix m = new Matrix();
        SimpleVector[] axes = {x, y, z};
        for (int j = 0; j < 3; j++) {
            m.mat[0][j] = axes[j].x;
            m.mat[1][j] = axes[j].y;
            m.mat[2][j] = axes[j].z;
        }
        back = m;
    }

    /** Moves along the camera's own axes: IN/OUT along z, DOWN/UP along y, RIGHT/LEFT along x. */
    public void moveCamera(int mode, float distance) {
        SimpleVector axis = getZAxis();
        if (mode == CAMERA_MOVEDOWN || mode == CAMERA_MOVEUP) {
            axis = getYAxis();
        } else if (mode == CAMERA_MOVERIGHT || mode == CAMERA_MOVELEFT) {
            axis = getXAxis();
        }
        boolean negative = mode == CAMERA_MOVEOUT || mode == CAMERA_MOVEUP || mode == CAMERA_MOVELEFT;
        axis.scalarMul(negative ? -distance : distance);
        position.add(axis);
    }

    /** The camera takes the object's orientation: its z axis becomes the object's z axis. */
    public void align(Object3D obj) {
        back = obj.getWorldTransformation().transposed3x3();
        for (int j = 0; j < 3; j++) {
            SimpleVector c = back.column(j).normalize();
            back.mat[0][j] = c.x;
            back.mat[1][j] = c.y;
            back.mat[2][j] = c.z;
        }
    }

    /** Rolls the camera about its own z axis. */
    public void rotateZ(float angle) {
        back.matMul(Matrix.rotation(2, angle));
    }

    /** World point to camera space. */
    SimpleVector toCameraSpace(SimpleVector p) {
        SimpleVector v = p.calcSub(position);
        v.matMul(back);
        return v;
    }
}
