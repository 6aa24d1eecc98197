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
 * A racing actor built on a jPCT Object3D. It follows a path cursor, carries five shadow objects
 * and child item effects, and keeps its timers as absolute game times.
 */
public final class GameActor extends ActorBase {
	public static int MODE_NONE = 0;
	public static int MODE_FORWARD = 1;
	public static int MODE_BACKWARD = 2;
	SimpleVector pointA;
	SimpleVector pointB;
	SimpleVector pointC;
	SimpleVector pointD;
	int resetCounterA;
	int resetCounterB;
	int comboTimer;
	int timeoutMs;
	int pathDelayMs;
	int pathStep;
	int maxSpeedStep;
	float speedFactorA;
	int durationA;
	float speedFactorB;
	int durationB;
	float chance;
	int rangeA;
	int rangeB;
	float dropRate;
	int bonusPoints;
	Long hitTime;
	Long endTimeC;
	int pathSegment;
	int pathCount;
	int ownerIndex;
	GameActor mountedGuard;
	GameActor hitHalo;
	Object3D shadowMesh;
	Object3D shadowMeshB;
	GameActor auxModel;
	GameActor spareUnit;
	GameActor hurtEffect2;
	GameActor nextTarget;
	public float heading;
	public int health;
	public String textureName;
	public boolean wrapEnabled;
	public float speedFraction;
	public float yawOffset;
	float speedCap;
	float animLimit;
	int minRange;
	int maxRange;
	int level;
	float speedBase;
	float speedBaseB;
	float dropRateBase;
	int rangeAValue;
	int shotCount;
	int unusedCounter;
	float scaleValue;
	public boolean guarded;
	GameActor mountedHelper;
	public boolean helperFlag;
	GameActor linkedUnit;
	boolean linkedFlag;
	public boolean guardActive;
	GameActor shadowBelow;
	GameActor shadowLeft;
	GameActor shadowRight;
	GameActor shadowFront;
	GameActor shadowBack;
	public boolean invincible;
	public boolean aiControlled;
	GameActor parentUnit;
	GameActor chainNext;
	GameActor chainPrev;
	GameActor hurtEffect;
	GameActor targetUnit;
	Long startTime;
	Long endTimeA;
	Long endTimeB;
	Long expireTimeA;
	Long expireTimeB;
	Long expireTimeC;
	int effectType;
	float animTime;
	float guardScale;
	int guardKind;
	public int kindOne;
	public int kindTwo;
	public boolean isMain;
	public boolean quietMode;
	public GameActor owner;
	int hitStreak;
	PathCursor pathCursor;
	public float speedBonus;
	boolean pendingAction;
	int actionKind;
	int actionType;
	private int moveStep;
	public long lastTickTime;
	public int typeId;
	// Members the callers use that had no counterpart here.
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
	 * Health starts at 100 and moveStep at 1. actionKind and actionType stay at -1 until
	 * requestAction or requestPush sets them.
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
		this.durationA = 0;
		this.speedFactorB = 0.0F;
		this.durationB = 0;
		this.chance = 0.0F;
		this.rangeA = 0;
		this.rangeB = 0;
		this.dropRate = 0.0F;
		this.bonusPoints = 0;
		this.hitTime = Long.valueOf(0L);
		this.endTimeC = Long.valueOf(0L);
		this.pathSegment = 0;
		this.pathCount = 0;
		this.ownerIndex = 0;
		this.mountedGuard = null;
		this.hitHalo = null;
		this.shadowMesh = null;
		this.shadowMeshB = null;
		this.auxModel = null;
		this.spareUnit = null;
		this.hurtEffect2 = null;
		this.nextTarget = null;
		this.heading = 0.0F;
		this.health = 100;
		this.textureName = "";
		this.wrapEnabled = false;
		this.speedFraction = 0.0F;
		this.speedCap = 0.0F;
		this.animLimit = 0.0F;
		this.speedBase = 0.0F;
		this.speedBaseB = 0.0F;
		this.dropRateBase = 0.0F;
		this.rangeAValue = 0;
		this.shotCount = 0;
		this.scaleValue = 0.0F;
		this.guarded = false;
		this.mountedHelper = null;
		this.helperFlag = false;
		this.linkedUnit = null;
		this.linkedFlag = false;
		this.guardActive = false;
		this.shadowBelow = null;
		this.shadowLeft = null;
		this.shadowRight = null;
		this.shadowFront = null;
		this.shadowBack = null;
		this.parentUnit = null;
		this.chainNext = null;
		this.chainPrev = null;
		this.hurtEffect = null;
		this.targetUnit = null;
		this.startTime = Long.valueOf(0L);
		this.endTimeA = Long.valueOf(0L);
		this.endTimeB = Long.valueOf(0L);
		this.expireTimeA = Long.valueOf(0L);
		this.expireTimeB = Long.valueOf(0L);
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
	 * Uses the same defaults and also sets typeId and the name.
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
		this.durationA = 0;
		this.speedFactorB = 0.0F;
		this.durationB = 0;
		this.chance = 0.0F;
		this.rangeA = 0;
		this.rangeB = 0;
		this.dropRate = 0.0F;
		this.bonusPoints = 0;
		this.hitTime = Long.valueOf(0L);
		this.endTimeC = Long.valueOf(0L);
		this.pathSegment = 0;
		this.pathCount = 0;
		this.ownerIndex = 0;
		this.mountedGuard = null;
		this.hitHalo = null;
		this.shadowMesh = null;
		this.shadowMeshB = null;
		this.auxModel = null;
		this.spareUnit = null;
		this.hurtEffect2 = null;
		this.nextTarget = null;
		this.heading = 0.0F;
		this.health = 100;
		this.textureName = "";
		this.wrapEnabled = false;
		this.speedFraction = 0.0F;
		this.speedCap = 0.0F;
		this.animLimit = 0.0F;
		this.speedBase = 0.0F;
		this.speedBaseB = 0.0F;
		this.dropRateBase = 0.0F;
		this.rangeAValue = 0;
		this.shotCount = 0;
		this.scaleValue = 0.0F;
		this.guarded = false;
		this.mountedHelper = null;
		this.helperFlag = false;
		this.linkedUnit = null;
		this.linkedFlag = false;
		this.guardActive = false;
		this.shadowBelow = null;
		this.shadowLeft = null;
		this.shadowRight = null;
		this.shadowFront = null;
		this.shadowBack = null;
		this.parentUnit = null;
		this.chainNext = null;
		this.chainPrev = null;
		this.hurtEffect = null;
		this.targetUnit = null;
		this.startTime = Long.valueOf(0L);
		this.endTimeA = Long.valueOf(0L);
		this.endTimeB = Long.valueOf(0L);
		this.expireTimeA = Long.valueOf(0L);
		this.expireTimeB = Long.valueOf(0L);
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
	 * The rotation adds up: each call tilts the four side shadows by another -50 * speedFraction
	 * degrees. All four must be set.
	 */
	public final void tiltShadows() {
		this.shadowLeft.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
		this.shadowRight.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
		this.shadowFront.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
		this.shadowBack.rotateX(GeometryUtils.toRadians(-this.speedFraction * 50.0F));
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

	public final GameActor getTargetUnit() {
		return this.targetUnit;
	}

	public final float getGuardScale() {
		return this.guardScale;
	}

	/**
	 * Turns stored durations into absolute game times: endTimeA into expireTimeB, startTime into
	 * expireTimeA and endTimeB into expireTimeC. 10000 + 3000 gives 13000.
	 */
	public final void refreshExpireTimes() {
		this.expireTimeB = Long.valueOf(RaceScene2.currentTime + this.endTimeA.longValue());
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
	 * build runs before strip, which discards data the build step uses.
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
		// projectCenter3D2D returns null when the center cannot be projected onto the screen, for
		// example when it is behind the camera.
		SimpleVector localPoint = Interact2D.projectCenter3D2D(RaceScene2.frameBuffer, this);
		// once off screen, a knocked-away actor respawns further along the path
		if ((localPoint == null) && (this.pendingAction)) {
			placeOnPath();
			this.pendingAction = false;
			// The respawn re-shows the body, all five shadows and auxModel. None of them may be
			// null here, unlike in hideShadows, which checks each one.
			setVisibility(true);
			this.shadowFront.setVisibility(true);
			this.shadowLeft.setVisibility(true);
			this.shadowBack.setVisibility(true);
			this.shadowRight.setVisibility(true);
			this.auxModel.setVisibility(true);
			this.shadowBelow.setVisibility(true);
			// Only requests made with MODE_NONE count: GameStats progress entry 18, the KO count
			// and the combo each go up by one.
			if (this.actionKind == MODE_NONE) {
				GameStats.getInstance();
				GameStats.addProgress(18, 1);
				RaceScene.setKoCount(RaceScene.getKoCount() + 1);
				RaceScene.addCombo(1, false);
			}
		} else if (this.actionType == 2) {
			rotateZ(GeometryUtils.toRadians(50.0F));
			SimpleVector localSimpleVector = RaceScene2.mainCamera.getZAxis();
			localSimpleVector.scalarMul(-this.speedFraction * RaceScene2.speedScale);
			translate(localSimpleVector);
			translate(new SimpleVector(0.0F, -2.0F, 0.0F));
		} else if (this.actionType == 3) {
			rotateZ(GeometryUtils.toRadians(-50.0F));
			SimpleVector localSimpleVector = RaceScene2.mainCamera.getZAxis();
			localSimpleVector.scalarMul(this.speedFraction * RaceScene2.speedScale);
			translate(localSimpleVector);
			translate(new SimpleVector(0.0F, -2.0F, 0.0F));
		} else  {
			rotateX(GeometryUtils.toRadians(-50.0F));
			translate(new SimpleVector(0.0F, -2.0F, 0.0F));
		}
	}

	public final void placeOnPath() {

		// Translation and rotation are cleared first so the pose set below is absolute and not
		// added to the old one.
		clearTranslation();
		clearRotation();
		int segmentBase = RaceScene2.player.pathCursor.getNodeIndex();
		// Respawns 40 to 80 points ahead of the player and wraps past the end. With 500 points and
		// the player at 480, an offset of 50 gives (480 + 50 + 500) % 500 = 30. Adding the count
		// keeps the sum non-negative for offsets down to minus the count.
		int index = (segmentBase + GeometryUtils.randomInt(40, 80) + RaceScene2.player.pathCursor.getPointCount()) % RaceScene2.player.pathCursor.getPointCount();
		// In phase 3 the track's spawn range replaces 40..80, but only when both of its bounds are
		// non-zero.
		if ((RaceScene2.getSpawnPhase() == 3) && (RaceScene2.currentTrack != null) && (RaceScene2.currentTrack.getSpawnOffsetMin() != 0) && (RaceScene2.currentTrack.getSpawnOffsetMax() != 0)) {
			index = (segmentBase + GeometryUtils.randomInt(RaceScene2.currentTrack.getSpawnOffsetMin(), RaceScene2.currentTrack.getSpawnOffsetMax()) + RaceScene2.player.pathCursor.getPointCount()) % RaceScene2.player.pathCursor.getPointCount();
		}
		// The heading is taken between this point and the previous one and kept in heading.
		float heading = GeometryUtils.headingBetween((SimpleVector) RaceScene2.player.pathCursor.getPoint(index), (SimpleVector) RaceScene2.player.pathCursor.getPoint(index - 1));
		rotateY(heading);
		this.heading = heading;
		SimpleVector localSimpleVector = getXAxis();
		// The side offset runs along the local X axis, randomly left or right of the path point. Y
		// is dropped, so the actor sits at height 0.
		if (GeometryUtils.randomBoolean()) {
			localSimpleVector.scalarMul(GeometryUtils.randomInt(0, 29));
		} else {
			localSimpleVector.scalarMul(0 - GeometryUtils.randomInt(0, 29));
		}
		SimpleVector pathPoint = (SimpleVector) RaceScene2.player.pathCursor.getPoint(index);
		translate(new SimpleVector(localSimpleVector.x + pathPoint.x, 0.0F, pathPoint.z + localSimpleVector.z));
		// Each respawn rolls a new speed cap between 3.0 and 4.8 and copies it into animLimit.
		this.speedCap = GeometryUtils.randomFloat(3.0F, 4.8F);
		this.animLimit = this.speedCap;
	}

	public final int getHitStreak() {
		return this.hitStreak;
	}

	public final float getDropRate() {
		return this.dropRateBase;
	}

	public final GameActor getParentUnit() {
		return this.parentUnit;
	}

	public final void resetAnim(float paramFloat) {
		this.animTime = 0.0F;
	}

	public final void translateBy(float x, float y, float z) {
		super.translate(x, y, z);
	}

	public final void setPathCount(int paramInt) {
		this.pathCount = paramInt;
	}

	/**
	 * Applies an item effect by code: 0-3 boost, 4-7 guard, 8 helper, 9 and 11 hurt effects. Where
	 * a code uses it, paramInt1 is the duration in ms. Other codes do nothing.
	 */
	public final void applyEffect(int paramInt, int paramInt1) {
        if (paramInt == 0 || paramInt == 1
                || paramInt == 2 || paramInt == 3) {

            // hitHalo must already be set through setHitHalo. The colour marks which of the four
            // boost codes fired.
            this.hitHalo.clearAdditionalColor();
            if (paramInt == 0)
                this.hitHalo.setAdditionalColor(new RGBColor(208, 208, 208));
            else if (paramInt == 1)
                this.hitHalo.setAdditionalColor(new RGBColor(238, 94, 255));
            else if (paramInt == 2)
                this.hitHalo.setAdditionalColor(RGBColor.WHITE);
            else if (paramInt == 3)
                this.hitHalo.setAdditionalColor(new RGBColor(255, 94, 136));
            this.hitHalo.setVisibility(true);
            this.hitHalo.animTime = 0.0F;
            // The cap is multiplied on every boost, so boosts stack: 4.0 becomes 6.0, then 9.0.
            this.speedCap *= 1.5F;
            // The expiry is an absolute game time: 20000 + 3000 ms gives 23000.
            this.hitHalo.endTimeC = Long.valueOf(RaceScene2.currentTime + paramInt1);
            // The sound plays for the main actor and for any actor not in quiet mode.
            if ((this.isMain) || (!this.quietMode)) {
                if (RaceScene2.itemBoostUsed)
                    MusicPlayer.playSound(SoundManager.SOUND_BOOST);
                else {
                    MusicPlayer.playSound(SoundManager.SOUND_BOOST_SHORT);
                }
            }
            if (this.isMain)
                DebugLog.warn("ttime", this.hitHalo.endTimeC + "--" + RaceScene2.currentTime + "::" + paramInt1);
        }
        else if ((paramInt == 4) || (paramInt == 5) || (paramInt == 6) || (paramInt == 7))
        {
            // Codes 6 and 7 use item model 1 and codes 4 and 5 use item model 3. Both get the same
            // 0.08 guard scale.
            int i;
            if ((paramInt == 6) ||
                    (paramInt == 7)) {
                i = 2;
            } else {
                i = 1;
            }

            // Every call builds a new guard, adds it to the world and attaches it as a child. The
            // field keeps only the newest one.
            if (i == 1) {
                this.mountedGuard = new GameActor(CarModels.getInstance().getItemModels()[3].cloneObject(), GameData.killCount, "baohu");

                this.mountedGuard.guardScale = 0.08F;
            }
            else {
                this.mountedGuard = new GameActor(CarModels.getInstance().getItemModels()[1].cloneObject(), GameData.killCount, "baohu1");


                this.mountedGuard.guardScale = 0.08F;
            }

            this.mountedGuard.clearAdditionalColor();
            if (paramInt == 4)
                this.mountedGuard.setAdditionalColor(new RGBColor(208, 208, 208));
            else if (paramInt == 5)
                this.mountedGuard.setAdditionalColor(new RGBColor(238, 94, 255));
            else if (paramInt == 6)
                this.mountedGuard.setAdditionalColor(RGBColor.WHITE);
            else if (paramInt == 7) {
                this.mountedGuard.setAdditionalColor(new RGBColor(255, 94, 136));
            }
            // The mesh is built before it enters the world.
            this.mountedGuard.prepareMesh();
            RaceScene2.world.addObject(this.mountedGuard);
            this.mountedGuard.setTransparencyMode(1);
            addChild(this.mountedGuard);
            this.mountedGuard.animTime = 0.0F;
            // guardKind 1 marks the guard object, and guardActive flags its carrier.
            this.mountedGuard.guardKind = 1;
            this.guardActive = true;
            if ((this.isMain) || (!this.quietMode))
                MusicPlayer.playSound(SoundManager.SOUND_GUARD);
            this.mountedGuard.setVisibility(true);
            this.mountedGuard.endTimeC = Long.valueOf(RaceScene2.currentTime + paramInt1);
            if (this.isMain)
                Log.w("Guardtime", RaceScene2.currentTime + paramInt1 + "");
        }
        else if ((paramInt == 8) || (paramInt == 9) || (paramInt == 11) || (paramInt == 11))
        {
            if (paramInt == 11)
                paramInt = 11;
            // Code 8 needs mountedHelper to be set through setMountedHelper. The helper lives
            // 10000 ms.
            if (paramInt == 8) {
                // The helper flag is set only in phase 2 after the countdown.
                if ((RaceScene2.getSpawnPhase() == 2) && (RaceScene2.countdownDone))
                    this.mountedHelper.helperFlag = true;
                else {
                    this.mountedHelper.helperFlag = false;
                }
                this.mountedHelper.endTimeC = Long.valueOf(RaceScene2.currentTime + 10000L);
                this.mountedHelper.ownerIndex = this.pathCount;
                // The helper is moved to this actor's center and given a copy of its rotation, so
                // later rotations of either one do not affect the other.
                this.mountedHelper.clearTranslation();
                this.mountedHelper.setVisibility(true);

                this.mountedHelper.translateVec(getTransformedCenter());

                this.mountedHelper.setRotationMatrix(getRotationMatrix().cloneMatrix());


                // The helper colour follows the level of skin 0: 5-8 blue, 9-12 red, 13 and up
                // violet, below 5 white.
                int i7 = ColorSkinManager.getInstance().getSkin(0).getLevel();
                if ((i7 >= 5) && (i7 <= 8))
                    this.mountedHelper.setAdditionalColor(new RGBColor(0, 0, 255));
                else if ((i7 >= 9) && (i7 <= 12))
                    this.mountedHelper.setAdditionalColor(new RGBColor(255, 0, 0));
                else if ((i7 >= 13))
                    this.mountedHelper.setAdditionalColor(new RGBColor(238, 94, 255));
                else {
                    this.mountedHelper.setAdditionalColor(new RGBColor(255, 255, 255));
                }


                GeometryUtils.alignToVelocity(this);
                // speedCap is set to maxSpeedStep first, so speedFraction equals maxSpeedStep,
                // which is 32 after setPathDelay.
                this.mountedHelper.speedCap = this.maxSpeedStep;
                this.mountedHelper.speedFraction = (this.maxSpeedStep > this.mountedHelper.speedCap ? this.mountedHelper.speedCap : this.maxSpeedStep);
                if ((this.isMain) || (!this.quietMode))
                    if (GameData.soundEnabled)
                        MusicPlayer.playSoundInternal(SoundManager.SOUND_MISSILE, 0.9F, 0, Long.valueOf(0L));
            }
            else if (paramInt == 9) {
                // Code 9 attaches a 3000 ms hurt effect. The player gets a hint when it is the
                // actor at rank - 1.
                this.hurtEffect = new GameActor(CarModels.getInstance().getItemModels()[2].cloneObject(), GameData.killCount, "HURT_STONE");

                this.hurtEffect.setAdditionalColor(125, 0, 0);
                this.hurtEffect.prepareMesh();
                RaceScene2.world.addObject(this.hurtEffect);
                addChild(this.hurtEffect);
                this.hurtEffect.animTime = 0.0F;
                this.hurtEffect.setVisibility(true);
                this.hurtEffect.endTimeC = Long.valueOf(RaceScene2.currentTime + 3000L);
                // Ranks are sorted first so that getRank reflects the current order.
                RaceScene2.parentScreen.sortByRank();
                int i4 = this.pathCursor.getRank();
                GameActor localActorBase = RaceScene2.parentScreen.getActorAtRank(i4 - 1);
                if ((localActorBase != null) && (localActorBase.equals(RaceScene2.player))) {
                    RaceScene2.hintText = "tsh_renengyujing";

                    // The hint stays up until gameTime plus delayMillis.
                    RaceScene2.nextActionTime = Long.valueOf(RaceScene2.currentTime + RaceScene2.delayMillis);
                }
                this.hurtEffect.effectType = 3;
            }
            else if (paramInt == 11) {
                // Code 11 clears the existing hurtEffect first, so one must already exist.
                this.hurtEffect.clearObject();
                this.hurtEffect = new GameActor(CarModels.getInstance().getItemModels()[2].cloneObject(), GameData.killCount, "HURT_FLASH");

                this.hurtEffect.setAdditionalColor(255, 0, 0);
                this.hurtEffect.prepareMesh();
                RaceScene2.world.addObject(this.hurtEffect);
                addChild(this.hurtEffect);
                this.hurtEffect.animTime = 0.0F;
                this.hurtEffect.setVisibility(true);
                this.hurtEffect.endTimeC = Long.valueOf(RaceScene2.currentTime + paramInt1);
                this.hurtEffect.effectType = 0;
                // A null list means no one is affected. The hint fires only when the player is in
                // the list.
                ArrayList localArrayList = RaceScene2.parentScreen.getAffectedActors(this);
                if (localArrayList != null) {
                    for (int j = 0; j < localArrayList.size(); j++) {
                        if (((GameActor) localArrayList.get(j)).equals(RaceScene2.player)) {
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

	public final void clearShadowMesh(Object3D paramObject3D) {
		this.shadowMesh = null;
	}

	public final void translateVec(SimpleVector paramSimpleVector) {
		super.translate(paramSimpleVector);
	}

	public final void addSelf(World paramWorld) {
		paramWorld.addObject(this);
	}

	public final void setParentUnit(GameActor paramGameActor) {
		this.parentUnit = paramGameActor;
	}

	/**
	 * Refreshes the four look-ahead points from the cursor, then advances until pointA is the
	 * nearer one. In phase 2 it also wraps laps and hides wrapping actors near the end.
	 */
	public final void updatePath(PathCursor paramPathCursor) {
		this.pointA = (SimpleVector) paramPathCursor.getCurrentPoint();
		this.pointB = (SimpleVector) paramPathCursor.getNextPoint();
		this.pointC = (SimpleVector) paramPathCursor.getThirdPoint();
		this.pointD = (SimpleVector) paramPathCursor.getFourthPoint();
		if (RaceScene2.getSpawnPhase() == 2) {
			// Near the end of the path a wrapping actor stops, hides and drops 50 units below the
			// track. speedFraction becomes 0, or speedCap if that is negative.
			if ((this.wrapEnabled) && (this.pathCursor.getNodeIndex() >= this.pathCursor.getPointCount() - 20)) {
				this.speedFraction = (0.0F > this.speedCap ? this.speedCap : 0.0F);
				setVisibility(false);
				super.translate(0.0F, -50.0F, 0.0F);
			} else {
				int value = paramPathCursor.getIndex();
				// The lap wraps 30 points before the end of the path, so the point count must be
				// above 30 or the division below divides by zero. With 330 points startIndex is 300,
				// and index 299 triggers the wrap.
				int startIndex = paramPathCursor.getPointCount() - 30;
				// end of a lap: jump back to the start of the path. A kart passing several points a
				// frame can step over index 299, so the lap ends at the first index at or past it.
				if ((value + 1) / startIndex > this.pathSegment) {
                    // The lap number comes from the index: 299 gives 301 / 300 = 1 and 599 gives
                    // 601 / 300 = 2. LAP_CHANGE is raised only when this number changes, and only
                    // in phase 2.
                    int j = (value + 2) / startIndex;
                    if ((this.pathSegment != j) && (RaceScene2.getSpawnPhase() == 2))
                        LapEvents.current = BaseScene.LAP_CHANGE;
                    this.pathSegment = j;
                    // From the second lap on, the main actor starts the boss talk for 120 frames.
                    if ((this.pathSegment > 1) && (this.isMain)) {
                        RaceScene2.bossTalkActive = true;
                        RaceScene2.bossTalkFrames = 120;
                    }
                    SimpleVector vector3 = new SimpleVector();
                    // The camera offset is taken before the jump so the camera can be placed at
                    // the same offset from the actor after it.
                    if (this.isMain) {
						SimpleVector vector1 = getTransformedCenter();
						SimpleVector vector2 = RaceScene2.mainCamera.getPosition();
						vector3 = vector2.calcSub(vector1);
					}
					SimpleVector vector1 = (SimpleVector) this.pathCursor.getPoint(0);
					clearTranslation();
					super.translate(new SimpleVector(vector1.x, 0.0F, vector1.z));
					if (this.isMain) {
						GeometryUtils.positionCameraNear(this, vector3);
					}
					// The cursor goes back to point 0 and is passed index + 1, and the look-ahead
					// points and pathCount are read again from it.
					paramPathCursor.setPosition(0, paramPathCursor.getIndex() + 1);
					this.pointA = (SimpleVector) paramPathCursor.getCurrentPoint();
					this.pointB = (SimpleVector) paramPathCursor.getNextPoint();
					this.pointC = (SimpleVector) paramPathCursor.getThirdPoint();
					this.pointD = (SimpleVector) paramPathCursor.getFourthPoint();
					this.pathCount = paramPathCursor.getIndex();
				} else {
					int todo = 1;
					// advance while the next point is closer than the current one
					while (todo != 0) {
						// The loop stops once the actor is no farther from pointA than from
						// pointB, so one call may advance several points.
						if (((getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB))
								|| (getTransformedCenter().distance(this.pointB) >= this.pointA.distance(this.pointB)))
								&& (getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB)))
							todo = 0;
						else {

							paramPathCursor.advance();
							this.pointA = (SimpleVector) paramPathCursor.getCurrentPoint();
							this.pointB = (SimpleVector) paramPathCursor.getNextPoint();
							this.pointC = (SimpleVector) paramPathCursor.getThirdPoint();
							this.pointD = (SimpleVector) paramPathCursor.getFourthPoint();
							this.pathCount = paramPathCursor.getIndex();
						}
					}
				}
			}
		} else {
            int todo = 1;
            // Outside phase 2 there is no lap wrap and the cursor only advances.
            while (todo != 0) {
                if (((getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB))
                        || (getTransformedCenter().distance(this.pointB) >= this.pointA.distance(this.pointB)))
                        && (getTransformedCenter().distance(this.pointA) <= getTransformedCenter().distance(this.pointB)))
                    break;

				int segment = paramPathCursor.getIndex();
				int totalCount = paramPathCursor.getPointCount();
				// Once the index reaches the point count, pathSegment is derived as in the lap
				// case: 400 points and index 400 give 402 / 400 = 1.
				if (segment >= totalCount) {
                    int j = (segment + 2) / totalCount;
                    if ((this.pathSegment != j) && (RaceScene2.getSpawnPhase() == 2))
                        LapEvents.current = BaseScene.LAP_CHANGE;
                    this.pathSegment = j;
                }
                paramPathCursor.advance();
                this.pointA = (SimpleVector) paramPathCursor.getCurrentPoint();
                this.pointB = (SimpleVector) paramPathCursor.getNextPoint();
                this.pointC = (SimpleVector) paramPathCursor.getThirdPoint();
                this.pointD = (SimpleVector) paramPathCursor.getFourthPoint();
                this.pathCount = paramPathCursor.getIndex();
            }
        }
    }

	public final void setStartTime(Long paramLong) {
		this.startTime = paramLong;
	}

	/**
	 * Advances 0.025 per call. Fading starts at 0.3 with transparency 16 - 20t, so t = 0.5 gives
	 * 6. At 0.8, after about 32 calls, it hides the actor, resets the time, clears
	 * BaseScreen.effectActive and returns true.
	 */
	public final boolean animateStep(float paramFloat, int paramInt) {
		boolean flag = true;
		this.animTime += 0.025F;
		animate(this.animTime, 1);
		System.out.println("ind" + this.animTime);
		if (this.animTime >= 0.30000001192092896D)
			setTransparency((int) (16.0F - 20.0F * this.animTime));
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
	 * sequence paramInt2. It hides the actor and returns true once loops exceed paramInt1: a step
	 * of 0.1 with a limit of 2 finishes when animTime passes 3.
	 */
	public final boolean animateWithLimit(float paramFloat, int paramInt1, int paramInt2) {

		this.animTime += paramFloat;
		boolean bool = false;
		double d = this.animTime;
		int i = (int) d;
		animate((float) d - i, paramInt2);
		i = (int) d / 1;
		if (i > paramInt1) {
			this.animTime = 0.0F;
			setVisibility(false);
			bool = true;
		}
		return bool;
	}

	/**
	 * Moves paramFloat units toward the target per call. Returns true when the distance, measured
	 * before the move, is at most 5.
	 */
	public final boolean chaseTarget(Object3D paramObject3D, float paramFloat) {
		boolean bool = false;
		long l = System.currentTimeMillis();
		SimpleVector localSimpleVector1 = getTransformedCenter();
		SimpleVector localSimpleVector2 = paramObject3D.getTransformedCenter();
		clearRotation();
		rotateY(GeometryUtils.toRadians(90.0F));
		float f = (float) Math.atan2(localSimpleVector1.x - localSimpleVector2.x, localSimpleVector1.z - localSimpleVector2.z);
		rotateY(f);
		SimpleVector localSimpleVector3 = getTransformedCenter();
		SimpleVector localSimpleVector4 = localSimpleVector3.calcSub(localSimpleVector2).normalize();
		localSimpleVector4.scalarMul(-paramFloat);
		translate(localSimpleVector4);
		f = localSimpleVector3.distance(localSimpleVector2);
		if ((f <= 5.0F))
			bool = true;
		long l2 = System.currentTimeMillis();
		DebugLog.warn("MT", "子弹追踪消耗时间：" + (l2 - l));
		return bool;
	}

	public final float getSpeedFactorA() {
		return this.speedBase;
	}

	public final float getSpeedFactorB() {
		return this.speedBaseB;
	}

	public final int getRangeA() {
		return this.rangeAValue;
	}

	public final int getRangeB() {
		return this.shotCount;
	}

	@Override
	public final void addCollisionListener(CollisionListener paramCollisionListener) {
		super.addCollisionListener(paramCollisionListener);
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

	public final float getSpeedFactorA2() {
		return this.speedFactorA;
	}

	public final float getSpeedFactorB2() {
		return this.speedFactorB;
	}

	public final int getDurationB() {
		return this.durationB;
	}

	public final int getRangeA2() {
		return this.rangeA;
	}

	public final int getRangeB2() {
		return this.rangeB;
	}

	public final float getDropRate2() {
		return this.dropRate;
	}

	public final int getBonusPoints() {
		return this.bonusPoints;
	}

	public final int getComboTimer() {
		return this.comboTimer;
	}

	/**
	 * Returns hitTime. startTime is read by getStartTime2.
	 */
	public final Long getStartTime() {
		return this.hitTime;
	}

	public final int getMoveStep() {
		return this.moveStep;
	}

	/**
	 * Returns hurtEffect2. hurtEffect is returned by getHurtEffect2.
	 */
	public final GameActor getHurtEffect() {
		return this.hurtEffect2;
	}

	public final GameActor getNextTarget() {
		return this.nextTarget;
	}

	public final float distanceTo(SimpleVector paramSimpleVector) {
		return super.getTransformedCenter().distance(paramSimpleVector);
	}

	public final void initPathCursor() {
		this.pathCursor = new PathCursor();
	}

	/**
	 * Writes animLimit, which getGuardedAnim reads back.
	 */
	public final void setGuardScale(float paramFloat) {
		this.animLimit = paramFloat;
	}

	public final void setGuardKindTwo(int paramInt) {
		this.guardKind = 2;
	}

	/**
	 * updateMovement consumes the request once the actor is off screen.
	 */
	public final void requestAction(int paramInt1, int paramInt2) {
		this.pendingAction = true;
		this.actionType = paramInt1;
		this.actionKind = paramInt2;
	}

	public final void clearShadowMeshB(Object3D paramObject3D) {
		this.shadowMeshB = null;
	}

	/**
	 * All five shadows must be set. auxModel is not added here.
	 */
	public final void addToWorld(World paramWorld) {
		paramWorld.addObject(this);
		paramWorld.addObject(this.shadowLeft);
		paramWorld.addObject(this.shadowRight);
		paramWorld.addObject(this.shadowBack);
		paramWorld.addObject(this.shadowFront);
		paramWorld.addObject(this.shadowBelow);
	}

	public final void setHurtEffect(GameActor paramGameActor) {
		this.hurtEffect = paramGameActor;
	}

	/**
	 * Sets endTimeC, the end time getEndTimeA reads.
	 */
	public final void setEndTimeA(Long paramLong) {
		this.endTimeC = paramLong;
	}

	/**
	 * endTimeA: how long the shield cools down; refreshExpireTimes counts it from the start.
	 */
	public final void setShieldCooldown(Long paramLong) {
		this.endTimeA = paramLong;
	}

	/**
	 * Raises the guard (applyEffect code 4) for ms once the shield has cooled down (expireTimeB),
	 * and starts its cooldown again.
	 */
	public final void raiseShield(int ms) {
		if (this.expireTimeB <= RaceScene2.currentTime) {
			applyEffect(4, ms);
			this.expireTimeB = RaceScene2.currentTime + this.endTimeA;
		}
	}

	public final Long getShieldReadyTime() {
		return this.expireTimeB;
	}

	/**
	 * Returns true and resets when animTime reaches 1. That call does not animate.
	 */
	public final boolean animateTimed(float paramFloat, int paramInt) {
		boolean bool = false;
		this.animTime += paramFloat;
		if (this.animTime >= 1.0F) {
			this.animTime = 0.0F;
			bool = true;
		} else {
			animate(this.animTime, paramInt);
		}
		return bool;
	}

	public final PathCursor getPathCursor() {
		return this.pathCursor;
	}

	public final void setAnimSpeed(float paramFloat) {
		this.speedCap = paramFloat;
	}

	public final void setEffectType(int paramInt) {
		this.effectType = paramInt;
	}

	public final void attachChild(Object3D paramObject3D) {
		super.addChild(paramObject3D);
	}

	public final void setChainNext(GameActor paramGameActor) {
		this.chainNext = paramGameActor;
	}

	public final void setEndTimeB(Long paramLong) {
		this.endTimeB = paramLong;
	}

	public final Long getStartTime2() {
		return this.startTime;
	}

	/**
	 * The value never goes above speedCap and has no lower bound.
	 */
	public final void setSpeedClamped(float paramFloat) {
		this.speedFraction = (paramFloat > this.speedCap ? this.speedCap : paramFloat);
	}

	public final void setMinRange(int paramInt) {
		this.minRange = paramInt;
	}

	public final void setChainPrev(GameActor paramGameActor) {
		this.chainPrev = paramGameActor;
	}

	public final void setEndTimeC(Long paramLong) {
		this.endTimeC = paramLong;
	}

	public final Long getEndTimeB() {
		return this.endTimeB;
	}

	public final void setScaleValue(float paramFloat) {
		this.scaleValue = paramFloat;
	}

	public final void setMaxRange(int paramInt) {
		this.maxRange = paramInt;
	}

	public final void setShadowLeft(GameActor paramGameActor) {
		this.shadowLeft = paramGameActor;
	}

	public final void setExpireTimeA(Long paramLong) {
		this.expireTimeA = paramLong;
	}

	public final GameActor getHurtEffect2() {
		return this.hurtEffect;
	}

	public final void setDropRateBase(float paramFloat) {
		this.dropRateBase = paramFloat;
	}

	public final void setLevel(int paramInt) {
		this.level = paramInt;
	}

	public final void setShadowRight(GameActor paramGameActor) {
		this.shadowRight = paramGameActor;
	}

	public final void setExpireTimeC(Long paramLong) {
		this.expireTimeC = paramLong;
	}

	public final GameActor getChainNext() {
		return this.chainNext;
	}

	public final void setSpeedBase(float paramFloat) {
		this.speedBase = paramFloat;
	}

	/**
	 * Always sets 5000 ms.
	 */
	public final void resetTimeout(int paramInt) {
		this.timeoutMs = 5000;
	}

	public final void setShadowFront(GameActor paramGameActor) {
		this.shadowFront = paramGameActor;
	}

	public final void setHitTime(Long paramLong) {
		this.hitTime = paramLong;
	}

	public final GameActor getChainPrev() {
		return this.chainPrev;
	}

	public final void setSpeedBaseB(float paramFloat) {
		this.speedBaseB = paramFloat;
	}

	public final void setPathStep(int paramInt) {
		this.pathStep = paramInt;
	}

	public final void setShadowBack(GameActor paramGameActor) {
		this.shadowBack = paramGameActor;
	}

	/**
	 * Code 8 gets no target. In boss mode the player targets aiCars[0] and everyone else targets
	 * the player. Otherwise the target is the actor at rank - 1 after re-sorting.
	 */
	public final GameActor pickTargetUnit(int paramInt) {
		GameActor localActorBase = null;
		if (paramInt == 8) {

		} else if (RaceScene2.getGameMode() == RaceScene2.modeBoss) {
			if (equals(RaceScene2.player))
				localActorBase = RaceScene2.aiCars[0];
			else
				localActorBase = RaceScene2.player;
		} else {
			RaceScene2.parentScreen.sortByRank();
			int i = this.pathCursor.getRank();
			localActorBase = RaceScene2.parentScreen.getActorAtRank(i - 1);
		}
		return localActorBase;
	}

	/**
	 * Returns endTimeC.
	 */
	public final Long getEndTimeA() {
		return this.endTimeC;
	}

	public final void setShadowBelow(GameActor paramGameActor) {
		this.shadowBelow = paramGameActor;
	}

	/**
	 * Returns pathCount, the cursor index stored by updatePath.
	 */
	public final int getShotCount() {
		return this.pathCount;
	}

	/**
	 * Always requests type 2 with MODE_NONE, so the later respawn counts as a knock-out.
	 */
	public final void requestPush(int paramInt) {
		this.pendingAction = true;
		this.actionType = 2;
		this.actionKind = MODE_NONE;
	}

	public final void setHitHalo(GameActor paramGameActor) {
		this.hitHalo = paramGameActor;
	}

	public final int getPathSegment() {
		return this.pathSegment;
	}

	public final void resetUnused(int paramInt) {
		this.unusedCounter = 0;
	}

	public final void setAuxModel(GameActor paramGameActor) {
		this.auxModel = paramGameActor;
	}

	public final float getSpinSpeed() {
		return this.yawOffset;
	}

	/**
	 * The value is clamped from above only; negatives pass through.
	 */
	public final void setHitStreak(int paramInt) {
		this.hitStreak = (paramInt > LimitConfig.limit ? LimitConfig.limit : paramInt);
	}

	public final void setMountedGuard(GameActor paramGameActor) {
		this.mountedGuard = paramGameActor;
	}

	public final GameActor getShadowBelow() {
		return this.shadowBelow;
	}

	public final void setRangeAValue(int paramInt) {
		this.rangeAValue = paramInt;
	}

	/**
	 * Passing null clears the old helper's cursor, so a helper must already be set. A new helper
	 * gets a fresh PathCursor.
	 */
	public final void setMountedHelper(GameActor paramGameActor) {
		if (paramGameActor == null) {
			this.mountedHelper.pathCursor = null;
			this.mountedHelper = paramGameActor;
		} else {
			this.mountedHelper = paramGameActor;
			this.mountedHelper.pathCursor = new PathCursor();
		}
	}

	public final GameActor getShadowLeft() {
		return this.shadowLeft;
	}

	public final void setShotCount(int paramInt) {
		this.shotCount = paramInt;
	}

	public final void setTargetUnit(GameActor paramGameActor) {
		this.targetUnit = paramGameActor;
	}

	public final GameActor getShadowRight() {
		return this.shadowRight;
	}

	public final void clearResetCounterA(int paramInt) {
		this.resetCounterA = 0;
	}

	public final void setOwner(GameActor paramGameActor) {
		this.owner = paramGameActor;
	}

	public final GameActor getShadowFront() {
		return this.shadowFront;
	}

	public final void clearResetCounterB(int paramInt) {
		this.resetCounterB = 0;
	}

	public final void setHurtEffect2(GameActor paramGameActor) {
		this.hurtEffect2 = paramGameActor;
	}

	public final GameActor getShadowBack() {
		return this.shadowBack;
	}

	/**
	 * Level tiers: 2-5 give 1250 ms, 6-9 give 1500, 10-13 give 1750 and above 13 gives 2000.
	 * Anything else, including 0, 1 and negatives, gives 750. maxSpeedStep is always 32.
	 */
	public final void setPathDelay(int paramInt) {
		if ((paramInt >= 2) && (paramInt <= 5))
			this.pathDelayMs = 1250;
		else if ((paramInt >= 6) && (paramInt <= 9))
			this.pathDelayMs = 1500;
		else if ((paramInt >= 10) && (paramInt <= 13))
			this.pathDelayMs = 1750;
		else if (paramInt > 13)
			this.pathDelayMs = 2000;
		else {
			this.pathDelayMs = 750;
		}
		this.maxSpeedStep = 32;
	}

	public final void setNextTargetB(GameActor paramGameActor) {
		this.nextTarget = paramGameActor;
	}

	public final float getGuardedAnim() {
		return this.animLimit;
	}

	/**
	 * durationA is 3000 ms for any positive value and 2000 otherwise. durationB is 500 from 4 up
	 * and 300 otherwise.
	 */
	public final void setAnimDurations(int paramInt) {
		if (paramInt > 0)
			this.durationA = 3000;
		else {
			this.durationA = 2000;
		}
		if (paramInt >= 4)
			this.durationB = 500;
		else {
			this.durationB = 300;
		}
		if (paramInt < 3) {
			this.speedFactorA = 1.2F;
		} else if ((paramInt >= 3) && (paramInt <= 5))
			this.speedFactorA = 1.3F;
		else if ((paramInt >= 6) && (paramInt <= 8))
			this.speedFactorA = 1.4F;
		else if ((paramInt >= 9) && (paramInt <= 11))
			this.speedFactorA = 1.5F;
		else if (paramInt >= 12) {
			this.speedFactorA = 1.6F;
		}
		// At 12 the 10-12 tier wins, so 1.5 applies only above 12.
		if (paramInt < 5) {
			this.speedFactorB = 1.2F;
		} else if ((paramInt >= 5) && (paramInt <= 9))
			this.speedFactorB = 1.3F;
		else if ((paramInt >= 10) && (paramInt <= 12))
			this.speedFactorB = 1.4F;
		else if (paramInt >= 12) {
			this.speedFactorB = 1.5F;
		}
		// Values 0, 1 and negatives give a chance of 0.
		if ((paramInt >= 2) && (paramInt <= 6))
			this.chance = 0.2F;
		else if (paramInt >= 7)
			this.chance = 0.5F;
		else
			this.chance = 0.0F;
	}

	public final GameActor getChainNextOwner() {
		return this.hitHalo;
	}

	/**
	 * rangeA is 100 for 0 or less, 150 for 1-2, 200 for 3-5, 250 for 6-9 and 300 from 10.
	 */
	public final void setRangeValues(int paramInt) {
		if (paramInt <= 0) {
			this.rangeA = 100;
		} else if ((paramInt > 0) && (paramInt <= 2))
			this.rangeA = 150;
		else if ((paramInt >= 3) && (paramInt <= 5))
			this.rangeA = 200;
		else if ((paramInt >= 6) && (paramInt <= 9))
			this.rangeA = 250;
		else if (paramInt >= 10)
			this.rangeA = 300;
		if (paramInt < 5) {
			this.rangeB = 1000;
		} else if ((paramInt >= 5) && (paramInt <= 6))
			this.rangeB = 1200;
		else if ((paramInt >= 7) && (paramInt <= 10))
			this.rangeB = 1500;
		else if ((paramInt >= 11) && (paramInt <= 13))
			this.rangeB = 1800;
		else if (paramInt >= 14)
			this.rangeB = 2000;
		// 500 is added after the tier, so level 0 gives 1500 and level 14 gives 2500.
		this.rangeB += 500;
		// dropRate is 0 below 2, 0.3 for 2-7 and 0.5 from 8. bonusPoints is 2000 from 2 up.
		if (paramInt < 2) {
			this.dropRate = 0.0F;
		} else if ((paramInt >= 2) && (paramInt <= 7))
			this.dropRate = 0.3F;
		else if (paramInt >= 8) {
			this.dropRate = 0.5F;
		}
		if (paramInt < 2) {
			this.bonusPoints = 0;
		} else {
			this.bonusPoints = 2000;
		}
	}

	public final GameActor getChainPrevOwner() {
		return this.auxModel;
	}

	public final void resetComboTimer(int paramInt) {
		this.comboTimer = 0;
	}

	public final GameActor getMountedGuard() {
		return this.mountedGuard;
	}

	public final void setMoveStep(int paramInt) {
		this.moveStep = paramInt;
	}

	public final void hideShadows() {
		setVisibility(false);
		if (this.shadowBelow != null) {
			this.shadowBelow.setVisibility(false);
		}
		if (this.shadowLeft != null) {
			this.shadowLeft.setVisibility(false);
		}
		if (this.shadowFront != null) {
			this.shadowFront.setVisibility(false);
		}
		if (this.shadowBack != null) {
			this.shadowBack.setVisibility(false);
		}
		if (this.shadowRight != null) {
			this.shadowRight.setVisibility(false);
		}
	}

	public final void showShadows() {
		setVisibility(true);
		if (this.shadowBelow != null) {
			this.shadowBelow.setVisibility(true);
		}
		if (this.shadowLeft != null) {
			this.shadowLeft.setVisibility(true);
		}
		if (this.shadowFront != null) {
			this.shadowFront.setVisibility(true);
		}
		if (this.shadowBack != null) {
			this.shadowBack.setVisibility(true);
		}
		if (this.shadowRight != null) {
			this.shadowRight.setVisibility(true);
		}
	}

	public final float getGuardSpeed() {
		return this.speedCap;
	}

	public final float getSpinSpeedB() {
		return this.speedFraction;
	}

	public final float getScaleValue() {
		return this.scaleValue;
	}

	/**
	 * Zero and negative factors are ignored. scale() multiplies the current scale.
	 */
	@Override
	public final void setScale(float paramFloat) {
		if (paramFloat > 0.0F)
			scale(paramFloat);
	}

	/**
	 * The cached name skips setting the same texture twice.
	 */
	@Override
	public final void setTexture(String paramString) {
		if (this.textureName.equals("")) {
			super.setTexture(paramString);
			this.textureName = paramString;
		} else if (!this.textureName.equals(paramString)) {
			super.setTexture(paramString);
			this.textureName = paramString;
		}
	}

	public final void setPathSegment(int paramInt) {
		this.pathSegment = paramInt;
	}

	/**
	 * Absolute placement: the old translation is dropped first.
	 */
	public final void setPosition(float x, float y, float z) {
		clearTranslation();
		super.translate(x, y, z);
	}

	public final void setPosition(SimpleVector paramSimpleVector) {
		setPosition(paramSimpleVector.x, paramSimpleVector.y, paramSimpleVector.z);
	}

	public final void setFollower(GameActor paramGameActor) {
		this.linkedUnit = paramGameActor;
	}

	public final void setExhaustEffect(GameActor paramGameActor) {
		this.spareUnit = paramGameActor;
	}

	public final int getBoostDuration() {
		return this.durationA;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setScore(int paramInt) {
		this.score = paramInt;
	}

	public final void setCoins(int paramInt) {
		this.coins = paramInt;
	}

	public final void setCombo(int paramInt) {
		this.combo = paramInt;
	}

	public final void setEnergy(int paramInt) {
		this.energy = paramInt;
	}

	public final void setEnergyRegen(int paramInt) {
		this.energyRegen = paramInt;
	}

	public final void setTeamId(int paramInt) {
		this.teamId = paramInt;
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

	public final void setBoost(int paramInt) {
		this.boost = paramInt;
	}

	public final void setShield(int paramInt) {
		this.shield = paramInt;
	}

	public final void setSkill(int paramInt) {
		this.skill = paramInt;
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
		if (axis == 0) rotateX(angle); else if (axis == 1) rotateY(angle); else rotateZ(angle);
	}
}
