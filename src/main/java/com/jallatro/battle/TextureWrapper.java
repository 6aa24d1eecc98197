/*
 * Holds one shared jPCT Texture in a singleton created on first use and reports its pixel size,
 * either raw or multiplied by GameData's screen scale factors.
 */
package com.jallatro.battle;

import com.threed.jpct.Texture;
import com.jallatro.tools.GameData;

public final class TextureWrapper {
	private static TextureWrapper instance = null;
	public Texture texture = null;

	public static TextureWrapper getInstance() {
		if(instance == null) {
			instance = new TextureWrapper();
		}

		return instance;
	}

	/**
	 * Width scales by GameData.scaleX, height by GameData.scaleY. All four getters return
	 * 0 while texture is null.
	 */
	public final int getScaledWidth() {
		// The float product is cast to int, which truncates. With scaleX 0.75, a width of 101
		// gives 75.75, so the method returns 75.
		return this.texture != null?(int)((float)this.texture.getWidth() * GameData.scaleX):0;
	}

	public final int getScaledHeight() {
		return this.texture != null?(int)((float)this.texture.getHeight() * GameData.scaleY):0;
	}

	public final int getWidth() {
		return this.texture != null?this.texture.getWidth():0;
	}

	public final int getHeight() {
		return this.texture != null?this.texture.getHeight():0;
	}
}
