package com.core.data;

import com.jallatro.prefs.PrefStore;

/** Item stock for the grand prix mode, apart from the normal stock; each slot starts at START. */
public class EventItemStore {

    public static final int START = 3;
    private static final EventItemStore instance = new EventItemStore();

    public static EventItemStore getInstance() {
        return instance;
    }

    public int getCount(int slot) {
        return PrefStore.getInt("event_item" + slot, START);
    }

    public void add(int slot, int n) {
        PrefStore.putInt("event_item" + slot, Math.max(0, getCount(slot) + n));
    }
}
