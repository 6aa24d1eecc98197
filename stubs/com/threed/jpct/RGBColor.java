/*
 * Holds an RGBA colour but has no getRed or similar getters, unlike jPCT-AE's RGBColor.
 */
package com.threed.jpct;

/** Stand-in for jPCT-AE's RGBColor: an RGBA colour with 0..255 components. */
public class RGBColor {
    public static final RGBColor WHITE = new RGBColor(255, 255, 255);
    public static final RGBColor BLACK = new RGBColor(0, 0, 0);

    private final int r;
    private final int g;
    private final int b;
    private final int a;

    public RGBColor() {
        this(0, 0, 0);
    }

    public RGBColor(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public RGBColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public String toString() {
        return "RGBColor(" + r + "," + g + "," + b + "," + a + ")";
    }
}
