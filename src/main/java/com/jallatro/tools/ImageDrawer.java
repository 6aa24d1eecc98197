/*
 * ImageDrawer: draws a frame of the texture atlases, looked up by its
 * frame name in TextureLoader's AtlasManager, onto a jPCT FrameBuffer with FrameBuffer.blit.
 * Positions and sizes are in the 800x480 layout, scaled by GameData.scaleX (x) and
 * GameData.scaleY (y). A frame name that no atlas lists, or whose atlas texture is not
 * registered, draws nothing.
 */
package com.jallatro.tools;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.jallatro.battle.TextureLoader;
import com.jallatro.tools.atlas.AtlasRegion;

public final class ImageDrawer {
	/**
	 * Fetched once when the class loads, and every lookup in draw goes through it, so an atlas
	 * texture must be added to this manager before a frame names it.
	 */
	public static TextureManager textureManager = TextureManager.getInstance();
	/** The screen shake: added to every x (offsetX, shakeOffset) and y (offsetY) drawn. */
	public static float offsetX = 0.0F;
	/**
	 * Both offsets are in 800x480 layout units and are added before scaling, so offsetY = 10 moves
	 * a blit by 10 * scaleY pixels.
	 */
	public static float offsetY = 0.0F;
	public static float shakeOffset = 0.0F;

	/**
	 * Blits the frame at (x, y) sized w x h (both 0: the frame's own size) with jPCT's
	 * transparency (255 opaque), additive flag and colour.
	 */
	public static void draw(FrameBuffer fb, String name, int x, int y, int w, int h, int trans, boolean additive, RGBColor color) {
		// An unknown frame name gives null here, and the texture check below then returns without
		// drawing.
		AtlasRegion r = (AtlasRegion) TextureLoader.atlasManager.atlasFrames.get(name);
		Texture t = r == null ? null : textureManager.getTexture(r.name);
		if (t == null) {
			return;
		}
		// Only the pair 0,0 means natural size; a single zero stays as given and is passed to blit
		// unchanged.
		if (w == 0 && h == 0) {
			w = r.w;
			h = r.h;
		}
		// Records this buffer so that TextDrawer's GL10 forms, which take no FrameBuffer, write
		// their text on the buffer last blitted to.
		TextDrawer.frameBuffer = fb;
		float sx = GameData.scaleX, sy = GameData.scaleY;
		// The source is the atlas rectangle at its own size, and the destination is offset, then
		// scaled, then truncated by the int cast: with scaleX 1.6, x 100, offsetX 0 and
		// shakeOffset 5, (100 + 0 + 5) * 1.6 = 168, and a width of 50 becomes 80.
		fb.blit(t, r.x, r.y, (int) ((x + offsetX + shakeOffset) * sx), (int) ((y + offsetY) * sy), r.w, r.h,
				(int) (w * sx), (int) (h * sy), trans, additive, color);
	}

	/** The same, scaled by scale about the centre of the box it would fill. */
	public static void drawScaled(FrameBuffer fb, String name, int x, int y, int w, int h, int trans, boolean additive, RGBColor color, float scale) {
		// Only the frame is checked here; a missing texture is caught later by draw.
		AtlasRegion r = (AtlasRegion) TextureLoader.atlasManager.atlasFrames.get(name);
		if (r == null) {
			return;
		}
		// Natural size is resolved before scaling so that the scale applies to the real frame size
		// rather than to 0.
		if (w == 0 && h == 0) {
			w = r.w;
			h = r.h;
		}
		// The centre stays put: w 100 at scale 0.5 gives sw 50 and moves x by (100 - 50) / 2 = 25,
		// while at scale 1.2 sw is 120 and x moves by -10; integer division drops half pixels.
		int sw = (int) (w * scale), sh = (int) (h * scale);
		draw(fb, name, x + (w - sw) / 2, y + (h - sh) / 2, sw, sh, trans, additive, color);
	}

	/** The trailing int (a spin rate, e.g. 250 and -250 for two rings) cannot be shown by blit. */
	public static void draw(FrameBuffer fb, String name, int x, int y, int w, int h, int trans, boolean additive, RGBColor color, int spin) {
		// The spin is dropped and the frame is drawn unrotated.
		draw(fb, name, x, y, w, h, trans, additive, color);
	}

	/**
	 * Java picks this overload for a float trailing argument and the spin form for an int, so 250
	 * selects the form that ignores it, while 2.5F scales.
	 */
	public static void draw(FrameBuffer fb, String name, int x, int y, int w, int h, int trans, boolean additive, RGBColor color, float scale) {
		drawScaled(fb, name, x, y, w, h, trans, additive, color, scale);
	}

	/**
	 * Defaults are natural size, opaque 255, not additive and no colour.
	 */
	public static void draw(FrameBuffer fb, String name, int x, int y) {
		draw(fb, name, x, y, 0, 0, 255, false, null);
	}

	public static void draw(FrameBuffer fb, String name, int x, int y, int w, int h) {
		draw(fb, name, x, y, w, h, 255, false, null);
	}

	/**
	 * Scales the frame's natural size about its centre.
	 */
	public static void draw(FrameBuffer fb, String name, int x, int y, float scale) {
		drawScaled(fb, name, x, y, 0, 0, 255, false, null, scale);
	}

	public static void draw(FrameBuffer fb, String name, int x, int y, int w, int h, float scale) {
		drawScaled(fb, name, x, y, w, h, 255, false, null, scale);
	}

	/** alpha 0..1 becomes jPCT's transparency 0..255. */
	public static void drawImageAlpha(FrameBuffer fb, String name, int x, int y, float alpha) {
		// The cast truncates, so 0.5 gives 127 rather than 128.
		draw(fb, name, x, y, 0, 0, (int) (alpha * 255), false, null);
	}

	/** Draws each character c of text as the frame prefix + c + ".png", spacing apart. */
	public static void drawNumber(FrameBuffer fb, String text, int x, int y, String prefix, int spacing) {
		// With text "12", prefix "n_" and spacing 30, this draws "n_1.png" at x and "n_2.png" at x
		// + 30; a character with no frame leaves its gap empty and later characters still draw.
		for (int i = 0; i < text.length(); i++) {
			draw(fb, prefix + text.charAt(i) + ".png", x + i * spacing, y);
		}
	}

	public static void drawNumber(FrameBuffer fb, String text, int x, int y, int w, int h, String prefix, int spacing) {
		for (int i = 0; i < text.length(); i++) {
			// Every character is forced into the same w x h box.
			draw(fb, prefix + text.charAt(i) + ".png", x + i * spacing, y, w, h);
		}
	}

	/** The rank (1 = first) of progress among itself and others. */
	public static int computeRank(int progress, int[] others) {
		// Only strictly greater progress pushes the rank down, so ties share the better rank:
		// progress 5 against {7, 5, 3} ranks 2, and an empty others gives 1.
		int rank = 1;
		for (int p : others) {
			if (p > progress) {
				rank++;
			}
		}
		return rank;
	}

	// Other names the screens use for the operations above.
	public static void drawImage(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	/**
	 * Each of these forwards straight to draw or drawNumber with the same arguments; the name adds
	 * no behaviour.
	 */
	public static void drawImage(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawImage(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawImage(FrameBuffer fb, String n, int x, int y, int w, int h, float s) { draw(fb, n, x, y, w, h, s); }
	public static void drawImage(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c) { draw(fb, n, x, y, w, h, t, a, c); }
	public static void drawImage(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c, float s) { draw(fb, n, x, y, w, h, t, a, c, s); }
	/**
	 * The spin is dropped here too, and the call goes to the unscaled draw.
	 */
	public static void drawImage(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c, int spin) { draw(fb, n, x, y, w, h, t, a, c); }
	public static void drawSprite(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawSprite(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawSprite(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawFront(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawFront(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawFront(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawOverlayImage(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawOverlayImage(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawOverlayImage(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawDisabled(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawDisabled(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawAt(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawAt(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawButton(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawButton(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawImageScaled(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawImageScaled(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawTexture(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawIcon(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawImageTop(FrameBuffer fb, String n, int x, int y) { draw(fb, n, x, y); }
	public static void drawImageTopScaled(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawImageTopSized(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawSpriteScaled(FrameBuffer fb, String n, int x, int y, float s) { draw(fb, n, x, y, s); }
	public static void drawImageSized(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	public static void drawProgress(FrameBuffer fb, String n, int x, int y, int w, int h) { draw(fb, n, x, y, w, h); }
	/**
	 * Unlike the float-alpha form, t here is already jPCT transparency in 0..255.
	 */
	public static void drawImageAlpha(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c) { draw(fb, n, x, y, w, h, t, a, c); }
	/**
	 * These five draw identically, and any look they have depends only on t, a and c.
	 */
	public static void drawTinted(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c) { draw(fb, n, x, y, w, h, t, a, c); }
	public static void drawImageTinted(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c) { draw(fb, n, x, y, w, h, t, a, c); }
	public static void drawBlended(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c) { draw(fb, n, x, y, w, h, t, a, c); }
	public static void drawGlow(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c) { draw(fb, n, x, y, w, h, t, a, c); }
	public static void drawImageWobble(FrameBuffer fb, String n, int x, int y, int w, int h, int t, boolean a, RGBColor c) { draw(fb, n, x, y, w, h, t, a, c); }
	/**
	 * All three are drawNumber unchanged.
	 */
	public static void drawDigits(FrameBuffer fb, String text, int x, int y, String prefix, int spacing) { drawNumber(fb, text, x, y, prefix, spacing); }
	public static void drawText(FrameBuffer fb, String text, int x, int y, String prefix, int spacing) { drawNumber(fb, text, x, y, prefix, spacing); }
	public static void drawBigNumber(FrameBuffer fb, String text, int x, int y, String prefix, int spacing) { drawNumber(fb, text, x, y, prefix, spacing); }
}
