package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng's analytics agent: it keeps the events it is given so a check can read them. */
public final class MobclickAgent {

    public static final List<String> events = new ArrayList<String>();
    public static int flushed;

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void flush(Context context) {
        flushed++;
    }
}
