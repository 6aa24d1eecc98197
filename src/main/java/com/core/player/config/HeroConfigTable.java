package com.core.player.config;

import com.core.item.hero.HeroConfig;

/** The four heroes: fighting-power bonus and attack bonus per level, price in diamonds. */
public class HeroConfigTable {

    private static final HeroConfigTable instance = new HeroConfigTable();
    private final HeroConfig[] heroes = {
        new HeroConfig(100, 1, 0),
        new HeroConfig(150, 2, 500),
        new HeroConfig(200, 3, 1000),
        new HeroConfig(300, 4, 2000),
    };

    public static HeroConfigTable getInstance() {
        return instance;
    }

    public HeroConfig getConfig(int index) {
        return heroes[index];
    }
}
