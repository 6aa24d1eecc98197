/*
 * TextDrawer: text is not rasterised; each line is recorded on the
 * FrameBuffer (FrameBuffer.recordText) at its 800x480 position scaled by GameData.scaleX and
 * GameData.scaleY. Size and colour do not change the record.
 */
package com.jallatro.tools;

import android.app.Activity;

import com.threed.jpct.FrameBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TextDrawer {
	/**
	 * The FrameBuffer that the GL10 forms write on: the renderer's. Every ImageDrawer blit sets it
	 * to the buffer it draws on, and the renderer may set it once it creates its buffer.
	 */
	public static FrameBuffer frameBuffer;

	/** Nothing to prepare: the text is only recorded. */
	public static void init(Activity activity) {
	}

	public static void drawText(FrameBuffer fb, String text, int x, int y) {
		fb.recordText(text, (int) (x * GameData.scaleX), (int) (y * GameData.scaleY));
	}

	/** The trailing int (1 for titles, 100 for body lines) changes nothing in the record. */
	public static void drawText(FrameBuffer fb, String text, int x, int y, int color, int size, int style) {
		drawText(fb, text, x, y);
	}

	public static void drawText(GL10 gl, String text, int x, int y, int size, int color) {
		drawText(frameBuffer, text, x, y);
	}

	/** Breaks text every lineChars characters, lines lineHeight apart. */
	public static void drawText(GL10 gl, String text, int x, int y, int size, int color, int lineChars, int lineHeight) {
		for (int i = 0; i * lineChars < text.length(); i++) {
			drawText(frameBuffer, text.substring(i * lineChars, Math.min(text.length(), (i + 1) * lineChars)), x, y + i * lineHeight);
		}
	}

	public static void draw(GL10 gl, String text, int x, int y, int size, int color) {
		drawText(gl, text, x, y, size, color);
	}

	public static void draw(GL10 gl, String text, int x, int y, int size, int color, int lineChars, int lineHeight) {
		drawText(gl, text, x, y, size, color, lineChars, lineHeight);
	}

	public static void drawTextBox(GL10 gl, String text, int x, int y, int size, int color, int lineChars, int lineHeight) {
		drawText(gl, text, x, y, size, color, lineChars, lineHeight);
	}
}
