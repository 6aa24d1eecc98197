package com.core.player;

import com.core.item.hero.HeroInfo;
import com.jallatro.prefs.PrefStore;

/** The heroes (drivers) the player owns and the selected one; hero 0 is owned from the start. */
public class Inventory {

    private static final Inventory instance = new Inventory();

    public static Inventory getInstance() {
        return instance;
    }

    /** The owned hero, or null when it is not owned. */
    public HeroInfo getHero(int index) {
        return index == 0 || PrefStore.getBoolean("hero" + index, false) ? new HeroInfo(index) : null;
    }

    public void own(int index) {
        PrefStore.putBoolean("hero" + index, true);
    }

    public void selectHero(int index) {
        PrefStore.putInt("currentHero", index);
    }

    public HeroInfo getCurrentHero() {
        return getHero(PrefStore.getInt("currentHero", 0));
    }

    /** State is saved as it changes, so there is nothing left to write here. */
    public void update(Object snapshot) {
    }
}
