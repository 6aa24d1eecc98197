package com.game.model.reward;

/**
 * One reward entry: type 3 gold, 4 diamonds, 5 car, 9 skill item (skillType 0 rocket,
 * 1 lightning, 2 sprint), with its display name and count.
 */
public class ItemReward {

    private int type;
    private String name;
    private int count;
    private int skillType;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getAmount() { return count; }
    public int getSkillType() { return skillType; }
    public void setSkillType(int skillType) { this.skillType = skillType; }

    /** Icon slot: skill items use their skill type (0..2), the others their type. */
    public int getIconIndex() {
        return type == 9 ? skillType : type;
    }
}
