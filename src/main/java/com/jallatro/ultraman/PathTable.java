package com.jallatro.ultraman;

/**
 * The waypoint table of scene 0 (SpriteTable list entry 0). Every waypoint
 * table is a closed loop of {x, y, z} points on the road (y = 0) in the XZ plane: a rounded
 * rectangle centred on the origin, evenly spaced, starting in the middle of the +Z straight and
 * running towards -X. The last point joins the first.
 */
public final class PathTable {
    public float[][] points = loop(450.0F, 150.0F, 100.0F, 1000);

    /** count points spaced evenly along a rounded rectangle of half sizes hx, hz and corner radius r. */
    static float[][] loop(float hx, float hz, float r, int count) {
        float sx = 2 * (hx - r);
        float sz = 2 * (hz - r);
        float arc = (float) (Math.PI * r / 2);
        float[] seg = { sx / 2, arc, sz, arc, sx, arc, sz, arc, sx / 2 };
        float total = 2 * sx + 2 * sz + 4 * arc;
        float[][] out = new float[count][];
        for (int i = 0; i < count; i++) {
            float d = total * i / count;
            int k = 0;
            while (k < seg.length - 1 && d > seg[k]) {
                d -= seg[k++];
            }
            float x, z;
            switch (k) {
            case 0: x = -d; z = hz; break;
            case 2: x = -hx; z = hz - r - d; break;
            case 4: x = -(hx - r) + d; z = -hz; break;
            case 6: x = hx; z = -(hz - r) + d; break;
            case 8: x = (hx - r) - d; z = hz; break;
            default:
                // corners, centred at (-+(hx - r), +-(hz - r)), a quarter turn each
                double a = Math.PI / 2 + (k / 2) * Math.PI / 2 + d / r;
                float cx = (k == 1 || k == 3) ? -(hx - r) : hx - r;
                float cz = (k == 1 || k == 7) ? hz - r : -(hz - r);
                x = cx + (float) (r * Math.cos(a));
                z = cz + (float) (r * Math.sin(a));
            }
            out[i] = new float[] { x, 0.0F, z };
        }
        return out;
    }
}
