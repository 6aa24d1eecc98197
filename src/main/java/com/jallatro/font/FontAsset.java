/*
 * FontAsset: a typeface loaded from the assets by file name, with the
 * Context set by init.
 */
package com.jallatro.font;

import android.content.Context;
import android.graphics.Typeface;

public final class FontAsset {
	static Context context;
	public Typeface typeface;

	public static void init(Context con) {
		context = con;
	}

	public FontAsset(String name) {
		typeface = Typeface.createFromAsset(context.getAssets(), name);
	}
}
