package com.threed.jpct;

/**
 * Stand-in for jPCT-AE's Matrix: a 4x4 float matrix for row vectors (v' = v * M), the
 * translation in the fourth row. Rotations are right-handed and applied after the current
 * content (this = this * R), so each turns about a world axis.
 */
public class Matrix {
    final float[][] mat = new float[4][4];

    public Matrix() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                mat[i][j] = i == j ? 1f : 0f;
            }
        }
    }

    public Matrix cloneMatrix() {
        Matrix m = new Matrix();
        m.setTo(this);
        return m;
    }

    void setTo(Matrix m) {
        for (int i = 0; i < 4; i++) {
            System.arraycopy(m.mat[i], 0, mat[i], 0, 4);
        }
    }

    public void translate(float x, float y, float z) {
        mat[3][0] += x;
        mat[3][1] += y;
        mat[3][2] += z;
    }

    /** this = this * m */
    void matMul(Matrix m) {
        float[][] r = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[i][j] = mat[i][0] * m.mat[0][j] + mat[i][1] * m.mat[1][j] + mat[i][2] * m.mat[2][j] + mat[i][3] * m.mat[3][j];
            }
        }
        for (int i = 0; i < 4; i++) {
            mat[i] = r[i];
        }
    }

    /** Rotation about the world x (axis 0), y (1) or z (2) axis. */
    static Matrix rotation(int axis, float angle) {
        SimpleVector a = new SimpleVector(axis == 0 ? 1f : 0f, axis == 1 ? 1f : 0f, axis == 2 ? 1f : 0f);
        return rotation(a, angle);
    }

    /** Right-handed rotation about the (normalized) axis, in row-vector form. */
    static Matrix rotation(SimpleVector axis, float angle) {
        SimpleVector k = axis.normalize();
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float t = 1f - c;
        Matrix m = new Matrix();
        m.mat[0][0] = c + t * k.x * k.x;
        m.mat[1][0] = t * k.x * k.y - s * k.z;
        m.mat[2][0] = t * k.x * k.z + s * k.y;
        m.mat[0][1] = t * k.x * k.y + s * k.z;
        m.mat[1][1] = c + t * k.y * k.y;
        m.mat[2][1] = t * k.y * k.z - s * k.x;
        m.mat[0][2] = t * k.x * k.z - s * k.y;
        m.mat[1][2] = t * k.y * k.z + s * k.x;
        m.mat[2][2] = c + t * k.z * k.z;
        return m;
    }

    /** Row i of the upper 3x3 part. */
    SimpleVector row(int i) {
        return new SimpleVector(mat[i][0], mat[i][1], mat[i][2]);
    }

    /** Column j of the upper 3x3 part. */
    SimpleVector column(int j) {
        return new SimpleVector(mat[0][j], mat[1][j], mat[2][j]);
    }

    /** The transposed upper 3x3 part (the inverse of a pure rotation). */
    Matrix transposed3x3() {
        Matrix m = new Matrix();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m.mat[i][j] = mat[j][i];
            }
        }
        return m;
    }
}
