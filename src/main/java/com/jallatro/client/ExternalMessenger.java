package com.jallatro.client;

import android.content.Context;
import android.os.Handler;

import com.jallatro.server.GameServer;

/** The channel for the server's activity notices; CurrentActivity names the running promotion. */
public class ExternalMessenger {

    public ExternalMessenger(Context context, Handler handler) {
        GameServer.get().postMsg("messenger");
    }

    public static class CurrentActivity {
        private static int id;
        public static int getId() { return id; }
    }
}
