package com.sdk.logic.pvp;

import com.core.GameStats;
import com.game.config.balance.GameBalance;
import com.jallatro.prefs.PrefStore;
import com.sdk.model.pvp.PvpResult;

/**
 * Settles a bounty race (stage 0..2, 3 the bounty task): gold by GameBalance.rollBonus for the
 * stage, halved when not on top; diamonds only on top; a bonus pack of two items; one stamina used.
 */
public class PvpRewardManager {

    public static final int EXP = 100;
    private static final PvpRewardManager instance = new PvpRewardManager();

    public static PvpRewardManager getInstance() {
        return instance;
    }

    public PvpResult settle(int stage, boolean top) {
        int gold = GameBalance.rollBonus(stage) / (top ? 1 : 2);
        int diamonds = top ? 10 * (stage + 1) : 0;
        int stars = top ? 3 : 1;
        java.util.List bonus = top ? GameBalance.createRandomPack() : GameBalance.createRewardFor(stage % 3);
        GameStats.addGold(gold);
        GameStats.addDiamonds(diamonds);
        GameStats.grant(bonus);
        PrefStore.putInt("exp", PrefStore.getInt("exp", 0) + EXP);
        PrefStore.putInt("stamina", Math.max(0, GameStats.getRemainingTimes() - 1));
        return new PvpResult(gold, stars, EXP, diamonds, bonus);
    }
}
