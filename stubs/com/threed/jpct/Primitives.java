package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for jPCT-AE's Primitives. */
public class Primitives {

    /**
     * A flat square in the x/z plane (y = 0) centred on the origin, quads*scale units wide, made
     * of quads x quads squares of two triangles each. (Simpler than jPCT's own orientation.)
     */
    public static Object3D getPlane(int quads, float scale) {
        List<float[]> tris = new ArrayList<>();
        float half = quads * scale / 2f;
        for (int i = 0; i < quads; i++) {
            for (int j = 0; j < quads; j++) {
                float x0 = i * scale - half;
                float z0 = j * scale - half;
                float x1 = x0 + scale;
                float z1 = z0 + scale;
                tris.add(new float[] {x0, 0f, z0, x1, 0f, z0, x1, 0f, z1});
                tris.add(new float[] {x0, 0f, z0, x1, 0f, z1, x0, 0f, z1});
            }
        }
        return new Object3D(tris);
    }
}
