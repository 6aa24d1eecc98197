/*
 * Stores one task's progress and state in PrefStore under keys ending in the task id; addProgress
 * moves a running task to DONE at its target, GameStats.claimTaskReward sets CLAIMED, and reset
 * starts it over.
 */
package com.core.model.task;

import com.jallatro.prefs.PrefStore;

/** A task's progress and state (0 running, 2 done and claimable, 1 claimed), kept in PrefStore. */
public class Task {

    public static final int RUNNING = 0, CLAIMED = 1, DONE = 2;
    private final TaskInfo info;

    public Task(TaskInfo info) {
        this.info = info;
    }

    public TaskInfo getInfo() { return info; }
    public int getProgress() { return PrefStore.getInt("taskProgress" + info.getId(), 0); }
    public int getState() { return PrefStore.getInt("taskState" + info.getId(), RUNNING); }
    public void setState(int state) { PrefStore.putInt("taskState" + info.getId(), state); }

    /**
     * Example: target 3, progress 2, adding 1 gives 3, so DONE; later adds are ignored.
     */
    public void addProgress(int n) {
        if (getState() != RUNNING) return;
        PrefStore.putInt("taskProgress" + info.getId(), getProgress() + n);
        if (getProgress() >= info.getTarget()) setState(DONE);
    }

    /**
     * Called by TaskManager.resetDaily for category 1 tasks.
     */
    public void reset() {
        PrefStore.putInt("taskProgress" + info.getId(), 0);
        setState(RUNNING);
    }
}
