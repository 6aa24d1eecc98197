/*
 * Holds one task's fixed table row, as TaskManager builds it, and turns its reward columns into
 * the ItemReward list GameStats.grant reads.
 */
package com.core.model.task;

import com.game.model.reward.ItemReward;

import java.util.ArrayList;
import java.util.List;

/** A task's table row: id, category (1 daily, 0 once), condition type, target, name, reward. */
public class TaskInfo {

    private final int id, category, conditionType, target;
    private final String name;
    private final int rewardType, rewardCount, skillType;

    public TaskInfo(int id, int category, int conditionType, int target, String name, int rewardType, int rewardCount, int skillType) {
        this.id = id;
        this.category = category;
        this.conditionType = conditionType;
        this.target = target;
        this.name = name;
        this.rewardType = rewardType;
        this.rewardCount = rewardCount;
        this.skillType = skillType;
    }

    public int getId() { return id; }
    public int getCategory() { return category; }
    public int getConditionType() { return conditionType; }
    public int getTarget() { return target; }
    public String getName() { return name; }

    /**
     * Builds a new one-element list on each call, so callers may keep it. Example: task 5 gives
     * type 4, count 50, which grant adds as 50 diamonds; skillType picks the item slot only for
     * type 9.
     */
    public List getRewards() {
        ItemReward r = new ItemReward();
        r.setType(rewardType);
        r.setCount(rewardCount);
        r.setSkillType(skillType);
        r.setName(name);
        List rewards = new ArrayList();
        rewards.add(r);
        return rewards;
    }
}
