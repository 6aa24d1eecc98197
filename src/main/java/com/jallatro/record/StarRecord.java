package com.jallatro.record;

import com.core.manager.LevelProgress;
import com.jallatro.prefs.PrefStore;

/** Best stars (0..3) won on each story stage. */
public class StarRecord {

    private static final StarRecord instance = new StarRecord();

    public static StarRecord getInstance() {
        return instance;
    }

    public int[] getStars() {
        int[] stars = new int[LevelProgress.STAGE_COUNT];
        for (int i = 0; i < stars.length; i++) {
            stars[i] = PrefStore.getInt("stars" + i, 0);
        }
        return stars;
    }

    /** Keeps the better of the stored and the new stars for stage index (0-based). */
    public void record(int index, int stars) {
        if (stars > PrefStore.getInt("stars" + index, 0)) {
            PrefStore.putInt("stars" + index, stars);
        }
    }
}
