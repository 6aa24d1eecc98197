/*
 * BossState: the boss preparation screen (7), reached from the story map
 * (a type-2 stage) and the bounty map (an unlocked bounty stage). It shows the stage and the
 * player's tickets; start goes on to the pre-race items (18), in boss mode from the bounty map;
 * back returns to the map that opened it (GameFlow.nextState). It also holds the boss round state
 * the race reads (progress, round, counter, timeLimit).
 */
package com.jallatro.game;

import android.content.Context;

import com.core.GameStats;
import com.jallatro.carshop.CarShopScreen2;
import com.jallatro.carshop.GameFlow;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;

import javax.microedition.khronos.opengles.GL10;

public final class BossState extends BaseScreen {
    public static int progress = 0;
    public static int round = 1;
    public static int counter = 0;
    /** The boss round's time limit in seconds. */
    public static int timeLimit = 0;
    private static boolean startPressed = false;

    /** A story boss round starts (free mode, phase 2): its time limit is the stage's target time. */
    public static void reset() {
        progress = 0;
        round = 1;
        counter = 0;
        timeLimit = RaceScene2.currentTrack.getTargetTime();
    }
    private static int startX = 315;
    private static int startY = 340;

    public BossState(Context context, AppConfig view) {
        super(null, null);
    }

    public static void draw(GL10 gl) {
        ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_bg.png", 170, 40, 460, 300);
        if (GameFlow.nextState == 13) {
            ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-biaoti" + RaceScene2.bountyStage + ".png", 300, 50);
        } else {
            TextDrawer.drawText(gl, "第" + (chapterIndex * 10 + levelIndex + 1) + "关", 340, 60, 24, -1);
        }
        GameStats.getInstance();
        TextDrawer.drawText(gl, "挑战券：" + GameStats.getTickets(), 330, 200, 22, -1);
        ImageDrawer.drawSprite(frameBuffer, startPressed ? "car-xuanguan-kaishiyouxi0.png" : "car-xuanguan-kaishiyouxi1.png", startX, startY);
        ImageDrawer.drawSprite(frameBuffer, backPressed ? "car-zhujiemian-fanhui0.png" : "car-zhujiemian-fanhui1.png", backButtonX, backButtonY);
    }

    public static void onTouchDown(float x, float y) {
        if (x > startX && x < startX + 170 && y > startY && y < startY + 110) {
            startPressed = true;
        } else if (x > backButtonX && x < backButtonX + 90 && y > backButtonY && y < backButtonY + 53) {
            backPressed = true;
        }
    }

    public static void onTouchUp(float x, float y) {
        startPressed = false;
        backPressed = false;
        if (x > startX && x < startX + 170 && y > startY && y < startY + 110) {
            boolean bounty = GameFlow.nextState == 13;
            RaceScene2.setGameMode(bounty ? RaceScene2.modeBoss : RaceScene2.modeFree);
            CarShopScreen2.stageMode = bounty ? 13 : 7;
            switchScreen(18);
        } else if (x > backButtonX && x < backButtonX + 90 && y > backButtonY && y < backButtonY + 53) {
            switchScreen(GameFlow.nextState);
        }
    }
}
