/*
 * Claims the reward of the task at TaskScreen.selectedIndex by passing that task's id to
 * GameStats.claimTaskReward.
 */
package com.jallatro.carshop;

import com.core.GameStats;
import com.core.manager.TaskManager;
import com.core.model.task.Task;

final class OpenTaskRunnable implements Runnable {
	@Override
	public final void run() {
		GameStats.getInstance();
		GameStats.claimTaskReward(((Task)TaskManager.getInstance().getTasks().get(TaskScreen.selectedIndex)).getInfo().getId());
	}
}
