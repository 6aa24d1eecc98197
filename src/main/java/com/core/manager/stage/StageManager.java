package com.core.manager.stage;

import com.core.model.level.StageData;
import com.jallatro.prefs.PrefStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stages, read once from assets/data/stages.csv: ids 1..50 are the story map (chapter*10 +
 * level + 1), 51..53 the bounty map.
 */
public class StageManager {

    private static StageManager instance;
    /** PVP race settings: 0 phase, 1 start waypoint, 2 target time, 3 NPC count, 4 boss type, 5 laps. */
    private static final List PVP_SETTINGS = Arrays.asList(2, 0, 120, 3, 0, 3);
    private final List<StageData> stages = new ArrayList<StageData>();

    public static synchronized StageManager getInstance() {
        if (instance == null) {
            instance = new StageManager();
        }
        return instance;
    }

    private StageManager() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PrefStore.context.getAssets().open("data/stages.csv"), "UTF-8"))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                stages.add(new StageData(line.split(",")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("data/stages.csv", e);
        }
    }

    public List<StageData> getStages() {
        return stages;
    }

    /** The stage with the 1-based id. */
    public StageData getTrack(int id) {
        return stages.get(id - 1);
    }

    public static List getPvpSettings() {
        return PVP_SETTINGS;
    }
}
