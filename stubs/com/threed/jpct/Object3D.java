package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for jPCT-AE's Object3D. It keeps a rotation and a translation matrix, a scale, parents
 * (addChild) and a plain triangle list in object space (9 floats per triangle). The rotation pivot
 * is the centre of the mesh's bounding box. A vertex v goes to world space as
 * ((v - pivot) * rotation * scale + pivot) * translation, then through each parent's transform
 * (jPCT's order), so getTransformedCenter is the mesh centre plus the translations of the object
 * and its parents (and their rotations about their own pivots). calcMinDistance casts a real ray
 * against the world-space triangles. Rendering state (texture, colours, transparency, culling,
 * billboarding...) is only kept; build/compile/strip/calc* do nothing.
 */
public class Object3D {
    public static final float COLLISION_NONE = 1.0E12f;

    private static int nextId;

    final List<float[]> triangles = new ArrayList<>();
    private final SimpleVector center = new SimpleVector();
    private Matrix rotation = new Matrix();
    private Matrix translation = new Matrix();
    private float scale = 1f;
    private final List<Object3D> parents = new ArrayList<>();
    private final List<CollisionListener> collisionListeners = new ArrayList<>();
    private String name = "object" + (nextId++);
    private boolean visible = true;
    /** Rendering state, kept only. */
    public String textureName;
    public int transparency = -1;
    public int transparencyMode;
    public RGBColor additionalColor = RGBColor.BLACK;
    public boolean culling = true;
    public float sortOffset;
    public boolean billboarding;
    public Matrix textureMatrix;
    public Virtualizer virtualizer;
    World world;

    Object3D(List<float[]> tris) {
        for (float[] t : tris) {
            triangles.add(t.clone());
        }
        calcCenter();
    }

    /** A copy with its own geometry, transformation, scale and rendering state; no parents. */
    public Object3D(Object3D obj) {
        this(obj.triangles);
        rotation = obj.rotation.cloneMatrix();
        translation = obj.translation.cloneMatrix();
        scale = obj.scale;
        visible = obj.visible;
        textureName = obj.textureName;
        transparency = obj.transparency;
        transparencyMode = obj.transparencyMode;
        additionalColor = obj.additionalColor;
        culling = obj.culling;
        sortOffset = obj.sortOffset;
        billboarding = obj.billboarding;
        textureMatrix = obj.textureMatrix;
        virtualizer = obj.virtualizer;
    }

    public Object3D cloneObject() {
        return new Object3D(this);
    }

    /** One object holding the triangles of all given objects (object space, as loaded). */
    public static Object3D mergeAll(Object3D[] objs) {
        List<float[]> all = new ArrayList<>();
        for (Object3D o : objs) {
            all.addAll(o.triangles);
        }
        return new Object3D(all);
    }

    private void calcCenter() {
        if (triangles.isEmpty()) {
            center.set(0f, 0f, 0f);
            return;
        }
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (float[] t : triangles) {
            for (int i = 0; i < 9; i++) {
                min[i % 3] = Math.min(min[i % 3], t[i]);
                max[i % 3] = Math.max(max[i % 3], t[i]);
            }
        }
        center.set((min[0] + max[0]) / 2f, (min[1] + max[1]) / 2f, (min[2] + max[2]) / 2f);
    }

    /** Object space to world space, parents included. */
    Matrix getWorldTransformation() {
        Matrix m = new Matrix();
        m.translate(-center.x, -center.y, -center.z);
        Matrix r = rotation.cloneMatrix();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r.mat[i][j] *= scale;
            }
        }
        m.matMul(r);
        m.translate(center.x, center.y, center.z);
        m.matMul(translation);
        for (Object3D p : parents) {
            m.matMul(p.getWorldTransformation());
        }
        return m;
    }

    public SimpleVector getTransformedCenter() {
        SimpleVector c = new SimpleVector(center);
        c.matMul(getWorldTransformation());
        return c;
    }

    public void translate(float x, float y, float z) {
        translation.translate(x, y, z);
    }

    public void translate(SimpleVector v) {
        translate(v.x, v.y, v.z);
    }

    public void clearTranslation() {
        translation.setIdentity();
    }

    public Matrix getTranslationMatrix() {
        return translation;
    }

    public void rotateX(float angle) {
        rotation.matMul(Matrix.rotation(0, angle));
    }

    public void rotateY(float angle) {
        rotation.matMul(Matrix.rotation(1, angle));
    }

    public void rotateZ(float angle) {
        rotation.matMul(Matrix.rotation(2, angle));
    }

    public void rotateAxis(SimpleVector axis, float angle) {
        rotation.matMul(Matrix.rotation(axis, angle));
    }

    public void clearRotation() {
        rotation.setIdentity();
    }

    public Matrix getRotationMatrix() {
        return rotation;
    }

    public void setRotationMatrix(Matrix m) {
        rotation = m;
    }

    /** The object's own axes in world space (its rotation matrix rows), unit length. */
    public SimpleVector getXAxis() {
        return rotation.row(0).normalize();
    }

    public SimpleVector getYAxis() {
        return rotation.row(1).normalize();
    }

    public SimpleVector getZAxis() {
        return rotation.row(2).normalize();
    }

    public void setScale(float s) {
        scale = s;
    }

    public void scale(float f) {
        scale *= f;
    }

    public void addChild(Object3D child) {
        child.parents.add(this);
    }

    public boolean hasChild(Object3D child) {
        return child.parents.contains(this);
    }

    /** Keyframe animation (frame index in sequence seq): rendering only, nothing is kept. */
    public void animate(float index, int seq) {
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisibility() {
        return visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTexture(String name) {
        textureName = name;
    }

    public void setTransparency(int t) {
        transparency = t;
    }

    public void setTransparencyMode(int mode) {
        transparencyMode = mode;
    }

    public void setAdditionalColor(RGBColor c) {
        additionalColor = c;
    }

    public void setAdditionalColor(int r, int g, int b) {
        additionalColor = new RGBColor(r, g, b);
    }

    public void clearAdditionalColor() {
        additionalColor = RGBColor.BLACK;
    }

    public void setCulling(boolean culling) {
        this.culling = culling;
    }

    public void setSortOffset(float offset) {
        sortOffset = offset;
    }

    public void setBillboarding(boolean mode) {
        billboarding = mode;
    }

    public void setTextureMatrix(Matrix m) {
        textureMatrix = m;
    }

    public void setVirtualizer(Virtualizer v) {
        virtualizer = v;
    }

    public void addCollisionListener(CollisionListener listener) {
        collisionListeners.add(listener);
    }

    public Mesh getMesh() {
        return new Mesh();
    }

    /** Drops all triangles. */
    public void clearObject() {
        triangles.clear();
    }

    public void calcNormals() {
    }

    public void calcBoundingBox() {
    }

    public void build() {
    }

    public void build(boolean calcNormals) {
    }

    public void compile() {
    }

    public void strip() {
    }

    public float calcMinDistance(SimpleVector org, SimpleVector dir) {
        return calcMinDistance(org, dir, Float.MAX_VALUE);
    }

    /**
     * Distance along dir (normalized) from org to the nearest world-space triangle in front of org,
     * both faces counted; COLLISION_NONE when there is none within ignoreIfLarger.
     */
    public float calcMinDistance(SimpleVector org, SimpleVector dir, float ignoreIfLarger) {
        Matrix w = getWorldTransformation();
        float best = COLLISION_NONE;
        for (float[] t : triangles) {
            SimpleVector a = new SimpleVector(t[0], t[1], t[2]);
            SimpleVector b = new SimpleVector(t[3], t[4], t[5]);
            SimpleVector c = new SimpleVector(t[6], t[7], t[8]);
            a.matMul(w);
            b.matMul(w);
            c.matMul(w);
            float d = rayTriangle(org, dir, a, b, c);
            if (d >= 0f && d <= ignoreIfLarger && d < best) {
                best = d;
            }
        }
        return best;
    }

    /** Moeller-Trumbore; -1 on a miss. */
    private static float rayTriangle(SimpleVector o, SimpleVector d, SimpleVector a, SimpleVector b, SimpleVector c) {
        SimpleVector e1 = b.calcSub(a);
        SimpleVector e2 = c.calcSub(a);
        SimpleVector p = cross(d, e2);
        float det = dot(e1, p);
        if (Math.abs(det) < 1e-9f) {
            return -1f;
        }
        SimpleVector s = o.calcSub(a);
        float u = dot(s, p) / det;
        if (u < 0f || u > 1f) {
            return -1f;
        }
        SimpleVector q = cross(s, e1);
        float v = dot(d, q) / det;
        if (v < 0f || u + v > 1f) {
            return -1f;
        }
        return dot(e2, q) / det;
    }

    static SimpleVector cross(SimpleVector a, SimpleVector b) {
        return new SimpleVector(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    static float dot(SimpleVector a, SimpleVector b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }
}
