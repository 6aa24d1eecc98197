package com.core.manager;

import com.core.model.task.Task;
import com.core.model.task.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The task table. Condition types: 1 story race won, 2 car upgraded, 3 hero trained, 4 lottery
 * draw, 16 daily check-in. Category 1 tasks start again each day.
 * Reward types as ItemReward: 3 gold, 4 diamonds, 9 items of the skill type's slot.
 */
public class TaskManager {

    public static final int COND_STAGE = 1, COND_UPGRADE = 2, COND_TRAIN = 3, COND_DRAW = 4, COND_CHECK_IN = 16;
    private static final TaskManager instance = new TaskManager();
    private final List<Task> tasks = new ArrayList<Task>();

    public static TaskManager getInstance() {
        return instance;
    }

    private TaskManager() {
        TaskInfo[] table = {
            new TaskInfo(1, 1, COND_CHECK_IN, 1, "每日签到", 4, 20, 0),
            new TaskInfo(2, 1, COND_STAGE, 3, "完成3场剧情赛", 3, 5000, 0),
            new TaskInfo(4, 1, COND_DRAW, 1, "夺宝1次", 3, 3000, 0),
            new TaskInfo(5, 0, COND_UPGRADE, 5, "强化赛车5次", 4, 50, 0),
            new TaskInfo(6, 0, COND_TRAIN, 3, "训练车手3次", 4, 30, 0),
            new TaskInfo(7, 0, COND_STAGE, 10, "完成10场剧情赛", 4, 100, 0),
        };
        for (TaskInfo info : table) {
            tasks.add(new Task(info));
        }
    }

    public List getTasks() {
        return tasks;
    }

    /** The task with this id, or null. */
    public Task getTask(int id) {
        for (Task t : tasks) {
            if (t.getInfo().getId() == id) return t;
        }
        return null;
    }

    public void addProgress(int condition, int n) {
        for (Task t : tasks) {
            if (t.getInfo().getConditionType() == condition) t.addProgress(n);
        }
    }

    public void resetDaily() {
        for (Task t : tasks) {
            if (t.getInfo().getCategory() == 1) t.reset();
        }
    }
}
