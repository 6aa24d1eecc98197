/*
 * Runs a pre-race item shop page through three static entry points: drawPage renders it each
 * frame, onTouchDown records which control is pressed, and onTouch acts on the release.
 * onTouchDown sets startPressed, backPressed and itemHighlighted, drawPage reads them to pick
 * pressed images, and onTouch clears them, so each tap is expected to be a down call followed by a
 * release call. The page has five item rows: three are bought with diamonds, and the last two are
 * bought with gold once only and require LevelProgress to be unlocked. A stage info panel, start
 * and back buttons, and a tutorial overlay complete the page, sharing this class's statics and
 * those inherited from BaseScreen.
 */
package com.jallatro.carshop;

import android.content.Context;

import com.core.AccountManager;
import com.core.GameStats;
import com.core.data.ColorSkinManager;
import com.core.manager.LevelProgress;
import com.core.manager.stage.StageManager;
import com.core.model.level.StageData;
import com.threed.jpct.RGBColor;
import com.jallatro.flow.PayManager;
import com.jallatro.game.AppConfig;
import com.jallatro.game.BaseScreen;
import com.jallatro.game.RaceScene2;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.EventKeys;

import javax.microedition.khronos.opengles.GL10;

public final class CarShopScreen2 extends BaseScreen {

	// ===================== 静态字段 =====================
	private static boolean startPressed = false;

	/**
	 * Anchor of the item panel; every row, icon and buy button is offset from it, with rows spaced
	 * 71 pixels apart.
	 */
	private static int originX = 8;
	private static int originY = 65;

	/**
	 * The three arrays are indexed by row 0 to 4, and the loops run to 5, so each must hold at
	 * least five entries.
	 */
	private static String[] itemDescriptions = { "发射火箭弹攻击前方敌人", "使用闪电霹雳攻击敌人", "瞬间提高赛车速度","发车时，启动一次超级冲刺","提高赛车的速度和加速度" };
	private static String[] itemCountTexts = { "x200", "x200", "x200", "x30000","x30000" };
	private static boolean[] itemHighlighted = { false, false, false, false,false };
	/**
	 * drawPage fills the info panel only for 13 (bounty layout) or 7 (track layout); any other
	 * value leaves the panel frame empty.
	 */
	public static int stageMode = 7;

	/**
	 * Anchor of the stage info panel drawn on the right side of the page.
	 */
	private static int infoX = 451;
	private static int infoY = 85;

	// ===================== 构造器 =====================
	public CarShopScreen2(Context ctx, AppConfig config) {
		super(ctx, config);
		return;
	}

	// ===================== 触摸事件 =====================
	public static void onTouch(float x, float y) {
		// While the tutorial step is active (stage 1, step 3), only the start button responds, and
		// the early return skips every other tap.
		if (GameData.tutorialStage == 1 && GameData.tutorialStep == 3) {
			// The start region spans x 630 to 930 and y 355 to 480, matching where the start image
			// is drawn at (630, 355).
			if (x > 630.0F && x < 930.0F && y > 355.0F && y < 480.0F) {
				if (startPressed) {
					startPressed = false;
				}
				// Advancing the step ends the tutorial state, so the next frame draws the normal
				// page without the overlay.
				GameData.tutorialStep++;
				// Stats are saved before leaving, so the tutorial step advance persists. The level
				// id is chapterIndex*10+levelIndex+1, e.g. chapter 1, level 2 gives 13.
				GameStats.getInstance();
				GameStats.save();
				raceActive = false;
				modeDajiang = 480;
				pendingName = false;
				pendingFlag = false;
				launchPending = true;
				BaseScreen.enterLevel(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex + 1);
			}
			return;
		}
		// Whichever of the three top-strip ranges is hit, ShopScreen.backScreen becomes 18, the
		// same id this code uses for returnScreen. The overlapping edges at 400 to 403 and 578 to
		// 580 therefore don't matter.
		if (y > 2.0F && y < 42.0F) {
			if (x > 223.0F && x < 403.0F) {
				ShopScreen.backScreen = 18;
			} else if (x > 400.0F && x < 580.0F) {
				ShopScreen.backScreen = 18;
			} else if (x > 578.0F && x < 708.0F) {
				ShopScreen.backScreen = 18;
			}
		}
		// The shared release handling runs first; the pressed flags below are cleared afterwards
		// on every release, wherever it lands.
		CarShopScreen.handleRelease(x, y);
		if (startPressed) {
			startPressed = false;
		}
		if (backPressed) {
			backPressed = false;
		}
		// Clearing all five highlights means a press that slides off its button is not left drawn
		// as pressed.
		int i = 0;
		while (i < 5) {
			if (itemHighlighted[i]) {
				itemHighlighted[i] = false;
			}
			i++;
		}
		//开始游戏
		if (x > 630.0F && x < 930.0F && y > 355.0F && y < 480.0F) {
			// Boss mode needs a ticket: with at least one, onPurchased is called; with none,
			// dialog 27 is queued and screen 18 is shown.
			if (RaceScene2.getGameMode() == RaceScene2.modeBoss) {
				GameStats.getInstance();
				if (GameStats.getTickets() > 0) {
					leftTapped=false;
                    	BaseScreen.onPurchased();
				} else {
					{
						pendingDialog = 27;
						switchScreen(18);
					}
				}
			} else {
				// Same launch sequence as the tutorial branch, with the level id built from
				// chapterIndex and levelIndex.
				raceActive = false;
				modeDajiang = 480;
				pendingName = false;
				pendingFlag = false;
				launchPending = true;
				BaseScreen.enterLevel(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex + 1);
			}
		} else if (x > backButtonX && x < backButtonX + 90 && y > backButtonY && y < backButtonY + 53) {
			//返回
			if (RaceScene2.getGameMode() == RaceScene2.modeBoss) {
				switchScreen(13);
			} else {
				switchScreen(11);
			}
		} else if (x < 82.0F && y < 62.0F) {
			ProfileScreen.returnScreen = 18;
			switchScreen(16);
		} else if (x > (float) (originX + 334) && x < (float) (originX + 433) && y > (float) (originY + 66) && y < (float) (originY + 106)) {
			//购买按钮
			if (AccountManager.getInstance().getAccount().getDiamonds() >= 200) {
				GameStats.getInstance();
				GameStats.buyItem1(10);
			} else {
				if (PayManager.instance == null) {
					PayManager.instance = new PayManager();
				}
					PayManager.instance.payByAmount(200);
			}
		} else if (x > (float) (originX + 334) && x < (float) (originX + 433) && y > (float) (originY + 66 + 71) && y < (float) (originY + 106 + 71)) {
			//购买按钮
			if (AccountManager.getInstance().getAccount().getDiamonds() >= 200) {
				GameStats.getInstance();
				GameStats.buyItem2(10);
			} else {
				if (PayManager.instance == null) {
					PayManager.instance = new PayManager();
				}
						PayManager.instance.payByAmount(200);
			}
		} else if (x > (float) (originX + 334) && x < (float) (originX + 433) && y > (float) (originY + 66 + 142) && y < (float) (originY + 106 + 142)) {
			//购买按钮
			if (AccountManager.getInstance().getAccount().getDiamonds() >= 200) {
				GameStats.getInstance();
				GameStats.buyItem3(10);
			} else {
				if (PayManager.instance == null) {
					PayManager.instance = new PayManager();
				}
						PayManager.instance.payByAmount(200);
			}
		}
		// Rows 3 and 4 sit outside the chain above and respond only when LevelProgress reports
		// unlocked. Their buttons lie left of x 441, so they never overlap the start region.
		if(LevelProgress.getInstance().isUnlocked()){
			if (x > (float) (originX + 334) && x < (float) (originX + 433) && y > (float) (originY + 66 + 213) && y < (float) (originY + 106 + 213)) {
				//购买按钮
				if(!boughtThree){
					 if( BaseScreen.checkCurrency(30000) == 0){
						 GameStats.getInstance();
					     GameStats.addGold(-30000);
					     GameStats.getInstance();
					     GameStats.unlockItem(3, 1);
					     boughtThree=true;
					     EventKeys.postMessage("4",
					     EventKeys.stBuyChaojichongci, "", "0");
					 }else{
					     BaseScreen.returnScreen=18;
					     pendingDialog=28;
					     switchScreen(18);
					 }
				}
			} 
			else if (x > (float) (originX + 334) && x < (float) (originX + 433) && y > (float) (originY + 66 + 284) && y < (float) (originY + 106 + 284)) {
			    // Same one-time purchase for row 4, unlocking item 4 and setting boughtFive.
			    if(!boughtFive){
					 if( BaseScreen.checkCurrency(30000) == 0){
						 GameStats.getInstance();
						 GameStats.addGold(-30000);
						 GameStats.getInstance();
						 GameStats.unlockItem(4, 1);
						 boughtFive=true;
						 EventKeys.postMessage("4",
						 EventKeys.stBuyJiasusudu, "", "0");
					 }else{
						 BaseScreen.returnScreen=18;
					     pendingDialog=28;
					     switchScreen(18);		
					 }
				 }
				
			}
		}
		
		return;
	}

	/**
	 * Draws back to front, so later calls cover earlier ones; the tutorial overlay is drawn last
	 * to sit over the whole page.
	 */
	public static void drawPage(GL10 gl) {
		ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", originX, originY, 460, 411);
		ImageDrawer.draw(frameBuffer, "car4_daojugoumai_biaoti.png", originX + 132, originY + 4);
		// Stock counts for the first three items, printed over their icons further down.
		int stock0 = ColorSkinManager.getInstance().getCount(0);
		int stock1 = ColorSkinManager.getInstance().getCount(1);
		int stock2 = ColorSkinManager.getInstance().getCount(2);
		// Each row draws a strip, a price from itemCountTexts and a description from
		// itemDescriptions at y offset 47 + row*71.
		for (int i = 0; i < 5; ++i) {
			ImageDrawer.draw(frameBuffer, "car4_daojugoumai_tiao.png", originX + 18,
					originY + 47 + i * 71);
			ImageDrawer.drawDigits(frameBuffer, itemCountTexts[i], originX + 128, originY + 63 + i * 71,
					"car4_duobao_shuzi_", 13);
			TextDrawer.draw(gl, itemDescriptions[i], originX + 105, originY + 89 + i * 71, 16, -1);
		}
		
		// Maps rows to icon files: rows 0 to 4 use icons 1, 2, 5, 4 and 3.
		for (int i = 0; i < 5; ++i) {
			int n = i + 1;
			if(i ==2 ){
				n = 5;
			}	
			if(i ==4 ){
				n = 3;
			}
			ImageDrawer.drawDisabled(frameBuffer, "car4_daojugoumai_tubiao_" + n + ".png",
					originX + 18, originY + 47 + i * 71);
			// Rows 0 to 2 get an extra icon overlay and a diamond price symbol; rows 3 and 4 get a
			// gold symbol.
			if(i<3){
				ImageDrawer.drawDisabled(frameBuffer, "car4_daojugoumai_tubiao_6.png", originX + 15, originY + 39 + i * 71);
				ImageDrawer.drawDisabled(frameBuffer, "car-zhujiemian-zuanshi.png", originX + 105, originY + 63 + i * 71);
			}else{
				ImageDrawer.drawDisabled(frameBuffer, "car-zhujiemian-jingbi.png", originX + 105, originY + 63 + i* 71);
			}
			// Buy buttons for rows 0 to 2 are always active; their highlighted variant is drawn at
			// 0.8 scale.
			if(i < 3){
				if (itemHighlighted[i]) {
					ImageDrawer.draw(frameBuffer, "car4_jiaose_button_1.png", originX + 334, originY + 66 + i * 71, 0, 0, 0.8F);
				}
				else{
					ImageDrawer.drawDisabled(frameBuffer, "car4_jiaose_button_1.png", originX + 334, originY + 66 + i * 71, 93, 37);
				}
				TextDrawer.draw(gl, "购 买", originX + 357, originY + 74 + i * 71, 20, -1);
			}
		}
		
		// Unlocked rows 3 and 4 show a buy button until bought, then a red "purchased" button.
		// Locked rows show red buttons with unlock text instead.
		if(LevelProgress.getInstance().isUnlocked()){
			if(!boughtThree){
				if (itemHighlighted[3]) {
					ImageDrawer.draw(frameBuffer, "car4_jiaose_button_1.png", originX + 334, originY + 66+213,93, 37, 0.9F);
				}else{
					ImageDrawer.drawDisabled(frameBuffer, "car4_jiaose_button_1.png", originX + 334, originY + 66+213,93, 37);
				}
				TextDrawer.draw(gl, "购 买", originX + 357, originY + 74+213, 20, -1);
			}else{
				ImageDrawer.drawDisabled(frameBuffer, "car4_daojugoumai_button_red.png", originX + 334, originY + 66+213,98, 43);
				TextDrawer.draw(gl, "已购买", originX + 357, originY + 74+213, 20, -1);
			}
			
			if(!boughtFive){
				if (itemHighlighted[4]) {
					ImageDrawer.draw(frameBuffer, "car4_jiaose_button_1.png", originX + 334, originY + 66+284,93, 37, 255, false, RGBColor.BLACK,0.9F);
				}
				else{
					ImageDrawer.drawDisabled(frameBuffer, "car4_jiaose_button_1.png", originX + 334, originY + 66+284,93, 37);
				}
				TextDrawer.draw(gl, "购 买", originX + 357, originY + 74+284, 20, -1);
			}else{
				ImageDrawer.drawDisabled(frameBuffer, "car4_daojugoumai_button_red.png", originX + 334, originY + 66+284,98, 43);
				TextDrawer.draw(gl, "已购买", originX + 357, originY + 74+284, 20, -1);
			}
			
		}else {
			ImageDrawer.drawDisabled(frameBuffer, "car4_daojugoumai_button_red.png", originX + 334, originY + 66+213,98, 43);
			TextDrawer.draw(gl, "关卡5解锁", originX + 348, originY + 77+213, 17, -1);
			
			ImageDrawer.drawDisabled(frameBuffer, "car4_daojugoumai_button_red.png", originX + 334, originY + 66+284,98, 43);
			TextDrawer.draw(gl, "关卡5解锁", originX + 348, originY + 77+284, 17, -1);	
		}
		
		ImageDrawer.drawDisabled(frameBuffer, "car-xuanguan-jianjiekuang.png", infoX, infoY, 375, 259);
		// Counts of 10 or more start 4 pixels further left to stay roughly centred; counts from
		// 100 up get no further shift.
		if (stock0 >= 10) {
			TextDrawer.draw(gl, stock0 + "", originX + 23, originY + 48, 16, -1);
		} else {
		   TextDrawer.draw(gl, stock0 + "", originX + 27, originY + 48, 16, -1);
		}
		if (stock1 >= 10) {
			TextDrawer.draw(gl, stock1 + "", originX + 23, originY + 119, 16, -1);
		} else {
		   TextDrawer.draw(gl, stock1 + "", originX + 27, originY + 119, 16, -1);
		}

		if (stock2 >= 10) {
			TextDrawer.draw(gl, stock2 + "", originX + 23, originY + 190, 16, -1);
		} else {
		   TextDrawer.draw(gl, stock2 + "", originX + 27, originY + 190, 16, -1);
		}
		
		if (startPressed) {
			ImageDrawer.drawDisabled(frameBuffer, "car-xuanguan-kaishiyouxi0.png", 630, 355);
		} else {
			ImageDrawer.drawDisabled(frameBuffer, "car-xuanguan-kaishiyouxi1.png", 630, 355);
		}
		CarShopScreen.drawPlayerInfo(gl);	
		if (backPressed) {
			ImageDrawer.drawDisabled(frameBuffer, "car-zhujiemian-fanhui0.png",
					backButtonX, backButtonY);
		} else {
			ImageDrawer.drawDisabled(frameBuffer, "car-zhujiemian-fanhui1.png",
					backButtonX, backButtonY);
		}
		// The bounty layout shows fixed goal text and a fixed reward of x12000, regardless of the
		// selected level.
		if (stageMode == 13) {
            ImageDrawer.draw(frameBuffer, "car4_guanyu_bg2.png",
					infoX + 34, infoY + 29, 298, 72);
			ImageDrawer.draw(frameBuffer, "car4_guanyu_bg2.png",
					infoX + 34, infoY + 105, 298, 100);
			ImageDrawer.draw(frameBuffer, "car4_fuchou_tiao.png",
					infoX + 35, infoY + 32);
			TextDrawer.draw(gl, "关卡目标", infoX + 44, infoY + 33,
					15, -1);
			TextDrawer.draw(gl, "领先对手撞毁尽可能多的赛车获得奖金!", infoX + 53,
					infoY + 55, 17, -1, 13, 18);
			ImageDrawer.draw(frameBuffer,
					"car-shangjinzhunbei-jiangli.png", infoX + 33, infoY
							+ 170 - 15, 65, 25); 
			ImageDrawer.draw(frameBuffer,
					"car-shangjinzhunbei-jianglikuang.png", infoX + 112,
					infoY + 156 - 15, 63, 55);
			ImageDrawer.draw(frameBuffer,
					"car-shangjinzhunbei-jiangli1.png", infoX + 119,
					infoY + 165 - 15, 47, 43);
			ImageDrawer.drawDigits(frameBuffer, "x12000",
					originX + 623, originY + 190, "car4_duobao_shuzi_", 13);
		} else if (stageMode == 7) {
			// The track is looked up with the same chapterIndex*10+levelIndex+1 id used to launch
			// the race. Modes 0 to 3 each choose a banner and a goal text; other modes show only
			// the minimap.
			StageData stageData = StageManager.getInstance().getTrack(BaseScreen.chapterIndex
					* 10 + BaseScreen.levelIndex + 1);
			if (stageData.getMode() == 0) {
				ImageDrawer.draw(frameBuffer, "car-daoju-moshi2.png", infoX + 35,
						infoY - 2);
				TextDrawer.draw(gl, "取得前三名!根据名次决定评价！", infoX + 41,
						infoY + 175, 18, -16580619, 18, 19);
			} else if (stageData.getMode() == 1) {
				ImageDrawer.draw(frameBuffer, "car-daoju-moshi1.png", infoX + 35,
						infoY - 2);
				TextDrawer
						.draw(gl, "时间结束前,跑完指定的圈数,根据抵达终点的剩余时间决定评价.",
								infoX + 41, infoY + 175, 18, -16580619,
								18, 19);
			} else if (stageData.getMode() == 2) {
				ImageDrawer.draw(frameBuffer, "car-daoju-moshi3.png", infoX + 35,
						infoY - 2);
				TextDrawer
						.draw(gl,
								"本关你将驾驶赛车挑战BOSS,不过要先达成任务条件,赛车的竞技力会直接影响你对BOSS的攻击伤害哦!",
								infoX + 41, infoY + 173, 18, -16580619,
								18, 19);
			} else if (stageData.getMode() == 3) {
				ImageDrawer.draw(frameBuffer, "car-daoju-moshi0.png", infoX + 35,
						infoY - 2);
				TextDrawer.draw(gl, "时间结束前,摧毁尽量多的赛车.", infoX + 39,
						infoY + 185, 18, -16580619);
			}
			// No +1 here, so the five minimaps cycle through the level index. For example, chapter
			// 1, level 3 gives 13 % 5 = 3 and loads xiaoditu4.png.
			int mapIndex = (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex) % 5;
			ImageDrawer.draw(frameBuffer, "car-xuanguan-xiaoditu" + (mapIndex + 1) + ".png", infoX + 31,
					infoY + 25, 308, 145);
		}
		// In the tutorial step, a full 800x480 black layer covers the page. The start button is
		// redrawn on top with a guide arrow above it, so it stays the only visible control.
		if (GameData.tutorialStage == 1 && GameData.tutorialStep == 3) {
			ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
			if (startPressed) {
				ImageDrawer.draw(frameBuffer,
						"tcar-xuanguan-kaishiyouxi0.png", 630, 355);
			} else {
				ImageDrawer.draw(frameBuffer,
						"tcar-xuanguan-kaishiyouxi1.png", 630, 355);
			}

			ImageDrawer.draw(frameBuffer, "car_jiesuan_jixujiantou.png",
					687, guideArrowY, 70, 90);
		}
	}

	// ===================== 触摸按下 =====================
	public static void onTouchDown(float x, float y) {
		// Mirrors onTouch: during the tutorial step only the start button can be pressed.
		if (GameData.tutorialStage == 1 && GameData.tutorialStep == 3) {
			if (x > 630.0F && x < 930.0F && y > 355.0F && y < 480.0F) {
				startPressed = true;
			}
		} else {
			CarShopScreen.markPressed(x, y);
			// The press regions are slightly smaller than the release regions (start y below 479,
			// buttons to x+427 and y+103). A press near an edge can act on release without having
			// been highlighted.
			if (x > 630.0F && x < 930.0F && y > 355.0F && y < 479.0F) {
				startPressed = true;
			} else if (x > backButtonX && x < backButtonX + 90 && y > backButtonY && y < backButtonY + 53) {
				backPressed = true;
			}
			// Highlights are set for all five rows, even while rows 3 and 4 are locked or already
			// bought.
			int i = 0;
			while (i < 5) {
				if (x > (float) (originX + 334) && x < (float) (originX + 427) && y > (float) (originY + 66 + i * 71) && y < (float) (originY + 103 + i * 71)) {
					itemHighlighted[i] = true;
				}
				i++;
			}
		}
		return;
	}

}
