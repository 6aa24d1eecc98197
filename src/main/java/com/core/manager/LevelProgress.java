package com.core.manager;

import com.jallatro.prefs.PrefStore;

/** Story progress: the highest stage reached (1-based, "unlockedtracks", 1 on a new game). */
public class LevelProgress {

    private static final LevelProgress instance = new LevelProgress();
    public static final int STAGE_COUNT = 50;
    /** Stage from which the one-time pre-race unlocks (rows 3 and 4 of the item page) are sold: "关卡5解锁". */
    public static final int ITEM_UNLOCK_STAGE = 5;

    public static LevelProgress getInstance() {
        return instance;
    }

    public int getCurrentLevel() {
        return Math.max(1, PrefStore.getInt("unlockedtracks", 1));
    }

    public boolean isUnlocked(int stage) {
        return stage <= getCurrentLevel();
    }

    public boolean isUnlocked() {
        return isUnlocked(ITEM_UNLOCK_STAGE);
    }

    /** Winning the current stage opens the next one. */
    public void passed(int stage) {
        if (stage == getCurrentLevel() && stage < STAGE_COUNT) {
            PrefStore.putInt("unlockedtracks", stage + 1);
        }
        PrefStore.putInt("wintracks", Math.max(PrefStore.getInt("wintracks", 0), stage));
    }
}
