/*
 * JNITools, in Java where the game had native code: loadPKM reads the 16-byte ETC1 PKM header of an asset and
 * registers a jPCT Texture of the image's size (original width and height, big-endian at offsets
 * 12 and 14) under textureName. The compressed data after the header is not read.
 */
package com.jallatro.jni;

import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.jallatro.tools.PathUtil;

import java.io.DataInputStream;
import java.io.IOException;

public final class JNITools {
	public static void loadPKM(String assetPath, String textureName) {
		byte[] h = new byte[16];
		try (DataInputStream in = new DataInputStream(PathUtil.openAsset(assetPath))) {
			in.readFully(h);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		int w = (h[12] & 0xFF) << 8 | (h[13] & 0xFF);
		int ht = (h[14] & 0xFF) << 8 | (h[15] & 0xFF);
		TextureManager.getInstance().addTexture(textureName, new Texture(w, ht));
	}
}
