/*
 * MyApplication (the manifest's application class): it keeps the
 * activities registered with addActivity, and opens PrefStore before any activity runs, because
 * MainActivity.onCreate reaches GameStats (which keeps its data in PrefStore) before its own
 * PrefStore.init.
 */
package com.jallatro.ultraman;

import android.app.Activity;
import android.app.Application;

import com.jallatro.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefStore.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
