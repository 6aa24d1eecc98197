/*
 * MainMenu: the title screen (2). Sparks rise over a black backdrop; the
 * start button opens the garage (6) and the redeem-code button the ExchangeDialog. The day's
 * check-in (CheckInView) shows over it until claimed, the event notice (PartyDialog) once a
 * launch, and the back key asks whether to exit. It loads the garage's car and turntable models
 * and builds the showroom with the selected car shown.
 */
package com.jallatro.carshop;

import android.content.Context;
import android.content.DialogInterface;

import com.core.GameStats;
import com.jallatro.battle.CarModels;
import com.jallatro.game.AppConfig;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ui.PartyDialog;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

public final class MainMenu extends BaseScreen {
    /** The check-in popup shows; set while today's check-in is still open. */
    public static boolean checkInOpen = false;
    private static boolean startPressed = false;
    private static int startX = 315;
    private static int startY = 300;
    /** The redeem-code button, 93x37. */
    private static boolean redeemPressed = false;
    private static int redeemX = 680;
    private static int redeemY = 420;
    private static boolean partyShown = false;

    public MainMenu(Context context, AppConfig view) {
        super(null, null);
        FireParticleSystem.instance = new FireParticleSystem();
        CarModels.getInstance().loadCarModels(context.getResources());
        CarShopScreen.showCar(selectedCar);
        checkInOpen = GameStats.canCheckIn();
        currentDay = GameStats.getCheckInDay() % 7 + 1;
    }

    public static void draw(GL10 gl) {
        ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
        if (FireParticleSystem.instance != null) {
            FireParticleSystem.instance.particles.add(new FireParticle());
            FireParticleSystem.instance.render(frameBuffer);
        }
        ImageDrawer.drawSprite(frameBuffer, startPressed ? "car-xuanguan-kaishiyouxi0.png" : "car-xuanguan-kaishiyouxi1.png", startX, startY);
        ImageDrawer.drawSprite(frameBuffer, "car4_jiaose_button_1.png", redeemX, redeemY, redeemPressed ? 0.9F : 1.0F);
        TextDrawer.drawText(gl, "兑换码", redeemX + 17, redeemY + 8, 20, -1);
        if (!partyShown) {
            partyShown = true;
            MainActivity.mainHandler.post(() -> new PartyDialog(MainActivity.instance).show());
        }
        if (checkInOpen) {
            CheckInView.drawPage(gl);
        }
    }

    public static void onTouchDown(float x, float y) {
        if (checkInOpen) {
            CheckInView.onTouchDown(x, y);
        } else if (x > startX && x < startX + 170 && y > startY && y < startY + 110) {
            startPressed = true;
        } else if (x > redeemX && x < redeemX + 93 && y > redeemY && y < redeemY + 37) {
            redeemPressed = true;
        }
    }

    public static void onTouchUp(float x, float y) {
        if (checkInOpen) {
            CheckInView.onTouchUp(x, y);
            return;
        }
        startPressed = false;
        redeemPressed = false;
        if (x > startX && x < startX + 170 && y > startY && y < startY + 110) {
            switchScreen(6);
        } else if (x > redeemX && x < redeemX + 93 && y > redeemY && y < redeemY + 37) {
            showExchangeDialog();
        }
    }

    /** Back on the title screen: confirm, then MainActivity.exit_All. */
    public static void onBackKey() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                new android.app.AlertDialog.Builder(MainActivity.instance).setMessage("确定退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                MainActivity.exit_All();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }
}
