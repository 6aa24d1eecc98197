/*
 * Runs the car shop screen entirely through static state: onTouchDown sets pressed flags,
 * drawScreen draws each frame from those flags and the selected car, and onTouchUp clears the
 * flags and acts on the box the finger was lifted in. Releases can switch screens, buy or upgrade
 * the selected car, or move selectedCar between 0 and 7 while showCar keeps the showroom in step.
 * buyCar either spends diamonds or, for cars 2, 4 and 6, starts a PayManager payment. While
 * GameData.tutorialStage is 0 or 1, drawScreen adds guide overlays and the touch handlers accept
 * only the highlighted button. Much of the shared state, such as selectedCar, pendingDialog,
 * backPressed and guideArrowY, is inherited from BaseScreen and read or written across these
 * methods.
 */
package com.jallatro.carshop;

import android.widget.Toast;

import com.core.AccountManager;
import com.core.GameStats;
import com.gamelogic.manager.CarManager;
import com.core.player.Inventory;
import com.gamelogic.model.car.CarInfo;
import com.gamelogic.model.car.OwnedCar;
import com.threed.jpct.RGBColor;
import com.jallatro.flow.Analytics;
import com.jallatro.flow.PayManager;
import com.jallatro.flow.PayResultHandler;
import com.jallatro.flow.ProductTable;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.track.TrackManager;
import com.jallatro.battle.GameTables;
import com.jallatro.battle.CarModels;
import com.jallatro.battle.GameActor;
import com.jallatro.game.BaseScreen;
import com.jallatro.game.RaceScene2;
import com.jallatro.tools.AppConstants;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.EventKeys;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * Car Shop Screen — displays car models, handles car selection, purchasing,
 * upgrading, and navigation to other sub-screens (race, store, rank, etc.).
 */
public final class CarShopScreen extends BaseScreen {
	/**
	 * Every field and method here is static, so callers use the class directly; this constructor
	 * only passes null to both BaseScreen parameters.
	 */
	protected CarShopScreen() {
		super(null, null);
	}

	/**
	 * Horizontal offset of the stage-0 welcome panel: -800 puts it fully off the left of the
	 * 800-wide screen that the black overlay covers, and 0 puts it in place. drawScreen moves it
	 * by tutorialSpeed per frame, so sliding in takes 800 / 50 = 16 frames.
	 */
	public static int tutorialOffsetX = -800;
	/**
	 * Slide direction of the welcome panel: 1 slides in, -1 slides out and 0 holds still.
	 * drawScreen sets 0 when either end is reached, and onTouchUp grants the confirm reward only
	 * while this is not -1.
	 */
	public static int tutorialDirection = 1;
	public static int tutorialSpeed = 50;

	/**
	 * Top-left corners of the buttons. The touch handlers test these same fields with fixed box
	 * sizes, such as 110 by 40 for the bottom-bar buttons, so moving a button here also moves its
	 * hit box.
	 */
	public static int dajiangButtonX = 355;
	public static int dajiangButtonY = 433;
	public static int duoBaoButtonX = 125;
	public static int duoBaoButtonY = 433;
	public static int sideButtonX = 240;
	public static int sideButtonY = 433;
	public static int questButtonX = 240;
	public static int questButtonY = 433;
	public static int challengeButtonX = 475;
	public static int challengeButtonY = 355;
	public static int storyButtonX = 630;
	public static int storyButtonY = 355;
	public static int driverButtonX = 10;
	public static int driverButtonY = 433;
	/**
	 * Arrow anchors. The drawn arrows bounce up to 20 px outward from these points, while the 50
	 * by 70 hit boxes in onTouchUp stay at the anchors.
	 */
	public static int leftArrowX = 210;
	public static int leftArrowY = 265;
	public static int rightArrowX = 730;
	public static int rightArrowY = 265;
	/**
	 * Counts from 1 to 100 in drawScreen and then wraps to 0. Divided by 5 it gives the arrows'
	 * bounce offset of 0 to 20 px.
	 */
	private static int bounceTimer = 0;
	/**
	 * Eight selection dots start here, dotSpacing apart: dot i is at x = 404 + 23 * i, so the last
	 * one (i = 7) is at 565.
	 */
	public static int dotsStartX = 404;
	public static int dotsY = 148;
	public static int dotSpacing = 23;
	public static int buyButtonX = 665;
	public static int buyButtonY = 79;
	public static int carInfoX = 210;
	public static int carInfoY = 80;

	/**
	 * Pressed flags: onTouchDown sets a flag when the touch lands in that button's box, and
	 * drawScreen picks the pressed sprite from it. In normal handling onTouchUp clears the flag
	 * whether or not the release is inside the box.
	 */
	public static boolean dajiangPressed = false;
	public static boolean duoBaoPressed = false;
	public static boolean questPressed = false; // 任务
	public static boolean storyPressed = false;
	public static boolean challengePressed = false;
	public static boolean buyPressed = false;
	public static boolean driverPressed = false;

	/**
	 * Frame counter for the energy-bar highlight, taking values 0 to 49 before drawScreen wraps
	 * it. The highlight is drawn while it is below 25, which is half of each 50-frame cycle.
	 */
	private static int animTimer = 0;

	// Player info panel positions (used by markPressed/handleRelease)
	public static int mallButtonX = 578;
	public static int mallButtonY = 2;
	/**
	 * The coin slot spans x 223 to 403, the diamond slot x 400 to 580 and the mall x 578 to 708,
	 * all at y 2 to 42. onTouchUp repeats these ranges as literal numbers when it sets
	 * ShopScreen.backScreen, so the two must change together.
	 */
	public static int coinSlotX = 223;
	public static int coinSlotY = 2;
	public static int diamondSlotX = 400;
	public static int diamondSlotY = 2;
	/**
	 * Set by markPressed and cleared by handleRelease. They choose between the two slot sprites
	 * and the two mall sprites in drawPlayerInfo.
	 */
	public static boolean coinSlotPressed = false;
	public static boolean diamondSlotPressed = false;
	public static boolean mallPressed = false;

	/**
	 * Indexed by the current hero's index near the end of drawScreen, so that index has to stay
	 * between 0 and 3 for these four entries.
	 */
	public static String[] heroNameImages = { "car-zhujiemian-gaiya.png",
			"car-zhujiemian-daina.png", "car-zhujiemian-xikali.png",
			"car-zhujiemian-maikesi.png" };

	// Power-glow animation state (for upgrade animation)
	private static int glowHeightA = 140;
	private static int glowHeightB = 140;
	private static int glowHeightC = 140;
	private static int glowHeightD = 140;
	private static int glowHeightE = 140;
	private static int glowHeightF = 140;
	private static int glowHeightG = 140;
	private static int glowHeightH = 140;
	/**
	 * Subtracted from a glow height once per drawn layer. The compound assignment narrows the
	 * float result back to int, so 10.0f lowers a height by exactly 10.
	 */
	private static float glowStep = 10.0f;

	public static int unusedCounter = 2;

	/**
	 * Set when the stage-0 confirm box is touched and cleared on the next release. It only chooses
	 * the pressed or normal confirm sprite.
	 */
	private static boolean tutorialConfirmPressed = false;

	/**
	 * Buys car for its price in diamonds and makes it the current car; short of diamonds, dialog 28 offers the mall.
	 * Cars 2, 4 and 6 are sold for money instead: products 6, 7 and 8, granted by PayResultHandler 40, 41 and 42.
	 */
	public static void buyCar(int car) {
		if (car == 2 || car == 4 || car == 6) {
			// The payment manager is created on first use and then kept in the shared static
			// field.
			if (PayManager.instance == null) {
				PayManager.instance = new PayManager();
			}
			// Integer division maps cars 2, 4 and 6 to 1, 2 and 3, so one offset picks the
			// product, its channelTable entry and the callback code. No diamonds are deducted and
			// no car is selected on this path.
			PayManager.instance.payWithCallback("", 5 + car / 2, ProductTable.channelTable[5 + car / 2], PayResultHandler.getInstance(), 39 + car / 2);
			return;
		}
		// The car index selects a CarInfo from the track manager's car list, and that CarInfo
		// gives the diamond price.
		int price = ((CarInfo) TrackManager.getInstance().getCars().get(car)).getPrice();
		// checkCost returning 0 is the affordable case; onTouchUp reads it the same way before an
		// upgrade.
		if (BaseScreen.checkCost(price) == 0) {
			GameStats.addDiamonds(-price);
			// Both GameStats and CarManager hold the new car before saveSelection is called.
			GameStats.setCar(car);
			CarManager.getInstance().setCurrentCar(car);
			GameStats.getInstance().saveSelection();
			// Starts the glow bars and the turntable spin that drawScreen plays for the newly
			// owned car.
			resetGlowAnimation();
		} else {
			// Return screen 6 matches the value this screen passes as the return target elsewhere.
			// Tab 1 and dialog 28 go with the recharge screen 18.
			BaseScreen.returnScreen = 6;
			rechargeTab = 1;
			pendingDialog = 28;
			switchScreen(18);
		}
	}

	/** Shows showroom car index only (the showroom is built on first use). */
	public static void showCar(int index) {
		GameActor[] nodes = CarModels.getInstance().getCarNodes();
		// An index outside 0 to nodes.length - 1 matches no node, so every node is hidden. Index
		// 3, for example, shows node 3 and hides the rest.
		for (int i = 0; i < nodes.length; i++) {
			if (i == index) {
				nodes[i].showCar();
			} else {
				nodes[i].hideCar();
			}
		}
	}

	/**
	 * Sets carModelSpinning and lifts each glow height well above its stop level, which is 140 for
	 * A and 125 for the others. drawScreen then draws these bars while the selected car is owned
	 * and lowers each bar per drawn layer until it reaches its stop level. Example: B starts at
	 * 335 and is lowered twice per frame, 20 in all, so after 10 frames it is at 135 and it stops
	 * on frame 11.
	 */
	public static void resetGlowAnimation() {
		carModelSpinning = true;
		glowHeightA = 305 + 10;
		glowHeightB = 335;
		glowHeightC = 335 + 10;
		glowHeightD = 305 + 20;
		glowHeightE = 285 + 20;
		glowHeightF = 325 + 20;
		glowHeightG = 305 + 20;
		glowHeightH = 325 - 10;
	}

	/**
	 * Mark player-info panel buttons as pressed (used on touch-down for visual
	 * feedback).
	 */
	public static void markPressed(float x, float y) {
		// Touch-down only sets flags. The actions for these buttons run on release in
		// handleRelease and onTouchUp.
		if (x > coinSlotX && x < coinSlotX + 180 && y > coinSlotY && y < coinSlotY + 40) {
			coinSlotPressed = true;
		}
		if (x > diamondSlotX && x < diamondSlotX + 180 && y > diamondSlotY && y < diamondSlotY + 40) {
			diamondSlotPressed = true;
		}
		if (x > mallButtonX && x < mallButtonX + 130 && y > mallButtonY
				&& y < mallButtonY + 40) {
			mallPressed = true;
		}
		// backButtonX, backButtonY and backPressed are inherited rather than declared here. The 90
		// by 53 box matches the one onTouchUp uses for the back switch.
		if (x > backButtonX && x < backButtonX + 90 && y > backButtonY
				&& y < backButtonY + 53) {
			backPressed = true;
		}
	}

	/**
	 * Draw the player info panel (top-left character avatar, resources, name).
	 */
	public static void drawPlayerInfo(GL10 gl) {
		// The panel is built in layers: the frame and plates first, then the slot and mall sprites
		// and icons, then text, with the avatar on top. A later draw covers an earlier one where
		// they overlap.
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-wanjiaxinxikuang.png", 0, 0);
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-tili0.png", 60, 35);
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-dengji.png", 63, -5);

		// Coin slot
		if (coinSlotPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-qiankuang0.png", coinSlotX, coinSlotY);
		} else {
			ImageDrawer
					.drawSprite(frameBuffer, "car-zhujiemian-qiankuang1.png", coinSlotX, coinSlotY);
		}

		// Diamond slot
		if (diamondSlotPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-qiankuang0.png", diamondSlotX, diamondSlotY);
		} else {
			ImageDrawer
					.drawSprite(frameBuffer, "car-zhujiemian-qiankuang1.png", diamondSlotX, diamondSlotY);
		}

		// Mall button (top-right)
		if (mallPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-shangcheng0.png", mallButtonX,
					mallButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-shangcheng1.png", mallButtonX,
					mallButtonY);
		}

		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-jingbi.png", 230, 12);
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-zuanshi.png", 410, 12);

		// computePower(0, 0, true) supplies the overall power number printed after the label.
		String statsText = "综合竞技力："
				+ GameStats.getInstance().computePower(0, 0, true);
		TextDrawer.drawText(gl, statsText, 75, 42, 15, -256);

		// The same index picks the portrait, HeroSelectScreen.heroNames and the name plate in
		// drawScreen.
		int heroType = Inventory.getInstance().getCurrentHero().getIndex();
		// The avatar file name is built from the hero index; index 2, for example, gives
		// car-zhujiemian-touxiang2.png.
		ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-touxiang"
				+ heroType + ".png", 0, 0);

		// Player level
		ImageDrawer.drawNumber(frameBuffer, "" + AccountManager.getInstance().getAccount().getLevel(), 100, -5,
				"car-zhujiemian-shuzixiao", 12);

		TextDrawer.drawText(gl, HeroSelectScreen.heroNames[heroType], 75, 21, 16, -1);

		// Above 1,000,000 coins the count is shown in units of 10,000 with the 万 suffix, truncated
		// by integer division. For example, 1,234,567 shows as 123万, while exactly 1,000,000 is
		// still printed in full.
		long goldCoins = TrackManager.getInstance().getPlayer().getCoins();
		if (goldCoins > 1000000L) {
			TextDrawer.drawText(gl, (goldCoins / 10000L) + "万", 260, 10, 26, 8);
		} else {
			TextDrawer.drawText(gl, goldCoins + "", 260, 10, 26, 8);
		}

		long diamonds = TrackManager.getInstance().getPlayer().getDiamonds();
		// Diamonds are printed in full, without the shortening used for coins.
		TextDrawer.drawText(gl, diamonds + "", 450, 10, 26, 8);
	}

	/**
	 * Handle touch-up release for player info panel buttons.
	 */
	public static void handleRelease(float x, float y) {
		// Clearing backPressed here does not cancel the back action, because onTouchUp decides the
		// switch to screen 2 from the touch coordinates, not from this flag.
		if (backPressed) {
			backPressed = false;
		}

		// Coin slot
		if (x > coinSlotX && x < coinSlotX + 180 && y > coinSlotY && y < coinSlotY + 40) {
			coinSlotPressed = false;
			// exchangeTab is true only for the coin slot. The diamond slot and the mall both open
			// screen 1 with it false.
			exchangeTab = true;
			Analytics.getInstance(MainActivity.sharedContext);
			Analytics.trackEvent(MainActivity.appContext,
					AppConstants.EVENT_COIN_SHOP);
			switchScreen(1);
		} else {
			coinSlotPressed = false;
		}

		// Diamond slot
		if (x > diamondSlotX && x < diamondSlotX + 180 && y > diamondSlotY && y < diamondSlotY + 40) {
			diamondSlotPressed = false;
			exchangeTab = false;
			Analytics.getInstance(MainActivity.sharedContext);
			Analytics.trackEvent(MainActivity.appContext,
					AppConstants.EVENT_DIAMOND_SHOP);
			switchScreen(1);
		} else {
			diamondSlotPressed = false;
		}

		// Mall button
		if (x > mallButtonX && x < mallButtonX + 130 && y > mallButtonY
				&& y < mallButtonY + 40) {
			mallPressed = false;
			exchangeTab = false;
			Analytics.getInstance(MainActivity.sharedContext);
			Analytics.trackEvent(MainActivity.appContext,
					AppConstants.EVENT_MALL);
			switchScreen(1);
		} else {
			mallPressed = false;
		}
	}

	/**
	 * Draw the full car shop screen.
	 */
	public static void drawScreen(GL10 gl) {
		// Open the guide page once the tutorial has reached step 3
		if (GameData.tutorialStage >= 3 && guidePending
				&& GameStats.getInstance().getMission(5) != null) {
			// pendingDialog is set to 22 before the switch. Together with clearing guidePending, the
			// != 22 check keeps the guide page from reopening on later frames.
			if (GameStats.getInstance().isGuideReady()
					&& pendingDialog != 22) {
				guidePending = false;
				pendingDialog = 22;
				switchScreen(18);
			}
		}

		// Hero portrait
		int heroType = Inventory.getInstance().getCurrentHero().getIndex();
		// The same heroType also indexes heroNameImages further down, so its range is limited by
		// that four-entry array.
		ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-aoteman"
				+ heroType + ".png", 10, 60);

		// Bottom info bar
		ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-xiakuang.png", 0, 431);

		// Car info panel background
		ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-chexinxikuang.png", carInfoX,
				carInfoY);

		// selectedCar is kept between 0 and 7 by the arrow handlers. It indexes both the car list
		// and GameTables.thresholdValues.
		CarInfo carDef = (CarInfo) TrackManager.getInstance().getCars().get(selectedCar);

		// Locked car display
		if (CarManager.getInstance().getOwnedCar(selectedCar) == null) {
			// Power
			ImageDrawer.drawNumber(frameBuffer, "" + carDef.getBasePower(),
					carInfoX + 166, carInfoY + 33, "car-zhujiemian-jinjishu",
					15);
			// Grade
			ImageDrawer.drawNumber(frameBuffer, "d0", carInfoX + 361,
					carInfoY + 35, "car-zhujiemian-jinjishu", 15);
			// Energy bar background
			ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-datiao0.png", carInfoX + 276,
					carInfoY + 15);
			// Energy bar fill
			ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-datiao1.png", carInfoX
					+ 276, carInfoY + 15, GameTables.thresholdValues[selectedCar], 15);

			// Lock icon
			ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-suo1.png", 430, 203,
					80, 80, 255, false, null, -200);
			// The lock is drawn in two layers: an 80 by 80 sprite with extra drawing arguments,
			// then a 90 by 90 sprite a few pixels up and to the left over it.
			ImageDrawer
					.drawImage(frameBuffer, "car-zhujiemian-suo0.png", 424, 200, 90, 90);
		} else {
			// Player owns this car — show actual stats
			OwnedCar playerCar = CarManager.getInstance().getOwnedCar(selectedCar);

			// Power
			ImageDrawer.drawNumber(frameBuffer, "" + playerCar.getPower(), carInfoX
					+ 166, carInfoY + 33, "car-zhujiemian-jinjishu", 15);
			// Grade
			ImageDrawer.drawNumber(frameBuffer, "d" + playerCar.getGrade(), carInfoX
					+ 361, carInfoY + 35, "car-zhujiemian-jinjishu", 15);
			// Energy bar background
			ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-datiao0.png", carInfoX
					+ 276, carInfoY + 15);
			// Energy bar fill
			ImageDrawer.drawImage(
					frameBuffer,
					"car-zhujiemian-datiao1.png",
					carInfoX
							+ 276,
					carInfoY + 15,
					GameTables.thresholdValues[selectedCar] + playerCar.getUpgradeCount()
							* 2, 15);

			// A maxed car shows the upgrade-complete sprite in place of the blinking highlight on
			// the energy bar.
			if (CarManager.getInstance().getOwnedCar(selectedCar).isMaxed()) {
				// Max level — show upgrade-complete indicator
				ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-qianghua2.png",
						buyButtonX - 10, buyButtonY - 30);
			} else {
				// Energy bar gradient overlay
				if (animTimer < 25) {
					// The highlight sits 71 px left of the fill's end. With carInfoX 210, a
					// threshold of 60 and 5 upgrades, x = 210 + 276 - 71 + 60 + 10 = 485.
					ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-datiao2.png", carInfoX
							+ 276
							- 71
							+ GameTables.thresholdValues[selectedCar]
							+ playerCar.getUpgradeCount() * 2, carInfoY + 14);
				}
			}

			// Power-glow animation (after upgrade)
			if (glowHeightA > 140) {
				// The seventh argument is (height - 125) * 10 / 220 in integer math. It is 9 at a
				// height of 335 and falls to 0 once the height is 146 or lower.
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						305, glowHeightA, 63, 126, (glowHeightA - 125)
								* 10 / 220, true, RGBColor.WHITE);
				glowHeightA -= glowStep;
			}
			// Three blocks share glowHeightA and draw at x 305, 315 and 325. Each block lowers the
			// height again, so A drops by up to 30 per frame and each later block draws at the
			// already lowered height.
			if (glowHeightA > 140) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						305 + 10, glowHeightA, 63, 126,
						(glowHeightA - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightA -= glowStep;
			}
			if (glowHeightA > 140) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						305 + 20, glowHeightA, 63, 126,
						(glowHeightA - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightA -= glowStep;
			}
			// B has two blocks, at x 350 and 360 with the narrower 43 by 106 size, so it drops by
			// up to 20 per frame.
			if (glowHeightB > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						335 + 15, glowHeightB, 43, 106,
						(glowHeightB - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightB -= glowStep;
			}
			if (glowHeightB > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						335 + 25, glowHeightB, 43, 106,
						(glowHeightB - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightB -= glowStep;
			}
			if (glowHeightC > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						335 + 35, glowHeightC, 63, 126,
						(glowHeightC - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightC -= glowStep;
			}
			// C through G each have one block, so each drops 10 per frame. D, for example, starts
			// at 325 from resetGlowAnimation and needs 20 frames to reach 125.
			if (glowHeightD > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						305 + 115, glowHeightD, 63, 126,
						(glowHeightD - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightD -= glowStep;
			}
			if (glowHeightE > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						305 + 215, glowHeightE, 63, 126,
						(glowHeightE - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightE -= glowStep;
			}
			if (glowHeightF > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						325 + 225, glowHeightF, 63, 126,
						(glowHeightF - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightF -= glowStep;
			}
			if (glowHeightG > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						305 + 265, glowHeightG, 53, 116,
						(glowHeightG - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightG -= glowStep;
			}
			// H has three blocks at x 600, 610 and 620, like A, but stops at 125.
			if (glowHeightH > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						600, glowHeightH, 43, 106,
						(glowHeightH - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightH -= glowStep;
			}
			if (glowHeightH > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						610, glowHeightH, 43, 106,
						(glowHeightH - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightH -= glowStep;
			}
			if (glowHeightH > 125) {
				ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg",
						620, glowHeightH, 43, 106,
						(glowHeightH - 125) * 10 / 220, true, RGBColor.WHITE);
				glowHeightH -= glowStep;
			}
		}

		// Spin the car model
		if (carModelSpinning) {
			// carModelSpinning is inherited and is set by resetGlowAnimation. While it is true,
			// the turntable is made visible and spun by 0.025 on every frame.
			CarModels.getInstance().getTurntableNode()
					.setVisibility(true);
			CarModels.getInstance().getTurntableNode()
					.spin(0.025f, 1);
		}

		// Blink timer for the energy bar highlight
		if (++animTimer >= 50) {
			animTimer = 0;
		}

		// Back button
		if (backPressed) {
			// The suffix that marks the pressed sprite differs between buttons: for the back
			// button 0 is pressed, while for the driver button 1 is pressed.
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui0.png", backButtonX,
					backButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui1.png", backButtonX,
					backButtonY);
		}

		// Driver button
		if (driverPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-cheshou1.png", driverButtonX,
					driverButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-cheshou0.png", driverButtonX,
					driverButtonY);
		}

		// Grand prix button
		if (dajiangPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-dajiangsai1.png",
					dajiangButtonX, dajiangButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-dajiangsai0.png",
					dajiangButtonX, dajiangButtonY);
		}

		// Duo-bao button
		if (duoBaoPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-duobao0.png",
					duoBaoButtonX, duoBaoButtonY);
			// The red dot is drawn in both the pressed and unpressed states, so it depends only on
			// GameData.duobaoDotShown.
			if (GameData.duobaoDotShown) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-hongdian.png",
						duoBaoButtonX + 100, duoBaoButtonY + 2, 12, 12);
			}
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-duobao1.png",
					duoBaoButtonX, duoBaoButtonY);
			if (GameData.duobaoDotShown) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-hongdian.png",
						duoBaoButtonX + 100, duoBaoButtonY + 2, 12, 12);
			}
		}

		// Quest button (任务)
		if (questPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-renwu1.png",
					questButtonX, questButtonY);
			// As with duo-bao, the red dot depends only on GameData.taskDotShown, not on the press
			// state.
			if (GameData.taskDotShown) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-hongdian.png",
						questButtonX + 100, questButtonY + 2, 12, 12);
			}
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-renwu0.png",
					questButtonX, questButtonY);
			if (GameData.taskDotShown) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-hongdian.png",
						questButtonX + 100, questButtonY + 2, 12, 12);
			}
		}

		// Challenge button (挑战)
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-tiaozhan4.png",
				challengeButtonX + 35, challengeButtonY);
		// The tiaozhan4 layer is drawn 35 px to the right before either state sprite, so the
		// button sprite is drawn over it.
		if (challengePressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-tiaozhan0.png",
					challengeButtonX, challengeButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-tiaozhan1.png",
					challengeButtonX, challengeButtonY);
		}

		// Story button (剧情)
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-juqing4.png",
				storyButtonX + 35, storyButtonY);
		if (storyPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-juqing0.png", storyButtonX,
					storyButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-juqing1.png", storyButtonX,
					storyButtonY);
		}

		// Arrow bounce animation for navigation
		if (++bounceTimer > 100) {
			bounceTimer = 0;
		}

		// Left navigation arrows
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-zuojiantou.png",
				leftArrowX - bounceTimer / 5, leftArrowY);
		// Right navigation arrows
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-youjiantou.png",
				rightArrowX + bounceTimer / 5, rightArrowY);

		// Car selection dots
		for (int i = 0; i < 8; i++) {
			// The loop count of 8 matches the 0 to 7 range that the arrow handlers allow for
			// selectedCar.
			if (selectedCar == i) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-dian0.png",
						dotsStartX + dotSpacing * i, dotsY);
			} else {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-dian1.png",
						dotsStartX + dotSpacing * i, dotsY);
			}
		}

		// Hero name plate
		ImageDrawer.drawSprite(frameBuffer, heroNameImages[heroType], 140, 360);

		// Car class badge
		if (carDef.getBrand() == 2) {
			// Brands 2 and 7 are placed at x - 10, y - 23, brand 4 at x + 5, y - 23, and any other
			// brand at x - 10, y - 33. The file name contains the brand number.
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-chebiao"
					+ carDef.getBrand() + ".png", carInfoX - 10,
					carInfoY - 23);
		} else if (carDef.getBrand() == 4) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-chebiao"
					+ carDef.getBrand() + ".png", carInfoX + 5,
					carInfoY - 23);
		} else if (carDef.getBrand() == 7) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-chebiao"
					+ carDef.getBrand() + ".png", carInfoX - 10,
					carInfoY - 23);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-chebiao"
					+ carDef.getBrand() + ".png", carInfoX - 10,
					carInfoY - 33);
		}

		// Stat icons
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-jinjili0.png", carInfoX
				+ 100, carInfoY + 33);
		ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-jinjili2.png", carInfoX
				+ 276, carInfoY + 35);
		// Buy/upgrade button
		if (CarManager.getInstance().getOwnedCar(selectedCar) == null) {
			// An unowned car shows the buy sprite. The diamond price is added only for cars other
			// than 2, 4 and 6, which buyCar sells through PayManager.
			if (buyPressed) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-goumai1.png",
						buyButtonX, buyButtonY);
			} else {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-goumai0.png",
						buyButtonX, buyButtonY);
			}
			int isVipCar = (selectedCar == 2 || selectedCar == 4 || selectedCar == 6) ? 1 : 0;
			if (isVipCar == 0) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-zuanshi.png",
						buyButtonX + 5, buyButtonY + 33, 23, 18);
				String purchaseText = "" + carDef.getPrice();
				TextDrawer.drawText(gl, purchaseText,
						buyButtonX + 35, buyButtonY + 33, 18, -10288895);
			}
		} else {
			// For an owned, maxed car the upgrade-complete sprite replaces the button and no cost
			// is printed. Otherwise the upgrade cost is printed where the price would be.
			if (CarManager.getInstance().getOwnedCar(selectedCar).isMaxed()) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-qianghua2.png",
						buyButtonX - 10, buyButtonY - 30);
			} else {
				if (buyPressed) {
					ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-qianghua1.png",
							buyButtonX, buyButtonY);
				} else {
					ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-qianghua0.png",
							buyButtonX, buyButtonY);
				}
				TextDrawer.drawText(
						gl,
						"" + CarManager.getInstance().getOwnedCar(selectedCar).getUpgradeCost(),
						buyButtonX + 35, buyButtonY + 33, 18,
						-1);
			}
		}

		// Player info overlay
		drawPlayerInfo(gl);

		// VIP button for special locked cars
		if (CarManager.getInstance().getOwnedCar(selectedCar) == null) {
			// This is drawn after drawPlayerInfo, so the tag for cars 2, 4 and 6 (jia0, jia1 and
			// jia2 in that order) lands on top of the buy button.
			int isVipCar = (selectedCar == 2 || selectedCar == 4 || selectedCar == 6) ? 1 : 0;
			if (isVipCar != 0) {
				if (selectedCar == 2) {
					ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-jia0.png",
							buyButtonX, buyButtonY);
				} else if (selectedCar == 4) {
					ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-jia1.png",
							buyButtonX, buyButtonY);
				} else if (selectedCar == 6) {
					ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-jia2.png",
							buyButtonX, buyButtonY);
				}
			}
		}

		// =====================================================
		// Tutorial / guide overlay rendering
		// =====================================================

		// Stage 0: welcome panel with free diamonds
		if (GameData.tutorialStage == 0) {
			// Slide-in/slide-out animation
			if (tutorialDirection == 1) {
				// Slide-in moves tutorialOffsetX from -800 to 0 in steps of 50, then pins it at 0
				// and sets the direction to 0.
				if (tutorialOffsetX < 0) {
					tutorialOffsetX += tutorialSpeed;
				} else {
					tutorialDirection = 0;
					tutorialOffsetX = 0;
				}
			} else if (tutorialDirection == -1) {
				// Slide-out reverses this. Reaching -800 moves tutorialStage to 1, which ends both
				// this stage-0 drawing and the stage-0 touch handling.
				if (tutorialOffsetX > -800) {
					tutorialOffsetX -= tutorialSpeed;
				} else {
					tutorialDirection = 0;
					tutorialOffsetX = -800;
					GameData.tutorialStage += 1; // advance to stage 1
				}
			}

			// Dark overlay
			ImageDrawer
					.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
			// Text panel
			ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png",
					tutorialOffsetX + 167, 57);

			// The texts appear only while the panel rests at 0. During slide-out the offset is
			// lowered before this check, so they vanish on the first frame of the slide.
			if (tutorialOffsetX >= 0) {
				TextDrawer.drawText(gl, "欢迎来到奥特曼竞技世界",
						tutorialOffsetX + 322, 165, 24, -18352);
				TextDrawer.drawText(gl, "首先让我们购买一辆属于自己的专属战车吧!",
						tutorialOffsetX + 323, 200, 17, -1, 14, 22);
				TextDrawer.drawText(gl, "免费领取      钻石",
						tutorialOffsetX + 439, 239, 16, -10496);
				// This 600 is a separate literal from the amount onTouchUp grants on confirm, so
				// changing the reward means changing both.
				TextDrawer.drawText(gl, "600", tutorialOffsetX + 504, 238,
						20, -65536);
			}

			// Confirm button
			if (tutorialConfirmPressed) {
				// The button is drawn at offset + 437, 255, while onTouchDown and onTouchUp test a
				// fixed box of 442 to 563 by 258 to 318. The two line up only when the offset is
				// 0.
				ImageDrawer.drawImage(frameBuffer, "car-yindao-quedin1.png",
						tutorialOffsetX + 437, 255);
			} else {
				ImageDrawer.drawImage(frameBuffer, "car-yindao-quedin0.png",
						tutorialOffsetX + 437, 255);
			}
		}
		// Stage 1: Tutorial sub-steps
		else if (GameData.tutorialStage == 1) {
			// Step 0 covers the screen with black and then redraws the buy button and its price on
			// top, so only that button stands out.
			if (GameData.tutorialStep == 0) {
				// Dark overlay + buy tutorial arrow
				ImageDrawer
						.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);

				// "Buy" button with tutorial overlay
				if (buyPressed) {
					ImageDrawer.drawImage(frameBuffer, "tcar-zhujiemian-goumai1.png",
							buyButtonX, buyButtonY);
				} else {
					ImageDrawer.drawImage(frameBuffer, "tcar-zhujiemian-goumai0.png",
							buyButtonX, buyButtonY);
				}

				ImageDrawer.drawImage(frameBuffer,
						"tcar-zhujiemian-zuanshi.png", buyButtonX + 5,
						buyButtonY + 33, 23, 18);
				ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-zuanshi.png",
						buyButtonX + 5, buyButtonY + 33, 23, 18);
				// The price shown in this step comes from car 0, not from selectedCar.
				String carCost = "" + ((CarInfo) TrackManager.getInstance().getCars()
						.get(0)).getPrice();
				TextDrawer.drawText(gl, carCost, buyButtonX + 35, buyButtonY + 33,
						18, -1);

				// Lock icon and pointer arrow
				ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-suo1.png", 430,
						203, 80, 80, 255, false, null, -200);
				ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-suo0.png", 424,
						200, 90, 90);
				// guideArrowY is inherited. onTouchUp resets it to 260 each time the tutorial step
				// changes.
				ImageDrawer.drawImage(frameBuffer, "car_jiesuan_jixujiantou.png",
						677, guideArrowY, 70, 90);

			} else if (GameData.tutorialStep == 1) {
				// Dark overlay + story tutorial
				ImageDrawer
						.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
				// Step 1 points at the story button instead and redraws only that button above the
				// overlay.
				ImageDrawer.drawImage(frameBuffer, "car_jiesuan_jixujiantou.png",
						687, guideArrowY, 70, 90);

				ImageDrawer.drawImage(frameBuffer, "tcar-zhujiemian-juqing4.png",
						storyButtonX + 35, storyButtonY);
				if (storyPressed) {
					ImageDrawer.drawImage(frameBuffer, "tcar-zhujiemian-juqing0.png",
							storyButtonX, storyButtonY);
				} else {
					ImageDrawer.drawImage(frameBuffer, "tcar-zhujiemian-juqing1.png",
							storyButtonX, storyButtonY);
				}
			}
		}
	}

	/**
	 * Handle touch-down events.
	 */
	public static void onTouchDown(float x, float y) {
		// Stage 0 accepts only the confirm box. Every other button is ignored until the welcome
		// panel is dismissed.
		if (GameData.tutorialStage == 0) {
			// Tutorial confirm button
			if (x > 442.0f && x < 563.0f && y > 258.0f && y < 318.0f) {
				tutorialConfirmPressed = true;
			}
		} else {
			if (GameData.tutorialStage == 1) {
				// Tutorial button presses
				if (GameData.tutorialStep == 0) {
					// The buy box is 80 by 85 from its corner; onTouchUp tests the same box.
					if (x > buyButtonX && x < buyButtonX + 80 && y > buyButtonY
							&& y < buyButtonY + 85) {
						buyPressed = true;
					}
					// In steps 0 and 1 of stage 1, only the highlighted tutorial button can be
					// pressed, and the return skips all normal buttons. From step 2 on, stage 1
					// falls through to normal handling.
					return;
				} else if (GameData.tutorialStep == 1) {
					if (x > storyButtonX && x < storyButtonX + 170
							&& y > storyButtonY && y < storyButtonY + 110) {
						storyPressed = true;
					}
					return;
				}
			}

			// Normal car shop interactions
			markPressed(x, y);

			// These boxes share y 433 to 473 and are separated by x: driver 10 to 120, duo-bao 125
			// to 235, quest 240 to 350 and dajiang 355 to 465.
			if (x > dajiangButtonX && x < dajiangButtonX + 110 && y > dajiangButtonY
					&& y < dajiangButtonY + 40) {
				dajiangPressed = true;
			}
			if (x > duoBaoButtonX && x < duoBaoButtonX + 110 && y > duoBaoButtonY
					&& y < duoBaoButtonY + 40) {
				duoBaoPressed = true;
			}
			if (x > questButtonX && x < questButtonX + 110 && y > questButtonY
					&& y < questButtonY + 40) {
				questPressed = true;
			}
			if (x > challengeButtonX && x < challengeButtonX + 110
					&& y > challengeButtonY && y < challengeButtonY + 110) {
				challengePressed = true;
			}
			if (x > storyButtonX && x < storyButtonX + 170 && y > storyButtonY
					&& y < storyButtonY + 110) {
				storyPressed = true;
			}
			if (x > buyButtonX && x < buyButtonX + 80 && y > buyButtonY
					&& y < buyButtonY + 85) {
				buyPressed = true;
			}
			if (x > driverButtonX && x < driverButtonX + 110 && y > driverButtonY
					&& y < driverButtonY + 40) {
				driverPressed = true;
			}
		}
	}

	/**
	 * Handle touch-up events.
	 */
	public static void onTouchUp(float x, float y) {
		if (GameData.tutorialStage == 0) {
			// Welcome stage
			if (tutorialConfirmPressed) {
				tutorialConfirmPressed = false;
			}
			if (tutorialDirection != -1 && x > 442.0f && x < 563.0f && y > 258.0f && y < 318.0f) {
				// Confirm button: slide out the panel and grant the free diamonds, once: a tap
				// while the panel slides out does nothing
				GameStats.getInstance().completeTutorialStep();
				tutorialDirection = -1;
				// tutorialStep is set to 0 so that stage 1, which starts when the slide-out ends,
				// opens on the buy step.
				GameData.tutorialStep = 0;
				GameStats.getInstance().addDiamonds(600);
			}
		} else {
			if (GameData.tutorialStage == 1) {
				// Tutorial stages
				if (GameData.tutorialStep == 0) {
					// Buy tutorial: check buy button bounds
					if (buyPressed) {
						buyPressed = false;
					}
					// tutorialStep moves on as soon as the release lands in the box, ahead of the
					// buy or upgrade call below.
					if (x > buyButtonX && x < buyButtonX + 80 && y > buyButtonY
							&& y < buyButtonY + 85) {
						guideArrowY = 260; // reset tutorial arrow
						guideArrowX = 260;
						GameData.tutorialStep += 1; // next tutorial step

						// If the selected car is already owned, this step upgrades it, with the
						// same success handling as the normal upgrade path.
						if (CarManager.getInstance().getOwnedCar(selectedCar) != null) {
							// Car owned — try to upgrade it
							if (CarManager.getInstance().getOwnedCar(selectedCar).isMaxed()) {
								return;
							}
							// A result of 1 from upgradeCar is treated as success. Any other
							// result falls through to the return at the end of step 0.
							int levelCheckResult = GameStats.getInstance().upgradeCar(selectedCar);
							if (levelCheckResult == 1) {
								// Upgrade succeeded: play the update sound
								MusicPlayer.playSoundWithDelay(
										SoundManager.SOUND_UPDATE, Long.valueOf(0L));
								EventKeys.postMessage("2",
										"b_car" + selectedCar + "update", "", "0");
								resetGlowAnimation();
								return;
							}
						} else {
							// Car not owned — buy it
							buyCar(selectedCar);
							return;
						}
					}
					return;
				} else if (GameData.tutorialStep == 1) {
					// Story tutorial: check story button bounds
					if (storyPressed) {
						storyPressed = false;
					}
					if (x > storyButtonX && x < storyButtonX + 170
							&& y > storyButtonY && y < storyButtonY + 110) {
						// After step 1 the tutorial is at step 2, so later touches in stage 1 fall
						// through to the normal handling below.
						GameData.tutorialStep += 1; // advance
						guideArrowY = 260;
						guideArrowX = 260;
						RaceScene2.setGameMode(RaceScene2.modeFree);
						// Go to race screen
						switchScreen(11);
					}
					return;
				}
			}

			// Normal car shop release handling

			// Top bar slots
			if (y > 2 && y < 42) {
				// These ranges cover the coin slot, the diamond slot and the mall button.
				// backScreen is set first, and then handleRelease switches to screen 1.
				if (x > 223 && x < 403) {
					ShopScreen.backScreen = 6;
				} else if (x > 400 && x < 580) {
					ShopScreen.backScreen = 6;
				} else if (x > 578 && x < 708) {
					ShopScreen.backScreen = 6;
				}
			}

			// Runs the slot and mall actions, which may switch to screen 1. The checks below still
			// run during the same release.
			handleRelease(x, y);

			// Avatar (top-left)
			if (x < 82 && y < 62) {
				// Screen 16 is given 6 as its return screen before the switch.
				ProfileScreen.returnScreen = 6;
				Analytics.getInstance(MainActivity.sharedContext);
				Analytics.trackEvent(MainActivity.appContext,
						AppConstants.EVENT_AVATAR);
				switchScreen(16);
			}

			// Grand prix button: not available yet
			if (x > dajiangButtonX && x < dajiangButtonX + 110 && y > dajiangButtonY
					&& y < dajiangButtonY + 40) {
				Toast.makeText(MainActivity.appContext, "暂未开启！敬请期待。。。。", Toast.LENGTH_SHORT)
						.show();
			}
			dajiangPressed = false;

			// Car display area
			if (x > 288 && x < 710 && y > 168 && y < 358) {
				// The car area x 288 to 710, y 168 to 358 includes the lock icon drawn at 424 to
				// 514, so tapping a locked car also opens screen 23.
				CarDetailScreen.enteredFromShop = true;
				switchScreen(23);
			}

			// Duo-bao button
			if (x > duoBaoButtonX && x < duoBaoButtonX + 110 && y > duoBaoButtonY
					&& y < duoBaoButtonY + 40) {
				duoBaoPressed = false;
				switchScreen(19);
			} else {
				duoBaoPressed = false;
			}

			// Quest button
			if (x > questButtonX && x < questButtonX + 110 && y > questButtonY
					&& y < questButtonY + 40) {
				questPressed = false;
				switchScreen(21);
			} else {
				questPressed = false;
			}

			// Driver button (车手)
			if (driverPressed) {
				driverPressed = false;
			}
			if (x > driverButtonX && x < driverButtonX + 110 && y > driverButtonY
					&& y < driverButtonY + 40) {
				HeroSelectScreen.defaultPage = 6;
				Analytics.getInstance(MainActivity.sharedContext);
				Analytics.trackEvent(MainActivity.appContext,
						AppConstants.EVENT_DRIVER);
				switchScreen(22);
			}

			// Challenge button
			if (x > challengeButtonX && x < challengeButtonX + 110
					&& y > challengeButtonY && y < challengeButtonY + 110) {
				challengePressed = false;
				// Challenge and story both require the selected car to be owned; for an unowned
				// car they only show a toast.
				if (CarManager.getInstance().getOwnedCar(selectedCar) != null) {
					switchScreen(13);
					RaceScene2.setGameMode(RaceScene2.modeBoss);
					GameStats.getInstance().startChallenge();
				} else {
					Toast.makeText(MainActivity.appContext, "请选择您拥有的车辆哦", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				challengePressed = false;
			}

			// Story button
			if (x > storyButtonX && x < storyButtonX + 170 && y > storyButtonY
					&& y < storyButtonY + 110) {
				if (CarManager.getInstance().getOwnedCar(selectedCar) != null) {
					RaceScene2.setGameMode(RaceScene2.modeFree);
					switchScreen(11);
				} else {
					Toast.makeText(MainActivity.appContext, "请选择您拥有的车辆哦", Toast.LENGTH_SHORT)
							.show();
				}
				storyPressed = false;
			} else {
				storyPressed = false;
			}

			// Buy / upgrade button
			if (x > buyButtonX && x < buyButtonX + 80 && y > buyButtonY
					&& y < buyButtonY + 85) {
				Analytics.getInstance(MainActivity.sharedContext);
				Analytics.trackEvent(MainActivity.appContext,
						AppConstants.EVENT_BUY);

				if (CarManager.getInstance().getOwnedCar(selectedCar) != null) {
					// Fully upgraded cars cannot be upgraded further
					if (!CarManager.getInstance().getOwnedCar(selectedCar)
							.isMaxed()) {
						// Check if player has enough diamonds to upgrade
						boolean hasEnough = BaseScreen
								.checkCost(CarManager.getInstance().getOwnedCar(selectedCar)
										.getUpgradeCost()) == 0;
						// checkCost returning 0 means the upgrade is affordable. Otherwise the
						// recharge page opens with return screen 6, tab 1 and pendingDialog 28.
						if (hasEnough) {
							// Check if car level can be increased
							int checkResult = GameStats.getInstance().upgradeCar(selectedCar);
							// The sound, event message and glow run only when upgradeCar reports
							// 1.
							if (checkResult == 1) {
								MusicPlayer.playSoundWithDelay(
										SoundManager.SOUND_UPDATE, Long.valueOf(0L));
								// The message key contains the car index; car 3, for example,
								// gives b_car3update.
								EventKeys.postMessage("2",
										"b_car" + selectedCar + "update", "", "0");
								resetGlowAnimation();
							}
						} else {
							// Not enough diamonds — open the recharge page
							BaseScreen.returnScreen = 6;
							rechargeTab = 1;
							pendingDialog = 28;
							switchScreen(18);
						}
					}
				} else {
					// Car not owned — buy it
					buyCar(selectedCar);
				}
				buyPressed = false;
			} else {
				buyPressed = false;
			}

			// Left arrow — previous car, at most one switch per 700 ms
			if (x > leftArrowX && x < leftArrowX + 50 && y > leftArrowY
					&& y < leftArrowY + 70 && selectedCar != 0
					&& System.currentTimeMillis() - lastSwitchTime > 700L) {
				// lastSwitchTime is inherited and shared by both arrows, so a left tap also holds
				// off a right tap for 700 ms.
				lastSwitchTime = System.currentTimeMillis();
				// The prefix decrement passes the new index to showCar: from car 3 the left arrow
				// shows car 2. The selectedCar != 0 test keeps the index at 0 or above.
				showCar(--selectedCar);
				// Check if player owns this car
				if (CarManager.getInstance().getOwnedCar(selectedCar) != null) {
					// Only an owned car becomes the current car and is saved. An unowned car stays
					// selected for display while CarManager keeps the previous current car.
					CarManager.getInstance().setCurrentCar(selectedCar);
					GameStats.getInstance().saveSelection();
				}
			}

			// Right arrow — next car, at most one switch per 700 ms
			if (x > rightArrowX && x < rightArrowX + 50 && y > rightArrowY
					&& y < rightArrowY + 70 && selectedCar < 7
					&& System.currentTimeMillis() - lastSwitchTime > 700L) {
				lastSwitchTime = System.currentTimeMillis();
				// The selectedCar < 7 test caps the index at 7, matching the eight dots drawn in
				// drawScreen.
				showCar(++selectedCar);
				// Check if player owns this car
				if (CarManager.getInstance().getOwnedCar(selectedCar) != null) {
					CarManager.getInstance().setCurrentCar(selectedCar);
					GameStats.getInstance().saveSelection();
				}
			}

			// Hero portrait area
			if (x > 10 && x < 200 && y > 90 && y < 410) {
				// Opens the same screen 22 as the driver button, whose back returns here.
				HeroSelectScreen.defaultPage = 6;
				switchScreen(22);
			}

			// Back button
			if (x > backButtonX && x < backButtonX + 90 && y > backButtonY
					&& y < backButtonY + 53) {
				backPressed = false;
				// Screen 2 is where the back button of this screen leads.
				switchScreen(2);
			} else {
				backPressed = false;
			}
		}
	}
}
