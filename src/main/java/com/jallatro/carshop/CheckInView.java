/*
 * Draws and drives a seven-day check-in popup: a calendar page, a claim animation, and a result
 * page listing what was granted. Touch-down inside the active button's rectangle only marks it
 * pressed. Touch-up inside the same rectangle either starts the claim, fetching rewards from
 * GameStats.checkIn() and setting shakeOffset to 200, or, on the result page, switches to screen
 * 2. drawPage, called each frame, shrinks shakeOffset while enlarging today's check mark, and when
 * it reaches zero turns animating off and resultShown on. The result page then fades in and
 * animates two glow rings, and all state is static, so it persists between visits.
 */
package com.jallatro.carshop;

import com.core.GameStats;
import com.game.model.reward.ItemReward;
import com.threed.jpct.RGBColor;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds no instance state: every field and handler is static, and animating, currentDay, rewards,
 * frameBuffer and switchScreen are not declared here but inherited from BaseScreen or above.
 */
public final class CheckInView extends BaseScreen
{
	/**
	 * Nearly every hit rectangle and drawn position is an offset from baseX and baseY; the
	 * exceptions are the full-screen black background and the glow rings at fixed 304,138.
	 */
	private static int baseX = 100;                  //背景图片在屏幕上的X坐标
	private static int baseY = 50;                   //背景图片在屏幕上的Y坐标
	/**
	 * Set by onTouchDown inside the current page's button and cleared by the next onTouchUp that
	 * is not ignored; drawPage uses it to pick the pressed look of the claim or confirm button.
	 */
	private static boolean rewardPressed = false;      //当按钮被按下时为true
	/**
	 * onTouchUp sets this to 200 and drawPage subtracts 4 each time it visits today's cell.
	 * Today's check mark is drawn at 70+shakeOffset by 71+shakeOffset, moved up and left by half
	 * the offset so it stays centred. At 200 the mark is 270x271, placed 100 px up and left of its
	 * rest spot.
	 */
	private static int shakeOffset = 0;              //震动偏移量
	/**
	 * While true, drawPage skips the calendar and shows only the reward list, and onTouchUp
	 * watches the confirm rectangle instead of the claim rectangle.
	 */
	private static boolean resultShown = false;        //为true的时候显示结果页面
    /**
     * Indexed by calendar slot 0..6 (realDay); slots 3 and 5 are drawn further left than their
     * neighbours, and slot 6 is stretched to 98x64.
     */
    private static String[] rewardIcons = {"car4_qiandao_tubiao_libao1.png",
    	"car4_qiandao_tubiao_libao2.png",
    	"car-shangjinzhunbei-jiangli1.png",
    	"car4_shangcheng_zuanshi_jinbi2.png",
    	"car-shangjinzhunbei-jiangli1.png",
    	"car4_shangcheng_zuanshi_jinbi2.png",
    	"[feiq]car4_qiandao_tubiao_che1.png"};   //每日的签到奖励图片名称
    /**
     * On the result page, a reward's getType() or getIconIndex() indexes this array, so both must
     * stay within 0..5 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static String[] exchangeIcons = {"car4_daojugoumai_tubiao_11.png",
    	"car4_daojugoumai_tubiao_21.png",
    	"car4_daojugoumai_tubiao_51.png",
    	"car4_shangcheng_tubiao_jinbi2.png",
    	"car4_shangcheng_zuanshi_jinbi2.png",
    	"[feiq]car4_qiandao_tubiao_che1.png"};   //奖励物品的图片名称
    /**
     * Both grow by 0.01 per frame and wrap to 0.2 at 1.8. Because they start 0.8 apart they stay
     * out of phase, pulsing alternately over a 160-frame cycle; they are never reset, so they
     * resume where they left off.
     */
    static float  glowScale1 = 1.0F, glowScale2 = 0.2F;   //两个光环的缩放比例
    /**
     * Reset to 0 when a claim starts, then raised by 0.1 per frame on the result page, so full
     * opacity takes about ten frames; the amounts, glow rings and confirm label wait until it
     * reaches 1.
     */
    static float fadeAlpha = 0;           //渐显的Alpha值

	public static void onTouchDown(float motionX, float motionY)
	{
		// While the claim animation runs, presses are ignored, so neither button shows as pressed.
		if (!animating)
		{
			if (!resultShown)
			{
				// Claim button: strictly between baseX+240..370 and baseY+343..395, which is
				// 340..470 by 393..445 at the default origin; this must match the rectangle in
				// onTouchUp.
				if (motionX > (baseX + 240) && motionX < (baseX + 370)
					&& motionY > (baseY + 343) && motionY < (baseY + 395))
				{
					rewardPressed = true;
				}
			}
			else
			{
				// Confirm button rectangle, shifted slightly from the claim one; it must match the
				// confirm test in onTouchUp.
				if (motionX > (baseX + 235) && motionX < (baseX + 365)
					&& motionY > (baseY + 349) && motionY < (baseY + 401))
				{
					rewardPressed = true;
				}
			}
		}
	}

	public static void drawPage(GL10 gl)
	{
		//画黑色背景
		ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
		// The clamp writes back to the shared currentDay, so zero or a negative value counts as
		// day one. realDay is the 0-based slot: currentDay 3 gives realDay 2, the third cell.
		if (currentDay <= 0)
		{
			currentDay = 1;
		}
		int realDay = currentDay - 1;
		
		//检测当前页面状态，不显示结果或显示结果
		if (!resultShown)
		{
			//画面板
			ImageDrawer.drawImage(frameBuffer, "car4_qiandao_bg.png", baseX, baseY);
			//画标题
			ImageDrawer.drawImage(frameBuffer, "car4_qiandao_biaoti.png", baseX + 172, baseY + 3);
			
			//每日签到奖励
			for (int i = 0; i <= 6; i ++)
			{
				//画日历上面一排的框和"第xx天"的文字
				if (i < 4)
				{
					// Today's cell gets the pass frame. Top-row cells are 140 px apart starting at
					// baseX+24, so slot 2 sits at baseX+304.
					if (realDay == i)
					{
                        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_kuang_pass.png", baseX + 24 + i * 140, baseY + 53);
					}
					else
					{
                        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_kuang_nomal.png", baseX + 24 + i * 140, baseY + 53);
					}
                    // Label and caption images are numbered from the slot, i+1 for the label and
                    // i+8 for the caption, so slot 0 uses ziti1 and ziti8 and slot 6 uses ziti7
                    // and ziti14.
                    ImageDrawer.drawImage(frameBuffer, ("car4_qiandao_ziti" + (i + 1) + ".png"),
					    baseX + 51 + i * 140, baseY + 49);
                    
                    if (i == 3)
                    {
                    	//第四天的奖励图片位置与其他不同
                        ImageDrawer.drawImage(frameBuffer, rewardIcons[i],
            		            baseX + 43 + i * 140, baseY + 83);
                    }
                    else
                    {
                        ImageDrawer.drawImage(frameBuffer, rewardIcons[i],
            		            baseX + 58 + i * 140, baseY + 83);
                    }
                    // This is the first of two places per frame that shrink shakeOffset for a
                    // top-row day. With the second loop it drops by 8 per frame, reaching 0 from
                    // 200 in 25 frames. Slots 4 to 6, and day eight onward, are decremented only
                    // in the second loop, so they take 50 frames.
                    if (realDay == i)
                    {
                    	if (shakeOffset > 0)
                    	{
                    		shakeOffset -= 4;
                    	}
                    	else
                    	{
                    		// Ending the animation here still draws the rest of the calendar this
                    		// frame. The result block below also runs in the same frame, because
                    		// it tests resultShown again.
                    		if (shakeOffset <= 0 && animating)
                    		{
                    			resultShown = true;
                    			animating = false;
                    		}
                    	}
                    }
					ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti" + (i + 8) + ".png", baseX + 48 + i * 140, baseY + 163);
				}
				else if (i >= 4 && i < 6)
				{
					// The bottom row starts 67 px further right than the top row (baseX+91 versus
					// +24), with cells still 140 px apart.
					if (realDay == i)
					{
                        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_kuang_pass.png", baseX + 91 + (i - 4) * 140, baseY + 194);
					}
					else
					{
                        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_kuang_nomal.png", baseX + 91 + (i - 4) * 140, baseY + 194);
					}
                    ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti" + (i + 1) + ".png",
					    baseX + 119 + (i - 4) * 140, baseY + 190);
                    if (i == 5)
                    {
                        ImageDrawer.drawImage(frameBuffer, rewardIcons[i],
                		    baseX + 110 + (i - 4) * 140, baseY + 224);
                    }
                    else
                    {
                        ImageDrawer.drawImage(frameBuffer, rewardIcons[i],
                		    baseX + 125 + (i - 4) * 140, baseY + 224);
                    }
					ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti" + (i + 8) + ".png", baseX + 123 + (i - 4) * 140, baseY + 304);
				}
				else
				{
					// From the eighth day on, realDay is 7 or more. The last cell then always
					// shows the pass frame, with its own label, caption and a 60x83 icon in place
					// of rewardIcons[6].
					if (realDay >= 7)
					{
                        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_kuang_pass.png", baseX + 91 + 40 + 240, baseY + 194);
					    ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti17.png", baseX + 119 + 40 + 240, baseY + 190);
					    ImageDrawer.drawImage(frameBuffer, "car4_qiandao_tubiao_libao3.png",
					        baseX + 125 + 40 + 240, baseY + 224, 60, 83);
					    ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti16.png", baseX + 123 + 40 + 240, baseY + 304);
					}
					else
					{
						// With realDay exactly 6, the last cell is today's and gets the pass
						// frame, but keeps the regular seventh-day icon.
						if (realDay == 6)
						{
                            ImageDrawer.drawImage(frameBuffer, "car4_qiandao_kuang_pass.png", baseX + 91 + 40 + 240, baseY + 194);
						}
						else
						{
                            ImageDrawer.drawImage(frameBuffer, "car4_qiandao_kuang_nomal.png", baseX + 91 + 40 + 240, baseY + 194);
						}
                        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti7.png",
					        baseX + 119 + 40 + 240, baseY + 190);
					    ImageDrawer.drawImage(frameBuffer, rewardIcons[6],
						    baseX + 125 + 20 + 240, baseY + 224, 98, 64);
						ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti14.png", baseX + 123 + 40 + 240, baseY + 304);
					}
				}
			}
			
			
			//检测赠礼按钮是否被按下
			if (rewardPressed)
			{
				ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_button_lingqu.png",
					baseX + 237, baseY + 341, 0.9F);
			}
			else
			{
				ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_button_lingqu.png",
					baseX + 237, baseY + 341);
			}
			
			
			//画被选中的签到项
			for (int i = 0; i <= 6; i ++)
			{
				if (i < 4)
				{
                    //之前的几项已签到，显示打勾
					if (i < realDay)
					{
					    ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_xuanze.png",
					        baseX + 13 + i * 140, baseY + 67, 70, 71);
					}
					
					// Today's check mark appears only once a claim starts, and its shrinking size
					// comes from shakeOffset; before that, today is marked only by the pass frame.
					if (realDay == i)
					{
                        if (shakeOffset > 0)
                    	{
                    		shakeOffset -= 4;
                    	}
                    	else
                    	{
                    		if (shakeOffset <= 0 && animating)
                    		{
                    			resultShown = true;
                    			animating = false;
                    		}
                    	}
						if (resultShown || animating)   //领取动画中或已显示结果时画今日的打勾
						{
						    ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_xuanze.png", baseX + 13 + i * 140 - shakeOffset / 2,
						        baseY + 67 - shakeOffset / 2, 70 + shakeOffset, 71 + shakeOffset);
						}
					}
				}
				else if (i >= 4 && i < 6)
				{
					// Bottom-row marks sit 11 px left of their frame (baseX+80 versus +91), as the
					// top row's do (+13 versus +24).
					if (i < realDay)
					{
						ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_xuanze.png", baseX + 80 + (i - 4) * 140, baseY + 208, 70, 71);
					}
					
					if (i == realDay)
					{
						if (shakeOffset > 0)
                    	{
                    		shakeOffset -= 4;
                    	}
                    	else
                    	{
                    		if (shakeOffset <= 0 && animating)
                    		{
                    			resultShown = true;
                    			animating = false;
                    		}
                    	}
						if (resultShown || animating)
						{
						    ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_xuanze.png", baseX + 80 + (i - 4) * 140 - shakeOffset / 2,
						        baseY + 208 - shakeOffset / 2, 70 + shakeOffset, 71 + shakeOffset);
						}
					}
				}
				else
				{
					// From day eight on, slots 0..5 are all below realDay and so all checked; slot
					// 6 gets its mark only through this today branch, once a claim has started.
					if (realDay >= 7)
					{
						if (shakeOffset > 0)
                    	{
                    		shakeOffset -= 4;
                    	}
                    	else
                    	{
                    		if (shakeOffset <= 0 && animating)
                    		{
                    			resultShown = true;
                    			animating = false;
                    		}
                    	}
						if (resultShown || animating)
						{
						    ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_xuanze.png", baseX + 80 + 40 + 240 - shakeOffset / 2,
						        baseY + 208 - shakeOffset / 2, 70 + shakeOffset, 71 + shakeOffset);
						}
					}
					else if (realDay == 6)
					{
						if (shakeOffset > 0)
                    	{
                    		shakeOffset -= 4;
                    	}
                    	else
                    	{
                    		if (shakeOffset <= 0 && animating)
                    		{
                    			resultShown = true;
                    			animating = false;
                    		}
                    	}
						if (resultShown || animating)
						{
						    ImageDrawer.drawOverlayImage(frameBuffer, "car4_renwu_xuanze.png", baseX + 80 + 40 + 240 - shakeOffset / 2,
						        baseY + 208 - shakeOffset / 2, 70 + shakeOffset, 71 + shakeOffset);
						}
					}
				}
			}
			
			
		}

        if (resultShown)   //如果需要显示结果
        {
			// The clamp keeps the alpha given to the draw calls at no more than 1 when float steps
			// of 0.1 overshoot.
			if (fadeAlpha < 1.0F)
			{
				fadeAlpha += 0.1F;
				if (fadeAlpha > 1.0F)
				{
					fadeAlpha = 1.0F;
				}
			}
			
			// If GameStats.checkIn() returned null, an empty list takes its place, so none of the
			// size cases below match and no reward is drawn.
			if (rewards == null)
			{
				rewards = new ArrayList<ItemReward>();
			}
			
        	// The rings start only after the fade completes, so their scales do not change during
        	// the fade.
        	if (fadeAlpha >= 1.0F)
        	{
        		//画光环1and2
        		glowScale1 += 0.01F;
        		glowScale2 += 0.01F;
        		if (glowScale1 >= 1.8F)
        		{
        			glowScale1 = 0.2F;
        		}
        		if (glowScale2 >= 1.8F)
        		{
        			glowScale2 = 0.2F;
        		}
                // Both rings use fixed screen coordinates rather than baseX/baseY offsets, so
                // moving the panel does not move them.
                ImageDrawer.drawImage(frameBuffer,
        	        "car4_duobao_guanghuan.png", 304, 138, glowScale1);
                ImageDrawer.drawImage(frameBuffer,
        	        "car4_duobao_guanghuan.png", 304, 138, glowScale2);
        	}
        	//画标题
        	ImageDrawer.drawImage(frameBuffer, "car4_qiandao_ziti15.png", baseX + 193, baseY + 49, fadeAlpha);
        	//画确定按钮
        	if (rewardPressed)
        	{
                // The pressed look is drawn at baseX+220,+328 through the overlay call. The
                // unpressed button is drawn at +239,+339, sized 126x55 and faded with fadeAlpha.
                ImageDrawer.drawOverlayImage(frameBuffer, "car4_duobao_button_duobao2.png",
                    baseX + 220, baseY + 328, 0.7F);
        	}
        	else
        	{
        		ImageDrawer.drawImage(frameBuffer, "car4_duobao_button_duobao2.png",
                        baseX + 239, baseY + 339, 126, 55, fadeAlpha);
        	}
        	if (fadeAlpha >= 1.0F)
        	{
                // Drawn without alpha, so it waits for the fade to finish.
                TextDrawer.drawText(gl, "确  定", baseX + 273, baseY + 353, 24, -1);
        	}
			
			//检测显示的奖励数量
            if (rewards.size() == 3)
            {
            	//画3个奖励
            	//第一个道具
            	if (rewards.get(1).getType() == 9)
            	{
            		// In the three-reward layout, slots 135 px apart show rewards.get(1) on the
            		// left, get(0) in the middle and get(2) on the right. A type 9 in the left or
            		// middle slot shows a fixed icon and "x1" rather than its own icon and amount.
            		ImageDrawer.drawImage(frameBuffer, "car4_daojugoumai_tubiao_11.png",
            			baseX + 128, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            		    ImageDrawer.drawNumber(frameBuffer, "x" + 1, baseX + 148, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            		}
            	}
            	else
            	{
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(1).getType()],
            			baseX + 128, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            			// In this slot the amount's x position follows rewards.get(0)'s type: 3
            			// puts it at baseX+130, 4 at +150, and any other type draws no amount.
            			if (rewards.get(0).getType() == 3)
            			{
                            ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(1).getAmount(), baseX + 130, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            			else if (rewards.get(0).getType() == 4)
            			{
            				ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(1).getAmount(), baseX + 150, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            		}
            	}
            	//第二个道具
            	if (rewards.get(0).getType() == 9)
            	{
            		ImageDrawer.drawImage(frameBuffer, "car4_daojugoumai_tubiao_11.png",
            			baseX + 263, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            		    ImageDrawer.drawNumber(frameBuffer, "x" + 1, baseX + 283, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            		}
            	}
            	else
            	{
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(0).getType()],
            			baseX + 263, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            			if (rewards.get(0).getType() == 3)
            			{
                            ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(0).getAmount(), baseX + 265, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            			else if (rewards.get(0).getType() == 4)
            			{
            				ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(0).getAmount(), baseX + 285, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            		}
            	}
            	//第三个道具
            	if (rewards.get(2).getType() == 9)
            	{
            		// In the right slot, type 9 takes its icon from getIconIndex() and shows its
            		// real amount. Any other type shows a fixed icon, the same file as
            		// exchangeIcons[3].
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(2).getIconIndex()],
            			baseX + 398, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            		    ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(2).getAmount(), baseX + 418, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            		}
            	}
            	else
            	{
            		ImageDrawer.drawImage(frameBuffer, "car4_shangcheng_tubiao_jinbi2.png",
            			baseX + 398, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            			// As in the left and middle slots, the amount's x position follows
            			// rewards.get(0)'s type.
            			if (rewards.get(0).getType() == 3)
            			{
                            ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(2).getAmount(), baseX + 400, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            			else if (rewards.get(0).getType() == 4)
            			{
            				ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(2).getAmount(), baseX + 420, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            		}
            	}
            }
            else if (rewards.size() == 2)
            {
            	//画2个奖励
            	//第一个道具
            	if (rewards.get(0).getType() == 9)
            	{
            		// Two rewards sit 120 px apart, at baseX+203 and +323, in list order; type 9
            		// looks up its icon by getIconIndex(), and other types by getType().
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(0).getIconIndex()],
            			baseX + 203, baseY + 146, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            		    ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(0).getAmount(), baseX + 223, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            		}
            	}
            	else
            	{
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(0).getType()],
            			baseX + 203, baseY + 146, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            			if (rewards.get(0).getType() == 3)
            			{
                            ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(0).getAmount(), baseX + 205, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            			else if (rewards.get(0).getType() == 4)
            			{
            				ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(0).getAmount(), baseX + 225, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            		}
            	}
            	//第二个道具
            	if (rewards.get(1).getType() == 9)
            	{
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(1).getIconIndex()],
            			baseX + 323, baseY + 146, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            		    ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(1).getAmount(), baseX + 343, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            		}
            	}
            	else
            	{
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(1).getType()],
            			baseX + 323, baseY + 146, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            			// Unlike the three-reward case, the amount's x position here follows this
            			// reward's own type.
            			if (rewards.get(1).getType() == 3)
            			{
                            ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(1).getAmount(), baseX + 325, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            			else if (rewards.get(1).getType() == 4)
            			{
            				ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(1).getAmount(), baseX + 345, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            			}
            		}
            	}
            }
            else if (rewards.size() == 1)
            {
            	// A single reward is drawn only for types 3, 4 and 5; any other type leaves just
            	// the title, button and glow rings.
            	if (rewards.get(0).getType() == 3)
            	{
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(0).getType()],
            			baseX + 263, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            		    ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(0).getAmount(), baseX + 265, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            		    // The extra line of text appears only when the amount is exactly 100000.
            		    if (rewards.get(0).getAmount() == 100000)
            		    {
            		    	TextDrawer.drawText(gl, "你已拥有该车，送您10万金币！", baseX + 170, baseY + 246 + 50, 22, -1);
            		    }
            		}
            	}
            	else if (rewards.get(0).getType() == 4)
            	{
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(0).getType()],
            			baseX + 263, baseY + 141, 86, 91, 255, false, RGBColor.WHITE, fadeAlpha);
            		if (fadeAlpha >= 1)
            		{
            		    ImageDrawer.drawNumber(frameBuffer, "x" + rewards.get(0).getAmount(), baseX + 285, baseY + 246, 22, 22, "car-duihuan-shuzi", 14);
            		}
            	}
            	else if (rewards.get(0).getType() == 5)
            	{
            		// Type 5 draws a taller 86x120 icon and a caption image instead of an amount.
            		ImageDrawer.drawImage(frameBuffer, exchangeIcons[rewards.get(0).getType()],
            			baseX + 263, baseY + 135, 86, 120, 255, false, RGBColor.WHITE, fadeAlpha);
            		ImageDrawer.drawImage(frameBuffer, "car-duobao-dazi11.png",
            			baseX + 260, baseY + 246, 80, 25, 255, false, RGBColor.WHITE, fadeAlpha);
            	}
            	
            }
        }
	}

	/**
	 * Any touch clears the pressed highlight first. A touch then either starts the claim animation
	 * or, on the result page, closes the popup over the main menu (2). Touches are ignored while animating so the
	 * claim cannot restart mid-animation.
	 */
	public static void onTouchUp(float motionX, float motionY)
	{
		if (!animating)
		{
			if (rewardPressed)
			{
				rewardPressed = false;
			}
			
			if (!resultShown)
			{
                if (motionX > (baseX + 240) && motionX < (baseX + 370)
      				&& motionY > (baseY + 343) && motionY < (baseY + 395))   //领取赠礼
      			{
      				// The animating flag is what lets drawPage's countdown switch to the result
      				// page. checkIn() runs once per claim, and the list it returns is what the
      				// result page draws.
      				animating = true;
      				rewards = GameStats.checkIn();
      				shakeOffset = 200;
      				// Resetting the fade makes each result page fade in again, instead of
      				// appearing at the alpha left over from the previous claim.
      				fadeAlpha = 0.0f;
      			}
			}
			else
			{
                if (motionX > (baseX + 235) && motionX < (baseX + 365)
      				&& motionY > (baseY + 349) && motionY < (baseY + 401))   //确定
      			{
                    // Clearing resultShown makes the next visit open on the calendar page.
                    // shakeOffset stays at 0 and fadeAlpha at 1 until the next claim resets them.
                    resultShown = false;
                    MainMenu.checkInOpen = false;
                    switchScreen(2);
      			}
			}
		}
	}

	/**
	 * Only passes null to the superclass constructor; the screen works through its static methods
	 * and fields.
	 */
	protected CheckInView()
	{
		super(null, null);
	}
}
