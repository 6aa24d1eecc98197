package com.core.model.level;

/** One stage row of assets/data/stages.csv (columns in the order of the fields below). */
public class StageData {

    private final String[] f;

    public StageData(String[] fields) {
        this.f = fields;
    }

    private int i(int col) { return Integer.parseInt(f[col]); }

    public int getId() { return i(0); }
    public String getName() { return f[1]; }
    /** 0 race, 1 special, 2 boss. */
    public int getType() { return i(2); }
    public int getMode() { return i(3); }
    public int getPhase() { return i(4); }
    public String getTrackKey() { return f[5]; }
    public int getSceneId() { return i(6); }
    public int getLapCount() { return i(7); }
    public int getTargetTime() { return i(8); }
    public int getFirstThreshold() { return i(9); }
    public int getSecondThreshold() { return i(10); }
    public int getThirdThreshold() { return i(11); }
    public int getBossType() { return i(12); }
    public int getBossBlood() { return i(13); }
    public int getBossHits() { return i(14); }
    public double getNpcSpeedFactor() { return Double.parseDouble(f[15]); }
    public int getStartWaypoint() { return i(16); }
    public int getGold() { return i(17); }
    public int getCullDistance() { return i(18); }
    public int getSpawnOffsetMin() { return i(19); }
    public int getSpawnOffsetMax() { return i(20); }

    @Override
    public String toString() {
        return String.join(",", f);
    }
}
