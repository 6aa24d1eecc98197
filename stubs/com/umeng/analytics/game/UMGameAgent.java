package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng's game analytics agent: it keeps the events it is given so a check can read them. */
public final class UMGameAgent {

    public static final List<String> events = new ArrayList<String>();
    public static boolean initialized;
    public static boolean paused;

    public static void init(Context context) {
        initialized = true;
    }

    public static void onPause(Context context) {
        paused = true;
    }

    public static void onResume(Context context) {
        paused = false;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void flush(Context context) {
    }
}
