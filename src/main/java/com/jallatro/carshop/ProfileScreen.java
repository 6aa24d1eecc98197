/*
 * The player profile (screen 16): the player's portrait, level, power, gold
 * and diamonds on the profile panel, and a back button to the screen that opened it (returnScreen).
 */
package com.jallatro.carshop;

import com.core.AccountManager;
import com.core.GameStats;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;

import javax.microedition.khronos.opengles.GL10;

public final class ProfileScreen {
    /** The screen the back button returns to; the opener sets it. */
    public static int returnScreen = 6;

    public static void draw(GL10 gl) {
        // The avatar id selects both the portrait image and the entry in
        // HeroSelectScreen.heroNames, so it must stay within that array's range.
        int hero = AccountManager.getInstance().getAccount().getAvatarId();
        ImageDrawer.drawImage(BaseScreen.frameBuffer, "black_bg.png", 0, 0, 800, 480);
        ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_gerenxinxi_bg.png", 100, 60);
        ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-zhujiemian-touxiang" + hero + ".png", 130, 90);
        TextDrawer.drawText(gl, HeroSelectScreen.heroNames[hero], 230, 100, 20, -1);
        TextDrawer.drawText(gl, "等级：" + AccountManager.getInstance().getAccount().getLevel(), 230, 140, 20, -1);
        // Power, gold and diamonds are read again on every frame this screen draws, so a purchase
        // or reward shows without any refresh step.
        TextDrawer.drawText(gl, "战斗力：" + GameStats.computePower(0, 0, true), 230, 180, 20, -1);
        TextDrawer.drawText(gl, "金币：" + GameStats.getGold(), 230, 220, 20, -1);
        TextDrawer.drawText(gl, "钻石：" + GameStats.getDiamonds(), 230, 260, 20, -1);
        // backPressed lives in BaseScreen and is shared with the other screens that have a back
        // button; here onTouchDown sets it and onTouchUp clears it.
        ImageDrawer.drawSprite(BaseScreen.frameBuffer, BaseScreen.backPressed ? "car-zhujiemian-fanhui0.png"
                : "car-zhujiemian-fanhui1.png", BaseScreen.backButtonX, BaseScreen.backButtonY);
    }

    public static void onTouchDown(float x, float y) {
        if (inBack(x, y)) {
            BaseScreen.backPressed = true;
        }
    }

    /**
     * The press is cleared wherever the finger lifts, so sliding off the button cancels it.
     * returnScreen is not reset here and keeps its value until an opener sets it again.
     */
    public static void onTouchUp(float x, float y) {
        BaseScreen.backPressed = false;
        if (inBack(x, y)) {
            BaseScreen.switchScreen(returnScreen);
        }
    }

    /**
     * The bounds are strict, so the box edges do not count. BaseScreen.onKeyDown feeds the back
     * key through this test by pressing the box centre at offsets 45 and 26.
     */
    private static boolean inBack(float x, float y) {
        return x > BaseScreen.backButtonX && x < BaseScreen.backButtonX + 90 && y > BaseScreen.backButtonY
                && y < BaseScreen.backButtonY + 53;
    }
}
