package com.core.data;

import com.jallatro.prefs.PrefStore;

/**
 * Item stock by slot (0 rocket, 1 lightning, 2 boost, 3 auto-shot, 4 x1.5 top speed, 5 boss
 * limit) and the item skins' levels, kept in PrefStore.
 */
public class ColorSkinManager {

    private static final ColorSkinManager instance = new ColorSkinManager();
    /** Stored key of each slot; slots 0..2 start at the counts GameData's first launch writes. */
    private static final String[] KEYS = {"miss_num", "fanghu_num", "boost_num", "item3_num", "item4_num", "item5_num"};

    public static ColorSkinManager getInstance() {
        return instance;
    }

    public int getCount(int slot) {
        return PrefStore.getInt(KEYS[slot], 0);
    }

    public void add(int slot, int n) {
        PrefStore.putInt(KEYS[slot], Math.max(0, getCount(slot) + n));
    }

    public Skin getSkin(int slot) {
        return new Skin(slot);
    }

    /** The upgrade level of one item's skin. */
    public static class Skin {
        private final int slot;
        Skin(int slot) { this.slot = slot; }
        public int getLevel() { return PrefStore.getInt("skin" + slot, 0); }
    }
}
