/*
 * The per-race stats of the checkpoint time attack (free mode, phase 1),
 * which RaceScreen.endRound copies at every race load. The time limit and the checkpoint count
 * come from the stage being raced (RaceScene2.currentTrack, set by loadAssets just before); the
 * bonuses are fixed. (com.core.model.level.StageData is the stage table row.)
 */
package com.jallatro.game;

public final class StageData {
    /** Checkpoints (laps) to pass: the stage's lap count. */
    public static int getDistance() {
        return RaceScene2.currentTrack.getLapCount();
    }

    /** Seconds granted by each time pickup. */
    public static int getBoost() {
        return 3;
    }

    /** The time limit in seconds: the stage's target time. */
    public static int getFuel() {
        return RaceScene2.currentTrack.getTargetTime();
    }

    /** Time pickups put on the track at each checkpoint. */
    public static int getTurns() {
        return 3;
    }

    /** Seconds granted at each checkpoint. */
    public static int getRepairs() {
        return 10;
    }

    // Copied by endRound but read by nothing.
    public static int getSpeed() {
        return 0;
    }

    public static int getCarLevel() {
        return 0;
    }

    public static int getRounds() {
        return 0;
    }
}
