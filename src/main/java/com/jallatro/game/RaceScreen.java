/*
 * Runs the in-race HUD, its touch input and the race's end states on top of RaceScene2, using only
 * static fields shared with that base class. endRound puts the per-race fields back to their start
 * values and reloads the stage parameters from StageData. onTouchDown marks which button is held,
 * and onTouchUp acts on the release using the same hit boxes. onDrawFrame runs once per frame: it
 * draws the HUD, recomputes the time rating, grants a time bonus through addTimeBonus when the
 * player's path segment changes, and moves gameState between 1 (racing), 5 (revive offer), 2 (time
 * out) and 3 (finished). Any change to a hit box has to be made in both touch handlers and in the
 * matching draw position.
 */
package com.jallatro.game;

import com.core.AccountManager;
import com.core.GameStats;
import com.core.data.ColorSkinManager;
import com.core.playerdata.pricing.PriceList;
import com.threed.jpct.Interact2D;
import com.threed.jpct.util.MemoryHelper;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.flow.Analytics;
import com.jallatro.flow.PayManager;
import com.jallatro.log.DebugLog;
import com.jallatro.prefs.PrefStore;
import com.jallatro.tools.AppConstants;
import com.jallatro.tools.GameData;
import com.jallatro.tools.GeometryUtils;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every member is static, so one race's values stay in place until endRound or the handlers below
 * overwrite them.
 */
public final class RaceScreen extends RaceScene2 {
    // cullDistance, bonusTime and timeLimit (seconds) are what loadAssets copies into RaceScene2's
    // own cullDistance, bonusTimeLimit and timeLimit (ms) for phase 1.
    public static int cullDistance;
    public static int savedSpeed;
    public static int bonusTime;
    public static int timeLimit;
    public static int savedTurns;
    public static int savedCarLevel;
    /**
     * The time bonus per checkpoint, in seconds; onDrawFrame multiplies it by msPerSecond before
     * passing it to addTimeBonus.
     */
    public static int savedRepairs;
    public static int savedRounds;

    /** The time rating the HUD gives (1..3, 4 when time ran out); the settlement's buttons read it. */
    static int resultRank;
    static boolean reviveAvailable = true;      // one revive offer per race
    /**
     * True only while the revive dialog is up; both touch handlers test it together with gameState
     * 5, and onDrawFrame draws the dialog only when both hold.
     */
    static boolean reviveOfferShown = false;
    /**
     * Armed flags for the two low-time warnings: A covers 11000 to 29999 time left and B covers
     * below 10000. Each is cleared when its sweep ends, and only endRound re-arms A.
     */
    public static boolean warningPhaseA = true;
    public static boolean warningPhaseB = true;
    /**
     * Sweep positions: each frame flashOffset gains 16 and flashX loses 8 until one of them meets
     * flashEndX.
     */
    public static int flashOffset = -144;
    public static int flashX = 480;
    public static int pauseButtonY = 285;
    public static int speedoY = 340;
    /**
     * From -144 and 480 with this end of 272, both reach 272 after 26 frames (-144 + 26*16 and 480
     * - 26*8), so the sweep lasts 26 frames before resetting.
     */
    public static int flashEndX = 272;
    /**
     * Set after a sweep ends. flashTick then climbs from 0 to 40 and falls back to 0, so a flash
     * lasts 80 frames.
     */
    public static boolean flashPlayingA = false;
    public static boolean flashPlayingB = false;
    /**
     * Bonus popup state: addTimeBonus sets it, and onDrawFrame shows the popup for 60 running
     * frames, moving it up 1 px every 2 frames from y 428 to 399.
     */
    private static boolean timeBonusShown = false;
    private static long lastBonusMillis = 0L;
    private static int bonusAnimFrame = 0;
    public static int flashTick = 0;
    public static int flashDirection = 1;

    /**
     * Time left on the previous frame. Warning B uses it to spot the frame where time left drops
     * from 10000 or more to below 10000.
     */
    private static long lastRemainingTime = 0L;
    private static long extraTime = 0L;             // the last time bonus, in ms
    /**
     * Set by any press of the revive buy button, including when only a payment was started. After
     * that, the rating is held at 1 star while time is left.
     */
    private static boolean purchasedRevive = false;

    /**
     * Set each frame to the lower bound in seconds of the current rating tier (20, 10 or 0) and
     * drawn beside the stars.
     */
    public static int stageSeconds = 20;

    public static int crashSeconds = -1;

    /**
     * Held flags set by onTouchDown. For the icons that have pressed art, they choose the "1"
     * image over the "0" one. onTouchUp clears them only in gameState 1.
     */
    private static boolean zhongliPressed = false;
    private static boolean shengyinPressed = false;
    private static boolean huojianPressed = false;
    private static boolean shandianPressed = false;
    private static boolean chongciPressed = false;

    public static int pendingFade = 0;
    /**
     * Vertical offset added to the revive dialog. At -480 it sits a full screen height above its
     * resting place. dialogSlideState 0 slides it in toward 0, and -1 slides it back out.
     */
    public static int dialogSlideY = -480;
    public static int dialogSlideState = 0;

    public static int dialogX2 = 113;             // revive dialog position
    public static int dialogY2 = 62;
    /**
     * Set while a touch is down on the revive close or buy button and cleared on release. They
     * select the shrunken close icon and the pressed buy image.
     */
    public static boolean closeHover = false;
    public static boolean buyHover = false;
    public static long lastStartMillis = 0L;       // 1s grace after a bonus

    // The notice dialog and the shop button over the result screen; nothing opens them.
    static boolean noticeShown = false;
    static boolean shopButtonShown = false;
    static boolean okPressed = false;
    static boolean cancelPressed = false;
    static int okButtonX;
    static int cancelButtonX;
    static int dialogTop;
    static int dialogOffset;

    /**
     * Besides the flags, this reloads every stage parameter from StageData. It leaves
     * reviveOfferShown, dialogSlideY and resultRank untouched, so those keep their last race's
     * values until something else writes them.
     */
    public static void endRound() {
        warningPhaseA = true;
        flashPlayingA = false;
        warningPhaseB = true;
        flashPlayingB = false;
        flashOffset = -144;
        flashX = 480;
        flashTick = 0;
        flashDirection = 1;
        reviveAvailable = true;
        purchasedRevive = false;
        timeBonusShown = false;
        lastStartMillis = 0L;
        // The race is finished (gameState 3) once player.getPathSegment() reaches this count, and
        // the HUD draws it as the total after the segment number.
        cullDistance = StageData.getDistance();
        savedSpeed = StageData.getSpeed();
        bonusTime = StageData.getBoost();
        timeLimit = StageData.getFuel();
        savedTurns = StageData.getTurns();
        savedCarLevel = StageData.getCarLevel();
        savedRepairs = StageData.getRepairs();
        savedRounds = StageData.getRounds();
        crashSeconds = -1;
        stageSeconds = 20;
        // Compared with player.getPathSegment() each running frame, so a player who starts on a
        // segment other than 0 gets a bonus on the first running frame.
        lastPathSegment = 0;
    }

    /**
     * Acts on a release. While the revive dialog is up it handles only that dialog. Otherwise it
     * handles HUD buttons in state 1 and result-screen buttons in states 2 and 3. Each box here
     * should match the one onTouchDown uses to set the pressed image.
     */
    public static void onTouchUp(float touchX, float touchY) {
        // Cleared on every release, whatever was touched.
        leftTapped = false;
        rightTapped = false;

        // Revive offer dialog
        if (reviveOfferShown && RaceScene2.gameState == 5) {
            // The close box is 32 by 32 at the dialog's resting place. It ignores dialogSlideY, so
            // it matches the drawn button only once the slide has reached 0.
            if (touchX >= dialogX2 + 565 && touchX <= dialogX2 + 565 + 32
                    && touchY >= dialogY2 + 17 && touchY <= dialogY2 + 17 + 32) {
                // onDrawFrame then moves dialogSlideY back toward -480 by slideStep per frame and
                // returns the state to 0.
                dialogSlideState = -1;
                reviveOfferShown = false;
                RaceScene2.gameState = 2;
                // Rank 4 marks a time out. The deadline has already passed, so onDrawFrame's
                // rating leaves this value in place and the result screen takes its replay branch.
                resultRank = 4;
            }

            // Hover is cleared on any release, whether or not close was hit.
            closeHover = false;

            if (touchX >= dialogX2 + 204 && touchX <= dialogX2 + 204 + 160
                    && touchY >= dialogY2 + 317 && touchY <= dialogY2 + 317 + 55) {
                // With 200 coins the race resumes at once in state 1. Otherwise a payment for 200
                // is started, and gameState is left at 5 with the offer still open.
                if (BaseScreen.hasEnoughCoins(200)) {
                    GameStats.getInstance();
                    GameStats.addGold(-200);
                    RaceScene2.gameState = 1;
                    // msPerSecond is ticks per second, as the clock formatting below treats it, so
                    // this is one minute.
                    extraTime = 60L * msPerSecond;
                    // The new deadline is counted from the current currentTime, not from the expired
                    // deadline. The revive therefore grants a full fresh extraTime.
                    RaceScene2.timeLimit = RaceScene2.currentTime + extraTime;
                    // The same 5000 offset that addTimeBonus applies for a positive bonus.
                    RaceScene2.lapTime = RaceScene2.currentTime + 5000L;
                    reviveOfferShown = false;
                } else {
                    if (PayManager.instance == null) {
                        PayManager.instance = new PayManager();
                    }
                    PayManager.instance.payByAmount(200);
                }
                // Set in both branches, so a payment that is only started still pins the rating to
                // 1 star for the rest of the race.
                purchasedRevive = true;
            }
            buyHover = false;
        } else {
            // gameState 1: HUD buttons
            if (RaceScene2.gameState == 1) {
                // Releasing in state 1 returns every HUD icon to its unpressed image on the next
                // frame.
                if (zhongliPressed) zhongliPressed = false;
                if (shengyinPressed) shengyinPressed = false;
                if (huojianPressed) huojianPressed = false;
                if (shandianPressed) shandianPressed = false;
                if (chongciPressed) chongciPressed = false;

                // The hit box matches the icon drawn at 183,0. The choice is stored under
                // "Is_ZhongliPre". controlMode 0, with gravity off, draws the on-screen
                // arrows.
                if (touchX > 183.0F && touchX < 299.0F && touchY > 0.0F && touchY < 56.0F) {
                    BaseScreen.zhongliPre = !BaseScreen.zhongliPre;
                    PrefStore.putBoolean("Is_ZhongliPre", BaseScreen.zhongliPre);
                    if (BaseScreen.zhongliPre) {
                        GameData.controlMode = 1;
                    } else {
                        GameData.controlMode = 0;
                    }
                } else if (touchX > 490.0F && touchX < 606.0F && touchY > 0.0F && touchY < 56.0F) {
                    // Mute toggle
                    toggleMusic();
                } else if (touchX > 5.0F && touchX < 97.0F && touchY > 242.0F && touchY < 356.0F && currentTime > 0L) {
                    // Use rocket item (huojian)
                    int bought = 0;
                    // deadline is a shared cooldown. A rocket use sets it 1000 ahead, which also
                    // blocks lightning until then. Lightning itself does not set it.
                    if (deadline < currentTime) {
                        DebugLog.warn("price",
                            AccountManager.getInstance().getAccount().getDiamonds()
                            + "--" + PriceList.getInstance().getItem(0).getPrice());
                        // One stock is spent from bombCount. The count drawn beside this icon
                        // comes from ColorSkinManager.getCount(0), not from bombCount.
                        if (bombCount > 0) {
                            bombCount--;
                            // Dajiang mode records the use through its own GameStats call with the
                            // same item index.
                            if (RaceScene2.gameMode == modeDajiang) {
                                GameStats.getInstance();
                                GameStats.useDajiangItem(0);
                            } else {
                                GameStats.getInstance();
                                GameStats.useItem(0);
                            }
                            bought = 1;
                        } else {
                            // With no stock, the item index is handed to enterStage instead,
                            // bought stays 0, and no rocket is fired.
                            enterStage(0);
                            bought = 0;
                        }
                    }
                    if (bought != 0) {
                        deadline = currentTime + 1000L;
                        // The rocket starts from the player's place on the path.
                        player.getMountedHelper().getPathCursor().setPosition(player.getPathCursor().getNodeIndex(), player.getPathCursor().getIndex());
                        player.applyEffect(8, player.getDurationB());
                    }
                } else if (touchX > 122.0F && touchX < 214.0F && touchY > 363.0F && touchY < 477.0F) {
                    // Use lightning item (shandian)
                    int bought = 0;
                    if (deadline < currentTime) {
                        DebugLog.warn("price",
                            AccountManager.getInstance().getAccount().getDiamonds()
                            + "--" + PriceList.getInstance().getItem(1).getPrice());
                        // Same pattern as the rocket with item index 1, but the only gate is the
                        // shared cooldown.
                        if (itemSkillNum > 0) {
                            itemSkillNum--;
                            if (RaceScene2.gameMode == modeDajiang) {
                                GameStats.getInstance();
                                GameStats.useDajiangItem(1);
                            } else {
                                GameStats.getInstance();
                                GameStats.useItem(1);
                            }
                            bought = 1;
                        } else {
                            enterStage(1);
                            bought = 0;
                        }
                    }
                    if (bought != 0) {
                        castLightning();
                    }
                } else if (touchX > 581.0F && touchX < 673.0F && touchY > 360.0F && touchY < 474.0F) {
                    // Use boost item (chongci)
                    if (currentTime > 0L && !player.getBoostFlame().getVisibility()) {
                        if (itemBoostNum > 0) {
                            itemBoostNum--;
                            if (RaceScene2.gameMode == modeDajiang) {
                                GameStats.getInstance();
                                GameStats.useDajiangItem(2);
                            } else {
                                GameStats.getInstance();
                                GameStats.useItem(2);
                            }
                            // Makes onDrawFrame show the speed scaled by 1.5; nothing in this
                            // class clears it.
                            itemBoostUsed = true;
                            player.applyEffect(player.getBoostEffectId(), player.getBoostDuration());
                        } else {
                            enterStage(2);
                        }
                    }
                }
            }

            // gameState 3 or 2
            if (RaceScene2.gameState == 3 || RaceScene2.gameState == 2) {
                // While the banner is still counting down, a release only shortens it by 30 and
                // presses nothing. onDrawFrame lowers it by 1 per frame. For example, 100 becomes
                // 70, 40, 10 and then -20 after four taps, and buttons respond from the next
                // release.
                if (bannerY > 0) {
                    bannerY -= 30;
                } else if (noticeShown) {
                    // OK is 120 by 50, placed 120 px right of okButtonX and 20 px below the dialog
                    // top plus offset.
                    if (touchX >= okButtonX + 120 && touchX <= okButtonX + 120 + 120
                            && touchY >= dialogTop + dialogOffset + 20 && touchY <= dialogTop + dialogOffset + 20 + 50) {
                        noticeShown = false;
                        okPressed = false;
                    } else {
                        okPressed = false;
                    }
                } else if (shopOpen) {
                    // Nothing opens or draws this shop (shopButtonShown is never set).
                } else if (helpDialogOpen) {
                    if (touchX >= okButtonX && touchX <= okButtonX + 120
                            && touchY >= dialogTop + dialogOffset + 5 && touchY <= dialogTop + dialogOffset + 5 + 50) {
                        helpDialogOpen = false;
                        okPressed = false;
                    } else {
                        okPressed = false;
                    }
                } else {
                    // Result screen buttons
                    if (touchX >= resultButtonX && touchX <= resultButtonX + 140
                            && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                        // Exit to menu
                        skyWorld.setAmbientLight(0, 0, 0);
                        // The race world is emptied and memory compacted before returnToMenu is
                        // called.
                        world.removeAll();
                        MemoryHelper.compact();
                        AppConfig.loadStep = 0;
                        buttonLeftHit = false;
                        returnToMenu();
                        Analytics.getInstance(MainActivity.sharedContext);
                        Analytics.trackEvent(MainActivity.instance, AppConstants.EVENT_EXIT);
                    } else {
                        buttonLeftHit = false;
                    }

                    // The right button (offset 444) does one of three things. With replayFlag it
                    // replays. Otherwise, with a rank below 4, it goes to the next level unless
                    // chapterIndex*10 + levelIndex is 49, for example chapter 4 and level 9. On a
                    // time out it replays, and the middle button (offset 222) opens the shop tab
                    // only if shopButtonShown.
                    if (replayFlag) {
                        // Replay
                        if (touchX >= resultButtonX + 444 && touchX <= resultButtonX + 444 + 140
                                && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                            // assetsLoaded is cleared before every loadLevel or nextStage call on
                            // this screen.
                            assetsLoaded = false;
                            loadLevel();
                            Analytics.getInstance(MainActivity.sharedContext);
                            Analytics.trackEvent(MainActivity.instance, AppConstants.EVENT_REPLAY);
                            DebugLog.warn("-------", "重玩");
                            replayFlag = false;
                            buttonMoreHit = false;
                        } else {
                            buttonMoreHit = false;
                        }
                    } else if (resultRank < 4) {
                        if (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex != 49) {
                            // Next level
                            if (touchX >= resultButtonX + 444 && touchX <= resultButtonX + 444 + 140
                                    && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                                assetsLoaded = false;
                                DebugLog.warn("-------", "下一关");
                                Analytics.getInstance(MainActivity.sharedContext);
                                Analytics.trackEvent(MainActivity.instance, AppConstants.EVENT_NEXT_LEVEL);
                                nextStage();
                                buttonNextHit = false;
                            } else {
                                buttonNextHit = false;
                            }
                        }
                    } else {
                        if (shopButtonShown) {
                            // Middle button
                            if (touchX >= resultButtonX + 222 && touchX <= resultButtonX + 222 + 140
                                    && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                                shopTab = 2;
                                dialogOffset = 100;
                                shopOpen = true;
                            }
                            buttonMiddleHit = false;
                        }
                        if (touchX >= resultButtonX + 444 && touchX <= resultButtonX + 444 + 140
                                && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                            assetsLoaded = false;
                            loadLevel();
                            DebugLog.warn("-------", "重玩");
                            Analytics.getInstance(MainActivity.sharedContext);
                            Analytics.trackEvent(MainActivity.instance, AppConstants.EVENT_REPLAY);
                        }
                        buttonMoreHit = false;
                    }
                }
            }
        }
    }

    /**
     * Adds bonusMillis to the race deadline, but only in phase 1. Calls within 1000 ms of the last
     * accepted one, measured on the wall clock rather than the race clock, are dropped completely,
     * with no sound and no popup.
     */
    public static void addTimeBonus(long bonusMillis) {
        if (RaceScene2.phase != 1) return;

        long now = System.currentTimeMillis();
        // endRound sets lastStartMillis to 0, so the first bonus of a race always passes. A second
        // checkpoint reached 700 ms later gives nothing.
        if (now - lastStartMillis < 1000L) return;

        if (bonusMillis > 0L) {
            extraTime = bonusMillis;
            RaceScene2.lapTime = RaceScene2.currentTime + 5000L; // Timer 5s
            MusicPlayer.playSoundWithDelay(SoundManager.SOUND_GET_ITEM, Long.valueOf(0L));
        } else {
            MusicPlayer.playSoundWithDelay(SoundManager.SOUND_TIME_OUT, Long.valueOf(0L));
        }

        // Zero or negative amounts are still added to the deadline, so a negative bonus shortens
        // the time left. Only a positive bonus pushes lapTime 5000 ahead.
        RaceScene2.timeLimit = RaceScene2.timeLimit + bonusMillis;
        // The popup is started for any amount. onDrawFrame draws its digits only for 1000 or more,
        // so a small or negative bonus runs the 60-frame counter with nothing shown.
        timeBonusShown = true;
        bonusAnimFrame = 0;
        lastBonusMillis = bonusMillis;
        lastStartMillis = System.currentTimeMillis();
    }

    /**
     * Draw order matters: the HUD comes first, then the rating and bars, the bonus popup, the
     * warnings and checkpoint bonuses, the state changes, the revive dialog and result screens
     * over everything, the off-route reset, AI placement and the steering arrows. The rating is
     * worked out before the state change of the same frame.
     */
    public static void onDrawFrame(GL10 gl) {
        // Slides a closed revive dialog out by slideStep per frame; once past -480 it snaps to
        // -480 and returns to the idle state.
        if (dialogSlideState == -1) {
            if (dialogSlideY > -480) {
                dialogSlideY -= slideStep;
            } else {
                reviveAvailable = false;
                dialogSlideY = -480;
                dialogSlideState = 0;
            }
        }
        ImageDrawer.drawIcon(frameBuffer, "car-youxinei-xijikuang.png", 0, 0);
        ImageDrawer.drawIcon(frameBuffer, "car-youxinei-aoteman0.png", 11, 0);

        if (GameData.controlMode == 0) {
            if (zhongliPressed) {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-zhongli1.png", 183, 0);
            } else {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-zhongli0.png", 183, 0);
            }
        } else {
            if (zhongliPressed) {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-chuping1.png", 183, 0);
            } else {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-chuping0.png", 183, 0);
            }
        }

        if (GameData.soundEnabled) {
            if (shengyinPressed) {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-shengyinkai1.png", 490, 0);
            } else {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-shengyinkai0.png", 490, 0);
            }
        } else {
            if (shengyinPressed) {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-shengyinguan1.png", 490, 0);
            } else {
                ImageDrawer.drawIcon(frameBuffer, "car-youxinei-shengyinguan0.png", 490, 0);
            }
        }

        // 火箭 (huojian)
        if (huojianPressed) {
            ImageDrawer.drawIcon(frameBuffer, "car-youxinei-huojian1.png", 5, 242);
        } else {
            ImageDrawer.drawIcon(frameBuffer, "car-youxinei-huojian0.png", 5, 242);
        }

        // 闪电 (shandian)
        if (shandianPressed) {
            ImageDrawer.drawIcon(frameBuffer, "car-youxinei-shandian1.png", 122, 363);
        } else {
            ImageDrawer.drawIcon(frameBuffer, "car-youxinei-shandian0.png", 122, 363);
        }

        ImageDrawer.drawIcon(frameBuffer, "car-youxinei-chongci0.png", 581, 360);

        if (GameData.controlMode == 0 && RaceScene2.gameState != 2 && RaceScene2.gameState != 3) {
            ImageDrawer.drawIcon(frameBuffer, "car-zhujiemian-zuojiantou.png", 22, 399);
            ImageDrawer.drawIcon(frameBuffer, "car-zhujiemian-youjiantou.png", 731, 399);
        }

        // While itemBoostUsed, the shown speed is scaled by 1.5.
        int rawSpeed = itemBoostUsed ? (int)(BaseScreen.speedValue * 1.5F) : (int)(BaseScreen.speedValue * 1.0F);
        // Algebraically this is rawSpeed scaled by the player's speed over their normal speed,
        // written through the speed maximum.
        float ratio = player.getSpeed() / player.getSpeedMax();
        int calculatedSpeed = (int)(rawSpeed * ratio * (player.getSpeedMax() / player.getNormalSpeed()));
        // A negative result is drawn as 0.
        if (calculatedSpeed < 0) {
            calculatedSpeed = 0;
        }

        ImageDrawer.drawImage(frameBuffer, "car-youxinei-sudukuang.png", 87, 31);
        ImageDrawer.drawImage(frameBuffer, "car-youxinei-sudutiao0.png", 66, 64);
        ImageDrawer.drawImage(frameBuffer, "car-youxinei-sudutiao2.png", 67, 64);
        float fillRatio = player.getSpeed() / (player.getNormalSpeed() * GameData.speedBarScale);
        // The fill is 190 px wide when speed equals normalSpeed times speedBarScale, and nothing
        // caps it above that.
        ImageDrawer.drawImageSized(frameBuffer, "car-youxinei-sudutiao1.png", 74, 64, (int)(fillRatio * 190.0F), 14);

        // The digit string starts further left as it grows: x 107 for one digit, 98 for two, 88
        // for three or more.
        if (calculatedSpeed <= 9) {
            ImageDrawer.drawNumber(frameBuffer, calculatedSpeed + "", 107, 27, "car-youxinei-sudushuzi", 19);
        } else if (calculatedSpeed <= 99) {
            ImageDrawer.drawNumber(frameBuffer, calculatedSpeed + "", 98, 27, "car-youxinei-sudushuzi", 19);
        } else {
            ImageDrawer.drawNumber(frameBuffer, calculatedSpeed + "", 88, 27, "car-youxinei-sudushuzi", 19);
        }

        ImageDrawer.drawImage(frameBuffer, "car-youxinei-km.png", 160, 39);
        // Time left until the deadline, in the same units as currentTime; every rating, bar and
        // warning below reads it.
        Long deadlineDelta = RaceScene2.timeLimit - currentTime;
        String timeStr;
        if (deadlineDelta > 0L) {
            // If msPerSecond were 1000, 75430 left gives minutes 1, seconds 15 and centisecs 7543,
            // drawn as "75.43s". 8250 left gives "08.25s", zero-padded because it is under ten
            // seconds.
            int minutes = (int)(deadlineDelta / msPerSecond / 60.0);
            int seconds = (int)((double)deadlineDelta / msPerSecond) % 60;
            int centisecs = (int)((double)deadlineDelta / (msPerSecond / 100L));
            if (seconds < 10 && minutes <= 0) {
                timeStr = "0" + seconds + "." + String.format("%02d", centisecs % 100) + "s";
            } else {
                timeStr = minutes * 60 + seconds + "." + String.format("%02d", centisecs % 100) + "s";
            }
        } else {
            timeStr = "00.00s";
        }
        ImageDrawer.drawNumber(frameBuffer, timeStr, 335, 13, "car-youxinei-miao", 18);

        ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_jishishangkuang.png", 618, 29);
        ImageDrawer.drawNumber(frameBuffer, stageSeconds + "s", 709, 65, "car-youxinei-shuzi", 22);

        // Segments are shown from 1. Segment index 2 of a 10-segment race is drawn as "3a10".
        int stageNum = player.getPathSegment() + 1;
        ImageDrawer.drawNumber(frameBuffer, stageNum + "a" + cullDistance, 709, 105, "car-youxinei-shuzi", 22);

        // Item counts 0, 1 and 2 are drawn beside the rocket, lightning and boost icons in that
        // order.
        int stock0 = ColorSkinManager.getInstance().getCount(0);
        int stock1 = ColorSkinManager.getInstance().getCount(1);
        int stock2 = ColorSkinManager.getInstance().getCount(2);

        ImageDrawer.drawNumber(frameBuffer, "x" + stock0, 21, 308, "car-youxinei-shuzi", 16);
        ImageDrawer.drawNumber(frameBuffer, "x" + stock1, 135, 430, "car-youxinei-shuzi", 16);
        ImageDrawer.drawNumber(frameBuffer, "x" + stock2, 592, 425, "car-youxinei-shuzi", 16);

        // The rating is recomputed every frame from the time left. At 20000 or more it gives 3
        // stars and rank 1. From 10000 to 19999 it gives 2 stars and rank 2. From 0 to 9999 it
        // gives 1 star and rank 3. A negative delta leaves resultRank and stageSeconds as they
        // were and draws no stars. After purchasedRevive the rating is pinned at 1 star and rank
        // 3 while time is left.
        int stars = 0;
        if (purchasedRevive && deadlineDelta >= 0L) {
            stageSeconds = 0;
            resultRank = 3;
            stars = 1;
        } else if (deadlineDelta >= 20000L) {
            stageSeconds = 20;
            resultRank = 1;
            stars = 3;
        } else if (deadlineDelta >= 10000L) {
            stageSeconds = 10;
            resultRank = 2;
            stars = 2;
        } else if (deadlineDelta >= 0L) {
            stageSeconds = 0;
            resultRank = 3;
            stars = 1;
        }

        // Stars are placed 43 px apart, starting at x 658.
        for (int s = 0; s < stars; s++) {
            ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_xing.png", s * 43 + 658, 16);
        }

        int boostBarW;
        // The bar is full at 212 px with one minute or more left and shrinks in proportion. For
        // example, 30 s left gives 106 px. It is 0 px while the deadline is not positive.
        if (RaceScene2.timeLimit > 0L) {
            if (deadlineDelta.longValue() >= 60L * msPerSecond) {
                boostBarW = 212;
            } else {
                boostBarW = (int)(212 * deadlineDelta.longValue() / (60L * msPerSecond));
            }
        } else {
            boostBarW = 0;
        }
        ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_jishikuang.png", 235, 305);
        ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_nuqikuang1.png", 342, 430);
        ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_nuqikuang2.png", 342, 430);
        ImageDrawer.drawImageSized(frameBuffer, "car_pohuaisai_nuqikuang4.png", 358, 430, boostBarW, 29);
        ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_nuqikuang3.png", 342, 430);

        // Both drawing and counting happen only in state 1, so the popup freezes when the race
        // leaves state 1 and carries on if it returns.
        if (timeBonusShown && RaceScene2.gameState == 1) {
            if (lastBonusMillis >= 1000L) {
                long bonusSec = lastBonusMillis / 1000L;
                int slideY = 428 - bonusAnimFrame / 2;
                // Bonuses of ten seconds or more use a layout 30 px further left to fit the extra
                // digit.
                if (bonusSec >= 10L) {
                    ImageDrawer.drawImageTinted(frameBuffer, "car-youxinei-miaod.png", 468, slideY, 0, 0, 255, false, null);
                    ImageDrawer.drawImageTinted(frameBuffer, "car-youxinei-miaos.png", 535, slideY - 3, 0, 0, 255, false, null);
                    ImageDrawer.drawBigNumber(frameBuffer, bonusSec + "", 485, slideY - 3, "car-youxinei-miao", 20);
                } else {
                    ImageDrawer.drawImageTinted(frameBuffer, "car-youxinei-miaod.png", 498, slideY, 0, 0, 255, false, null);
                    ImageDrawer.drawImageTinted(frameBuffer, "car-youxinei-miaos.png", 535, slideY - 3, 0, 0, 255, false, null);
                    ImageDrawer.drawBigNumber(frameBuffer, bonusSec + "", 515, slideY - 3, "car-youxinei-miao", 20);
                }
            }

            bonusAnimFrame++;
            if (bonusAnimFrame >= 60) {
                timeBonusShown = false;
                bonusAnimFrame = 0;
            }
        }

        long timeRemaining = deadlineDelta.longValue();

        // Two bands: 11000 to 29999 runs warning A and 0 to 9999 runs warning B. From 10000 to
        // 10999 neither advances, and a sweep or flash in progress simply pauses there.
        if (timeRemaining < 30000L) {
            if (timeRemaining >= 11000L && timeRemaining < 30000L) {
                if (warningPhaseA && RaceScene2.gameState == 1) {
                    // The sweep runs for 26 frames (see flashEndX) and then hands over to the
                    // 80-frame flash.
                    if (flashOffset < flashEndX && flashX > flashEndX) {
                        flashOffset += 16;
                        flashX -= 8;
                    } else {
                        flashOffset = -144;
                        flashX = 480;
                        flashPlayingA = true;
                        warningPhaseA = false;
                        flashTick = 0;
                        flashDirection = 1;
                    }
                }
                if (flashPlayingA && RaceScene2.gameState == 1) {
                    flashTick += flashDirection;
                    if (flashTick == 0) {
                        flashPlayingA = false;
                        flashDirection = 1;
                    } else if (flashTick == 40) {
                        flashDirection = -1;
                    }
                }
            } else if (timeRemaining >= 0L && timeRemaining < 10000L) {
                // Re-arms B whenever time left falls back under 10000 from above. A bonus that
                // lifts the time over 10000 therefore lets B play again once it runs down.
                if (lastRemainingTime >= 10000L) {
                    flashOffset = -144;
                    flashX = 480;
                    flashPlayingB = false;
                    warningPhaseB = true;
                }
                if (warningPhaseB && RaceScene2.gameState == 1) {
                    if (flashOffset < flashEndX && flashX > flashEndX) {
                        flashOffset += 16;
                        flashX -= 8;
                    } else {
                        flashOffset = -144;
                        flashX = 480;
                        flashPlayingB = true;
                        warningPhaseB = false;
                        flashTick = 0;
                        flashDirection = 1;
                    }
                }
                if (flashPlayingB && RaceScene2.gameState == 1) {
                    flashTick += flashDirection;
                    if (flashTick == 0) {
                        flashPlayingB = false;
                    } else if (flashTick == 40) {
                        flashDirection = -1;
                    }
                }
            }
        }

        lastRemainingTime = timeRemaining;

        if (RaceScene2.gameState == 1) {
            // A change in the passed count means the player went past a checkpoint. The time bonus
            // is savedRepairs seconds, in msPerSecond ticks. If several checkpoints pass in one
            // frame, only one bonus is granted. addTimeBonus also drops the bonus if it comes
            // within 1000 ms of the previous one.
            if (lastPathSegment != player.getPathSegment()) {
                addTimeBonus(savedRepairs * msPerSecond);
                // Type-9 effects are cleared before spawnEffects is called for the new segment.
                startRound();
                spawnEffects();
            }
            // Updated only while racing, so a segment change during another state grants its bonus
            // on the next running frame.
            lastPathSegment = player.getPathSegment();
        }

        // Game state transitions
        if (RaceScene2.gameState == 1) {
            // The test is strictly greater, so at exactly the deadline the race still runs, though
            // the clock already shows "00.00s".
            if (currentTime > RaceScene2.timeLimit) {
                // The first time out opens the revive offer. After that, reviveAvailable stays
                // false until endRound, so a second time out goes straight to the result with rank
                // 4.
                if (reviveAvailable) {
                    RaceScene2.gameState = 5;
                    reviveOfferShown = true;
                    reviveAvailable = false;
                } else {
                    RaceScene2.gameState = 2;
                    resultRank = 4;
                }
            } else if (player.getPathSegment() >= cullDistance) {
                RaceScene2.gameState = 3;
            }
        }

        if (RaceScene2.gameState == 5 && reviveOfferShown) {
            // While idle, the dialog slides down by slideStep per frame until it snaps to 0.
            if (dialogSlideState == 0) {
                // dialogSlideY is added to the dialog's y coordinates, so the dialog slides
                // vertically.
                if (dialogSlideY < 0) {
                    dialogSlideY += slideStep;
                } else {
                    dialogSlideY = 0;
                }
            }
            // An 800 by 480 backdrop covers the HUD behind the dialog.
            ImageDrawer.drawImageSized(frameBuffer, "black_bg.png", 0, 0, 800, 480);
            ImageDrawer.drawImage(frameBuffer, "car4_qiandao_bg.png", dialogX2, dialogY2 + dialogSlideY);
            ImageDrawer.drawImage(frameBuffer, "car-libao-saichejiayou.png", dialogX2 + 172, dialogY2 + 4 + dialogSlideY);
            ImageDrawer.drawImage(frameBuffer, "car-libao-xushu.png", dialogX2 + 25, dialogY2 + 50 + dialogSlideY);
            if (closeHover) {
                ImageDrawer.drawImageScaled(frameBuffer, "car4_confirm_close.png", dialogX2 + 565, dialogY2 + 17 + dialogSlideY, 0.9F);
            } else {
                ImageDrawer.drawImage(frameBuffer, "car4_confirm_close.png", dialogX2 + 565, dialogY2 + 17 + dialogSlideY);
            }
            if (buyHover) {
                ImageDrawer.drawIcon(frameBuffer, "car-shangcheng-goumai2.png", dialogX2 + 204, dialogY2 + 317 + dialogSlideY);
            } else {
                ImageDrawer.drawIcon(frameBuffer, "car-shangcheng-goumai02.png", dialogX2 + 204, dialogY2 + 317 + dialogSlideY);
            }
        }

        // Both end states draw the same way: drawResult while bannerY counts down by 1 per frame,
        // then drawSettlement once it reaches 0. Releases in onTouchUp shorten this by 30 each.
        if (RaceScene2.gameState == 2 || RaceScene2.gameState == 3) {
            if (RaceScene2.gameState == 2) {
                if (bannerY > 0) {
                    bannerY--;
                    drawResult();
                } else {
                    drawSettlement(gl);
                }
            } else if (RaceScene2.gameState == 3) {
                if (bannerY > 0) {
                    bannerY--;
                    drawResult();
                } else {
                    drawSettlement(gl);
                }
            }
        }

        if (offRouteCount > 2.0F && offRouteCount < 5.0F) {
            System.currentTimeMillis();
        }

        // After five or more off-route counts, the player is placed on the cursor's current point,
        // turned by the heading between the next and current points, and stopped. The counter goes
        // back to baseScore and dragLocked is set.
        if (offRouteCount >= 5.0F) {
            player.clearRotation();
            player.yawOffset = 0.0F;
            player.clearTranslation();
            float angle = GeometryUtils.headingBetween(player.getPathCursor().getNextPoint(), player.getPathCursor().getCurrentPoint());
            DebugLog.warn("roty", "" + angle);
            player.translate(player.getPathCursor().getCurrentPoint());
            player.rotateY(angle);
            player.heading = angle;
            offRouteCount = baseScore;
            player.setSpeedClamped(0.0F);
            dragLocked = true;
        }

        // This runs in every state. An AI car behind the player whose center jPCT cannot project
        // onto the frame buffer, and which has no pending action, is placed back on the path.
        for (int i = 0; i < aiCars.length; i++) {
            if (player.getProgress() > aiCars[i].getProgress()
                    && Interact2D.projectCenter3D2D(RaceScene2.frameBuffer, aiCars[i]) == null
                    && !aiCars[i].isPendingAction()) {
                aiCars[i].placeOnPath();
            }
        }

        if (GameData.controlMode == 0 && RaceScene2.gameState != 2 && RaceScene2.gameState != 3) {
            ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-zuojiantou.png", 22, 399);
            ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-youjiantou.png", 731, 399);
        }

        // Event mode advances its stage logic once per drawn frame.
        if (isEventMode) {
            updateStage();
        }
    }

    /**
     * Only records presses: hover in the revive dialog, which consumes the touch, and hit flags
     * for the result buttons and HUD icons. The icon check at the end also runs in states 2 and 3.
     */
    public static void onTouchDown(float touchX, float touchY) {
        // Revive dialog hover
        if (reviveOfferShown && RaceScene2.gameState == 5) {
            if (touchX >= dialogX2 + 565 && touchX <= dialogX2 + 565 + 32
                    && touchY >= dialogY2 + 17 && touchY <= dialogY2 + 17 + 32) {
                closeHover = true;
            } else {
                closeHover = false;
            }
            if (touchX >= dialogX2 + 204 && touchX <= dialogX2 + 204 + 160
                    && touchY >= dialogY2 + 317 && touchY <= dialogY2 + 317 + 55) {
                buyHover = true;
            } else {
                buyHover = false;
            }
            return;
        }

        if (RaceScene2.gameState == 3 || RaceScene2.gameState == 2) {
            System.out.println("dotouchdown2");

            // The notice, shop and help checks are separate from the result-button checks, so the
            // result-button hits are only recorded when neither the shop nor the help dialog is
            // open.
            if (noticeShown) {
                System.out.println("dotouchdown3");
                if (touchX >= okButtonX + 120 && touchX <= okButtonX + 120 + 120
                        && touchY >= dialogTop + dialogOffset + 20 && touchY <= dialogTop + dialogOffset + 20 + 50) {
                    System.out.println("dotouchdown" + okPressed);
                    okPressed = true;
                } else {
                    okPressed = false;
                }
            }

            if (shopOpen) {
                if (touchX >= okButtonX && touchX <= okButtonX + 120
                        && touchY >= dialogTop + dialogOffset + 20 && touchY <= dialogTop + dialogOffset + 20 + 50) {
                    okPressed = true;
                } else {
                    okPressed = false;
                }
                if (touchX >= cancelButtonX && touchX <= cancelButtonX + 120
                        && touchY >= dialogTop + dialogOffset + 20 && touchY <= dialogTop + dialogOffset + 20 + 50) {
                    cancelPressed = true;
                } else {
                    cancelPressed = false;
                }
            } else if (helpDialogOpen) {
                if (touchX >= okButtonX && touchX <= okButtonX + 120
                        && touchY >= dialogTop + dialogOffset + 5 && touchY <= dialogTop + dialogOffset + 5 + 50) {
                    okPressed = true;
                } else {
                    okPressed = false;
                }
            } else {
                if (touchX >= resultButtonX && touchX <= resultButtonX + 140
                        && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                    buttonLeftHit = true;
                } else {
                    buttonLeftHit = false;
                }

                if (replayFlag) {
                    if (touchX >= resultButtonX + 444 && touchX <= resultButtonX + 444 + 140
                            && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                        buttonMoreHit = true;
                    } else {
                        buttonMoreHit = false;
                    }
                } else if (resultRank < 4) {
                    if (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex != 49) {
                        if (touchX >= resultButtonX + 444 && touchX <= resultButtonX + 444 + 140
                                && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                            buttonNextHit = true;
                        } else {
                            buttonNextHit = false;
                        }
                    }
                } else {
                    if (touchX >= resultButtonX + 222 && touchX <= resultButtonX + 222 + 140
                            && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                        buttonMiddleHit = true;
                    } else {
                        buttonMiddleHit = false;
                    }
                    if (touchX >= resultButtonX + 444 && touchX <= resultButtonX + 444 + 140
                            && touchY >= resultButtonY && touchY <= resultButtonY + 55) {
                        buttonMoreHit = true;
                    } else {
                        buttonMoreHit = false;
                    }
                }
            }
        }

        // Only the first matching icon is flagged. onTouchUp clears these flags only in state 1.
        if (touchX > 183.0F && touchX < 299.0F && touchY > 0.0F && touchY < 56.0F) {
            zhongliPressed = true;
        } else if (touchX > 490.0F && touchX < 606.0F && touchY > 0.0F && touchY < 56.0F) {
            shengyinPressed = true;
        } else if (touchX > 5.0F && touchX < 97.0F && touchY > 242.0F && touchY < 356.0F) {
            huojianPressed = true;
        } else if (touchX > 122.0F && touchX < 214.0F && touchY > 363.0F && touchY < 477.0F) {
            shandianPressed = true;
        } else if (touchX > 281.0F && touchX < 673.0F && touchY > 360.0F && touchY < 474.0F) {
            chongciPressed = true;
        }
    }

    // Removes every type-9 effect from the world and from the effect list.
    private static void startRound() {
        boolean found = false;
        // The scan restarts from index 0 after each removal because remove(i) shifts later entries
        // down. It ends on the first pass that finds no type-9 effect, so k matches take k + 1
        // passes.
        while (!found) {
            found = true;
            for (int i = 0; i < effectManager.effects.size(); i++) {
                if (effectManager.effects.get(i).getType() == 9) {
                    effectManager.effects.get(i).removeFrom(world);
                    effectManager.effects.remove(i);
                    found = false;
                    break;
                }
            }
        }
    }

    /**
     * Instances carry no state of their own; this only passes nulls to RaceScene2's two-argument
     * constructor.
     */
    protected RaceScreen() {
        super(null, null);
    }
}
