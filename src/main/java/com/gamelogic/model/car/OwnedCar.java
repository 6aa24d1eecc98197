package com.gamelogic.model.car;

import com.game.config.balance.GameBalance;
import com.jallatro.prefs.PrefStore;

/**
 * A car the player owns and its upgrades: each upgrade adds a tenth of the base power, five
 * upgrades make a grade, MAX_UPGRADES is the top.
 */
public class OwnedCar {

    public static final int MAX_UPGRADES = 30, UPGRADES_PER_GRADE = 5;
    private final int index;
    private final CarInfo info;

    public OwnedCar(int index, CarInfo info) {
        this.index = index;
        this.info = info;
    }

    public int getUpgradeCount() { return PrefStore.getInt("carUpgrades" + index, 0); }
    public int getGrade() { return getUpgradeCount() / UPGRADES_PER_GRADE; }
    public boolean isMaxed() { return getUpgradeCount() >= MAX_UPGRADES; }
    public int getPower() { return info.getBasePower() + getUpgradeCount() * info.getBasePower() / 10; }
    /** Diamonds for the next upgrade, from GameBalance.getUpgradeCost (its level 2 is the first upgrade). */
    public int getUpgradeCost() { return GameBalance.getUpgradeCost(getUpgradeCount() + 2); }

    public void upgrade() {
        PrefStore.putInt("carUpgrades" + index, getUpgradeCount() + 1);
    }
}
