/*
 * Drives one racing kart or effect node on a jPCT scene graph: each frame the scene hands the
 * actor its path cursor through updatePath, which moves the four cached waypoints forward and
 * wraps laps, while updateMovement plays a knock-away animation and respawns the kart ahead of the
 * player through placeOnPath. applyEffect attaches child actors (boost flame, guard shell, helper
 * missile, hurt effects) whose endTimeA holds an absolute expiry measured against
 * RaceScene2.currentTime. Much state is shared through RaceScene2 statics: the clock, the player,
 * the world, the camera and the spawn phase. Chassis, wheels, shade, boost flame and helper have
 * to be handed in through their setters before addToWorld, rollWheels, updateMovement or
 * applyEffect use them.
 */
package com.jallatro.battle;

import android.util.Log;

import com.core.GameStats;
import com.core.data.ColorSkinManager;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.game.BaseScene;
import com.jallatro.game.LimitConfig;
import com.jallatro.game.RaceScene;
import com.jallatro.game.RaceScene2;
import com.jallatro.game.BaseScreen;
import com.jallatro.log.DebugLog;
import com.jallatro.tools.GameData;
import com.jallatro.tools.GeometryUtils;
import com.jallatro.tools.LapEvents;
import com.jallatro.tools.PathCursor;

import java.util.ArrayList;

/**
 * A racing actor built on a jPCT Object3D. It follows a path cursor, carries its chassis, four wheels
 * and child item effects, and keeps its timers as absolute game times.
 */
public final class GameActor extends ActorBase {
	/**
	 * actionKind is compared with MODE_NONE in updateMovement; only a knock-away of that kind
	 * counts as a KO. These three are mutable statics, not constants.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_FORWARD = 1;
	public static int MODE_BACKWARD = 2;
	/**
	 * Four consecutive waypoints copied from the cursor by updatePath; pointA and pointB alone
	 * decide when the cursor advances.
	 */
	SimpleVector pointA;
	SimpleVector pointB;
	SimpleVector pointC;
	SimpleVector pointD;
	int resetCounterA;
	int resetCounterB;
	int comboTimer;
	int timeoutMs;
	/**
	 * Filled by setPathDelay from the level tiers, from 750 to 2000.
	 */
	int pathDelayMs;
	int pathStep;
	/**
	 * 32 once setPathDelay has run; applyEffect code 8 uses it as the helper's speed.
	 */
	int maxSpeedStep;
	float speedFactorA;
	int boostDuration;
	float speedFactorB;
	int durationB;
	float chance;
	int rangeA;
	int rangeB;
	float dropRate;
	int slowDuration;
	Long hitTime;
	/**
	 * Absolute game time at which an effect child expires, set to currentTime plus the duration
	 * when the effect starts.
	 */
	Long endTimeA;
	/**
	 * Laps completed, compared against the cursor index divided by the wrap point in updatePath.
	 */
	int pathSegment;
	/**
	 * Last cursor index seen by updatePath; getProgress returns it and code 8 copies it into the
	 * helper's ownerIndex.
	 */
	int pathCount;
	int ownerIndex;
	GameActor mountedGuard;
	GameActor boostFlame;
	Object3D shadowMesh;
	Object3D shadowMeshB;
	GameActor shade;
	GameActor exhaustEffect;
	GameActor paotong;
	GameActor paotong1;
	public float heading;
	public int health;
	public String textureName;
	public boolean wrapEnabled;
	/**
	 * Current speed; it scales the wheel roll and the knock-away drift, and setSpeedClamped keeps
	 * it at or below speedMax.
	 */
	public float speedFraction;
	public float yawOffset;
	/**
	 * Speed cap: each boost multiplies it by 1.5, and every respawn rolls it again between 3.0 and
	 * 4.8.
	 */
	float speedMax;
	float normalSpeed;
	int minRange;
	int maxRange;
	int level;
	float speedBase;
	float speedBaseB;
	float dropRateBase;
	int rangeAValue;
	int shotCount;
	int unusedCounter;
	float acceleration;
	public boolean guarded;
	GameActor mountedHelper;
	public boolean helperFlag;
	GameActor follower;
	boolean linkedFlag;
	public boolean guardActive;
	GameActor dipan;
	GameActor lunLeftTop;
	GameActor lunRightTop;
	GameActor lunLeftBot;
	GameActor lunRightBot;
	public boolean invincible;
	public boolean aiControlled;
	GameActor monsterWeapon;
	GameActor collLeft;
	GameActor collRight;
	GameActor skillAni;
	GameActor hitEffect;
	/**
	 * These three hold durations, not times; refreshExpireTimes adds them to the clock to fill
	 * shieldReadyTime, expireTimeA and expireTimeC.
	 */
	Long startTime;
	Long shieldCooldown;
	Long endTimeB;
	Long expireTimeA;
	Long shieldReadyTime;
	Long expireTimeC;
	int effectType;
	/**
	 * One accumulator shared by animateStep, animateWithLimit and animateTimed, so resetting it
	 * restarts whichever of them is running.
	 */
	float animTime;
	float guardScale;
	int guardKind;
	public int kindOne;
	public int kindTwo;
	/**
	 * The main actor alone gets camera repositioning on lap wrap, the boss talk trigger, the
	 * lightning sound and debug logging.
	 */
	public boolean isMain;
	/**
	 * When set, a non-main actor plays no boost, guard or missile sounds.
	 */
	public boolean quietMode;
	public GameActor owner;
	int hitStreak;
	/**
	 * Null until initPathCursor or setMountedHelper supplies one; placeOnPath reads the player's
	 * cursor instead of this one.
	 */
	PathCursor pathCursor;
	public float speedBonus;
	/**
	 * Set by requestAction or requestPush and consumed by updateMovement once the actor has left
	 * the screen.
	 */
	boolean pendingAction;
	int actionKind;
	int actionType;
	private int moveStep;
	public long lastTickTime;
	public int typeId;
	public float yOffset;
	public int carIndex;
	public boolean lit = true;
	public boolean billboard;
	public float spinSpeed;
	public int kartMode;
	int score;
	int coins;
	int combo;
	int energy;
	int energyRegen;
	int teamId;
	int boost;
	int shield;
	int skill;
	boolean active;
	/** Checkpoint items driven through (the effect manager counts them). */
	public int passedCount;

	/**
	 * Both constructors set the same defaults: health 100, every timer 0, every part null, kindOne
	 * 1, kindTwo 2, and actionKind and actionType -1 so no knock-away kind is pending.
	 */
	public GameActor(Object3D model) {
		super(model);
		this.resetCounterA = 0;
		this.resetCounterB = 0;
		this.comboTimer = 0;
		this.timeoutMs = 0;
		this.pathDelayMs = 0;
		this.pathStep = 0;
		this.maxSpeedStep = 0;
		this.speedFactorA = 0.0F;
		this.boostDuration = 0;
		this.speedFactorB = 0.0F;
		this.durationB = 0;
		this.chance = 0.0F;
		this.rangeA = 0;
		this.rangeB = 0;
		this.dropRate = 0.0F;
		this.slowDuration = 0;
		this.hitTime = Long.valueOf(0L);
		this.endTimeA = Long.valueOf(0L);
		this.pathSegment = 0;
		this.pathCount = 0;
		this.ownerIndex = 0;
		this.mountedGuard = null;
		this.boostFlame = null;
		this.shadowMesh = null;
		this.shadowMeshB = null;
		this.shade = null;
		this.exhaustEffect = null;
		this.paotong = null;
		this.paotong1 = null;
		this.heading = 0.0F;
		this.health = 100;
		this.textureName = "";
		this.wrapEnabled = false;
		this.speedFraction = 0.0F;
		this.speedMax = 0.0F;
		this.normalSpeed = 0.0F;
		this.speedBase = 0.0F;
		this.speedBaseB = 0.0F;
		this.dropRateBase = 0.0F;
		this.rangeAValue = 0;
		this.shotCount = 0;
		this.acceleration = 0.0F;
		this.guarded = false;
		this.mountedHelper = null;
		this.helperFlag = false;
		this.follower = null;
		this.linkedFlag = false;
		this.guardActive = false;
		this.dipan = null;
		this.lunLeftTop = null;
		this.lunRightTop = null;
		this.lunLeftBot = null;
		this.lunRightBot = null;
		this.monsterWeapon = null;
		this.collLeft = null;
		this.collRight = null;
		this.skillAni = null;
		this.hitEffect = null;
		this.startTime = Long.valueOf(0L);
		this.shieldCooldown = Long.valueOf(0L);
		this.endTimeB = Long.valueOf(0L);
		this.expireTimeA = Long.valueOf(0L);
		this.shieldReadyTime = Long.valueOf(0L);
		this.expireTimeC = Long.valueOf(0L);
		this.animTime = 0.0F;
		this.guardScale = 0.0F;
		this.guardKind = 0;
		this.kindOne = 1;
		this.kindTwo = 2;
		this.quietMode = false;
		this.owner = null;
		this.pathCursor = null;
		this.speedBonus = 0.0F;
		this.pendingAction = false;
		this.actionKind = -1;
		this.actionType = -1;
		this.moveStep = 1;
	}

	/**
	 * Same defaults as the one-argument constructor, plus the type id and the jPCT object name;
	 * applyEffect builds its effect children through this one.
	 */
	public GameActor(Object3D mesh, int typeId, String name) {
		super(mesh);
		this.resetCounterA = 0;
		this.resetCounterB = 0;
		this.comboTimer = 0;
		this.timeoutMs = 0;
		this.pathDelayMs = 0;
		this.pathStep = 0;
		this.maxSpeedStep = 0;
		this.speedFactorA = 0.0F;
		this.boostDuration = 0;
		this.speedFactorB = 0.0F;
		this.durationB = 0;
		this.chance = 0.0F;
		this.rangeA = 0;
		this.rangeB = 0;
		this.dropRate = 0.0F;
		this.slowDuration = 0;
		this.hitTime = Long.valueOf(0L);
		this.endTimeA = Long.valueOf(0L);
		this.pathSegment = 0;
		this.pathCount = 0;
		this.ownerIndex = 0;
		this.mountedGuard = null;
		this.boostFlame = null;
		this.shadowMesh = null;
		this.shadowMeshB = null;
		this.shade = null;
		this.exhaustEffect = null;
		this.paotong = null;
		this.paotong1 = null;
		this.heading = 0.0F;
		this.health = 100;
		this.textureName = "";
		this.wrapEnabled = false;
		this.speedFraction = 0.0F;
		this.speedMax = 0.0F;
		this.normalSpeed = 0.0F;
		this.speedBase = 0.0F;
		this.speedBaseB = 0.0F;
		this.dropRateBase = 0.0F;
		this.rangeAValue = 0;
		this.shotCount = 0;
		this.acceleration = 0.0F;
		this.guarded = false;
		this.mountedHelper = null;
		this.helperFlag = false;
		this.follower = null;
		this.linkedFlag = false;
		this.guardActive = false;
		this.dipan = null;
		this.lunLeftTop = null;
		this.lunRightTop = null;
		this.lunLeftBot = null;
		this.lunRightBot = null;
		this.monsterWeapon = null;
		this.collLeft = null;
		this.collRight = null;
		this.skillAni = null;
		this.hitEffect = null;
		this.startTime = Long.valueOf(0L);
		this.shieldCooldown = Long.valueOf(0L);
		this.endTimeB = Long.valueOf(0L);
		this.expireTimeA = Long.valueOf(0L);
		this.shieldReadyTime = Long.valueOf(0L);
		this.expireTimeC = Long.valueOf(0L);
		this.animTime = 0.0F;
		this.guardScale = 0.0F;
		this.guardKind = 0;
		this.kindOne = 1;
		this.kindTwo = 2;
		this.quietMode = false;
		this.owner = null;
		this.pathCursor = null;
		this.speedBonus = 0.0F;
		this.pendingAction = false;
		this.actionKind = -1;
		this.actionType = -1;
		this.moveStep = 1;
		this.typeId = typeId;
		setName(name);
	}

	public static void init() {
	}

	public final GameActor getMountedHelper() {
		return this.mountedHelper;
	}

	public final SimpleVector getPointA() {
		return this.pointA;
	}

	public final SimpleVector getPointB() {
		return this.pointB;
	}

	/**
	 * The rotation adds up: each call rolls the four wheels by another -50 * speedFraction
	 * degrees. All four must be set.
	 */
	public final void rollWheels() {
		// toRadians takes degrees: a speedFraction of 4 turns each wheel by another -200 degrees
		// on every call.
		this.lunLeftTop.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
		this.lunRightTop.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
		this.lunLeftBot.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
		this.lunRightBot.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
	}

	public final Long getExpireTimeA() {
		return this.expireTimeA;
	}

	public final Long getExpireTimeC() {
		return this.expireTimeC;
	}

	public final int getGuardKind() {
		return this.guardKind;
	}

	public final int getEffectType() {
		return this.effectType;
	}

	public final GameActor getHitEffect() {
		return this.hitEffect;
	}

	public final float getGuardScale() {
		return this.guardScale;
	}

	/**
	 * Turns stored durations into absolute game times: shieldCooldown into shieldReadyTime, startTime into
	 * expireTimeA and endTimeB into expireTimeC. 10000 + 3000 gives 13000.
	 */
	public final void refreshExpireTimes() {
		// The stored durations stay as they are, so a second call anchors all three times again to
		// the new current time.
		this.shieldReadyTime = Long.valueOf(RaceScene2.currentTime + this.shieldCooldown.longValue());
		this.expireTimeA = Long.valueOf(RaceScene2.currentTime + this.startTime.longValue());
		this.expireTimeC = Long.valueOf(RaceScene2.currentTime + this.endTimeB.longValue());
	}

	public final void peekPointA() {
		SimpleVector point = this.pointA;
	}

	public final int getMinRange() {
		return this.minRange;
	}

	public final int getMaxRange() {
		return this.maxRange;
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getTimeoutMs() {
		return this.timeoutMs;
	}

	public final int getPathDelayMs() {
		return this.pathDelayMs;
	}

	public final int getPathStep() {
		return this.pathStep;
	}

	/**
	 * The order matters: normals and bounding box are computed from the compressed mesh, build
	 * prepares it for rendering, and strip runs last because it drops data that build needs.
	 * applyEffect calls this before adding an effect to the world.
	 */
	public final void prepareMesh() {
		getMesh().compress();
		calcNormals();
		calcBoundingBox();
		build(true);
		strip();
	}

	public final GameActor getOwner() {
		return this.owner;
	}

	public final boolean isPendingAction() {
		return this.pendingAction;
	}

	public final void updateMovement() {
		// jPCT returns null when the centre cannot be projected onto the frame buffer, which is
		// the off-screen test that ends a knock-away.
		SimpleVector localPoint = Interact2D.projectCenter3D2D(RaceScene2.frameBuffer, this);
		// once off screen, a knocked-away actor respawns further along the path
		if ((localPoint == null) && (this.pendingAction)) {
			placeOnPath();
			this.pendingAction = false;
			// The respawn re-shows the body, the chassis, the four wheels and shade. None of them may be
			// null here, unlike in hideCar, which checks each one.
			setVisibility(true);
			this.lunLeftBot.setVisibility(true);
			this.lunLeftTop.setVisibility(true);
			this.lunRightBot.setVisibility(true);
			this.lunRightTop.setVisibility(true);
			this.shade.setVisibility(true);
			this.dipan.setVisibility(true);
			// A push from requestPush has kind MODE_NONE, so every push that ends in a respawn
			// adds progress, one KO and one combo step.
			if (this.actionKind == MODE_NONE) {
				GameStats.getInstance();
				GameStats.addProgress(18, 1);
				RaceScene.setKoCount(RaceScene.getKoCount() + 1);
				RaceScene.addCombo(1, false);
			}
		} else if (this.actionType == 2) {
			rotateZ(GeometryUtils.toRadians(50.0F));
			SimpleVector move = RaceScene2.mainCamera.getZAxis();
			move.scalarMul(-this.speedFraction * RaceScene2.speedScale);
			translate(move);
			translate(new SimpleVector(0.0F, -2.0F, 0.0F));
		} else if (this.actionType == 3) {
			rotateZ(GeometryUtils.toRadians(-50.0F));
			SimpleVector move = RaceScene2.mainCamera.getZAxis();
			move.scalarMul(this.speedFraction * RaceScene2.speedScale);
			translate(move);
			translate(new SimpleVector(0.0F, -2.0F, 0.0F));
		} else  {
			rotateX(GeometryUtils.toRadians(-50.0F));
			translate(new SimpleVector(0.0F, -2.0F, 0.0F));
		}
	}

	public final void placeOnPath() {

		// Both transforms are cleared, so the placement below is absolute rather than added to the
		// old one.
		clearTranslation();
		clearRotation();
		int segmentBase = RaceScene2.player.pathCursor.getNodeIndex();
		// The point lies 40 to 80 points ahead of the player's node, and adding the point count
		// before the modulo wraps it past the end: node 300, offset 50 and 330 points give (300 +
		// 50 + 330) % 330 = 20.
		int index = (segmentBase + GeometryUtils.randomInt(40, 80) + RaceScene2.player.pathCursor.getPointCount()) % RaceScene2.player.pathCursor.getPointCount();
		// In spawn phase 3, a track with both offsets nonzero supplies its own ahead-range instead
		// of 40 to 80.
		if ((RaceScene2.getSpawnPhase() == 3) && (RaceScene2.currentTrack != null) && (RaceScene2.currentTrack.getSpawnOffsetMin() != 0) && (RaceScene2.currentTrack.getSpawnOffsetMax() != 0)) {
			index = (segmentBase + GeometryUtils.randomInt(RaceScene2.currentTrack.getSpawnOffsetMin(), RaceScene2.currentTrack.getSpawnOffsetMax()) + RaceScene2.player.pathCursor.getPointCount()) % RaceScene2.player.pathCursor.getPointCount();
		}
		// The heading is taken between this point and the previous one and kept in heading.
		float heading = GeometryUtils.headingBetween(RaceScene2.player.pathCursor.getPoint(index), RaceScene2.player.pathCursor.getPoint(index - 1));
		rotateY(heading);
		this.heading = heading;
		SimpleVector sideOffset = getXAxis();
		// The actor's X axis after the rotation points across the track, so this shifts it up to
		// 29 units to a random side of the path point.
		if (GeometryUtils.randomBoolean()) {
			sideOffset.scalarMul(GeometryUtils.randomInt(0, 29));
		} else {
			sideOffset.scalarMul(0 - GeometryUtils.randomInt(0, 29));
		}
		SimpleVector pathPoint = RaceScene2.player.pathCursor.getPoint(index);
		// Y is 0, so the respawn sits on the ground plane whatever height the path point has.
		translate(new SimpleVector(sideOffset.x + pathPoint.x, 0.0F, pathPoint.z + sideOffset.z));
		// Each respawn rolls a new speed cap between 3.0 and 4.8 and copies it into normalSpeed.
		this.speedMax = GeometryUtils.randomFloat(3.0F, 4.8F);
		this.normalSpeed = this.speedMax;
	}

	public final int getHitStreak() {
		return this.hitStreak;
	}

	public final float getDropRateBase() {
		return this.dropRateBase;
	}

	public final GameActor getMonsterWeapon() {
		return this.monsterWeapon;
	}

	public final void resetAnim(float time) {
		this.animTime = 0.0F;
	}

	public final void translateBy(float x, float y, float z) {
		super.translate(x, y, z);
	}

	public final void setPathCount(int pathCount) {
		this.pathCount = pathCount;
	}

	/**
	 * Applies an item effect by code: 0-3 boost, 4-7 guard, 8 helper, 9 and 11 hurt effects. Where
	 * a code uses it, durationMs is the duration in ms. Other codes do nothing.
	 */
	public final void applyEffect(int code, int durationMs) {
        if (code == 0 || code == 1
                || code == 2 || code == 3) {

            // boostFlame must already be set through setBoostFlame. The colour marks which of the four
            // boost codes fired.
            this.boostFlame.clearAdditionalColor();
            if (code == 0)
                this.boostFlame.setAdditionalColor(new RGBColor(208, 208, 208));
            else if (code == 1)
                this.boostFlame.setAdditionalColor(new RGBColor(238, 94, 255));
            else if (code == 2)
                this.boostFlame.setAdditionalColor(RGBColor.WHITE);
            else if (code == 3)
                this.boostFlame.setAdditionalColor(new RGBColor(255, 94, 136));
            this.boostFlame.setVisibility(true);
            this.boostFlame.animTime = 0.0F;
            // Boosts stack: a cap of 4.0 becomes 6.0 after one boost and 9.0 after a second, and
            // nothing here undoes the multiplication.
            this.speedMax *= 1.5F;
            // The expiry goes on the flame, not on the actor; 10000 ms now and a 3000 ms boost
            // give 13000.
            this.boostFlame.endTimeA = Long.valueOf(RaceScene2.currentTime + durationMs);
            // The sound plays for the main actor, or for any actor that is not in quiet mode;
            // itemBoostUsed picks the long or the short sample.
            if ((this.isMain) || (!this.quietMode)) {
                if (RaceScene2.itemBoostUsed)
                    MusicPlayer.playSound(SoundManager.SOUND_BOOST);
                else {
                    MusicPlayer.playSound(SoundManager.SOUND_BOOST_SHORT);
                }
            }
            if (this.isMain)
                DebugLog.warn("ttime", this.boostFlame.endTimeA + "--" + RaceScene2.currentTime + "::" + durationMs);
        }
        else if ((code == 4) || (code == 5) || (code == 6) || (code == 7))
        {
            int i;
            // Codes 6 and 7 use item model 1 and codes 4 and 5 model 3; both get the same guard
            // scale.
            if ((code == 6) ||
                    (code == 7)) {
                i = 2;
            } else {
                i = 1;
            }

            if (i == 1) {
                // Each guard code builds a new guard actor and replaces the mountedGuard reference
                // with it.
                this.mountedGuard = new GameActor(CarModels.getInstance().getItemModels()[3].cloneObject(), GameData.carTypePart, "baohu");

                this.mountedGuard.guardScale = 0.08F;
            }
            else {
                this.mountedGuard = new GameActor(CarModels.getInstance().getItemModels()[1].cloneObject(), GameData.carTypePart, "baohu1");


                this.mountedGuard.guardScale = 0.08F;
            }

            this.mountedGuard.clearAdditionalColor();
            if (code == 4)
                this.mountedGuard.setAdditionalColor(new RGBColor(208, 208, 208));
            else if (code == 5)
                this.mountedGuard.setAdditionalColor(new RGBColor(238, 94, 255));
            else if (code == 6)
                this.mountedGuard.setAdditionalColor(RGBColor.WHITE);
            else if (code == 7) {
                this.mountedGuard.setAdditionalColor(new RGBColor(255, 94, 136));
            }
            // The mesh is prepared before it is added to the world, and the child link makes the
            // shell follow the kart's transform.
            this.mountedGuard.prepareMesh();
            RaceScene2.world.addObject(this.mountedGuard);
            // Transparency mode 1 is jPCT's additive blending.
            this.mountedGuard.setTransparencyMode(1);
            addChild(this.mountedGuard);
            this.mountedGuard.animTime = 0.0F;
            // guardKind 1 is set on the shell and guardActive on the kart itself; setGuardKindTwo
            // later switches the shell's kind to 2.
            this.mountedGuard.guardKind = 1;
            this.guardActive = true;
            if ((this.isMain) || (!this.quietMode))
                MusicPlayer.playSound(SoundManager.SOUND_GUARD);
            this.mountedGuard.setVisibility(true);
            this.mountedGuard.endTimeA = Long.valueOf(RaceScene2.currentTime + durationMs);
            if (this.isMain)
                Log.w("Guardtime", RaceScene2.currentTime + durationMs + "");
        }
        else if ((code == 8) || (code == 9) || (code == 11) || (code == 11))
        {
            if (code == 11)
                code = 11;
            // The helper has to be set through setMountedHelper first. Its lifetime is always
            // 10000 ms, whatever durationMs is.
            if (code == 8) {
                // The helper flag is set only in phase 2 after the boss intro.
                if ((RaceScene2.getSpawnPhase() == 2) && (RaceScene2.bossIntroDone))
                    this.mountedHelper.helperFlag = true;
                else {
                    this.mountedHelper.helperFlag = false;
                }
                this.mountedHelper.endTimeA = Long.valueOf(RaceScene2.currentTime + 10000L);
                // The helper starts its own path progress from the launcher's last cursor index.
                this.mountedHelper.ownerIndex = this.pathCount;
                this.mountedHelper.clearTranslation();
                this.mountedHelper.setVisibility(true);

                // The helper is placed on the launcher's centre and given a copy of its rotation,
                // so it leaves along the kart's heading.
                this.mountedHelper.translateVec(getTransformedCenter());

                this.mountedHelper.setRotationMatrix(getRotationMatrix().cloneMatrix());


                // The tint follows the level of skin 0 in tiers: below 5, 5 to 8, 9 to 12, and 13
                // and up.
                int level = ColorSkinManager.getInstance().getSkin(0).getLevel();
                if ((level >= 5) && (level <= 8))
                    this.mountedHelper.setAdditionalColor(new RGBColor(0, 0, 255));
                else if ((level >= 9) && (level <= 12))
                    this.mountedHelper.setAdditionalColor(new RGBColor(255, 0, 0));
                else if ((level >= 13))
                    this.mountedHelper.setAdditionalColor(new RGBColor(238, 94, 255));
                else {
                    this.mountedHelper.setAdditionalColor(new RGBColor(255, 255, 255));
                }


                GeometryUtils.alignToVelocity(this);
                // speedMax is set to maxSpeedStep first, so speedFraction equals maxSpeedStep,
                // which is 32 after setPathDelay.
                this.mountedHelper.speedMax = this.maxSpeedStep;
                this.mountedHelper.speedFraction = (this.maxSpeedStep > this.mountedHelper.speedMax ? this.mountedHelper.speedMax : this.maxSpeedStep);
                // Besides the quiet-mode check, the missile sound also needs
                // GameData.soundEnabled.
                if ((this.isMain) || (!this.quietMode))
                    if (GameData.soundEnabled)
                        MusicPlayer.playSoundInternal(SoundManager.SOUND_MISSILE, 0.9F, 0, Long.valueOf(0L));
            }
            else if (code == 9) {
                // Code 9 builds a fresh stone effect on item model 2 with a fixed 3000 ms life and
                // ignores durationMs.
                this.skillAni = new GameActor(CarModels.getInstance().getItemModels()[2].cloneObject(), GameData.carTypePart, "HURT_STONE");

                this.skillAni.setAdditionalColor(125, 0, 0);
                this.skillAni.prepareMesh();
                RaceScene2.world.addObject(this.skillAni);
                addChild(this.skillAni);
                this.skillAni.animTime = 0.0F;
                this.skillAni.setVisibility(true);
                this.skillAni.endTimeA = Long.valueOf(RaceScene2.currentTime + 3000L);
                // Ranks are sorted first so that rank - 1 is the actor just ahead; if that actor
                // is the player, a warning hint is shown for delayMillis.
                RaceScene2.parentScreen.sortByRank();
                int rank = this.pathCursor.getRank();
                GameActor target = RaceScene2.parentScreen.getActorAtRank(rank - 1);
                if ((target != null) && (target.equals(RaceScene2.player))) {
                    RaceScene2.hintText = "tsh_renengyujing";

                    RaceScene2.nextActionTime = Long.valueOf(RaceScene2.currentTime + RaceScene2.delayMillis);
                }
                this.skillAni.effectType = 3;
            }
            else if (code == 11) {
                // Code 11 clears the existing skillAni first, so one must already exist.
                this.skillAni.clearObject();
                // The flash lasts durationMs; the player gets the warning when it is in the list
                // of affected actors the parent screen returns for this actor.
                this.skillAni = new GameActor(CarModels.getInstance().getItemModels()[2].cloneObject(), GameData.carTypePart, "HURT_FLASH");

                this.skillAni.setAdditionalColor(255, 0, 0);
                this.skillAni.prepareMesh();
                RaceScene2.world.addObject(this.skillAni);
                addChild(this.skillAni);
                this.skillAni.animTime = 0.0F;
                this.skillAni.setVisibility(true);
                this.skillAni.endTimeA = Long.valueOf(RaceScene2.currentTime + durationMs);
                this.skillAni.effectType = 0;
                ArrayList affected = RaceScene2.parentScreen.getAffectedActors(this);
                if (affected != null) {
                    for (int j = 0; j < affected.size(); j++) {
                        if (((GameActor) affected.get(j)).equals(RaceScene2.player)) {
                            RaceScene2.hintText = "tsh_shandianyujing";

                            RaceScene2.nextActionTime = Long.valueOf(RaceScene2.currentTime + RaceScene2.delayMillis);
                        }
                    }
                }
                if ((this.isMain))
                    MusicPlayer.playSoundInternal(SoundManager.SOUND_LIGHTNING, 0.9F, 0, Long.valueOf(0L));
            }
        }
    }

	public final void clearShadowMesh(Object3D mesh) {
		this.shadowMesh = null;
	}

	public final void translateVec(SimpleVector offset) {
		super.translate(offset);
	}

	public final void addSelf(World world) {
		world.addObject(this);
	}

	public final void setMonsterWeapon(GameActor monsterWeapon) {
		this.monsterWeapon = monsterWeapon;
	}

	public final void updatePath(PathCursor cursor) {
		this.pointA = cursor.getCurrentPoint();
		this.pointB = cursor.getNextPoint();
		this.pointC = cursor.getThirdPoint();
		this.pointD = cursor.getFourthPoint();
		// Only spawn phase 2 wraps laps by position; other phases only walk the cursor forward.
		if (RaceScene2.getSpawnPhase() == 2) {
			// Near the end of the path a wrapping actor stops, hides and drops 50 units below the
			// track. speedFraction becomes 0, or speedMax if that is negative.
			if ((this.wrapEnabled) && (this.pathCursor.getNodeIndex() >= this.pathCursor.getPointCount() - 20)) {
				this.speedFraction = (0.0F > this.speedMax ? this.speedMax : 0.0F);
				setVisibility(false);
				super.translate(0.0F, -50.0F, 0.0F);
			} else {
				int value = cursor.getIndex();
				// The lap wraps 30 points before the end of the path, so the point count must be
				// above 30 or the division below divides by zero. With 330 points startIndex is 300,
				// and index 299 triggers the wrap.
				int startIndex = cursor.getPointCount() - 30;
				// end of a lap: jump back to the start of the path. A kart passing several points a
				// frame can step over index 299, so the lap ends at the first index at or past it.
				if ((value + 1) / startIndex > this.pathSegment) {
                    // The test uses value + 1 and the new lap count uses value + 2: with
                    // startIndex 300 and value 299, 300 / 300 = 1 exceeds a pathSegment of 0, and
                    // 301 / 300 = 1 becomes the new count.
                    int j = (value + 2) / startIndex;
                    if ((this.pathSegment != j) && (RaceScene2.getSpawnPhase() == 2))
                        LapEvents.current = BaseScene.LAP_CHANGE;
                    this.pathSegment = j;
                    // From the second lap on, the main actor starts 120 frames of boss talk.
                    if ((this.pathSegment > 1) && (this.isMain)) {
                        RaceScene2.bossTalkActive = true;
                        RaceScene2.bossTalkFrames = 120;
                    }
                    // For the main actor this holds the camera's offset from the kart before the
                    // jump, so the camera can be put back at the same offset after the teleport.
                    SimpleVector vector3 = new SimpleVector();
                    if (this.isMain) {
						SimpleVector vector1 = getTransformedCenter();
						SimpleVector vector2 = RaceScene2.mainCamera.getPosition();
						vector3 = vector2.calcSub(vector1);
					}
					SimpleVector vector1 = this.pathCursor.getPoint(0);
					clearTranslation();
					super.translate(new SimpleVector(vector1.x, 0.0F, vector1.z));
					if (this.isMain) {
						GeometryUtils.positionCameraNear(this, vector3);
					}
					// The cursor returns to point 0 while its running index goes on counting up by
					// one, so pathCount keeps growing across laps.
					cursor.setPosition(0, cursor.getIndex() + 1);
					this.pointA = cursor.getCurrentPoint();
					this.pointB = cursor.getNextPoint();
					this.pointC = cursor.getThirdPoint();
					this.pointD = cursor.getFourthPoint();
					this.pathCount = cursor.getIndex();
				} else {
					int todo = 1;
					// advance while the next point is closer than the current one
					while (todo != 0) {
						// Taken as a whole the test reduces to: the centre is at least as close to
						// pointA as to pointB. Until that holds, the cursor steps forward and all
						// four points are reloaded.
						if (((getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB))
								|| (getTransformedCenter().distance(this.pointB) >= this.pointA.distance(this.pointB)))
								&& (getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB)))
							todo = 0;
						else {

							cursor.advance();
							this.pointA = cursor.getCurrentPoint();
							this.pointB = cursor.getNextPoint();
							this.pointC = cursor.getThirdPoint();
							this.pointD = cursor.getFourthPoint();
							this.pathCount = cursor.getIndex();
						}
					}
				}
			}
		} else {
            int todo = 1;
            while (todo != 0) {
                if (((getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB))
                        || (getTransformedCenter().distance(this.pointB) >= this.pointA.distance(this.pointB)))
                        && (getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB)))
                    break;

				int segment = cursor.getIndex();
				int totalCount = cursor.getPointCount();
				// Outside phase 2 the lap count changes only once the index reaches the point
				// count: 330 points and index 330 give (330 + 2) / 330 = 1.
				if (segment >= totalCount) {
                    int j = (segment + 2) / totalCount;
                    if ((this.pathSegment != j) && (RaceScene2.getSpawnPhase() == 2))
                        LapEvents.current = BaseScene.LAP_CHANGE;
                    this.pathSegment = j;
                }
                cursor.advance();
                this.pointA = cursor.getCurrentPoint();
                this.pointB = cursor.getNextPoint();
                this.pointC = cursor.getThirdPoint();
                this.pointD = cursor.getFourthPoint();
                this.pathCount = cursor.getIndex();
            }
        }
    }

	public final void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public final boolean animateStep(float step, int sequence) {
		// step and sequence are ignored: each call adds a fixed 0.025 and plays sequence 1, and
		// animTime is printed to standard output.
		boolean flag = true;
		this.animTime += 0.025F;
		animate(this.animTime, 1);
		System.out.println("ind" + this.animTime);
		if (this.animTime >= 0.30000001192092896D)
			setTransparency((int) (16.0F - 20.0F * this.animTime));
		// After about 32 calls the effect hides, its transparency goes back to 10 and the global
		// effect flag is cleared; only this call returns true.
		if (this.animTime >= 0.8) {
			this.animTime = 0.0F;
			setVisibility(false);
			setTransparency(10);
			BaseScreen.effectActive = false;
		} else
			flag = false;
		return flag;
	}

	/**
	 * The integer part of animTime counts finished loops and the fraction is the frame within
	 * sequence sequence. It hides the actor and returns true once loops exceed maxLoops: a step
	 * of 0.1 with a limit of 2 finishes when animTime passes 3.
	 */
	public final boolean animateWithLimit(float step, int maxLoops, int sequence) {

		this.animTime += step;
		boolean finished = false;
		double d = this.animTime;
		int i = (int) d;
		// Only the fractional part of animTime is passed to animate, so each loop replays the same
		// frames from 0 to 1.
		animate((float) d - i, sequence);
		i = (int) d / 1;
		if (i > maxLoops) {
			this.animTime = 0.0F;
			setVisibility(false);
			finished = true;
		}
		return finished;
	}

	/**
	 * Moves step units toward the target per call. Returns true when the distance, measured
	 * before the move, is at most 5.
	 */
	public final boolean chaseTarget(Object3D target, float step) {
		boolean reached = false;
		long startMs = System.currentTimeMillis();
		SimpleVector from = getTransformedCenter();
		SimpleVector to = target.getTransformedCenter();
		// The facing is rebuilt from nothing on every call: a 90 degree base turn, then the atan2
		// heading from the target to this actor.
		clearRotation();
		rotateY(GeometryUtils.toRadians(90.0F));
		float f = (float) Math.atan2(from.x - to.x, from.z - to.z);
		rotateY(f);
		SimpleVector center = getTransformedCenter();
		// The vector points from the target to this actor, so the negative step moves the actor
		// toward the target.
		SimpleVector direction = center.calcSub(to).normalize();
		direction.scalarMul(-step);
		translate(direction);
		f = center.distance(to);
		if ((f <= 5.0F))
			reached = true;
		// The log records how many milliseconds the call took.
		DebugLog.warn("MT", "子弹追踪消耗时间：" + (System.currentTimeMillis() - startMs));
		return reached;
	}

	public final float getSpeedBase() {
		return this.speedBase;
	}

	public final float getSpeedBaseB() {
		return this.speedBaseB;
	}

	public final int getRangeAValue() {
		return this.rangeAValue;
	}

	public final int getShotCount() {
		return this.shotCount;
	}

	@Override
	public final void addCollisionListener(CollisionListener listener) {
		super.addCollisionListener(listener);
	}

	public final int getResetCounterA() {
		return this.resetCounterA;
	}

	public final int getResetCounterB() {
		return this.resetCounterB;
	}

	public final void turnRight() {
		rotateY(GeometryUtils.toRadians(50.0F));
	}

	public final float getSpeedFactorA() {
		return this.speedFactorA;
	}

	public final float getSpeedFactorB() {
		return this.speedFactorB;
	}

	public final int getDurationB() {
		return this.durationB;
	}

	public final int getRangeA() {
		return this.rangeA;
	}

	public final int getRangeB() {
		return this.rangeB;
	}

	public final float getDropRate() {
		return this.dropRate;
	}

	public final int getSlowDuration() {
		return this.slowDuration;
	}

	public final int getComboTimer() {
		return this.comboTimer;
	}

	public final Long getHitTime() {
		return this.hitTime;
	}

	public final int getMoveStep() {
		return this.moveStep;
	}

	public final GameActor getPaotong() {
		return this.paotong;
	}

	public final GameActor getPaotong1() {
		return this.paotong1;
	}

	public final float distanceTo(SimpleVector point) {
		return super.getTransformedCenter().distance(point);
	}

	public final void initPathCursor() {
		// A fresh cursor replaces any earlier one, so progress along the path starts over.
		this.pathCursor = new PathCursor();
	}

	public final void setNormalSpeed(float normalSpeed) {
		this.normalSpeed = normalSpeed;
	}

	public final void setGuardKindTwo(int kind) {
		// The argument is not used; the kind is always 2.
		this.guardKind = 2;
	}

	public final void requestAction(int type, int kind) {
		// This only arms the action; updateMovement plays it on every frame until the actor is off
		// screen.
		this.pendingAction = true;
		this.actionType = type;
		this.actionKind = kind;
	}

	public final void clearShadowMeshB(Object3D mesh) {
		this.shadowMeshB = null;
	}

	/**
	 * The chassis and the four wheels must be set. shade is not added here.
	 */
	public final void addToWorld(World world) {
		world.addObject(this);
		world.addObject(this.lunLeftTop);
		world.addObject(this.lunRightTop);
		world.addObject(this.lunRightBot);
		world.addObject(this.lunLeftBot);
		world.addObject(this.dipan);
	}

	public final void setSkillAni(GameActor skillAni) {
		this.skillAni = skillAni;
	}

	public final void setEndTimeA(Long endTimeA) {
		this.endTimeA = endTimeA;
	}

	/**
	 * shieldCooldown: how long the shield cools down; refreshExpireTimes counts it from the start.
	 */
	public final void setShieldCooldown(Long shieldCooldown) {
		this.shieldCooldown = shieldCooldown;
	}

	/**
	 * Raises the guard (applyEffect code 4) for ms once the shield has cooled down (shieldReadyTime),
	 * and starts its cooldown again.
	 */
	public final void raiseShield(int ms) {
		// shieldReadyTime starts at 0, so the first call succeeds. A cooldown of 8000 at time
		// 20000 makes the next raise possible at 28000.
		if (this.shieldReadyTime <= RaceScene2.currentTime) {
			applyEffect(4, ms);
			this.shieldReadyTime = RaceScene2.currentTime + this.shieldCooldown;
		}
	}

	public final Long getShieldReadyTime() {
		return this.shieldReadyTime;
	}

	public final boolean animateTimed(float step, int sequence) {
		boolean finished = false;
		this.animTime += step;
		// The call that reaches 1.0 resets the clock and returns true without playing a frame.
		if (this.animTime >= 1.0F) {
			this.animTime = 0.0F;
			finished = true;
		} else {
			animate(this.animTime, sequence);
		}
		return finished;
	}

	public final PathCursor getPathCursor() {
		return this.pathCursor;
	}

	public final void setSpeedMax(float speedMax) {
		this.speedMax = speedMax;
	}

	public final void setEffectType(int effectType) {
		this.effectType = effectType;
	}

	public final void attachChild(Object3D child) {
		super.addChild(child);
	}

	public final void setCollLeft(GameActor collLeft) {
		this.collLeft = collLeft;
	}

	public final void setEndTimeB(Long endTimeB) {
		this.endTimeB = endTimeB;
	}

	public final Long getStartTime() {
		return this.startTime;
	}

	/**
	 * The value never goes above speedMax and has no lower bound.
	 */
	public final void setSpeedClamped(float speed) {
		this.speedFraction = (speed > this.speedMax ? this.speedMax : speed);
	}

	public final void setMinRange(int minRange) {
		this.minRange = minRange;
	}

	public final void setCollRight(GameActor collRight) {
		this.collRight = collRight;
	}

	public final void setEndTimeC(Long endTimeA) {
		this.endTimeA = endTimeA;
	}

	public final Long getEndTimeB() {
		return this.endTimeB;
	}

	public final void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public final void setMaxRange(int maxRange) {
		this.maxRange = maxRange;
	}

	public final void setLunLeftTop(GameActor lunLeftTop) {
		this.lunLeftTop = lunLeftTop;
	}

	public final void setExpireTimeA(Long expireTimeA) {
		this.expireTimeA = expireTimeA;
	}

	public final GameActor getSkillAni() {
		return this.skillAni;
	}

	public final void setDropRateBase(float dropRateBase) {
		this.dropRateBase = dropRateBase;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setLunRightTop(GameActor lunRightTop) {
		this.lunRightTop = lunRightTop;
	}

	public final void setExpireTimeC(Long expireTimeC) {
		this.expireTimeC = expireTimeC;
	}

	public final GameActor getCollLeft() {
		return this.collLeft;
	}

	public final void setSpeedBase(float speedBase) {
		this.speedBase = speedBase;
	}

	public final void resetTimeout(int value) {
		// The argument is not used; the timeout is always set to 5000.
		this.timeoutMs = 5000;
	}

	public final void setLunLeftBot(GameActor lunLeftBot) {
		this.lunLeftBot = lunLeftBot;
	}

	public final void setHitTime(Long hitTime) {
		this.hitTime = hitTime;
	}

	public final GameActor getCollRight() {
		return this.collRight;
	}

	public final void setSpeedBaseB(float speedBaseB) {
		this.speedBaseB = speedBaseB;
	}

	public final void setPathStep(int pathStep) {
		this.pathStep = pathStep;
	}

	public final void setLunRightBot(GameActor lunRightBot) {
		this.lunRightBot = lunRightBot;
	}

	public final GameActor pickTargetUnit(int code) {
		GameActor target = null;
		// Code 8 gets no target. In boss mode the player aims at the first AI car and every other
		// actor aims at the player; otherwise the target is the actor one rank ahead, after
		// sorting.
		if (code == 8) {

		} else if (RaceScene2.getGameMode() == RaceScene2.modeBoss) {
			if (equals(RaceScene2.player))
				target = RaceScene2.aiCars[0];
			else
				target = RaceScene2.player;
		} else {
			RaceScene2.parentScreen.sortByRank();
			int i = this.pathCursor.getRank();
			target = RaceScene2.parentScreen.getActorAtRank(i - 1);
		}
		return target;
	}

	public final Long getEndTimeA() {
		return this.endTimeA;
	}

	public final void setDipan(GameActor dipan) {
		this.dipan = dipan;
	}

	public final int getProgress() {
		return this.pathCount;
	}

	public final void requestPush(int type) {
		// The type argument is not used: a push is always a type 2 drift with kind MODE_NONE,
		// which makes it count as a KO at respawn.
		this.pendingAction = true;
		this.actionType = 2;
		this.actionKind = MODE_NONE;
	}

	public final void setBoostFlame(GameActor boostFlame) {
		this.boostFlame = boostFlame;
	}

	public final int getPathSegment() {
		return this.pathSegment;
	}

	public final void resetUnused(int value) {
		this.unusedCounter = 0;
	}

	public final void setShade(GameActor shade) {
		this.shade = shade;
	}

	public final float getYawOffset() {
		return this.yawOffset;
	}

	public final void setHitStreak(int hitStreak) {
		// Values above LimitConfig.limit are cut down to it; there is no lower bound.
		this.hitStreak = (hitStreak > LimitConfig.limit ? LimitConfig.limit : hitStreak);
	}

	public final void setMountedGuard(GameActor mountedGuard) {
		this.mountedGuard = mountedGuard;
	}

	public final GameActor getDipan() {
		return this.dipan;
	}

	public final void setRangeAValue(int rangeAValue) {
		this.rangeAValue = rangeAValue;
	}

	public final void setMountedHelper(GameActor helper) {
		// Clearing needs a helper to be set already, because the old helper's cursor is dropped
		// first. A new helper always gets a fresh cursor.
		if (helper == null) {
			this.mountedHelper.pathCursor = null;
			this.mountedHelper = helper;
		} else {
			this.mountedHelper = helper;
			this.mountedHelper.pathCursor = new PathCursor();
		}
	}

	public final GameActor getLunLeftTop() {
		return this.lunLeftTop;
	}

	public final void setShotCount(int shotCount) {
		this.shotCount = shotCount;
	}

	public final void setHitEffect(GameActor hitEffect) {
		this.hitEffect = hitEffect;
	}

	public final GameActor getLunRightTop() {
		return this.lunRightTop;
	}

	public final void clearResetCounterA(int value) {
		this.resetCounterA = 0;
	}

	public final void setOwner(GameActor owner) {
		this.owner = owner;
	}

	public final GameActor getLunLeftBot() {
		return this.lunLeftBot;
	}

	public final void clearResetCounterB(int value) {
		this.resetCounterB = 0;
	}

	public final void setPaotong(GameActor paotong) {
		this.paotong = paotong;
	}

	public final GameActor getLunRightBot() {
		return this.lunRightBot;
	}

	public final void setPathDelay(int level) {
		// Levels below 2, negatives included, give 750 ms; level 7 falls in 6 to 9 and gives 1500.
		if ((level >= 2) && (level <= 5))
			this.pathDelayMs = 1250;
		else if ((level >= 6) && (level <= 9))
			this.pathDelayMs = 1500;
		else if ((level >= 10) && (level <= 13))
			this.pathDelayMs = 1750;
		else if (level > 13)
			this.pathDelayMs = 2000;
		else {
			this.pathDelayMs = 750;
		}
		this.maxSpeedStep = 32;
	}

	public final void setPaotong1(GameActor paotong1) {
		this.paotong1 = paotong1;
	}

	public final float getNormalSpeed() {
		return this.normalSpeed;
	}

	/**
	 * boostDuration is 3000 ms for any positive value and 2000 otherwise. durationB is 500 from 4 up
	 * and 300 otherwise.
	 */
	public final void setAnimDurations(int level) {
		if (level > 0)
			this.boostDuration = 3000;
		else {
			this.boostDuration = 2000;
		}
		if (level >= 4)
			this.durationB = 500;
		else {
			this.durationB = 300;
		}
		// speedFactorA rises by 0.1 every three levels: 1.2 below 3, up to 1.6 from 12.
		if (level < 3) {
			this.speedFactorA = 1.2F;
		} else if ((level >= 3) && (level <= 5))
			this.speedFactorA = 1.3F;
		else if ((level >= 6) && (level <= 8))
			this.speedFactorA = 1.4F;
		else if ((level >= 9) && (level <= 11))
			this.speedFactorA = 1.5F;
		else if (level >= 12) {
			this.speedFactorA = 1.6F;
		}
		// Level 12 matches the 10 to 12 tier first and gets 1.4, so 1.5 starts at 13.
		if (level < 5) {
			this.speedFactorB = 1.2F;
		} else if ((level >= 5) && (level <= 9))
			this.speedFactorB = 1.3F;
		else if ((level >= 10) && (level <= 12))
			this.speedFactorB = 1.4F;
		else if (level >= 12) {
			this.speedFactorB = 1.5F;
		}
		// chance is 0.2 for levels 2 to 6, 0.5 from 7, and 0 below 2.
		if ((level >= 2) && (level <= 6))
			this.chance = 0.2F;
		else if (level >= 7)
			this.chance = 0.5F;
		else
			this.chance = 0.0F;
	}

	public final GameActor getBoostFlame() {
		return this.boostFlame;
	}

	public final void setRangeValues(int level) {
		// rangeA grows from 100 at level 0 and below, in steps of 50 per tier, to 300 from level
		// 10.
		if (level <= 0) {
			this.rangeA = 100;
		} else if ((level > 0) && (level <= 2))
			this.rangeA = 150;
		else if ((level >= 3) && (level <= 5))
			this.rangeA = 200;
		else if ((level >= 6) && (level <= 9))
			this.rangeA = 250;
		else if (level >= 10)
			this.rangeA = 300;
		if (level < 5) {
			this.rangeB = 1000;
		} else if ((level >= 5) && (level <= 6))
			this.rangeB = 1200;
		else if ((level >= 7) && (level <= 10))
			this.rangeB = 1500;
		else if ((level >= 11) && (level <= 13))
			this.rangeB = 1800;
		else if (level >= 14)
			this.rangeB = 2000;
		// The 500 is added after the tier: level 7 gives 1500 + 500 = 2000 and level 3 gives 1500.
		this.rangeB += 500;
		// dropRate is 0 below 2, 0.3 for 2-7 and 0.5 from 8. slowDuration is 2000 from 2 up.
		if (level < 2) {
			this.dropRate = 0.0F;
		} else if ((level >= 2) && (level <= 7))
			this.dropRate = 0.3F;
		else if (level >= 8) {
			this.dropRate = 0.5F;
		}
		if (level < 2) {
			this.slowDuration = 0;
		} else {
			this.slowDuration = 2000;
		}
	}

	public final GameActor getShade() {
		return this.shade;
	}

	public final void resetComboTimer(int value) {
		this.comboTimer = 0;
	}

	public final GameActor getMountedGuard() {
		return this.mountedGuard;
	}

	public final void setMoveStep(int moveStep) {
		this.moveStep = moveStep;
	}

	public final void hideCar() {
		// Each part is checked for null, so this works on a kart that is only partly built; shade
		// is left as it is.
		setVisibility(false);
		if (this.dipan != null) {
			this.dipan.setVisibility(false);
		}
		if (this.lunLeftTop != null) {
			this.lunLeftTop.setVisibility(false);
		}
		if (this.lunLeftBot != null) {
			this.lunLeftBot.setVisibility(false);
		}
		if (this.lunRightBot != null) {
			this.lunRightBot.setVisibility(false);
		}
		if (this.lunRightTop != null) {
			this.lunRightTop.setVisibility(false);
		}
	}

	public final void showCar() {
		// Mirrors hideCar: the body and every part that is set become visible again, and shade is
		// not touched.
		setVisibility(true);
		if (this.dipan != null) {
			this.dipan.setVisibility(true);
		}
		if (this.lunLeftTop != null) {
			this.lunLeftTop.setVisibility(true);
		}
		if (this.lunLeftBot != null) {
			this.lunLeftBot.setVisibility(true);
		}
		if (this.lunRightBot != null) {
			this.lunRightBot.setVisibility(true);
		}
		if (this.lunRightTop != null) {
			this.lunRightTop.setVisibility(true);
		}
	}

	public final float getSpeedMax() {
		return this.speedMax;
	}

	public final float getSpeed() {
		return this.speedFraction;
	}

	public final float getAcceleration() {
		return this.acceleration;
	}

	@Override
	public final void setScale(float factor) {
		// Zero and negative factors are ignored; a positive factor goes to jPCT's relative scale.
		if (factor > 0.0F)
			scale(factor);
	}

	@Override
	public final void setTexture(String name) {
		// super.setTexture runs only when the name changes, so setTexture("a") called twice
		// reaches it once. An empty cache always passes.
		if (this.textureName.equals("")) {
			super.setTexture(name);
			this.textureName = name;
		} else if (!this.textureName.equals(name)) {
			super.setTexture(name);
			this.textureName = name;
		}
	}

	public final void setPathSegment(int pathSegment) {
		this.pathSegment = pathSegment;
	}

	/**
	 * Absolute placement: the old translation is dropped first.
	 */
	public final void setPosition(float x, float y, float z) {
		clearTranslation();
		super.translate(x, y, z);
	}

	public final void setPosition(SimpleVector position) {
		setPosition(position.x, position.y, position.z);
	}

	public final void setFollower(GameActor follower) {
		this.follower = follower;
	}

	public final void setExhaustEffect(GameActor exhaustEffect) {
		this.exhaustEffect = exhaustEffect;
	}

	public final int getBoostDuration() {
		return this.boostDuration;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final void setCoins(int coins) {
		this.coins = coins;
	}

	public final void setCombo(int combo) {
		this.combo = combo;
	}

	public final void setEnergy(int energy) {
		this.energy = energy;
	}

	public final void setEnergyRegen(int energyRegen) {
		this.energyRegen = energyRegen;
	}

	public final void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	/**
	 * Boost, shield and skill stocks start full at 100.
	 */
	public final int getBoostMax() {
		return 100;
	}

	public final int getShieldMax() {
		return 100;
	}

	public final int getSkillMax() {
		return 100;
	}

	public final void setBoost(int boost) {
		this.boost = boost;
	}

	public final void setShield(int shield) {
		this.shield = shield;
	}

	public final void setSkill(int skill) {
		this.skill = skill;
	}

	public final int getPassedCount() {
		return this.passedCount;
	}

	/** The actor's own model: the race puts it on its start waypoint and activates it. */
	public final GameActor getModel() {
		return this;
	}

	/** Places the path cursor on waypoint n, where placeKarts lines the actor up. */
	public final void setLayer(int n) {
		// The cursor must exist already, from initPathCursor or setMountedHelper; point and index
		// are both set to n.
		this.pathCursor.setPosition(n, n);
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The boost code (0-3, see applyEffect) by the boost item's level, in the tiers the missile
	 * colour uses: below 5, 5-8, 9-12, 13 and up.
	 */
	public final int getBoostEffectId() {
		int level = ColorSkinManager.getInstance().getSkin(2).getLevel();
		return level < 5 ? 0 : level <= 8 ? 1 : level <= 12 ? 2 : 3;
	}

	/**
	 * The perfect-guard event has nothing more to do here; the caller shows the message.
	 */
	public static void onPerfectGuard() {
	}

	/** Turns the node by angle (radians) about axis 0 x, 1 y, 2 z (the garage turntable spins on y). */
	public void spin(float angle, int axis) {
		// Any axis other than 0 or 1, negative numbers included, rotates about Z.
		if (axis == 0) rotateX(angle); else if (axis == 1) rotateY(angle); else rotateZ(angle);
	}
}
