/*
 * AppConfig: the fullscreen GLSurfaceView MainActivity shows, also the
 * accelerometer listener. It holds the scenes MainActivity creates, hands touches (scaled to the
 * 800x480 space by GameData.scaleX/scaleY) and keys to the current scene, and steers by
 * tilt while the steering preference (GameData.controlMode 1) asks for it.
 */
package com.jallatro.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jallatro.carshop.CarShopScreen2;
import com.jallatro.carshop.MainMenu;
import com.jallatro.tools.GameData;
import com.jallatro.tools.GeometryUtils;

public class AppConfig extends GLSurfaceView implements SensorEventListener {
    public static RaceScene2 raceScene;
    public static BaseScreen baseScreen;
    public static MainMenu mainMenu;
    public static CarShopScreen2 carShopScreen;
    public static com.jallatro.carshop.RaceScreen raceScreen;
    /** The phase-2 HUD. */
    public static ItemPanel itemPanel = new ItemPanel();
    public static BossState bossState;
    /** 1 while a race is shown (GameClock draws RaceScene2), otherwise the menus (BaseScreen). */
    public static int currentScene = 0;
    /** Billing channel PayManager and PayResultHandler branch on; 0 unless set. */
    public static int channelType = 0;
    /** Loading step of the race scene; the teardown paths reset it to 0 before reloading. */
    public static int loadStep = 0;

    public AppConfig(Context context, int width, int height) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() / GameData.scaleX;
        float y = event.getY() / GameData.scaleY;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (currentScene == 1) {
                raceScene.onTouchEvent(x, y);
            } else {
                BaseScreen.onTouchDown(x, y);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (currentScene == 1) {
                raceScene.onTouchDragX(x, y);
            } else {
                BaseScreen.onTouchMove(x, y);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (currentScene == 1) {
                RaceScene2.onTouch(x, y);
            } else {
                BaseScreen.onTouchUp(x, y);
            }
            break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentScene == 1) {
            raceScene.onKeyEvent(keyCode);
        } else {
            BaseScreen.onKeyDown(keyCode);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    /** Tilt (landscape: the y axis) turns the player like the touch steering does. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (GameData.controlMode == 1 && currentScene == 1 && RaceScene2.gameState == 1 && RaceScene2.player != null) {
            RaceScene2.player.heading += GeometryUtils.toRadians(event.values[1] / 10.0f);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
