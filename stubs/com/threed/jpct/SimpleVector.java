package com.threed.jpct;

/**
 * Stand-in for jPCT-AE's SimpleVector: a 3D float vector. Rotations follow Matrix (row vectors,
 * v' = v * M), so (0,0,1).rotateY(PI/2) gives (1,0,0).
 */
public class SimpleVector {
    public static final SimpleVector ORIGIN = new SimpleVector(0f, 0f, 0f);

    public float x;
    public float y;
    public float z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleVector(double x, double y, double z) {
        this((float) x, (float) y, (float) z);
    }

    public SimpleVector(SimpleVector v) {
        this(v.x, v.y, v.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(SimpleVector v) {
        set(v.x, v.y, v.z);
    }

    public void add(SimpleVector v) {
        set(x + v.x, y + v.y, z + v.z);
    }

    public SimpleVector calcAdd(SimpleVector v) {
        return new SimpleVector(x + v.x, y + v.y, z + v.z);
    }

    public SimpleVector calcSub(SimpleVector v) {
        return new SimpleVector(x - v.x, y - v.y, z - v.z);
    }

    public void scalarMul(float f) {
        set(x * f, y * f, z * f);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float distance(SimpleVector v) {
        return calcSub(v).length();
    }

    /** A new vector of length 1; a zero vector comes back as a zero copy. */
    public SimpleVector normalize() {
        float len = length();
        return len == 0f ? new SimpleVector(this) : new SimpleVector(x / len, y / len, z / len);
    }

    /** Angle between the two vectors in radians (0..PI). */
    public float calcAngle(SimpleVector v) {
        double d = (x * v.x + y * v.y + z * v.z) / ((double) length() * v.length());
        return (float) Math.acos(Math.max(-1.0, Math.min(1.0, d)));
    }

    public void rotateY(float angle) {
        matMul(Matrix.rotation(1, angle));
    }

    /** this = this * m (rotation and translation parts). */
    void matMul(Matrix m) {
        float[][] a = m.mat;
        set(x * a[0][0] + y * a[1][0] + z * a[2][0] + a[3][0],
            x * a[0][1] + y * a[1][1] + z * a[2][1] + a[3][1],
            x * a[0][2] + y * a[1][2] + z * a[2][2] + a[3][2]);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
