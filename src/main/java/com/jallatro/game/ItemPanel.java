package com.jallatro.game;

import com.core.GameStats;
import com.core.model.level.StageData;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;

/**
 * The HUD of phase 2, the qualifying race and the boss fight: over the lap race's HUD, once the
 * boss is out, both blood bars and the shield in the boost button's place. It closes the phase-2
 * tips, 1 and 2 on their 继续 button and 6 and 7 on the shield, and marks them shown.
 * All layout values are static and shared by every use. The constructor passes nulls up.
 */
public final class ItemPanel extends BaseScreen {
    /** A hit on the player (RaceScene2.onItemHit) and the slot it shows. */
    static boolean visible;
    static int slot;
    /** How long a raised shield lasts, in ms. */
    static final int GUARD_TIME = 3000;
    static boolean[] slotFlags;
    private static int padLeft = 10;
    private static int padTop = 6;
    private static int iconWidth = 85;
    private static int iconHeight = 48;
    private static int slotXOne = 273;
    private static int slotYOne = 15;
    private static int slotXTwo = 505;
    private static int slotYTwo = 15;
    public static int gaugeX = 442;
    public static int gaugeY = 14;
    public static int speedX = 647;
    public static int speedY = 14;
    public static int timerX = 710;
    public static int timerY = 11;
    private static int dialogGapX = 16;
    private static int dialogGapY = 89;
    private static int dialogX = 541;
    private static int dialogY = 127;
    private static int dialogAlpha = 0;
    private static int panelX = 372;
    private static int panelY = 81;
    private static int panelWidth = 388;
    private static int panelPadding = 10;
    private static int buttonX = 400;
    private static int buttonY = 538;
    private static int buttonWidth = 400;
    public static int nitroX = 605;
    public static int nitroY = 385;
    private static int hudOffsetX = 0;
    private static int hudOffsetY = 535;
    private static int hudShiftX = 0;
    private static int hudShiftY = 0;
    private static int hudPhase = 0;
    private static int hudCounter = 0;
    private static boolean hudEnabled = false;
    public static boolean showHud = false;
    public static boolean showTimer = false;
    public static boolean showNitro = false;
    private static boolean lockedLayout = false;

    static StageData cachedStage;

    static {
        // slotFlags has a fixed 100 entries, all false at start. cachedStage stays null until
        // assigned elsewhere.
        slotFlags = new boolean[100];
        cachedStage = null;
    }

    protected ItemPanel() {
        super(null, null);
    }

    /** Drawn by the lap HUD before its settlement and shop panels, so that it stays under them. */
    public static void drawBossHud() {
        if (!RaceScene2.bossIntroDone) {
            return;
        }
        // The boss's blood under the timer, the player's under the speed bar.
        drawBlood(300, 62, RaceScene2.bossBlood, RaceScene2.bossBloodMax);
        drawBlood(66, 84, RaceScene2.playerBlood, RaceScene2.playerBloodMax);
        // The shield, dimmed while it cools down.
        ImageDrawer.drawImage(frameBuffer, RaceScene2.player.getShieldReadyTime() > RaceScene2.currentTime
                ? "car-youxinei-hudun1.png" : "car-youxinei-hudun0.png", 581, 360);
    }

    /** A 200 px bar at x, y, filled to blood of max. */
    private static void drawBlood(int x, int y, int blood, int max) {
        ImageDrawer.drawImage(frameBuffer, "car-youxinei-xuetiao0.png", x, y, 200, 16);
        ImageDrawer.drawImage(frameBuffer, "car-youxinei-xuetiao1.png", x + 2, y + 2, 196 * blood / max, 12);
    }

    public void onPress(float x, float y) {
        if (RaceScene2.gameState == 5 && GameData.tutorialEnabled) {
            RaceScene2.buttonPressed = onButton(x, y);
        } else {
            AppConfig.raceScreen.onPress(x, y);
        }
    }

    public void onTouch(float x, float y) {
        boolean shield = x > 581 && x < 673 && y > 360 && y < 474;
        int tip = GameData.currentTip;
        if (RaceScene2.gameState == 5 && GameData.tutorialEnabled) {
            // Tip 6's tap raises the shield, as tip 3's casts the lightning.
            if ((tip == GameData.stateOne || tip == GameData.stateTwo) && onButton(x, y)
                    || (tip == GameData.stateSix || tip == GameData.stateSeven) && shield) {
                if (tip == GameData.stateSix) {
                    RaceScene2.player.applyEffect(4, GUARD_TIME);
                }
                GameData.tutorialEnabled = false;
                GameData.currentTip = 0;
                RaceScene2.guideSlideDirection = -1;
                GameStats.markTipShown(tip);
            }
            RaceScene2.buttonPressed = false;
        } else if (shield && RaceScene2.bossIntroDone && RaceScene2.gameState == 1) {
            RaceScene2.player.raiseShield(GUARD_TIME);
        } else {
            AppConfig.raceScreen.onTouchUp(x, y);
        }
    }

    private static boolean onButton(float x, float y) {
        return x >= RaceScene2.buttonX && x <= RaceScene2.buttonX + 110 && y >= RaceScene2.buttonY && y <= RaceScene2.buttonY + 50;
    }

}
