/*
 * Stand-in for the game's native library "Native", which MainActivity loads in its static
 * initialiser. The game calls no native method directly (JNITools.loadPKM is written in Java),
 * so this library only has to load.
 */
int native_stub_loaded(void) { return 1; }
