package com.jallatro.ultraman;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jallatro.audio.MusicPlayer;
import com.jallatro.battle.TextureLoader;
import com.jallatro.game.GameClock;
import com.jallatro.tools.atlas.AtlasRegion;
import com.threed.jpct.FrameBuffer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as Android and the GL thread would play it: launch from the launcher intent,
 * frames, touches in the 800x480 space and the back key. The start (Play) and the tests use it.
 */
public class GameHost {

    public MainActivity activity;
    public View glView;

    /** From the launcher intent through MyLogo's countdown to MainActivity with its GL surface made. */
    public GameHost launch() throws Exception {
        // Robolectric's MediaPlayer plays only the sources it is told about: every asset, 1 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A device's external storage is there to read and write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A launch is a new process: the game's half-second payment debounce has run out.
        Thread.sleep(600);
        Robolectric.buildActivity(MyLogo.class, launcher).setup();
        long until = System.currentTimeMillis() + 20000;
        while (!MyLogo.texturesLoaded && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, next);
        game.create().start().postCreate(null);
        // A real MediaPlayer reports start() before any music through its error callback.
        shadowOf(MusicPlayer.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity = game.resume().visible().windowFocusChanged(true).get();
        glView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        GameClock.instance.onSurfaceCreated(null, null);
        GameClock.instance.onSurfaceChanged(null, 800, 480);
        return this;
    }

    public void frame() {
        GameClock.instance.onDrawFrame(null);
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    /** A press and a release at one place, with a frame after each, as a finger's tap. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public List<FrameBuffer.Entry> lastFrame() {
        return GameClock.instance.getFrameBuffer().getLastFrame();
    }

    /** The names of the images and the texts the last frame drew. */
    public List<String> drawn() {
        List<String> names = new ArrayList<String>();
        for (FrameBuffer.Entry e : lastFrame()) {
            names.add(e.text != null ? e.text : frameName(e));
        }
        return names;
    }

    /** The atlas frame a blit came from, by its texture and source corner. */
    public static String frameName(FrameBuffer.Entry e) {
        for (Object o : TextureLoader.atlasManager.atlasFrames.entrySet()) {
            Map.Entry<?, ?> f = (Map.Entry<?, ?>) o;
            AtlasRegion r = (AtlasRegion) f.getValue();
            if (r.name.equals(e.textureName) && r.x == e.srcX && r.y == e.srcY) {
                return (String) f.getKey();
            }
        }
        return e.textureName;
    }
}
