package com.core;

import com.jallatro.prefs.PrefStore;

/** The current player as the screens read it; every value comes from PrefStore through GameStats. */
public class Account {

    public int getDiamonds() { return GameStats.getDiamonds(); }
    public int getCoins() { return GameStats.getGold(); }
    public boolean hasFullUnlock() { return PrefStore.getBoolean("fullUnlock", false); }
    public int getStamina() { return GameStats.getRemainingTimes(); }
    public int getLevel() { return GameStats.getPlayerLevel(); }
    public int getAvatarId() { return com.core.player.Inventory.getInstance().getCurrentHero().getIndex(); }
    /** Tutorial stage: 0 welcome, 1.. the guide steps done so far. */
    public int getStage() { return PrefStore.getInt("tutorialStage", 0); }
}
