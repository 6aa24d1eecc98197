/*
 * Draws a modal panel for one bounty stage and handles its three buttons. StageSelectScreen2
 * writes bountyStage when a stage box is tapped, and draw uses it to pick the title, the power
 * requirement text and the reward slots. Values other than 0, 1 and 2 draw only the common frame
 * and buttons. onTouchDown only sets a pressed flag, so draw can show that button at 0.9 scale.
 * onTouchUp clears every flag and then acts on where the finger was lifted. TextDrawer labels
 * appear only while BaseScreen.phase is 0, whereas the images are drawn in every phase.
 */
package com.jallatro.carshop;

import com.jallatro.game.BaseScreen;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;

import javax.microedition.khronos.opengles.GL10;

// 赏金关卡准备对话框：显示解锁条件和奖励
public final class GarageUpgradePanel extends BaseScreen {
	/**
	 * Written before StageSelectScreen2 checks the player's power, so it holds the tapped stage
	 * even when that stage is still locked.
	 */
	public static int bountyStage = 0;          // 选中的赏金关卡(0-2)
	/**
	 * Every hit box and drawing position is an offset from baseX and baseY. With 95 and 50, the
	 * two-button row accepts touches with 385 < ty <= 435.
	 */
	private static int baseX = 95;      // 对话框的屏幕坐标(左上角)
	private static int baseY = 50;
	/**
	 * The three pressed flags are set only in onTouchDown and cleared only in onTouchUp. Between
	 * the two calls, draw reads them to choose the normal or the 0.9-scaled image.
	 */
	private static boolean closePressed = false;   // 关闭按钮刚刚被按下?
	private static boolean driverPressed = false;  // “选择/训练车手”按钮刚刚被按下?
	private static boolean carPressed = false;     // “更换/强化赛车”按钮刚刚被按下?

	/**
	 * Tests the button row first. Outside it (ty <= baseY+335 or ty > baseY+385) only the close
	 * box is checked; inside it, the x range picks a button. For example, with baseX 95, tx 200 in
	 * the row lies in 188..308 and presses the driver button, while tx 350 falls between the two
	 * ranges and presses nothing.
	 */
	public static void onTouchDown(float tx, float ty) {
		if (ty <= 335 + baseY || ty > 385 + baseY) {
			if ((tx > baseX + 565) && (tx <= 596 + baseX) && (ty > 17 + baseY) && (ty <= 49 + baseY)) {
				closePressed = true;
			}
			return;
		}
		if ((tx >= 93 + baseX) && (tx <= baseX + 213)) {
			driverPressed = true;
		} else if ((tx >= 373 + baseX) && (tx <= baseX + 493)) {
			carPressed = true;
		}
	}

	/**
	 * Draws back to front: full-screen backdrop, dialog frame, condition and reward panels, the
	 * two buttons, the close button, then the stage-specific title and rewards. Every vertical
	 * position adds BaseScreen.scrollY, so the whole dialog shifts as one.
	 */
	public static void draw(GL10 gl10) {
		// 绘制背景色
		ImageDrawer.drawImageSized(frameBuffer, "black_bg.png", 0, 0, 800, 480);
		// 绘制对话框背景
		ImageDrawer.drawImage(frameBuffer, "car4_qiandao_bg.png", baseX, baseY + BaseScreen.scrollY);

		/* 绘制解锁条件/奖励的背景框 */
		ImageDrawer.drawImageSized(frameBuffer, "car4_guanyu_bg2.png", baseX + 25, baseY + 75 + BaseScreen.scrollY, 550, 104);
		ImageDrawer.drawImageSized(frameBuffer, "car4_guanyu_bg2.png", baseX + 25, baseY + 189 + BaseScreen.scrollY, 547, 133);
		ImageDrawer.drawImage(frameBuffer, "car4_fuchou_tiao.png", baseX + 27, baseY + 75 + BaseScreen.scrollY);
		// This and every later TextDrawer call is skipped unless BaseScreen.phase is 0; the
		// surrounding images are drawn regardless.
		if (BaseScreen.phase == 0) {
			TextDrawer.drawText(gl10, "解锁条件", baseX + 31, baseY + 76 + BaseScreen.scrollY, 21, -1);
		}

		/* 绘制奖励标题 */
		ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli.png", baseX + 23, baseY + 195 + BaseScreen.scrollY);

		/* 绘制“选择/训练车手”和“更换/强化赛车”按钮 */
		if (driverPressed) {
			// The pressed state draws the same sprite shrunk to 0.9 scale rather than swapping in
			// a different image.
			ImageDrawer.drawSpriteScaled(frameBuffer, "car4_shangcheng_button_green2.png", 90 + baseX, baseY + 333 + BaseScreen.scrollY, 0.9f);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car4_shangcheng_button_green2.png", 90 + baseX, baseY + 333 + BaseScreen.scrollY);
		}
		if (BaseScreen.phase == 0) {
			TextDrawer.drawText(gl10, "选择/训练", 113 + baseX, baseY + 340 + BaseScreen.scrollY, 21, -1);
			TextDrawer.drawText(gl10, "车手", 137 + baseX, baseY + 361 + BaseScreen.scrollY, 19, -1);
		}
		if (carPressed) {
			ImageDrawer.drawSpriteScaled(frameBuffer, "car4_shangcheng_button_yellow2.png", 370 + baseX, baseY + 333 + BaseScreen.scrollY, 0.9f);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car4_shangcheng_button_yellow2.png", 370 + baseX, baseY + 333 + BaseScreen.scrollY);
		}
		if (BaseScreen.phase == 0) {
			TextDrawer.drawText(gl10, "更换/强化", 393 + baseX, baseY + 340 + BaseScreen.scrollY, 21, -1);
			TextDrawer.drawText(gl10, "赛车", 417 + baseX, baseY + 361 + BaseScreen.scrollY, 19, -1);
		}

		/* 绘制关闭按钮 */
		if (closePressed) {
			ImageDrawer.drawImageScaled(frameBuffer, "car4_confirm_close.png", baseX + 565, baseY + 17 + BaseScreen.scrollY, 0.9f);
		} else {
			ImageDrawer.drawImage(frameBuffer, "car4_confirm_close.png", baseX + 565, baseY + 17 + BaseScreen.scrollY);
		}

		/* 绘制标题图片、解锁条件和奖励 */
		if (bountyStage == 0) {
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-biaoti0.png", baseX + 145, baseY + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				// The 8000 requirement shown here is the same threshold StageSelectScreen2
				// compares power against before letting stage 0 start.
				TextDrawer.drawText(gl10, "综合竞技力需达到8000", baseX + 31, baseY + 127 + BaseScreen.scrollY, 22, -256);
			}
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 118 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli2.png", baseX + 128, baseY + 223 + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				TextDrawer.drawText(gl10, "可能掉落", 137 + baseX, baseY + 289 + BaseScreen.scrollY, 19, -1);
			}
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 239 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli1.png", baseX + 249, baseY + 223 + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				TextDrawer.drawText(gl10, "关卡掉落", 258 + baseX, baseY + 289 + BaseScreen.scrollY, 19, -1);
			}
		} else if (bountyStage == 1) {
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-biaoti1.png", baseX + 145, baseY + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				// Stage 1 reuses stage 0's first two slots and adds a third at baseX+360, each
				// slot with its own label.
				TextDrawer.drawText(gl10, "综合竞技力需达到15000", baseX + 31, baseY + 127 + BaseScreen.scrollY, 22, -256);
			}
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 118 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli2.png", baseX + 128, baseY + 223 + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				TextDrawer.drawText(gl10, "关卡掉落", 137 + baseX, baseY + 289 + BaseScreen.scrollY, 19, -1);
			}
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 239 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli1.png", baseX + 249, baseY + 223 + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				TextDrawer.drawText(gl10, "关卡掉落", 258 + baseX, baseY + 289 + BaseScreen.scrollY, 19, -1);
			}
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 360 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli0.png", baseX + 370, baseY + 223 + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				TextDrawer.drawText(gl10, "可能掉落", 379 + baseX, baseY + 289 + BaseScreen.scrollY, 19, -1);
			}
		} else if (bountyStage == 2) {
			// Stage 2 draws all its images first, then puts its requirement and three labels under
			// one phase check. The result matches what stages 0 and 1 produce by interleaving
			// images and text.
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-biaoti2.png", baseX + 145, baseY + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 118 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli2.png", baseX + 128, baseY + 223 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 239 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli1.png", baseX + 249, baseY + 223 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jianglikuang.png", 360 + baseX, baseY + 208 + BaseScreen.scrollY);
			ImageDrawer.drawImage(frameBuffer, "car-shangjinzhunbei-jiangli0.png", baseX + 370, baseY + 223 + BaseScreen.scrollY);
			if (BaseScreen.phase == 0) {
				TextDrawer.drawText(gl10, "综合竞技力需达到50000", baseX + 31, baseY + 127 + BaseScreen.scrollY, 22, -256);
				TextDrawer.drawText(gl10, "关卡掉落", 137 + baseX, baseY + 289 + BaseScreen.scrollY, 19, -1);
				TextDrawer.drawText(gl10, "关卡掉落", baseX + 258, baseY + 289 + BaseScreen.scrollY, 19, -1);
				TextDrawer.drawText(gl10, "关卡掉落", baseX + 379, baseY + 289 + BaseScreen.scrollY, 19, -1);
			}
		}
	}

	/**
	 * All pressed flags are cleared first, so any release ends the pressed images. The action then
	 * depends only on where the finger lifts, not on which button went down. The boxes repeat
	 * onTouchDown's: a release inside the row can only hit the driver or car button, and a release
	 * outside it can only close.
	 */
	public static void onTouchUp(float tx, float ty) {
		if (closePressed) { // 如果关闭按钮刚刚被按下
			closePressed = false; // 停止绘制按下后的图片
		}
		if (driverPressed) { // 如果“选择/训练车手”按钮刚刚被按下
			driverPressed = false; // 停止绘制按下后的图片
		}
		if (carPressed) { // 如果“更换/强化赛车”按钮刚刚被按下
			carPressed = false; // 停止绘制按下后的图片
		}
		if (ty > 335 + baseY && ty <= 385 + baseY) { // 如果点击了“选择/训练”或“更换/强化”按钮
			if (tx >= 93 + baseX && tx <= 213 + baseX) { // 如果点击了“选择/训练”按钮
				// defaultPage is assigned before switchScreen(22) is called.
				HeroSelectScreen.defaultPage = 14;
				BaseScreen.switchScreen(22);
			} else if (tx >= 373 + baseX && tx <= 493 + baseX) { // 如果点击了“更换/强化”按钮
				// CarShopScreen.unusedCounter receives 14 before the switch to screen 6, matching
				// the driver branch's assignment order.
				CarShopScreen.unusedCounter = 14;
				BaseScreen.switchScreen(6);
			}
		} else if (tx > 565 + baseX && tx <= 596 + baseX && ty > 17 + baseY && ty <= 49 + baseY) { // 如果点击了关闭按钮
			// This is the panel's only close path. Setting phase away from 0 also stops every
			// TextDrawer label above from drawing.
			BaseScreen.phase = -1; // 关闭对话框
		}
	}

	protected GarageUpgradePanel() {
		super(null, null);
	}
}
