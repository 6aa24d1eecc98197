package com.jallatro.tools;

import com.jallatro.battle.CarModels;
import com.jallatro.battle.GameActor;
import com.threed.jpct.SimpleVector;

/**
 * The projectile slot of SpawnPool: a missile model (item model 9) with its
 * state. The three tables are indexed by RaceScene2.bossType (0..4): hit distance to the boss,
 * distance from the launch point after which the missile is lost, and launch tilt in degrees.
 */
public final class ChaseSlot {
    public GameActor model = new GameActor(CarModels.getInstance().getItemModels()[9].cloneObject(), GameData.carTypePart, "missile");
    public boolean triggered;
    public boolean requeue;
    public SimpleVector velocity = new SimpleVector();
    public SimpleVector launchPoint = new SimpleVector();
    public float[] hitRange = { 20.0F, 20.0F, 25.0F, 25.0F, 30.0F };
    public float[] escapeRange = { 800.0F, 800.0F, 900.0F, 900.0F, 1000.0F };
    public float[] tiltAngles = { 0.0F, 2.0F, 4.0F, 6.0F, 8.0F };
}
