/*
 * Shows the bounty stage map and turns taps on it into screen switches. Each draw recomputes the
 * player's power into the static power field. onTouchUp compares the tapped stage's threshold
 * (8000, 15000 or 50000) with that stored value, so a touch acts on the power from the last drawn
 * frame. Unlocked stages set RaceScene2.bountyStage and GameFlow.nextState and switch to screen 7;
 * locked ones set BaseScreen.phase to 1 and switch to screen 14. onTouchDown only records pressed
 * state, which draw shows and onTouchUp clears.
 */
package com.jallatro.carshop;

import com.core.GameStats;
import com.core.AccountManager;
import com.threed.jpct.RGBColor;
import com.jallatro.game.BaseScreen;
import com.jallatro.game.RaceScene2;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;

import javax.microedition.khronos.opengles.GL10;

// 赏金关卡选择界面
public final class StageSelectScreen2 extends BaseScreen {
	/**
	 * Panel and list positions are fixed offsets. Every box, sprite and hit test for the bounty
	 * task and the three stages is computed from listX and listY, so moving the list moves its hit
	 * boxes too.
	 */
	private static int panelX = 0;   // 上方面板的屏幕坐标(左上角)
	private static int panelY = 71;
	private static int listX = 0;  // 关卡地图的屏幕坐标(左上角)
	private static int listY = 140;

	private static float animTime = 0f;  // 用来驱动旗帜动画的参数
	/**
	 * Cached by draw on each frame. The initial value 2 keeps all three stages locked for any
	 * touch handled before the first frame.
	 */
	private static int power = 2;

	// 在页面底部将要显示的说明文字的数目
	private static int tipCount = 3;

	// 页面底部将要显示的说明文字内容
	private static String[] tips = new String[] { "如技能不足,请尝试更换赛车或更换车手。",
			"强化赛车和训练车手能大幅提升竞技力哦!", "竞技力越高，获得的奖励越丰厚!" };

	/**
	 * Delegates to CarShopScreen.handleRelease first, then tests boxes in order: back, bounty
	 * task, stage 0, stage 1, stage 2. The first match wins, which matters where stage 0 (x
	 * 255..434, y 127..276) and stage 1 (x 429..608, y 233..382) overlap.
	 */
	public static void onTouchUp(float tx, float ty) {
		CarShopScreen.handleRelease(tx, ty);
		// All three tab ranges set the same backScreen. Where they overlap (400..403, 578..580) the
		// earlier branch is taken.
		if (ty > 2 && ty < 42) {
			if (tx > 223 && tx < 403) {
				ShopScreen.backScreen = 13;
			} else if (tx > 400 && tx < 580) {
				ShopScreen.backScreen = 13;
			} else if (tx > 578 && tx < 708) {
				ShopScreen.backScreen = 13;
			}
		}
		if (backPressed) {
			backPressed = false;
		}
		if (tx > backButtonX && tx < backButtonX + 90 && ty > backButtonY && ty < backButtonY + 53) {
			BaseScreen.switchScreen(6);
			return;
		} else if (tx > listX + 2 && tx < listX + 21 + 179 && ty > listY + 21 && ty < listY + 21 + 149) {
			// The bounty task box has no power requirement. It passes 3 as RaceScene2.bountyStage,
			// outside the stage indices 0..2, and sets stageAction to 1 instead of the stages' 2.
			BaseScreen.pendingScreen = 23;
			RaceScene2.bountyStage = 3;
			CarShopScreen2.stageMode = 13;
			BaseScreen.switchScreen(18);
			BaseScreen.stageAction = 1;

		} else if (tx > listX + 255 && tx < listX + 255 + 179 && ty > listY - 13 && ty < listY - 13 + 149) {
			// With power 12000, this 8000 check passes, so stage 0 starts through screen 7 with
			// nextState 13. The same power tapping stage 1 fails the 15000 check and goes to
			// screen 14 with phase 1.
			GarageUpgradePanel.bountyStage = 0;
			if (power >= 8000) {
				// bountyStage carries the stage index 0..2, while the bounty task box uses 3.
				RaceScene2.bountyStage = 0;
				GameFlow.nextState = 13;
				BaseScreen.switchScreen(7);
			} else {
				BaseScreen.phase = 1;
				BaseScreen.switchScreen(14);
			}
			// finishSpawnPhase(2) and stageAction 2 run on both the locked and the unlocked path.
			RaceScene2.finishSpawnPhase(2);
			BaseScreen.stageAction = 2;
		} else if (tx > listX + 429 && tx < listX + 429 + 179 && ty > listY + 93 && ty < listY + 93 + 149) {
			GarageUpgradePanel.bountyStage = 1;
			if (power >= 15000) {
				RaceScene2.bountyStage = 1;
				GameFlow.nextState = 13;
				BaseScreen.switchScreen(7);
			} else {
				BaseScreen.phase = 1;
				BaseScreen.switchScreen(14);
			}
			RaceScene2.finishSpawnPhase(2);
			BaseScreen.stageAction = 2;
		} else {
			// Stage 2's box spans x 622..799 and y 163..310 for integer positions. It uses the
			// same strict bounds as the other boxes, only split into nested tests.
			if (tx > listX + 621 && tx < listX + 621 + 179) {
				if (ty > listY + 22 && ty < listY + 22 + 149) {
					GarageUpgradePanel.bountyStage = 2;
					if (power >= 50000) {
						RaceScene2.bountyStage = 2;
						GameFlow.nextState = 13;
						BaseScreen.switchScreen(7);
					} else {
						BaseScreen.phase = 1;
						BaseScreen.switchScreen(14);
					}
					RaceScene2.finishSpawnPhase(2);
					BaseScreen.stageAction = 2;

				}
			}
		}
	}

	public static void draw(GL10 gl10) {

		// 获取玩家的竞技力
		GameStats.getInstance();
		// Recomputed before any threshold test below, so the flag, markers, frames and padlocks of
		// one frame all agree with the value the next touch will use.
		power = GameStats.computePower(0, 0, true);
		// 绘制背景
		ImageDrawer.drawImage(frameBuffer, "car-xuanguan-ditu0.jpg", 0, 0);

		// Grows by 0.05 per frame, so sin(animTime), used as the flag's scale, repeats about every
		// 126 frames (2π / 0.05).
		animTime += 0.05f;

		// 绘制旗帜
		if (power < 8000) {
			// The flag marks the highest unlocked stage: below 8000 the start point, 8000..14999
			// stage 0, 15000..49999 stage 1, from 50000 stage 2.
			ImageDrawer.drawImageScaled(frameBuffer, "car-xuanguan-ditu2.png", -24, 230, (float) Math.sin(animTime));
		} else if (power >= 8000 && power < 15000) {
			ImageDrawer.drawImageScaled(frameBuffer, "car-xuanguan-ditu2.png", 226, 194, (float) Math.sin(animTime));
		} else if (power >= 15000 && power < 50000) {
			ImageDrawer.drawImageScaled(frameBuffer, "car-xuanguan-ditu2.png", 400, 303, (float) Math.sin(animTime));
		} else if (power >= 50000) {
			ImageDrawer.drawImageScaled(frameBuffer, "car-xuanguan-ditu2.png", 593, 230, (float) Math.sin(animTime));
		}
		// 绘制上框
		ImageDrawer.drawImage(frameBuffer, "car-shangjin-shangkuang.png", panelX, panelY);
		// 绘制体力图标
		ImageDrawer.drawImage(frameBuffer, "car-shangjin-tili0.png", panelX + 12, panelY + 27);
		// 绘制体力槽
		for (int i = 0; i < AccountManager.getInstance().getAccount().getStamina(); i++) {
			// Draws one stamina icon per point, 40 px apart from panelX+100. Stamina 5 gives x
			// 100, 140, 180, 220 and 260.
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-til1.png", panelX + 100 + i * 40, panelY + 21);
		}
		// 绘制竞技力图标
		ImageDrawer.drawImage(frameBuffer, "car-shangjin-jingjili.png", panelX + 553, panelY + 24);
		// 绘制玩家的竞技力
		{
			GameStats.getInstance();
			TextDrawer.drawText(gl10, "" + GameStats.computePower(0, 0, true), panelX + 703, panelY + 28, 23, -1);
		}

		// 绘制地图
		ImageDrawer.drawImage(frameBuffer, "car-xuanguan-ditu1.png", listX, listY);
		// 绘制赏金任务的框
		ImageDrawer.drawSprite(frameBuffer, "car-shangjin-kuang0.png", listX + 2, listY + 21);
		// 在赏金任务框上绘制剩余次数
		{
			GameStats.getInstance();
			// The remaining count comes from GameStats on every frame and is drawn over the bounty
			// task frame.
			TextDrawer.drawText(gl10, "剩余次数: " + GameStats.getRemainingTimes(), listX + 55, listY + 24, 13, -734177);
		}
		// 绘制赏金任务图标
		ImageDrawer.drawSprite(frameBuffer, "car-shangjin-shangjinrenwu.png", listX + 48, listY + 108);

		// 绘制关卡标记
		if (power < 8000) {
			// Each map marker is drawn either highlighted with a glow or as the plain sprite
			// shifted 10 px right and down. Only the tier that power falls in is highlighted, so
			// exactly one marker glows per frame.
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan2.png", 66, 306);
			// 绘制发光动画
			ImageDrawer.drawGlow(frameBuffer, "car-xuanguan-guang1.jpg", -61, 253, 300, 147, 10, true, RGBColor.WHITE);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan0.png", 76, 316);
		}

		// 绘制第一个关卡的框(未解锁时用灰色图片)
		if (power >= 8000) {
			// Unlocked stages use kuang0 and the coloured art, locked ones kuang1 and the grey
			// art. The threshold text below is drawn in both cases.
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-kuang0.png", listX + 255, listY - 13);
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-xinshou0.png", listX + 48 + 248, listY + 105 - 35);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-kuang1.png", listX + 255, listY - 13);
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-xinshou1.png", listX + 48 + 248, listY + 105 - 35);
		}

		TextDrawer.drawText(gl10, "竞技力: 8000", listX + 55 + 253, listY + 16 - 26, 13, -1);
		// 绘制关卡标记
		if (power >= 8000 && power < 15000) {
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan2.png", 316, 270);
			// 绘制发光动画
			ImageDrawer.drawGlow(frameBuffer, "car-xuanguan-guang1.jpg", 189, 217, 300, 147, 10, true, RGBColor.WHITE);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan0.png", 326, 280);
		}

		if (power >= 15000) {
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-kuang0.png", listX + 429, listY + 93);
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-zhanshen0.png", listX + 48 + 423, listY + 105 + 72);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-kuang1.png", listX + 429, listY + 93);
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-zhenshen1.png", listX + 48 + 423, listY + 105 + 72);
		}
		TextDrawer.drawText(gl10, "竞技力: 15000", listX + 55 + 427, listY + 16 + 79, 13, -1);
		// 绘制关卡标记
		if (power >= 15000 && power < 50000) {
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan2.png", 490, 379);
			// 绘制发光动画
			ImageDrawer.drawGlow(frameBuffer, "car-xuanguan-guang1.jpg", 363, 326, 300, 147, 10, true, RGBColor.WHITE);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan0.png", 500, 389);
		}

		if (power >= 50000) {
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-kuang0.png", listX + 621, listY + 22);
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-chaoshen0.png", listX + 48 + 619, listY + 107);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-kuang1.png", listX + 621, listY + 22);
			ImageDrawer.drawSprite(frameBuffer, "car-shangjin-chaoshen1.png", listX + 48 + 619, listY + 107);
		}

		TextDrawer.drawText(gl10, "竞技力: 50000", listX + 55 + 619, listY + 16 + 8, 13, -1);

		if (power >= 50000) {
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan2.png", 683, 306);
			// 绘制发光动画
			ImageDrawer.drawGlow(frameBuffer, "car-xuanguan-guang1.jpg", 556, 253, 300, 147, 10, true, RGBColor.WHITE);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan0.png", 693, 316);
		}

		// 绘制当前玩家的信息
		CarShopScreen.drawPlayerInfo(gl10);

		// backPressed is set in onTouchDown and cleared in onTouchUp. It selects fanhui0 while
		// held and fanhui1 otherwise.
		if (backPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui0.png", backButtonX, backButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui1.png", backButtonX, backButtonY);
		}
		// 绘制赏金任务框里的图片
		ImageDrawer.drawImage(frameBuffer, "car-shangjin-kuang3.jpg", listX + 11, listY + 41);
		// 绘制各关卡框里的图片，未解锁的关卡再画上锁头
		if (power >= 8000) {
			// Both branches draw the same picture; the locked branch only adds the padlock. The
			// padlock must come after the picture so it stays on top.
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-kuang4.jpg", listX + 13 + 253, listY + 33 - 26);
		} else {
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-kuang4.jpg", listX + 13 + 253, listY + 33 - 26);
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-suotou.png", listX + 255 + 68, listY + 35);
		}

		if (power >= 15000) {
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-kuang5.jpg", listX + 13 + 427, listY + 33 + 79);
		} else {
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-kuang5.jpg", listX + 13 + 427, listY + 33 + 79);
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-suotou.png", listX + 429 + 68, listY + 93 + 35);
		}

		if (power >= 50000) {
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-kuang6.jpg", listX + 13 + 619, listY + 33 + 10);
			
		} else {
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-kuang6.jpg", listX + 13 + 619, listY + 33 + 10);
			ImageDrawer.drawImage(frameBuffer, "car-shangjin-suotou.png", listX + 621 + 68, listY + 22 + 45);
		}

		// 绘制底部框
		ImageDrawer.drawImage(frameBuffer, "car-shangjin-xiakuang.png", 0, 449);
		// 绘制提示语
		if (tipIndex < tipCount) {
			// tipIndex and frameCounter are BaseScreen fields. If tipIndex is 3 or more, drawing
			// is skipped, and the update below resets it to 0 on the next 180-frame step.
			TextDrawer.drawText(gl10, tips[tipIndex], 241, 459, 18, -1);
		}
		// 如果显示当前的提示语时间已到
		if (++frameCounter >= 180) {
			if (++tipIndex >= tipCount) { // 如果所有提示语都显示完一遍了
				tipIndex = 0; // 从头再来
			}
			frameCounter = 0; // 把帧计数器清零，重新开始一个显示周期
		}
	}

	/**
	 * Records pressed state only, for the shared CarShopScreen controls and the back button. Every
	 * action waits for onTouchUp.
	 */
	public static void onTouchDown(float tx, float ty) {

		CarShopScreen.markPressed(tx, ty);
		if (tx > backButtonX && tx < backButtonX + 90 && ty > backButtonY && ty < backButtonY + 53) {
			backPressed = true;
		}
	}

	protected StageSelectScreen2() {
		super(null, null);
	}
}
