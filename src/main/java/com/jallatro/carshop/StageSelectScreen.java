/*
 * Runs the stage-select map: renderScreen draws a horizontally scrolling five-page map of 50 stage
 * nodes every frame, and onTouchDown/onTouchUp turn taps into page scrolls, stage launches or a
 * return to screen 6. All state lives in static fields that both sides share. onTouchDown only
 * sets the pressed look, and onTouchUp clears it and acts. Arrow taps set a scrolling flag and
 * change pageIndex at once, and renderScreen then moves scrollX frame by frame until the page
 * change is complete. Lock state comes from the account's full-unlock flag or LevelProgress, and
 * star counts come from StarRecord.
 */
package com.jallatro.carshop;

import android.graphics.Color;
import android.widget.Toast;

import com.core.AccountManager;
import com.core.player.Inventory;
import com.core.manager.LevelProgress;
import com.core.manager.stage.StageManager;
import com.core.model.level.StageData;
import com.threed.jpct.RGBColor;
import com.jallatro.game.BaseScreen;
import com.jallatro.record.StarRecord;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * 关卡选择画面
 */
public final class StageSelectScreen extends BaseScreen {
	/**
	 * Current map page, 0..4. It changes as soon as an arrow is tapped, before scrollX finishes
	 * moving, and selects which ten stagePositions entries onTouchUp hit-tests.
	 */
	public static int pageIndex = 0;
	/**
	 * Scale of the glow around the current-level node. drawStageNode swings it between 0.7 and 1
	 * in steps of 0.01.
	 */
	static float glowPhase = 1;// 光景逐渐消失
	static boolean glowFading = false;// 光景淡入
	/**
	 * Scale for the pulsing type-2 node sprite. drawStageNode grows it to 1.5 and then shrinks it
	 * back to 1.
	 */
	static float pulseScale = 1;// 扩散
	/**
	 * Counts drawStageNode calls while pulseScale is exactly 1. A pulse starts at 3000, and the
	 * count restarts from 0 after each pulse.
	 */
	static int pulseTick = 20;// 计时
	static boolean pulseReversed = false;
	
	private static boolean startPressed = false;
	private static int startButtonY = 355;
	private static int startButtonX = 630;
	private static int arrowTick = 0;// 箭头闪烁计数
	private static int leftArrowY = 265;
	private static int leftArrowX = 20;
	private static int rightArrowY = 265;
	private static int rightArrowX = 735;
	/**
	 * Map coordinates of the 50 stage nodes, indexed by level-1 in groups of ten per chapter. Each
	 * group starts 800 px further right, one page width, and scrollX is added when drawing and
	 * hit-testing.
	 */
	private static int[][] stagePositions = {
	{ 95, 271 }, { 153, 378 }, { 231, 378 }, { 250, 270 }, { 346, 306 },
	{ 384, 378 }, { 461, 306 }, { 500, 378 }, { 577, 378 }, { 654, 306 },
	{ 895, 271 }, { 953, 307 }, { 1031, 378 }, { 1050, 270 }, { 1127, 270 },
	{ 1146, 378 }, { 1242, 342 }, { 1300, 378 }, { 1377, 306 }, { 1454, 306 },
	{ 1695, 271 }, { 1753, 306 }, { 1792, 378 }, { 1831, 234 }, { 1927, 270 },
	{ 1946, 378 }, { 2023, 306 }, { 2100, 378 }, { 2195, 342 }, { 2254, 306 },
	{ 2495, 271 }, { 2534, 342 }, { 2611, 414 }, { 2631, 306 }, { 2669, 234 },
	{ 2708, 306 }, { 2804, 342 }, { 2900, 306 }, { 2976, 378 }, { 3054, 306 },
	{ 3295, 271 }, { 3353, 378 }, { 3392, 307 }, { 3411, 199 }, { 3507, 235 },
	{ 3527, 342 }, { 3623, 306 }, { 3662, 378 }, { 3739, 306 }, { 3854, 306 } };
	
	private static float waveTime = 0;
	/**
	 * Ranges from 0 (first page) down to -3200 (fifth page). renderScreen clamps it every frame.
	 */
	public static int scrollX = 0;// 地图偏移量
	/**
	 * scrollX at the moment an arrow was tapped. The animation stops once scrollX has moved 800 px
	 * from it.
	 */
	private static int scrollStart = 0;
	private static boolean scrollingNext = false;
	private static boolean scrollingPrev = false;
	/**
	 * Pixels moved per frame while scrolling, so a page change takes 800/40 = 20 frames.
	 */
	private static int scrollStep = 40;// 自动移数量
	public static int selectedIndex = 0;
	static StageData stageInfo = null;

	/**
	 * Callers use only the static members. The superclass gets null for both of its arguments.
	 */
	protected StageSelectScreen() {
		super(null, null);
	}

	
	
	
	/**
	 * Acts on the release: it clears the pressed flags that onTouchDown set and runs whatever
	 * button lies under the point.
	 */
	public static void onTouchUp(float clickX, float clickY){
		// Tutorial step: only the start button responds, and it moves the tutorial to the next
		// step.
		if(GameData.tutorialStage==1&&GameData.tutorialStep==2){
			// The pressed look is cleared on every release, inside the button or not.
			if (startPressed)
				startPressed = false;
			
			// Start-button hit box is 170x110 px from (startButtonX, startButtonY). The same box
			// is used in onTouchDown and in the non-tutorial branch.
			if (clickX > startButtonX && clickX < (startButtonX + 170) 
					&& clickY >startButtonY && clickY < (startButtonY + 110)) {
				// Advancing tutorialStep leaves this special branch for the next taps, and
				// renderScreen stops drawing the overlay.
				GameData.tutorialStep++;
				guideArrowY = 260;
				guideArrowX=260;
				 pendingScreen=23;
				 CarShopScreen2.stageMode=7;
				switchScreen(18);

			}
		}else{
		
			// Only the ten nodes of the current page are tested, each as a 30x30 box moved by
			// scrollX. For example, with pageIndex 1 and scrollX -800, i = 3 gives key 13 at
			// {1050, 270}, so taps with x between 250 and 280 and y between 270 and 300 hit it.
			for (int i = 0; i < 10; i++) {
				int key =  pageIndex* 10 + i;
				if (clickX > stagePositions[key][0] + scrollX && clickX < stagePositions[key][0]
						+ 30 + scrollX && clickY > stagePositions[key][1]
								&& clickY < stagePositions[key][1] + 30) {
					// isUnlocked takes a 1-based level number, hence key+1. A full unlock on the
					// account overrides progress.
					boolean locked=!AccountManager.getInstance().getAccount().hasFullUnlock()&&!LevelProgress.getInstance().isUnlocked(key+1);
					if (locked) {
						Toast.makeText(MainActivity.appContext, "赛道未解锁！~~", Toast.LENGTH_SHORT).show();
					} else {
						
						// chapterIndex and levelIndex together name the chosen stage
						// (chapterIndex*10+levelIndex), which drawDecoration and the next screens
						// read.
						selectedIndex = i;
						GameFlow.nextState=11;
						levelIndex = selectedIndex;
						chapterIndex=pageIndex;
						System.out.println("");
						// Type-2 stages go straight to screen 7. All others go to screen 18 with
						// pendingScreen 23 and stageMode 7 set first.
						if(StageManager.getInstance().getStages().get((chapterIndex * 10+ levelIndex)).getType()==2){
        					switchScreen(7);
							
						}else{
							 pendingScreen=23;
							 CarShopScreen2.stageMode=7;
						     switchScreen(18);
						}
						
					}
					
				}
			}

			// The start button launches the current progress level, not the last tapped node. For
			// example, current level 23 gives chapterIndex 22/10 = 2 and levelIndex 22%10 = 2.
			if (clickX > startButtonX && clickX < (startButtonX + 170) 

			&& clickY >startButtonY && clickY < (startButtonY + 110)) {
				chapterIndex = (LevelProgress.getInstance().getCurrentLevel() - 1) / 10;
				levelIndex = selectedIndex = ((LevelProgress.getInstance().getCurrentLevel() - 1)) % 10;
				

				startPressed = false;

				GameFlow.nextState=11;
				
				// Same routing by stage type as for a node tap.
				if(StageManager.getInstance().getStages().get((chapterIndex * 10+ levelIndex)).getType()==2){
					switchScreen(7);
					
				}else{
					 pendingScreen=23;
					 CarShopScreen2.stageMode=7;
				     switchScreen(18);
				}

			} else {
				startPressed = false;
			}
			//左边箭头
			if (clickX > leftArrowX && clickX < (leftArrowX + 50) 
					&& clickY > leftArrowY && clickY < (leftArrowY + 70) && scrollX < 0
					&& !scrollingNext && !scrollingPrev) {

					// The guards (scrollX < 0, no scroll running) stop pageIndex from dropping
					// below 0 and keep it in step with scrollX.
					scrollingPrev = true;
					scrollStart = scrollX;
					pageIndex--;
				
			} 
			//右边箭头
			if(clickX > rightArrowX && clickX < (rightArrowX + 50) 
					&& clickY > rightArrowY && clickY < (rightArrowY + 70)
					&& scrollX > -3200 && !scrollingPrev
					&& !scrollingNext) {
					// scrollX > -3200 keeps pageIndex at 4 or less. A tap during a running scroll
					// is ignored.
					scrollingNext = true;
					scrollStart = scrollX;
					pageIndex++;
				
			} 

			// Back is 90x53 px. backPressed is cleared whether or not the release lands on it.
			if(clickX > backButtonX && clickX < (backButtonX+90) 
					&& clickY > backButtonY && clickY < (backButtonY + 53)){
				backPressed=false;
				switchScreen(6);
	        }else{
	        	backPressed=false;
	        }
		}
	
				
	}
	
	/**
	 * Draws one path marker, lit once the chosen stage (chapterIndex*10+levelIndex) reaches
	 * stageKey. column steps x in half units of 19 px and row sets rows 36 px apart. For example,
	 * (4, 3.5f, 1) lands at x = scrollX+133+1 and y = 199+144 = 343. Each block of ten stageKey
	 * values shifts 8 px left.
	 */
	private static void drawDecoration(float row, float column, int stageKey) {

		// A marker lights once the chosen stage index reaches its stageKey, so the path fills in
		// up to the selected stage.
		if (chapterIndex * 10 + levelIndex >= stageKey) {

			ImageDrawer.drawSprite(frameBuffer,
					"car-xuanguan-xuanguan3.png",  scrollX - ((stageKey / 10 )* 8) + (int) (column / 0.5)*19 + (int) (column * 0.5) , 199 + (int) (36 * row));
		} else {
			ImageDrawer.drawSprite(frameBuffer,
					"car-xuanguan-xuanguan4.png", scrollX - ((stageKey / 10 )* 8) + (int) (column / 0.5)*19 + (int) (column * 0.5), 199 + (int) (36 * row));
		}
	}

	public static void renderScreen(GL10 gl) {

		// Keeps levelIndex within 0..49.
		if(levelIndex>49){
			levelIndex=49;
		}
		
		 // The info box names the current level, as its number and story text do.
		 stageInfo=StageManager.getInstance().getTrack(LevelProgress.getInstance().getCurrentLevel());
		 int heroIndex=Inventory.getInstance().getCurrentHero().getIndex();
		 
		 ImageDrawer.drawImage(frameBuffer, "car-xuanguan-ditu0.jpg", 0, 0);
		 // Drives the highlight alpha sin(waveTime), which cycles about every 2π/0.05 ≈ 126
		 // frames.
		 waveTime+=0.05f;
		 
		 // The highlight behind the current level is offset -100,-80 from its node and picked by
		 // stage type.
		 if(StageManager.getInstance().getStages().get((LevelProgress.getInstance().getCurrentLevel()-1)).getType()==2){
			 ImageDrawer.drawImageAlpha(frameBuffer, "car-xuanguan-ditu3b.png", stagePositions[LevelProgress.getInstance().getCurrentLevel()-1][0]-100+scrollX, stagePositions[LevelProgress.getInstance().getCurrentLevel()-1][1]-80, (float) Math.sin(waveTime)) ;
		 }else{
			 ImageDrawer.drawImageAlpha(frameBuffer, "car-xuanguan-ditu2.png", stagePositions[LevelProgress.getInstance().getCurrentLevel()-1][0]-100+scrollX, stagePositions[LevelProgress.getInstance().getCurrentLevel()-1][1]-80, (float) Math.sin(waveTime)) ;
		 }
		 
		 
		 ImageDrawer.drawImage(frameBuffer, "car-xuanguan-ditu1.png", 0, 130);
		 ImageDrawer.drawImage(frameBuffer, "car-xuanguan-dingkuang.png", 0, 0);
		 ImageDrawer.drawImage(frameBuffer, "car-xuanguan-ditu4.jpg", 0, 44);
		 // Five chapter title images, 800 px apart, scroll with the map so each one sits on its
		 // own page.
		 for(int i=0;i<5;i++){
			 ImageDrawer.drawImage(frameBuffer, "car-xuanguan-jiangjieming"+(i+1)+".png", 84+(i*800)+scrollX, 93);
		 }
		 ImageDrawer.drawBlended(frameBuffer, "car-xuanguan-guang.jpg", 50, 97, 200, 73, 10, true, RGBColor.WHITE);
		 ImageDrawer.drawImage(frameBuffer, "car-xuanguan-aote"+heroIndex+".png", 0, 30);
		 
		 
		 
		 // The distance is checked before stepping, so after 20 steps of 40 px the flag clears on
		 // the next frame. The clamp further down also catches any overshoot past 0 or -3200.
		 if (scrollingNext) {
				if ((scrollStart - scrollX) >= 800) {
					scrollingNext = false;

				} else {
					scrollX -= scrollStep;
				}
			} else if (scrollingPrev) {
				if (scrollX - scrollStart >= 800) {
					scrollingPrev = false;

				} else {
					scrollX += scrollStep;
				}
			}

			// Path markers between nodes, grouped by the stage key that lights them. The keys skip
			// 10, 20, 30 and 40, and 23 is used for three markers.
			drawDecoration(3, 3, 1);	
			drawDecoration(4, 3.5f, 1);	

			drawDecoration(6, 4.5f, 2);
			drawDecoration(6, 5.5f, 2);

			drawDecoration(4, 6.5f, 3);
			drawDecoration(3, 6, 3);

			drawDecoration(2, 7.5f, 4);
			drawDecoration(2, 8.5f, 4);

			drawDecoration(4, 8.5f, 5);
			drawDecoration(5, 9, 5);

			drawDecoration(4, 10.5f, 6);
			drawDecoration(3, 11, 6);

			drawDecoration(3, 13, 7);
			drawDecoration(4, 12.5f, 7);

			drawDecoration(6, 13.5f, 8);
			drawDecoration(6, 14.5f, 8);

			drawDecoration(4, 15.5f, 9);
			drawDecoration(3, 16, 9);

			drawDecoration(3, 24, 11);

			drawDecoration(4, 25.5f, 12);
			drawDecoration(5, 26, 12);

			drawDecoration(4, 27.5f, 13);
			drawDecoration(3, 27, 13);

			drawDecoration(2, 28.5f, 14);

			drawDecoration(3, 30, 15);
			drawDecoration(4, 29.5f, 15);

			drawDecoration(5, 31, 16);
			drawDecoration(4, 31.5f, 16);
			
			drawDecoration(3, 34, 17);

			drawDecoration(5, 35, 18);
			drawDecoration(4, 36.5f, 18);

			drawDecoration(3, 37, 19);
		
			
			drawDecoration(2, 45.5f, 21);

			drawDecoration(4, 45.5f, 22);
			drawDecoration(5, 46, 22);

			drawDecoration(4, 47.5f, 23);
			drawDecoration(3, 48, 23);

			drawDecoration(2, 47.5f, 23);
			drawDecoration(1, 49, 24);

			drawDecoration(1, 50, 24);
			drawDecoration(3, 50, 25);

			drawDecoration(4, 50.5f, 25);
			drawDecoration(5, 52, 26);

			drawDecoration(4, 52.5f, 26);
			drawDecoration(3, 54, 27);
			
			drawDecoration(4, 54.5f, 27);
			drawDecoration(5, 56, 28);

			drawDecoration(4, 56.5f, 28);
			drawDecoration(3, 58, 29);
			
			drawDecoration(3, 65, 31);

			drawDecoration(4, 65.5f, 31);
			drawDecoration(5, 67, 32);

			drawDecoration(6, 67.5f, 32);
			drawDecoration(5, 69, 33);

			drawDecoration(4, 68.5f, 33);
			drawDecoration(2, 68.5f, 34);
			drawDecoration(1, 69, 34);

			drawDecoration(1, 71, 35);
			drawDecoration(2, 71.5f, 35);
			
			drawDecoration(4, 71.5f, 36);
			drawDecoration(4, 72.5f, 36);

			drawDecoration(3, 74, 37);
			drawDecoration(3, 75, 37);

			drawDecoration(4, 76.5f, 38);
			drawDecoration(5, 77, 38);
			
			drawDecoration(4, 78.5f, 39);
			drawDecoration(3, 79, 39);

			drawDecoration(3,87, 41);
			
			drawDecoration(4, 87.5f, 41);
			drawDecoration(5, 89, 42);
			
			drawDecoration(4, 89.5f, 42);
			drawDecoration(2, 88.5f, 43);
	
			drawDecoration(1, 89, 43);
			drawDecoration(0, 90.5f, 44);
			
			drawDecoration(0, 91.5f, 44);
			drawDecoration(2, 91.5f, 45);
			
			drawDecoration(3, 92, 45);
			drawDecoration(4, 93.5f, 46);
			
			drawDecoration(3, 94, 46);
			drawDecoration(4, 95.5f, 47);
			
			drawDecoration(5, 95, 47);
			drawDecoration(5, 97, 48);
			
			drawDecoration(4, 97.5f, 48);
			drawDecoration(3, 99, 49);
			
			drawDecoration(3, 100, 49);
			//点图标
			for(int i=0;i<5;i++){
				// Page indicator: the current page's dot uses a different sprite drawn 3 px
				// higher.
				if(pageIndex==i){
					ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-yuandian0.png", 300+(i*30), 440);
				}else{
					ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-yuandian1.png", 300+(i*30), 443);
				}
				
			}
			
			// The level info box, story text and badge are hidden while a page scroll is running.
			if (!scrollingNext && !scrollingPrev) {
				ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-jianjiekuang.png", 330,16);
				TextDrawer.drawText(gl, "第"+ LevelProgress.getInstance().getCurrentLevel() 
						+ "关"+" . "+ stageInfo.getName(),399,21,16,-1);
			       
			       ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-new.png", 525,22);
			    TextDrawer.drawTextBox(gl, ""+GameData.storyTexts[LevelProgress.getInstance().getCurrentLevel()-1],375,199,17,Color.CYAN,19,17);
			}
			// arrowTick runs 0..100, so arrowTick/5 nudges the arrows outward by 0 to 20 px and
			// then snaps back.
			if (++arrowTick > 100) {
				arrowTick = 0;
			}
			// Clamped after this frame's scroll step and before the arrows are drawn, so an arrow
			// disappears on the same frame its end of the map is reached.
			if (scrollX > 0) {
				scrollX = 0;
			}
			if (scrollX < -3200) {
				scrollX = -3200;
			}
			
			if (scrollX < 0) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-zuojiantou.png",
						leftArrowX- (arrowTick / 5),leftArrowY);
			}

			if (scrollX >-3200) {
				ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-youjiantou.png",
						(rightArrowX+ (arrowTick / 5)),rightArrowY);
			}
		
			//返回
			if (backPressed) {
				ImageDrawer.drawSprite(frameBuffer,"car-zhujiemian-fanhui0.png", backButtonX, backButtonY);

			} else {
				ImageDrawer.drawSprite(frameBuffer,"car-zhujiemian-fanhui1.png", backButtonX, backButtonY);
			}
			
			if (startPressed) {
				ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-kaishiyouxi0.png", startButtonX,
						startButtonY);
			} else {
				ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-kaishiyouxi1.png", startButtonX,
						startButtonY);
			}// 开始游戏
			// Node style: 1 when locked, 2 for the current progress level, 0 for other unlocked
			// stages.
			for (int i = 0; i < 50; i++) {

				boolean locked = !AccountManager.getInstance().getAccount().hasFullUnlock()&&!LevelProgress.getInstance().isUnlocked(i+1);
				if (locked) {
					drawStageNode(i, scrollX + stagePositions[i][0],
							stagePositions[i][1], 1);
				} else {
					if (i == LevelProgress.getInstance().getCurrentLevel() - 1) {
						drawStageNode(i, scrollX + stagePositions[i][0],
								stagePositions[i][1], 2);
					} else {
						drawStageNode(i, scrollX + stagePositions[i][0],
								stagePositions[i][1], 0);
					}

				}

			}
			// Type-2 stages carry no number. One-digit numbers (i < 9, so levels 1–9) are drawn 5
			// px further right than two-digit ones so both sit inside the node.
			for (int i = 0; i < 50; i++) {
				if(StageManager.getInstance().getStages().get(i).getType()!=2){
					if(i<9){
						ImageDrawer.drawNumber(frameBuffer,""+ (i + 1), scrollX + stagePositions[i][0] + 11,
								stagePositions[i][1] + 12, "car-xuanguan-shuzi",10);	
					}else{
						ImageDrawer.drawNumber(frameBuffer,""+ (i + 1), scrollX + stagePositions[i][0] + 6,
								stagePositions[i][1] + 12, "car-xuanguan-shuzi",10);	
					}
				}
				
			
			}
		
		
			 if(!scrollingNext && !scrollingPrev){
		
					 // Picks one of five small-map images from the current level. For example,
					 // level 23 gives 22%5 = 2, which is xiaoditu3.
					 int levelnum=(LevelProgress.getInstance().getCurrentLevel()-1)%5;
				//中间的图标
					ImageDrawer.drawImage(frameBuffer,"car-xuanguan-xiaoditu"+(levelnum+1)+".png", 359,43);
					ImageDrawer.drawImage(frameBuffer,"car-xuanguan-aoteman"+heroIndex+".png",555,21);
			 }
		// Tutorial overlay drawn last: a full-screen black image, then the start button and a
		// guide arrow on top, so only the start button remains visible.
		if(GameData.tutorialStage==1&&GameData.tutorialStep==2){
			ImageDrawer.drawImageScaled(frameBuffer, "black_bg.png", 0, 0, 800,  480);
			if (startPressed) {
				ImageDrawer.drawImage(frameBuffer, "tcar-xuanguan-kaishiyouxi0.png", startButtonX,
						startButtonY);
			} else {
				ImageDrawer.drawImage(frameBuffer, "tcar-xuanguan-kaishiyouxi1.png", startButtonX,
						startButtonY);
			}
			ImageDrawer.drawImageScaled(frameBuffer, "car_jiesuan_jixujiantou.png", 687,guideArrowY,70,90);
		}
	}

	/**
	 * Only sets the pressed look of the start and back buttons; onTouchUp carries out the
	 * action.
	 */
	public static void onTouchDown(float clickX, float clickY){
		if(GameData.tutorialStage==1&&GameData.tutorialStep==2){
			if (clickX > startButtonX && clickX < (startButtonX + 170) 
					&& clickY >startButtonY && clickY < (startButtonY + 110)) {
				startPressed = true;
			}
		}else{
		   if (clickX > startButtonX && clickX < (startButtonX + 170) 
			&& clickY > startButtonY && clickY < (startButtonY + 110)){
		       startPressed = true;
		   }
		
		   if(clickX > backButtonX && clickX < (backButtonX+90) 
					&& clickY > backButtonY && clickY < (backButtonY + 53)){
		     backPressed=true;
	        }
		
		}
		
	}
	
	/**
	 * Draws one stage node at screen position (dtX, dtY) in the given style. It also advances the
	 * shared pulse and glow animations, so their speed depends on how many nodes are drawn per
	 * frame.
	 */
	private static void drawStageNode(int key, int dtX, int dtY, int style) {
		// Because every node call steps the pulse, 50 calls per frame reach 3000 ticks after about
		// 60 frames. At 0.0005 per call, growing from 1 to 1.5 takes 1000 calls.
		if (pulseScale >= 1.5) {
			pulseReversed = true;
		} else if (pulseScale <= 1 && pulseReversed) {
			pulseReversed = false;
			// Resets to exactly 1 so that the pulseScale == 1 test below counts ticks again, even
			// if the shrink stepped slightly under 1.
			pulseScale = 1;
			pulseTick = 0;
		}
	

		if (pulseScale == 1)
			pulseTick++;
		if(pulseTick>=3000){
			
			if (pulseReversed) {
				pulseScale -= 0.0005;
			} else {
				pulseScale += 0.0005;
			}
		}
		
		switch (style) {
		case 0:

			// Three star slots, left, top and right. Each gets the filled sprite on top of the
			// empty one when the stage's star count exceeds 0, 1 or 2.
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xingxing1.png", dtX- 5, dtY- 15);
			if (StarRecord.getInstance().getStars()[key] > 0) {
				ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xingxing0.png", dtX- 5,
						dtY- 15);
			}
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xingxing1.png", dtX+ 10,
					dtY- 20);
			if(StarRecord.getInstance().getStars()[key] >1){
				ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xingxing0.png", dtX+ 10,
						dtY- 20);
			}
			ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xingxing1.png", dtX+ 25,
					dtY- 15);
			if(StarRecord.getInstance().getStars()[key] >2){
				ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xingxing0.png", dtX+ 25,
						dtY- 15);
			}
			
			if(StageManager.getInstance().getStages().get(key).getType()==2){
				 // Type-2 nodes draw the sprite once at normal size and once again scaled by
				 // pulseScale on top.
				 ImageDrawer.drawSprite(frameBuffer,"car-xuanguan-xuanguan3b.png" ,dtX - 10,  dtY - 7);
				 ImageDrawer.drawSpriteScaled(frameBuffer,"car-xuanguan-xuanguan3b.png" ,dtX - 10,  dtY - 7, pulseScale);
			}else{
				 ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan1.png", dtX, dtY);
			}
			break;
		case 1:
			if(StageManager.getInstance().getStages().get(key).getType()==2){
				 ImageDrawer.drawSprite(frameBuffer,"car-xuanguan-xuanguan3b.png" ,dtX - 10,  dtY - 7);
				 ImageDrawer.drawSpriteScaled(frameBuffer,"car-xuanguan-xuanguan3b.png" ,dtX - 10,  dtY - 7, pulseScale);
			}else{
				// The lock test is repeated here. When it holds, xuanguan0 is drawn. Otherwise
				// xuanguan2 is drawn, offset -8,-10 like the current-level node.
				boolean unlocked =!AccountManager.getInstance().getAccount().hasFullUnlock()&&!LevelProgress.getInstance().isUnlocked(key+1);
				if ( unlocked ) {
					ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan0.png", dtX,
							dtY);
				} else {
					 ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan2.png", dtX
							- 8, dtY - 10);
					
				}
			}
			break;
		case 2:
			if(StageManager.getInstance().getStages().get(key).getType()==2){
				 ImageDrawer.drawSprite(frameBuffer,"car-xuanguan-xuanguan3b.png" ,dtX - 10,  dtY - 7);
				 ImageDrawer.drawSpriteScaled(frameBuffer,"car-xuanguan-xuanguan3b.png" ,dtX - 10,  dtY - 7, pulseScale);
			}else{
				 ImageDrawer.drawSprite(frameBuffer, "car-xuanguan-xuanguan2.png", dtX
						- 8, dtY - 10);
			}
		
			// Only the style-2 node reaches this code, so glowPhase steps once per frame and moves
			// 0.3 in 30 frames each way.
			if (!scrollingNext && !scrollingPrev) {
				if (glowPhase <= 0.7f) {
					glowFading = true;
				} else if (glowPhase >= 1) {
					glowFading = false;
				}
				if (glowFading) {
					glowPhase += 0.010f;
				} else {
					glowPhase -= 0.010f;
				}
				
				//扩散
				if(StageManager.getInstance().getStages().get(key).getType()!=2){
				// The glow box is 300x147 scaled by glowPhase and moved right and down as it
				// shrinks. At glowPhase 0.7 it is about 210x102 at (dtX-85, dtY-39).
				ImageDrawer.drawBlended(frameBuffer, "car-xuanguan-guang1.jpg", dtX - 130 + (int) ((1 - glowPhase) * (200 - 50)),
						dtY - 60 + (int) ((1 - glowPhase) * (170 - 97)), (int) (300 * glowPhase), (int) (147 * glowPhase), 10, true, RGBColor.WHITE);
				}
			}

			break;
		  
		  default :
			break;
		}
	}

	/**
	 * Same lock test as the inline checks above, with a 0-based index turned into the 1-based
	 * level number.
	 */
	static boolean isLocked(int levelIndex) {
		return !AccountManager.getInstance().getAccount().hasFullUnlock()&&!LevelProgress.getInstance().isUnlocked(levelIndex+1);
	}
}
