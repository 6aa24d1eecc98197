package com.core;

import com.jallatro.server.GameServer;

/** Holds the current player and talks to the game's server about the network and payments. */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();
    private final Account account = new Account();

    public static AccountManager getInstance() {
        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isOnline() {
        return GameServer.get().isOnline();
    }

    public void report(int price, int appid, String carrier, int state, String extra) {
        GameServer.get().report(price, appid, carrier, state, extra);
    }
}
