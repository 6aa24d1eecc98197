package com.sdk.logic.pvp;

import com.core.GameStats;
import com.game.config.balance.GameBalance;

/** Gold for a knock-out PVP race by the KO difference and the outcome (GameBalance.getRewardAmount). */
public class ScoreCalculator {

    private static int last;

    public static void reset() {
        last = 0;
    }

    public static int compute(int difference, boolean win) {
        last = GameBalance.getRewardAmount(difference, win);
        GameStats.addGold(last);
        return last;
    }
}
