/*
 * Keeps the game id, app id and build number that init stores, and forwards each event message to
 * GameServer with them attached. init should run before any postMsg so the messages carry the
 * values given to it.
 */
package com.jallatro.client;

import android.content.Context;

import com.jallatro.server.GameServer;

/** Sends the game's event messages to its server. */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();
    private String appId = "", buildNo = "";
    private int gameId;

    public static MessageManager getInstance() {
        return instance;
    }

    public void init(Context context, int gameId, String appId, String buildNo) {
        this.gameId = gameId;
        this.appId = appId;
        this.buildNo = buildNo;
    }

    public void postMsg(String key, String value) {
        // The numeric game id is sent as text, ahead of the app id and build number.
        GameServer.get().postMsg(String.valueOf(gameId), appId, buildNo, key, value);
    }

    public void postMsg(String type, String key, String value, String extra) {
        GameServer.get().postMsg(String.valueOf(gameId), appId, buildNo, type, key, value, extra);
    }
}
