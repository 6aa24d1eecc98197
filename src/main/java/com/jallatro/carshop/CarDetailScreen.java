/*
 * The car detail screen (23): the selected car's brand, power, grade and
 * upgrades (or its price while not owned) on the car info panel, and a back button to the garage
 * when opened from it (enteredFromShop), else to the pre-race items (18).
 */
package com.jallatro.carshop;

import com.gamelogic.manager.CarManager;
import com.gamelogic.model.car.CarInfo;
import com.gamelogic.model.car.OwnedCar;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.track.TrackManager;

import javax.microedition.khronos.opengles.GL10;

public final class CarDetailScreen {
    /** Set by the garage's car tap: back then returns to the garage (6). */
    public static boolean enteredFromShop = false;

    public static void draw(GL10 gl) {
        int car = BaseScreen.selectedCar;
        CarInfo info = (CarInfo) TrackManager.getInstance().getCars().get(car);
        OwnedCar owned = CarManager.getInstance().getOwnedCar(car);
        ImageDrawer.drawImage(BaseScreen.frameBuffer, "black_bg.png", 0, 0, 800, 480);
        ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-zhujiemian-chexinxikuang.png", 200, 150);
        ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-zhujiemian-chebiao" + info.getBrand() + ".png", 210, 100);
        if (owned == null) {
            TextDrawer.drawText(gl, "战斗力：" + info.getBasePower(), 240, 250, 20, -1);
            TextDrawer.drawText(gl, "价格：" + info.getPrice(), 240, 290, 20, -1);
        } else {
            TextDrawer.drawText(gl, "战斗力：" + owned.getPower(), 240, 250, 20, -1);
            TextDrawer.drawText(gl, "等级：" + owned.getGrade(), 240, 290, 20, -1);
            TextDrawer.drawText(gl, "强化：" + owned.getUpgradeCount() + "/" + OwnedCar.MAX_UPGRADES, 240, 330, 20, -1);
        }
        ImageDrawer.drawSprite(BaseScreen.frameBuffer, BaseScreen.backPressed ? "car-zhujiemian-fanhui0.png"
                : "car-zhujiemian-fanhui1.png", BaseScreen.backButtonX, BaseScreen.backButtonY);
    }

    public static void onTouchDown(float x, float y) {
        if (inBack(x, y)) {
            BaseScreen.backPressed = true;
        }
    }

    public static void onTouchUp(float x, float y) {
        BaseScreen.backPressed = false;
        if (inBack(x, y)) {
            BaseScreen.switchScreen(enteredFromShop ? 6 : 18);
            enteredFromShop = false;
        }
    }

    private static boolean inBack(float x, float y) {
        return x > BaseScreen.backButtonX && x < BaseScreen.backButtonX + 90 && y > BaseScreen.backButtonY
                && y < BaseScreen.backButtonY + 53;
    }
}
