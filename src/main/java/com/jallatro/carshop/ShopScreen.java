/*
 * Draws a two-tab shop screen and handles its touches. One tab lists paid recharge products and
 * the other exchanges diamonds for gold; the inherited exchangeTab flag picks which tab draw
 * renders and which hit boxes onTouchUp tests. onTouchDown only sets a pressed flag so draw can
 * show a held sprite; every action fires in onTouchUp, which clears those flags first. All
 * positions are offsets from originX/originY. Payments go through a PayManager.instance that is
 * created on first use, and CarShopScreen sees each touch and draws the player info.
 */
package com.jallatro.carshop;

import com.jallatro.flow.PayManager;
import com.jallatro.flow.ProductTable;
import com.core.GameStats;
import com.core.AccountManager;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.EventKeys;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

public final class ShopScreen extends BaseScreen {
	/**
	 * Set by onTouchDown over the exchange tab button and cleared by onTouchUp; draw chooses the
	 * tab sprites from exchangeTab, not from this flag.
	 */
	private static boolean exchangePressed;
	private static boolean rechargePressed;
	/**
	 * Screen id handed to switchScreen when the back button is released; it is public and static,
	 * so any code can set the return target before opening the shop, and it defaults to 0.
	 */
	public static int backScreen;
	private static boolean buyPressed;
	/**
	 * originX/originY form the top-left anchor of the layout; the tab buttons sit above it at
	 * originY - 41, and the product grid and buy button sit below it.
	 */
	private static int originX;
	private static int originY;

	/**
	 * Every member is static, so the constructor only satisfies BaseScreen's constructor, passing
	 * null for both arguments.
	 */
	protected ShopScreen() {
		super(null, null);
	}

	static {
		ShopScreen.backScreen = 0;
		ShopScreen.originX = 9;
		ShopScreen.originY = 115;
		ShopScreen.exchangePressed = false;
		ShopScreen.rechargePressed = false;
		ShopScreen.buyPressed = false;
	}

	/**
	 * CarShopScreen.markPressed gets the point first, then at most one pressed flag is set, tested
	 * in the order back, buy, recharge tab, exchange tab. With origin (9,115) the buy box is x
	 * 586..737, y 405..456; the bounds are strict, so a touch exactly on an edge sets nothing.
	 */
	public static void onTouchDown(final float f, final float f2) {
		CarShopScreen.markPressed(f, f2);
		if (f > backButtonX && f < backButtonX + 90 && f2 > backButtonY && f2 < backButtonY + 53) {
			backPressed = true;
		} else if (f > ShopScreen.originX + 577 && f < ShopScreen.originX + 728 && f2 > ShopScreen.originY + 290 && f2 < ShopScreen.originY + 341) {
			ShopScreen.buyPressed = true;
		} else if (f > ShopScreen.originX + 1 && f < ShopScreen.originX + 210 && f2 > ShopScreen.originY - 41 && f2 < ShopScreen.originY + 1) {
			ShopScreen.rechargePressed = true;
		} else if (f > ShopScreen.originX + 214 && f < ShopScreen.originX + 623 && f2 > ShopScreen.originY - 41 && f2 < ShopScreen.originY + 1) {
			ShopScreen.exchangePressed = true;
		}
	}

	/**
	 * Images are drawn in order, so later ones overlay earlier ones: background, exchange items,
	 * month-card image and day count, tab buttons with the recharge grid, player info, back
	 * button, buy button.
	 */
	public static void draw(final GL10 gl10) {
		ImageDrawer.drawImage(frameBuffer, "car4_duobao_bg.png", ShopScreen.originX, ShopScreen.originY);
		// Four exchange packs drawn in a row at y = originY + 50; their x offsets line up with the
		// four 140-wide touch columns in onTouchUp.
		if (exchangeTab) {
			ImageDrawer.drawImage(frameBuffer, "car-shangcheng-duihuan2.png", ShopScreen.originX + 5, ShopScreen.originY + 50);
			ImageDrawer.drawImage(frameBuffer, "car-shangcheng-duihuan3.png", ShopScreen.originX + 132, ShopScreen.originY + 50);
			ImageDrawer.drawImage(frameBuffer, "car-shangcheng-duihuan1.png", ShopScreen.originX + 261, ShopScreen.originY + 50);
			ImageDrawer.drawImage(frameBuffer, "car-shangcheng-duihuan0.png", ShopScreen.originX + 389, ShopScreen.originY + 50);
		}
		ImageDrawer.drawImage(frameBuffer, "car-shangcheng-yueka19.png", ShopScreen.originX + 526, ShopScreen.originY + 3);
		// two-digit values are shifted left to stay aligned
		if (GameStats.getInstance().getMonthCardDays() >= 10) {
			// Every value of 10 or more, three digits included, uses x = originX + 683; single
			// digits use + 689.
			TextDrawer.drawText(gl10, "" + GameStats.getInstance().getMonthCardDays(), ShopScreen.originX + 683, ShopScreen.originY + 266, 22, -1);
		} else {
			TextDrawer.drawText(gl10, "" + GameStats.getInstance().getMonthCardDays(), ShopScreen.originX + 689, ShopScreen.originY + 266, 22, -1);
		}
		// The selected tab shows its "pass" sprite and the other tab shows "nomal", so on the
		// exchange tab the duihuan button is the highlighted one.
		if (exchangeTab) {
			ImageDrawer.drawSprite(frameBuffer, "car4_shangcheng_button_chongzhi_nomal.png", ShopScreen.originX + 1, ShopScreen.originY - 41);
			ImageDrawer.drawSprite(frameBuffer, "car4_shangcheng_button_duihuan_pass.png", ShopScreen.originX + 214, ShopScreen.originY - 41);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car4_shangcheng_button_chongzhi_pass.png", ShopScreen.originX + 1, ShopScreen.originY - 41);
			ImageDrawer.drawSprite(frameBuffer, "car4_shangcheng_button_duihuan_nomal.png", ShopScreen.originX + 214, ShopScreen.originY - 41);
			// With MainActivity.initialized the recharge tab shows eight product tiles in two rows
			// of four; otherwise it shows six tiles in two rows of three, spaced wider. onTouchUp
			// uses the same two layouts.
			if (MainActivity.initialized) {
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi6.png", ShopScreen.originX + 29, ShopScreen.originY + 12);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-tehui.png", ShopScreen.originX + 24 + 12, ShopScreen.originY + 48);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi1.png", ShopScreen.originX + 152, ShopScreen.originY + 14);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi2.png", ShopScreen.originX + 270, ShopScreen.originY + 12);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi3.png", ShopScreen.originX + 391, ShopScreen.originY + 12);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi4.png", ShopScreen.originX + 31, ShopScreen.originY + 5 + 178);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-tehui.png", ShopScreen.originX + 39, ShopScreen.originY + 41 + 177);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi0.png", ShopScreen.originX + 150, ShopScreen.originY + 7 + 175);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi5.png", ShopScreen.originX + 270, ShopScreen.originY + 7 + 175);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-juhui.png", ShopScreen.originX + 278, ShopScreen.originY + 41 + 177);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi7.png", ShopScreen.originX + 391, ShopScreen.originY + 182);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-juhui.png", ShopScreen.originX + 399, ShopScreen.originY + 41 + 177);
				// When purchase 5 exists and a discount is active, only three multiplier badges
				// are drawn. Otherwise a non-VIP player gets an x2 badge on all eight tiles, and a
				// VIP gets none.
				if (GameStats.getInstance().getPurchase(5) != null && GameStats.getInstance().isDiscountActive()) {
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x4.png", ShopScreen.originX + 116, ShopScreen.originY + 110);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 478, ShopScreen.originY + 110);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x3.png", ShopScreen.originX + 118, ShopScreen.originY + 281);
				} else if (!GameStats.getInstance().isVip()) {
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 116, ShopScreen.originY + 110);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 239, ShopScreen.originY + 112);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 357, ShopScreen.originY + 109);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 478, ShopScreen.originY + 110);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 118, ShopScreen.originY + 281);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 237, ShopScreen.originY + 280);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 357, ShopScreen.originY + 280);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 478, ShopScreen.originY + 280);
				}
			} else {
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi6.png", ShopScreen.originX + 49, ShopScreen.originY + 5);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-tehui.png", ShopScreen.originX + 24 + 12 + 20, ShopScreen.originY + 41);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi1.png", ShopScreen.originX + 212, ShopScreen.originY + 7);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi2.png", ShopScreen.originX + 365, ShopScreen.originY + 5);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi4.png", ShopScreen.originX + 49, ShopScreen.originY + 5 + 171);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-tehui.png", ShopScreen.originX + 56, ShopScreen.originY + 41 + 170);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi0.png", ShopScreen.originX + 212, ShopScreen.originY + 7 + 168);
				ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-chongzhi3.png", ShopScreen.originX + 365, ShopScreen.originY + 5 + 171);
				// The same badge rule as the eight-tile layout, with positions moved for the
				// six-tile grid.
				if (GameStats.getInstance().getPurchase(5) != null && GameStats.getInstance().isDiscountActive()) {
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x4.png", ShopScreen.originX + 136, ShopScreen.originY + 105);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 452, ShopScreen.originY + 276);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x3.png", ShopScreen.originX + 136, ShopScreen.originY + 276);
				} else if (!GameStats.getInstance().isVip()) {
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 136, ShopScreen.originY + 105);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 299, ShopScreen.originY + 106);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 452, ShopScreen.originY + 107);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 136, ShopScreen.originY + 276);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 299, ShopScreen.originY + 275);
					ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-x2.png", ShopScreen.originX + 452, ShopScreen.originY + 275);
				}
			}
		}
		// Player info is drawn after the product grid, so it covers any overlap with it.
		CarShopScreen.drawPlayerInfo(gl10);
		if (backPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui0.png", backButtonX, backButtonY);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui1.png", backButtonX, backButtonY);
		}
		if (ShopScreen.buyPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-goumai1.png", ShopScreen.originX + 577, ShopScreen.originY + 290);
		} else {
			ImageDrawer.drawSprite(frameBuffer, "car-shangcheng-goumai0.png", ShopScreen.originX + 577, ShopScreen.originY + 290);
		}
	}

	/** Starts the payment of recharge product index (ProductTable's tables). */
	public static void startRecharge(int index) {
		// PayManager.instance is created on first use here and in onTouchUp; every payment path
		// performs this null check before calling it.
		if (PayManager.instance == null) {
			PayManager.instance = new PayManager();
		}
		// index must be valid for both nameTable and channelTable; a value out of range throws
		// ArrayIndexOutOfBoundsException before any payment starts.
		PayManager.instance.pay(ProductTable.nameTable[index], index, ProductTable.channelTable[index]);
	}

	/**
	 * Every pressed flag is cleared first so the next draw shows released sprites. The release is
	 * then tested against the content of the current tab and afterwards, as a separate chain,
	 * against the navigation buttons, so where the press started plays no part.
	 */
	public static void onTouchUp(final float f, final float f2) {
		if (backPressed) {
			backPressed = false;
		}
		if (ShopScreen.buyPressed) {
			ShopScreen.buyPressed = false;
		}
		if (ShopScreen.rechargePressed) {
			ShopScreen.rechargePressed = false;
		}
		if (ShopScreen.exchangePressed) {
			ShopScreen.exchangePressed = false;
		}
		if (exchangeTab) {
			// exchange gems for gold, or ask for a recharge when the balance is too low
			if (f2 > ShopScreen.originY + 51 && f2 < ShopScreen.originY + 51 + 270) {
				// The columns are 140 wide but start only about 128 apart, so they overlap and the
				// first match wins. With originX 9 the first column spans x 15..155 and the second
				// 142..282, so x = 150 picks the 10-diamond pack.
				if (f > ShopScreen.originX + 6 && f < ShopScreen.originX + 6 + 140) {
					// The balance is read from AccountManager's account but the gold and diamonds
					// are changed through GameStats. Packs cost 10, 100, 1000 or 3000 diamonds for
					// 5000, 60000, 650000 or 2100000 gold.
					if (AccountManager.getInstance().getAccount().getDiamonds() >= 10) {
						MusicPlayer.playSoundWithDelay(SoundManager.SOUND_SHOP_BUY, 0L);
						showRewardAnimation(ShopScreen.originX + 55, ShopScreen.originY + 150, 10, 5);
						EventKeys.postMessage("2", EventKeys.shopc10, "", "0");
						GameStats.getInstance().addGold(5000);
						GameStats.getInstance().addDiamonds(-10);
					} else {
						if (PayManager.instance == null) {
							PayManager.instance = new PayManager();
						}
						// promptRecharge receives the price of the tapped pack, not the shortfall.
						PayManager.instance.promptRecharge(10);
					}
				} else if (f > ShopScreen.originX + 133 && f < ShopScreen.originX + 133 + 140) {
					if (AccountManager.getInstance().getAccount().getDiamonds() >= 100) {
						showRewardAnimation(ShopScreen.originX + 182, ShopScreen.originY + 150, 8, 3);
						EventKeys.postMessage("2", EventKeys.shopc100, "", "0");
						MusicPlayer.playSoundWithDelay(SoundManager.SOUND_SHOP_BUY, 0L);
						GameStats.getInstance().addGold(60000);
						GameStats.getInstance().addDiamonds(-100);
					} else {
						if (PayManager.instance == null) {
							PayManager.instance = new PayManager();
						}
						PayManager.instance.promptRecharge(100);
					}
				} else if (f > ShopScreen.originX + 262 && f < ShopScreen.originX + 262 + 140) {
					if (AccountManager.getInstance().getAccount().getDiamonds() >= 1000) {
						MusicPlayer.playSoundWithDelay(SoundManager.SOUND_SHOP_BUY, 0L);
						showRewardAnimation(ShopScreen.originX + 311, ShopScreen.originY + 150, 8, 3);
						EventKeys.postMessage("2", EventKeys.shopc1000, "", "0");
						GameStats.getInstance().addGold(650000);
						GameStats.getInstance().addDiamonds(-1000);
					} else {
						if (PayManager.instance == null) {
							PayManager.instance = new PayManager();
						}
						PayManager.instance.promptRecharge(1000);
					}
				} else if (f > ShopScreen.originX + 390 && f < ShopScreen.originX + 390 + 140) {
					if (AccountManager.getInstance().getAccount().getDiamonds() >= 3000) {
						MusicPlayer.playSoundWithDelay(SoundManager.SOUND_SHOP_BUY, 0L);
						showRewardAnimation(ShopScreen.originX + 439, ShopScreen.originY + 150, 8, 4);
						EventKeys.postMessage("2", EventKeys.shopc3000, "", "0");
						GameStats.getInstance().addGold(2100000);
						GameStats.getInstance().addDiamonds(-3000);
					} else {
						if (PayManager.instance == null) {
							PayManager.instance = new PayManager();
						}
						PayManager.instance.promptRecharge(3000);
					}
				}
			}
		} else if (MainActivity.initialized) {
			// Eight-tile layout: top row (y 5..180 from origin) maps left to right to products 5,
			// 1, 2, 3, and the bottom row (y 182..357) maps to 4, 0, 6, 7. Columns are 110 wide.
			if (f2 > ShopScreen.originY + 5 && f2 < ShopScreen.originY + 180) {
				if (f > ShopScreen.originX + 36 && f < ShopScreen.originX + 36 + 110) {
					startRecharge(5);
				} else if (f > ShopScreen.originX + 152 && f < ShopScreen.originX + 152 + 110) {
					startRecharge(1);
				} else if (f > ShopScreen.originX + 270 && f < ShopScreen.originX + 270 + 110) {
					startRecharge(2);
				} else if (f > ShopScreen.originX + 391 && f < ShopScreen.originX + 391 + 110) {
					startRecharge(3);
				}
			} else if (f2 > ShopScreen.originY + 182 && f2 < ShopScreen.originY + 182 + 175) {
				if (f > ShopScreen.originX + 31 && f < ShopScreen.originX + 31 + 110) {
					startRecharge(4);
				} else if (f > ShopScreen.originX + 150 && f < ShopScreen.originX + 150 + 110) {
					startRecharge(0);
				} else if (f > ShopScreen.originX + 270 && f < ShopScreen.originX + 270 + 110) {
					startRecharge(6);
				} else if (f > ShopScreen.originX + 391 && f < ShopScreen.originX + 391 + 110) {
					startRecharge(7);
				}
			}
		} else if (f2 > ShopScreen.originY + 5 && f2 < ShopScreen.originY + 180) {
			if (f > ShopScreen.originX + 49 && f < ShopScreen.originX + 49 + 110) {
				startRecharge(5);
			} else if (f > ShopScreen.originX + 212 && f < ShopScreen.originX + 212 + 110) {
				startRecharge(1);
			} else if (f > ShopScreen.originX + 365 && f < ShopScreen.originX + 365 + 110) {
				startRecharge(2);
			}
		} else if (f2 > ShopScreen.originY + 175 && f2 < ShopScreen.originY + 175 + 175) {
			if (f > ShopScreen.originX + 49 && f < ShopScreen.originX + 49 + 110) {
				startRecharge(4);
			} else if (f > ShopScreen.originX + 212 && f < ShopScreen.originX + 212 + 110) {
				startRecharge(0);
			} else if (f > ShopScreen.originX + 365 && f < ShopScreen.originX + 365 + 110) {
				startRecharge(3);
			}
		}
		// Back takes priority and leaves for backScreen. On release the exchange tab box is x
		// 214..423 from origin, narrower than the 214..623 box that onTouchDown highlights.
		if (f > backButtonX && f < backButtonX + 90 && f2 > backButtonY && f2 < backButtonY + 53) {
			switchScreen(ShopScreen.backScreen);
		} else if (f > ShopScreen.originX + 214 && f < ShopScreen.originX + 423 && f2 > ShopScreen.originY - 41 && f2 < ShopScreen.originY + 1) {
			exchangeTab = true;
		} else if (f > ShopScreen.originX + 1 && f < ShopScreen.originX + 210 && f2 > ShopScreen.originY - 41 && f2 < ShopScreen.originY + 1) {
			exchangeTab = false;
		} else if (f > ShopScreen.originX + 577 && f < ShopScreen.originX + 728 && f2 > ShopScreen.originY + 290 && f2 < ShopScreen.originY + 341) {
			if (PayManager.instance == null) {
				PayManager.instance = new PayManager();
			}
			// The buy button pays fixed product 14 with an empty name, on either tab.
			PayManager.instance.pay("", 14, ProductTable.channelTable[14]);
		}
		// CarShopScreen.handleRelease receives every release last, after this screen's own
		// handling, even if a screen switch was just requested.
		CarShopScreen.handleRelease(f, f2);
	}
}
