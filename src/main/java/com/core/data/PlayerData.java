package com.core.data;

import com.core.AccountManager;

/** Hands out the player's data for saving. */
public class PlayerData {

    private static final PlayerData instance = new PlayerData();

    public static PlayerData getInstance() {
        return instance;
    }

    public Object getSnapshot() {
        return AccountManager.getInstance().getAccount();
    }
}
