/*
 * GameClock: the GLSurfaceView renderer. It loads the shared textures, makes the FrameBuffer the
 * scenes and TextDrawer draw on, runs the race scene's initWorld, and each frame draws the menus
 * (BaseScreen) or the race (RaceScene2, which clears and displays the buffer itself) by
 * AppConfig.currentScene, counting ticks; its first frame ends the loading dialog. Its calls need
 * no GL context, so a host without a GL thread can call them directly (null GL10 and EGLConfig).
 */
package com.jallatro.game;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.jallatro.battle.TextureLoader;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ui.ProgressDialog;
import com.jallatro.ultraman.MainActivity;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameClock implements GLSurfaceView.Renderer {
    /** Frames drawn so far. */
    public static long ticks = 0;
    /** The renderer MainActivity made, for a host that plays the GL thread's part. */
    public static GameClock instance;

    private final Context context;
    private FrameBuffer frameBuffer;
    private boolean drawn = false;

    public GameClock(Context context, AppConfig view) {
        instance = this;
        this.context = context;
    }

    /** Registers the atlas pages and the shared car textures, then builds the race world. */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        TextureLoader.loadMainTextures(context);
        TextureLoader.loadCarTextures(context);
        AppConfig.raceScene.initWorld(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        frameBuffer = new FrameBuffer(gl, width, height);
        RaceScene2.frameBuffer = frameBuffer;
        BaseScreen.frameBuffer = frameBuffer;
        TextDrawer.frameBuffer = frameBuffer;
        AppConfig.raceScene.onSurfaceChanged(gl, width, height);
    }

    /** The first frame closes the "加载中！" dialog MainActivity.onCreate opened (on the UI thread). */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!drawn) {
            drawn = true;
            MainActivity.mainHandler.post(ProgressDialog::dismissProgress);
        }
        if (AppConfig.currentScene == 1) {
            AppConfig.raceScene.drawFrame(gl);
        } else {
            frameBuffer.clear(RGBColor.BLACK);
            BaseScreen.onDrawFrame(gl);
            frameBuffer.display();
        }
        ticks++;
    }

    /** The buffer made by the last onSurfaceChanged. */
    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }
}
