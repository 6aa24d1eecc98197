/*
 * Static helpers for a jPCT game scene. They cover degree conversion, random numbers, a chase
 * camera, ground probes around actors, and turning actors or their mounted helpers toward path
 * points or the boss. avoidObstacles uses getBoxCorners to build probe points and casts +Y rays
 * against an obstacle mesh. From the rays that find nothing it updates actor flags, scores and
 * timers in ShopPanel, RaceScene2 and RaceScreen, and steers through yawOffset or heading. Its AI
 * branch calls faceTarget to reset heading before adding a random turn. followCamera and
 * positionCameraNear place a camera relative to an actor, and the shared statics sideOffset and
 * cameraRoll tune followCamera.
 */
package com.jallatro.tools;

import com.threed.jpct.Camera;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.jallatro.battle.CarModels;
import com.jallatro.battle.GameActor;
import com.jallatro.game.ShopPanel;
import com.jallatro.game.RaceScene2;
import com.jallatro.game.RaceScreen;

import java.util.Random;

public final class GeometryUtils {
	/**
	 * Lateral distance along the model's X axis added to followCamera's desired point; 0 keeps
	 * that point in line with the model's Z axis.
	 */
	public static float sideOffset;
    /**
     * Angle given to Camera.rotateZ after each lookAt in followCamera, rolling the view on top of
     * the new aim.
     */
    public static float cameraRoll;
    
    static {
        GeometryUtils.sideOffset = 0.0f;
        GeometryUtils.cameraRoll = 0.0f;
    }
    
    /**
     * Multiplies by π/180; for example 30 gives about 0.5236 and 15 gives about 0.2618.
     */
    public static float toRadians(final float v) {
        return (float)(v * 0.017453292519943295);
    }
    
    /**
     * nextFloat lies in [0, 1), so scaling by the span and adding lower gives a value in [lower,
     * upper); for 20 and 50 the result is at least 20 and below 50. A new Random is built on every
     * call.
     */
    public static final float randomFloat(final float lower, final float upper) {
        final Random r = new Random();
        return r.nextFloat() * (upper - lower) + lower;
    }
    
    /**
     * Yaw in radians from v1 to v2 on the XZ plane with Y ignored, using atan2(dx, dz) so 0 points
     * along +Z; for v1 at the origin and v2 at (1, 0, 1) it returns π/4. Either vector being null
     * gives 0.
     */
    public static float headingBetween(final SimpleVector v1, final SimpleVector v2) {
        float heading = 0.0f;
        if (v2 != null && v1 != null) {
            final SimpleVector travel = new SimpleVector(v2.x - v1.x, 0.0f, v2.z - v1.z);
            heading = (float)Math.atan2(travel.x, travel.z);
        }
        return heading;
    }
    
    /**
     * Inclusive on both ends: nextInt(max - min + 1) yields 0..max-min before min is added, so (0,
     * 1) returns 0 or 1. If max is below min the bound is not positive and Random.nextInt throws
     * IllegalArgumentException.
     */
    public static int randomInt(final int min, final int max) {
        final Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }
    
    /**
     * Moves the camera one step toward a point set in the model's own axes, then aims at the
     * model. The desired point is the model center plus sideOffset along X, -5 along Y and 25
     * along Z.
     */
    public static void followCamera(final Camera cam, final GameActor model, final World world) {
        final SimpleVector pos = cam.getPosition();
        final SimpleVector oldPos = new SimpleVector(pos);
        pos.scalarMul(9.0f);
        final SimpleVector middle = model.getTransformedCenter();
        final SimpleVector target = new SimpleVector(middle);
        final SimpleVector z = model.getZAxis();
        final SimpleVector y = model.getYAxis();
        final SimpleVector x = model.getXAxis();
        x.scalarMul(GeometryUtils.sideOffset);
        y.scalarMul(-5.0f);
        z.scalarMul(25.0f);
        target.add(x);
        target.add(z);
        target.add(y);
        // blend 9:1 between the current camera position and the point behind the model
        target.add(pos);
        target.scalarMul(0.1f);
        // The step is the blended target minus the old position; with the camera at the origin and
        // the desired point at (10, 0, 0), target is (1, 0, 0) and the step has length 1.
        final SimpleVector moveDirection = target.calcSub(oldPos);
        final float maxDistance = moveDirection.length();
        // A zero-length step has no direction to normalize, so the collision move is skipped and
        // only the aim below changes.
        if (maxDistance != 0.0f) {
            // The world moves the camera along the step direction with collision handling,
            // allowing 3.5 times the step length (3.5 units in the example above), with a
            // zero-size ellipsoid and recursion depth 0.
            world.checkCameraCollisionEllipsoid(moveDirection.normalize(), new SimpleVector(0.0f, 0.0f, 0.0f), maxDistance * 3.5f, 0);
        }
        // lookAt runs after the move so the aim uses the new position, and rotateZ follows it so
        // the roll is applied on top of that aim.
        cam.lookAt(model.getTransformedCenter());
        cam.rotateZ(GeometryUtils.cameraRoll);
    }
    
    /**
     * Discards accumulated pitch and roll by setting the rotation matrix to identity, then
     * re-applies only the yaw stored in heading.
     */
    public static void resetOrientation(final GameActor car) {
        final Matrix orientation = car.getRotationMatrix();
        orientation.setIdentity();
        car.setRotationMatrix(orientation);
        car.rotateY(car.heading);
    }
    
    /**
     * Casts rays along +Y from points on the box around the actor to find which points have ground
     * under them. It then penalises, steers or turns the actor. Corner indices follow
     * getBoxCorners: [2] -X, [3] -X-Z, [4] -Z, [5] +X-Z, [6] +X. The AI's probes at [3], [4] and
     * [5] scale with getSpeed, so faster actors look farther.
     */
    public static void avoidObstacles(final GameActor actor, final Object3D obstacle) {
        // Used only for the center probe, which counts in the all-ground test below and nowhere
        // else.
        final SimpleVector center = actor.getTransformedCenter();
        float topLeftDistance;
        float bottomLeftDistance;
        float topRightDistance;
        float centerDistance;
        float bottomRightDistance;
        float bodyDistance;
        // calcMinDistance yields 1.0E12f when nothing lies below the probe point
        if (actor.isMain) {
            topLeftDistance = obstacle.calcMinDistance(getBoxCorners(actor, 5.0f)[5], new SimpleVector(0.0f, 1.0f, 0.0f));
            bottomLeftDistance = obstacle.calcMinDistance(getBoxCorners(actor, 5.0f)[4], new SimpleVector(0.0f, 1.0f, 0.0f));
            topRightDistance = obstacle.calcMinDistance(getBoxCorners(actor, 5.0f)[3], new SimpleVector(0.0f, 1.0f, 0.0f));
            centerDistance = obstacle.calcMinDistance(center, new SimpleVector(0.0f, 1.0f, 0.0f));
            bottomRightDistance = obstacle.calcMinDistance(getBoxCorners(actor, 5.0f)[6], new SimpleVector(0.0f, 1.0f, 0.0f));
            bodyDistance = obstacle.calcMinDistance(getBoxCorners(actor, 6.0f)[2], new SimpleVector(0.0f, 1.0f, 0.0f));
        }
        else {
            // Here [4] looks twice as far as [3] and [5]: at speed 0.5 the diagonals are built
            // with range 2 and the rear point with range 4.
            topLeftDistance = obstacle.calcMinDistance(getBoxCorners(actor, 4.0f * actor.getSpeed())[5], new SimpleVector(0.0f, 1.0f, 0.0f));
            bottomLeftDistance = obstacle.calcMinDistance(getBoxCorners(actor, 8.0f * actor.getSpeed())[4], new SimpleVector(0.0f, 1.0f, 0.0f));
            topRightDistance = obstacle.calcMinDistance(getBoxCorners(actor, 4.0f * actor.getSpeed())[3], new SimpleVector(0.0f, 1.0f, 0.0f));
            centerDistance = obstacle.calcMinDistance(center, new SimpleVector(0.0f, 1.0f, 0.0f));
            bottomRightDistance = obstacle.calcMinDistance(getBoxCorners(actor, 5.0f)[6], new SimpleVector(0.0f, 1.0f, 0.0f));
            bodyDistance = obstacle.calcMinDistance(getBoxCorners(actor, 5.0f)[2], new SimpleVector(0.0f, 1.0f, 0.0f));
        }
        // Every ray found ground. For the player, once lastTickTime is behind currentTime, the
        // guarded, invincible and AI flags are cleared; a miss on any probe takes the else branch
        // instead.
        if (bottomLeftDistance != 1.0E12f && topLeftDistance != 1.0E12f && topRightDistance != 1.0E12f && centerDistance != 1.0E12f && bottomRightDistance != 1.0E12f && bodyDistance != 1.0E12f) {
            if ((actor.isMain) && actor.lastTickTime < RaceScene2.currentTime) {
                actor.guarded = false;
                actor.invincible = false;
                actor.aiControlled = false;
            }
        }
        else {
            // The flags record which probes missed: openLeft is [4], openFront [5], openRight [3],
            // openLess [6]. The [2] probe is tested directly through bodyDistance.
            final int openLeft = (bottomLeftDistance == 1.0E12f) ? 1 : 0;
            final int openFront = (topLeftDistance == 1.0E12f) ? 1 : 0;
            final int openRight = (topRightDistance == 1.0E12f) ? 1 : 0;
            final int openLess = (bottomRightDistance == 1.0E12f) ? 1 : 0;
            // A miss at [6] starts a penalty once the cooldown has passed, sets invincible and
            // pushes lastTickTime 50 past currentTime. Because lastTickTime is now ahead, the [2]
            // check below fails in the same call, so at most one penalty applies per call.
            if ((openLess == 1) && actor.lastTickTime < RaceScene2.currentTime) {
                actor.invincible = true;
                actor.lastTickTime = RaceScene2.currentTime + 50L;
                // Player only: 100 is taken from awardPzsw, guardElapsed and skillElapsed are set
                // 1000 ahead, lastTimedAward is stamped, and crashSeconds times msPerSecond goes
                // to addTimeBonus.
                if (actor.isMain) {
                    ShopPanel.addScore(ShopPanel.awardPzsw, -100);
                    RaceScene2.guardElapsed = RaceScene2.currentTime + 1000L;
                    ShopPanel.lastTimedAward = RaceScene2.currentTime;
                    RaceScreen.addTimeBonus(RaceScreen.crashSeconds * RaceScene2.msPerSecond.longValue());
                    RaceScene2.skillElapsed = RaceScene2.currentTime + 1000L;
                }
            }
            // A miss at [2] applies the same player penalty but sets aiControlled instead of
            // invincible.
            if ((bodyDistance == 1.0E12f) && actor.lastTickTime < RaceScene2.currentTime) {
                actor.lastTickTime = RaceScene2.currentTime + 50L;
                actor.aiControlled = true;
                if (actor.isMain) {
                    ShopPanel.addScore(ShopPanel.awardPzsw, -100);
                    RaceScene2.guardElapsed = RaceScene2.currentTime + 1000L;
                    ShopPanel.lastTimedAward = RaceScene2.currentTime;
                    RaceScreen.addTimeBonus(RaceScreen.crashSeconds * RaceScene2.msPerSecond.longValue());
                    RaceScene2.skillElapsed = RaceScene2.currentTime + 1000L;
                }
            }
            // Any miss marks the player guarded, which also stops the final block of this method
            // from running in this call.
            if (actor.isMain) {
                actor.guarded = true;
                // Misses at [4] plus [5] or [3] turn by ±0.05 each, so both together cancel out.
                // While drifting that pair is skipped and the ±0.02 cases below are checked, which
                // still show a side marker even though drifting blocks their turn.
                if (RaceScene2.autoSteer) {
                    if (openLeft == 1 && !RaceScene2.drifting) {
                        if (openFront == 1) {
                            actor.yawOffset += 0.05f;
                        }
                        if (openRight == 1) {
                            actor.yawOffset -= 0.05f;
                        }
                    }
                    else if (openFront == 1) {
                        if (!RaceScene2.drifting) {
                            actor.yawOffset += 0.02f;
                        }
                        actor.getCollLeft().setVisibility(true);
                    }
                    else if (openRight == 1) {
                        if (!RaceScene2.drifting) {
                            actor.yawOffset -= 0.02f;
                        }
                        actor.getCollRight().setVisibility(true);
                    }
                }
            }
            else {
                // faceTarget resets heading to the path direction first, so the random 20–50
                // degree turn is relative to the path, not added to the last heading. For example,
                // angle 30 with only [5] open gives the path heading plus 15 degrees, about 0.262
                // rad.
                final float angle = randomFloat(20.0f, 50.0f);
                // With [4] open the full angle is used, positive if [5] is open and otherwise
                // negative if [3] is. With [4] grounded, half the angle is used. Misses only at
                // [6], [2] or the center change no heading.
                if (openLeft == 1) {
                	faceTarget(actor);
                    if (openFront == 1) {
                        actor.heading += GeometryUtils.toRadians(angle);                   
                    }
                    else if (openRight == 1) {
                        actor.heading += GeometryUtils.toRadians(-angle);
                    }
                }
                else if (openFront == 1) {
                	faceTarget(actor);
                    actor.heading += GeometryUtils.toRadians(angle / 2.0f);
                }
                else if (openRight == 1) {
                	faceTarget(actor);
                    actor.heading += GeometryUtils.toRadians(-angle / 2.0f);
                }
                // In boss mode an AI actor with no visible boost flame is slowed to speed / 1.2,
                // for example from 1.2 to 1.0.
                if (RaceScene2.getGameMode() == RaceScene2.modeBoss && !actor.getBoostFlame().getVisibility()) {
                    actor.setSpeedClamped(actor.getSpeed() / 1.2f);
                }
            }
        }
        // Runs for the player only when guarded is still false after the code above and not while
        // drifting. Any miss above has set guarded, so this follows only an all-ground result.
        if (actor.isMain && !actor.guarded && !RaceScene2.drifting) {
            // Probes 100 units straight back along -Z; the four points at range 40 below matter
            // only when this far point has no ground.
            final SimpleVector farRear = getBoxCorners(actor, 100.0f)[4];
            final int cornerOpen = (obstacle.calcMinDistance(farRear, new SimpleVector(0.0f, 1.0f, 0.0f)) == 1.0E12f) ? 1 : 0;
            final float midLeftDist = obstacle.calcMinDistance(getBoxCorners(actor, 40.0f)[6], new SimpleVector(0.0f, 1.0f, 0.0f));
            final float midRightDist = obstacle.calcMinDistance(getBoxCorners(actor, 40.0f)[5], new SimpleVector(0.0f, 1.0f, 0.0f));
            final float lowMidLeftDist = obstacle.calcMinDistance(getBoxCorners(actor, 40.0f)[3], new SimpleVector(0.0f, 1.0f, 0.0f));
            final float lowMidRightDist = obstacle.calcMinDistance(getBoxCorners(actor, 40.0f)[2], new SimpleVector(0.0f, 1.0f, 0.0f));
            final int midLeftOpen = (midLeftDist == 1.0E12f) ? 1 : 0;
            final int midRightOpen = (midRightDist == 1.0E12f) ? 1 : 0;
            final int lowerLeftOpen = (lowMidLeftDist == 1.0E12f) ? 1 : 0;
            final int lowerRightOpen = (lowMidRightDist == 1.0E12f) ? 1 : 0;
            // If [6] or [5] misses, yawOffset grows by speed / 10 capped at 0.05; otherwise, if
            // [3] or [2] misses, it shrinks by the same amount. Speed 0.3 gives 0.03 and speed 1
            // gives 0.05. Each turn also divides speed by 1.1 unless the boost flame is showing.
            if (cornerOpen == 1) {
                if (midLeftOpen == 1 || midRightOpen == 1) {
                    actor.yawOffset += Math.min(actor.getSpeed() / 10.0f, 0.05f);
                    if (!actor.getBoostFlame().getVisibility()) {
                        actor.setSpeedClamped(actor.getSpeed() / 1.1f);
                    }
                }
                else if (lowerRightOpen == 1 || lowerLeftOpen == 1) {
                    actor.yawOffset -= Math.min(actor.getSpeed() / 10.0f, 0.05f);
                    if (!actor.getBoostFlame().getVisibility()) {
                        actor.setSpeedClamped(actor.getSpeed() / 1.1f);
                    }
                }
            }
        }
    }
    
    /**
     * The offset is in world axes and doesn't turn with the car; the main camera sits at center
     * plus offset and aims at the center.
     */
    public static void positionCameraNear(final GameActor car, final SimpleVector offset) {
        final SimpleVector pos = car.getTransformedCenter();
        final SimpleVector camPos = new SimpleVector();
        camPos.set(pos);
        camPos.add(offset);
        RaceScene2.mainCamera.setPosition(camPos);
        RaceScene2.mainCamera.lookAt(car.getTransformedCenter());
    }
    
    public static final boolean randomBoolean() {
        final Random r = new Random();
        return r.nextBoolean();
    }
    
    /**
     * Returns eight points on a square around the object's center in its own XZ plane: [0] +Z, [1]
     * -X+Z, [2] -X, [3] -X-Z, [4] -Z, [5] +X-Z, [6] +X, [7] +X+Z, each axis scaled by range.
     * Example: center at the origin, no rotation and range 5 give [3] = (-5, 0, -5) and [6] = (5,
     * 0, 0).
     */
    public static SimpleVector[] getBoxCorners(final Object3D near, final float range) {
        final SimpleVector[] corners = new SimpleVector[8];
        final SimpleVector pos = near.getTransformedCenter();
        final SimpleVector worldPos = near.getZAxis();
        worldPos.scalarMul(range);
        corners[0] = worldPos;
        final SimpleVector frontLeft = near.getZAxis();
        final SimpleVector frontRight = near.getXAxis();
        frontLeft.scalarMul(range);
        frontRight.scalarMul(-range);
        corners[1] = addInPlace(frontRight, frontLeft);
        final SimpleVector rearRight = near.getZAxis();
        final SimpleVector scratch = near.getXAxis();
        rearRight.scalarMul(range);
        scratch.scalarMul(-range);
        corners[2] = scratch;
        final SimpleVector frontRightLow = near.getZAxis();
        final SimpleVector frontLeftLow = near.getXAxis();
        frontRightLow.scalarMul(-range);
        frontLeftLow.scalarMul(-range);
        corners[3] = addInPlace(frontLeftLow, frontRightLow);
        final SimpleVector rearRightDown = near.getZAxis();
        final SimpleVector frontLeftDown = near.getXAxis();
        rearRightDown.scalarMul(-range);
        frontLeftDown.scalarMul(-range);
        corners[4] = rearRightDown;
        final SimpleVector frontRightDown = near.getZAxis();
        final SimpleVector frontLeftHigh = near.getXAxis();
        frontRightDown.scalarMul(-range);
        frontLeftHigh.scalarMul(range);
        corners[5] = addInPlace(frontLeftHigh, frontRightDown);
        final SimpleVector leftCenter = near.getZAxis();
        final SimpleVector rightCenter = near.getXAxis();
        leftCenter.scalarMul(-range);
        rightCenter.scalarMul(range);
        corners[6] = rightCenter;
        final SimpleVector center = near.getZAxis();
        final SimpleVector start = new SimpleVector();
        start.set(center);
        final SimpleVector dirInWorld = near.getXAxis();
        start.scalarMul(range);
        dirInWorld.scalarMul(range);
        start.add(dirInWorld);
        corners[7] = start;
        // Up to here each entry is an offset from the origin; addInPlace shifts it by the center,
        // changing the offset vector itself and storing the same object back.
        for (int i = 0; i < corners.length; ++i) {
            corners[i] = addInPlace(corners[i], pos);
        }
        return corners;
    }
    
    /**
     * Same eight offsets in the same order as getBoxCorners, still taken from near's rotation, but
     * placed around point instead of near's center. point is only the right-hand argument of
     * addInPlace, so it isn't changed.
     */
    public static SimpleVector[] getBoxCornersAt(final Object3D near, final float range, final SimpleVector point) {
        final SimpleVector[] corners = new SimpleVector[8];
        final SimpleVector zAxis = near.getZAxis();
        zAxis.scalarMul(range);
        corners[0] = zAxis;
        final SimpleVector frontLeft = near.getZAxis();
        final SimpleVector frontRight = near.getXAxis();
        frontLeft.scalarMul(range);
        frontRight.scalarMul(-range);
        corners[1] = addInPlace(frontRight, frontLeft);
        final SimpleVector rearRight = near.getZAxis();
        final SimpleVector rearLeft = near.getXAxis();
        rearRight.scalarMul(range);
        rearLeft.scalarMul(-range);
        corners[2] = rearLeft;
        final SimpleVector frontRightLow = near.getZAxis();
        final SimpleVector frontLeftLow = near.getXAxis();
        frontRightLow.scalarMul(-range);
        frontLeftLow.scalarMul(-range);
        corners[3] = addInPlace(frontLeftLow, frontRightLow);
        final SimpleVector rearRightDown = near.getZAxis();
        final SimpleVector frontLeftDown = near.getXAxis();
        rearRightDown.scalarMul(-range);
        frontLeftDown.scalarMul(-range);
        corners[4] = rearRightDown;
        final SimpleVector frontRightDown = near.getZAxis();
        final SimpleVector frontLeftHigh = near.getXAxis();
        frontRightDown.scalarMul(-range);
        frontLeftHigh.scalarMul(range);
        corners[5] = addInPlace(frontLeftHigh, frontRightDown);
        final SimpleVector worldCenter = near.getZAxis();
        final SimpleVector center = near.getXAxis();
        worldCenter.scalarMul(-range);
        center.scalarMul(range);
        corners[6] = center;
        final SimpleVector startCenter = near.getZAxis();
        final SimpleVector relativeRight = new SimpleVector();
        relativeRight.set(startCenter);
        final SimpleVector scratch = near.getXAxis();
        relativeRight.scalarMul(range);
        scratch.scalarMul(range);
        relativeRight.add(scratch);
        corners[7] = relativeRight;
        for (int i = 0; i < corners.length; ++i) {
            corners[i] = addInPlace(corners[i], point);
        }
        return corners;
    }
    
    /**
     * Maps idx 0 to 6 to a value chosen by which five-wide band lane falls in, from 16–20 up to
     * 46–50; lane 23 turns 4 into 5 and lane 48 turns 0 into 7. An idx outside 0..6, or a lane
     * outside 16..50, comes back unchanged.
     */
    public static int shiftIndex(int idx, final int lane) {
        // In this band idx values pair up: 0 and 1 give 3, 2 and 3 give 4, 4 and 5 give 5, and 6
        // stays 6.
        if ((lane >= 16 && lane <= 20)) {
            switch (idx) {
                case 0: {
                    idx = 3;
                    break;
                }
                case 1: {
                    idx = 3;
                    break;
                }
                case 2: {
                    idx = 4;
                    break;
                }
                case 3: {
                    idx = 4;
                    break;
                }
                case 4: {
                    idx = 5;
                    break;
                }
                case 5: {
                    idx = 5;
                    break;
                }
                case 6: {
                    idx = 6;
                    break;
                }
            }
        }
        else if (lane >= 21 && lane <= 25) {
            switch (idx) {
                case 0: {
                    idx = 1;
                    break;
                }
                case 1: {
                    idx = 2;
                    break;
                }
                case 2: {
                    idx = 3;
                    break;
                }
                case 3: {
                    idx = 4;
                    break;
                }
                case 4: {
                    idx = 5;
                    break;
                }
                case 5: {
                    idx = 6;
                    break;
                }
                case 6: {
                    idx = 7;
                    break;
                }
            }
        }
        else if (lane >= 26 && lane <= 30) {
            switch (idx) {
                case 0: {
                    idx = 2;
                    break;
                }
                case 1: {
                    idx = 3;
                    break;
                }
                case 2: {
                    idx = 4;
                    break;
                }
                case 3: {
                    idx = 5;
                    break;
                }
                case 4: {
                    idx = 6;
                    break;
                }
                case 5: {
                    idx = 7;
                    break;
                }
                case 6: {
                    idx = 8;
                    break;
                }
            }
        }
        else if (lane >= 31 && lane <= 35) {
            switch (idx) {
                case 0: {
                    idx = 3;
                    break;
                }
                case 1: {
                    idx = 4;
                    break;
                }
                case 2: {
                    idx = 5;
                    break;
                }
                case 3: {
                    idx = 6;
                    break;
                }
                case 4: {
                    idx = 7;
                    break;
                }
                case 5: {
                    idx = 8;
                    break;
                }
                case 6: {
                    idx = 9;
                    break;
                }
            }
        }
        else if (lane >= 36 && lane <= 40) {
            switch (idx) {
                case 0: {
                    idx = 4;
                    break;
                }
                case 1: {
                    idx = 5;
                    break;
                }
                case 2: {
                    idx = 6;
                    break;
                }
                case 3: {
                    idx = 7;
                    break;
                }
                case 4: {
                    idx = 8;
                    break;
                }
                case 5: {
                    idx = 9;
                    break;
                }
                case 6: {
                    idx = 10;
                    break;
                }
            }
        }
        else if (lane >= 41 && lane <= 45) {
            switch (idx) {
                case 0: {
                    idx = 5;
                    break;
                }
                case 1: {
                    idx = 6;
                    break;
                }
                case 2: {
                    idx = 7;
                    break;
                }
                case 3: {
                    idx = 8;
                    break;
                }
                case 4: {
                    idx = 9;
                    break;
                }
                case 5: {
                    idx = 9;
                    break;
                }
                case 6: {
                    idx = 10;
                    break;
                }
            }
        }
        else if (lane >= 46 && lane <= 50) {
            switch (idx) {
                case 0: {
                    idx = 7;
                    break;
                }
                case 1: {
                    idx = 7;
                    break;
                }
                case 2: {
                    idx = 8;
                    break;
                }
                case 3: {
                    idx = 8;
                    break;
                }
                case 4: {
                    idx = 9;
                    break;
                }
                case 5: {
                    idx = 9;
                    break;
                }
                case 6: {
                    idx = 10;
                    break;
                }
            }
        }
        return idx;
    }
    
    /**
     * Adds right into left component by component and returns left itself, so callers get the
     * changed first argument; right is left as it was.
     */
    private static SimpleVector addInPlace(final SimpleVector left, final SimpleVector right) {
        left.x += right.x;
        left.y += right.y;
        left.z += right.z;
        return left;
    }
    
    /**
     * Clears the helper's rotation, then yaws it by the XZ direction from its point A to point B
     * plus π, half a turn from A→B. If either point is null the helper is left with no rotation.
     */
    public static void alignToVelocity(final GameActor car) {
        car.getMountedHelper().clearRotation();
        final SimpleVector lastPos = car.getMountedHelper().getPointA();
        final SimpleVector pos = car.getMountedHelper().getPointB();
        if (pos != null && lastPos != null) {
            final SimpleVector travel = new SimpleVector(pos.x - lastPos.x, 0.0f, pos.z - lastPos.z);
            final float theta = (float)Math.atan2(travel.x, travel.z) + 3.1415927f;
            car.getMountedHelper().rotateY(theta);
        }
    }
    
    /**
     * Yaw comes from the horizontal offset to the boss plus π, as in alignToVelocity. Pitch is the
     * elevation angle atan2(dy, horizontal distance), applied about the helper's X axis as it
     * stands after the yaw, so the order matters. A boss 10 away horizontally and 10 higher gives
     * thetaX = π/4, applied as -π/4.
     */
    public static void aimAtBoss(final GameActor car) {
        car.getMountedHelper().clearRotation();
        final SimpleVector start = car.getMountedHelper().getTransformedCenter();
        final SimpleVector end = CarModels.getInstance().bossNode.getTransformedCenter();
        if (end != null && start != null) {
            final SimpleVector travel = new SimpleVector(end.x - start.x, 0.0f, end.z - start.z);
            final float dist = travel.length();
            final float thetaZ = (float)Math.atan2(travel.x, travel.z) + 3.1415927f;
            final float thetaX = (float)Math.atan2(end.y - start.y, dist);
            car.getMountedHelper().rotateY(thetaZ);
            car.getMountedHelper().rotateAxis(car.getMountedHelper().getXAxis(), -thetaX);
        }
    }
    
    /**
     * The path cursor is reset even when a point is null, but heading changes only when both
     * points exist, to the A→B direction on the XZ plane plus π.
     */
    public static void faceTarget(final GameActor car) {
        car.getPathCursor().reset();
        final SimpleVector lastPos = car.getPointA();
        final SimpleVector pos = car.getPointB();
        if (pos != null && lastPos != null) {
            final SimpleVector travel = new SimpleVector(pos.x - lastPos.x, 0.0f, pos.z - lastPos.z);
            car.heading = (float)Math.atan2(travel.x, travel.z) + 3.1415927f;
        }
    }
    
    /**
     * True when the car center lies within 20 units of the infinite line through points A and B,
     * so a point far past either end but on that line still counts. A null point gives false.
     */
    public static boolean isNearArc(final GameActor car) {
        final SimpleVector pos = car.getTransformedCenter();
        final SimpleVector end = car.getPointB();
        final SimpleVector start = car.getPointA();
        if (end == null || pos == null || start == null) {
            return false;
        }
        final float distA = pos.distance(end);
        final float distB = pos.distance(start);
        final float chord = start.distance(end);
        float height = 0.0f;
        // Each branch computes the same triangle height. With c the chord and t the projection's
        // distance from A, the quotient works out to -t, t - c or c - t, and Pythagoras gives the
        // perpendicular distance. The conditions cover every case. Example: A at the origin, B at
        // (100, 0, 0), car at (50, 0, 10): both sides are about 50.99, the last branch gives 50,
        // height √(2600 - 2500) = 10, so true.
        if (distA > chord) {
            final float triB = (distA * distA - distB * distB - chord * chord) / (2.0f * chord);
            height = (float)Math.sqrt(distB * distB - triB * triB);
        }
        else if (distB > chord) {
            final float triA = (distB * distB - chord * chord - distA * distA) / (2.0f * chord);
            height = (float)Math.sqrt(distA * distA - triA * triA);
        }
        else if (distA <= chord && distB <= chord) {
            final float triA = (distA * distA + chord * chord - distB * distB) / (2.0f * chord);
            height = (float)Math.sqrt(distA * distA - triA * triA);
        }
        if (height < 20.0f) {
            return true;
        }
        return false;
    }
}
