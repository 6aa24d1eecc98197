/*
 * Holds the state of a kart race scene and advances the cars one frame at a time. Nearly all state
 * is static: engine objects, HUD text, timers, input flags, boss counters and the player and AI
 * actors. Static methods and other classes therefore read and write the same values. updateRace
 * steps the player and then every AI car. computeSpeedScale sets an AI car's target speed and
 * range from one of three tuning tables. triggerFinish moves the state machine to 5 and opens the
 * exit dialog.
 */
package com.jallatro.game;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.Polyline;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;
import com.jallatro.effect.AudioManager;
import com.jallatro.battle.CarModels;
import com.jallatro.battle.GameActor;
import com.jallatro.tools.GameData;
import com.jallatro.tools.GeometryUtils;
import com.jallatro.tools.SpawnPool;
import com.jallatro.ui.LoadingDialog;
import com.jallatro.ui.UiHandle;
import com.jallatro.ultraman.MainActivity;
import com.jallatro.ultraman.SpriteTable;
import com.core.model.pvp.PvpRewardData;
import com.core.model.level.StageData;
import java.util.ArrayList;
import java.util.List;
import com.jallatro.effect.ArrowData;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.log.DebugLog;
import com.core.GameStats;
import com.core.data.ColorSkinManager;
import com.threed.jpct.util.MemoryHelper;
import com.jallatro.flow.Analytics;
import com.jallatro.flow.PayManager;
import com.jallatro.flow.PayResultHandler;
import com.jallatro.flow.ProductTable;
import com.jallatro.tools.AppConstants;
import com.game.model.reward.ItemReward;
import com.sdk.model.pvp.PvpResult;
import com.sdk.logic.pvp.PvpRewardManager;
import com.sdk.logic.pvp.ScoreCalculator;
import com.jallatro.track.TrackManager;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.EventKeys;
import javax.microedition.khronos.opengles.GL10;
import com.jallatro.prefs.PrefStore;
import com.core.manager.stage.StageManager;
import com.core.player.Inventory;
import com.core.AccountManager;
import com.core.data.EventItemStore;
import com.threed.jpct.Loader;
import com.threed.jpct.Primitives;
import com.jallatro.carshop.GarageUpgradePanel;
import com.jallatro.carshop.ShopProgress;
import com.jallatro.tools.PathUtil;
import android.graphics.Color;
import com.threed.jpct.Logger;
import com.jallatro.battle.TextureLoader;


/**
 * Race scene whose constructor records only the context and listener. All world, actor and timing
 * setup is done by assigning the static and instance fields below.
 */
public class RaceScene2 extends BaseScene {

    /**
     * The engine objects are held statically, so every static method and other class reaches the
     * same world, sky world and cameras. The constructor sets only appContext among them.
     */
    public static Context appContext;
    public static SpriteTable sceneInfo;
    public static SkyBox skyBox;
    public static Camera mainCamera;
    public static Camera skyCamera;


    public static StageData currentTrack;

    // ---- Text manager ----
    static LoadingDialog loadingDialog;

    static String tipKey;
    static boolean rankTextShown;
    static Long rankTextTime;
    static String messageText;
    public static String hintText;

    /**
     * An AI car whose lap count reaches this value stops racing and is hidden by updateRace.
     */
    protected static int totalLaps;

    static int[] placement;

    public static int player1Time;
    public static int player2Time;
    public static int player3Time;
    /** PVP 结算返回的奖励项列表 */
    public static List bonusList;
    /**
     * Starts at 2 and is moved up or down one step by keys 8 and 9, with no bounds check.
     */

    public static int kartState = 2;
   /**
    * Added to every panel's y coordinate so the panels slide vertically; at -480 a panel sits one
    * full 480-pixel backdrop height above its resting place.
    */
	/**
	 * Vertical offset added to every exit-dialog Y coordinate: -480 is off screen, 0 is in place.
	 */
    public static int dialogOffsetY = -480;

    static float[][] waypoints;
	/**
	 * 1 slides the exit dialog in, -1 slides it out, 0 leaves it still.
	 */

    public static int slideDirection = 0;
	/**
	 * Used here as the per-frame step of dialogOffsetY. At 30, the 480-pixel slide takes 16 frames.
	 */
    public static int slideStep = 30;
    /**
     * Read on every frame of the non-boss layouts for the coins and stars shown, so it must be
     * non-null whenever gameMode is not modeBoss.
     */

    public static PvpRewardData pvpResult = null;
    static UiHandle uiHandle = new UiHandle();
    /**
     * Passed to PvpRewardManager.settle and also used by the boss layout to pick which reward rows
     * appear. For example, 2 adds two bonus item rows from bonusList and a gift box image.
     */
    public static int bountyStage = 0;
   
   /**
    * Turned on only when the confirm area of the daily sub-dialog is hit.
    */
    /**
     * Only consulted at settlement. On a free-mode win it gates checkRewardState(), and it is
     * uploaded as the last submitPve argument.
     */

    public static boolean bonusEnabled = false;
    public static boolean replayFlag = false;

    // ---- Game state machine ----
  /**
   * Set to 2 when playerBlood runs out, to 3 when bossBlood runs out and to 5 by enterStage.
   */
   
   /**
    * Values handled here: 1 routes to the list panel, 2 and 3 to the result buttons, 5 to tutorial
    * steps.
    */
    /**
     * At settlement, 3 takes the win path and every other value takes the loss path. When drawing,
     * 3 draws the win screens and 2 the loss screens, so any other value draws no result-specific
     * art.
     */
	/** 游戏状态（3 为胜利） */
	/**
	 * Values used here: 1 racing, 2 rank too low, 3 finished in the top three, 5 a guide panel is
	 * being shown. State 5 returns to 1 when the panel slides out.
	 */
    public static int gameState = 0;
    /**
     * Size of aiCars and of arrowMarkers. loadAssets sets it back to 7 on every path.
     */

    protected static int playerCount = 7;
    public static long createTime = System.currentTimeMillis();
    public static int loopCount = 0;
    static int bonusChoice = 0;
    static int limitLow = 10;
    static int limitHigh = 24;
    // Scales a car's speed into the distance moved per frame
    public static float deltaScale = 0.0F;
    
    /**
     * Cleared just before loadLevel on a retry.
     */
	/**
	 * Chooses between the loading branch and the render branch. drawFrame only reads it, and it
	 * reads it after loadAssets to decide whether to post message 3.
	 */
    protected static boolean assetsLoaded = false;
   /**
    * Compared against 4 on the result screen: below 4 the right button advances a level, otherwise
    * it retries the current one.
    */
    /**
     * Starts at 8. At settlement it seeds starCount2, names the win result when it is 3 or less,
     * and serves as the PVP rank. A phase 3 win overwrites it with 1, 2 or 3.
     */
	/**
	 * Overwritten at the end of every updateRace with the result of ImageDrawer.computeRank for
	 * the player's progress against all AI cars.
	 */
    /**
     * Compared with 4 on the result screen to choose which right-hand button flag a tap sets.
     */
	/**
	 * A rank above 3 fails the round (gameState 2). Rank 3 or better succeeds (gameState 3) or, in
	 * phase 2, clears the field.
	 */
    protected static int playerRank = 8;
    static int slotLimit = 8;

    /**
     * Constants compared with gameMode. gameMode itself starts at 0, which matches neither
     * constant.
     */
    /**
     * The mode constants are plain static ints, not finals, and gameMode is compared against them
     * by value.
     */
	/**
	 * These mode values are mutable statics, so the comparisons in drawFrame use whatever values
	 * they hold at the time.
	 */
    public static int modeFree = 1;
    /**
     * modeBoss and modeDajiang are the gameMode values that pick the touch routing and back-key
     * behaviour below.
     */
	/**
	 * Values compared against gameMode: free races get rubber-band AI speeds and random AI skills,
	 * and boss races get boss-specific checks.
	 */
	// 游戏模式：绕障碍和三车战
    public static int modeBoss = 2;
	/**
	 * modeBoss and modeDajiang are compared against gameMode to pick which screen returnToMenu
	 * opens and whether spawnEffects adds cars outside phase 1.
	 */
    public static int modeDajiang = 3;

    public static ParentScreen parentScreen = null;
    public static AudioManager effectManager = null;
	/**
	 * False only on the first loading frame, which does the heavy one-time loads. Later loading
	 * frames take the lighter path.
	 */
    public static boolean showLoadProgress = false;
	/**
	 * Makes the second loading frame load the task textures one more time, and only once.
	 */
    public static boolean modelsLoaded = false;
    /** The race's sounds are loaded once (TextureLoader.loadTaskTextures). */
    public static boolean battleSoundsLoaded = false;
    public static boolean showHints = false;
	/**
	 * True when the player's axis is no more than angleLimit away from the track line; recomputed
	 * every frame near the end of updateRace.
	 */
    /**
     * When true, every accepted drag steers; when false, a drag steers only if the previous
     * steering step went the other way.
     */
    protected static boolean dragLocked = false;

    public static boolean isNight = false;
    public static RGBColor fogColor = new RGBColor(255, 255, 255, 255);
    protected static float baseScore = 0.0F;

    static boolean leftTapped = false;
    static boolean rightTapped = false;
	/**
	 * Offset added to currentTime to set nextActionTime when aiEnabled latches.
	 */
    public static Long delayMillis = 1000L;
    static Long cruiseEndTime = 0L;
    static boolean inputLocked = false;
	/**
	 * While true, the per-frame follow camera is skipped and the camera keeps its last placement.
	 */
    /**
     * Set by the manual camera keys and cleared by key 8.
     */
    static boolean cameraHold = false;
    static long lastTick = 0L;
 //主角对象

    public static int bombCount = 0;
    public static int itemSkillNum = 0;
    public static int itemBoostNum = 0;
    
    /**
     * Boxed Long; set during the third tutorial step to currentTime plus 1000.
     */

    protected static Long deadline = 0L;
    // resultScene

    public static boolean buttonLeftHit = false;
    /**
     * Pressed flag for the next-stage button shown on win screens.
     */
    public static boolean buttonNextHit = false;
    /**
     * Pressed flag for the retry button. Like buttonLeftHit and buttonNextHit, it only makes the
     * button draw at 0.9 scale.
     */
    public static boolean buttonMoreHit = false;
    /** Pressed flags of the KO result's reward and middle buttons (RaceScene). */
    public static boolean rewardButtonHit = false;
    public static boolean buttonMiddleHit = false;
    /** Where the subclasses hit-test the result buttons: left at x, middle at x + 222, right at x + 444. */
    public static int resultButtonX = 110;
    public static int resultButtonY = 404;
    /** The whole second of the KO race's last six that sounded its tick (RaceScene). */
    static int lastTickSecond = -1;

    public static boolean hasNitro = false;
    public static boolean hasRain = false;
    public static boolean hasFog = false;

    public static Long timeLimit = 0L;
    static int lastPathSegment = 0;
    static Long hitTime = 0L;
    public static Long lapTime = -1L;
    static Long startDelay = 0L;

    public static Long itemTimer = 0L;
    public static Long guardTimer = 0L;
    public static int comboCount = 0;
    public static Long gaugeMax = 0L;
	/**
	 * Set when the boss intro banner finishes; from then on it gates boss movement, spawning and
	 * updateGame.
	 */
    public static boolean bossIntroDone = false;
	/**
	 * Frame counter for the boss intro banner: it starts at 120, drops by one per frame while
	 * bossIntroActive, and is reset to 120 when the intro ends.
	 */

    public static int bossIntroFrames = 120;

    public static boolean bossIntroActive = false;
    public static boolean bossTalkActive = false;
	/**
	 * The boss taunt stays up while this count is above zero. It drops by one per frame, so 120
	 * means 120 frames.
	 */
    public static int bossTalkFrames = 120;
	/**
	 * Snapshot of currentTime from the latest frame that was racing past the start.
	 */

    public static Long lastFrameTime = 0L;
    /**
     * Multiplier that turns second-based limits into milliseconds. For example, the dajiang limit
     * of 120 becomes 120 * 1000 = 120000.
     */
    public static Long msPerSecond = 1000L;

    static int viewDistance;
    static Long shakeTime = 200L;
    static float shakeAmount = 0.0F;
    public static int shakeCount = 0;

    public static float steerInput = 0.0F;
    static float gauge = 0.0F;
    static int starCount2B2;

    public static boolean skillReady = false;
    public static boolean boostReady = false;
    public static boolean guardReady = false;

    public static boolean soundOn = false;

    public static int crashCount2 = 0;
    public static int spinCount = 0;

    static double elapsedSec = 0.0;
  /**
   * Only while this is true does a jetting boss outside boss mode show speedEffects and scroll the
   * texture matrices.
   */

    public static boolean itemBoostUsed = false;

    static int guardUsed = 0;
    static int skillUsed = 0;
    static int boostUsed = 0;
    /**
     * Set true at settlement; drawSettlement never reads it.
     */

    public static boolean finished = false;
 
 /**
  * Lowered by 30 per touch during result states; from its initial 280, ten touches bring it to
  * -20, after which the buttons respond.
  */

    public static int bannerY = 280;
	/**
	 * Fixed camera position used on the result screen after a successful round in phase 0 or 1.
	 */

    public static SimpleVector cameraPosition = null;
    public static int trackIndex = 0;
    /**
     * Cleared at settlement together with the rest of the animation state; nothing in
     * drawSettlement reads them afterwards.
     */

    static boolean introDone = false;
    static boolean outroDone = false;
    static boolean bonusDone = false;
    /**
     * Zeroed at settlement; drawSettlement never reads these values.
     */

    public static float animValue1 = 0.0F;
    public static float animValue2 = 0.0F;
    public static float animValue3 = 0.0F;
    public static float animValue4 = 0.0F;
    public static float animValue5 = 0.0F;
    public static float animValue6 = 0.0F;
    public static float animValue7 = 0.0F;

    /**
     * Each of the three entries is indexed in parallel with starPlayed and starSoundTimers.
     */
    // star animation state
    public static float[] starScales = {10.0F, 10.0F, 10.0F};
    /**
     * Records that a star's landing sound and shake have started, so each star fires them only
     * once.
     */
    public static boolean[] starPlayed = {false, false, false};
    /**
     * Shake frames left for each star. It is set to 10 on landing, and the next star waits until
     * the previous star's timer reaches 0.
     */
    public static int[] starSoundTimers = {0, 0, 0};
    /**
     * Position in the four-step shake cycle of -10, -10, 10, 10 written to
     * ImageDrawer.shakeOffset; it wraps from 3 back to 0.
     */

    public static int shakeIndex = 0;

    static float minSpeedRatio = 0.15F;
    /**
     * At 0.5 a star's scale goes 10, 5, 2.5, 1.25, 0.625, then lands on the next frame, giving
     * five shrinking frames per star.
     */
    static float starShrinkRate = 0.5F;
    /**
     * Sizes the star offset arrays, stars and dirtyFlags when the class initialises, so a later
     * change to it does not resize them.
     */
    public static int starCount = 10;

    /**
     * Sized with the literal 10, equal to starCount's initial value, while the next three arrays
     * are sized from starCount.
     */
    public static float[] starOffsetXB = new float[10];
    public static float[] starOffsetYB = new float[starCount];
    public static float[] starOffsetXA = new float[starCount];
    public static float[] starOffsetYA = new float[starCount];

    /**
     * One row of 7 floats per star, with one matching entry in dirtyFlags.
     */
   /**
    * One row per star, each of seven floats: start x, start y, image variant 1 to 3, size scale,
    * arc side (1 or 2), fade limit y, and a delay counter. Rows are rebuilt by updateStars
    * whenever the matching dirtyFlags entry is true.
    */
    public static float[][] stars = new float[starCount][7];
    // banner animation
   /**
    * Must be at least starCount long. Any index left false must already hold a row in stars,
    * because the drawing loop reads the row without a null check.
    */
    public static boolean[] dirtyFlags = new boolean[starCount];

    public static long guardElapsed = 0L;
    public static long skillElapsed = 0L;

    public static final String[] speedFlowTextures = {
        "car_speed_flow_front.png",
        "car_speed_flow_inner.png",
        "car_speed_flow_outer.png"
    };

    protected static boolean speedFlowOn = false;
    protected static boolean speedFlowReady = false;
    static int speedFlowIndex = -1;
    private static boolean isCrashing = false;
    private static boolean wraparound = false;
    public static boolean rankShown = false;
    public static boolean rankSaved = false;
    public static int rankIndex = 0;
    public static int rankCount = 0;
    /**
     * Raw list whose entries updateRace casts to GameActor when it hides them for stage type 2.
     */
    public static List effectActors = new ArrayList<>();
    public static boolean effectsHidden = false;
    public static float offsetX = 0.0F;
    public static float offsetY = 0.0F;
    public static boolean leftPressed = false;
    public static boolean rightPressed = false;
    public static boolean upPressed = false;
    public static boolean downPressed = false;
    public static int pressFrames = 0;
    public static int pressLimit = 35;
    public static float touchX = 0.0F;
    public static float touchY = 0.0F;
    public static List touchList = new ArrayList<>();
    public static int touchCount = 0;
    public static float touchAngle = 0.0F;
    public static boolean touchActive = false;
    public static boolean touchReleased = false;
    static boolean dragging = false;
    static float dragDistance = 0.0F;
    static int dragStartX = 0;
    static int dragStartY = 0;
    static int dragEndX = 0;
    static int dragEndY = 0;
    static int dragDX = 0;
    static int dragDY = 0;
    /** The tip and tutorial panel (car-yindao-dikuang) and its 继续 button, placed as the garage places that panel. */
    public static int panelX = 167;
    public static int panelY = 61;
    public static int panel2X = -400;
    public static int panel2Y = 0;
    public static int boxLeft = 165;
    public static int boxTop = 55;
    public static int boxRight = 458;
    public static int boxBottom = 265;
    public static boolean fading = false;
    public static float fadeAlpha = 0.0F;
    public static boolean blinking = false;
    public static int blinkFrame = 0;
    public static float tiltAngle = 0.0F;
    public static float tiltStep = 0.03F;
    public static float tiltMax = 20.0F;
    public static float tiltDamping = 0.8F;
    static boolean zooming = false;
    static float zoomMin = 0.3F;
    static float zoomX = 0.3F;
    static float zoomY = 0.3F;
    static float zoomMax = 0.8F;
    static float zoomOffsetX = 0.0F;
    static float zoomOffsetY = 0.0F;
    static float zoomOffsetZ = 0.0F;
    public static String[] itemIcons = {"car4_daojugoumai_tubiao_11.png", "car4_daojugoumai_tubiao_21.png",
            "car4_daojugoumai_tubiao_51.png"};
    public static int itemIndex = 0;
    public static boolean itemEnabled = true;
    public static boolean itemBought = false;
    public static int itemPrice = 0;
    public static boolean shopOpen = false;
    public static int shopTab = 0;
    public static boolean pauseDialogOpen = false;
    public static boolean helpDialogOpen = false;
    public static boolean shopDialogOpen = false;
    public static boolean exitDialogOpen = false;
    public static int dialogChoice = 0;
    public static int dialogPage = 1;
    protected static int menuX = 405;
    protected static int menuY = 90;
    static boolean menuOpen = false;
    public static int hudLeft = 150;
    public static int hudTop = 50;
    public static int hudWidth = 100;
    public static int hudRight = 547;
    public static int hudRowHeight = 60;
    public static int iconWidth = 113;
    public static int iconHeight = 61;
    public static int iconX = 562;
    public static int iconY = 385;
    public static boolean rewardShown = false;
    public static boolean rewardTaken = false;
    public static boolean rewardDouble = false;
    public static int rewardY = 330;
    public static int rewardX = 620;
    public static boolean bonusShown = false;
    public static boolean bonusTaken = false;
    public static int bonusX = 140;
    public static int bonusY = 190;
    public static int bonusSize = 80;

    /**
     * player, aiCars and roadModel are read by updateRace every frame. aiCars is also indexed by
     * startKey in computeSpeedScale.
     */
    public static Object3D startLineModel;
    /**
     * Read once at settlement for getProgress(), so it must be non-null whenever the one-time
     * block runs.
     */
    public static GameActor player;
  /**
   * In boss mode aiCars[0] is the player's only opponent. applyEffectLayer skips null entries.
   */
	/**
	 * Cars are placed in index order, and cars 5 and 6 take their offsets from cars 3 or 4, so
	 * those must already be placed.
	 */
    public static GameActor[] aiCars;
    public static Object3D[] arrowMarkers;

    public static Object3D roadModel = null;

    /**
     * appContext is static, so constructing another scene replaces the context every static user
     * sees.
     */
    public RaceScene2(Context context, AppConfig listener) {
        appContext = context;
        sceneListener = listener;
    }

    /**
     * Runs only while the window has focus and the state is not already 2, 3 or 5. Because it sets
     * 5 itself, a repeated call changes nothing until another state is set.
     */
    public static void triggerFinish() {
        if (gameState != 5
                && gameState != 3
                && gameState != 2
                && MainActivity.hasWindowFocus) {
            gameState = 5;
            exitDialogOpen = true;
            slideDirection = 1;
        }
    }

    /**
     * The car's forward direction is its negated Z axis, matching the direction updateRace
     * translates along. The result is the angle between that direction and the segment from point
     * A to point B.
     */
    private static float getHeadingAngle() {
        SimpleVector trackDir = player.getPointB().calcSub(player.getPointA());
        SimpleVector fwd = player.getZAxis();
        fwd.scalarMul(-1.0F);
        return trackDir.calcAngle(fwd);
    }

    /**
     * Target speed of AI car {@code startKey}: the player's top speed scaled by the table chosen
     * by {@code difficulty}; for {@code leftSlot} it is at least, otherwise at most, the car's own top speed.
     */
    private float computeSpeedScale(int lane, int startKey, int difficulty) {
        // Difficulty 0 to 5 selects leftLaneTable, 6 to 15 selects centerLaneTable, and 16 or more
        // selects rightLaneTable. A negative difficulty matches none of them, so target stays
        // null.
        float[][] target = null;
        if (difficulty >= 0 && difficulty <= 5) {
            target = leftLaneTable;
        } else if (difficulty >= 6 && difficulty <= 15) {
            target = centerLaneTable;
        } else if (difficulty >= 16) {
            target = rightLaneTable;
        }

        // The row is |startKey - 6|, so startKey 6 reads row 0 and startKey 0 or 12 reads row 6.
        // Because each table has 7 rows, only startKey 0 to 12 stays in range.
        float coeff;
        if (lane == leftSlot) {
            coeff = target[Math.abs(startKey - 6)][0];
        } else {
            coeff = target[Math.abs(startKey - 6)][1];
        }
        // Columns 2 and 3 are truncated to int for the car's range limits. For example, row 3 of
        // any table gives -60 and 50.
        aiCars[startKey].setMinRange((int) target[Math.abs(startKey - 6)][2]);
        aiCars[startKey].setMaxRange((int) target[Math.abs(startKey - 6)][3]);
        // Worked case with difficulty 8, startKey 4 and lane equal to leftSlot: this reads
        // centerLaneTable row 2, so coeff is 0.90, and a player top speed of 100 gives 90.
        float result = player.getSpeedMax() * coeff;

        // leftSlot raises the result to at least the AI car's own top speed, and any other lane
        // caps it at that speed. With 90 against an AI top speed of 95, leftSlot returns 95 and
        // the other lanes return 90. Because the tests are negated, an equal value also falls to
        // the car's own speed.
        if (lane == leftSlot) {
            if (!(result > aiCars[startKey].getSpeedMax())) {
                result = aiCars[startKey].getSpeedMax();
            }
        } else if (!(result < aiCars[startKey].getSpeedMax())) {
            result = aiCars[startKey].getSpeedMax();
        }
        return result;
    }


    int laneCount;
    /**
     * One vector per waypoint. The same instances are shared by the player, ghost, AI and
     * effect-manager paths.
     */
    SimpleVector[] checkpoints;
    /**
     * Both entries start at the first waypoint.
     */
    SimpleVector[] finishPoints;
    public boolean frameReady;
    ArrayList pathNodes;

    public Resources resources;
    Object3D sceneRoot = null;
    /**
     * Must stay between 1 and 60, because 60 / maxInputFps is used as a modulo divisor.
     */
    int maxInputFps = 40;
    int edgeRight = 650;
    int edgeTop = 29;
    /**
     * Fixed capacity of 400 track points. Nothing here grows the array.
     */
    /**
     * The 400-slot array is replaced by checkpoints during loadAssets, so its length then equals
     * the waypoint count.
     */
    SimpleVector[] trackPoints = new SimpleVector[400];
    boolean hasWaypoint = false;
    /**
     * When leftBoundary is set, both polylines are removed from the world on reload, so
     * rightBoundary must be set along with it.
     */
    Polyline leftBoundary = null;
    Polyline rightBoundary = null;
    private Object3D posterModel = null;
    private Object3D checkModel = null;
    boolean isIdle = false;
    Matrix cameraMatrix;
	/**
	 * Player heading and matrices captured whenever the player's axis is within angleLimit of the
	 * track direction.
	 */
    Matrix savedTranslation;
    Matrix savedRotation;
    float savedSteer;
	/**
	 * Last accepted tap side (dirLeft or dirRight); without drag lock, taps must alternate sides
	 * to turn the kart.
	 */
    /**
     * Last steering side, stored as dirLeft (1) or dirRight (2); it starts at 0.
     */
    int lastSteerSide;
	/**
	 * Distance from the player's path cursor to the player's centre, sampled once per wall-clock
	 * second.
	 */
    float playerDistance;

    int bossHitFrames;
  /**
   * Shown and hidden together. updateActor reads speedEffects[0] as the visibility of the whole
   * group.
   */
    Object3D[] speedEffects;
  /**
   * Each jetting frame of a boss moves A and B by -0.02 on x and C and D by 0.02 on y to scroll
   * textures.
   */
    Matrix texMatrixA;
    Matrix texMatrixB;
    Matrix texMatrixC;
    Matrix texMatrixD;
	/**
	 * The last phaseTick that played a countdown sound, so each step sounds once even though many
	 * frames share that tick.
	 */

    int lastCountdownStep = 0;
    int lastIndex = 0;
    int dirLeft = 1;
    int dirRight = 2;
    Long[] frameTimestamps = new Long[10];
    int dropCount = 0;
    int bossLimit = 0;
	/**
	 * Latched once per instance when the player reaches the second-to-last segment; it then
	 * schedules nextActionTime.
	 */
    boolean aiEnabled = false;
	/**
	 * Makes the phase-2 qualification cleanup run only once per instance.
	 */
    boolean roundFinished = false;
    long hintInterval = 1000L;
    long hintTime = 0L;
    /**
     * computeSpeedScale compares its lane argument with leftSlot. Any other value, including
     * rightSlot, takes the capping branch.
     */
    /**
     * leftSlot and rightSlot are passed as the first argument to computeSpeedScale, for the
     * minimum and maximum AI speed factors.
     */
    int leftSlot = 0;
    int rightSlot = 1;
    private boolean firstFrame = true;

    // ---- AI speed tables, picked by computeSpeedScale's difficulty ----
    // Each entry: [speed factor for leftSlot, speed factor otherwise, minRange, maxRange]
    float[][] leftLaneTable = {
        {1.02F, 1.00F, -10.0F, 100.0F},
        {0.95F, 0.95F, -10.0F,  80.0F},
        {0.90F, 0.90F, -10.0F,  50.0F},
        {0.80F, 0.50F, -60.0F,  50.0F},
        {0.70F, 0.50F, -60.0F,  50.0F},
        {0.60F, 0.50F, -60.0F,  50.0F},
        {0.50F, 0.50F, -60.0F,  50.0F}
    };
    /**
     * Chosen for difficulty 6 to 15. Its first three rows use a positive minRange of 5, where
     * leftLaneTable uses -10.
     */
    float[][] centerLaneTable = {
        {1.05F, 1.05F,   5.0F, 100.0F},
        {0.95F, 0.98F,   5.0F,  80.0F},
        {0.90F, 0.90F,   5.0F,  50.0F},
        {0.80F, 0.80F, -60.0F,  50.0F},
        {0.70F, 0.70F, -60.0F,  50.0F},
        {0.60F, 0.60F, -60.0F,  50.0F},
        {0.50F, 0.50F, -60.0F,  50.0F}
    };
    /**
     * Chosen for difficulty 16 and above. In the first three rows leftSlot and the other lanes get
     * different factors, and maxRange is 50 throughout.
     */
    float[][] rightLaneTable = {
        {1.08F, 1.05F,   5.0F,  50.0F},
        {0.95F, 1.00F,   5.0F,  50.0F},
        {0.90F, 0.92F,   5.0F,  50.0F},
        {0.80F, 0.80F, -60.0F,  50.0F},
        {0.70F, 0.70F, -60.0F,  50.0F},
        {0.60F, 0.60F, -60.0F,  50.0F},
        {0.50F, 0.50F, -60.0F,  50.0F}
    };
    /**
     * Distance passed to moveCamera by the camera keys, changed by ±1 with keys 10 and 11.
     */

    float moveStep = 1.0F;
    public float angleLimit = 0.4F;
	/**
	 * Phase angles advanced every boss tick and fed to Math.sin to sway the flying boss sideways
	 * and bob it vertically.
	 */
    float swayAngle = 0.0F;
    float bobAngle = 10.0F;
	/**
	 * Step passed to boss.animate: 0.01 while an attack animation starts, raised per boss type
	 * once animate returns true.
	 */
    float bossAnimStep = 0.02F;
    int tickCount = 0;
	/**
	 * Number of path points ahead of the player's cursor where the boss is placed; the index wraps
	 * modulo the path's point count.
	 */
    int trackPosition = 35;
    public boolean retreating = false;
    public boolean advancing = false;

    public AppConfig sceneListener;

    /**
     * Created once when the class initialises and shared by every scene instance.
     */
    /**
     * Receives empty message 4 before every upload or PVP settle, and message 5 after a PVP
     * settle. It must be assigned before settlement.
     */
    public static Handler uiHandler = new UiHandler();
    /**
     * Only pages 0 and 1 draw the sub dialog; pages 2 and 3 ignore this flag.
     */

    public static boolean isSubDialog = false;
    /**
     * The boss fields are filled only in phase 2. bossBlood starts at bossBloodMax.
     */

    public static int bossType = 0;
  /**
   * Lowered by BaseScreen.missilePower * 10 on each missile impact. For example, 100 with
   * a power of 3 becomes 70, and reaching 1 or less sets gameState 3.
   */

    public static int bossBlood = 0;
    public static int bossHitCount = 0;
    public static int bossBloodMax = 1;
  /**
   * Lowered by bossHitCount on each item hit that counts. It is clamped to 1, and reaching 1 or
   * less sets gameState to 2.
   */
   /**
    * Lowered by bossHitCount each time the boss reaches an unguarded player, and held at a floor
    * of 1.
    */
    public static int playerBlood = 0;

    public static int playerBloodMax = 0;

    /*
     * Holds the shared static state of a race scene in three modes (free, boss and modeDajiang) and
     * does the per-frame effect handling for the player and the AI cars. updateActor takes one actor
     * at a time. It advances item arrows and plays the actor's effects. It turns a finished hurt
     * effect into hit effects on targets, and it expires hit, guard, jet and helper effects by
     * comparing their end times with currentTime. Item hits lower playerBlood and missile impacts lower
     * bossBlood; both stop at 1 and then set gameState to 2 or 3. enterStage stores a stage index
     * in shopItemIndex, and updateStage later maps that index onto one of three stage starters.
     */


  /**
   * Mode ids that updateActor, onItemHit and enterStage compare against gameMode; setGameMode
   * stores one of them.
   */

  /**
   * Compared with 2 and 3 in updateActor: phase 2 combined with bossIntroDone diverts hurt
   * effects, and phase 3 adds score and random actions.
   */
    /**
     * Only 2 and 3 change behaviour here. With 3, a win is graded by RaceScene.getKoCount()
     * against rewardCounts. With 2, PVP is settled through PvpRewardManager and the ring-backed
     * layouts are drawn.
     */
    /**
     * Phase of the race: taken from the track in free mode, 3 or 2 in boss mode depending on the
     * challenge type, and forced to 6 in dajiang mode. It selects the timer, boss and arrow-marker
     * setup.
     */
	/**
	 * Chooses the layout in placeKarts: 0 or 2 builds a grid, and 1, 3 or 6 restores each car's
	 * path position.
	 */
	/**
	 * Selects the sub-screen within a mode. Phase 2 also enables the boss taunt and the rank check
	 * at path segment 1. Phase 0 ends the round when the player reaches cullDistance.
	 */
  public static int phase = 0;
  /**
   * Scales the step of a free-flying mounted helper. While it stays 0, such helpers keep their
   * position and only expire.
   */
	/**
	 * Frame-rate compensation factor, worked out once per second.
	 */
  public static float speedScale = 0;

  /**
   * Reset to 0, together with flowIndex to 30, each time onItemHit deducts from playerBlood.
   */
  public static float flowOffset;
  public static int flowIndex;
  public static int shopItemIndex;
    /**
     * Set true after either PVP settlement; drawSettlement never reads it.
     */
  public static boolean bossPhase = false;
  /**
   * Set when a hurt effect finishes during phase 2 after bossIntroDone. missilePending is set when
   * a missile reaches its target.
   */
  public static boolean flashPending = false;
  public static boolean missilePending = false;
  /**
   * Always set to currentTime + delayMillis at the same moment tipKey gets a new message key.
   */
  public static Long nextActionTime = Long.valueOf(0);
	/**
	 * Cleared once the exit dialog has fully slid out.
	 */
  public static boolean isEventMode = false;
  /**
   * Supplies the list of actors hit by non-type-3 hurt effects.
   */


  static UiHandle hudLayer = new UiHandle();

  public boolean sceneActive;
  /**
   * Keeps the list from the most recent collectTargets call; it is overwritten on every area hit.
   */
  ArrayList affectedActors;

  /**
   * Plays a sound chosen by arg (0 to 4; any other value is silent), then applies the hit unless
   * arg is 2 or the boss-mode guard rule blocks it. Example: playerBlood 10 with bossHitCount 4 goes
   * 10 → 6 → 2 → -2, which is clamped to 1 and sets gameState 2.
   */
  private static void onItemHit(int arg, int opt) {
    switch (arg) {
      case 0:
        MusicPlayer.playSoundInternal(SoundManager.SOUND_SHOT, 0.8f,
            0, 0L);
        break;
      case 1:
        MusicPlayer.playSoundInternal(SoundManager.SOUND_HIT2, 0.8f,
            0, 0L);
        break;
      case 2:
        MusicPlayer.playSoundInternal(SoundManager.SOUND_SHOT, 0.8f,
            0, 0L);
        break;
      case 3:
        MusicPlayer.playSoundInternal(SoundManager.SOUND_SHOT, 0.8f, 0,
            0L);
        break;
      case 4:
        MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_BANG,
            0.8f,
            0, 0L);
        break;
      default:
        break;
    }
    // In boss mode a guarded player takes no hit
    if ((gameMode != modeBoss || !player.getMountedGuard().getVisibility())
        && arg != 2) {
      // opt selects which ItemPanel slot is shown for this hit.
      ItemPanel.visible = true;
      flowIndex = 30;
      flowOffset = 0;
      ItemPanel.slot = opt;
      playerBlood -= bossHitCount;
      if (playerBlood <= 1) {
        playerBlood = 1;
        gameState = 2;
      }
    }
  }

  /**
   * Puts the player and every non-null AI car on the given layer and activates their models and
   * helper models. It also enables effectManager, so player and effectManager must already exist.
   */
  private static void applyEffectLayer(int layer, boolean ignored) {
    player.getModel().setLayer(layer);
    player.getModel().setActive(true);

    player.getMountedHelper().getModel().setActive(true);

    effectManager.setEnabled(true);

    // Apply to all AI-controlled actors
    for (int i = 0; i < aiCars.length; i++) {
      if (aiCars[i] != null) {
        aiCars[i].getModel().setLayer(layer);
        aiCars[i].getModel().setActive(true);

        aiCars[i].getMountedHelper().getModel().setActive(true);
      }
    }
  }

  // Updates an actor's hit effects, guard, jet effect and helper
  private void updateActor(GameActor actor) {
    // Only boss and modeDajiang move arrows: types 7 and 8 move, 9 and 10 rotate, and all other
    // types are left alone.
    if (gameMode == modeBoss || gameMode == modeDajiang) {

      for (int i = 0; i < effectManager.effects.size(); i++) {
        int itemType = effectManager.effects.get(i).getType();
        if (itemType == 7 || itemType == 8) {
          effectManager.effects.get(i).move();
        }

        if (itemType == 10 || itemType == 9) {
          effectManager.effects.get(i).rotate();
        }
      }
    }
    // The secondary effect is animated only while the primary effect is hidden.
    if (actor.getCollLeft().getVisibility()) {
      actor.getCollLeft().animateWithLimit(0.2f, 1, 1);
    } else {
      if (actor.getCollRight().getVisibility()) {
        actor.getCollRight().animateWithLimit(0.2f, 1, 1);
      }
    }

    // Hurt / collision effect
    if (actor.getSkillAni().getVisibility()
        && actor.getSkillAni().animateWithLimit(0.04f, 0, 1)) {
      // Returning here skips every later step for this actor in this call, and the hurt effect
      // stays visible instead of being cleared and removed.
      if (phase == 2 && bossIntroDone == true) {
        flashPending = true;
        return;
      }
      if (actor.getSkillAni().getEffectType() == 3) {
        // Type 3 hits a single target
        GameActor t =
            gameMode == modeBoss ? actor.equals(player) ? aiCars.length > 0 ? aiCars[0] : null : player
                : player.pickTargetUnit(9);
        // No hit when there is no target, when the target already shows a hit effect, or when the
        // target is the attacker itself.
        if (t == null || t.getHitEffect().getVisibility()
            || t == actor) {
        } else {
          // A guarded player gets the perfect-guard message. A guarded non-player target gets
          // nothing.
          if (t.equals(player) && t.getMountedGuard().getVisibility()) {
            nextActionTime = currentTime + delayMillis;
            tipKey = "tsh_wanmeifanghu";
            GameActor.onPerfectGuard();
          } else {
            if (!t.getMountedGuard().getVisibility()) {
              // When the player is hit, no message is set, but the bomb is still attached.
              if (t.equals(player)) {
              } else {
                nextActionTime = currentTime + delayMillis;
                tipKey = "tsh_chenggongmingzhong";
              }

              // Attaches a bomb built from model 9 and tints it yellow. It copies the attacker's
              // effect type (3) and end time, then adds it to the world at opacity 0. Expiry is
              // handled later in the target's own hit-effect step.
              t.setHitEffect(new GameActor(CarModels
                  .getInstance()
                  .getItemModels()[9].cloneObject(),
                  GameData.carTypePart,
                  "bomb"));
              t.getHitEffect().setAdditionalColor(255, 255,
                  0);
              t.getHitEffect().setEffectType(actor
                  .getSkillAni()
                  .getEffectType());
              t.attachChild(
                  t.getHitEffect());
              world.addObject(t
                  .getHitEffect());
              t.getHitEffect().setTransparency(0);
              t.getHitEffect().setEndTimeA(
                  actor.getSkillAni()
                      .getEndTimeA());
              t.getHitEffect().setVisibility(true);

            }
          }
        }

      } else {
        // Other types hit every target the finder returns
        affectedActors = parentScreen.getAffectedActors(actor);
        // Decides only the area-hit message and score, not who is hit. It needs a list and an
        // attacker that is a boss or not in quietMode. In boss mode it also needs aiCars[0] to be
        // there and unguarded. In phase 3, 5 points are added, for example 20 → 25.
        if (affectedActors != null
            && (actor.isMain || !actor.quietMode)
            && affectedActors.size() >= 0) {
          if (gameMode == modeBoss) {
            if (aiCars.length > 0 && !aiCars[0].getMountedGuard()
                .getVisibility()) {
              if (phase == 3) {
                RaceScene.setKoCount(
                    RaceScene.getKoCount()
                        + 5);
                RaceScene.addCombo(7, true);
              }
              nextActionTime = currentTime + delayMillis;
              tipKey = "tsh_hengsaoquanchang";
            }
          } else {
            if (phase == 3) {
              RaceScene.setKoCount(
                  RaceScene.getKoCount()
                      + 5);
              RaceScene.addCombo(7, true);
            }
            nextActionTime = currentTime + delayMillis;
            tipKey = "tsh_hengsaoquanchang";
          }
        }
        if (affectedActors != null) {
          // Each target is hit unless it already shows a hit, is the attacker, or is guarded; a
          // guarded player still gets the perfect-guard message.
          for (int i = 0; i < affectedActors.size(); i++) {
            if (((GameActor) affectedActors.get(i)).getHitEffect()
                .getVisibility()) {
            } else {
              if (actor.equals(affectedActors.get(i))) {
              } else {
                if (((GameActor) affectedActors.get(i)).getMountedGuard()
                    .getVisibility()) {
                  if (((GameActor) affectedActors
                      .get(i))
                      .equals(player)) {
                    nextActionTime = currentTime + delayMillis;
                    tipKey = "tsh_wanmeifanghu";
                    GameActor.onPerfectGuard();
                  }
                } else {
                  // Type 0 attaches a flash from model 10 with a white tint and, in phase 3,
                  // requests a random action from randomInt(1, 3). Type 1 attaches ice from model
                  // 8 without a tint. Any other type attaches a yellow bomb from model 9.
                  switch (actor
                      .getSkillAni()
                      .getEffectType()) {
                    case 0:
                      ((GameActor) affectedActors.get(i))
                          .setHitEffect(new GameActor(
                              CarModels.getInstance().getItemModels()[10].cloneObject(),
                              GameData.carTypePart,
                              "flash"));
                      ((GameActor) affectedActors.get(i))
                          .getHitEffect()
                          .setAdditionalColor(
                              255,
                              255,
                              255);

                      if (phase == 3) {
                        ((GameActor) affectedActors.get(i)).requestAction(
                            GeometryUtils.randomInt(1, 3),
                            GameActor.MODE_FORWARD);
                      }
                      break;
                    case 1:
                      ((GameActor) affectedActors.get(i))
                          .setHitEffect(new GameActor(
                              CarModels.getInstance().getItemModels()[8].cloneObject(),
                              GameData.carTypePart,
                              "ice"));

                      break;
                    default:
                      ((GameActor) affectedActors.get(i))
                          .setHitEffect(new GameActor(
                              CarModels.getInstance().getItemModels()[9].cloneObject(),
                              GameData.carTypePart,
                              "bomb"));
                      ((GameActor) affectedActors.get(i))
                          .getHitEffect()
                          .setAdditionalColor(
                              255,
                              255,
                              0);
                      break;
                  }
                  ((GameActor) affectedActors.get(i))
                      .getHitEffect()
                      .setEffectType(actor
                          .getSkillAni()
                          .getEffectType());
                  ((GameActor) affectedActors.get(i))
                      .attachChild(
                          ((GameActor) affectedActors.get(i))
                              .getHitEffect());
                  world.addObject(((GameActor) affectedActors
                      .get(i))
                      .getHitEffect());
                  ((GameActor) affectedActors.get(i))
                      .getHitEffect()
                      .setTransparency(0);
                  ((GameActor) affectedActors.get(i))
                      .getHitEffect()
                      .setEndTimeA(actor
                          .getSkillAni()
                          .getEndTimeA());
                  ((GameActor) affectedActors.get(i))
                      .getHitEffect()
                      .setVisibility(true);

                }
              }
            }
          }
        }
      }
      // The resolved hurt effect is hidden and cleared. It is removed from the world only when the
      // world finds an object by its name.
      actor.getSkillAni().setVisibility(false);
      actor.getSkillAni().clearObject();
      if (world.getObjectByName(actor.getSkillAni()
          .getName()) != null) {
        world.removeObject(actor.getSkillAni());
      }
    }
    // A hit effect whose end time has passed is hidden, cleared and removed from the world.
    // Otherwise it keeps animating by type.
    if (actor.getHitEffect().getVisibility()) {
      if (actor.getHitEffect().getEndTimeA() <= currentTime) {
        actor.getHitEffect().setVisibility(false);
        actor.getHitEffect().clearObject();
        // A finished flash in free mode outside phase 3 sets the actor's deadline to the player's
        // bonus points plus currentTime, even when the actor is not the player.
        if (actor.getHitEffect().getEffectType() == 0) {
          if (gameMode == modeFree && phase != 3) {
            actor.setHitTime(Long.valueOf(
                player.getSlowDuration() + currentTime));
          }
        }
        if (world.getObjectByName(actor.getHitEffect()
            .getName()) != null) {
          world.removeObject(actor.getHitEffect());
        }
      } else {
        // Continue animating hit effect
        switch (actor.getHitEffect().getEffectType()) {
          // Flash: spin stops and, in free mode outside phase 3, the actor is turned right. Ice:
          // speed is capped at 30% of the top speed, for example 10 → 3.
          case 0:
            actor.setSpeedClamped(0);
            actor.getHitEffect().animateWithLimit(0.2f, 100, 1);
            if (gameMode == modeFree && phase != 3) {
              actor.turnRight();
            }
            break;
          case 1:
            if (actor.getSpeed() > actor.getSpeedMax()
                * 0.3f) {
              actor.setSpeedClamped(actor.getSpeedMax() * 0.3f);
            }
            actor.getHitEffect().animateWithLimit(0.02f, 100, 2);
            break;
          case 3:
            actor.setSpeedClamped(0);
            actor.getHitEffect().animateWithLimit(0.04f, 0, 1);
            break;
          // Bomb: the texture cycles through car_bomb0 to car_bomb5, one step every 50 ms. For
          // example, 1234 ms gives 24 % 6 = 0. Non-boss actors are also turned.
          default:
            actor.setSpeedClamped(0);
            actor.getHitEffect().setTexture(
                "car_bomb"
                    + System.currentTimeMillis() / 50
                    % 6);
            if (!actor.isMain) {
              actor.turnRight();
            }
            break;
        }
      }
    }
    // Guard / shield effect
    if (actor.getMountedGuard().getVisibility()) {
      int guardType = actor.getMountedGuard().getGuardKind();
      // Every guard is first animated with 100. Kind 1 is animated a second time with 0, and when
      // that call returns true the actor becomes transparent and the kind is switched to 2.
      actor.getMountedGuard().animateWithLimit(actor.getMountedGuard().getProgress(),
          100, guardType);
      if (actor.getMountedGuard().getGuardKind() == 1) {
        if (actor.getMountedGuard().animateWithLimit(
            actor.getMountedGuard().getProgress(), 0,
            actor.getMountedGuard().getGuardKind())) {
          actor.getMountedGuard().setVisibility(true);
          actor.setTransparency(0);
          actor.getMountedGuard().setGuardKindTwo(2);
        }
      } else {
        if (actor.getMountedGuard().getGuardKind() == 2) {
          actor.getMountedGuard().animateWithLimit(
              actor.getMountedGuard().getProgress(),
              100,
              actor.getMountedGuard().getGuardKind());
        }
      }
      // An end time of 0 or 1 fails the > 1 test, so such a guard is never expired by time here.
      if (actor.getMountedGuard().getEndTimeA() <= currentTime
          && actor.getMountedGuard().getEndTimeA() > 1) {
        actor.getMountedGuard().setVisibility(false);
        actor.getMountedGuard().clearObject();
        if (world.getObjectByName(actor.getMountedGuard()
            .getName()) != null) {
          world.removeObject(actor.getMountedGuard());
        }

        if (actor.isMain) {
          DebugLog.log("Guard", actor.getMountedGuard()
              .getEndTimeA()
              + ":::::"
              + currentTime);
        }
      }

    }
    // Jet effect and speed boost
    if (actor.getBoostFlame().getEndTimeA() <= currentTime
        && actor.getBoostFlame()
        .getEndTimeA() >= 0) {
      if (actor.getBoostFlame().getVisibility()) {
        actor.getBoostFlame().setVisibility(false);
        // Only the player outside boss mode hides the speedEffects when its jet ends.
        if (actor.equals(player)
            && gameMode != modeBoss) {
          for (int i = 0; i < speedEffects.length; i++) {
            speedEffects[i].setVisibility(false);
          }
        }
      }
    } else {
      // While jetting, a boss's top speed is normalSpeed * speedFactorB and any other actor's is
      // normalSpeed * 1.5, for example 4 → 6. The texture alternates between penqi0 and penqi1
      // every 50 ms.
      actor.getBoostFlame().setVisibility(true);
      if (actor.isMain) {
        actor.setSpeedMax(actor.getNormalSpeed()
            * actor.getSpeedFactorB());
      } else {
        actor.setSpeedMax(actor.getNormalSpeed()
            * 1.5f);
      }
      actor.getBoostFlame().animateWithLimit(0.02f, 100, 1);
      actor.getBoostFlame().setTexture(
          "penqi"
              + System.currentTimeMillis() / 50
              % 2);
      // A jetting boss outside boss mode, while itemBoostUsed, replaces the factor with speedFactorA
      // and drives the speed effects and the texture scrolling.
      if (actor.isMain && gameMode != modeBoss
          && itemBoostUsed) {
        actor.setSpeedMax(actor.getNormalSpeed()
            * actor.getSpeedFactorA());
        if (!speedEffects[0].getVisibility()) {
          for (int i = 0; i < speedEffects.length; i++) {
            speedEffects[i].setVisibility(true);
          }
        }
        texMatrixA.translate(-0.02f, 0, 0);
        texMatrixB.translate(-0.02f, 0, 0);
        texMatrixC.translate(0f, 0.02f, 0);
        texMatrixD.translate(0f, 0.02f, 0);
      }
    }

    // Speed cap while the timed effect lasts
    if (actor.getHitTime() >= currentTime) {
      // As long as hitTime is not yet past, the speed is forced to the top speed times the
      // player's drop rate, whichever actor this is.
      actor.setSpeedClamped(actor.getSpeedMax()
          * player.getDropRate());
    }
    // Mount / helper effects
    if (actor.getMountedHelper().getSpeed() > 0) {
      // A flagged helper homes on CarModels' target. It turns toward the target and steps its
      // helper speed along its negative Z axis.
      if (actor.getMountedHelper().helperFlag) {
        if (actor.getMountedHelper().getVisibility()) {
          // Missile in flight
          GeometryUtils.aimAtBoss(actor);
          SimpleVector v =
              actor.getMountedHelper()
                  .getZAxis();
          v.scalarMul(-actor.getMountedHelper()
              .getSpeed());
          actor.getMountedHelper().translate(v);
          // An impact within 20 units stops the helper, hides it, parks it at y -50 and reduces
          // bossBlood.
          if (CarModels.getInstance().bossNode
              .distanceTo(actor.getMountedHelper()
                  .getTransformedCenter()) < 20f) {
            missilePending = true;
            actor.getMountedHelper().setSpeedClamped(0);
            actor.getMountedHelper()
                .setVisibility(false);
            actor.getMountedHelper().setPosition(
                0f, -50f, 0f);

            bossBlood = -(BaseScreen.missilePower * 10)
                + bossBlood;
            if (bossBlood <= 1) {
              bossBlood = 1;
              gameState = 3;
            }
          }
          // Past its end time the missile is parked the same way, whether or not it hit.
          if (actor.getMountedHelper().getEndTimeA() <= currentTime) {
            actor.getMountedHelper().setSpeedClamped(0);
            actor.getMountedHelper().setVisibility(false);
            actor.getMountedHelper().setPosition(
                0f, -50f, 0f);
          }
        }
      } else {
        // An unflagged helper follows its owner while the owner is visible. Otherwise it flies
        // forward at helper speed times speedScale until its end time.
        if (actor.getOwner() != null
            && actor.getOwner().getVisibility()) {
          actor.getMountedHelper().chaseTarget(
              actor.getOwner(),
              actor.getMountedHelper()
                  .getSpeed());
        } else {
          GeometryUtils.alignToVelocity(actor);
          SimpleVector v =
              actor.getMountedHelper()
                  .getZAxis();
          v.scalarMul(-actor.getMountedHelper()
              .getSpeed() * speedScale);
          actor.getMountedHelper().translate(v);
          if (actor.getMountedHelper().getEndTimeA() <= currentTime) {
            actor.getMountedHelper().setSpeedClamped(0);
            actor.getMountedHelper()
                .setVisibility(false);
            actor.getMountedHelper().setPosition(
                0f, -50f, 0f);
          }
        }
      }
    }

    if (actor.getMountedHelper().getVisibility()) {
      actor.getMountedHelper().animateWithLimit(0.04f, 50, 1);
    }
    // Ease the speed back once the jet effect has ended
    if (!actor.getBoostFlame().getVisibility()
        && actor.isMain) {
      // Once a boss's jet is hidden, the top speed drops by 0.05 while it is above normalSpeed.
      // When it is below normalSpeed, it is set straight to normalSpeed.
      if (actor.getSpeedMax() > actor
          .getNormalSpeed()) {
        actor.setSpeedMax(actor.getSpeedMax()
            - 0.05f);
      } else {
        if (actor.getSpeedMax() < actor
            .getNormalSpeed()) {
          actor.setSpeedMax(actor.getNormalSpeed());
        }
      }
    }
  }

  /**
   * Stores the result and notifies uiHandler (5) before reading the reward. trackFinishInfo and its box
   * gift must be non-null, because both are dereferenced.
   */
  public static void onTrackFinish(boolean trackFinished,
                                   PvpRewardData trackFinishInfo) {
    System.out.println("pve结算成功！ ");
    bossPhase = true;
    pvpResult = trackFinishInfo;
    uiHandler.sendEmptyMessage(5);
    secondReward = trackFinishInfo.getReward();
    System.out.println("trackFinishInfo.getBoxGift().getBoxType()"
        + trackFinishInfo.getBoxGift().getBoxType());
    System.out.println(trackFinishInfo.toString());

  }

  // Returns false inside the fixed on-screen control areas
  private static boolean isOutsideControls(float x, float y) {
    // Four fixed rectangles in screen coordinates. The top one uses strict bounds and the other
    // three are inclusive. For example, (400, 20) lies in the top one and returns false, while
    // (85, 245) lies on the edge of the second one and also returns false.
    boolean ret = true;
    if ((y < 50f && 298f < x && x < 488f)
        || (10f <= x && x <= 85f && 165f <= y && y <= 245f)
        || (10f <= x && x <= 85f && 265f <= y && y <= 345f)
        || (700f <= x && x <= 770f && 280f <= y && y <= 340f)) {
      DebugLog.log("cant", "false");
      ret = false;
    } else {
      DebugLog.log("cant", "true");
      ret = true;
    }
    return ret;
  }

  protected static void enterStage(int index) {
    // Does nothing when GameData.runMode is 2. In modeDajiang the index is shifted down by one,
    // so index 3 is stored as 2.
    if (GameData.runMode != 2) {
      gameState = 5;
      isEventMode = true;
      slideDirection = 1;
      if (gameMode == modeDajiang) {
        shopItemIndex = index - 1;
      } else {
        shopItemIndex = index;
      }
    }
  }

  /**
   * Sets every component reference of the actor to null. Nothing is removed from world here.
   */
  private static void removeCar(GameActor actor) {
    // Detach all component effects
    actor.setMountedGuard(null);
    actor.setBoostFlame(null);
    actor.setMountedHelper(null);
    actor.clearShadowMeshB(null);
    actor.setMonsterWeapon(null);
    actor.setFollower(null);
    actor.setHitEffect(null);
    actor.setCollLeft(null);
    actor.setPaotong1(null);
    actor.setCollRight(null);
    actor.setPaotong(null);
    actor.clearShadowMesh(null);
    actor.setShade(null);
    actor.setOwner(null);
    actor.setSkillAni(null);
    actor.setExhaustEffect(null);
  }

  /**
   * Stores the id as given, without checking it against the MODE_ constants.
   */
  public static void setGameMode(int modeId) {
    gameMode = modeId;

  }

  public static boolean isCheatEnabled() {
    return false;
  }

  /**
   * Indices 0–2 and 3–5 map onto the same three stage starters, so 4 starts the second stage. Any
   * other value starts nothing.
   */
  protected static void updateStage() {

    if (shopItemIndex == 0) {
      drawFireGiftPanel();
    } else if (shopItemIndex == 1) {
      drawLightningGiftPanel();
    } else if (shopItemIndex == 2) {
      drawRechargeGiftPanel();
    } else if (shopItemIndex == 3) {
      drawFireGiftPanel();
    } else if (shopItemIndex == 4) {
      drawLightningGiftPanel();
    } else if (shopItemIndex == 5) {
      drawRechargeGiftPanel();
    }
  }


    /*
     * Routes each screen touch in the race scene to whichever handler owns the current UI state, using
     * public static fields as a shared state machine that drawing and game code also read and write.
     * Priority runs from the daily purchase panel, through the exit dialog and the event shop, to
     * boss-mode and phase panels, and last to gameState-specific result buttons and tutorial steps.
     * Most hit tests compare the touch to rectangles offset from panelX2/panelY or dialogY, so those
     * must be set before touches arrive. Purchases that BaseScreen.checkCost rejects go to a lazily
     * created shared PayManager.
     */

   /**
    * Set to -1, together with gameState 1, when a close box is hit in the exit dialog or the event
    * shop.
    */

    public static int buttonX = 437;
    public static int buttonY = 255;
    public static boolean buttonPressed;
    public static int pendingPhase;
    /**
     * Origins and sizes of the exit dialog and daily/event panels, used as bases for the hit
     * rectangles in onTouchEvent.
     */
    public static int dialogY;
    public static int dialogHeight;
    /**
     * Panel geometry, rewritten to fixed values on every frame the panel is visible, so values
     * assigned elsewhere never move the drawn panel. The event shop (updateStage) draws at the
     * same values, so they start there.
     */
    public static int panelX2 = 113;
    public static int confirmButtonX;
    public static int closeButtonX;
    public static boolean confirmHovered;
    public static boolean closeButtonDown;

    // Dispatches a touch at (x, y) to whichever dialog, panel or result screen is active
    public static void onTouch(float x, float y) {
        // Cleared on every touch, before any branch, so no tap flag survives from an earlier
        // touch.
        leftTapped = false;
        rightTapped = false;
        // The daily panel takes every touch while it is visible; nothing after this branch runs.
        if (dailyPanelVisible)
        {
          switch (dailyPage)
          {
            case 0: 
              // The sub-dialog confirm area is fixed at x 328..488, y 340..394, with edges
              // excluded; any other touch leaves the sub-dialog open.
              if (isSubDialog) {
                if ((x > 0x148) && (x < 0x1e8) && (y > 0x154) && (y < 0x18a))
                {
                  dailyOkPressed = false;
                  dailyPanelVisible = false;
                  bonusEnabled = true;
                  isSubDialog = false;
                  pendingPhase = 6;
                  
                  // Unlocks the level after the current one, whose index is levelTens*10 +
                  // levelOnes; tens 2 and ones 3 give index 23, so level 24 is unlocked.
                  BaseScreen.unlockLevel(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex + 1);
                }
                else
                {
                  dailyOkPressed = false;
                }
              }
              else
              {
                if (closeHit) {
                  closeHit = false;
                }
                if (buyHovered) {
                  buyHovered = false;
                }
                // Close box spans panelX2+525..555 by panelY+24..54; on page 0 it opens the
                // sub-dialog instead of hiding the panel as pages 1 to 3 do.
                if ((x > panelX2 + 0x20d) && (x < panelX2 + 0x22b) && (y > panelY + 0x18) && (y < panelY + 0x36))
                {
                  isSubDialog = true;
                }
                else if ((x > panelX2 + 0xca) && (x < panelX2 + 0x166) && (y > panelY + 0x145) && (y < panelY + 0x178)) {
                  // PayManager.instance is shared and created on first use, so later purchases
                  // reuse the same object.
                  if (PayManager.instance == null) {
                    PayManager.instance = new PayManager();
                  }
                  PayManager.instance.showPayWithCallback("", 13, ProductTable.channelTable[13], PayResultHandler.getInstance(), 25);
                }
              }
              break;
            // Pages 1 to 3 differ only in the product index, channel entry and final argument
            // passed to payWithCallback.
            case 1: 
              if (closeHit) {
                closeHit = false;
              }
              if (buyHovered) {
                buyHovered = false;
              }
              if ((x > panelX2 + 0x20d) && (x < panelX2 + 0x22b) && (y > panelY + 0x18) && (y < panelY + 0x36)) {
                dailyPanelVisible = false;
              } else if ((x > panelX2 + 0xca) && (x < panelX2 + 0x166) && (y > panelY + 0x145) && (y < panelY + 0x178)) {
                if (PayManager.instance == null) {
                  PayManager.instance = new PayManager();
                }
                PayManager.instance.payWithCallback("", 13, ProductTable.channelTable[13], PayResultHandler.getInstance(), 25);
              }
              break;
            case 2: 
              if (closeHit) {
                closeHit = false;
              }
              if (buyHovered) {
                buyHovered = false;
              }
              if ((x > panelX2 + 0x20d) && (x < panelX2 + 0x22b) && (y > panelY + 0x18) && (y < panelY + 0x36)) {
                dailyPanelVisible = false;
              } else if ((x > panelX2 + 0xca) && (x < panelX2 + 0x166) && (y > panelY + 0x145) && (y < panelY + 0x178)) {
                if (PayManager.instance == null) {
                  PayManager.instance = new PayManager();
                }
                PayManager.instance.payWithCallback("", 12, ProductTable.channelTable[12], PayResultHandler.getInstance(), 26);
              }
              break;
            case 3: 
              if (closeHit) {
                closeHit = false;
              }
              if (buyHovered) {
                buyHovered = false;
              }
              if ((x > panelX2 + 0x20d) && (x < panelX2 + 0x22b) && (y > panelY + 0x18) && (y < panelY + 0x36)) {
                dailyPanelVisible = false;
              } else if ((x > panelX2 + 0xca) && (x < panelX2 + 0x166) && (y > panelY + 0x145) && (y < panelY + 0x178)) {
                if (PayManager.instance == null) {
                  PayManager.instance = new PayManager();
                }
                PayManager.instance.payWithCallback("", 11, ProductTable.channelTable[11], PayResultHandler.getInstance(), 27);
              }
              break;
            default:
              break;
          }
        } else {
          // The close and confirm checks are independent ifs, so one touch is tested against both
          // rectangles. While the dialog is open, the touch goes to it alone.
          if (exitDialogOpen) {
            if ((x >= closeButtonX) && (x <= closeButtonX + 32) && (y >= dialogY + 4) && (y <= dialogY + 4 + 32))  {
              closeButtonDown = false;
              slideDirection = -1;
              gameState = 1;
            }
            else
            {
              closeButtonDown = false;
            }
            // Confirm top is dialogY + 42 + dialogHeight; with dialogY 100 and dialogHeight 200
            // the button covers y 342..397 and x confirmButtonX..+126.
            if ((x >= confirmButtonX) && (x <= confirmButtonX + 126) && (y >= dialogY + 45 - 3 + dialogHeight) && (y <= dialogY + 45 - 3 + dialogHeight + 55))
            {
              confirmHovered = false;
              exitDialogOpen = false;
              // Teardown before re-entry: darken the sky world, empty the main world, compact
              // memory and reset AppConfig.loadStep to 0 so enterGameMode starts loading from the
              // first step.
              skyWorld.setAmbientLight(0, 0, 0);
              world.removeAll();
              MemoryHelper.compact();
              AppConfig.loadStep = 0;
              returnToMenu();
            }
            else
            {
              confirmHovered = false;
            }
          }
          // The event shop has the same close box as the daily panel, but its buy button sits 10
          // pixels higher, at panelY+315..366.
          else if (isEventMode)
          {
            if (closeHit) {
              closeHit = false;
            }
            if (buyHovered) {
              buyHovered = false;
            }
            if ((x > panelX2 + 0x20d) && (x < panelX2 + 0x22b) && (y > panelY + 0x18) && (y < panelY + 0x36))
            {
              slideDirection = -1;
              gameState = 1;
            }
            else if ((x > panelX2 + 0xca) && (x < panelX2 + 0x166) && (y > panelY + 0x13b) && (y < panelY + 0x16e))
            {
              // Each item costs 200: if BaseScreen.checkCost(200) finds 200 diamonds, 10 units are granted
              // through GameStats and the matching counter is reread; otherwise a payment for 200
              // is requested, with the item index as the last argument.
              switch (shopItemIndex)
              {
              case 0: 
                if (BaseScreen.checkCost(200) == 0)
                {
                  System.out.println("买导弹");
                  GameStats.getInstance();
                  GameStats.buyItem1(10);
                  // Reread from ColorSkinManager slot 0 rather than incremented locally, so the
                  // shown count follows the stored inventory.
                  bombCount = ColorSkinManager.getInstance().getCount(0);
                  isEventMode = false;
                  gameState = 1;
                }
                else
                {
                  if (PayManager.instance == null) {
                    PayManager.instance = new PayManager();
                  }
                  PayManager.instance.payByAmountWithCallback(200, PayResultHandler.getInstance(), 0);
                }
                break;
              case 1: 
                if (BaseScreen.checkCost(200) == 0)
                {
                  System.out.println("买闪电");
                  GameStats.getInstance();
                  GameStats.buyItem2(10);
                  // Slot 1 holds this item's stored count, mirrored into itemSkillNum.
                  itemSkillNum = ColorSkinManager.getInstance().getCount(1);
                  isEventMode = false;
                  gameState = 1;
                }
                else
                {
                  if (PayManager.instance == null) {
                    PayManager.instance = new PayManager();
                  }
                  PayManager.instance.payByAmountWithCallback(200, PayResultHandler.getInstance(), 1);
                }
                break;
              case 2: 
                if (BaseScreen.checkCost(200) == 0)
                {
                  System.out.println("买加速");
                  GameStats.getInstance();
                  GameStats.buyItem3(10);
                  // Slot 2 holds this item's stored count, mirrored into itemBoostNum.
                  itemBoostNum = ColorSkinManager.getInstance().getCount(2);
                  isEventMode = false;
                  gameState = 1;
                }
                else
                {
                  if (PayManager.instance == null) {
                    PayManager.instance = new PayManager();
                  }
                  PayManager.instance.payByAmountWithCallback(200, PayResultHandler.getInstance(), 2);
                }
                break;
              default:
                break;
              }
            }
          }
          else if (gameMode == modeBoss && phase != 2)
          {
            if (phase == 3) {
              RaceScene.onTouchUp(x, y);
            }
          }
          else if (phase == 1)
          {
            RaceScreen.onTouchUp(x, y);
          }
          // A phase-2 result (boss mode too) takes its buttons in the result branch below.
          else if (phase == 2 && gameState != 2 && gameState != 3)
          {
            AppConfig.itemPanel.onTouch(x, y);
          }
          else if (phase == 3)
          {
            RaceScene.onTouchUp(x, y);
          }
          else if (gameState == 1)
          {
            AppConfig.raceScreen.onTouchUp(x, y);
          }
          else if ((gameState == 3) || (gameState == 2))
          {
            // Touches are ignored until the countdown has run out
            if (bannerY > 0)
            {
              bannerY -= 30;
            }
            else {
              if (buttonLeftHit) {
                buttonLeftHit = false;
              }
              if (buttonNextHit) {
                buttonNextHit = false;
              }
              if (buttonMoreHit) {
                buttonMoreHit = false;
              }
              if (phase == 2)
              {
                if ((y >= 421.0F) && (y <= 471.0F))
                {
                  if ((x >= 322.0F) && (x <= 442.0F))
                  {
                    skyWorld.setAmbientLight(0, 0, 0);
                    world.removeAll();
                    MemoryHelper.compact();
                    AppConfig.loadStep = 0;
                    returnToMenu();
                  }
                  else if ((x >= 500.0F) && (x <= 620.0F)) {
                    if (gameState == 3)
                    {
                      if (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex < 49) {
                        nextStage();
                      }
                    }
                    else
                    {
                      assetsLoaded = false;
                      loadLevel();
                    }
                  }
                }
              }
              else if ((y >= 404.0F) && (y <= 454.0F)) {
                if ((x >= 153.0F) && (x <= 273.0F))
                {
                  skyWorld.setAmbientLight(0, 0, 0);
                  world.removeAll();
                  MemoryHelper.compact();
                  AppConfig.loadStep = 0;
                  returnToMenu();
                  // Analytics is obtained with sharedContext before each static trackEvent, and
                  // events are sent only after the scene action has run.
                  Analytics.getInstance(MainActivity.sharedContext);
                  Analytics.trackEvent(MainActivity.appContext, AppConstants.EVENT_MENU);
                }
                else if ((x >= 523.0F) && (x <= 643.0F)) {
                  if (playerRank < 4)
                  {
                    // Advances only while the level index is below 49: tens 4 and ones 8 give 48
                    // and advance, while 49 does nothing.
                    if (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex < 49) {
                      nextStage();
                      
                      Analytics.getInstance(MainActivity.sharedContext);
                      Analytics.trackEvent(MainActivity.appContext, AppConstants.EVENT_NEXT_LEVEL);
                    }
                  }
                  else
                  {
                    // Retry keeps the current level and reloads it after clearing assetsLoaded.
                    assetsLoaded = false;
                    loadLevel();
                    
                    Analytics.getInstance(MainActivity.sharedContext);
                    Analytics.trackEvent(MainActivity.appContext, AppConstants.EVENT_RETRY);
                  }
                }
              }
            }
          }
          else
          {
            // Tutorial steps in stage 2 advance tutorialStep from 0, 1 or 2 to 10, 20 or 30, and
            // each sets guideSlideDirection to -1.
            if (gameState == 5)
            {
              if ((GameData.tutorialStage == 2) && (GameData.tutorialStep == 0))
              {
                // The step-0 button is 110 by 50 at buttonX/buttonY; buttonPressed is cleared
                // whether or not it is hit.
                if ((x >= buttonX) && (x <= buttonX + 110) && (y >= buttonY) && (y <= buttonY + 50))
                {
                  guideSlideDirection = -1;
                  GameData.tutorialStep = 10;
                  buttonPressed = false;
                }
                else
                {
                  buttonPressed = false;
                }
              }
              else if ((GameData.tutorialStage == 2) && (GameData.tutorialStep == 1))
              {
                // Strict rectangle x 571..663, y 360..474; a touch outside it leaves the step
                // unchanged.
                if ((x > 571.0F) && (x < 663.0F) && (y > 360.0F) && (y < 474.0F))
                {
                  // The boost and itemBoostUsed are set only while the boost flame is hidden; the
                  // step still advances either way.
                  if (!player.getBoostFlame().getVisibility())
                  {
                    itemBoostUsed = true;
                    player.applyEffect(player.getBoostEffectId(), player.getBoostDuration());
                  }
                  GameData.tutorialStep = 20;
                  guideSlideDirection = -1;
                }
              }
              else if ((GameData.tutorialStage == 2) && (GameData.tutorialStep == 2) && 
                (x > 5.0F) && (x < 97.0F) && (y > 272.0F) && (y < 386.0F))
              {
                  // The step-2 rectangle is part of the else-if condition, so a miss falls through
                  // without any change.
                  deadline = currentTime + 1000L;
                  // Puts the missile on the player's place on the path before effect 8 fires it.
                  player.getMountedHelper().getPathCursor().setPosition(player.getPathCursor().getNodeIndex(), player.getPathCursor().getIndex());
                  player.applyEffect(8, player.getDurationB());
                  GameData.tutorialStep = 30;
                  guideSlideDirection = -1;
                
                // GameStats.getInstance() precedes each GameStats update here, as it does in the shop
                // purchases.
                GameStats.getInstance();
                GameStats.completeTutorialStep();
              }
            }
          }
        }
    }
  
    /*
     * Draws the end-of-race settlement screen one frame at a time. On the first frame after a race, it
     * also settles the race: it picks the result name and star rating, plays win or lose music, posts
     * the stage-over event, uploads PVE stats or settles PVP rewards, and logs an analytics event. All
     * state lives in public static fields shared with the rest of the game, so gameMode, phase,
     * gameState, playerRank, bountyStage and pvpResult must be set before drawSettlement runs. Button-press
     * flags set elsewhere only change how buttons are drawn here. The one-time block is guarded by
     * settlementDone, so later frames only advance the progress bar, title and star animations and draw
     * the optional gift pack panel on top, using fixed coordinates for an 800 by 480 screen.
     */




    /**
     * drawSettlement is static and only touches static fields, so it runs without an instance of this
     * scene.
     */


    /**
     * gameMode is compared against modeFree and modeBoss. modeFree selects the PVE upload path at
     * settlement, while modeBoss selects the boss layout when drawing. Any value other than
     * modeFree is settled as PVP, and any value other than modeBoss gets the non-boss layout.
     */
	/** 游戏模式 */
    /**
     * Compared against modeFree, modeBoss and modeDajiang. A value matching none of them skips
     * every mode-specific branch in loadAssets.
     */
	/**
	 * Compared against modeFree, modeBoss and modeDajiang to choose which HUD and per-mode rules
	 * run each frame.
	 */
    public static int gameMode = 0;
    /**
     * Target of every ImageDrawer call in drawSettlement, so it must be assigned before the first
     * frame is drawn.
     */
    public static FrameBuffer frameBuffer = null;

    /** 结算结果名：new_win_1..3 或 new_lost */
    static String pendingName;
    /**
     * One-shot guard. While false, the next drawSettlement call resets the animation state and
     * settles the race. That block sets it true, so it runs once until something clears the flag
     * again.
     */
    static boolean settlementDone = false;
    /** 结算时保存的 startTime，随 PVE 结算上传 */
    static Long elapsedTime;

    /**
     * Star rating where a smaller number is better. The animated loop draws 4 - starCount2 stars,
     * so 1 gives three stars, 2 gives two and 3 gives one. A loss turns values under 4 into 10,
     * and this value is uploaded as the PVE star count.
     */
    static int starCount2 = 0;
    /**
     * Thresholds for phase 3 grading; it needs at least two entries. Index 0 is checked first for
     * the best rating, index 1 for the middle one.
     */
    static int[] rewardCounts;
    /**
     * The four reward amounts shown by the boss layout. On phase 2 all four are filled by
     * PvpRewardManager.settle. Otherwise only firstReward is set, from ScoreCalculator, and the
     * other three keep whatever they held before.
     */
    public static int firstReward = 0;
    public static int secondReward = 0;
    public static int thirdReward = 0;
    public static int fourthReward = 0;
    /**
     * Fraction of the progress bar image to draw. It grows by barStep each frame from 0, then is
     * clamped at exactly 1.
     */
    public static float barProgress = 0f;
    /**
     * Per-frame increment for barProgress. It must be positive, or the bar never fills and the
     * title and stars that wait for it never start. drawSettlement only reads it.
     */
    public static float barStep = 0.05f;
    /**
     * Scale of the result title text. It is reset to 20 at settlement and shrinks each frame once
     * the bar is full, then is clamped to 1; reaching exactly 1 is what lets the stars start.
     */
    public static float titleScale;
    /**
     * Must be below 1 for the title to settle; drawSettlement only reads it. With 0.5 the title
     * scale goes 20, 10, 5, 2.5, 1.25, 0.625, then clamps to 1 on the next frame.
     */
    public static float titleShrinkRate = 0.5f;

    // gift pack purchase panel
    public static boolean dailyPanelVisible = false;
    /**
     * While true, the gift panel's close button draws at 0.9 scale.
     */
    public static boolean closeHit = false;
    /**
     * Swaps the purchase button image on every gift pack page.
     */
    public static boolean buyHovered = false;
    /**
     * Selects the gift pack page. Pages 0 and 1 share a background and can show the sub dialog,
     * while 2 and 3 each use their own background without it. Any other value draws nothing for
     * the panel.
     */
    public static int dailyPage = 0;
    public static int panelWidth = 562;
    public static int panelHeight = 385;
    /**
     * Selects the pressed image for the sub dialog's OK button.
     */
    public static boolean dailyOkPressed = false;

    /**
     * Texture names indexed by ItemReward.getIconIndex() for the bonus rows, so every icon index
     * coming from bonusList must be in range.
     */
    public static String[] bonusIconTextures;

    /**
     * Called once per frame. The first call after settlementDone is cleared resets animation state
     * and settles the race. Every call then draws the background and one of four result layouts,
     * chosen by gameMode and phase, and advances the bar, title and star animations. Finally it
     * overlays the gift pack panel when dailyPanelVisible.
     */
    public static void drawSettlement(GL10 gl) {
        if (!settlementDone) {

            // The reset happens inside the one-shot block, so each settlement starts its bar,
            // title and stars from scratch while later frames keep their progress.
            animValue1 = 0;
            animValue2 = 0;
            animValue3 = 0;
            animValue5 = 0;
            animValue6 = 0;
            animValue7 = 0;
            animValue4 = 0;
            // Fresh arrays are allocated here, so code still holding the old arrays will not see
            // these reset values.
            starScales = new float[]{10f, 10f, 10f};
            starPlayed = new boolean[]{false, false, false};
            starSoundTimers = new int[]{0, 0, 0};
            shakeIndex = 0;
            // dirtyFlags must already be allocated when settlement runs; every entry is marked
            // true.
            for (int i = 0; i < dirtyFlags.length; ++i) {
                dirtyFlags[i] = true;
            }
            introDone = false;
            bonusDone = false;
            outroDone = false;
            barProgress = 0;
            // The title starts at twenty times its size and only begins shrinking after the bar
            // fills.
            titleScale = 20;

            // Raised before the uploads below, so later frames skip the whole block and never post
            // or upload twice.
            settlementDone = true;
            finished = true;
            // Captures startTime at settlement; the PVE upload below reads this copy.
            elapsedTime = currentTime;
            MusicPlayer.stopMusic();

            // starCount2 starts from playerRank, and the branches below may override it.
            starCount2 = playerRank;
            GameStats.reset();
            // GameStats is reset first, so after this line stat slot 9 holds only this race's shot
            // count.
            GameStats.set(9, player.getProgress());

            if (gameState == 3) {
                if (gameMode == modeFree) {
                    // Posts the zero-based stage index; for example, chapterIndex 2 and stageIndex
                    // 4 post "24". Unlike chapterId below, no 1 is added.
                    EventKeys.postMessage("4", EventKeys.stPvegamemainOver, "" + (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex), "0");
                }
                if (phase == 3) {
                    // Grades by RaceScene.getKoCount(). At or above rewardCounts[0] gives rating 1 (three
                    // stars), at or above rewardCounts[1] gives 2, and anything lower gives 3.
                    // With thresholds 30 and 20, a value of 25 gives new_win_2 and 10 gives
                    // new_win_3. The rating is written to both starCount2 and playerRank.
                    if (RaceScene.getKoCount() >= rewardCounts[0]) {
                        pendingName = "new_win_1";
                        starCount2 = 1;
                        playerRank = 1;
                    } else if (RaceScene.getKoCount() >= rewardCounts[1] && RaceScene.getKoCount() <= rewardCounts[0]) {
                        pendingName = "new_win_2";
                        starCount2 = 2;
                        playerRank = 2;
                    } else {
                        pendingName = "new_win_3";
                        starCount2 = 3;
                        playerRank = 3;
                    }
                } else {
                    // Outside phase 3, playerRank itself is the rating. Values up to 3 name the result
                    // directly, so playerRank 2 gives new_win_2. Anything above 3 falls back to
                    // new_win_1 while starCount2 keeps the larger value.
                    if (playerRank <= 3) {
                        pendingName = "new_win_" + playerRank;
                    } else {
                        pendingName = "new_win_1";
                    }
                }
                MusicPlayer.playSoundInternal(SoundManager.SOUND_MUSIC_SUCCESS, 0.8f, 0, 0L);
                // Free-mode wins call checkRewardState() only when bonusEnabled; free-mode losses
                // below call it unconditionally.
                if (gameMode == modeFree && bonusEnabled) {
                    checkRewardState();
                }
            } else {
                pendingName = "new_lost";
                // On a loss, ratings below 4 become 10, while a playerRank value of 4 or more is kept,
                // so playerRank 8 uploads 8 as the star count.
                if (starCount2 < 4) {
                    starCount2 = 10;
                }
                MusicPlayer.playSoundInternal(SoundManager.SOUND_MUSIC_FAIL, 0.8f, 0, 0L);
                if (gameMode == modeFree) {
                    checkRewardState();
                }
            }

            // submit stats
            if (gameMode == modeFree) {
                // Uploaded stage ids are one-based, while the stage list is zero-based. For
                // example, chapter 1 stage 3 reads list entry 13 and uploads 14.
                int chapterId = BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex + 1;
                // Unboxes the Long captured at settlement.
                long instanceDuration = elapsedTime;
                int starCount = starCount2;
                // The gold value comes from the stage entry, so the stage list must hold at least
                // chapterIndex*10 + stageIndex + 1 entries.
                int gold = ((StageData) TrackManager.getInstance().getStageList().get(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex)).getGold();
                boolean showDailyPrompt = bonusEnabled;
                System.out.println("开始pve上传  结算！");
                System.out.println("trackId" + chapterId + "trackStar" + starCount + "trackGold" + gold);
                // sendEmptyMessage only queues message 4; it is handled later on the handler's own
                // thread, not inline here.
                uiHandler.sendEmptyMessage(4);
                GameStats.reset();
                // Uploads the stage id, the duration, starCount2 as the star value, the stage gold
                // and bonusEnabled.
                GameStats.submitPve(chapterId, instanceDuration, starCount, gold, showDailyPrompt);
                // The upload's answer: the stage gold and the stars won, none on a loss.
                boolean won = starCount >= 1 && starCount <= 3;
                onTrackFinish(won, new PvpRewardData(won ? gold : 0, won ? 4 - starCount : 0, 0, 0));
            } else {
                // PVP treats playerRank as the finishing rank, so isTop3 is true for ranks 1 to 3.
                int rank = playerRank;
                uiHandler.sendEmptyMessage(4);
                System.out.println("开始pvp上传  结算！");
                boolean isTop3 = rank <= 3;
                if (phase == 2) {
                    // Phase 2 settles through PvpRewardManager, which returns all four amounts
                    // plus bonusList. Message 5 is queued once settle returns.
                    PvpResult pvpRewards = PvpRewardManager.getInstance().settle(bountyStage, isTop3);
                    System.out.println("pvp结算成功！ ");
                    uiHandler.sendEmptyMessage(5);
                    bossPhase = true;
                    firstReward = pvpRewards.getGold();
                    thirdReward = pvpRewards.getExp();
                    secondReward = pvpRewards.getStars();
                    fourthReward = pvpRewards.getDiamonds();
                    bonusList = pvpRewards.getBonusList();
                } else {
                    // Other PVP phases score the KO difference. For example, koCount 5 and
                    // enemyKoCount 7 give -2, so compute(2, false) is called; a tie counts as a
                    // win. Only firstReward receives the result.
                    int scoreDiff = (int) (RaceScene.koCount - RaceScene.enemyKoCount);
                    boolean isWin = scoreDiff >= 0;
                    ScoreCalculator.reset();
                    int calculatedScore = ScoreCalculator.compute(Math.abs(scoreDiff), isWin);
                    System.out.println("pvp结算成功！ ");
                    uiHandler.sendEmptyMessage(5);
                    bossPhase = true;
                    firstReward = calculatedScore;
                }
            }

            // The returned instance is not used; the call just runs before trackEventOnce, which
            // is given a different context.
            Analytics.getInstance(MainActivity.sharedContext);
            // Logs the f_over event through trackEventOnce as the last step of every settlement.
            Analytics.trackEventOnce(MainActivity.appContext, "f_over");
        }

        // draw background

        ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);

        // Full-screen black first, then the shared settlement panel; everything drawn later paints
        // over these two images.
        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_bg.png", 0, 168);

        // Boss layout. Any other gameMode, free mode included, falls to the else branch, which
        // reads pvpResult.
        if (gameMode == modeBoss) {
            // Phase 2 draws the two ring images with opposite last arguments, 250 and -250, then
            // the reward rows chosen by gameState and bountyStage.
            if (phase == 2) {
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_huan1.png", 26, 150, 0, 0, 255, false, null, 250);
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_huan2.png", 26, 150, 0, 0, 255, false, null, -250);
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti1.png", 523, 181);
                // On a win, bountyStage picks the rows. 1 shows coins, two star icons and diamonds;
                // 2 shows the same plus two bonus items and a gift box. 3 shows only coins and the
                // third star icon, and any other value shows coins and both star icons.
                if (gameState == 3) {
                    // Win art at 5,67; the loss branch draws a different figure at the same spot.
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_aoteman.png", 5, 67);
                    if (bountyStage == 1) {
                        ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 526, 217, 37, 26);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 229, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 229, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + firstReward, 664, 231, 13, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao2.png", 526, 258, 36, 20);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 265, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 266, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + secondReward, 664, 268, 13, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao3.png", 526, 299, 33, 21);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 301, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 302, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + thirdReward, 664, 304, 13, 0xFFFFFFFF);
                        // Diamonds use drawAt rather than draw, unlike the other reward icons in
                        // these rows.
                        ImageDrawer.drawAt(frameBuffer, "car-zhujiemian-zuanshi.png", 526, 340, 32, 23);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 342, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 343, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + fourthReward, 664, 345, 13, 0xFFFFFFFF);
                    } else if (bountyStage == 2) {
                        ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 523, 217, 37, 26);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 229, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 229, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + firstReward, 664, 231, 13, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao2.png", 526, 258, 36, 20);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 265, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 266, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + secondReward, 664, 268, 13, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao3.png", 526, 299, 33, 21);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 301, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 302, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + thirdReward, 664, 304, 13, 0xFFFFFFFF);
                        ImageDrawer.drawAt(frameBuffer, "car-zhujiemian-zuanshi.png", 526, 340, 32, 23);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 342, 184, 18);
                        TextDrawer.drawText(gl, "获得", 610, 343, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + fourthReward, 664, 345, 13, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 337, 313, 184, 18);
                        // bountyStage 2 needs bonusList to hold at least two ItemReward entries
                        // with icon indexes valid in bonusIconTextures. Both bonus rows always
                        // show X1.
                        ImageDrawer.draw(frameBuffer, bonusIconTextures[((ItemReward) bonusList.get(0)).getIconIndex()], 356, 307, 30, 30);
                        TextDrawer.drawText(gl, "获得", 394, 314, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X1", 448, 316, 13, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 337, 354, 184, 18);
                        ImageDrawer.draw(frameBuffer, bonusIconTextures[((ItemReward) bonusList.get(1)).getIconIndex()], 356, 348, 30, 30);
                        TextDrawer.drawText(gl, "获得", 394, 355, 13, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X1", 448, 357, 13, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car-jiesuan-lihe.png", 255, 263, 120, 180);
                    } else if (bountyStage == 3) {
                        ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 526, 221, 50, 50);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 232);
                        TextDrawer.drawText(gl, "获得", 610, 233, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + firstReward, 664, 235, 23, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao3.png", 526, 320, 43, 35);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 322);
                        TextDrawer.drawText(gl, "获得", 610, 323, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + thirdReward, 664, 325, 23, 0xFFFFFFFF);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 526, 221, 50, 50);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 232);
                        TextDrawer.drawText(gl, "获得", 610, 233, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + firstReward, 664, 235, 23, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao2.png", 526, 278, 46, 43);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 285);
                        TextDrawer.drawText(gl, "获得", 610, 286, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + secondReward, 664, 288, 23, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao3.png", 526, 336, 43, 35);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 338);
                        TextDrawer.drawText(gl, "获得", 610, 339, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + thirdReward, 664, 341, 23, 0xFFFFFFFF);
                    }
                } else if (gameState == 2) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_guai.png", 5, 67);
                    if (bountyStage == 0) {
                        ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 526, 221, 50, 50);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 232);
                        TextDrawer.drawText(gl, "获得", 610, 233, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + firstReward, 664, 235, 23, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao2.png", 526, 298, 46, 43);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 305);
                        TextDrawer.drawText(gl, "获得", 610, 306, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + secondReward, 664, 308, 23, 0xFFFFFFFF);
                    } else if (bountyStage == 3) {
                        ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 526, 221, 50, 50);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 232);
                        TextDrawer.drawText(gl, "获得", 610, 233, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + firstReward, 664, 235, 23, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao3.png", 526, 318, 43, 35);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 320);
                        TextDrawer.drawText(gl, "获得", 610, 321, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + thirdReward, 664, 323, 23, 0xFFFFFFFF);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 526, 221, 50, 50);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 232);
                        TextDrawer.drawText(gl, "获得", 610, 233, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + firstReward, 664, 235, 23, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao2.png", 526, 278, 46, 43);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 285);
                        TextDrawer.drawText(gl, "获得", 610, 286, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + secondReward, 664, 288, 23, 0xFFFFFFFF);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao3.png", 526, 336, 43, 35);
                        ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 338);
                        TextDrawer.drawText(gl, "获得", 610, 339, 23, 0xFFFFFFFF);
                        TextDrawer.drawText(gl, "X" + thirdReward, 664, 341, 23, 0xFFFFFFFF);
                    }
                }

                // Single return button, drawn at 0.9 scale while pressed.
                if (buttonLeftHit) {
                    ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 346, 404, 0.9f);
                } else {
                    ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 346, 404);
                }
                TextDrawer.drawText(gl, "返 回", 390, 421, 19, 0xFFFFFFFF);

                // The bar grows by barStep each frame, and the frame that crosses 1 still draws at
                // that value. With a step of 0.3 it draws 0.3, 0.6, 0.9, then 1.2, and the next
                // frame clamps to exactly 1.
                if (barProgress < 1f) {
                    barProgress += barStep;
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61, barProgress);
                } else {
                    barProgress = 1f;
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61);
                }

                if (gameState == 3) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shengli.png", 306, 72);
                    // The title only starts shrinking once barProgress equals 1, so the title
                    // always follows the bar.
                    if (barProgress == 1f) {
                        // The title shrinks and draws in the same frame, so the last shrinking
                        // frame may draw below full size before the next frame clamps it to 1.
                        if (titleScale > 1f) {
                            titleScale *= titleShrinkRate;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti2.png", 325, 137, titleScale);
                        } else {
                            titleScale = 1f;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti2.png", 325, 137);
                        }
                    }
                    // The exact comparison holds because the else branch assigns 1f. From then on,
                    // updateStars() runs every frame; the loss branch has no such call.
                    if (titleScale == 1f) {
                        updateStars();
                    }
                } else if (gameState == 2) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shibai.png", 306, 72);
                    if (barProgress == 1f) {
                        if (titleScale > 1f) {
                            titleScale *= titleShrinkRate;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti3.png", 325, 137, titleScale);
                        } else {
                            titleScale = 1f;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti3.png", 325, 137);
                        }
                    }
                }
            } else {
                // Boss layouts outside phase 2 show one coin amount and a static star rating, with
                // no bar, title or star animation.
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti1.png", 13, 228);
                ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 256, 295, 93, 66);
                TextDrawer.drawText(gl, "X" + firstReward, 345, 336, 23, 0xFFFFFFFF);
                if (gameState == 3) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61);
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shengli.png", 306, 72);
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_bg.png", 347, 121);
                    // Uses the same smaller-is-better rating as the animated path: 1 draws all
                    // three stars, 3 only the first, and other values draw none.
                    if (starCount2 == 1) {
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_1.png", 348, 133);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_2.png", 386, 120);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_3.png", 431, 134);
                    } else if (starCount2 == 2) {
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_1.png", 348, 133);
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_2.png", 386, 120);
                    } else if (starCount2 == 3) {
                        ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_1.png", 348, 133);
                    }
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_ziti1.png", 322, 173);
                } else if (gameState == 2) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61);
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shibai.png", 306, 72);
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao1.png", 338, 110);
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_ziti2.png", 314, 177);
                }
                // Return button at 359,404, shifted from the phase 2 position because this layout
                // has only one button.
                if (buttonLeftHit) {
                    ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 359, 404, 0.9f);
                } else {
                    ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 359, 404);
                }
                TextDrawer.drawText(gl, "返 回", 401, 423, 19, 0xFFFFFFFF);
            }
        } else {
            // Non-boss layouts. Phase 2 shows pvpResult coins and stars in rows with the animated
            // bar and title. Other phases show them side by side with the animated stars.
            if (phase == 2) {
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_huan1.png", 26, 150, 0, 0, 255, false, null, 250);
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_huan2.png", 26, 150, 0, 0, 255, false, null, -250);
                if (gameState == 3) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_aoteman.png", 5, 67);
                } else if (gameState == 2) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_guai.png", 5, 67);
                }
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti1.png", 523, 181);
                ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 513, 221, 50, 50);
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 232);
                TextDrawer.drawText(gl, "获得", 610, 233, 23, 0xFFFFFFFF);
                TextDrawer.drawText(gl, "X" + pvpResult.getCoins(), 664, 235, 23, 0xFFFFFFFF);
                ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao2.png", 516, 298, 46, 43);
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_tiao.png", 583, 305);
                TextDrawer.drawText(gl, "获得", 610, 306, 23, 0xFFFFFFFF);
                TextDrawer.drawText(gl, "X" + pvpResult.getStars(), 664, 308, 23, 0xFFFFFFFF);
                // Left button leads back to stage selection; the right button depends on win or
                // loss.
                if (buttonLeftHit) {
                    ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 271, 404, 0.9f);
                } else {
                    ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 271, 404);
                }
                TextDrawer.drawText(gl, "返回选关", 302, 421, 19, 0xFFFFFFFF);
                if (barProgress < 1f) {
                    barProgress += barStep;
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61, barProgress);
                } else {
                    barProgress = 1f;
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61);
                }
                if (gameState == 3) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shengli.png", 306, 72);
                    if (barProgress == 1f) {
                        if (titleScale > 1f) {
                            titleScale *= titleShrinkRate;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti2.png", 325, 137, titleScale);
                        } else {
                            titleScale = 1f;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti2.png", 325, 137);
                        }
                    }
                    // A win offers the next stage and a loss offers a retry. Both buttons sit at
                    // 500,404 but react to different pressed flags.
                    if (buttonNextHit) {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 500, 404, 0.9f);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 500, 404);
                    }
                    TextDrawer.drawText(gl, "下一关", 539, 421, 19, 0xFFFFFFFF);
                    if (titleScale == 1f) {
                        updateStars();
                    }
                } else if (gameState == 2) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shibai.png", 306, 72);
                    if (barProgress == 1f) {
                        if (titleScale > 1f) {
                            titleScale *= titleShrinkRate;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti3.png", 325, 137, titleScale);
                        } else {
                            titleScale = 1f;
                            ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti3.png", 325, 137);
                        }
                    }
                    if (buttonMoreHit) {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 500, 404, 0.9f);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 500, 404);
                    }
                    TextDrawer.drawText(gl, "再来一次", 529, 421, 19, 0xFFFFFFFF);
                }
            } else {
                // Coin and star amounts come from pvpResult on every frame, not from the rewards
                // set at settlement.
                ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_ziti1.png", 13, 228);
                ImageDrawer.draw(frameBuffer, "car4_duobao_tubiao_jinbi.png", 206, 295, 93, 66);
                TextDrawer.drawText(gl, "X" + pvpResult.getCoins(), 295, 336, 23, 0xFFFFFFFF);
                ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao2.png", 530, 305);
                TextDrawer.drawText(gl, "X" + pvpResult.getStars(), 596, 342, 23, 0xFFFFFFFF);

                // The star loop runs 4 - starCount2 times, so starCount2 must be 1 to 3 here. A
                // larger value such as 8 draws no stars and never reaches updateStars().
                if (gameState == 3) {
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61);
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shengli.png", 306, 72);
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_bg.png", 347, 121);
                    // 星星依次缩小落定，落定时播放音效并抖动画面
                    for (int i = 0; i < 4 - starCount2; ++i) {
                        // Star 0 has no predecessor, so it shrinks from the first frame. At or
                        // below 1 it lands: the sound plays once if sound is enabled, a 10-frame
                        // shake timer starts, and the scale is clamped to 1.
                        if (i == 0) {
                            if (starScales[i] > 1) {
                                starScales[i] *= starShrinkRate;
                                ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_" + (i + 1) + ".png", 348, 133, 0, 0, 255, false, null, starScales[i]);
                            } else if (starScales[i] <= 1) {
                                if (!starPlayed[i]) {
                                    if (GameData.soundEnabled) {
                                        MusicPlayer.soundPool.play((Integer) MusicPlayer.soundMap.get(SoundManager.SOUND_RANK_OVER), 1, 1, 0, 0, 1);
                                    }
                                    starSoundTimers[i] = 10;
                                    starPlayed[i] = true;
                                }
                                starScales[i] = 1;
                                ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_" + (i + 1) + ".png", 348, 133, 0, 0, 255, false, null, starScales[i]);
                            }
                        } else {
                            // Later stars stay undrawn until the previous star has landed at
                            // exactly 1 and its shake timer has run out, so the stars land one
                            // after another.
                            if (starScales[i - 1] == 1 && starSoundTimers[i - 1] == 0 && starScales[i] > 1) {
                                starScales[i] *= starShrinkRate;
                                // Star 2 is drawn at 386,120 and star 3 at 431,133.
                                if (i == 1) {
                                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_" + (i + 1) + ".png", 386, 120, 0, 0, 255, false, null, starScales[i]);
                                } else {
                                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_" + (i + 1) + ".png", 431, 133, 0, 0, 255, false, null, starScales[i]);
                                }
                            } else if (starScales[i - 1] == 1 && starSoundTimers[i - 1] == 0 && starScales[i] <= 1) {
                                if (!starPlayed[i]) {
                                    if (GameData.soundEnabled) {
                                        MusicPlayer.soundPool.play((Integer) MusicPlayer.soundMap.get(SoundManager.SOUND_RANK_OVER), 1, 1, 0, 0, 1);
                                    }
                                    starSoundTimers[i] = 10;
                                    starPlayed[i] = true;
                                }
                                starScales[i] = 1;
                                if (i == 1) {
                                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_" + (i + 1) + ".png", 386, 120, 0, 0, 255, false, null, starScales[i]);
                                } else {
                                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_" + (i + 1) + ".png", 431, 133, 0, 0, 255, false, null, starScales[i]);
                                }
                            }
                        }
                        // The landing frame sets the timer to 10, and this block decrements it in
                        // that same frame. That gives nine shaking frames, 10 down to 2, then a
                        // tenth that restores shakeOffset to 0 and leaves the timer at 0,
                        // releasing the next star.
                        if (starSoundTimers[i] > 1) {
                            starSoundTimers[i]--;
                            // shakeIndex is never reset between stars, so each shake continues the
                            // cycle where the previous star's shake stopped.
                            switch (shakeIndex) {
                            case 0:
                                ImageDrawer.shakeOffset = -10f;
                                break;
                            case 1:
                                ImageDrawer.shakeOffset = -10f;
                                break;
                            case 2:
                                ImageDrawer.shakeOffset = 10f;
                                break;
                            case 3:
                                ImageDrawer.shakeOffset = 10f;
                                break;
                            }
                            if (++shakeIndex > 3) {
                                shakeIndex = 0;
                            }
                        } else if (starSoundTimers[i] == 1) {
                            ImageDrawer.shakeOffset = 0f;
                            starSoundTimers[i]--;
                        }
                        // Once the last star in the loop has landed, updateStars() runs on every
                        // following frame.
                        if (i == 4 - starCount2 - 1 && starScales[i] == 1) {
                            updateStars();
                        }
                    }
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_ziti1.png", 322, 173);
                    // Stage select sits on the left and next stage on the right, both at y 404.
                    if (buttonLeftHit) {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 153, 404, 0.9f);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 153, 404);
                    }
                    TextDrawer.drawText(gl, "选  关", 190, 423, 19, 0xFFFFFFFF);
                    if (buttonNextHit) {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 523, 404, 0.9f);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 523, 404);
                    }
                    TextDrawer.drawText(gl, "下一关", 564, 423, 19, 0xFFFFFFFF);
                } else if (gameState == 2) {
                    // The loss view shows a fixed icon and text instead of stars; the right button
                    // offers a retry.
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_cibang.png", 253, 61);
                    ImageDrawer.draw(frameBuffer, "car4_boss_jiesuan_shibai.png", 306, 72);
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_tubiao1.png", 338, 110);
                    ImageDrawer.draw(frameBuffer, "car4_jiesuan_star_ziti2.png", 314, 177);
                    if (buttonLeftHit) {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 153, 404, 0.9f);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_greenp.png", 153, 404);
                    }
                    TextDrawer.drawText(gl, "返 回", 193, 421, 19, 0xFFFFFFFF);
                    if (buttonMoreHit) {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 523, 404, 0.9f);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car4_shangcheng_button_yellowp.png", 523, 404);
                    }
                    TextDrawer.drawText(gl, "再来一次", 557, 421, 19, 0xFFFFFFFF);
                }

            }
        }

        // The gift pack panel is drawn last so it covers the whole settlement screen, including
        // its own full-screen black layer.
        if (dailyPanelVisible) {
            // With these values the panel spans 113 to 675 horizontally and 61 to 446 vertically.
            RaceScene2.panelX2 = 113;
            RaceScene2.panelY = 61;
            RaceScene2.panelWidth = 562;
            RaceScene2.panelHeight = 385;
            switch (dailyPage) {
            case 0:
                // Pages 0 and 1 are drawn identically, including the optional sub dialog.
                ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
                ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", panelX2, panelY, panelWidth, panelHeight);
                if (closeHit) {
                    // Close button at panel offset 525,24, which is 638,85 on screen.
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24, 0.9f);
                } else {
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24);
                }

                ImageDrawer.draw(frameBuffer, "car4_libao_haohua.png", panelX2 + 166, panelY + 7);
                ImageDrawer.draw(frameBuffer, "car4_libao_bg_29A.jpg", panelX2 + 7, panelY + 67);
                if (buyHovered) {
                    // Purchase button at panel offset 202,325, which is 315,386 on screen.
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai2.png", panelX2 + 202, panelY + 325);
                } else {
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai02.png", panelX2 + 202, panelY + 325);
                }
                // The sub dialog adds another black layer over the panel, with an OK button whose
                // image follows dailyOkPressed.
                if (isSubDialog) {
                    ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
                    ImageDrawer.draw(frameBuffer, "car-shijia-dikuang.png", 125, 66);
                    if (dailyOkPressed) {
                        ImageDrawer.draw(frameBuffer, "car-shijia-queding1.png", 328, 340);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car-shijia-queding0.png", 328, 340);
                    }
                }
                break;
            case 1:
                ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
                ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", panelX2, panelY, panelWidth, panelHeight);
                if (closeHit) {
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24, 0.9f);
                } else {
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24);
                }

                ImageDrawer.draw(frameBuffer, "car4_libao_haohua.png", panelX2 + 166, panelY + 7);
                ImageDrawer.draw(frameBuffer, "car4_libao_bg_29A.jpg", panelX2 + 7, panelY + 67);
                if (buyHovered) {
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai2.png", panelX2 + 202, panelY + 325);
                } else {
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai02.png", panelX2 + 202, panelY + 325);
                }
                if (isSubDialog) {
                    ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
                    ImageDrawer.draw(frameBuffer, "car-shijia-dikuang.png", 125, 66);
                    if (dailyOkPressed) {
                        ImageDrawer.draw(frameBuffer, "car-shijia-queding1.png", 328, 340);
                    } else {
                        ImageDrawer.draw(frameBuffer, "car-shijia-queding0.png", 328, 340);
                    }
                }
                break;
            case 2:
                ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
                ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", panelX2, panelY, panelWidth, panelHeight);
                if (closeHit) {
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24, 0.9f);
                } else {
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24);
                }

                ImageDrawer.draw(frameBuffer, "car4_libao_haohua.png", panelX2 + 166, panelY + 7);
                // Page 2 differs from pages 0 and 1 only by its background image, and it never
                // shows the sub dialog.
                ImageDrawer.draw(frameBuffer, "car4_libao_bg_19A.jpg", panelX2 + 7, panelY + 67);
                if (buyHovered) {
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai2.png", panelX2 + 202, panelY + 325);
                } else {
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai02.png", panelX2 + 202, panelY + 325);
                }
                break;
            case 3:
                ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
                ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", panelX2, panelY, panelWidth, panelHeight);
                if (closeHit) {
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24, 0.9f);
                } else {
                    ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24);
                }

                ImageDrawer.draw(frameBuffer, "car4_libao_haohua.png", panelX2 + 166, panelY + 7);
                // Page 3 likewise has its own background and no sub dialog.
                ImageDrawer.draw(frameBuffer, "car4_libao_bg_15.jpg", panelX2 + 7, panelY + 67);
                if (buyHovered) {
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai2.png", panelX2 + 202, panelY + 325);
                } else {
                    ImageDrawer.drawAt(frameBuffer, "car-shangcheng-goumai02.png", panelX2 + 202, panelY + 325);
                }
                break;
            }
        }
    }
	/**
	 * One-shot guard for the automatic shot at phaseTick 0. It is cleared whether or not the shot
	 * fired.
	 */

    private boolean enabled = true;


    /*
     * Holds the static state and helpers of a race stage, shared by every caller instead of living in
     * an instance. gameState ties the pieces together: update runs a frame only outside states 5, 3
     * and 2; decreaseRemaining sets state 3 when the count bottoms out; and drawResult picks the
     * victory or defeat images from it. The stage position comes from BaseScreen.chapterIndex * 10 +
     * BaseScreen.levelIndex, which loadCurrentTrack reads and nextStage advances. Leaving the stage
     * goes through returnToMenu or nextStage, and both reset CarModels before switching screens.
     */


    /**
     * 游戏关卡场景类
     */

	/** 音乐开始时间（当前时间后 2 秒） */
	protected static Long musicStartTime = (long) 0;

	/**
	 * Only isNotBlocked reads this flag, and it returns the inverse.
	 */
	static boolean blocked = false;
	// 结果画面缩放
	static boolean scaleReversed = false;// 缩放上次方向
	/**
	 * Each step is the per-frame change of its matching scale, and a stage counts as finished once
	 * its step is no longer above 0.05.
	 */
	static float ringScaleStep;
	static float text1ScaleStep;
	static float text2ScaleStep;
	static float scaleDamping = 0.5F;
	static float ringScale;
	static float text1Scale;
	static float text2Scale;

	/**
	 * Plays three bounce-in animations in sequence: the ring, then the first text, then the second
	 * text. Each one advances only after the previous step has decayed to 0.05 or less. A scale
	 * grows by its step while below 1. On the first frame it is found above 1, the step is
	 * multiplied by scaleDamping once, and the scale then shrinks. For example, with step 0.3 and
	 * damping 0.5, the scale goes 0.3, 0.6, 0.9, 1.2, then step 0.15 gives 1.05, 0.9, 1.05, then
	 * step 0.075 gives 0.975, 1.05, then step 0.0375 ends the stage. A scale of exactly 1 stays
	 * unchanged.
	 */
	public static void drawResult() {
		if (gameState == 3)// 胜利画面
		{
			if (ringScaleStep > 0.05) {
				if (ringScale < 1) {
					ringScale += ringScaleStep;
					scaleReversed = false;
				} else if (ringScale > 1) {
					// scaleReversed is shared by all three stages, so the damping is applied only
					// once per upward crossing of 1.
					if (!scaleReversed) {
						ringScaleStep *= scaleDamping;
						scaleReversed = true;
					}
					ringScale -= ringScaleStep;// 反震缓慢
				}
				ImageDrawer.drawScaled(frameBuffer, "car4_shengli_yuan.png", 300, -20,
						0, 0, 255, false, null, ringScale);
			} else// 然后////////////////////////////////////////////////////////////////
			{
				ImageDrawer.draw(frameBuffer, "car4_shengli_yuan.png", 300, -20,
						0, 0, 255, false, null);
				if (text1ScaleStep > 0.05) {
					if (text1Scale < 1) {
						text1Scale += text1ScaleStep;
						scaleReversed = false;
					} else if (text1Scale > 1) {
						if (!scaleReversed) {
							text1ScaleStep *= scaleDamping;
							scaleReversed = true;
						}
						text1Scale -= text1ScaleStep;// 反震缓慢
					}
					ImageDrawer.drawScaled(frameBuffer, "car4_shengli_ziti1.png", 260,
							45, 0, 0, 255, false, null, text1Scale);
				} else// 然后////////////////////////////////////////////////////////////////
				{
					ImageDrawer.draw(frameBuffer, "car4_shengli_ziti1.png",
							260, 45, 0, 0, 255, false, null);
					if (text2ScaleStep > 0.05) {
						if (text2Scale < 1) {
							text2Scale += text2ScaleStep;
							scaleReversed = false;
						} else if (text2Scale > 1) {
							if (!scaleReversed) {
								text2ScaleStep *= scaleDamping;
								scaleReversed = true;
							}
							text2Scale -= text2ScaleStep;// 反震缓慢
						}
						ImageDrawer.drawScaled(frameBuffer, "car4_shengli_ziti2.png", 384,
								28, 0, 0, 255, false, null, text2Scale);
					} else// 然后////////////////////////////////////////////////////////////////
					{
						ImageDrawer.draw(frameBuffer, "car4_shengli_ziti2.png",
								384, 28, 0, 0, 255, false, null);
					}
				}
			}

		} else// 失败画面
		{
			if (ringScaleStep > 0.05) {
				if (ringScale < 1) {
					ringScale += ringScaleStep;
					scaleReversed = false;
				} else if (ringScale > 1) {
					if (!scaleReversed) {
						ringScaleStep *= scaleDamping;
						scaleReversed = true;
					}
					ringScale -= ringScaleStep;// 反震缓慢
				}
				ImageDrawer.drawScaled(frameBuffer, "car4_shibai_yuan.png", 300, 60, 0,
						0, 255, false, null, ringScale);
			} else// 然后////////////////////////////////////////////////////////////////
			{
				ImageDrawer.draw(frameBuffer, "car4_shibai_yuan.png", 300,
						60, 0, 0, 255, false, null);
				if (text1ScaleStep > 0.05) {
					if (text1Scale < 1) {
						text1Scale += text1ScaleStep;
						scaleReversed = false;
					} else if (text1Scale > 1) {
						if (!scaleReversed) {
							text1ScaleStep *= scaleDamping;
							scaleReversed = true;
						}
						text1Scale -= text1ScaleStep;// 反震缓慢
					}
					ImageDrawer.drawScaled(frameBuffer, "car4_shibai_ziti1.png", 260,
							125, 0, 0, 255, false, null, text1Scale);
				} else// 然后////////////////////////////////////////////////////////////////
				{
					ImageDrawer.draw(frameBuffer, "car4_shibai_ziti1.png",
							260, 125, 0, 0, 255, false, null);
					if (text2ScaleStep > 0.05) {
						if (text2Scale < 1) {
							text2Scale += text2ScaleStep;
							scaleReversed = false;
						} else if (text2Scale > 1) {
							if (!scaleReversed) {
								text2ScaleStep *= scaleDamping;
								scaleReversed = true;
							}
							text2Scale -= text2ScaleStep;// 反震缓慢
						}
						ImageDrawer.drawScaled(frameBuffer, "car4_shibai_ziti2.png", 384,
								108, 0, 0, 255, false, null, text2Scale);
					} else// 然后////////////////////////////////////////////////////////////////
					{
						ImageDrawer.draw(frameBuffer, "car4_shibai_ziti2.png",
								384, 108, 0, 0, 255, false, null);
					}
				}
			}
		}

	}
	/** 3D世界渲染 */
  /**
   * Scene graph into which updateActor adds hit effects and from which it removes expired effect
   * objects.
   */
	public static World world = null;
	/** 地面3D世界 */
	public static World skyWorld = null;

	public static void setGameState(int state) {
		gameState = state;
	}

	/**
	 * In phase 1 this adds one effect per RaceScreen.savedTurns, always with model 17. In any
	 * other phase it adds cars only in battle mode: two with model 17, plus a third with model 18
	 * and a different third argument when randomInt(0, 100) returns a value below 60. The first
	 * argument is a random position at least 50 away from each end of the sceneInfo frame list.
	 */
	protected static void spawnEffects() {

		if (phase == 1) {
			for (int i = 0; i < RaceScreen.savedTurns; i++) {
				effectManager.addEffect(
						GeometryUtils.randomInt(50, sceneInfo
								.getFrames().length - 50), 1, 9, CarModels
								.getInstance().getItemModels()[17]);
			}
		} else {
			if (gameMode == modeDajiang) {
				effectManager.addEffect(
						GeometryUtils.randomInt(50, sceneInfo
								.getFrames().length - 50), 1, 9, CarModels
								.getInstance().getItemModels()[17]);
				effectManager.addEffect(
						GeometryUtils.randomInt(50, sceneInfo
								.getFrames().length - 50), 1, 9, CarModels
								.getInstance().getItemModels()[17]);

				/* 60% 概率再加一个 */
				if (GeometryUtils.randomInt(0, 100) < 60) {
					effectManager.addEffect(
							GeometryUtils.randomInt(50, sceneInfo
									.getFrames().length - 50), 1,
							10, CarModels.getInstance().getItemModels()[18]);
				}

			}
		}

	}

	public static void onStep(int step) {

	}

	/**
	 * Uses the player's skill item, the effect its minimum range names (11 lightning, 8 missile).
	 * A missile first takes the player's place on the path, as an AI car's does.
	 */
	public static void castLightning() {
		if (player.getMinRange() == 8) {
			player.getMountedHelper().getPathCursor().setPosition(player.getPathCursor().getNodeIndex(), player.getPathCursor().getIndex());
		}

		// 当前时间后 2 秒
		musicStartTime = currentTime + 2000L;

		// Range 11 resumes with getRangeB as the second argument, and every other range uses the
		// path delay in milliseconds.
		if (player.getMinRange() == 11) {
			player.applyEffect(player.getMinRange(), player.getRangeB());
		} else {
			player.applyEffect(player.getMinRange(), player.getPathDelayMs());
		}

	}

	/**
	 * 将生成阶段设为 2，参数不使用
	 * 
	 * @param phase
	 */
	public static void finishSpawnPhase(int phase) {
		RaceScene2.phase = 2;
	}

	/** Each racing frame: the result that follows will run resultFrames frames. */
	private static void startRound() {
		resultFrames = 280;
	}

	/** Each result frame while resultFrames is positive: one of them is used up. */
	private static void endRound() {
		resultFrames--;
	}

	/**
	 * The boss fires its weapon (the boss node's parent unit) from its centre; updateGame drives it
	 * at the player, speeding up by its scale value up to its top speed, until it hits. Weapons
	 * without a top speed of their own get 5 and 0.1 (the type-2 blast's).
	 */
	private static void triggerShot(int bossType, int variant) {
		GameActor shot = CarModels.getInstance().bossNode.getMonsterWeapon();
		if (shot.getSpeedMax() <= 0.0F) {
			shot.setSpeedMax(5.0F);
			shot.setAcceleration(0.1F);
		}
		shot.setPosition(CarModels.getInstance().bossNode.getTransformedCenter());
		shot.setVisibility(true);
		shot.setSpeedClamped(shot.getAcceleration());
	}

	/** Retry: drawFrame loads the race again while assetsLoaded is false. */
	protected static void loadLevel() {
		assetsLoaded = false;
	}

	/**
	 * The new setting is saved under "musicOn" before playback changes, so the stored value always
	 * matches the toggled flag.
	 */
	protected static void toggleMusic() {

		GameData.soundEnabled = !GameData.soundEnabled;
		PrefStore.putBoolean("musicOn",
				GameData.soundEnabled);

		if (!GameData.soundEnabled) {
			MusicPlayer.pauseMusic();
		} else {
			MusicPlayer.resumeMusic();
		}
	}

	/**
	 * The boss's blood never drops below 1. Reaching 1 or less, for example 3 minus 2, clamps it to
	 * 1 and sets the victory state. A negative amount raises it.
	 */
	public static void decreaseRemaining(int amount) {
		bossBlood += -amount;
		if (bossBlood <= 1) {
			bossBlood = 1;
			gameState = 3;// 胜利状态
		}

	}

	/**
	 * Stages sit ten to a chapter, so chapter 2, level 3 loads the track of list entry 23 and
	 * records progress 24, one past the index.
	 */
	public static void loadCurrentTrack() {
		currentTrack = (StageData) GameData.stageList
								.get(BaseScreen.chapterIndex
										* 10 + BaseScreen.levelIndex);
		BaseScreen.unlockLevel(BaseScreen.chapterIndex
				* 10 + BaseScreen.levelIndex + 1);
	}

	/**
	 * Level 9 is the last of a chapter, so the level wraps to 0 and the chapter increments. The
	 * world is cleared before the new stage type is read.
	 */
	public static void nextStage() {
		// 切到下一关
		if (BaseScreen.levelIndex == 9) {
			BaseScreen.levelIndex = 0;
			BaseScreen.chapterIndex++;
		} else {
			BaseScreen.levelIndex++;
		}
		// 清空场景
		skyWorld.setAmbientLight(0, 0, 0);
		world.removeAll();
		AppConfig.loadStep = 0;
		assetsLoaded = false;
		CarModels.getInstance().reset();
		switch (StageManager.getInstance()
				.getStages().get(BaseScreen.chapterIndex
						* 10 + BaseScreen.levelIndex)
				.getType()) {
		// Any stage type other than 2 records 23 as the next screen, clears loadingDone and moves
		// to screen 18. Type 2 goes straight to screen 7.
		default:
			BaseScreen.pendingScreen = 23;
			BaseScreen.loadingDone = false;
			BaseScreen.switchScreen(18);
			break;

		case 2:
			BaseScreen.switchScreen(7);
			break;

		}
		// Both flags are set after the screen switch whatever the branch taken.
		BaseScreen.stageChanged = true;
		BaseScreen.stageStarted = false;

	}

	public static int getGameMode() {
		return gameMode;
	}

	public static int getGameState() {
		return gameState;
	}

	/** 关卡主更新方法 */
	public static void update() {
		if (gameState == 5 && pauseStartTime < 0) {
			pauseStartTime = System.currentTimeMillis();
		}
		/* 状态 5、3、2 时不更新 */
		if (gameState != 5 && gameState != 3
				&& gameState != 2) {
			// 恢复时累加暂停时长
			if (gameState == 1 && pauseStartTime > 0) {
				pausedDuration += System.currentTimeMillis() - pauseStartTime;// 累加
				pauseStartTime = -1;
			}
			updateGame();
		}
	}

	/**
	 * 按游戏模式切回对应画面并播放背景音乐
	 */
	public static void returnToMenu() {
		// Logs the current mode number followed by the literal text "getGameMode()".
		System.out.println((new StringBuilder(String.valueOf(gameMode)))
				.append("getGameMode()").toString());
		CarModels.getInstance().reset();
		// The next race starts from its loading frames.
		assetsLoaded = false;
		if (gameMode == modeBoss) {
			BaseScreen.switchScreen(13);
		} else if (gameMode == modeDajiang) {
			BaseScreen.switchScreen(6);
		} else {
			BaseScreen.switchScreen(11);
		}

		// 游戏音乐
		MusicPlayer.playMusic("bg_main.ogg");
		MusicPlayer.getMediaPlayer().setVolume(1, 1);
	}

	static boolean isNotBlocked() {
		return !blocked;
	}

	public static int getSpawnPhase() {
		return phase;
	}

    /*
     * Advances one frame of a jPCT kart race that has an optional boss phase. Each call reads touch
     * and slide input, runs the boss intro banner and then the per-boss attack cycle, moves and drifts
     * the player, drops skid marks, snapshots the player's pose while it is aligned with the track,
     * drives the AI cars, and finally computes the player's rank. Nearly all state is static and
     * shared with the rest of the scene, so player, aiCars, world, frameBuffer, effectList,
     * effectManager and parentScreen must be assigned before updateRace runs. The order of steps
     * matters: heading is settled before movement, and progress is read only after every actor has
     * moved.
     */
	public static int fpsCount = 0;
	public static long lastFpsTime = System.currentTimeMillis();
	/**
	 * Skid-mark objects in the order they were added; the oldest is removed from the world once
	 * the list grows past 50.
	 */
	public static List effectList = new ArrayList();
	public static int raceStatus = 0;
	public static boolean drifting;
	/** The player is steered off the walls it touches (GeometryUtils). */
	public static boolean autoSteer = true;
	/**
	 * Slide amounts checked against slideLimit to start a drift; a tap to one side clears the
	 * opposite slide.
	 */
	public static float leftSlide;
	public static float rightSlide;
	/**
	 * Counts frames between skid marks; one mark is placed every third frame (0, 1, 2, then reset
	 * and place).
	 */
	public static int trailCounter;
	public static int slideLimit;
	/**
	 * driftTurnStopped latches once the drift angle gets large and stops further drift turning; leftDriftRecovering
	 * and rightDriftRecovering mark that a left or right slide was released and recovery steering is under
	 * way.
	 */
	public static boolean driftTurnStopped;
	public static boolean leftDriftRecovering;
	public static boolean rightDriftRecovering;
	/**
	 * Previous recovery angle; it is set to PI outside recovery so the first recovery frame
	 * compares against PI.
	 */
	public static float lastSteerAngle;
	public static float steerAngle;
	static int fpsDisplay = 0;
    /**
     * Set from the track first, then overwritten by whichever mode or phase branch runs, so the
     * last branch decides the final value.
     */
	/**
	 * Used as a path-segment count. Reaching segment cullDistance - 1 latches aiEnabled, and in
	 * phase 0 reaching cullDistance or beyond ends the round.
	 */
	protected static int cullDistance;
	static UiHandle hud;
	/**
	 * Wobble offset and direction for the banner title; it bounces between 0 and 10 in steps of
	 * 0.4.
	 */
	static boolean wobbleUp;
	static float wobbleOffset;
	/**
	 * Scroll positions for the six banner strips: A to C move left and D to F move right, 2 pixels
	 * per frame.
	 */
	static int bannerScrollA;
	static int bannerScrollB;
	static int bannerScrollC;
	static int bannerScrollD;
	static int bannerScrollE;
	static int bannerScrollF;
	private Object3D sceneObject = null;

	/**
	 * Per-frame update; it must run after the shared static scene objects are assigned, because
	 * every step dereferences player, aiCars, world or frameBuffer.
	 */
	private void updateRace() {
		// Tap steering and camera-roll easing only run at difficulty level 0.
		if (GameData.controlMode == 0) {
			// Roll eases toward zero by 0.01 per frame, for example 0.25 becomes 0.24. Values
			// within ±0.01, or at or beyond ±0.4, snap straight to 0.
			if (GeometryUtils.cameraRoll < 0.4 && GeometryUtils.cameraRoll > 0.01) {
				GeometryUtils.cameraRoll -= 0.01F;
			} else if (GeometryUtils.cameraRoll > -0.4 && GeometryUtils.cameraRoll < -0.01) {
				GeometryUtils.cameraRoll += 0.01F;
			} else {
				GeometryUtils.cameraRoll = 0.0F;
			}
			if (leftTapped) {
				leftDriftRecovering = false;
				rightDriftRecovering = false;
				rightSlide = 0.0F;
				// Reduces to dragLocked or last tap was not left: when not drag locked, repeated left
				// taps turn only once until a right tap is accepted.
				if (!dragLocked && lastSteerSide != dirLeft || dragLocked) {
					if (!drifting) {
						// One degree per accepted tap; skipped while drifting because the drift
						// code below steers instead.
						player.heading -= GeometryUtils.toRadians(1.0F);
					}
					lastSteerSide = dirLeft;
				}
			} else {
				if (rightTapped) {
					leftDriftRecovering = false;
					rightDriftRecovering = false;
					leftSlide = 0.0F;
					if (!dragLocked && lastSteerSide != dirRight || dragLocked) {
						if (!drifting) {
							player.heading += GeometryUtils.toRadians(1.0F);
						}
						lastSteerSide = dirRight;
					}
				} else {
					// With no tap this frame, a slide past the limit marks a release, which starts
					// drift recovery (D for the right slide, C for the left).
					if (rightSlide > slideLimit) {
						rightDriftRecovering = true;
					}
					if (leftSlide > slideLimit) {
						leftDriftRecovering = true;
					}
				}
			}
		}
		if (phase == 2) {
			if (bossIntroActive) {
				// The intro lasts 120 frames, counted down from bossIntroFrames = 120.
				if (bossIntroFrames > 0) {
					bossIntroFrames -= 1;
					// Each direction takes 25 frames: 10 / 0.4.
					if (wobbleUp) {
						wobbleOffset = wobbleOffset - 0.4F;
						if (wobbleOffset <= 0) {
							wobbleUp = false;
						}
					} else {
						wobbleOffset = wobbleOffset + 0.4F;
						if (wobbleOffset >= 10) {
							wobbleUp = true;
						}
					}
					// Every strip wraps over a span of 1100 pixels, for example -100 jumps to
					// 1000. The three strips in a row are staggered 346 pixels apart, matching the
					// draw offsets -106, +240 and +586.
					bannerScrollA = bannerScrollA - 2;
					if (bannerScrollA < -100)
						bannerScrollA = 1000;
					bannerScrollB = bannerScrollB - 2;
					if (bannerScrollB < -446)
						bannerScrollB = 654;
					bannerScrollC = bannerScrollC - 2;
					if (bannerScrollC < -792)
						bannerScrollC = 308;
					bannerScrollD = bannerScrollD + 2;
					if (bannerScrollD > 900)
						bannerScrollD = -200;
					bannerScrollE = bannerScrollE + 2;
					if (bannerScrollE > 554)
						bannerScrollE = -546;
					bannerScrollF = bannerScrollF + 2;
					if (bannerScrollF > 208)
						bannerScrollF = -892;
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-dikuang1.png", 0, (112));
					ImageDrawer.drawImageScaled(frameBuffer, "car-tixing1-dikuang0.png", 0, (152), (800),
							(155 - 1));
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-dukuang2.png", 0, (300));
					ImageDrawer.drawImageWobble(frameBuffer, "car-tixing1-zi1.png", (250 - 105),
							159, (814 - 255), (269 - 135), (int) wobbleOffset, false,
							null);
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-zi0.png",
							bannerScrollA - 106, (118));
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-zi0.png",
							bannerScrollB + 240, (118));
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-zi0.png",
							bannerScrollC + 586, (118));
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-zi0.png",
							bannerScrollD - 35, (309));
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-zi0.png",
							bannerScrollE + 311, (309));
					ImageDrawer.drawImage(frameBuffer, "car-tixing1-zi0.png",
							bannerScrollF + 657, (309));
				} else {
					// End of the intro: reset the counter for next time, play the fly or ground
					// sound by boss type, and reveal the boss and the player's target marker.
					bossIntroActive = false;
					bossIntroFrames = 120;
					bossIntroDone = true;
					// bossType selects the boss here; types 0 and 2 use the fly sound,
					// and 1, 3 and 4 use the ground sound.
					switch (bossType) {
					case 0:
					case 2:
						MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_FLY,
								1.0F, 0, Long.valueOf(50L));
						break;
					case 1:
					case 3:
					case 4:
						MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_GROUND,
								1.0F, 0, Long.valueOf(50L));
						break;
					default:
						break;
					}
					CarModels.getInstance().bossNode.setVisibility(true);
					if (!player.getPaotong().getVisibility()) {
						player.getPaotong().setVisibility(true);
					}
				}
			}
			if (bossIntroDone) {
				switch (bossType) {
				case 0:
					swayAngle += 0.03F;
					bobAngle += 0.043F;
					tickCount++;
					// Every 400 boss ticks an attack starts: animation 0 with a slow step, the fly
					// sound, and a retreat toward the player.
					if (tickCount % 400 == 0) {
						bossAnimStep = 0.01F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(0);
						retreating = true;
						MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_FLY,
								1.0F, 0, Long.valueOf(50L));
					}
					if (retreating) {
						// The boss moves one path point every other tick, so going from 35 to 10
						// takes 25 steps, about 50 ticks.
						if (GameClock.ticks % 2 == 0)
							trackPosition--;
						// During a retreat, position 15 is passed before 14. The stateSeven check
						// at 15 fires only if stateSix is not unlocked, and the stateSix check at
						// 14 takes over otherwise. Because the position changes every other tick,
						// each check can run on two consecutive ticks.
						if (trackPosition == 14 && gameMode == modeBoss
								&& MainActivity.adEnabled) {
							GameStats.getInstance();
							if (GameStats.shouldShowTip(GameData.stateSix)) {
								GameData.tutorialEnabled = true;
								GameData.currentTip = GameData.stateSix;
								RaceScene2.guideSlideDirection = 1;
								RaceScene2.gameState = 5;
							}
						}
						if (trackPosition == 15 && gameMode == modeBoss
								&& MainActivity.adEnabled) {
							GameStats.getInstance();
							if (GameStats.shouldShowTip(GameData.stateSeven)) {
								GameStats.getInstance();
								if (!GameStats.shouldShowTip(GameData.stateSix)) {
									GameData.tutorialEnabled = true;
									GameData.currentTip = GameData.stateSeven;
									RaceScene2.shieldGuideFill = 0;
									RaceScene2.guideSlideDirection = 1;
									RaceScene2.gameState = 5;
								}
							}
						}
						// At the closest point the boss stops, clamps to 10 and fires; the shot
						// variant alternates 0 and 1 by tick parity.
						if (trackPosition <= 10) {
							retreating = false;
							trackPosition = 10;
							triggerShot(bossType, (int) (GameClock.ticks % 2));
						}
					}
					if (advancing) {
						if (GameClock.ticks % 2 == 0)
							trackPosition++;
						if (trackPosition >= 35) {
							advancing = false;
							trackPosition = 35;
						}

					}
					// Places the boss trackPosition points ahead of the player on the path. For
					// example, with cursor 98, trackPosition 35 and 120 points, it uses point 13.
					// The sine offsets are then subtracted: up to ±20 sideways and between -5 and
					// 15 vertically.
					CarModels.getInstance().bossNode.clearTranslation();
					CarModels.getInstance().bossNode.translate(player
							.getPathCursor()
							.getPoint(
									(player.getPathCursor().getNodeIndex() + trackPosition)
											% player.getPathCursor().getPointCount())
							.calcSub(
									new SimpleVector(20F * Math.sin(swayAngle),
											5F + 10F * Math.sin(bobAngle), 0F)));
					CarModels.getInstance().bossNode.clearRotation();
					// The boss is turned half a turn from the player's heading plus yaw offset.
					float r = (float) (Math.PI + (player.heading + player.yawOffset));
					CarModels.getInstance().bossNode.rotateY(r);
					// When animate returns true, the boss switches to animation 1 with a larger
					// step and starts moving back out to 35.
					if (CarModels.getInstance().bossNode.animateTimed(bossAnimStep, CarModels.getInstance().bossNode.getEffectType())) {
						bossAnimStep = 0.023F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(1);
						advancing = true;
					}
					break;
				case 1:
					swayAngle = swayAngle + 0.03F;
					bobAngle = bobAngle + 0.043F;
					tickCount++;
					if (tickCount % 400 == 0) {
						bossAnimStep = 0.01F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(0);
						MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_GROUND,
								1.0F, 0, Long.valueOf(50L));
						retreating = true;
					}
					if (retreating) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition--;
						if (trackPosition <= 10) {
							retreating = false;
							trackPosition = 10;
							// Ground bosses of type 1 use shot variants 2 and 3 and rest 30 points
							// ahead.
							triggerShot(bossType, (int) (GameClock.ticks % 2 + 2));
						}
					}
					if (advancing) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition++;
						if (trackPosition >= 30) {
							advancing = false;
							trackPosition = 30;
						}
					}
					CarModels.getInstance().bossNode.clearTranslation();
					CarModels.getInstance().bossNode.translate(player
							.getPathCursor()
							.getPoint(
									(player.getPathCursor().getNodeIndex() + trackPosition)
											% player.getPathCursor().getPointCount())
							.calcSub(new SimpleVector(0F, -2F, 0F)));
					CarModels.getInstance().bossNode.clearRotation();
					// While retreating or in animation 0 the boss faces half a turn from the
					// player; otherwise it uses the player's own heading.
					if (retreating || CarModels.getInstance().bossNode.getEffectType() == 0) {
						r = (float) (Math.PI + (player.heading + player.yawOffset));
					} else {
						r = player.heading + player.yawOffset;
					}
					CarModels.getInstance().bossNode.rotateY(r);
					if (CarModels.getInstance().bossNode.animateTimed(bossAnimStep, CarModels.getInstance().bossNode.getEffectType())) {
						bossAnimStep = 0.026F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(1);
						advancing = true;
					}
					break;
				// Type 2 fires straight away on its 400-tick cycle, showing a blast at the boss's
				// centre (size 6, step 0.1, duration 5).
				case 2:
					swayAngle = swayAngle + 0.03F;
					bobAngle = bobAngle + 0.043F;
					tickCount++;
					if (tickCount % 400 == 0) {
						MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_FLY,
								1.0F, 0, Long.valueOf(50L));
						bossAnimStep = 0.01F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(0);
						CarModels.getInstance().bossNode.getMonsterWeapon().clearTranslation();
						CarModels.getInstance().bossNode.getMonsterWeapon().setVisibility(true);
						CarModels.getInstance()
								.bossNode
								.getMonsterWeapon()
								.setPosition(CarModels.getInstance().bossNode.getTransformedCenter());
						CarModels.getInstance().bossNode.getMonsterWeapon().setScale(6.0F);
						CarModels.getInstance().bossNode.getMonsterWeapon().setAcceleration(0.1F);
						CarModels.getInstance().bossNode.getMonsterWeapon().setSpeedMax(5.0F);
						triggerShot(bossType, (int) (GameClock.ticks % 2) + 2);
					}
					// Rewritten every tick, so this boss is placed 45 points ahead.
					trackPosition = 45;
					if (retreating) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition--;
						if (trackPosition <= 15) {
							retreating = false;
							trackPosition = 15;
							triggerShot(bossType, (int) (GameClock.ticks % 2) + 2);
						}
					}
					if (advancing) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition++;
						if (trackPosition >= 45) {
							advancing = false;
							trackPosition = 45;
						}
					}
					CarModels.getInstance().bossNode.clearTranslation();
					CarModels.getInstance().bossNode.translate(player
							.getPathCursor()
							.getPoint(
									(player.getPathCursor().getNodeIndex() + trackPosition)
											% player.getPathCursor().getPointCount())
							.calcSub(
									new SimpleVector(20F * Math.sin(swayAngle),
											5F + 10F * Math.sin(bobAngle), 0F)));
					CarModels.getInstance().bossNode.clearRotation();
					r = (float) (Math.PI + (player.heading + player.yawOffset));
					CarModels.getInstance().bossNode.rotateY(r);
					if (CarModels.getInstance().bossNode.animateTimed(bossAnimStep, CarModels.getInstance().bossNode.getEffectType())) {
						bossAnimStep = 0.023F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(1);
					}
					break;
				case 3:
					swayAngle = swayAngle + 0.03F;
					bobAngle = bobAngle + 0.043F;
					tickCount++;
					if (tickCount % 400 == 0) {
						bossAnimStep = 0.01F;
						MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_GROUND,
								1.0F, 0, Long.valueOf(50L));
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(0);
						retreating = true;
					}
					if (retreating) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition--;
						if (trackPosition <= 10) {
							retreating = false;
							trackPosition = 10;
							triggerShot(bossType, (int) (GameClock.ticks % 2));
						}
					}
					if (advancing) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition++;
						if (trackPosition >= 35) {
							advancing = false;
							trackPosition = 35;
						}
					}
					CarModels.getInstance().bossNode.clearTranslation();
					CarModels.getInstance().bossNode.translate(player
							.getPathCursor()
							.getPoint(
									(player.getPathCursor().getNodeIndex() + trackPosition)
											% player.getPathCursor().getPointCount())
							.calcSub(new SimpleVector(0F, -2F, 0F)));
					CarModels.getInstance().bossNode.clearRotation();
					if (retreating || CarModels.getInstance().bossNode.getEffectType() == 0) {
						r = (float) (Math.PI + (player.heading + player.yawOffset));
					} else {
						r = player.heading + player.yawOffset;
					}
					CarModels.getInstance().bossNode.rotateY(r);
					if (CarModels.getInstance().bossNode.animateTimed(bossAnimStep, CarModels.getInstance().bossNode.getEffectType())) {
						bossAnimStep = 0.026F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(1);
						advancing = true;
					}

					break;
				case 4:
					swayAngle = swayAngle + 0.03F;
					bobAngle = bobAngle + 0.043F;
					tickCount++;
					if (tickCount % 400 == 0) {
						bossAnimStep = 0.01F;
						MusicPlayer.playSoundInternal(SoundManager.SOUND_BOSS_GROUND,
								1.0F, 0, Long.valueOf(50L));
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(0);
						retreating = true;
					}
					if (retreating) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition--;
						if (trackPosition <= 10) {
							retreating = false;
							trackPosition = 10;
							// Type 4 uses shot variants 4 and 5, returns to 40 points and uses the
							// largest animation step, 0.03.
							triggerShot(bossType, (int) (GameClock.ticks % 2) + 4);
						}
					}
					if (advancing) {
						if (GameClock.ticks % 2 == 0L)
							trackPosition++;
						if (trackPosition >= 40) {
							advancing = false;
							trackPosition = 40;
						}
					}
					CarModels.getInstance().bossNode.clearTranslation();
					CarModels.getInstance().bossNode.translate(player
							.getPathCursor()
							.getPoint(
									(player.getPathCursor().getNodeIndex() + trackPosition)
											% player.getPathCursor().getPointCount())
							.calcSub(new SimpleVector(0F, -2F, 0F)));
					CarModels.getInstance().bossNode.clearRotation();
					if (retreating || CarModels.getInstance().bossNode.getEffectType() == 0) {
						r = (float) (Math.PI + (player.heading + player.yawOffset));
					} else {
						r = player.heading + player.yawOffset;
					}
					CarModels.getInstance().bossNode.rotateY(r);
					if (CarModels.getInstance().bossNode.animateTimed(bossAnimStep, CarModels.getInstance().bossNode.getEffectType())) {
						bossAnimStep = 0.03F;
						CarModels.getInstance().bossNode.resetAnim(0);
						CarModels.getInstance().bossNode.setEffectType(1);
						advancing = true;
					}

					break;
				}

				// The spawn pool updates every boss tick; every 8th tick it spawns and shows the
				// player's warning sign for that one frame.
				SpawnPool.getInstance().updateEntries();
				if (GameClock.ticks % 8 == 0) {
					player.getPaotong1().setVisibility(true);
					SpawnPool.getInstance().spawnNext();
				} else {
					player.getPaotong1().setVisibility(false);
				}
			}
		}
		// The companion follows its own path only while its speed is above zero.
		player.updatePath(player.getPathCursor());
		if (player.getMountedHelper().getSpeed() > 0f) {
			player.getMountedHelper().updatePath(player.getMountedHelper().getPathCursor());
		}
		// Orientation is rebuilt from the heading each frame and the auto-steer offset is applied
		// on top, so heading changes made above take effect here.
		GeometryUtils.resetOrientation(player);
		player.rollWheels();
		player.rotateY(player.yawOffset);
		if (MainActivity.isLoading)
			player.kartMode = kartState;
		GeometryUtils.avoidObstacles(player, roadModel);
		// Defaults to the player's Z axis, which is used for normal forward motion.
		SimpleVector rotationAxis = player.getZAxis();
		// A drift needs a slide past slideLimit and a speed above 4; otherwise every drift flag is
		// cleared.
		if (((rightSlide > slideLimit) || (leftSlide > slideLimit))
				&& (player.getSpeed() > 4F))
			drifting = true;
		else {
			drifting = false;
			driftTurnStopped = false;
			leftDriftRecovering = false;
			rightDriftRecovering = false;
		}
		if (drifting) {
			MusicPlayer.playSoundInternal(SoundManager.SOUND_CAR_DRIFT, 1.0F, 0,
					Long.valueOf(50L));
			if (leftDriftRecovering || rightDriftRecovering) {
				steerAngle = getHeadingAngle();
				if (steerAngle < lastSteerAngle) {
					if (leftDriftRecovering) {
						// Recovery turns 2.5 degrees per frame while the remaining angle is above
						// 0.0449 rad. Below that, it applies the remainder exactly and ends the
						// drift state.
						if (steerAngle > 0.04487989505128276) {
							player.heading += GeometryUtils.toRadians(2.5F);
						} else {
							player.heading += steerAngle;
							rightSlide = 0.0F;
							leftSlide = 0.0F;
							driftTurnStopped = false;
							leftDriftRecovering = false;
							rightDriftRecovering = false;
						}
						// The visual side offset moves back toward zero by 0.8 per recovery frame.
						if (GeometryUtils.sideOffset > 0.8D)
							GeometryUtils.sideOffset -= 0.8D;
					} else {
						if (rightDriftRecovering) {
							if (steerAngle > 0.04487989505128276) {
								player.heading -= GeometryUtils.toRadians(2.5F);
							} else {
								player.heading -= steerAngle;
								rightSlide = 0.0F;
								leftSlide = 0.0F;
								driftTurnStopped = false;
								leftDriftRecovering = false;
								rightDriftRecovering = false;
							}
							if (GeometryUtils.sideOffset < -0.8D)
								GeometryUtils.sideOffset += 0.8D;
						}
					}
				} else {
					// If the angle did not shrink since last frame, the whole angle is applied at
					// once and the drift state is cleared.
					if (leftDriftRecovering) {
						player.heading += steerAngle;
					} else {
						if (rightDriftRecovering) {
							player.heading -= steerAngle;
						}
					}
					rightSlide = 0.0F;
					leftSlide = 0.0F;
					driftTurnStopped = false;
					leftDriftRecovering = false;
					rightDriftRecovering = false;
				}
				lastSteerAngle = steerAngle;
			} else {
				lastSteerAngle = (float) Math.PI;
				// Hysteresis: turning stops once the angle exceeds 0.5236 and resumes only below
				// 0.4488; between those values the previous driftTurnStopped is kept.
				if (rightSlide > slideLimit) {
					if (getHeadingAngle() > 0.5235987755982988) {
						driftTurnStopped = true;
					} else {
						if (getHeadingAngle() < 0.4487989505128276) {
							driftTurnStopped = false;
						}
					}
					if (!driftTurnStopped) {
						player.heading += GeometryUtils.toRadians(2.5F);
					}
					// Side offset grows in 0.8 steps up to about ±20, which takes 25 frames.
					if (GeometryUtils.sideOffset > -20.0F)
						GeometryUtils.sideOffset -= 0.8F;
				} else {
					if (leftSlide > slideLimit) {
						if (getHeadingAngle() > 0.5235987755982988) {
							driftTurnStopped = true;
						} else {
							if (getHeadingAngle() < 0.4487989505128276) {
								driftTurnStopped = false;
							}
						}
						if (!driftTurnStopped) {
							player.heading -= GeometryUtils.toRadians(2.5F);
						}
						if (GeometryUtils.sideOffset < 20.0F)
							GeometryUtils.sideOffset += 0.8F;
					}
				}
			}
		} else {
			// Without a drift, the side offset decays by 0.8 per frame and snaps to 0 within ±0.8.
			if (GeometryUtils.sideOffset < -0.8D)
				GeometryUtils.sideOffset += 0.8D;
			else {
				if (GeometryUtils.sideOffset > 0.8D)
					GeometryUtils.sideOffset -= 0.8D;
				else
					GeometryUtils.sideOffset = 0.0F;
			}
		}
		// Guarded, or lastTickTime still ahead of currentTime: the player moves along the A-to-B
		// track direction on the ground plane and is pushed 0.4 from its centre toward pointA.
		if (player.guarded || player.lastTickTime > currentTime) {
			// Speed halves each frame only while it is above 2, for example 10 → 5 → 2.5 → 1.25,
			// then stops halving.
			if (player.guarded && player.getSpeed() / 2.0F > 1.0F)
				player.setSpeedClamped(player.getSpeed() / 2.0F);
			rotationAxis = player.getPointB()
					.calcSub(player.getPointA()).normalize();
			rotationAxis.scalarMul(player.getSpeed() * speedScale);
			rotationAxis.set(rotationAxis.x, 0.0F, rotationAxis.z);
			SimpleVector direction = player.getPointA()
					.calcSub(player.getTransformedCenter()).normalize();
			direction.set(direction.x, 0.0F, direction.z);
			direction.scalarMul(0.4F);
			player.translate(direction);
			if (player.invincible) {
				player.heading += 0.01F;
			} else {
				if (player.aiControlled) {
					player.heading -= 0.01F;
				}
			}
		} else if (drifting) {
			// While drifting, motion follows the track direction, plus a 0.6 sideways push
			// perpendicular to it on the side of the slide.
			rotationAxis = player.getPointB().calcSub(player.getPointA())
					.normalize();
			rotationAxis.scalarMul(player.getSpeed() * speedScale);
			if (rightSlide > slideLimit) {
				SimpleVector cross = new SimpleVector(rotationAxis);
				cross.rotateY(-1.5707964F);
				cross = cross.normalize();
				cross.scalarMul(0.6F);
				player.translate(cross);
			} else {
				if (leftSlide > slideLimit) {
					SimpleVector cross = new SimpleVector(rotationAxis);
					cross.rotateY(1.5707964F);
					cross = cross.normalize();
					cross.scalarMul(0.6F);
					player.translate(cross);
				}
			}
		} else {
			// Normal driving moves the player along its negative Z axis, scaled by speed and
			// speedScale.
			rotationAxis.scalarMul(-player.getSpeed() * speedScale);
		}

		// Movement and acceleration by acceleration are applied only while the race is running
		// (currentTime > 0 and gameState 1).
		if (currentTime > 0L && gameState == 1) {
			player.translate(rotationAxis);
			player.setSpeedClamped(player.getSpeed()
					+ player.getAcceleration());
			player.rollWheels();
		}
		if (trailCounter < 2) {
			trailCounter++;

		} else {
			trailCounter = 0;

			if (drifting) {
				// A skid mark is a new copy of the skid model, raised 2.2, laid flat by 90 degrees
				// about X and turned to the path direction.
				Object3D obj = new Object3D(CarModels.getInstance().getDriftMarkPlane());

				world.addObject(obj);
				obj.clearTranslation();
				obj.translate(player.getTransformedCenter());
				obj.translate(0, 2.2F, 0);
				obj.clearRotation();
				float r = GeometryUtils.headingBetween(
						player.getPathCursor().getNextPoint(), player.getPathCursor().getCurrentPoint());
				obj.rotateX(GeometryUtils.toRadians(90F));
				obj.rotateY(r);

				// The check runs before the add, so the list holds at most 51 marks; the oldest is
				// also removed from the world.
				if (effectList.size() > 50) {
					world.removeObject((Object3D) effectList.get(0));
					effectList.remove(0);
				}
				effectList.add(obj);
			}
		}

		// Scales the track direction so its larger component is 1, for example (4, y, -2) becomes
		// (1, 0, 0.5). It is compared with the absolute Z axis, so only the deviation from the
		// track line counts, not its sign.
		SimpleVector diff = player.getPointA().calcSub(player.getPointB());
		if (Math.abs(diff.x) > Math.abs(diff.z)) {
			diff.z = Math.abs(diff.z / diff.x);
			diff.x = 1;
		} else {
			diff.x = Math.abs(diff.x / diff.z);
			diff.z = 1;
		}
		diff.y = 0.0F;
		float angle1 = diff.calcAngle(new SimpleVector(Math.abs(player
				.getZAxis().x), 0.0F, Math.abs(player.getZAxis().z)));

		// An angle above the limit unlocks; below it, the pose is saved. At exactly the limit it
		// stays locked without a new snapshot.
		boolean isDragLocked = true;
		if (angle1 > angleLimit) {
			isDragLocked = false;
		} else if (angle1 < angleLimit) {
			savedSteer = player.heading;
			savedTranslation = player.getTranslationMatrix().cloneMatrix();
			savedRotation = player.getRotationMatrix().cloneMatrix();
		}
		dragLocked = isDragLocked;

		updateActor(player);
		// Game logic runs only in phase 2 after the intro.
		if (phase == 2 && bossIntroDone) {
			updateGame();
		}
		animateArrows();
		parentScreen.update();
		for (int i = 0; i < aiCars.length; i++) {
			// Free mode rubber band: the gap (AI progress minus player progress) picks fast,
			// normal or slow target speed using each car's behind and ahead limits.
			if (gameMode == modeFree) {
				int val = aiCars[i].getProgress();
				int playerNum = player.getProgress();
				if (val < playerNum) {
					if ((val - playerNum) < aiCars[i].getMinRange()) {
						aiCars[i].setSpeedMax(aiCars[i].getSpeedBase());
					} else {
						aiCars[i].setSpeedMax(aiCars[i].getNormalSpeed());
					}
				} else {
					if ((val - playerNum) > aiCars[i].getMaxRange()) {
						aiCars[i].setSpeedMax(aiCars[i].getSpeedBaseB());
					} else {
						aiCars[i].setSpeedMax(aiCars[i].getNormalSpeed());
					}
				}
			}

			// Taken before the car moves this frame, with length set by speed and speedScale.
			SimpleVector direction = aiCars[i].getZAxis();
			direction.scalarMul(-aiCars[i].getSpeed() * speedScale);
			// Only visible cars that have run fewer than cullDistance laps are simulated. Others
			// are hidden once: progress +10, moved up 100, and every attached part made invisible.
			if ((aiCars[i].getPathSegment() < cullDistance) && aiCars[i].getVisibility()) {
				aiCars[i].updatePath(aiCars[i].getPathCursor());
				// In boss mode AI cars always face their target; otherwise they do so only near an
				// arc and avoid obstacles elsewhere.
				if (gameMode == modeBoss) {
					GeometryUtils.faceTarget(aiCars[i]);
				} else {
					if (GeometryUtils.isNearArc(aiCars[i])) {
						GeometryUtils.faceTarget(aiCars[i]);
					} else {
						GeometryUtils.avoidObstacles(aiCars[i], roadModel);
					}
				}
				if (currentTime > 0L && gameState == 1) {
					// In phase 3 frozen cars only run their frozen update. Others accelerate,
					// except the first three cars on stage 2, which keep their speed.
					if (phase == 3 && aiCars[i].isPendingAction() && aiCars[i].getVisibility()) {
						aiCars[i].updateMovement();
					} else {
						if (!((i == 0 || i == 1 || i == 2) && GameData.tutorialStage == 2)) {
							aiCars[i].setSpeedClamped(
									aiCars[i].getSpeed() + aiCars[i].getAcceleration());
						}
						aiCars[i].translate(direction);
						if (!aiCars[i].getMountedHelper().getVisibility()) {
							GeometryUtils.resetOrientation(aiCars[i]);
						}
						aiCars[i].rollWheels();
						aiCars[i].rotateY(-aiCars[i].yawOffset);
					}
					if (gameMode == modeFree) {
						// Random skill use needs three things at once: the millisecond clock
						// divisible by a random number from 1 to 10000, a random true, and the
						// cooldown elapsed.
						if (aiCars[i].getVisibility() && System.currentTimeMillis()
								% GeometryUtils.randomInt(1, 10000) == 0L
								&& GeometryUtils.randomBoolean() && aiCars[i].getExpireTimeA() <= currentTime) {
							// Skill type 8 first moves the companion's path index to the car's
							// cursor.
							if (aiCars[i].getMinRange() == 8) {
								aiCars[i].getMountedHelper()
										.getPathCursor()
										.setPosition(aiCars[i].getPathCursor().getNodeIndex(), aiCars[i].getPathCursor().getIndex());
							}
							aiCars[i].applyEffect(aiCars[i].getMinRange(),
									aiCars[i].getPathDelayMs());
							aiCars[i].setExpireTimeA(Long.valueOf(currentTime
									+ aiCars[i].getStartTime().longValue()));
						}
					} else if (gameMode == modeBoss && tickCount > 10) {
					}
				}
			} else {
				if (aiCars[i].getVisibility()) {
					aiCars[i].setPathCount(aiCars[i].getProgress() + 10);
					aiCars[i].translate(0.0F, 100.0F, 0.0F);
					aiCars[i].setVisibility(false);
					aiCars[i].getLunLeftTop().setVisibility(
							false);
					aiCars[i].getLunRightTop().setVisibility(
							false);
					aiCars[i].getShade().setVisibility(
							false);
					aiCars[i].getLunLeftBot().setVisibility(
							false);
					aiCars[i].getBoostFlame().setVisibility(
							false);
					aiCars[i].getLunRightBot().setVisibility(
							false);
					aiCars[i].getMountedGuard().setVisibility(
							false);
					aiCars[i].getDipan().setVisibility(
							false);
					aiCars[i].getMountedHelper().setVisibility(
							false);
					aiCars[i].getHitEffect().setVisibility(false);
					aiCars[i].getSkillAni().setVisibility(false);
				}
			}
			updateActor(aiCars[i]);
		}
		// AI progress is gathered after every actor has moved this frame, so the rank reflects
		// final positions.
		int[] val = new int[aiCars.length];
		for (int i = 0; i < aiCars.length; i++) {
			val[i] = aiCars[i].getProgress();
		}
		effectManager.update();
		playerRank = ImageDrawer.computeRank(player.getProgress(), val);
		frameReady = true;
	}


    /*
     * Holds the shared static state and per-frame helpers for one race scene. The helpers bob a row of
     * guide arrows, move a pursuing boss unit toward the player, and swap timed effect units in and
     * out of the jPCT world. They also draw three gift purchase panels, play a burst of star sprites,
     * and decide which daily panel page to show. Other code raises flashPending, missilePending and
     * dirtyFlags, and these helpers act on them; updateGame clears each effect flag once it has built
     * the effect. Every helper reads the same static frameBuffer, world and player, so those must be
     * set before any helper is called.
     */

    /**
     * Pool of ten invisible actors, rebuilt on every load after the world is cleared.
     */
   public static List hiddenCars = new ArrayList();

/**
 * Makes all arrows bob between y -15 and -4 in lockstep and blink between two textures.
 */
private static void animateArrows() {
      if(ArrowData.arrows != null && ArrowData.arrows.size() > 0) {
         SimpleVector firstArrowCenter = ArrowData.arrows.get(0).getTransformedCenter();
         // Only the first arrow's height is tested. Between the two limits the direction is left
         // unchanged, so the arrows keep moving until they reach the opposite limit.
         if(firstArrowCenter.y <= -15.0F) {
            ArrowData.arrowDirection = ArrowData.DIRECTION_DOWN;
         } else if(firstArrowCenter.y >= -4.0F) {
            ArrowData.arrowDirection = ArrowData.DIRECTION_UP;
         }

         for(int i = 0; i < ArrowData.arrows.size(); ++i) {
            // DIRECTION_DOWN adds 0.5 to y on each call and DIRECTION_UP subtracts it. A full
            // sweep across the 11-unit range takes 22 calls.
            if(ArrowData.arrowDirection == ArrowData.DIRECTION_DOWN) {
               ArrowData.arrows.get(i).translate(0.0F, 0.5F, 0.0F);
            } else if(ArrowData.arrowDirection == ArrowData.DIRECTION_UP) {
               ArrowData.arrows.get(i).translate(0.0F, -0.5F, 0.0F);
            }

            // Splits each wall-clock second into halves: milliseconds 501 to 999 show the first
            // texture and 0 to 500 show the second.
            if(System.currentTimeMillis() % 1000L > 500L) {
               ArrowData.arrows.get(i).setTexture("obj_jiantou");
            } else {
               ArrowData.arrows.get(i).setTexture("obj_jiantou1");
            }
         }
      }

   }

/**
 * Runs one frame of boss and effect logic. Order matters: the boss moves first, then pending
 * effects are spawned, then visible effects are aged and expired.
 */
private static void updateGame() {
      int i;
      for(i = 0; i < hiddenCars.size(); ++i) {
         if(((GameActor)hiddenCars.get(i)).getVisibility()) {
            ((GameActor)hiddenCars.get(i)).animateWithLimit(0.1F, 0, 1);
         }
      }

      // The boss unit is processed only while its speed is positive. Reaching the player sets that
      // speed to 0.
      if(CarModels.getInstance().bossNode.getMonsterWeapon().getSpeed() > 0.0F) {
         // A contact radius of 10 world units. Inside it the boss is stopped, hidden and parked at
         // y -50.
         if(player.distanceTo(CarModels.getInstance().bossNode.getMonsterWeapon().getTransformedCenter()) < 10.0F) {
            CarModels.getInstance().bossNode.getMonsterWeapon().setSpeedClamped(0.0F);
            CarModels.getInstance().bossNode.getMonsterWeapon().setVisibility(false);
            CarModels.getInstance().bossNode.getMonsterWeapon().setPosition(0.0F, -50.0F, 0.0F);
            if(!player.getMountedGuard().getVisibility()) {
               // Example: with playerBlood 5 and bossHitCount 3 the value becomes 2. A second hit
               // gives -1, which is clamped to 1 and sets gameState to 2.
               playerBlood -= bossHitCount;
               if(playerBlood <= 1) {
                  playerBlood = 1;
                  gameState = 2;
               }

               parentScreen.removeCar(player);
            }
         } else {
            // Unit vector from the boss toward the player, taken as the player's centre minus the
            // boss's centre.
            SimpleVector direction = player.getTransformedCenter().calcSub(CarModels.getInstance().bossNode.getMonsterWeapon().getTransformedCenter()).normalize();
            // Raises the speed by getAcceleration on each frame, so the chase speeds up the longer
            // it lasts.
            CarModels.getInstance().bossNode.getMonsterWeapon().setSpeedClamped(CarModels.getInstance().bossNode.getMonsterWeapon().getSpeed() + CarModels.getInstance().bossNode.getMonsterWeapon().getAcceleration());
            direction.scalarMul(CarModels.getInstance().bossNode.getMonsterWeapon().getSpeed());
            CarModels.getInstance().bossNode.getMonsterWeapon().translate(direction);
            // Adds a tumble about all three axes. It only changes the boss's orientation, not its
            // path.
            CarModels.getInstance().bossNode.getMonsterWeapon().rotateX(0.2F);
            CarModels.getInstance().bossNode.getMonsterWeapon().rotateY(0.1F);
            CarModels.getInstance().bossNode.getMonsterWeapon().rotateZ(0.3F);
         }
      }

      // Replaces any current hit effect with a flash effect. The old effect is hidden, cleared and
      // removed first; the name lookup ensures removeObject only runs for an object still in the
      // world.
      if(flashPending) {
         CarModels.getInstance().bossNode.getHitEffect().setVisibility(false);
         CarModels.getInstance().bossNode.getHitEffect().clearObject();
         if(world.getObjectByName(CarModels.getInstance().bossNode.getHitEffect().getName()) != null) {
            world.removeObject(CarModels.getInstance().bossNode.getHitEffect());
         }

         // Clones item model 10, so the shared template in getItemModels is not itself added to
         // the world.
         CarModels.getInstance().bossNode.setHitEffect(new GameActor(CarModels.getInstance().getItemModels()[10].cloneObject(), GameData.carTypePart, "flash"));
         CarModels.getInstance().bossNode.getHitEffect().scale(4.0F);
         CarModels.getInstance().bossNode.getHitEffect().setAdditionalColor(255, 255, 255);
         CarModels.getInstance().bossNode.getHitEffect().setEffectType(0);
         CarModels.getInstance().bossNode.attachChild(CarModels.getInstance().bossNode.getHitEffect());
         world.addObject(CarModels.getInstance().bossNode.getHitEffect());
         CarModels.getInstance().bossNode.getHitEffect().setTransparency(0);
         // Lifts the effect 10 units, then pushes it 18 units along the boss node's negative Z
         // axis.
         CarModels.getInstance().bossNode.getHitEffect().translate(0.0F, -10.0F, 0.0F);
         SimpleVector offset = CarModels.getInstance().bossNode.getZAxis().normalize();
         offset.scalarMul(-18.0F);
         CarModels.getInstance().bossNode.getHitEffect().translate(offset);
         // The effect lives for 3000 ms after the current currentTime. The expiry block below removes it
         // once that time has passed.
         CarModels.getInstance().bossNode.getHitEffect().setEndTimeA(Long.valueOf(3000L + RaceScene2.currentTime));
         CarModels.getInstance().bossNode.getHitEffect().setVisibility(true);
         // The flash also takes the player's second hurt effect out of the world.
         player.getSkillAni().setVisibility(false);
         player.getSkillAni().clearObject();
         if(world.getObjectByName(player.getSkillAni().getName()) != null) {
            world.removeObject(player.getSkillAni());
         }

         // Cleared so the flash is built once per request and not again on every frame.
         flashPending = false;
      }

      // Same replacement as the flash, but built from model 9 in yellow on render layer 2. It is
      // lifted 30 units and gets no Z offset.
      if(missilePending) {
         CarModels.getInstance().bossNode.getHitEffect().setVisibility(false);
         CarModels.getInstance().bossNode.getHitEffect().clearObject();
         if(world.getObjectByName(CarModels.getInstance().bossNode.getHitEffect().getName()) != null) {
            world.removeObject(CarModels.getInstance().bossNode.getHitEffect());
         }

         CarModels.getInstance().bossNode.setHitEffect(new GameActor(CarModels.getInstance().getItemModels()[9].cloneObject(), GameData.carTypePart, "missle"));
         CarModels.getInstance().bossNode.getHitEffect().setAdditionalColor(255, 255, 0);
         CarModels.getInstance().bossNode.getHitEffect().setEffectType(2);
         CarModels.getInstance().bossNode.attachChild(CarModels.getInstance().bossNode.getHitEffect());
         world.addObject(CarModels.getInstance().bossNode.getHitEffect());
         CarModels.getInstance().bossNode.getHitEffect().setTransparency(0);
         CarModels.getInstance().bossNode.getHitEffect().translate(0.0F, -30.0F, 0.0F);
         CarModels.getInstance().bossNode.getHitEffect().setEndTimeA(Long.valueOf(3000L + RaceScene2.currentTime));
         CarModels.getInstance().bossNode.getHitEffect().setVisibility(true);
         missilePending = false;
      }

      // Ages the current target effect. Once its end time is at or before currentTime it is hidden and
      // removed; until then type 2 plays at step 0.02 and every other type plays at 0.2.
      if(CarModels.getInstance().bossNode.getHitEffect().getVisibility()) {
         if(CarModels.getInstance().bossNode.getHitEffect().getEndTimeA() <= RaceScene2.currentTime) {
            CarModels.getInstance().bossNode.getHitEffect().setVisibility(false);
            CarModels.getInstance().bossNode.getHitEffect().clearObject();
            if(world.getObjectByName(CarModels.getInstance().bossNode.getHitEffect().getName()) != null) {
               world.removeObject(CarModels.getInstance().bossNode.getHitEffect());
            }
         } else if(CarModels.getInstance().bossNode.getHitEffect().getEffectType() == 2) {
            CarModels.getInstance().bossNode.getHitEffect().animateWithLimit(0.02F, 1, 1);
         } else {
            CarModels.getInstance().bossNode.getHitEffect().animateWithLimit(0.2F, 10, 1);
         }
      }

   }

/**
 * Draws a full-screen 800x480 backdrop, then the gift panel at panelX2 and panelY shifted by
 * dialogOffsetY. The close button gets the extra 0.9 argument while closeHit is set, and the buy button
 * image switches while buyHovered is set.
 */
private static void drawLightningGiftPanel() {
      ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
      ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", panelX2, panelY + dialogOffsetY, panelWidth, panelHeight);
      if(closeHit) {
         ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24 + dialogOffsetY, 0.9F);
      } else {
         ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24 + dialogOffsetY);
      }

      ImageDrawer.draw(frameBuffer, "car-libao-daojulibao.png", panelX2 + 166, panelY + 7 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-dikuang.png", panelX2 + 14, panelY + 76 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-meizi.png", panelX2 + 7, panelY + 52 + dialogOffsetY);
      // Only the two images at offsets (178,101) and (182,197) differ between the three gift
      // panels; every other image and position is shared.
      ImageDrawer.draw(frameBuffer, "car-libao-shandian0.png", panelX2 + 178, panelY + 101 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-shandian1.png", panelX2 + 182, panelY + 197 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-shoujia.png", panelX2 + 418, panelY + 266 + dialogOffsetY);
      if(buyHovered) {
         ImageDrawer.drawButton(frameBuffer, "car-shangcheng-goumai2.png", panelX2 + 202, panelY + 315 + dialogOffsetY);
      } else {
         ImageDrawer.drawButton(frameBuffer, "car-shangcheng-goumai02.png", panelX2 + 202, panelY + 315 + dialogOffsetY);
      }

   }

/**
 * Same layout and button states as drawLightningGiftPanel, with its own pair of centre images.
 */
private static void drawFireGiftPanel() {
      ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
      ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", panelX2, panelY + dialogOffsetY, panelWidth, panelHeight);
      if(closeHit) {
         ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24 + dialogOffsetY, 0.9F);
      } else {
         ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24 + dialogOffsetY);
      }

      ImageDrawer.draw(frameBuffer, "car-libao-daojulibao.png", panelX2 + 166, panelY + 7 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-dikuang.png", panelX2 + 14, panelY + 76 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-meizi.png", panelX2 + 7, panelY + 52 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-huojian0.png", panelX2 + 178, panelY + 101 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-huojian1.png", panelX2 + 182, panelY + 197 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-shoujia.png", panelX2 + 418, panelY + 266 + dialogOffsetY);
      if(buyHovered) {
         ImageDrawer.drawButton(frameBuffer, "car-shangcheng-goumai2.png", panelX2 + 202, panelY + 315 + dialogOffsetY);
      } else {
         ImageDrawer.drawButton(frameBuffer, "car-shangcheng-goumai02.png", panelX2 + 202, panelY + 315 + dialogOffsetY);
      }

   }

/**
 * Same layout and button states as drawLightningGiftPanel, with its own pair of centre images.
 */
private static void drawRechargeGiftPanel() {
      ImageDrawer.draw(frameBuffer, "black_bg.png", 0, 0, 800, 480);
      ImageDrawer.draw(frameBuffer, "car4_qiandao_bg.png", panelX2, panelY + dialogOffsetY, panelWidth, panelHeight);
      if(closeHit) {
         ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24 + dialogOffsetY, 0.9F);
      } else {
         ImageDrawer.draw(frameBuffer, "car4_confirm_close.png", panelX2 + 525, panelY + 24 + dialogOffsetY);
      }

      ImageDrawer.draw(frameBuffer, "car-libao-daojulibao.png", panelX2 + 166, panelY + 7 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-dikuang.png", panelX2 + 14, panelY + 76 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-meizi.png", panelX2 + 7, panelY + 52 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-chongci0.png", panelX2 + 178, panelY + 101 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-chongci1.png", panelX2 + 182, panelY + 197 + dialogOffsetY);
      ImageDrawer.draw(frameBuffer, "car-libao-shoujia.png", panelX2 + 418, panelY + 266 + dialogOffsetY);
      if(buyHovered) {
         ImageDrawer.drawButton(frameBuffer, "car-shangcheng-goumai2.png", panelX2 + 202, panelY + 315 + dialogOffsetY);
      } else {
         ImageDrawer.drawButton(frameBuffer, "car-shangcheng-goumai02.png", panelX2 + 202, panelY + 315 + dialogOffsetY);
      }

   }

/**
 * Respawns any flagged stars, then advances and draws each active star along a parabolic arc until
 * it falls past its fade limit.
 */
private static void updateStars() {
      int i;
      for(i = 0; i < starCount; ++i) {
         if(dirtyFlags[i]) {
            // Start x ranges from 328 to 467 and start y from 100 to 149.
            stars[i] = new float[]{(float)((int)(Math.random() * 140.0D) + 20 + 308), (float)((int)(Math.random() * 50.0D) + 50 + 50), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
            if(Math.random() < 0.33F) {
               stars[i][2] = 1.0F;
            } else if(Math.random() >= 0.33F && Math.random() < 0.66F) {
               stars[i][2] = 2.0F;
            } else {
               stars[i][2] = 3.0F;
            }

            // Size scale runs from 0.3 to 1.0, so each drawn side is 13 to 44 pixels wide (44
            // times the scale).
            stars[i][3] = (float)Math.random() * 0.7F + 0.3F;
            if(Math.random() < 0.5D) {
               stars[i][4] = 1.0F;
            } else {
               stars[i][4] = 2.0F;
            }

            // Fade limit y ranges from 160 to 310. The delay counter starts between 0 and 100 and
            // falls by 1 on each call.
            stars[i][5] = (float)(Math.random() * 150.0D) + 160.0F;
            stars[i][6] = (float)(Math.random() * 100.0D);
            // Only the x offsets are reset here. The y offsets are recomputed from the x offsets
            // before they are ever read.
            starOffsetXA[i] = 0.0F;
            starOffsetXB[i] = 0.0F;
            dirtyFlags[i] = false;
         }
      }

      for(i = 0; i < starCount; ++i) {
         if(!dirtyFlags[i]) {
            stars[i][6] -= 1.0F;
            // A star starts moving once its counter drops below 10. A counter that starts at 60
            // therefore waits about 51 calls.
            if(stars[i][6] < 10.0F) {
               starOffsetXA[i] += 5.0F;
               // Parabola with its apex 80 pixels up, reached when the x offset hits 100. For
               // example, at x offset 5 the y offset is 95·95·80/10000 − 80 = −7.8, and at 200 it
               // is back to 0.
               starOffsetYA[i] = (starOffsetXA[i] - 100.0F) * (starOffsetXA[i] - 100.0F) * 80.0F / 10000.0F - 80.0F;
               starOffsetXB[i] -= 5.0F;
               // Mirror of the arc above, used by stars whose side value is 2 so they travel
               // leftward.
               starOffsetYB[i] = (starOffsetXB[i] + 100.0F) * (starOffsetXB[i] + 100.0F) * 80.0F / 10000.0F - 80.0F;
               if(stars[i][1] + starOffsetYA[i] < stars[i][5]) {
                  // Fades with height. For example, start y 120 with offset −7.8 and limit 200
                  // gives alpha 1 − 112.2/200 ≈ 0.44, which is passed as the integer 4.
                  float alpha = 1.0F - (stars[i][1] + starOffsetYA[i]) / stars[i][5];
                  if(stars[i][4] == 1.0F) {
                     ImageDrawer.draw(frameBuffer, "jiesuan_shengli_texiao_star" + (int)stars[i][2] + ".png", (int)(stars[i][0] + starOffsetXA[i]), (int)(stars[i][1] + starOffsetYA[i]), (int)(44.0F * stars[i][3]), (int)(44.0F * stars[i][3]), (int)(10.0F * alpha), false, null);
                  } else {
                     ImageDrawer.draw(frameBuffer, "jiesuan_shengli_texiao_star" + (int)stars[i][2] + ".png", (int)(stars[i][0] + starOffsetXB[i]), (int)(stars[i][1] + starOffsetYB[i]), (int)(44.0F * stars[i][3]), (int)(44.0F * stars[i][3]), (int)(10.0F * alpha), false, null);
                  }
               } else {
                  // A star that has dropped to its fade limit is flagged for respawn and is
                  // rebuilt on the next call.
                  dirtyFlags[i] = true;
               }
            }
         }
      }

   }

/**
 * Chooses which daily panel page to show, and runs only when sessionA plus sessionB is neither 0
 * nor 2.
 */
private static void checkRewardState() {
      if(BaseScreen.sessionA + BaseScreen.sessionB != 0 && BaseScreen.sessionA + BaseScreen.sessionB != 2) {
         int v = AccountManager.getInstance().getAccount().getLevel();
         // Below level 6 the first matching case wins: a claimable reward gives page 0, then a
         // pending bonus gives page 1, then level under 4 gives page 2, and otherwise page 1.
         if(v < 6) {
            GameStats.getInstance();
            // Check and claim rewards
            if(GameStats.shouldShowTip(GameData.stateTen)) {
               GameStats.getInstance();
               GameStats.markTipShown(GameData.stateTen);
               dailyPage = 0;
               dailyPanelVisible = true;
            } else if(bonusEnabled) {
               // The bonus flag is consumed here, so page 1 is shown once for each time
               // bonusEnabled is set.
               bonusEnabled = false;
               dailyPage = 1;
               dailyPanelVisible = true;
            } else if(v < 4) {
               dailyPage = 2;
               dailyPanelVisible = true;
            } else if(v < 6) {
               dailyPage = 1;
               dailyPanelVisible = true;
            }
         } else if(Inventory.getInstance().getHero(1) == null) {
            dailyPage = 3;
            dailyPanelVisible = true;
         }
      }

   }


    /*
     * Builds a whole race from scratch and keeps the race-wide state in static fields that the other
     * scene classes read and write. loadAssets first resets the per-race flags, timers and item
     * counts. It then picks a track, a phase and a scene from gameMode and the BaseScreen selections,
     * and sets each mode's time limits. It empties the shared world and refills it with a pooled actor
     * set, sky box, track parts, mode props, the player kart and the AI karts. Every path gets the
     * same waypoint vectors before the karts are placed, the world is compiled and the camera is
     * aimed. world must already exist before the call, because the effect manager is built around it
     * and the world is cleared in place.
     */


    /**
     * Static fields outlive a scene instance, so loadAssets must reset each one it relies on. Instance
     * fields hold the geometry and matrices of the race being built.
     */
    static String guideText;
    static int guideRestoreSpeed;
	
	/**
	 * Vertical offset of the guide panel: -400 is hidden, 0 is fully shown. It moves 20 per frame,
	 * so a slide takes 20 frames.
	 */
    public static int slideOffset = -480;
    public static int frameRate = 30;
    /**
     * Set to playerCount + 1 together with initialRacerCount, then reset to 8, or to 2 in boss
     * mode. initialRacerCount keeps the first value.
     */
    protected static int racerCount = 8;
    static int initialRacerCount = 8;
	/**
	 * Counts the one-second samples in which the player is more than 200 units from the path
	 * cursor. A closer sample resets it to baseScore.
	 */
    protected static float offRouteCount = 0.0F;
    static Long timerStart = 0L;
    public static Long timerValue = 0L;
    static boolean eventTriggered = false;
    static boolean eventHandled = false;
    static long eventTime = 0L;
    static int lapCount = 0;
    static Long bonusTimeLimit = 0L;
    static Long pauseTime = 0L;
    public static Long targetTime = 0L;
    public static Long targetElapsed = 0L;
    public static Long dajiangTimeLimit = 0L;
    public static int dajiangScore = 0;
    public static Long countdownTime = 0L;
    public static Long gaugeExpiry = 0L;
    public static boolean warningShown = false;
    public static boolean finalLapShown = false;
    public static boolean resultShown = false;
    protected static boolean speedItemApplied;
    protected static boolean limitItemApplied;
    private static boolean pendingStart;
    public static boolean rankChanged;
    public static boolean reverseLap;
    public static int spawnIndex;
    static boolean decaying;
    static float gainA;
    static float gainB;
    static float gainC;
    static float offsetA;
    static float offsetB;
    static float offsetC;
    /**
     * Waypoint index chosen at the end of loadAssets. Phase 2 always forces it to 0.
     */
    public static int startWaypoint;
    public static boolean hintPending;
    int waypointCursor;
    int effectFrame;
    int messageIndex;
    int viewMode = 2;
    int eventCount = 0;
    int retryCount = 0;
    boolean paused = false;
    boolean resumed = false;

    /**
     * Resets the race state and loads the track, sky box, karts and effects for the current mode.
     */
    private void loadAssets() {
        // The stage comes from the signed-in user when adEnabled is set, otherwise from the
        // highest progress reached. Boss mode overrides this later.
        if(MainActivity.adEnabled) {
            GameData.tutorialStage = AccountManager.getInstance().getAccount().getStage();
        } else {
            GameData.tutorialStage = GameData.maxProgress;
        }
        // Stage 2 always starts from the first step.
        if(GameData.tutorialStage == 2) {
            GameData.tutorialStep = 0;
        }

        BaseScreen.menuVisible = false;
        BaseScreen.dialogVisible = false;
        // Drift, steering, shake and slide values are static and survive the previous race, so
        // they are zeroed here before anything reads them.
        spawnIndex = 0;
        leftSlide = 0.0F;
        rightSlide = 0.0F;
        drifting = false;
        driftTurnStopped = false;
        leftDriftRecovering = false;
        rightDriftRecovering = false;
        lastSteerAngle = 0.0F;
        steerAngle = 0.0F;
        decaying = false;
        gainA = 0.3F;
        gainB = 0.3F;
        gainC = 0.3F;
        offsetA = 0.0F;
        offsetB = 0.0F;
        offsetC = 0.0F;
        GeometryUtils.sideOffset = 0.0F;
        GeometryUtils.cameraRoll = 0.0F;
        dialogOffsetY = -480;
        isEventMode = false;
        ImageDrawer.offsetX = 0.0F;
        ImageDrawer.offsetY = 0.0F;
        finished = false;
        effectManager = null;
        // A new effect manager is bound to the current world. Karts and waypoints are registered
        // with it further down.
        effectManager = new AudioManager(world);
        itemBoostUsed = false;
        pendingStart = false;
        firstFrame = true;
        bannerY = 280;
        // The result banner bounces in again: ring, then the two texts.
        ringScale = text1Scale = text2Scale = 0.0F;
        ringScaleStep = text1ScaleStep = text2ScaleStep = 0.3F;
        reverseLap = false;
        GameData.slowMotionFlag = false;
        // Start of the load, used for the duration logged once loading is done.
        Long startTime = System.currentTimeMillis();
        gaugeExpiry = 0L;
        gauge = 0.0F;
        lastTick = 0L;
        GameData.speedBarScale = 1.5F;
        // Free-mode track id is mapId * 10 + mapLevel + 1. For example, mapId 2 and mapLevel 3
        // give track 24, while stageList is indexed without the +1, at entry 23.
        if(gameMode == modeFree) {
            cullDistance = (currentTrack = StageManager.getInstance().getTrack(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex + 1)).getCullDistance();
            phase = currentTrack.getPhase();
        } else if(gameMode == modeBoss) {
            // Challenge type 1 runs the bounty track as phase 3, and type 2 runs the pvp track as
            // phase 2. Any other type leaves currentTrack and phase as they were.
            if(BaseScreen.stageAction == 1) {
                EventKeys.postMessage("4", EventKeys.stPlayShangjin, "", "0");
                currentTrack = StageManager.getInstance().getTrack(BaseScreen.bountyTask.getId());
                phase = 3;
            } else if(BaseScreen.stageAction == 2) {
                phase = 2;
                currentTrack = StageManager.getInstance().getTrack(BaseScreen.pvpTask.getId());
                EventKeys.postMessage("4", "st_playpvp" + GarageUpgradePanel.bountyStage, "", "0");
            }
        }
        ShopPanel.newRecord = false;
        viewDistance = -1;
        // Boss races always use the highest progress, whatever the ad check picked above.
        if(gameMode == modeBoss) {
            GameData.tutorialStage = GameData.maxProgress;
        }
        // Item counts come from the event store in dajiang mode, otherwise from the skin manager.
        // Slots 0, 1 and 2 map to bombCount, itemSkillNum and itemBoostNum.
        if(gameMode == modeDajiang) {
            bombCount = EventItemStore.getInstance().getCount(0);
            itemSkillNum = EventItemStore.getInstance().getCount(1);
            itemBoostNum = EventItemStore.getInstance().getCount(2);
            guardUsed = 0;
            skillUsed = 0;
            boostUsed = 0;
            guardElapsed = 0L;
            skillElapsed = 0L;
            System.out.println("item_guard_num" + bombCount);
            System.out.println("item_boost_num" + itemBoostNum);
            System.out.println("item_skill_num" + itemSkillNum);
        } else {
            bombCount = ColorSkinManager.getInstance().getCount(0);
            itemSkillNum = ColorSkinManager.getInstance().getCount(1);
            itemBoostNum = ColorSkinManager.getInstance().getCount(2);
        }
        deadline = 0L;
        paused = false;
        resumed = false;
        bossIntroActive = false;
        bossIntroDone = false;
        bossIntroFrames = 120;
        roundFinished = false;
        aiEnabled = false;
        guideRestoreSpeed = 240;
        warningShown = false;
        finalLapShown = false;
        resultShown = false;
        bonusShown = false;
        // The stage list is loaded once and reused on every later load.
        if(GameData.stageList == null) {
            GameData.stageList = TrackManager.getInstance().getStageList();
        }
        eventTriggered = false;
        eventHandled = false;
        eventTime = 0L;
        eventCount = 0;
        hintPending = false;
        phaseTick = -6;
        pauseStartTime = -1L;
        pausedDuration = 0L;
        fpsFrames = 0;
        lastSecondFps = 0;
        minutesElapsed = 0;
        lastFrameMillis = -1L;
        currentTime = 0L;
        // The KO race ends once this passes targetTime, so the last race's value must not carry over.
        lastFrameTime = 0L;
        timerStart = 0L;
        timerValue = 0L;
        guideText = "";
        hintText = "";
        messageIndex = 0;
        timeLimit = 0L;
        lapCount = 0;
        bonusTimeLimit = 0L;
        lapTime = -1L;
        pauseTime = 0L;
        retryCount = 5;
        targetTime = 0L;
        targetElapsed = 0L;
        // Rank thresholds stay zero unless the free-mode phase 3 branch fills them from the track.
        rewardCounts = new int[] {0, 0, 0};
        dajiangScore = 0;
        dajiangTimeLimit = 0L;
        // Ten seconds, that is 10 * 1000 = 10000 ms.
        countdownTime = 10L * msPerSecond;
        if(phase == 3) {
            cullDistance = 100;
        }
        playerCount = 7;
        baseScore = 0.0F;
        // Per-mode timer setup. The dajiang branch overwrites both cullDistance and phase, so the
        // phase check just above has no lasting effect there.
        if(gameMode == modeBoss) {
            if(phase == 3) {
                // The bounty limit is given in seconds. For example, 90 gives a targetTime of
                // 90000 ms.
                targetTime = BaseScreen.bountyTask.getTargetTime() * msPerSecond;
                cullDistance = 100;
                RaceScene.endRound();
                RaceScene.setKoCount(0);
                RaceScene.resetComboCount(0);
                RaceScene.setComboDeadline(0L);
                RaceScene.resetComboLevel(0);
                RaceScene.setComboDropTime(0L);
            } else if(phase == 2) {
                cullDistance = 1;
                BossState.progress = 0;
                BossState.round = 1;
                // The pvp limit is stored in BossState in seconds and copied here in milliseconds.
                timeLimit = (BossState.timeLimit = BaseScreen.pvpTask.getTargetTime()) * msPerSecond;
            }
        } else if(gameMode == modeDajiang) {
            playerCount = 7;
            cullDistance = 1000;
            phase = 6;
            dajiangTimeLimit = 120L * msPerSecond;
            dajiangScore = 0;
        } else if(phase == 1) {
            // Phase 1 takes its time limit, bonus time and cull distance from RaceScreen after
            // ending its round.
            RaceScreen.endRound();
            timeLimit = RaceScreen.timeLimit * msPerSecond;
            bonusTimeLimit = RaceScreen.bonusTime * msPerSecond;
            cullDistance = RaceScreen.cullDistance;
        } else if(phase == 3) {
            targetTime = currentTrack.getTargetTime() * msPerSecond;
            rewardCounts = new int[] {currentTrack.getFirstThreshold(), currentTrack.getSecondThreshold(), currentTrack.getThirdThreshold()};
            cullDistance = 1000;
            RaceScene.endRound();
            RaceScene.setKoCount(0);
            RaceScene.resetComboCount(0);
            RaceScene.setComboDeadline(0L);
            RaceScene.resetComboLevel(0);
            RaceScene.setComboDropTime(0L);
        } else if(phase == 2) {
            // BossState.reset must run first, because timeLimit is read from it right after.
            BossState.reset();
            timeLimit = BossState.timeLimit * msPerSecond;
        } else {
            playerCount = 7;
        }
        // With 7 opponents both counters become 8.
        initialRacerCount = racerCount = playerCount + 1;
        // Everything in the world is dropped here. Each object the race needs must be added again
        // below before the world is built.
        world.removeAll();
        effectList.clear();
        hiddenCars.clear();
        for(int i = 0; i < 10; i++) {
            // Pooled actors are clones of item model 9, scaled to 0.15 and hidden until used.
            GameActor pooledActor = new GameActor(CarModels.getInstance().getItemModels()[9].cloneObject());
            pooledActor.scale(0.15F);
            pooledActor.setVisibility(false);
            world.addObject(pooledActor);
            hiddenCars.add(pooledActor);
        }
        // The arrow list is cleared and then replaced with a new empty list.
        if(ArrowData.activeArrows != null) ArrowData.activeArrows.clear();
        ArrowData.activeArrows = null;
        ArrowData.activeArrows = new ArrayList();
        if(leftBoundary != null) {
            world.removePolyline(leftBoundary);
            world.removePolyline(rightBoundary);
        }
        world.setFogging(0);
        // The scene info comes from the task track in boss mode, from scene 10 in dajiang mode,
        // and otherwise from the scene id of the selected stage entry, which is also stored in
        // GameData.currentSceneInfo.
        if(gameMode == modeBoss) {
            if(GameData.primaryRecord == null) {
                GameData.primaryRecord = new SpriteTable();
            }
            if(phase == 3) {
                sceneInfo = GameData.primaryRecord.setState(BaseScreen.bountyTask.getSceneId());
            } else if(phase == 2) {
                sceneInfo = GameData.primaryRecord.setState(BaseScreen.pvpTask.getSceneId());
            }
        } else if(gameMode == modeDajiang) {
            if(GameData.primaryRecord == null) {
                GameData.primaryRecord = new SpriteTable();
            }
            sceneInfo = GameData.primaryRecord.setState(10);
        } else {
            if(GameData.primaryRecord == null) {
                GameData.primaryRecord = new SpriteTable();
            }
            System.out.println("Render_Menu.MapID * 10 + Render_Menu.MapLevel" + BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex);
            System.out.println("track" + GameData.stageList.get(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex).toString());
            sceneInfo = GameData.currentSceneInfo = GameData.primaryRecord.setState(((StageData) GameData.stageList.get(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex)).getSceneId());
        }
        // Index into the per-scene tables for sky textures, part counts and model folders.
        int sdId = sceneInfo.getIndex();
        // The old sky box world is emptied before a new sky box takes its place.
        if(skyBox != null) {
            skyBox.getWorld().removeAll();
            skyBox = null;
        }
        // A two-entry texture set uses the first name for the four sides and the second for top
        // and bottom. Any other length falls back to a fixed set of names.
        if(sceneInfo.patterns[sdId].length == 2) {
            String sideTexture = sceneInfo.patterns[sdId][0];
            String topTexture = sceneInfo.patterns[sdId][1];
            skyBox = new SkyBox(sideTexture, sideTexture, sideTexture, sideTexture, topTexture, topTexture, 4000.0F);
        } else {
            skyBox = new SkyBox("sky_" + 0 + "_other", "sky_" + 0 + "_other", "sky_" + 0 + "_other", "sky_" + 0 + "_other", "sky_" + 0 + "_top", "sky_" + 0 + "_top", 4000.0F);
        }
        // The sky camera belongs to the sky box's own world. Its back matrix is cloned so the
        // starting orientation is kept.
        skyCamera = (skyWorld = skyBox.getWorld()).getCamera();
        cameraMatrix = skyCamera.getBack().cloneMatrix();
        roadModel = null;
        System.out.println(" sdInfo.getSdCjId()" + sceneInfo.getIndex());
        roadModel = Loader.loadSerializedObject(PathUtil.openAsset("models/sd/sd" + sceneInfo.getIndex() + "/lu.ser"));
        waypoints = sceneInfo.getFrames();
        waypointCursor = 0;
        pendingName = "";
        settlementDone = false;
        // Day scenes keep full white. The night mode dims the object colour to 150 and turns the
        // sky ambient light off.
        skyWorld.setAmbientLight(255, 255, 255);
        RGBColor color = new RGBColor(255, 255, 255, 255);
        if(sceneInfo.getPhase() == sceneInfo.stateJump) {
            color = new RGBColor(150, 150, 150, 255);
            skyWorld.setAmbientLight(0, 0, 0);
        }
        if(showLoadProgress) {
            GameData.addProgress(5);
        }
        roadModel.setAdditionalColor(color);
        world.addObject(roadModel);
        sceneRoot = null;
        // The first loaded part becomes sceneRoot, and attachParts hangs the scene parts on it.
        Object3D[] sceneParts = CarModels.getInstance().loadPathModels("models/sd/sd" + sceneInfo.getIndex() + "/changjing", sceneInfo.durations[sceneInfo.getIndex()]);
        sceneRoot = sceneParts[0];
        CarModels.getInstance();
        CarModels.attachParts(sceneRoot, sceneInfo.getIndex(), sceneParts);
        for(int index = 0; index < sceneParts.length; ++index) {
            // Each part is tinted, compressed, compiled, built and lifted one unit on Y. strip
            // runs last, after build has used the mesh data.
            sceneParts[index].setAdditionalColor(color);
            sceneParts[index].getMesh().compress();
            sceneParts[index].compile();
            sceneParts[index].setCulling(false);
            sceneParts[index].build();
            sceneParts[index].translate(new SimpleVector(0.0F, 1.0F, 0.0F));
            sceneParts[index].strip();
            world.addObject(sceneParts[index]);
            if(showLoadProgress) {
                GameData.addProgress(2);
            }
        }
        // Dajiang props depend on comboCount: 0 and any value other than 1, 2 or 3 load the poster
        // and checkpoint models, 1 and 2 load nothing, and 3 loads alternate models with culling
        // off on the checkpoint.
        if(gameMode == modeDajiang) {
            ShopPanel.endRound();
            switch(GameData.comboCount) {
            case 0:
                posterModel = null;
                posterModel = Loader.loadSerializedObject(PathUtil.openAsset("models/dajiang/guanggaopai.ser"));
                posterModel.setAdditionalColor(color);
                posterModel.setTexture("DAJIANGSAI.PNG");
                posterModel.setTransparency(255);
                world.addObject(posterModel);
                checkModel = null;
                checkModel = Loader.loadSerializedObject(PathUtil.openAsset("models/dajiang/jianchaz.ser"));
                checkModel.setAdditionalColor(color);
                checkModel.setTexture("DAJIANG_JIANCHAZ.PNG");
                checkModel.setTransparency(255);
                world.addObject(checkModel);
                break;
            case 1:
            case 2:
                break;
            default:
                posterModel = null;
                posterModel = Loader.loadSerializedObject(PathUtil.openAsset("models/dajiang/guanggaopai.ser"));
                posterModel.setAdditionalColor(color);
                posterModel.setTexture("DAJIANGSAI.PNG");
                posterModel.setTransparency(255);
                world.addObject(posterModel);
                checkModel = null;
                checkModel = Loader.loadSerializedObject(PathUtil.openAsset("models/dajiang/jianchaz.ser"));
                checkModel.setAdditionalColor(color);
                checkModel.setTexture("DAJIANG_JIANCHAZ.PNG");
                checkModel.setTransparency(255);
                world.addObject(checkModel);
                break;
            case 3:
                posterModel = null;
                posterModel = Loader.loadSerializedObject(PathUtil.openAsset("models/dajiang/xndjs.ser"));
                posterModel.setAdditionalColor(color);
                posterModel.setTexture("DAJIANGSAI.PNG");
                posterModel.setTransparency(255);
                world.addObject(posterModel);
                checkModel = null;
                checkModel = Loader.loadSerializedObject(PathUtil.openAsset("models/dajiang/xnjcd.ser"));
                checkModel.setAdditionalColor(color);
                checkModel.setTexture("DAJIANG_JIANCHAZ.PNG");
                checkModel.setTransparency(255);
                checkModel.setCulling(false);
                world.addObject(checkModel);
            }
        }
        (startLineModel = Object3D.mergeAll(Loader.load3DS(PathUtil.openAsset("models/sd/start_line.3ds"), 1.0F))).setAdditionalColor(color);
        startLineModel.setTexture("start_line");
        MemoryHelper.compact();
        // The previous ParentScreen is released before a new one is created. The new one collects
        // the player and AI actors in its actors list.
        if(parentScreen != null) {
            parentScreen.release();
        }
        parentScreen = null;
        parentScreen = new ParentScreen();
        // The previous player car is removed before a new one is created.
        if(player != null) {
            removeCar(player);
        }
        player = null;
        // Free mode with bonusEnabled uses trial car 6 and posts the trial event. Every other case
        // uses the selected car.
        if(gameMode == modeFree) {
            if(bonusEnabled) {
                player = CarModels.getInstance().createCar(6, world, sceneInfo);
                EventKeys.postMessage("4", EventKeys.stGameIsTryCar, "", "0");
            } else {
                player = CarModels.getInstance().createCar(BaseScreen.selectedCar, world, sceneInfo);
            }
        } else {
            player = CarModels.getInstance().createCar(BaseScreen.selectedCar, world, sceneInfo);
        }
        // Phase 2 fills the spawn pool with 20 entries if it is empty, then attaches them all.
        if(phase == 2) {
            if(SpawnPool.getInstance().getEntries().size() == 0) {
                SpawnPool.getInstance().init(20);
            }
            SpawnPool.getInstance().attachAll();
            if(gameMode == modeBoss) {
                bossType = GeometryUtils.randomInt(0, 4);
                bossBloodMax = BaseScreen.pvpTask.getBossBlood();
                bossHitCount = BaseScreen.pvpTask.getBossHits();
                // A boss blood of 0 from the data is raised to 1.
                if(bossBloodMax == 0) {
                    bossBloodMax = 1;
                }
                // playerBlood and playerBloodMax start from the same player blood value.
                playerBloodMax = playerBlood = BaseScreen.playerBlood;
                bossBlood = bossBloodMax;
            } else {
                bossType = currentTrack.getBossType();
                bossBloodMax = currentTrack.getBossBlood();
                bossHitCount = currentTrack.getBossHits();
                if(bossBloodMax == 0) {
                    bossBloodMax = 1;
                }
                System.out.println("trackInfo.getBossBlood()" + currentTrack.toString());
                playerBloodMax = playerBlood = BaseScreen.playerBlood;
                bossBlood = bossBloodMax;
            }
            // The boss is created hidden, with its shadow hidden too, so it stays out of view at
            // the start.
            CarModels.getInstance().createBoss(world, bossType);
            CarModels.getInstance().bossNode.setVisibility(false);
            CarModels.getInstance().bossNode.getMonsterWeapon().setVisibility(false);
        }
        BossState.counter = 0;
        ShopProgress.elapsedFrames = 0;
        RaceScreen.pendingFade = 0;
        RaceScene.slideState = 0;
        // speedEffects is cleared just before the check, so the speed effect model is loaded again
        // on every call.
        speedEffects = null;
        texMatrixA = null;
        texMatrixB = null;
        texMatrixC = null;
        texMatrixD = null;
        texMatrixA = new Matrix();
        texMatrixB = new Matrix();
        texMatrixC = new Matrix();
        texMatrixD = new Matrix();
        if(speedEffects == null) {
            speedEffects = Loader.load3DS(PathUtil.openAsset("models/item/speed.3ds"), 5.0F);
            // Part 0 is the root, and every other part becomes its child. Parts 3, 4 and 5 use
            // texture 0 with texMatrixB, parts 0 and 7 use texture 1 with texMatrixC, and parts 1,
            // 2 and 6 use texture 1 with texMatrixD.
            speedEffects[0].setTexture(speedFlowTextures[1]);
            speedEffects[0].setTextureMatrix(texMatrixC);
            speedEffects[0].setTransparency(255);
            speedEffects[0].setAdditionalColor(RGBColor.WHITE);
            speedEffects[0].setVisibility(false);
            world.addObject(speedEffects[0]);
            for(int index = 1; index < speedEffects.length; ++index) {
                speedEffects[index].setAdditionalColor(RGBColor.WHITE);
                speedEffects[index].setTransparency(255);
                speedEffects[index].setCulling(false);
                speedEffects[index].setVisibility(false);
                speedEffects[index].build();
                speedEffects[0].addChild(speedEffects[index]);
                if(index == 5 || index == 4) {
                    speedEffects[index].setTexture(speedFlowTextures[0]);
                    speedEffects[index].setTextureMatrix(texMatrixB);
                } else if(index == 7) {
                    speedEffects[index].setTexture(speedFlowTextures[1]);
                    speedEffects[index].setTextureMatrix(texMatrixC);
                } else if(index == 1 || index == 6 || index == 2) {
                    speedEffects[index].setTexture(speedFlowTextures[1]);
                    speedEffects[index].setTextureMatrix(texMatrixD);
                } else if(index == 3) {
                    speedEffects[index].setTexture(speedFlowTextures[0]);
                    speedEffects[index].setTextureMatrix(texMatrixB);
                }
                world.addObject(speedEffects[index]);
            }
            // The root is turned -90 degrees about Y and moved to (10, 0, 100) before it is
            // attached to the player. Every part starts hidden.
            speedEffects[0].rotateY(GeometryUtils.toRadians(-90.0F));
            speedEffects[0].translate(10.0F, 0.0F, 100.0F);
            player.attachChild(speedEffects[0]);
        }
        // Boost, shield and skill start full at their maximums.
        player.initPathCursor();
        player.setPathSegment(0);
        player.getPathCursor().setRank(0);
        player.setScore(0);
        player.setCoins(0);
        player.setCombo(0);
        player.setBoost(player.getBoostMax());
        player.setShield(player.getShieldMax());
        player.setSkill(player.getSkillMax());
        // In dajiang mode the car keeps its own top speed. Elsewhere it comes from
        // BaseScreen.playerSpeed.
        if(gameMode == modeDajiang) {
            player.setSpeedClamped(player.getSpeedMax());
            player.setSpeedMax(player.getSpeedMax());
        } else {
            float playerSpeed = (float) BaseScreen.playerSpeed.doubleValue();
            System.out.println(playerSpeed + "myplayer_speed_restart");
            // Owning item 4 uses one up and multiplies top speed by 1.5. For example, 2.0 becomes
            // 3.0, and speedItemApplied records it.
            if(ColorSkinManager.getInstance().getCount(4) > 0) {
                GameStats.getInstance();
                GameStats.consumeItem(4);
                player.setSpeedMax(playerSpeed * 1.5F);
                speedItemApplied = true;
            } else {
                player.setSpeedMax(playerSpeed);
                speedItemApplied = false;
            }
            float playerAccel = (float) BaseScreen.playerAccel.doubleValue();
            player.setAcceleration(playerAccel);
            player.setSpeedClamped(player.getSpeedMax());
            player.setSpeedMax(player.getSpeedMax());
            limitItemApplied = false;
            // The limit defaults to 200. In boss mode, using up one item 5 lowers it to 160.
            LimitConfig.limit = 200;
            if(gameMode == modeBoss && ColorSkinManager.getInstance().getCount(5) > 0) {
                GameStats.getInstance();
                GameStats.consumeItem(5);
                limitItemApplied = true;
                LimitConfig.limit = 160;
            }
        }
        effectManager.addActor(player);
        player.initPathCursor();
        // Cooldowns are in milliseconds: 60000 is 60 s for boost and shield, and 30000 is 30 s for
        // skill.
        player.setEnergy(5000);
        player.setEnergyRegen(3000);
        player.setMinRange(11);
        player.setTeamId(0);
        player.setMaxRange(8);
        player.setShieldCooldown(60000L);
        player.setEndTimeB(60000L);
        player.setStartTime(30000L);
        // The item levels (the skins' upgrade levels: 0 rocket, 1 lightning, 2 boost) set what the
        // player's items do: missile speed and delay, lightning time, boost time and speed factors.
        player.setPathDelay(ColorSkinManager.getInstance().getSkin(0).getLevel());
        player.setRangeValues(ColorSkinManager.getInstance().getSkin(1).getLevel());
        player.setAnimDurations(ColorSkinManager.getInstance().getSkin(2).getLevel());
        parentScreen.actors.add(player);
        player.setAdditionalColor(color);
        player.isMain = true;
        // Boss races count two racers, and all other modes count eight.
        racerCount = 8;
        if(gameMode == modeBoss) {
            player.quietMode = false;
            racerCount = 2;
        }
        // Arrow markers exist only in phase 3, one per opponent.
        if(phase == 3) {
            arrowMarkers = null;
            arrowMarkers = new Object3D[playerCount];
        }
        aiCars = null;
        aiCars = new GameActor[playerCount];
        for(int index = 0; index < aiCars.length; ++index) {
            if(aiCars[index] != null) {
                removeCar(aiCars[index]);
            }
            // Boss opponents use their index as the car type and get cooldowns large enough never
            // to expire in a race. Phase 2 reads their speed and acceleration from the NPC lists,
            // and other phases use 1.0 and 0.05.
            if(gameMode == modeBoss) {
                aiCars[index] = CarModels.getInstance().createCar(index, world, sceneInfo);
                aiCars[index].initPathCursor();
                aiCars[index].setEnergy(5000);
                aiCars[index].setEnergyRegen(0);
                aiCars[index].setBoost(0);
                aiCars[index].setMinRange(9);
                aiCars[index].setTeamId(-1);
                aiCars[index].setMaxRange(-1);
                aiCars[index].setShieldCooldown(4000000000L);
                aiCars[index].setEndTimeB(4000000000L);
                aiCars[index].setStartTime(15000L);
                if(phase == 2) {
                    float speedValue = (float) ((Double) BaseScreen.npcSpeeds.get(index)).doubleValue();
                    aiCars[index].setSpeedMax(speedValue);
                    float gainValue = (float) ((Double) BaseScreen.npcAccels.get(index)).doubleValue();
                    aiCars[index].setAcceleration(gainValue);
                } else {
                    aiCars[index].setSpeedMax(1.0F);
                    aiCars[index].setAcceleration(0.05F);
                }
                aiCars[index].setSpeedClamped(aiCars[index].getSpeedMax());
                aiCars[index].setSpeedMax(aiCars[index].getSpeedMax());
            } else {
                // Outside boss mode the car type is derived from the AI index and the map key
                // mapId * 10 + mapLevel.
                int carType = GeometryUtils.shiftIndex(index, BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex);
                aiCars[index] = CarModels.getInstance().createCar(carType, world, sceneInfo);
                aiCars[index].setShieldCooldown(1000000000000L);
                aiCars[index].setEndTimeB(1000000000000L);
                aiCars[index].setStartTime(1000000000000L);
            }
            effectManager.addActor(aiCars[index]);
            // The NPC speed and acceleration lists are indexed by AI slot, so they need at least
            // playerCount entries.
            if(gameMode == modeFree) {
                float speedValue = (float) ((Double) BaseScreen.npcSpeeds.get(index)).doubleValue();
                aiCars[index].setSpeedMax(speedValue);
                float gainValue = (float) ((Double) BaseScreen.npcAccels.get(index)).doubleValue();
                aiCars[index].setAcceleration(gainValue);
                if(phase == 3) {
                    // Phase 3 scales top speed by the track's NPC factor. For example, 4.0 * 0.8
                    // gives 3.2.
                    aiCars[index].setSpeedMax(aiCars[index].getSpeedMax() * (float) currentTrack.getNpcSpeedFactor());
                }
                aiCars[index].setSpeedClamped(aiCars[index].getSpeedMax());
                aiCars[index].setSpeedMax(aiCars[index].getSpeedMax());
                aiCars[index].setSpeedBase(computeSpeedScale(leftSlot, index, BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex));
                aiCars[index].setSpeedBaseB(computeSpeedScale(rightSlot, index, BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex));
                DebugLog.log("speed", aiCars[index].getSpeedMax() + "");
            } else if(gameMode == modeDajiang) {
                // Dajiang opponents get a random top speed between 3.0 and 4.8 and an acceleration
                // of 0.05.
                aiCars[index].setSpeedMax(GeometryUtils.randomFloat(3.0F, 4.8F));
                aiCars[index].setSpeedClamped(aiCars[index].getSpeedMax());
                aiCars[index].setAcceleration(0.05F);
            }
            // A second random draw of 4 or more negates the spin, so roughly half the karts spin
            // the other way.
            float spinSpeed = GeometryUtils.toRadians(GeometryUtils.randomInt(0, 1));
            if(GeometryUtils.randomInt(0, 8) >= 4) {
                spinSpeed = -spinSpeed;
            }
            aiCars[index].spinSpeed = spinSpeed;
            aiCars[index].initPathCursor();
            aiCars[index].isMain = false;
            aiCars[index].quietMode = true;
            aiCars[index].setAdditionalColor(color);
            parentScreen.actors.add(aiCars[index]);
            if(phase == 3) {
                // The marker is a billboarded plane placed at the car's centre at Y = -15 and made
                // a child of the car, so it follows the car.
                arrowMarkers[index] = Primitives.getPlane(1, 7.0F);
                arrowMarkers[index].setAdditionalColor(new RGBColor(255, 255, 255));
                arrowMarkers[index].setTexture("obj_jiantou");
                arrowMarkers[index].setTransparency(255);
                SimpleVector transformedCenter = aiCars[index].getTransformedCenter();
                arrowMarkers[index].translate(transformedCenter.x, -15.0F, transformedCenter.z);
                arrowMarkers[index].setBillboarding(true);
                world.addObject(arrowMarkers[index]);
                aiCars[index].addChild(arrowMarkers[index]);
            }
            if(showLoadProgress) {
                GameData.addProgress(3);
            }
        }
        // Waypoints keep their X and Z while Y is fixed at -2. The loop sums the segment lengths:
        // for (0,0), (3,4), (3,10) the total is 5 + 6 = 11.
        checkpoints = null;
        checkpoints = new SimpleVector[waypoints.length];
        SimpleVector previous = null;
        float totalDistance = 0.0F;
        for(int index = 0; index < waypoints.length; ++index) {
            checkpoints[index] = new SimpleVector(waypoints[index][0], -2.0F, waypoints[index][2]);
            player.getPathCursor().addPoint(checkpoints[index]);
            effectManager.addWaypoint(checkpoints[index]);
            player.getMountedHelper().getPathCursor().addPoint(checkpoints[index]);
            for(int innerIndex = 0; innerIndex < aiCars.length; ++innerIndex) {
                if(aiCars[innerIndex] != null) {
                    aiCars[innerIndex].getPathCursor().addPoint(checkpoints[index]);
                    aiCars[innerIndex].getMountedHelper().getPathCursor().addPoint(checkpoints[index]);
                }
            }
            if(index > 0) {
                totalDistance += previous.distance(checkpoints[index]);
            }
            previous = checkpoints[index];
        }
        trackPoints = checkpoints;
        DebugLog.log("quan", totalDistance + "");
        finishPoints = new SimpleVector[2];
        finishPoints[0] = new SimpleVector(waypoints[0][0], -2.0F, waypoints[0][2]);
        finishPoints[1] = new SimpleVector(waypoints[0][0], -2.0F, waypoints[0][2]);
        MusicPlayer.playSound(SoundManager.SOUND_WAIT);
        // The starting waypoint comes from the selected stage entry. Dajiang and boss modes then
        // switch to their own layer and lap settings.
        int trackId = ((StageData) GameData.stageList.get(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex)).getStartWaypoint();
        applyEffectLayer(((StageData) GameData.stageList.get(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex)).getStartWaypoint(), true);
        if(gameMode == modeFree) {
            if(phase != 3) {
                effectManager.configure(trackId, ((StageData) GameData.stageList.get(BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex)).getLapCount());
            }
        } else if(gameMode == modeDajiang) {
            applyEffectLayer(0, true);
            spawnEffects();
            effectManager.configure(trackId, 15);
        } else if(gameMode == modeBoss) {
            StageManager.getInstance();
            // Boss mode reads the waypoint from pvp setting 1 and the lap count from setting 5.
            trackId = (Integer) StageManager.getPvpSettings().get(1);
            applyEffectLayer(trackId, true);
            StageManager.getInstance();
            effectManager.configure(trackId, ((Integer) StageManager.getPvpSettings().get(5)).intValue());
        }
        // Phase 2 always starts from waypoint 0, overriding any mode value.
        if(phase == 2) {
            applyEffectLayer(0, true);
            trackId = 0;
        }
        startWaypoint = trackId;
        // The start-line transforms are cleared before placeKarts, so repeated loads do not stack
        // translations.
        startLineModel.clearRotation();
        startLineModel.clearTranslation();
        placeKarts();
        world.addObject(startLineModel);
        if(showLoadProgress) {
            GameData.addProgress(5);
        }
        // Build and compile run only after every object has been added, because objects added
        // later would not be included.
        world.buildAllObjects();
        world.compileAllObjects();
        MemoryHelper.compact();
        mainCamera = null;
        (mainCamera = world.getCamera()).align(player);
        if(phase == 2) {
            mainCamera.setPosition(GeometryUtils.getBoxCorners(player, 50.0F)[6].x, GeometryUtils.getBoxCorners(player, 20.0F)[6].y - 10.0F, GeometryUtils.getBoxCorners(player, 50.0F)[6].z);
        } else {
            mainCamera.setPosition(GeometryUtils.getBoxCorners(player, 50.0F)[4].x, GeometryUtils.getBoxCorners(player, 20.0F)[4].y - 10.0F, GeometryUtils.getBoxCorners(player, 50.0F)[4].z);
        }
        mainCamera.lookAt(player.getTransformedCenter());
        MusicPlayer.playMusic("bg_boss.ogg");
        MusicPlayer.getMediaPlayer().setVolume(0.8F, 0.8F);
        ShopPanel.resetScore(0);
        // Score checks start from the player's current path index.
        ShopPanel.lastNodeId = player.getPathCursor().getNodeIndex();
        for(int index = 0; index < aiCars.length; ++index) {
            DebugLog.log("npcSpeed", aiCars[index].getSpeed() + "--" + aiCars[index].getSpeedMax() + "--" + aiCars[index].getAcceleration());
        }
        DebugLog.log("playerSpeed", player.getSpeed() + "--" + player.getSpeedMax() + "--" + player.getAcceleration());
        // gameState 1 marks the race as loaded. The dajiang tutorial below replaces it with 5.
        assetsLoaded = true;
        gameState = 1;
        DebugLog.log("mTime", (System.currentTimeMillis() - startTime) + "");
        System.out.println("player.getSpeedMax" + player.getSpeedMax());
        // The tutorial image is shown only on the first dajiang run, and the stored flag prevents
        // it from showing again.
        if(gameMode == modeDajiang && !PrefStore.getBoolean("djFirst", false)) {
            PrefStore.putBoolean("djFirst", true);
            ShopPanel.guideVisible = true;
            ImageDrawer.drawImage(frameBuffer, "dajiang_yindao", 0, 0, 800, 514, 255, false, null);
            gameState = 5;
        }
        if(phase == 1) {
            spawnEffects();
        }
        // Analytics is initialised before the event, and the event is sent only once.
        Analytics.getInstance(MainActivity.sharedContext);
        Analytics.trackEventOnce(MainActivity.appContext, "f_run");
    }

    /*
     * Lays out the player kart, the AI karts, a model and a camera point along a looped path when a
     * race starts. placeKarts reads the player's path cursor to get a heading, turns the player and
     * moves it to the start, then places each AI car relative to the player or to AI cars already
     * placed. Phases 0 and 2 build a starting grid, and phases 1, 3 and 6 put each AI car back on its
     * own path. Stage 2, step 0 uses a different grid, with cars 0 to 2 set ahead on the path. The
     * results stay in static fields, such as cameraPosition and trackIndex, that other code reads.
     */

	private static void placeKarts() {
		// The heading runs from the current path point back to the previous one, as faceTarget's
		// does, so the kart's -Z axis, which it drives along, faces along the path.
		float angle = GeometryUtils.headingBetween(player.getPathCursor().getCurrentPoint(), player.getPathCursor().getPrevPoint());
		player.rotateY(angle);
		// Box corner 2, taken at a size of 25, becomes the player's offset from the current path
		// point.
		SimpleVector correctedPos = GeometryUtils.getBoxCorners(player, 25.0F)[2];
		SimpleVector front = player.getPathCursor().getCurrentPoint();
		
		float startX = front.x + correctedPos.x;
		float startZ = front.z + correctedPos.z;
		player.translateVec(new SimpleVector(startX, 0.0F, startZ));
		
		// A player in status 4 is also lowered by 0.8.
		if (player.carIndex == 4) {
		player.translateVec(new SimpleVector(0.0F, -0.8F, 0.0F));
		}
		
		player.heading = angle;
		
        if (phase == 0 || phase == 2)
        {
            SimpleVector sideCorrection = GeometryUtils.getBoxCorners(player, 40.0F)[4];
            SimpleVector farAhead = GeometryUtils.getBoxCorners(player, 80.0F)[4];

            for (int i = 0; i < aiCars.length; i++)
            {
            	switch (i) {
                case 0:
                    // Only stage 2, step 0 takes the special layout; every other stage and step
                    // uses the corner offsets.
                    if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
                    	aiCars[i].translate(GeometryUtils.getBoxCorners(RaceScene2.player, 50.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(player, 50.0F)[6].z);
                    } else {
                    	// start the leading AI car 500 points ahead on the path
                    	int startIndex = (player.getPathCursor().getNodeIndex() + 500 + player.getPathCursor().getPointCount()) % player.getPathCursor().getPointCount();
                    	// pointCount is added before the modulo so the index wraps around the
                    	// loop; with marker 700 and 1000 points this gives (700+500+1000)%1000 =
                    	// 200.
                    	SimpleVector startPoint = player.getPathCursor().getPoint(startIndex);
                    	aiCars[i].translateBy(startPoint.x, 0.0F, startPoint.z);
                    	// Progress is moved 500 ahead without wrapping, unlike the point index.
                    	aiCars[i].getPathCursor().setPosition(startIndex, player.getPathCursor().getIndex() + 500);
                    	aiCars[i].updatePath(aiCars[i].getPathCursor());
                    	GeometryUtils.faceTarget(aiCars[i]);
                    	aiCars[i].rotateY(aiCars[i].heading);
                    }
                break;
                case 1:
    	            if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
    	            	aiCars[i].translate(sideCorrection.x, 0.0F, sideCorrection.z);
    	            } else {
    	            	// Cars 1 and 2 sit at corners 6 and 2 of car 0's box at size 30 and copy
    	            	// car 0's marker and progress, so they start level with it on the path.
    	            	aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[0], 30.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[0], 30.0F)[6].z);
    	            	aiCars[i].getPathCursor().setPosition(aiCars[0].getPathCursor().getNodeIndex(), aiCars[0].getPathCursor().getIndex());
    	            	aiCars[i].updatePath(aiCars[i].getPathCursor());
    	            	GeometryUtils.faceTarget(aiCars[i]);
    	            	aiCars[i].rotateY(aiCars[i].heading);
    	            }
                break;
                case 2:
                	if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
                		aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[1], 25.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[1], 25.0F)[6].z);
                	}else {
        				aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[0], 30.0F)[2].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[0], 30.0F)[2].z);
        				aiCars[i].getPathCursor().setPosition(aiCars[0].getPathCursor().getNodeIndex(), aiCars[0].getPathCursor().getIndex());
        				aiCars[i].updatePath(aiCars[i].getPathCursor());
        				GeometryUtils.faceTarget(aiCars[i]);
        				aiCars[i].rotateY(aiCars[i].heading);
                	}
                break;
                case 3:
                	if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
                	aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[1], 50.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[1], 50.0F)[6].z);
                	}else {
                		// In the special layout car 3 takes the side spot that car 1 uses in the
                		// normal grid.
                		aiCars[i].translate(sideCorrection.x, 0.0F, sideCorrection.z);
        				aiCars[i].rotateY(angle);
        				aiCars[i].heading = angle;
                	}
                break;
                case 4:
                	if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
                	aiCars[i].translate(farAhead.x, 0.0F, farAhead.z);
                	}else {
                		aiCars[i].translate(farAhead.x, 0.0F, farAhead.z);
        				aiCars[i].rotateY(angle);
        				aiCars[i].heading = angle;
                	}
                break;
                case 5:
                	if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
                	// Car 5 is offset from car 4 in the normal grid and from car 3 in the special
                	// one.
                	aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[4], 25.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[4], 25.0F)[6].z);
                	}else {
                		aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[3], 30.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[3], 30.0F)[6].z);
            			aiCars[i].rotateY(angle);
            			aiCars[i].heading = angle;
                	}
                break;
                case 6:
                	if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
                	aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[4], 50.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[4], 50.0F)[6].z);
                	}else {
                		aiCars[i].translate(GeometryUtils.getBoxCorners(aiCars[3], 50.0F)[6].x, 0.0F, GeometryUtils.getBoxCorners(aiCars[3], 50.0F)[6].z);
        				aiCars[i].rotateY(angle);
        				aiCars[i].heading = angle;
                	}
                break;
                default:
                break;
            	}
            	
        		// Cars that were not already turned inside the switch take the player's heading
        		// here.
        		if ((GameData.tutorialStage != 2) || (GameData.tutorialStep != 0)) {
                aiCars[i].rotateY(angle);
				aiCars[i].heading = angle;
        		}
            }
            
        }
        else if (phase == 3 || phase == 6 || phase == 1){
            for (int i = 0; i < aiCars.length; i++) {
            	// In these phases cars keep their own path positions rather than being arranged
            	// into a grid.
            	aiCars[i].placeOnPath();
            }
        }
        
        // The model is turned 180 degrees past the player's heading, so it faces against the
        // direction of travel.
        startLineModel.rotateY(GeometryUtils.toRadians(180.0F) + angle);

        SimpleVector anchor = new SimpleVector();
        if (gameMode == modeFree) { 
            if (phase == 3 || phase == 6 || phase == 1)
            anchor = GeometryUtils.getBoxCorners(player, 24.0F)[6];
            else {
            	// Free mode in the grid phases anchors on aiCars[4], so at least five AI cars are
            	// needed.
            	anchor = GeometryUtils.getBoxCorners(aiCars[4], 24.0F)[6];
            	}
        } else {
            anchor = GeometryUtils.getBoxCorners(player, 24.0F)[6];
        }

        startLineModel.setTransparency(255);
        startLineModel.translate(anchor.x, -0.1F, anchor.z);

        // camera point: 35 path points ahead of the player, offset sideways from the track
        int lookIndex = player.getPathCursor().getNodeIndex();
        // Index 35 points ahead, wrapped; with marker 980 and 1000 points this gives 15.
        trackIndex = ((lookIndex + 35) + player.getPathCursor().getPointCount()) % player.getPathCursor().getPointCount();

        // This index is one point past trackIndex and wraps the same way, so the two points form a
        // segment of the track.
        SimpleVector next = player.getPathCursor().getPoint((lookIndex + 35 + 1 + player.getPathCursor().getPointCount()) % player.getPathCursor().getPointCount());
        SimpleVector forward = player.getPathCursor().getPoint(trackIndex);
        SimpleVector direction = next.calcSub(forward);
        // A quarter turn about Y makes the segment direction point sideways across the track; the
        // vector is then normalized and scaled to 5 units.
        direction.rotateY(1.5707964F);

        SimpleVector side = direction.normalize();
        side.scalarMul(5.0F);
        SimpleVector camTarget = player.getPathCursor().getPoint(trackIndex).calcAdd(side);

        // cameraPosition and camTarget are the same object, so the set call below also moves
        // cameraPosition to y = -16 while keeping its x and z.
        cameraPosition = camTarget;

        camTarget.set(camTarget.x, -16.0F, cameraPosition.z);
	}

	/**
	 * This scene does nothing when the surface size changes.
	 */
	@Override
	public final void onSurfaceChanged(GL10 gl, int w, int h) {
	}


    /*
     * Renders one frame of the race screen and advances the race state, all from drawFrame on the GL
     * thread. While assetsLoaded is false, each frame shows a background image and loads a slice of
     * content. The first frame loads textures and car models with timing logs. Later frames call
     * loadAssets until it reports completion, and message 3 is then posted to uiHandler. After
     * loading, each frame renders the sky and track worlds and runs the start countdown from
     * phaseTick. It then draws the mode- and phase-specific HUD, the guide panels that slide on
     * slideOffset and the exit dialog that slides on dialogOffsetY. Last it drives car updates and round
     * transitions through gameState. Nearly all state is static, so it outlives any one instance and
     * other classes can reach it.
     */




    // The race screen.


	private Object3D targetModel = null;

	/**
	 * Frames drawn since lastFpsTime. It becomes fpsCurrent and is reset once a wall-clock second
	 * has passed.
	 */
	public static int frameCounter = 0;
    /**
     * Compared against maxInputFps to decide whether touch and drag input is throttled on the
     * current frame.
     */

	static int fpsCurrent = 0;

	static int fpsMin = 60;

	static int fpsMax = 24;

	/**
	 * endRound runs each frame while this is positive and the state is 2 or 3.
	 */
	public static int resultFrames = 280;
	/**
	 * Drives slideOffset: 1 slides the panel in, -1 slides it out and then resumes racing, 0 keeps
	 * it hidden.
	 */
	public static int guideSlideDirection = 0;
	public static int panelY2 = 57;
	/**
	 * Bobbing offset of the guide arrow. It climbs by 1 to 51, then falls by 1 to -1, and repeats.
	 */
	public static float arrowPosition = 0;
	public static boolean arrowRising;
	/**
	 * Fill counter for the shield-cooldown guide panel, capped at 30000.
	 */
	public static int shieldGuideFill = 0;
	public static int dialogX;
	/**
	 * Width shared by the three background strips of the exit dialog.
	 */
	public static int dialogWidth = 546;

	// Renders one frame: the loading screen until the assets are loaded, then the scene and its overlays.
	@Override
	public final void drawFrame(GL10 gl) {
		// Only slot 0 is written here; it holds this frame's start time.
		frameTimestamps[0] = System.currentTimeMillis();
		// Loading frames draw nothing but the background, so the scene and HUD are never touched
		// before the content exists.
		if (!assetsLoaded) {
			long start = System.currentTimeMillis();
			uiHandler.sendEmptyMessage(0);
			frameBuffer.clear(RGBColor.BLACK);
			System.out.println("llloading");
			ImageDrawer.drawImage(frameBuffer, "car-zhufengmian-ditu.jpg", 0, 0);
			if (!showLoadProgress) {
				// The texture count before and after the load gives the number of textures it
				// added, for the timing log.
				int count = ImageDrawer.textureManager.getTextureCount();  
				TextureLoader.loadTaskTextures(appContext);
				DebugLog.warn("Stimes", "texture::"
						+ (ImageDrawer.textureManager.getTextureCount() - count)
						+ "::" + (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
				CarModels.getInstance().loadModels(appContext.getResources());
				DebugLog.warn("Stimes", "model::"
						+ (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
				loadAssets();
				DebugLog.warn("Stimes", "restart::"
						+ (System.currentTimeMillis() - start));
				showLoadProgress = true;
			} else {
				// modelsLoaded makes this extra texture load happen once. After that, each frame
				// only calls loadAssets again.
				if (!modelsLoaded) {
					TextureLoader.loadTaskTextures(appContext);
					modelsLoaded = true;
				}
				loadAssets();
			}
			// Message 3 goes out on the loading frame whose loadAssets left assetsLoaded true. The
			// next frame takes the render branch, so this happens at most once per load.
			if(assetsLoaded){
				if(showLoadProgress){
					uiHandler.sendEmptyMessage(3);
				}
			}
			DebugLog.warn("Stimes", "" + (System.currentTimeMillis() - start));
			frameBuffer.display();
		}
		else {	
			try {
				// Frame timing runs only while racing. frameScale clamps the delta to 100 ms and
				// maps it to 0..1, so a 40 ms frame gives 0.4.
				if (gameState == 1) {
					frameDeltaMillis = System.currentTimeMillis() - lastFrameMillis;
					frameScale = Math.min(frameDeltaMillis, 100L) / 100.0f;
					lastFrameMillis = System.currentTimeMillis();
					// Race time runs from the end of the countdown, by the same clamped delta.
					if (phaseTick >= 0) {
						currentTime += Math.min(frameDeltaMillis, 100L);
					}
					// Adding 1000 keeps the one-second cadence steady. If the clock is still more
					// than a second behind, it resyncs to now instead of firing a burst of ticks.
					if (lastFrameMillis - secondStartMillis > 1000) {
						secondStartMillis += 1000;
						if (lastFrameMillis - secondStartMillis > 1000) {
							secondStartMillis = lastFrameMillis;
						}
						lastSecondFps = fpsFrames;
						fpsFrames = 0;
						// phaseTick counts seconds and wraps at 60, carrying into minutesElapsed.
						// For example, 59 becomes 0 with one more minute. Negative values are the
						// pre-start countdown.
						phaseTick++;
						minutesElapsed = minutesElapsed + (phaseTick >= 60 ? 1 : 0);
						phaseTick = phaseTick % 60;
						minFrameMillis = 1000;
						maxFrameMillis = 0;
					}
					fpsFrames++;
					secondElapsedMillis = lastFrameMillis - secondStartMillis;
					minFrameMillis = (int) Math.min(minFrameMillis, frameDeltaMillis);
					maxFrameMillis = (int) Math.max(maxFrameMillis, frameDeltaMillis);
				}
				{
					// The sky world is rendered and drawn before the track world, so the track
					// appears over the sky. The sky camera then follows the player's orientation.
					frameBuffer.clear(GameData.ambientColor);
					skyWorld.renderScene(frameBuffer);
					world.renderScene(frameBuffer);
					skyWorld.draw(frameBuffer);
					world.draw(frameBuffer);
					skyCamera.align(player);
					
					// Camera sweep during the last seconds before the start, while race time has
					// not begun. Inside this window the phaseTick >= 0 branch is reached only at
					// exactly 0. In gameState 5 the sweep is skipped, but the camera still looks
					// at the player.
					if (phaseTick >= -5 && phaseTick <= 0 && currentTime <= 0) {
							if (gameState != 5){
							if (phaseTick >= -4 && phaseTick <= -3) {
								mainCamera.moveCamera(1, 0.22f);
							} else if (phaseTick >= -2 && phaseTick < 0) {
								if (phase == 2) {
									mainCamera.moveCamera(5, 0.3f);
								} else {
									mainCamera.moveCamera(5, 0.6f);
								}
							} else if (phaseTick >= 0) {
								mainCamera.moveCamera(2, 0.15f);
							}
						}
						mainCamera.lookAt(player.getTransformedCenter());

					}
					
					// Three countdown images at x 295, 365 and 435. At -3 only the first is lit,
					// at -2 the second switches from daojishi0, and at -1 the third does.
					if (phaseTick < 0) {
						ImageDrawer.drawImageAlpha(frameBuffer, "daojishi3.png", 295, 65, 0, 0, 255, false, null);
						if (phaseTick >= -2){
							ImageDrawer.drawImageAlpha(frameBuffer, "daojishi2.png", 365, 65, 0, 0, 255, false, null);
						}else {
							ImageDrawer.drawImageAlpha(frameBuffer, "daojishi0.png", 365, 65, 0, 0, 255, false, null);
						}
						if (phaseTick >= -1){
							ImageDrawer.drawImageAlpha(frameBuffer, "daojishi1.png", 435, 65, 0, 0, 255, false, null);
						}else {
							ImageDrawer.drawImageAlpha(frameBuffer, "daojishi0.png", 435, 65, 0, 0, 255, false, null);
						}
					}
					
					
					// START0 sounds at -3, -2 and -1 and START1 at 0, each only once because
					// lastCountdownStep records the tick already played.
					if (lastCountdownStep != phaseTick && currentTime <= 0){
						if (phaseTick == -3) {
							MusicPlayer.playSoundWithDelay(SoundManager.SOUND_START0, 0L);
						} else if (phaseTick == -2) {
							MusicPlayer.playSoundWithDelay(SoundManager.SOUND_START0, 0L);
						} else if (phaseTick == -1) {
							MusicPlayer.playSoundWithDelay(SoundManager.SOUND_START0, 0L);
						} else if (phaseTick == 0) {
							MusicPlayer.playSoundWithDelay(SoundManager.SOUND_START1, 0L);
						}
						lastCountdownStep = phaseTick;
					}
					
					// Moving dialogOffsetY by slideStep each frame and then snapping it to the
					// end value keeps it within -480..0 even when 480 is not a multiple of the
					// step.
					if (slideDirection == 1) {
						if (dialogOffsetY < 0) {
							dialogOffsetY += slideStep;
						} else {
							dialogOffsetY = 0;
							slideDirection = 0;
						}
					} else if (slideDirection == -1) {
						if (dialogOffsetY > -480) {
							dialogOffsetY -= slideStep;
						} else {
							// The dialog flags are cleared only after the slide-out ends, so the
							// dialog stays drawn while it moves away.
							isEventMode = false;
							exitDialogOpen = false;
							dialogOffsetY = -480;
							slideDirection = 0;
						}
					}
					
					if (gameMode == modeFree) {
						if (phase == 0) {
							AppConfig.raceScreen.draw(gl);
						} else if (phase == 1) {
							RaceScreen.onDrawFrame(gl);
						}else if(phase == 3){
							RaceScene.draw(gl);
						} else if (phase == 2) {
							AppConfig.raceScreen.draw(gl);
						}
						// The boost overlay is drawn at 1600x960 from -400,-240, so it overfills
						// the 800x480 screen. time/25 % 4 cycles frames boost0..boost3, one every
						// 25 ms.
						if (player.getBoostFlame().getVisibility() && (gameState == 1 || gameState == 5)) {// 喷气
							ImageDrawer.drawImage(frameBuffer, "boost" + System.currentTimeMillis() / 25 % 4 + ".png", -400, -240, 1600, 960);
						}
						
						// At phaseTick 0, if item 3's count is positive, one item is consumed and
						// a shot is fired.
						if (gameState == 1 && phaseTick == 0 && enabled) {
							if (ColorSkinManager.getInstance().getCount(3) > 0) {
								GameStats.getInstance();
								GameStats.consumeItem(3);
								player.applyEffect(player.getMaxRange(), GameData.spawnIntervalMs);
							}
							enabled = false;
						}
						
					} else if (gameMode == modeBoss) {
						if(phase == 3){
							RaceScene.draw(gl);
						}else  if (phase == 2) {
							AppConfig.raceScreen.draw(gl);
						}
						if (gameState == 1 && phaseTick == 0 && enabled) {
							if (ColorSkinManager.getInstance().getCount(3) > 0) {
								GameStats.getInstance();
								GameStats.consumeItem(3);
								player.applyEffect(player.getMaxRange(), GameData.spawnIntervalMs);
							}
							enabled = false;
						}
					} else if (gameMode == modeDajiang){
						// In this mode ShopPanel.drawHud is called on every rendered frame.
						ShopPanel.drawHud();
					}
					
					// Once 100 ms of race time have passed, stage 2 step 0 opens its guide panel.
					// In free mode phase 2, if MainActivity.adEnabled is set and
					// GameStats.shouldShowTip(stateOne) holds, the stateOne guide opens.
					if (currentTime >= 100) {// 100/1000 = 0.1s
						if (GameData.tutorialStage == 2 && GameData.tutorialStep == 0) {
							guideSlideDirection = 1;
							gameState = 5;
						} 
						if (gameMode == modeFree && phase == 2 ) {
							if (MainActivity.adEnabled) {
								GameStats.getInstance();
								if (GameStats.shouldShowTip(GameData.stateOne)) {
									GameData.tutorialEnabled = true;
									GameData.currentTip = GameData.stateOne;
									guideSlideDirection = 1;
									gameState = 5;
								}
							}
						}
					}
					
					// Progress thresholds open the guide for stage 2: at least 200 path points in step
					// 1, at least 430 in step 2.
					if (player.getProgress() >= 200 && GameData.tutorialStage == 2 && GameData.tutorialStep == 1 ) {
						guideSlideDirection = 1;
						gameState = 5;
					} 
					if (player.getProgress() >= 430 && GameData.tutorialStage == 2 && GameData.tutorialStep == 2 ) {
						guideSlideDirection = 1;
						gameState = 5;
					} 
					// Panel, button and arrow follow slideOffset. Text is drawn only when the
					// panel is fully in (offset 0), so it never appears mid-slide.
					if (GameData.tutorialStage == 2 && gameState == 5) {
						switch(GameData.tutorialStep) {
						case 0:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if(buttonPressed){
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu1.png", buttonX, buttonY + slideOffset);
							}else{
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu0.png", buttonX, buttonY + slideOffset);
							}
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "奥特曼竞技世界", panelX + 156, panelY2 + 94, Color.YELLOW, 32, 1);
								TextDrawer.drawText(frameBuffer, "左右晃动手机即可控制赛车", panelX + 156, panelY2 + 94 + 40, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "您也可以在界面上方", panelX + 156, panelY2 + 94 + 70, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "调整操作方式", panelX + 156, panelY2 + 94 + 90, Color.WHITE, 23, 100);
								
							}
							if (GameData.controlMode == 0) {
								ImageDrawer.drawImage(frameBuffer, "car-youxinei-chuping0.png", 183, slideOffset + 0);
							}else {
								ImageDrawer.drawImage(frameBuffer, "car-youxinei-zhongli0.png", 183, slideOffset + 0);
							}
							break;
							
						case 1:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "使用道具", panelX + 156, panelY2 + 94, Color.YELLOW, 32, 1);
								TextDrawer.drawText(frameBuffer, "点击冲刺，", panelX + 156, panelY2 + 94 + 65, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "可助您取得领先位置！", panelX + 156, panelY2 + 94 + 95, Color.WHITE, 23, 100);
								int chongciNum = ColorSkinManager.getInstance().getCount(2);
								ImageDrawer.drawImage(frameBuffer, "tcar-youxinei-chongci0.png", 581, slideOffset + 360);
								ImageDrawer.drawNumber(frameBuffer, "x" + chongciNum, 594, slideOffset + 425, "car-youxinei-shuzi", 16);
							}
							// The arrow bounces between -1 and 51 and is advanced only while this
							// panel is drawn.
							if (arrowRising) {
								arrowPosition--;
								if (arrowPosition < 0) {
									arrowRising = false;
								}
							} else {
								arrowPosition++;
								if (arrowPosition > 50) {
									arrowRising = true;
								}
							}
							ImageDrawer.drawImage(frameBuffer, "car_jiesuan_jixujiantou.png", 575, 200 + (int)arrowPosition + slideOffset);
							break;
							
						case 2:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "使用道具", panelX + 156, panelY2 + 94, Color.YELLOW, 32, 1);
								TextDrawer.drawText(frameBuffer, "使用火箭弹，攻击对手，", panelX + 156, panelY2 + 94 + 65, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "取得优势！", panelX + 156, panelY2 + 94 + 95, Color.WHITE, 23, 100);
								int huojianNum = ColorSkinManager.getInstance().getCount(0);
								ImageDrawer.drawImage(frameBuffer, "tcar-youxinei-huojian0.png", 5, slideOffset + 257);
								ImageDrawer.drawNumber(frameBuffer, "x"+huojianNum, 21, slideOffset + 323,"car-youxinei-shuzi",16);
							}
							if (arrowRising) {
								arrowPosition--;
								if (arrowPosition < 0) {
									arrowRising = false;
								}
							} else {
								arrowPosition++;
								if (arrowPosition > 50) {
									arrowRising = true;
								}
							}
							ImageDrawer.drawImage(frameBuffer, "car_jiesuan_jixujiantou.png", 0, 110 + (int)arrowPosition + slideOffset);
							break;
						}
					}
					
					// The second guide set is chosen by currentTip, which was set when
					// tutorialEnabled was raised. It can stack over the stage-2 guide drawn above.
					if (GameData.tutorialEnabled) {
						switch (GameData.currentTip) {
						case 1:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if(buttonPressed){
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu1.png", buttonX, buttonY + slideOffset);
							}else{
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu0.png", buttonX, buttonY + slideOffset);
							}
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "欢迎来到BOSS战场", panelX + 156, panelY2 + 94, Color.YELLOW, 32, 1);
								TextDrawer.drawText(frameBuffer, "在这里，你需要先取得前三名", panelX + 156, panelY2 + 94 + 65, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "才能获得BOSS的挑战资格哦！", panelX + 156, panelY2 + 94 + 95, Color.WHITE, 23, 100);
							}
							break;
							
						case 2:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if(buttonPressed){
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu1.png", buttonX, buttonY + slideOffset);
							}else{
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu0.png", buttonX, buttonY + slideOffset);
							}
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "可恶的BOSS出现了！", panelX + 156, panelY2 + 94, Color.YELLOW, 32, 1);
								TextDrawer.drawText(frameBuffer, "请注意上方血条的变化，", panelX + 156, panelY2 + 94 + 60, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "尽可能瞄准射击哦！", panelX + 156, panelY2 + 94 + 90, Color.WHITE, 23, 100);
							}
							break;
						
						case 3:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "使用道具能摧毁更多的赛车，", panelX + 156, panelY2 + 94 + 50, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "快试试吧！", panelX + 156, panelY2 + 94 + 80, Color.WHITE, 23, 100);
								int shandianNum = ColorSkinManager.getInstance().getCount(1);
								ImageDrawer.drawImage(frameBuffer, "tcar-youxinei-shandian0.png", 122, slideOffset + 363); 
								ImageDrawer.drawNumber(frameBuffer, "x"+shandianNum, 136, slideOffset + 430,"car-youxinei-shuzi",16);
							}
							if (arrowRising) {
								arrowPosition--;
								if (arrowPosition < 0) {
									arrowRising = false;
								}
							} else {
								arrowPosition++;
								if (arrowPosition > 50) {
									arrowRising = true;
								}
							}
							ImageDrawer.drawImage(frameBuffer, "car_jiesuan_jixujiantou.png", 115, 190 + (int)arrowPosition + slideOffset);
							break;
							
						case 4:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if(buttonPressed){
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu1.png", buttonX, buttonY + slideOffset);
							}else{
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu0.png", buttonX, buttonY + slideOffset);
							}
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "欢迎来到赏金赛道！", panelX + 156, panelY2 + 94, Color.YELLOW, 32, 1);
								TextDrawer.drawText(frameBuffer, "在这里，系统将随机匹配", panelX + 156, panelY2 + 94 + 65, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "一名对手与您一决高下！", panelX + 156, panelY2 + 94 + 95, Color.WHITE, 23, 100);
							}
							
							ImageDrawer.drawImage(frameBuffer, "car-youxinei-kuangquanshu.png", 639, slideOffset + 5);
							ImageDrawer.drawImage(frameBuffer, "car-youxinei-kuangquanshu.png", 639, slideOffset + 52);
						    if (slideOffset == 0) {
								// The KO counters use the gl text overload and appear only while
								// the panel is fully in.
								TextDrawer.drawText(gl,"敌方KO",668, 19,20,Color.WHITE);
								TextDrawer.drawText(gl,""+(int)RaceScene.enemyKoCount,737, 17,26,Color.WHITE);
								
								TextDrawer.drawText(gl,"我方KO",668, 66,20,Color.WHITE);
								TextDrawer.drawText(gl,""+RaceScene.koCount,737,64,26,Color.WHITE);
							}
							break;
							
						case 5:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if(buttonPressed){
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu1.png", buttonX, buttonY + slideOffset);
							}else{
								ImageDrawer.drawImage(frameBuffer, "car-yindao-jixu0.png", buttonX, buttonY + slideOffset);
							}
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "您摧毁的赛车数量超越", panelX + 156, panelY2 + 94 + 60, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "对手越多，获得的赏金越高哦！", panelX + 156, panelY2 + 94 + 90, Color.WHITE, 23, 100);
							}
							
							ImageDrawer.drawImage(frameBuffer, "car-youxinei-kuangquanshu.png", 639, slideOffset + 5);
							ImageDrawer.drawImage(frameBuffer, "car-youxinei-kuangquanshu.png", 639, slideOffset + 52);
						    if (slideOffset == 0) {
								TextDrawer.drawText(gl,"敌方KO",668, 19,20,Color.WHITE);
								TextDrawer.drawText(gl,""+(int)RaceScene.enemyKoCount,737, 17,26,Color.WHITE);
								
								TextDrawer.drawText(gl,"我方KO",668, 66,20,Color.WHITE);
								TextDrawer.drawText(gl,""+RaceScene.koCount,737,64,26,Color.WHITE);
							}
							break;
							
						case 6:
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "怪兽发动了攻击！", panelX + 156, panelY2 + 94 + 60, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "快使用防护盾！", panelX + 156, panelY2 + 94 + 90, Color.WHITE, 23, 100);
								ImageDrawer.drawImage(frameBuffer, "tcar-youxinei-hudun0.png", 581, slideOffset + 360);
							}
							if (arrowRising) {
								arrowPosition--;
								if (arrowPosition < 0) {
									arrowRising = false;
								}
							} else {
								arrowPosition++;
								if (arrowPosition > 50) {
									arrowRising = true;
								}
							}
							ImageDrawer.drawImage(frameBuffer, "car_jiesuan_jixujiantou.png", 580, 200 + (int)arrowPosition + slideOffset);
							break;
							
						case 7:
							// The cooldown bar fills by 400 per frame up to 30000, and its width
							// is shieldGuideFill * 114 / 30000. After 10 frames that is 4000 * 114 /
							// 30000 = 15 px; at the cap it is 114. The product stays well inside
							// int range.
							shieldGuideFill = shieldGuideFill + 400;
							if (shieldGuideFill >= 30000) {
								shieldGuideFill = 30000;
							}
							ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
							ImageDrawer.drawImage(frameBuffer, "car-yindao-dikuang.png", panelX, panelY2 + slideOffset);
							if (slideOffset == 0) {
								TextDrawer.drawText(frameBuffer, "注意防护盾有时间冷却！", panelX + 156, panelY2 + 94 + 60, Color.WHITE, 23, 100);
								TextDrawer.drawText(frameBuffer, "选择护盾的时机很重要哦！", panelX + 156, panelY2 + 94 + 90, Color.WHITE, 23, 100);
								ImageDrawer.drawImage(frameBuffer, "car-youxinei-hudun1.png", 646, slideOffset + 360);
								ImageDrawer.drawProgress(frameBuffer, "tcar-youxinei-hudun0.png", 581, slideOffset + 360, 93, shieldGuideFill * 114/30000);
							}
							if (arrowRising) {
								arrowPosition--;
								if (arrowPosition < 0) {
									arrowRising = false;
								}
							} else {
								arrowPosition++;
								if (arrowPosition > 50) {
									arrowRising = true;
								}
							}
							ImageDrawer.drawImage(frameBuffer, "car_jiesuan_jixujiantou.png", 580, 200 + (int)arrowPosition + slideOffset);
							break;
						}
						
					}

					// With guideSlideDirection -1 the panel rises 20 per frame; from 0 it is gone after 20
					// frames. Stage 2 steps 10, 20 and 30 then become 1, 2 and 3, with 30 also
					// advancing the stage. Racing resumes (gameState 1) and the flag resets to 0.
					if (guideSlideDirection == -1) {
						if (slideOffset > -400) {
							slideOffset -= 20;
						}else if (slideOffset <= -400) {
							if (GameData.tutorialStage == 2) {
								if (GameData.tutorialStep == 10) {
									GameData.tutorialStep = 1;
								} else if (GameData.tutorialStep == 20) {
									GameData.tutorialStep = 2;
								} else if (GameData.tutorialStep == 30) {
									GameData.tutorialStep = 3;
									GameData.tutorialStage++;
								}
							}
							gameState = 1;
							guideSlideDirection = 0;
						}
					} else if (guideSlideDirection == 1) {
						if (slideOffset < 0) {
							slideOffset += 20;
						}
					} else if (guideSlideDirection == 0) {
						slideOffset = -400;
					}
					
					// The boss taunt shows only in phase 2, while racing, after 6 s of race time,
					// and for bossTalkFrames frames.
					if (phase == 2 && gameState == 1) {
						if (currentTime >= 6000) {
							if (bossTalkActive) {
								if (bossTalkFrames > 0) {
									bossTalkFrames--;
									ImageDrawer.drawImage(frameBuffer, "car-tiaoxin-kuang.png", 0, 31);
									TextDrawer.drawText(frameBuffer, "哇刮刮，奥特曼你就这点本事吗，攻击就像给", 249, 193);
									TextDrawer.drawText(frameBuffer, "我瘙痒一样，太菜了吧。", 249, 237);
								} else {
									bossTalkActive = false;
								}
							}
						}
					}
					
					if (exitDialogOpen) {
						// The layout constants are reassigned every frame. dialogOffsetY is added to
						// each Y coordinate so the whole dialog slides as one.
						dialogX = 127;   //对话框 坐标x的初始位置
						dialogY = 130;    //Y
						dialogHeight = 100;   //对话框高度
						confirmButtonX = 330;
						closeButtonX = 610;
						
						ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
						ImageDrawer.drawImageAlpha(frameBuffer, "car4_guanyu_bg1.png", dialogX, dialogY + dialogOffsetY, dialogWidth, 50, 255, false, null);
						ImageDrawer.drawImageAlpha(frameBuffer, "car4_guanyu_bg3.png", dialogX, dialogY + 42 + dialogHeight + dialogOffsetY, dialogWidth, 55, 255, false, null);
						ImageDrawer.drawImageAlpha(frameBuffer, "car4_guanyu_bg2.png", dialogX, dialogY + 45 + dialogOffsetY, dialogWidth, dialogHeight, 255, false, null);
						ImageDrawer.drawImage(frameBuffer, "car4_tishi_ziti.png", dialogX + 10, dialogY + 5 + dialogOffsetY);
						
						if (dialogOffsetY == 0) {
						 TextDrawer.drawText(gl,"您确定退出游戏吗", dialogX + 170,dialogY + 45 + 40, 25, Color.WHITE);
						}
						// When confirmHovered is set, the confirm button is drawn at 0.9 scale.
						// The label is drawn at the same place either way and only once the dialog
						// has settled.
						if (confirmHovered) {
							ImageDrawer.drawButton(frameBuffer, "car4_shangcheng_button_green2.png", confirmButtonX, dialogY + 42 + dialogHeight + dialogOffsetY, 0.9f);
							if (dialogOffsetY == 0) {
							 TextDrawer.drawText(gl,"确定",confirmButtonX + 40, dialogY + 42 + dialogHeight + 15 + dialogOffsetY, 25, Color.WHITE);
							}
						} else {
							ImageDrawer.drawButton(frameBuffer, "car4_shangcheng_button_green2.png", confirmButtonX, dialogY + 42 + dialogHeight + dialogOffsetY);
							if (dialogOffsetY == 0) {
								TextDrawer.drawText(gl,"确定",confirmButtonX + 40, dialogY + 42 + dialogHeight + 15 + dialogOffsetY, 25, Color.WHITE);
							}
						}
						if (closeButtonDown) {
							ImageDrawer.drawImageScaled(frameBuffer, "car4_confirm_close.png", closeButtonX, dialogY + 4 + dialogOffsetY, 0.9f);
						} else {
							ImageDrawer.drawImage(frameBuffer, "car4_confirm_close.png", closeButtonX, dialogY + 4 + dialogOffsetY);
						}
					}
					frameBuffer.display();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 失败
				Logger.log("Drawing thread terminated!", 2);
			}
			// Race updates follow the drawing and run only once loading has finished.
			if (assetsLoaded) {
				if (phaseTick >= 0 ) {
					// At exactly zero race time, expiry times are refreshed for the player and
					// every AI car before they are first updated.
					if (currentTime == 0) {
						player.refreshExpireTimes();
						for (int i = 0; i < aiCars.length; i++) {
							aiCars[i].refreshExpireTimes();
						}
					}
					updateRace();
				}
				//根据不同的状态进行不同的处理
				if (currentTime > 0 && gameState == 1 && phaseTick >= 0) {//正在比赛
					startRound();
				}
				if (resultFrames > 0 && (gameState == 2 || gameState == 3)) {//完成或失败
					endRound();
				}
				if (currentTime > 0 && gameState == 1) {
					// Requires more than one segment, so cullDistance - 1 is a real segment index.
					if (cullDistance > 1 && player.getPathSegment() == cullDistance - 1 && !aiEnabled) {
						nextActionTime = currentTime + delayMillis;
						aiEnabled = true;
					}
					// In phase 2, reaching segment 1 decides qualification: a rank above 3 fails.
					// Otherwise all AI cars are moved, removed from the world and passed to
					// removeCar, and the parent screen's effect, debris and marker lists are
					// cleared.
					if (phase == 2 && player.getPathSegment() == 1 && !roundFinished) {
						if (playerRank > 3) {
							gameState = 2;
						} else {
							for (int ii = 0; ii < aiCars.length; ii++) {
								if (aiCars[ii] != null) {
									aiCars[ii].translate(0, 10, 0);
									world.removeObject(aiCars[ii]);
									removeCar(aiCars[ii]);
								}
							}
							aiCars = null;
							// An empty array rather than null lets later loops over aiCars, such
							// as the expiry refresh, run without null checks.
							aiCars = new GameActor[0];
							parentScreen.effectNodes.clear();
							parentScreen.debrisNodes.clear();
							parentScreen.markerNodes.clear();
							roundFinished = true;
							bossIntroActive = true;
							
							// Same guide check as after 100 ms, using stateTwo in place of
							// stateOne.
							if (gameMode == modeFree) {
								if (MainActivity.adEnabled) {
									GameStats.getInstance();
									if (GameStats.shouldShowTip(GameData.stateTwo)) {
										GameData.tutorialEnabled = true;
										GameData.currentTip = GameData.stateTwo;
										guideSlideDirection = 1;
										gameState = 5;
									}
								}
							}
							
							effectManager.reset();
							ArrowData.addToScene(world);
						}
					}
					// In phase 0, reaching cullDistance ends the race: a rank above 3 gives state
					// 2, otherwise state 3.
					if (phase == 0 && player.getPathSegment() >= cullDistance) {
						if (playerRank > 3) {
							gameState = 2;
						} else {
							gameState = 3;
						}
					}
					if (!cameraHold) {
						GeometryUtils.followCamera(mainCamera, player, world);
					}
				} else if (resultFrames > 0 && (gameState == 2 || gameState == 3)) {
					// On a success in phase 0 or 1 the camera is pinned at cameraPosition. In
					// every result case it keeps looking at the player.
					if (gameState == 3 && (phase == 0 || phase == 1)) {
						mainCamera.setPosition(cameraPosition);
					}
					mainCamera.lookAt(player.getTransformedCenter());
				}
			}
			// Once per wall-clock second the off-route counter is sampled, but only after race
			// time has started, and the frame rate is recomputed.
			if (System.currentTimeMillis() - lastFpsTime >= 1000) {
				if (currentTime > 0) {
					playerDistance = player.getPathCursor().getCurrentPoint().distance(player.getTransformedCenter());
					if (playerDistance > 200) {
						offRouteCount++;
					} else {
						offRouteCount = baseScore;
					}
				}
				System.out.println(frameCounter);
				fpsCurrent = frameCounter;
				if (fpsCurrent < fpsMin && fpsCurrent > 10)
					fpsMin = fpsCurrent;
				if (fpsCurrent > fpsMax && fpsCurrent <= 60)
					fpsMax = fpsCurrent;
				speedScale = 1f;
				// Below 40 fps (and above 10), speedScale is 40 / fps, so 20 fps gives 2.0.
				// Otherwise it stays 1.
				if (fpsCurrent < 40 && fpsCurrent > 10)
					speedScale = 40f / fpsCurrent;
				frameCounter = 0;
				lastFpsTime = System.currentTimeMillis();
			}
			frameCounter++;
			if (gameState == 1 && phaseTick >= 0) {
				lastFrameTime = currentTime;
			}
		}
	}

    /*
     * Sets up a static jPCT world and turns Android key and touch input for a race scene into state
     * flags, steering and panel hit tests. initWorld must run first, because the key handlers move the
     * static mainCamera and read world-related state. onKeyEvent handles back navigation and, only
     * while MainActivity.isLoading is true, manual camera controls. onTouchDragX steers the player's
     * heading by screen half. onTouchEvent sets static flags for dialog and panel buttons, then passes
     * the touch to exactly one panel, chosen by gameMode, phase and gameState.
     */

    public static boolean isMenuMode;
    public static boolean needsRefresh;

    @Override
    public final void initWorld(GL10 gl) {
        // Resources are fetched on every call, but the world is built only while masterActivity is
        // null, so later calls keep the existing static world.
        this.resources = appContext.getResources();
        if (MainActivity.masterActivity == null) {
            world = new World();
            world.setAmbientLight(0xa, 0xa, 0xa);
            // Objects beyond a distance of 18000 are clipped.
            world.setClippingPlanes(-1.0f, 18000.0f);
            if (MainActivity.masterActivity == null) {
                // Once this assignment gives masterActivity a value, later initWorld calls skip
                // building the world.
                MainActivity.masterActivity = MainActivity.instance;
            }
        }
    }

    /**
     * Key codes follow Android KeyEvent: 4 is BACK, 7–13 are digits 0–6, and 19–22 are the D-pad
     * keys.
     */
    public final void onKeyEvent(int keyCode) {
        if (MainActivity.isLoading || keyCode == 4) {
            switch(keyCode) {
                case 4:
                    // Back does nothing in gameState 5 or while an event, daily or menu panel is
                    // open; in Dajiang mode it finishes only from gameState 1.
                    if (gameState != 5) {
                        if (isEventMode || dailyPanelVisible) {
                            break;
                        }
                        if (isMenuMode) {
                            break;
                        }
                        if (gameMode != modeDajiang) {
                            triggerFinish();
                        } else if (gameState == 1) {
                            triggerFinish();
                        }
                    }
                    break;
                case 7:
                    cameraHold = true;
                    // Points the camera at the boss's hit effect instead of at the player.
                    mainCamera.lookAt(CarModels.getInstance().bossNode.getHitEffect().getTransformedCenter());
                    break;
                case 8:
                    cameraHold = false;
                    kartState++;
                    break;
                case 9:
                    kartState--;
                    needsRefresh = true;
                    break;
                case 10:
                    moveStep += 1.0f;
                    break;
                case 11:
                    moveStep -= 1.0f;
                    needsRefresh = true;
                    break;
                case 12:
                    cameraHold = true;
                    // Each direction key moves the camera by moveStep, then re-aims it at the
                    // player so the player stays in view.
                    mainCamera.moveCamera(1, moveStep);
                    mainCamera.lookAt(player.getTransformedCenter());
                    break;
                case 13:
                    cameraHold = true;
                    mainCamera.moveCamera(2, moveStep);
                    mainCamera.lookAt(player.getTransformedCenter());
                    break;
                case 19:
                    cameraHold = true;
                    mainCamera.moveCamera(4, moveStep);
                    mainCamera.lookAt(player.getTransformedCenter());
                    break;
                case 20:
                    cameraHold = true;
                    mainCamera.moveCamera(3, moveStep);
                    mainCamera.lookAt(player.getTransformedCenter());
                    break;
                case 21:
                    cameraHold = true;
                    mainCamera.moveCamera(6, moveStep);
                    mainCamera.lookAt(player.getTransformedCenter());
                    break;
                case 22:
                    cameraHold = true;
                    mainCamera.moveCamera(5, moveStep);
                    mainCamera.lookAt(player.getTransformedCenter());
                    break;
                default:
                    break;
            }
        } else {
            // Outside the loading state, only the back key is handled, with the same rules as
            // above.
            switch(keyCode) {
                case 4:
                    if (gameState != 5) {
                        if (isEventMode || dailyPanelVisible) {
                            break;
                        }
                        if (isMenuMode) {
                            break;
                        }
                        if (gameMode != modeDajiang) {
                            triggerFinish();
                        } else if (gameState == 1) {
                            triggerFinish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void onTouchDragX(float x, float y) {
        boolean canInput = !exitDialogOpen && !inputLocked;
        // Steering applies only when no exit dialog is open, input is unlocked, isOutsideControls accepts
        // the point and controlMode is 0.
        if (canInput && isOutsideControls(x, y)
                && GameData.controlMode == 0) {
            // The finger's slide from where it pressed: past slideLimit, updateRace drifts that way.
            if (x < dragStartX) leftSlide = dragStartX - x; else rightSlide = x - dragStartX;
            // With maxInputFps at 40, 60/40 is 1 in integer division, so the remainder is always
            // 0 and this return never fires. At 20, only every third frame passes. Values of 0 or
            // above 60 make the divisor 0 and throw.
            if (fpsCurrent > maxInputFps
                    && (frameCounter % (60 / maxInputFps)) != 0) {
                return;
            }
            // The screen is split at x = 400. A drag exactly at 400 does nothing. Each accepted
            // event turns the heading by toRadians(0.5).
            if (x < 400.0f) {
                if ((!dragLocked && lastSteerSide != dirLeft) || dragLocked) {
                    player.heading -= GeometryUtils.toRadians(0.5f);
                    lastSteerSide = dirLeft;
                }
            } else if (x > 400.0f) {
                if ((!dragLocked && lastSteerSide != dirRight) || dragLocked) {
                    player.heading += GeometryUtils.toRadians(0.5f);
                    lastSteerSide = dirRight;
                }
            }
        }
    }

    public final void onTouchEvent(float x, float y) {
        boolean canInput = !exitDialogOpen && !inputLocked;
        // Uses the same gate as onTouchDragX, written as a single condition, so a throttled tap
        // sets neither side flag.
        if (canInput && isOutsideControls(x, y)
                && GameData.controlMode == 0
                && (fpsCurrent <= maxInputFps
                    || (frameCounter % (60 / maxInputFps)) == 0)) {
            dragStartX = (int) x;
            if (x < 400.0f) {
                leftTapped = true;
            } else if (x > 400.0f) {
                rightTapped = true;
            }
        }
        if (exitDialogOpen) {
            // The close button is a 32×32 box whose top edge is 4 px below dialogY. The flag is
            // cleared whenever a touch misses it.
            if (x >= closeButtonX && x <= closeButtonX + 32
                    && y >= dialogY + 4
                    && y <= dialogY + 4 + 32) {
                closeButtonDown = true;
            } else {
                closeButtonDown = false;
            }
            // The confirm box is 126 px wide and 55 px tall, with its top at dialogY + 42 +
            // dialogHeight. For example, dialogY 100 and dialogHeight 200 give y from 342 to 397.
            if (x >= confirmButtonX && x <= confirmButtonX + 126
                    && y >= dialogY + 45 - 3 + dialogHeight
                    && y <= dialogY + 45 - 3 + dialogHeight + 55) {
                confirmHovered = true;
            } else {
                confirmHovered = false;
            }
            // While the dialog is open, the touch goes to it alone.
            return;
        }
        if (dailyPanelVisible) {
            if (isSubDialog) {
                // The sub-dialog's OK button sits at fixed screen coordinates, unlike the
                // panel-relative boxes.
                if (x > 328.0f && x < 488.0f && y > 340.0f && y < 394.0f) {
                    dailyOkPressed = true;
                } else {
                    dailyOkPressed = false;
                }
            } else {
                // closeHit and buyHovered are only ever set to true here; nothing in this method
                // clears them on a miss.
                if (x > panelX2 + 525 && x < panelX2 + 555
                        && y > panelY + 24 && y < panelY + 54) {
                    closeHit = true;
                } else if (x > panelX2 + 202 && x < panelX2 + 358
                        && y > panelY + 325 && y < panelY + 376) {
                    buyHovered = true;
                }
            }
        }
        if (isEventMode) {
            // The event panel shares the close box, but its buy box sits 10 px higher than the
            // daily panel's.
            if (x > panelX2 + 525 && x < panelX2 + 555
                    && y > panelY + 24 && y < panelY + 54) {
                closeHit = true;
            } else if (x > panelX2 + 202 && x < panelX2 + 358
                    && y > panelY + 315 && y < panelY + 366) {
                buyHovered = true;
            }
        }
        // Only the first matching branch gets the touch, so the boss and Dajiang modes always take
        // priority over phase and gameState.
        if (gameMode == modeBoss) {
            if (phase == 3) {
                RaceScene.onTouchDown(x, y);
            } else if (phase == 2) {
                AppConfig.itemPanel.onPress(x, y);
            }
        } else if (gameMode == modeDajiang) {
            ShopPanel.handleTouch(x, y);
        } else if (phase == 1) {
            RaceScreen.onTouchDown(x, y);
        } else if (phase == 3) {
            RaceScene.onTouchDown(x, y);
        } else if (phase == 2) {
            AppConfig.itemPanel.onPress(x, y);
        } else if (gameState == 3 || gameState == 2) {
            if (y >= 404.0f && y <= 454.0f) {
                if (x >= 153.0f && x <= 273.0f) {
                    buttonLeftHit = true;
                } else if (x >= 523.0f && x <= 643.0f) {
                    if (playerRank < 4) {
                        // Joins the two progress digits into one number. Tens 4 and units 8 give
                        // 48, which sets buttonNextHit; 4 and 9 give 49, which sets nothing.
                        if (BaseScreen.chapterIndex * 0xa + BaseScreen.levelIndex < 49) {
                            buttonNextHit = true;
                        }
                    } else {
                        buttonMoreHit = true;
                    }
                }
            }
        } else if (gameState == 5) {
            // This button is hit-tested only on stage 2, step 0. In other cases buttonPressed
            // keeps its last value.
            if (GameData.tutorialStage == 2 && GameData.tutorialStep == 0) {
                if (x >= buttonX && x <= buttonX + 110
                        && y >= buttonY && y <= buttonY + 50) {
                    buttonPressed = true;
                } else {
                    buttonPressed = false;
                }
            }
        } else {
            // Touches that match no mode, phase or state above go to ListPanel.
            AppConfig.raceScreen.onPress(x, y);
        }
    }
}
