/* FontManager: holds the two fonts MainActivity sets once. */
package com.jallatro.font;

public final class FontManager {
	public static boolean loaded = false;
	public static FontAsset primary;
	public static FontAsset secondary;

	public static void setFonts(FontAsset first, FontAsset second) {
		primary = first;
		secondary = second;
		loaded = true;
	}
}
