/*
 * AtlasRegion: one atlas frame, the name of the texture it sits in
 * (e.g. "main_pics0.pkm", "tranp.png") and its rectangle in that texture.
 */
package com.jallatro.tools.atlas;

public final class AtlasRegion {
	public String name;
	public int x, y, w, h;
	/** The PNG counterpart of a PKM atlas page, e.g. "main_pics0.png". */
	public String pngName;

	public AtlasRegion(String name, int x, int y, int w, int h) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setPngName(String pngName) {
		this.pngName = pngName;
	}
}
