package com.core.playerdata.pricing;

import com.core.GameStats;

/** Prices of the race shop's items (ten of slot i for GameStats.ITEM_PACK_PRICE diamonds). */
public class PriceList {

    private static final PriceList instance = new PriceList();

    public static PriceList getInstance() {
        return instance;
    }

    public Item getItem(int slot) {
        return new Item();
    }

    public static class Item {
        public int getPrice() { return GameStats.ITEM_PACK_PRICE; }
    }
}
