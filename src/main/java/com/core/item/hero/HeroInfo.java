/*
 * Keeps one owned hero's training level in PrefStore under "heroLevel" plus its index, and scales
 * the hero's HeroConfigTable bonuses by that level; the object holds only the index, so every
 * getter reads the stored level again.
 */
package com.core.item.hero;

import com.core.player.config.HeroConfigTable;
import com.game.config.balance.GameBalance;
import com.jallatro.prefs.PrefStore;

/** An owned hero and its training level (1..MAX_LEVEL); bonuses grow with the level. */
public class HeroInfo {

    /**
     * One level per entry of GameBalance.priceSteps.
     */
    public static final int MAX_LEVEL = GameBalance.priceSteps.length;
    private final int index;

    public HeroInfo(int index) {
        this.index = index;
    }

    public int getIndex() { return index; }
    /**
     * A hero never trained reads as level 1.
     */
    public int getLevel() { return PrefStore.getInt("heroLevel" + index, 1); }
    public boolean isMaxLevel() { return getLevel() >= MAX_LEVEL; }
    /** Gold for the next training, from GameBalance.priceSteps. */
    public int getTrainCost() { return GameBalance.priceSteps[getLevel() - 1]; }
    /**
     * Example: a config bonus of 10 at level 3 gives 30.
     */
    public int getCompetitiveBonus() { return HeroConfigTable.getInstance().getConfig(index).getCompetitiveBonus() * getLevel(); }
    public int getAttackBonus() { return HeroConfigTable.getInstance().getConfig(index).getAttackBonus() * getLevel(); }

    /**
     * GameStats.trainHero charges getTrainCost in gold before calling this.
     */
    public void train() {
        PrefStore.putInt("heroLevel" + index, getLevel() + 1);
    }
}
