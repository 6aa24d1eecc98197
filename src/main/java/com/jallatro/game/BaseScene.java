/*
 * BaseScene: the base of the race scene (RaceScene2). The renderer
 * (GameClock) calls initWorld once, onSurfaceChanged, then drawFrame every frame. It holds the
 * frame clock drawFrame keeps while racing and the race clock the race rules read.
 */
package com.jallatro.game;

import javax.microedition.khronos.opengles.GL10;

public abstract class BaseScene {
    /** Race event raised when an actor's lap number changes (LapEvents.current). */
    public static final int LAP_CHANGE = 1;

    /** Race time in ms: 0 until the start countdown ends, then advanced by drawFrame while racing. */
    public static long currentTime = 0L;

    // Frame clock, advanced by drawFrame while gameState is 1.
    /** Seconds: negative during the start countdown (loadAssets sets -6), 0..59 once racing. */
    public static int phaseTick = 0;
    public static int minutesElapsed = 0;
    public static int fpsFrames = 0;
    public static int lastSecondFps = 0;
    public static long frameDeltaMillis = 0L;
    public static long lastFrameMillis = 0L;
    public static long secondStartMillis = 0L;
    public static long secondElapsedMillis = 0L;
    public static int minFrameMillis = 1000;
    public static int maxFrameMillis = 0;
    /** The frame's delta clamped to 100 ms, as 0..1. */
    public static float frameScale = 0.0F;
    public static long pauseStartTime = -1L;
    public static long pausedDuration = 0L;

    public abstract void initWorld(GL10 gl);

    public abstract void onSurfaceChanged(GL10 gl, int w, int h);

    public abstract void drawFrame(GL10 gl);
}
