/*
 * Draws the task list and handles its touch input, reading every task from the TaskManager
 * singleton on each call. onTouchDown records where a drag starts and marks a claim button as
 * pressed. onTouchMove scrolls listScrollY, moves buttonBaseY with it, and clamps both. onTouchUp
 * clears the pressed flags, stores selectedIndex for a released claim button, and posts
 * OpenTaskRunnable to claim that reward. draw makes two passes over the visible rows: one for row
 * bodies before the masks, and one for buttons and icons after them.
 */
package com.jallatro.carshop;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.core.manager.TaskManager;
import com.game.model.reward.ItemReward;
import com.core.model.task.Task;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;

public final class TaskScreen extends BaseScreen {
	/**
	 * The y of the last touch in the list area, used by onTouchMove to compute drag distance.
	 * onTouchUp resets it to 0.
	 */
	static float lastTouchY = 0.0F;
	/**
	 * Written by onTouchUp just before OpenTaskRunnable is posted, and read by that runnable when
	 * it runs.
	 */
	static int selectedIndex = 0;
	/**
	 * Pixels the progress text shifts left: 8 per digit of progress, from 8 up to 48.
	 */
	private static int digitOffset = 0;

	public static Runnable openTaskRunnable = new OpenTaskRunnable();
	private static int startX = 8;
	private static int startY = 79;
	private static int listX = startX;
	/**
	 * Starts at 121 (79 + 42), the highest position onTouchMove allows. Row i is drawn at
	 * listScrollY + 82 * i.
	 */
	public static int listScrollY = startY + 42;
	private static int rowHeight = 82;
	private static int buttonX = listX + 621;
	/**
	 * Kept at listScrollY + 19 by every scroll change. Starting from 140, with buttonX at 629, row
	 * i's claim button covers x 629–759 and y 140 + 82i to 197 + 82i.
	 */
	public static int buttonBaseY = listScrollY + 19;
	/** Indexed by task position: one entry per task. */
	public static boolean[] claimPressed = new boolean[TaskManager.getInstance().getTasks().size()];

	public static void onTouchDown(float x, float y) {
		// Inside the list area only the drag start is recorded; the back-button box (90 by 53) is
		// tested only outside it.
		if(x > (float)10 && y > (float)(startY + 42) && x < 781.0F && y < 890.0F) {
			lastTouchY = y;
		}else if(x > (float)backButtonX && x < (float)(backButtonX + 90) && y > (float)backButtonY && y < (float)(backButtonY + 53)) {
			backPressed = true;
		}

		CarShopScreen.markPressed(x, y);

		for(int i = 0; i < TaskManager.getInstance().getTasks().size(); ++i) {
			// A press registers only when the task is DONE and its progress has reached its
			// target. Rows scrolled out of view are not excluded here, unlike in onTouchUp.
			if(((Task)TaskManager.getInstance().getTasks().get(i)).getProgress() >= ((Task)TaskManager.getInstance().getTasks().get(i)).getInfo().getTarget() && ((Task)TaskManager.getInstance().getTasks().get(i)).getState() == Task.DONE && x > (float)buttonX && x < (float)(buttonX + 130) && y > (float)(buttonBaseY + rowHeight * i) && y < (float)(buttonBaseY + rowHeight * i + 57)) {
				claimPressed[i] = true;
			}
		}

	}

	public static void draw(GL10 gl) {
		ImageDrawer.drawImage(frameBuffer, "car4_jiaose_bg.png", startX, startY);
		int i;
		if(TaskManager.getInstance().getTasks().size() != 0) {
			for(i = 0; i < TaskManager.getInstance().getTasks().size(); ++i) {
				// First-pass visibility: row anchor listScrollY + 41 + 82i must lie between 38 and
				// 448. At the top position the anchors are 162, 244, 326 and 408, so rows 0–3 are
				// drawn and row 4, at 490, is not.
				if(listScrollY + 41 + rowHeight * i > startY + 41 - 82 && listScrollY + 41 + rowHeight * i < startY + 41 + 328) {
					Task task = (Task)TaskManager.getInstance().getTasks().get(i);
					if(task.getState() == Task.CLAIMED) {
						ImageDrawer.drawImage(frameBuffer, "car4_renwu_tiao_pass.png", listX, listScrollY + rowHeight * i);
					}else {
						ImageDrawer.drawImage(frameBuffer, "car4_renwu_tiao_nomal.png", listX, listScrollY + rowHeight * i);
						// This reduces to RUNNING; DONE rows get the plain bar background but no
						// progress bar or text.
						if(task.getState() != Task.DONE && task.getState() == Task.RUNNING) {
							int progress = ((Task)TaskManager.getInstance().getTasks().get(i)).getProgress();
							int target = ((Task)TaskManager.getInstance().getTasks().get(i)).getInfo().getTarget();
							ImageDrawer.drawImage(frameBuffer, "car4_cheshouxinxi_tiao1.png", listX + 611, listScrollY + 31 + rowHeight * i);
							// Integer width out of 132 pixels: progress 3 of target 10 gives 396 /
							// 10 = 39.
							int barWidth = progress * 132 / target;
							ImageDrawer.drawImage(frameBuffer, "car4_cheshouxinxi_tiao2.jpg", listX + 623, listScrollY + 43 + rowHeight * i, barWidth, 9);
							// shift the progress text left by the number of digits
							if(progress / 100000 != 0) {
								digitOffset = 48;
							}else if(progress / 10000 != 0) {
								digitOffset = 40;
							}else if(progress / 1000 != 0) {
								digitOffset = 32;
							}else if(progress / 100 != 0) {
								digitOffset = 24;
							}else if(progress / 10 != 0) {
								digitOffset = 16;
							}else {
								digitOffset = 8;
							}

							// Tasks with the COND_CHECK_IN condition get a progress bar but no
							// numeric text.
							if(((Task)TaskManager.getInstance().getTasks().get(i)).getInfo().getConditionType() != TaskManager.COND_CHECK_IN) {
								String progressText = progress + "/" + target;
								int textX = listX + 687 - digitOffset;
								int textY = listScrollY + 55;
								TextDrawer.drawText(gl, progressText, textX, textY + rowHeight * i, 16, -1);
							}
						}
					}

					if(task.getInfo().getCategory() == 1) {
						ImageDrawer.drawImage(frameBuffer, "car4_renwu_richang.png", listX - 2, listScrollY + 15 + rowHeight * i);
					}

					String name = task.getInfo().getName();
					int nameX = listX + 43;
					int nameY = listScrollY + 41;
					TextDrawer.drawText(gl, name, nameX, nameY + rowHeight * i, 20, -1);
					ImageDrawer.drawNumber(frameBuffer, "x", listX + 485, listScrollY + 46 + rowHeight * i, "car4_renwu_shuzi_", 13);
					// Only the first reward in the task's list is shown.
					ImageDrawer.drawNumber(frameBuffer, "" + ((ItemReward)task.getInfo().getRewards().get(0)).getCount(), listX + 501, listScrollY + 43 + rowHeight * i, "car4_renwu_shuzi_", 13);
				}
			}
		}

		// The masks are drawn after the first pass so they sit over any row parts that overlap
		// them.
		ImageDrawer.drawImage(frameBuffer, "car4_renwu_zhezhao1.png", 0, 0);
		ImageDrawer.drawImage(frameBuffer, "car4_renwu_zhezhao2.png", 0, 451);
		ImageDrawer.drawImage(frameBuffer, "car4_renwu_ziti2.png", startX + 19, startY + 8);
		int taskCount = TaskManager.getInstance().getTasks().size();
		int doneCount = 0;

		// Any state other than RUNNING counts as completed, so both DONE and CLAIMED tasks add to
		// doneCount.
		for(Task task : (List<Task>)TaskManager.getInstance().getTasks()) {
			doneCount = task.getState() != Task.RUNNING ? doneCount + 1 : doneCount;
		}

		TextDrawer.drawText(gl, "完成度:" + doneCount + "/" + taskCount, startX + 629, startY + 16, 16, -1);
		if(TaskManager.getInstance().getTasks().size() != 0) {
			for(i = 0; i < TaskManager.getInstance().getTasks().size(); ++i) {
				// Second-pass band, 120 to 438, is narrower than the first. onTouchUp uses the
				// same band, so only buttons drawn here can be claimed.
				if(listScrollY + 41 + rowHeight * i > startY + 41 && listScrollY + 41 + rowHeight * i < startY + 31 + 328) {
					Task task = (Task)TaskManager.getInstance().getTasks().get(i);
					if(task.getState() == Task.CLAIMED) {
						ImageDrawer.drawSprite(frameBuffer, "car4_renwu_xuanze.png", listX + 640, listScrollY - 12 + rowHeight * i);
					}else if(task.getState() == Task.DONE) {
						if(claimPressed[i]) {
							// A pressed claim button is drawn at 0.9 scale until onTouchUp clears
							// its flag.
							ImageDrawer.drawSprite(frameBuffer, "car4_renwu_button_lingqu.png", buttonX, buttonBaseY + rowHeight * i, 0.9F);
						}else {
							ImageDrawer.drawSprite(frameBuffer, "car4_renwu_button_lingqu.png", buttonX, buttonBaseY + rowHeight * i);
						}
					}

					ImageDrawer.drawSprite(frameBuffer, "car4_renwu_ziti1.png", listX + 389, listScrollY + 34 + rowHeight * i);
					// Reward types 3 and 4 each pick a currency icon; other types draw none.
					if(((ItemReward)task.getInfo().getRewards().get(0)).getType() == 3) {
						ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-jingbi.png", listX + 446, listScrollY + 42 + rowHeight * i);
					}else if(((ItemReward)task.getInfo().getRewards().get(0)).getType() == 4) {
						ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-zuanshi.png", listX + 446, listScrollY + 42 + rowHeight * i);
					}
				}
			}
		}

		CarShopScreen.drawPlayerInfo(gl);
		if(backPressed) {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui0.png", backButtonX, backButtonY);
		}else {
			ImageDrawer.drawSprite(frameBuffer, "car-zhujiemian-fanhui1.png", backButtonX, backButtonY);
		}

	}

	public static void onTouchUp(float x, float y) {
		int i;
		// Every pressed flag is cleared before the hit tests, so a pressed look never outlasts the
		// release.
		for(i = 0; i < TaskManager.getInstance().getTasks().size(); ++i) {
			if(claimPressed[i]) {
				claimPressed[i] = false;
			}
		}

		lastTouchY = 0.0F;
		if(TaskManager.getInstance().getTasks().size() != 0) {
			for(i = 0; i < TaskManager.getInstance().getTasks().size(); ++i) {
				// A claim needs all of the following: a DONE task at its target, a row inside the
				// second-pass band, and a release within that row's 130 by 57 button. The runnable
				// is posted with no delay and reads selectedIndex when it runs.
				if(((Task)TaskManager.getInstance().getTasks().get(i)).getProgress() >= ((Task)TaskManager.getInstance().getTasks().get(i)).getInfo().getTarget() && ((Task)TaskManager.getInstance().getTasks().get(i)).getState() == Task.DONE && listScrollY + 41 + rowHeight * i > startY + 41 && listScrollY + 41 + rowHeight * i < startY + 31 + 328 && x > (float)buttonX && x < (float)(buttonX + 130) && y > (float)(buttonBaseY + rowHeight * i) && y < (float)(buttonBaseY + rowHeight * i + 57)) {
					selectedIndex = i;
					GameData.sfxPlayingFlag = false;
					handler.postDelayed(openTaskRunnable, 0L);
				}
			}
		}

		// The back button switches to screen 6. The top-left corner, 82 by 62, opens screen 16
		// after setting ProfileScreen.returnScreen to 21.
		if(x > (float)backButtonX && x < (float)(backButtonX + 90) && y > (float)backButtonY && y < (float)(backButtonY + 53)) {
			switchScreen(6);
		}else if(x < 82.0F && y < 62.0F) {
			ProfileScreen.returnScreen = 21;
			switchScreen(16);
		}

		// All three header ranges store the same backScreen value of 21, and handleRelease is
		// called only after it is set.
		if(y > 2.0F && y < 42.0F) {
			if(x > 223.0F && x < 403.0F) {
				ShopScreen.backScreen = 21;
			}else if(x > 400.0F && x < 580.0F) {
				ShopScreen.backScreen = 21;
			}else if(x > 578.0F && x < 708.0F) {
				ShopScreen.backScreen = 21;
			}
		}

		CarShopScreen.handleRelease(x, y);
		if(backPressed) {
			backPressed = false;
		}

	}

	public static void onTouchMove(float x, float y) {
		if(x > (float)10 && y > (float)(startY + 42) && x < 781.0F && y < 890.0F) {
			float deltaY = y - lastTouchY;
			lastTouchY = y;
			// Moves of 1 pixel or less do not scroll, but lastTouchY is still updated.
			if(deltaY > 1.0F || deltaY < -1.0F) {
				listScrollY = (int)(deltaY + (float)listScrollY);
				buttonBaseY = listScrollY + 19;
			}

			// keep the list between its top position and the last four rows
			if(TaskManager.getInstance().getTasks().size() != 0) {
				// The top bound is 121 and the bottom bound is 121 - 82 * (tasks - 4). Seven tasks
				// give -125. With four or fewer tasks both bounds equal 121, so the list cannot
				// move.
				if(listScrollY > startY + 42) {
					listScrollY = startY + 42;
					buttonBaseY = listScrollY + 19;
				}else if(listScrollY < startY + 42 - rowHeight * Math.max(0, TaskManager.getInstance().getTasks().size() - 4)) {
					listScrollY = startY + 42 - rowHeight * Math.max(0, TaskManager.getInstance().getTasks().size() - 4);
					buttonBaseY = listScrollY + 19;
				}
			}
		}

	}

	protected TaskScreen() {
		super(null, null);
	}
}
