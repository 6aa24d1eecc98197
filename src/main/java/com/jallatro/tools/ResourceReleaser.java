/*
 * The ResourceReleaser, called after the models are loaded. The streams
 * PathUtil opens are closed by the Loader that reads them, so nothing else is held.
 */
package com.jallatro.tools;

public final class ResourceReleaser {
	public static void release() {
	}
}
