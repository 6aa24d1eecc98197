/*
 * Shows a revenge dialog with the player's diamond balance, a close button and a buy button priced
 * at 200 diamonds. onTouchDown records which button is held so draw can render it at 0.9 scale.
 * onTouchUp clears both flags and acts on the release point. It closes through
 * BaseScreen.closeRequested or, on the buy button, either spends the diamonds or requests a
 * payment.
 */
package com.jallatro.carshop;

import android.widget.Toast;

import com.core.GameStats;
import com.core.AccountManager;
import com.jallatro.flow.PayManager;
import com.jallatro.game.BaseScreen;
import com.jallatro.game.RaceScene2;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

// 复仇对话框
public final class ReviveDialog extends RaceScene2 {
	private static boolean closePressed = false; // 关闭按钮是否被按下
	private static boolean buyPressed = false;   // 购买按钮是否被按下

	/**
	 * Both flags are reassigned on every touch, so a press outside both boxes clears them. The
	 * bounds are strict, so a touch exactly at tx 605 or ty 81 misses the close box.
	 */
	public static void onTouchDown(float tx, float ty) {
		if (tx > 605 && tx < 637 && ty > 52 && ty < 81) {
			closePressed = true;
		} else {
			closePressed = false;
		}
		if (tx > 371 && tx < 496 && ty > 375 && ty < 431) {
			buyPressed = true;
		} else {
			buyPressed = false;
		}
	}

	public static void draw(GL10 gl10) {
		// 绘制背景色
		ImageDrawer.drawImageSized(frameBuffer, "black_bg.png", 0, 0, 800, 480);
		// 绘制背景框
		ImageDrawer.drawImageSized(frameBuffer, "car4_qiandao_bg.png", 185, 36, 460, 410);
		// 绘制对话框的标题图片
		ImageDrawer.drawImage(frameBuffer, "car4_fuchou_biaoti.png", 312, 35);
		// 绘制说明图片
		ImageDrawer.drawImage(frameBuffer, "car4_fuchou_tu.png", 198, 93);
		// 绘制玩家的现有钻石的值
		ImageDrawer.drawImage(frameBuffer, "car4_fuchou_tiao.png", 207, 65);
		// The balance is read from the account on every frame rather than cached in this class.
		TextDrawer.drawText(gl10, "" + AccountManager.getInstance().getAccount().getDiamonds(), 226, 68, 16, -1);
		// 绘制关闭按钮，根据按钮是否被按下画上不同的图片
		if (closePressed) {
			ImageDrawer.drawImageScaled(frameBuffer, "car4_qiandao_cha.png", 610, 57, 0.9f);
		} else {
			ImageDrawer.drawImage(frameBuffer, "car4_qiandao_cha.png", 610, 57);
		}
		// 绘制购买按钮，根据按钮是否被按下画上不同的图片
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-jingbi22.png", 196, 65);
		// The buy sprite at 365,375 sits 6 px left of its hit box, which starts at tx > 371.
		if (buyPressed) {
			ImageDrawer.drawSpriteScaled(frameBuffer, "car4_shangcheng_button_green2.png", 365, 375, 0.9f);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car4_shangcheng_button_green2.png", 365, 375);
		}
		// 绘制购买按钮上的图标和文字
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-jingbi22.png", 372, 390);
		TextDrawer.drawText(gl10, "200复仇", 405, 391, 22, -1);
	}

	public static void onTouchUp(float tx, float ty) {
		if (closePressed) { // 如果关闭按钮刚刚被按下
			closePressed = false; // 将按钮图片恢复原样
		}
		if (buyPressed) { // 如果购买按钮刚刚被按下
			buyPressed = false; // 将按钮图片恢复原样
		}
		// The close test runs first, and the two boxes do not overlap, so at most one branch
		// fires.
		if (tx > 605 && tx < 637 && ty > 52 && ty < 81) { // 如果正好在关闭按钮上放开
			BaseScreen.closeRequested = true; // 结束并关闭此对话框
		} else if (tx > 371 && tx < 496 && ty > 375 && ty < 431) { // 如果正好在购买按钮上放开
			// With 250 diamonds this branch calls addDiamonds(-200), requests closing and calls
			// onDialogClosed. With 199, nothing is deducted, a toast is shown, payByAmount(200) is
			// requested and the dialog stays open.
			if (AccountManager.getInstance().getAccount().getDiamonds() >= 200) { // 如果玩家当前的钻石足够
				GameStats.getInstance();
				GameStats.addDiamonds(-200); // 减少200颗钻石
				BaseScreen.closeRequested = true; // 结束并关闭此对话框
				BaseScreen.onDialogClosed();
			} else {
				Toast.makeText(MainActivity.appContext, "钻石不足", Toast.LENGTH_SHORT).show();
				// PayManager is created on the first shortage and reused afterwards through its
				// static instance field.
				if (PayManager.instance == null) {
					PayManager.instance = new PayManager();
				}
				PayManager.instance.payByAmount(200);
			}
		}
	}

	protected ReviveDialog() {
		super(null, null);
	}
}
