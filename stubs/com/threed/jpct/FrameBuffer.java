package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for jPCT-AE's FrameBuffer: nothing is drawn. Instead each blit and each
 * recordText call of the current frame is recorded as an Entry; clear() drops the entries so far,
 * display() moves them to getLastFrame() and starts a new frame.
 */
public class FrameBuffer {
    /** One recorded 2D draw: a blit (texture set) or a text (text set). */
    public static final class Entry {
        /** The name the texture is registered under in TextureManager, or null. */
        public final String textureName;
        public final Texture texture;
        public final String text;
        public final int srcX, srcY, srcWidth, srcHeight, destX, destY, destWidth, destHeight;

        Entry(String textureName, Texture texture, String text, int srcX, int srcY, int srcWidth, int srcHeight,
                int destX, int destY, int destWidth, int destHeight) {
            this.textureName = textureName;
            this.texture = texture;
            this.text = text;
            this.srcX = srcX;
            this.srcY = srcY;
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.destX = destX;
            this.destY = destY;
            this.destWidth = destWidth;
            this.destHeight = destHeight;
        }

        @Override
        public String toString() {
            return text != null ? "text \"" + text + "\" at " + destX + "," + destY
                    : "blit " + textureName + " [" + srcX + "," + srcY + " " + srcWidth + "x" + srcHeight + "] -> ["
                            + destX + "," + destY + " " + destWidth + "x" + destHeight + "]";
        }
    }

    private final int width;
    private final int height;
    private List<Entry> frame = new ArrayList<>();
    private List<Entry> lastFrame = new ArrayList<>();

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public FrameBuffer(GL10 gl, int width, int height) {
        this(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Wipes the screen: whatever the current frame recorded so far is dropped. */
    public void clear() {
        frame.clear();
    }

    public void clear(RGBColor color) {
        clear();
    }

    public void blit(Texture src, int srcX, int srcY, int destX, int destY, int sourceWidth, int sourceHeight,
            int destWidth, int destHeight, int transValue, boolean additive, RGBColor addColor) {
        frame.add(new Entry(TextureManager.getInstance().getNameByTexture(src), src, null, srcX, srcY,
                sourceWidth, sourceHeight, destX, destY, destWidth, destHeight));
    }

    /** Records a text drawn at (x, y) in the current frame. */
    public void recordText(String text, int x, int y) {
        frame.add(new Entry(null, null, text, 0, 0, 0, 0, x, y, 0, 0));
    }

    /** Ends the frame: its entries become getLastFrame(). */
    public void display() {
        lastFrame = frame;
        frame = new ArrayList<>();
    }

    /** What the last displayed frame blitted and wrote, in drawing order. */
    public List<Entry> getLastFrame() {
        return lastFrame;
    }

    public void dispose() {
    }

    public void freeMemory() {
    }
}
