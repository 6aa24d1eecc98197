/*
 * PathUtil: opens files from the app's assets through the Resources
 * handed to its constructor (MainActivity creates it once).
 */
package com.jallatro.tools;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public final class PathUtil {
	static Resources resources;

	public PathUtil(Resources res) {
		resources = res;
	}

	/** The asset at path, or null when it cannot be opened. */
	public static InputStream openAsset(String path) {
		try {
			return resources.getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static InputStream resolvePath(String path) {
		return openAsset(path);
	}
}
