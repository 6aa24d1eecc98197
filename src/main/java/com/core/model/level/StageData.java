/*
 * Wraps one row of stages.csv, already split on commas by StageManager, and parses a column only
 * when its getter is called, so a bad cell fails at that read and not at load.
 */
package com.core.model.level;

/** One stage row of assets/data/stages.csv (columns in the order of the fields below). */
public class StageData {

    /**
     * Raw cell strings, columns 0..20.
     */
    private final String[] fields;

    public StageData(String[] fields) {
        this.fields = fields;
    }

    /**
     * Throws NumberFormatException on a non-numeric cell, or ArrayIndexOutOfBoundsException when
     * the row has fewer columns, since String.split drops trailing empty cells.
     */
    private int intAt(int col) { return Integer.parseInt(fields[col]); }

    public int getId() { return intAt(0); }
    public String getName() { return fields[1]; }
    /** 0 race, 1 special, 2 boss. */
    public int getType() { return intAt(2); }
    public int getMode() { return intAt(3); }
    public int getPhase() { return intAt(4); }
    public String getTrackKey() { return fields[5]; }
    public int getSceneId() { return intAt(6); }
    public int getLapCount() { return intAt(7); }
    public int getTargetTime() { return intAt(8); }
    public int getFirstThreshold() { return intAt(9); }
    public int getSecondThreshold() { return intAt(10); }
    public int getThirdThreshold() { return intAt(11); }
    public int getBossType() { return intAt(12); }
    public int getBossBlood() { return intAt(13); }
    public int getBossHits() { return intAt(14); }
    /**
     * The only column read as a double.
     */
    public double getNpcSpeedFactor() { return Double.parseDouble(fields[15]); }
    public int getStartWaypoint() { return intAt(16); }
    public int getGold() { return intAt(17); }
    public int getCullDistance() { return intAt(18); }
    public int getSpawnOffsetMin() { return intAt(19); }
    public int getSpawnOffsetMax() { return intAt(20); }

    @Override
    public String toString() {
        // Rejoins the cells with commas, which gives back the source line except for any trailing
        // empty cells that split removed.
        return String.join(",", fields);
    }
}
