package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for jPCT-AE's Loader. Both loaders read the same placeholder model format, plain
 * text: one triangle per line as 9 floats "x1 y1 z1 x2 y2 z2 x3 y3 z3" (object space, separated
 * by blanks or commas); blank lines and lines starting with '#' are skipped. A null, empty or
 * unreadable stream (any other line) gives an object without triangles.
 */
public class Loader {

    public static Object3D loadSerializedObject(InputStream in) {
        return new Object3D(readTriangles(in, 1f));
    }

    /** One object, its coordinates multiplied by scale. */
    public static Object3D[] load3DS(InputStream in, float scale) {
        return new Object3D[] {new Object3D(readTriangles(in, scale))};
    }

    public static void clearCache() {
    }

    private static List<float[]> readTriangles(InputStream in, float scale) {
        List<float[]> tris = new ArrayList<>();
        if (in == null) {
            return tris;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("[\\s,]+");
                if (parts.length != 9) {
                    return new ArrayList<>();
                }
                float[] t = new float[9];
                for (int i = 0; i < 9; i++) {
                    t[i] = Float.parseFloat(parts[i]) * scale;
                }
                tris.add(t);
            }
        } catch (IOException | NumberFormatException e) {
            return new ArrayList<>();
        }
        return tris;
    }
}
