/*
 * Runs the HUD, touch input and end-of-round rules of the KO race and of boss mode, using static
 * state shared with RaceScene2. draw runs once per frame and does several jobs. It lowers the
 * combo level and paints the buttons, speed bar, countdown and KO counters. It relocates AI cars
 * left behind, puts the player back after driving off route and opens tutorial tips. It switches
 * gameState to 2 (lose) or 3 (win) when the round ends, then draws the banner and settlement.
 * onTouchDown only marks the button under the finger, while onTouchUp clears those marks and
 * performs the action: toggling steering or music, spending rocket, lightning or boost items,
 * pressing result buttons or closing tips 3 to 5. addCombo raises the combo count and level, and
 * the level sets the player's top speed.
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
import com.jallatro.prefs.PrefStore;
import com.jallatro.log.DebugLog;
import com.jallatro.tools.AppConstants;
import com.jallatro.tools.GameData;
import com.jallatro.tools.GeometryUtils;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

public final class RaceScene extends RaceScene2 {
    /**
     * The player's KOs this round. When time runs out it is compared with rewardCounts outside
     * boss mode and with enemyKoCount in boss mode.
     */
    static int koCount;
    /**
     * The combo hit count. addCombo adds to it, and it goes back to 0 once currentTime passes
     * comboDeadline, whether addCombo or draw sees that first.
     */
    static int comboCount2;
    /**
     * The combo level, kept between 0 and 10. addCombo raises it by one, draw lowers it by one
     * each time comboDropTime passes, and it adds 3% per level to the player's top speed.
     */
    static int comboLevel;
    /**
     * Both times are on the currentTime clock, boxed as Long. comboDeadline ends the hit count and
     * comboDropTime is when the level next falls.
     */
    static Long comboDeadline;
    static Long comboDropTime;
    /**
     * True while the intro overlay shows. draw sets it false when the slide-out finishes, and
     * endRound sets it true again.
     */
    static boolean showIntro;

    /**
     * draw sets this once gameState reaches 2 or 3, and endRound clears it.
     */
    static boolean gameOver;

    /**
     * draw puts these back to 2 and 4 at the start of every HUD pass.
     */
    static int paintPassA = 2;
    static int paintPassB = 4;
    static String pendingText = "";
    static int trackLength = 700;
    static int startX = 280;
    static int startY = 260;
    static int baseY = 380;
    static int offsetX = 0;
    static int offsetY = 0;
    /**
     * The bonus last drawn by addCombo, whose range grows with comboCount2.
     */
    static int randomBonus = 0;
    private static boolean hasPendingPress = false;
    /**
     * While set, draw ends the round as a win as soon as koCount reaches rewardCounts[2], before
     * time runs out. endRound clears it.
     */
    static boolean allowEarlyFinish = false;

    /**
     * Pressed flags. onTouchDown sets the one under the finger and onTouchUp clears all of them.
     * draw reads the gravity, sound, rocket and lightning flags to choose the pressed image.
     */
    private static boolean zhongliPressed = false;
    private static boolean shengyinPressed = false;
    private static boolean huojianPressed = false;
    private static boolean shandianPressed = false;

    private static boolean chongciPressed = false;

    public static int hudState = 0;
    /**
     * Boss mode's enemy KO tally and its frame countdown. draw adds 1 to 3 to the tally whenever
     * the countdown reaches 0, and endRound zeroes both.
     */
    public static float enemyKoCount = 0.0F;
    public static int enemyKoTimer = 0;
    /**
     * The intro overlay's x offset, which is fully hidden at -480. A slideState of -1 makes draw
     * slide it out.
     */
    public static int slideOffset2 = -480;
    public static int slideState = 0;

    static {
        koCount = 0;
        comboCount2 = 0;
        comboLevel = 0;
        comboDeadline = 0L;
        comboDropTime = 0L;
        showIntro = true;
        gameOver = false;
    }

    /**
     * Puts the round flags and the enemy tally back for a new round. koCount and the combo fields
     * are not touched here; they have their own setters.
     */
    public static void endRound() {
        showIntro = true;
        allowEarlyFinish = false;
        gameOver = false;
        enemyKoCount = 0.0F;
        enemyKoTimer = 0;
    }

    /**
     * Release handler: the action happens on release, over areas close to the ones onTouchDown
     * marks. Only the first matching area acts.
     */
    public static void onTouchUp(float screenX, float screenY) {
        // Every release clears the steering taps and all pressed flags first, even in event mode,
        // so no button keeps its pressed image.
        leftTapped = false;
        rightTapped = false;
        boolean cancelled = false;
        if (zhongliPressed) {
            zhongliPressed = false;
        }

        if (shengyinPressed) {
            shengyinPressed = false;
        }

        if (huojianPressed) {
            huojianPressed = false;
        }

        if (shandianPressed) {
            shandianPressed = false;
        }

        if (chongciPressed) {
            chongciPressed = false;
        }

        // Event mode returns right after the flags are cleared, so neither the HUD buttons nor the
        // result buttons act.
        if (isEventMode) {
            return;
        }
        // gameState 1 is the running race, and the HUD buttons act only then.
        if (gameState == 1) {
            // The gravity toggle is stored under the given key. controlMode follows it (1 on,
            // 0 off), and draw reads controlMode to pick the icon and to show the steering
            // arrows.
            if (screenX > 183 && screenX < 183 + 116 && screenY > 0 && screenY < 56) {
                BaseScreen.zhongliPre = !BaseScreen.zhongliPre;
                PrefStore.putBoolean("Is_ZhongliPre", BaseScreen.zhongliPre);
                if (BaseScreen.zhongliPre) {
                    GameData.controlMode = 1;
                } else {
                    GameData.controlMode = 0;
                }

            } else if (screenX > 490 && screenX < 490 + 116 && screenY > 0 && screenY < 56) {
                toggleMusic();
            } else if (screenX > 5 && screenX < 5 + 92 && screenY > 272 - 15 && screenY < 386 - 15 && currentTime > 0) {
                if (deadline < currentTime) {
                    DebugLog.warn("price", AccountManager.getInstance().getAccount().getDiamonds() + "--" + PriceList.getInstance().getItem(0).getPrice());
                    if (bombCount > 0) {
                        bombCount--;
                        if (gameMode == modeDajiang) {
                            GameStats.getInstance();
                            GameStats.useDajiangItem(0);
                        } else {
                            GameStats.getInstance();
                            GameStats.useItem(0);
                        }
                    } else {
                        enterStage(0);
                        cancelled = true;
                    }
                } else {
                    cancelled = true;
                }
                if (!cancelled) {
                    deadline = currentTime + 1000L;
                    player.getMountedHelper().getPathCursor().setPosition(player.getPathCursor().getNodeIndex(), player.getPathCursor().getIndex());
                    player.applyEffect(8, player.getDurationB());
                }
            } else if (screenX > 122 && screenX < 122 + 92 && screenY > 363 && screenY < 363 + 114) {
                if (deadline < currentTime) {
                    DebugLog.warn("price", AccountManager.getInstance().getAccount().getDiamonds() + "--" + PriceList.getInstance().getItem(1).getPrice());
                    if (itemSkillNum > 0) {
                        itemSkillNum--;
                        if (gameMode == modeDajiang) {
                            GameStats.getInstance();
                            GameStats.useDajiangItem(1);
                        } else {
                            GameStats.getInstance();
                            GameStats.useItem(1);
                        }
                    } else {
                        enterStage(1);
                        cancelled = true;
                    }
                    if (!cancelled) {
                        castLightning();
                    }
                } else {
                    cancelled = true;
                }
            } else if (screenX > 581 && screenX < 581 + 92 && screenY > 360 && screenY < 360 + 114 && currentTime > 0
                    && !player.getBoostFlame().getVisibility()) {
                // Boost button. It has no cooldown, but the tap is ignored while the player's
                // boost flame is visible. A use sets itemBoostUsed, which makes draw show 1.5
                // times the speed figure. With no charges left, enterStage(2) is called.
                if (itemBoostNum > 0) {
                    itemBoostNum--;
                    if (gameMode == modeDajiang) {
                        GameStats.getInstance();
                        GameStats.useDajiangItem(2);
                    } else {
                        GameStats.getInstance();
                        GameStats.useItem(2);
                    }
                    itemBoostUsed = true;
                    player.applyEffect(player.getBoostEffectId(), player.getBoostDuration());
                } else {
                    enterStage(2);
                }
            }
        }

        // Result screens (2 lose, 3 win). While bannerY is above 0, a tap only moves the banner up
        // by 30 and returns. draw lowers it by 1 per frame, so each tap skips 30 frames of the
        // banner, and the buttons act only once it reaches 0.
        if (gameState == 3 || gameState == 2) {
            if (bannerY > 0) {
                bannerY -= 30;
                return;
            }
            if (buttonLeftHit) {
                buttonLeftHit = false;
            }
            // Boss mode has a single result button, which leads back to the menu.
            if (gameMode == modeBoss) {
                if (screenX >= 359 && screenX <= 359 + 110 && screenY >= 359 && screenY <= 359 + 95) {
                    // Before leaving for the menu, the sky world's ambient light is zeroed, the 3D
                    // world is emptied, memory is compacted and AppConfig.loadStep is set to 0,
                    // and only then is returnToMenu called.
                    skyWorld.setAmbientLight(0, 0, 0);
                    world.removeAll();
                    MemoryHelper.compact();
                    AppConfig.loadStep = 0;
                    returnToMenu();
                }
            } else {
                // Win screen: the menu button is on the left and the next-stage button sits 444 px
                // to its right.
                if (gameState == 3) {
                    if (screenX >= resultButtonX && screenX <= resultButtonX + 140 && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                        skyWorld.setAmbientLight(0, 0, 0);
                        world.removeAll();
                        MemoryHelper.compact();
                        AppConfig.loadStep = 0;
                        returnToMenu();
                        Analytics.getInstance(MainActivity.sharedContext);
                        Analytics.trackEvent(MainActivity.appContext, AppConstants.EVENT_MENU);
                    }
                    // A chapterIndex*10 + levelIndex of 49 (for example chapter 4, level 9) gets
                    // no next-stage action. The menu button checked above still works there.
                    if (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex == 49) {
                        return;
                    }
                    if (screenX >= (resultButtonX + 444) && screenX <= (resultButtonX + 444 + 140) && screenY >= resultButtonY && screenY <= resultButtonY + 55) {

                        assetsLoaded = false;
                        DebugLog.warn("-------", "下一关");
                        nextStage();

                        Analytics.getInstance(MainActivity.sharedContext);
                        Analytics.trackEvent(MainActivity.appContext, AppConstants.EVENT_NEXT_LEVEL);
                    }
                    // Reached on every release on the win screen except at 49, where onTouchDown
                    // never sets this flag.
                    buttonNextHit = false;
                } else {
                    // Lose screen: the menu button is wider, at 222 px, and the button at +444
                    // replays the same level through loadLevel.
                    if (screenX >= resultButtonX && screenX <= resultButtonX + 222 && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                        skyWorld.setAmbientLight(0, 0, 0);
                        world.removeAll();
                        MemoryHelper.compact();
                        AppConfig.loadStep = 0;
                        returnToMenu();
                        Analytics.getInstance(MainActivity.sharedContext);
                        Analytics.trackEvent(MainActivity.appContext, AppConstants.EVENT_MENU);
                    }
                    if (screenX >= (resultButtonX + 444) && screenX <= (resultButtonX + 444 + 140) && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                        assetsLoaded = false;
                        loadLevel();
                        DebugLog.warn("-------", "重玩");
                        Analytics.getInstance(MainActivity.sharedContext);
                        Analytics.trackEvent(MainActivity.appContext, AppConstants.EVENT_REPLAY);
                    }
                    buttonMoreHit = false;
                    return;
                }
            }

        } else if (gameState == 5 && GameData.tutorialEnabled && MainActivity.adEnabled) {

            // Tutorial releases act only while ads are enabled. Tip 3 closes only through the
            // lightning button, which also casts. Closing a tip clears tutorialEnabled and
            // currentTip, slides the guide out and marks the tip as shown.
            if (GameData.currentTip == GameData.stateThree) {
                if (screenX > 122 && screenX < 122 + 92 && screenY > 363 && screenY < 363 + 114) {
                    castLightning();
                    GameData.tutorialEnabled = false;
                    GameData.currentTip = 0;
                    guideSlideDirection = -1;
                    GameStats.getInstance();
                    GameStats.markTipShown(GameData.stateThree);
                }
            } else if (GameData.currentTip == GameData.stateFour) {
                // Tips 4 and 5 close only through their button. buttonPressed, which onTouchDown
                // sets, is cleared on any release.
                if (screenX >= buttonX && screenX <= buttonX + 110 && screenY >= buttonY && screenY <= buttonY + 50) {
                    GameData.tutorialEnabled = false;
                    GameData.currentTip = 0;
                    guideSlideDirection = -1;
                    GameStats.getInstance();
                    GameStats.markTipShown(GameData.stateFour);
                }
                buttonPressed = false;
            } else if (GameData.currentTip == GameData.stateFive) {
                if (screenX >= buttonX && screenX <= buttonX + 110 && screenY >= buttonY && screenY <= buttonY + 50) {
                    GameData.tutorialEnabled = false;
                    GameData.currentTip = 0;
                    guideSlideDirection = -1;
                    GameStats.getInstance();
                    GameStats.markTipShown(GameData.stateFive);
                }
                buttonPressed = false;
            }
        }

    }

    /**
     * The flag argument is ignored. Only the hit count resets; the level stays.
     */
    public static void resetComboCount(int flag) {
        comboCount2 = 0;
    }

    /**
     * Adds hits and recomputes the top speed. If the count has run past comboDeadline, it is reset
     * to 0 and this call's amount is dropped. So the first hit after an expired combo leaves the
     * count at 0, and the next hit counts from its amount. The level rises by one either way,
     * capped at 10.
     */
    public static void addCombo(int amount, boolean isExtra) {

        if (comboCount2 > 0 && currentTime > comboDeadline.longValue()) {
            comboCount2 = 0;

        } else {
            comboCount2 += amount;
        }

        int nextLevel = comboLevel + 1;
        if (nextLevel > 10) {
            nextLevel = 10;
        }

        comboLevel = nextLevel;
        if (comboLevel < 0) {
            comboLevel = 0;
        }

        // An extra hit keeps the count for 4000 ms and puts the next level drop 200000000 ms away.
        // An ordinary hit gives 3000 ms for both, so the level starts to fall 3 s after the last
        // ordinary hit.
        if (isExtra) {
            comboDeadline = Long.valueOf(currentTime + 4000);
            comboDropTime = Long.valueOf(currentTime + 200000000);
        } else {
            comboDeadline = Long.valueOf(currentTime + 3000);
            comboDropTime = Long.valueOf(currentTime + 3000);
        }

        // The bonus range grows with the count: randomInt(0, 2) up to 2 hits, (3, 5) up to 14 and
        // (6, 8) above that. For example, comboCount2 = 7 draws from randomInt(3, 5).
        int bonus = comboCount2;
        if (comboCount2 <= 2) {
            bonus = GeometryUtils.randomInt(0, 2);
        } else if (comboCount2 > 2 && comboCount2 <= 14) {
            bonus = GeometryUtils.randomInt(3, 5);
        } else if (comboCount2 > 14) {
            bonus = GeometryUtils.randomInt(6, 8);

        }


        randomBonus = bonus;
        // Top speed is normalSpeed times (1 + 0.03 per level). Level 10 gives 1.3 times
        // normalSpeed, and level 0 gives normalSpeed itself.
        player.setSpeedMax(player.getNormalSpeed() * (1f + comboLevel * (0.03f)));
        player.setSpeedMax(player.getSpeedMax());
    }

    public static void setComboDeadline(Long time) {
        comboDeadline = time;
    }

    /**
     * Per-frame HUD pass and round logic. Combo decay and all drawing come before the end checks,
     * so the frame that ends the round still paints the HUD beneath the result.
     */
    public static void draw(GL10 gl) {
        // The intro overlay slides left by slideStep per frame. At -480 it is snapped there and
        // the intro is hidden.
        if (slideState == -1) {
            if (slideOffset2 > -480) {
                slideOffset2 -= slideStep;
            } else {
                slideOffset2 = -480;
                showIntro = false;
                slideState = 0;
            }
        }
        // Once comboDropTime passes, the level falls by one and the next drop is set 2000 ms
        // later. A level of 3 therefore reaches 0 after three drops, about 6 s.
        if (comboDropTime < currentTime && comboLevel > 0) {
            comboDropTime = Long.valueOf(currentTime + 2000);
            int level = comboLevel - 1;
            int maxLevel = 10;
            if (level > maxLevel) {
                level = maxLevel;
            }

            comboLevel = level < 0 ? 0 : level;

        }

        paintPassA = 2;
        paintPassB = 4;

        // The frame and portrait are painted first, so the buttons land on top of them.
        ImageDrawer.drawTexture(frameBuffer, "car-youxinei-xijikuang.png", 0, 0);
        ImageDrawer.drawTexture(frameBuffer, "car-youxinei-aoteman0.png", 0 + 11, 0);
        // The gravity button shows the touch-steering image when controlMode is 0 and the gravity
        // image otherwise, each in a pressed or released form.
        if (GameData.controlMode == 0) {
            if (zhongliPressed) {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-chuping1.png", 183, 0);
            } else {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-chuping0.png", 183, 0);
            }

        } else {
            if (zhongliPressed) {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-zhongli1.png", 183, 0);
            } else {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-zhongli0.png", 183, 0);
            }

        }
        // The steering arrows show only in touch steering (controlMode 0) and never on result
        // screens.
        if (GameData.controlMode == 0 && gameState != 2 && gameState != 3)
        {
            ImageDrawer.drawTexture(frameBuffer, "car-zhujiemian-zuojiantou.png", 22, 399);
            ImageDrawer.drawTexture(frameBuffer, "car-zhujiemian-youjiantou.png", 731, 399);
        }
        // The sound button follows soundEnabled and uses the same pressed and released forms.
        if (GameData.soundEnabled) {
            if (shengyinPressed) {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-shengyinkai1.png", 490, 0);
            } else {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-shengyinkai0.png", 490, 0);
            }

        } else {
            if (shengyinPressed) {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-shengyinguan1.png", 490, 0);
            } else {
                ImageDrawer.drawTexture(frameBuffer, "car-youxinei-shengyinguan0.png", 490, 0);
            }

        }


        // The counts printed under the rocket, lightning and boost buttons come from
        // ColorSkinManager slots 0 to 2. They are not the bombCount, itemSkillNum or itemBoostNum
        // fields that onTouchUp spends.
        int rocketCount = ColorSkinManager.getInstance().getCount(0);
        int lightningCount = ColorSkinManager.getInstance().getCount(1);
        int boostCount = ColorSkinManager.getInstance().getCount(2);
        if (huojianPressed) {
            ImageDrawer.drawTexture(frameBuffer, "car-youxinei-huojian1.png", 5, 257);
        } else {
            ImageDrawer.drawTexture(frameBuffer, "car-youxinei-huojian0.png", 5, 257);
        }

        if (shandianPressed) {
            ImageDrawer.drawTexture(frameBuffer, "car-youxinei-shandian1.png", 122, 363);

        } else {
            ImageDrawer.drawTexture(frameBuffer, "car-youxinei-shandian0.png", 122, 363);

        }
        ImageDrawer.drawTexture(frameBuffer, "car-youxinei-chongci0.png", 581, 360);
        // Boss mode adds two frames at the spots where the enemy and own KO counters are drawn
        // further down.
        if(gameMode==modeBoss){
            ImageDrawer.drawTexture(frameBuffer,"car-youxinei-kuangquanshu.png",639,5);
            ImageDrawer.drawTexture(frameBuffer,"car-youxinei-kuangquanshu.png",639,52);
        }


        ImageDrawer.drawNumber(frameBuffer, "x" + rocketCount, 34 - 13, 338 - 15, "car-youxinei-shuzi", 16);
        ImageDrawer.drawNumber(frameBuffer, "x" + lightningCount, 143 - 7, 445 - 15, "car-youxinei-shuzi", 16);
        ImageDrawer.drawNumber(frameBuffer, "x" + boostCount, 606 - 12, 440 - 15, "car-youxinei-shuzi", 16);

        // The shown speed works out to base * speed / normalSpeed, where base is speedValue, or
        // 1.5 times it after a boost item. For example, with speedValue 200 and speed at half of
        // normalSpeed, it shows 100, or 150 after a boost. A negative result shows 0.
        int calculatedSpeed = (int) (((itemBoostUsed) ? ((int) (BaseScreen.speedValue.doubleValue() * 1.5f)) : ((int) (BaseScreen.speedValue.doubleValue() * 1f))) * (player.getSpeed() / player.getSpeedMax()) * (player.getSpeedMax() / player.getNormalSpeed()));
        if (calculatedSpeed < 0) {
            calculatedSpeed = 0;
        }

        ImageDrawer.drawImage(frameBuffer, "car-youxinei-sudukuang.png", 87, 31);
        ImageDrawer.drawImage(frameBuffer, "car-youxinei-sudutiao0.png", 66, 64);
        ImageDrawer.drawImage(frameBuffer, "car-youxinei-sudutiao2.png", 67, 64);
        // The bar is 190 px wide when speed equals normalSpeed * speedBarScale. Half that speed
        // gives 95 px.
        int sudu = (int) (190 * (player.getSpeed() / (player.getNormalSpeed() * GameData.speedBarScale)));

        ImageDrawer.drawImageScaled(frameBuffer, "car-youxinei-sudutiao1.png", 66 + 8, 64, sudu, 14);

        // The number's x moves left as it gains digits, +41 for one, +32 for two and +22 for three
        // or more, so it stays near the centre of its frame.
        if (calculatedSpeed <= 9) {
            ImageDrawer.drawNumber(frameBuffer, "" + calculatedSpeed, 66 + 41, 31 - 4, "car-youxinei-sudushuzi", 19);
        } else if (calculatedSpeed <= 99) {
            ImageDrawer.drawNumber(frameBuffer, "" + calculatedSpeed, 66 + 32, 31 - 4, "car-youxinei-sudushuzi", 19);
        } else {
            ImageDrawer.drawNumber(frameBuffer, "" + calculatedSpeed, 66 + 22, 31 - 4, "car-youxinei-sudushuzi", 19);
        }
        ImageDrawer.drawImage(frameBuffer, "car-youxinei-km.png", 94 + 66, 31 + 8);


        Long timeLeft = 0L;

        // timeLeft is the time left before targetTime. milli counts hundredths and only its last two
        // digits are shown. With msPerSecond = 1000, 7250 gives "07.25s" and 75300 gives "75.30s",
        // with minutes folded into seconds.
        timeLeft = targetTime - lastFrameTime;
        if (timeLeft > 0) {
            int minutes = (int) (timeLeft / msPerSecond / 60);
            int seconds = (int) ((double) timeLeft / msPerSecond) % 60;
            int milli = (int) ((double) timeLeft / (msPerSecond / 100));
            String sec = "";
            if (seconds < 10 && minutes <= 0) {
                sec = "0" + seconds + "." + String.format("%02d", milli % 100) + "s";
            } else {
                seconds = minutes * 60 + seconds;
                sec = "" + seconds + "." + String.format("%02d", milli % 100) + "s";
            }
            ImageDrawer.drawNumber(frameBuffer, sec, 335, 15 - 2, "car-youxinei-miao", 18);
        } else {
            ImageDrawer.drawNumber(frameBuffer, "00.00s", 335, 15 - 2, "car-youxinei-miao", 18);
        }
        // In boss mode the enemy tally grows only while racing. enemyKoTimer counts drawn frames,
        // not ms, so every 130 to 200 frames the enemies gain 1 to 3 KOs.
        if (gameMode == modeBoss) {
            if (currentTime > 0 && gameState == 1) {
                if (enemyKoTimer <= 0) {
                    enemyKoCount += GeometryUtils.randomInt(1, 3);
                    enemyKoTimer = GeometryUtils.randomInt(130, 200);

                } else {
                    enemyKoTimer--;
                }
            }
            // Labels and values for the enemy and own KO counts, drawn as GL text rather than
            // digit images.
            TextDrawer.drawText(gl, "敌方KO", 348 + 320, 19, 20, 0xffffffff);
            TextDrawer.drawText(gl, "" + (int) enemyKoCount, 737, 17, 26, 0xffffffff);
            TextDrawer.drawText(gl, "我方KO", 348 + 320, 66, 20, 0xffffffff);
            TextDrawer.drawText(gl, "" + koCount, 737, 64, 26, 0xffffffff);
        } else {
            int star = 0;
            // The displayed target is the next tier still to reach. rewardCounts runs best first,
            // as the settlement reads it: target 2 before the first tier, then target 1, then
            // target 0 from the second tier on. star counts the tiers reached.
            int maxKO = rewardCounts[2];
            if (koCount >= rewardCounts[0]) {
                maxKO = rewardCounts[0];
                star = 3;
            } else if (koCount >= rewardCounts[1]) {
                maxKO = rewardCounts[0];
                star = 2;
            } else if (koCount >= rewardCounts[2]) {
                maxKO = rewardCounts[1];
                star = 1;
            }
            ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_pohuaishangkuang.png", 276 + 315 + 27, 13 + 16);
            ImageDrawer.drawNumber(frameBuffer, "" + maxKO, 709, 48 + 17, "car-youxinei-shuzi", 22);


            ImageDrawer.drawNumber(frameBuffer, "" + koCount, 709, 89 + 16, "car-youxinei-shuzi", 22);


            // One star image per tier reached, placed 43 px apart starting at x 658.
            for (int i = 0; i < star; i++) {
                ImageDrawer.drawImage(frameBuffer, "car_pohuaisai_xing.png", i * 43 + 658, 16);
            }
        }

        // Below 6 s left, the time-out sound plays once each time timeLeft/1000 changes. For
        // example, 5999 ms gives 5 and 4999 ms gives 4, so one sound plays per whole second.
        if (timeLeft < 6000) {
            if (RaceScene2.lastTickSecond != (int) (timeLeft / 1000)) {//当跨1秒作声音提示
                MusicPlayer.playSoundWithDelay(SoundManager.SOUND_TIME_OUT, Long.valueOf(0));
                lastTickSecond = (int) (timeLeft / 1000);
            }

        }


        if (lapTime > currentTime) {
            System.currentTimeMillis();
        }
        // AI cars behind the player and off screen get relocated
        for (int i = 0; i < aiCars.length; i++) {
            // A car is relocated only if the player has more progress, its centre projects to no
            // screen point and it has no pending action. The check runs again every frame.
            if (player.getProgress() > aiCars[i].getProgress() && Interact2D.projectCenter3D2D(RaceScene2.frameBuffer, aiCars[i]) == null) {
                if (!aiCars[i].isPendingAction())
                    aiCars[i].placeOnPath();
            }

        }

        // The combo display offsets are rebuilt every frame. offsetY grows by 14 px per level, and
        // in the last 2000 ms before a drop it eases toward the lower level. With level 3 and 1000
        // ms left it is 1000*0.007 + 2*14 = 35. With 2000 ms left it is 14 + 28 = 42, the same as
        // 3*14, so there is no jump.
        startY = 260;
        baseY = 380;
        offsetX = 0;
        offsetY = 0;
        if (comboLevel > 0) {
            if (comboDropTime.longValue() - currentTime < 2000) {
                offsetY = (int) ((comboDropTime.longValue() - currentTime) * (0.007f)) + (comboLevel - 1) * 14;
            } else {
                offsetY = comboLevel * 14;
            }


        }
        // The count also expires here, so it reaches 0 even when no further hit arrives.
        if (currentTime > comboDeadline) {
            comboCount2 = 0;

        }

        if (offRouteCount > 2 && offRouteCount < 5) {
            System.currentTimeMillis();
        }
        // Put the player back onto the route after driving off it for too long
        if (offRouteCount >= 5) {
            // Rotation and translation are cleared first, so the player lands exactly on the next
            // route point, facing from the previous point to the next. Speed is zeroed and the
            // counter returns to baseScore.
            player.clearRotation();
            player.yawOffset = 0;
            player.clearTranslation();

            float roty = GeometryUtils.headingBetween(player.getPathCursor().getNextPoint(), player.getPathCursor().getPrevPoint());
            DebugLog.warn("roty", roty + "");
            player.translate(player.getPathCursor().getNextPoint());
            player.rotateY(roty);

            player.heading = roty;
            offRouteCount = baseScore;
            player.setSpeedClamped(0);
            dragLocked = true;
        }


        // The tutorial triggers run every frame and rely on shouldShowTip to avoid repeats. A
        // trigger switches gameState to 5, where the HUD buttons don't act. Free mode opens tip 3
        // after 13000 ms, and only with ads enabled.
        if(gameMode==modeFree&&currentTime>=13000&&MainActivity.adEnabled){
            GameStats.getInstance();
            if(GameStats.shouldShowTip(GameData.stateThree)) {
                GameData.tutorialEnabled = true;
                GameData.currentTip = GameData.stateThree;
                guideSlideDirection = 1;
                gameState = 5;

            }
        }
        // Boss mode opens tip 4 after 1000 ms and tip 5 after 30000 ms. If both are due in the
        // same frame, tip 5 is the one set, because it is checked last.
        if(gameMode==modeBoss&&currentTime>=1000&&MainActivity.adEnabled){
            GameStats.getInstance();
            if(GameStats.shouldShowTip(GameData.stateFour)) {
                GameData.tutorialEnabled = true;
                GameData.currentTip = GameData.stateFour;
                guideSlideDirection = 1;
                gameState = 5;

            }
            if(currentTime>=30000){
                GameStats.getInstance();
                if(GameStats.shouldShowTip(GameData.stateFive)) {
                    GameData.tutorialEnabled = true;
                    GameData.currentTip = GameData.stateFive;
                    guideSlideDirection = 1;
                    gameState = 5;

                }
            }
        }
        // In event mode updateStage also runs; the end checks below still apply.
        if (isEventMode) {
            updateStage();

        }

        // Boss mode ends only on time. Fewer KOs than the enemy's float tally loses (state 2), and
        // a tie or more wins (state 3).
        if(gameMode==RaceScene2.modeBoss){
            if(lastFrameTime>targetTime){
                if(koCount<enemyKoCount){
                    gameState = 2;
                }
                else{
                    gameState = 3;
                }
            }
        }
        else{
            // Elsewhere, time running out needs rewardCounts[2] to win. allowEarlyFinish ends the
            // round as a win as soon as that target is reached.
            if (lastFrameTime > targetTime) {
                if (koCount < rewardCounts[2]) {
                    gameState = 2;
                } else {
                    gameState = 3;
                }

            } else if (allowEarlyFinish) {
                if (koCount >= rewardCounts[2]) {
                    gameState = 3;

                }

            }
        }

        // Both end states set gameOver and draw the result banner while bannerY is above 0,
        // lowering it by 1 per frame, and draw the settlement after that. gameState stays at 2 or
        // 3, so this runs on every frame once the round has ended.
        if ((gameState == 2 || gameState == 3)) {
            if (gameState == 2 || gameState == 3) {
                gameOver = true;
                if (bannerY > 0) {
                    bannerY--;

                    drawResult();

                } else {
                    drawSettlement(gl);
                }
            }
        }

    }

    /**
     * Press handler: it only marks what is under the finger, and onTouchUp performs the action.
     * Nothing is marked in event mode.
     */
    public static void onTouchDown(float screenX, float screenY) {
        if (isEventMode) {
            return;
        }
        // Only the first matching button is marked, in the same order onTouchUp checks them.
        if (screenX > 183 && screenX < 183 + 116 && screenY > 0 && screenY < 56) {
            zhongliPressed = true;
        } else if (screenX > 490 && screenX < 490 + 116 && screenY > 0 && screenY < 56) {
            shengyinPressed = true;
        } else if (screenX > 5 && screenX < 5 + 92 && screenY > 272 && screenY < 386) {
            huojianPressed = true;
        } else if (screenX > 122 && screenX < 122 + 92 && screenY > 363 && screenY < 477) {
            shandianPressed = true;
        } else if (screenX > 581 && screenX < 581 + 92 && screenY > 360 && screenY < 474) {
            chongciPressed = true;
        }
        // On result screens the left button's flag is set on press. In boss mode its area is x 359
        // to 479, y 404 to 454.
        if (gameState == 3 || gameState == 2) {
            if (gameMode == modeBoss) {
                if (screenX >= 359 && screenX <= 359 + 120 && screenY >= 404 && screenY <= 404 + 50) {
                    System.out.println("pengzhuangOver: ");
                    buttonLeftHit = true;
                }
            } else {
                if (screenX >= resultButtonX && screenX <= resultButtonX + 140 && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                    System.out.println("pengzhuangOver: ");
                    buttonLeftHit = true;
                }
                // The right button's meaning depends on rankChanged and on playerRank: rewardButtonHit,
                // buttonNextHit (skipped at 49), or buttonMoreHit with a middle button at +222.
                if (rankChanged) {
                    if (screenX >= (resultButtonX + 444) && screenX <= (resultButtonX + 444 + 140) && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                        rewardButtonHit = true;
                    } else {
                        rewardButtonHit = false;
                    }
                } else {
                    if (playerRank < 4) {
                        if (BaseScreen.chapterIndex * 10 + BaseScreen.levelIndex != 49) {
                            if (screenX >= (resultButtonX + 444) && screenX <= (resultButtonX + 444 + 140) && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                                buttonNextHit = true;
                            } else {
                                buttonNextHit = false;
                            }
                        }

                    } else {
                        if (screenX >= (resultButtonX + 222) && screenX <= (resultButtonX + 222 + 140) && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                            buttonMiddleHit = true;
                        } else {
                            buttonMiddleHit = false;
                        }
                        if (screenX >= (resultButtonX + 444) && screenX <= (resultButtonX + 444 + 140) && screenY >= resultButtonY && screenY <= resultButtonY + 55) {
                            buttonMoreHit = true;
                        } else {
                            buttonMoreHit = false;
                        }
                    }
                }
            }
        } else if (gameState == 5 && GameData.tutorialEnabled) {
            if (GameData.currentTip == GameData.stateFour) {
                if (screenX >= buttonX && screenX <= buttonX + 110 && screenY >= buttonY && screenY <= buttonY + 50) {
                    buttonPressed = true;

                } else {
                    buttonPressed = false;
                }
            } else if (GameData.currentTip == GameData.stateFive) {
                if (screenX >= buttonX && screenX <= buttonX + 110 && screenY >= buttonY && screenY <= buttonY + 50) {
                    buttonPressed = true;

                } else {
                    buttonPressed = false;
                }
            }
        }

    }

    public static void setComboDropTime(Long time) {
        comboDropTime = time;
    }

    /**
     * The flag argument is ignored. The level drops to 0, but the top speed set by addCombo stays
     * as it is until the next addCombo.
     */
    public static void resetComboLevel(int flag) {
        comboLevel = 0;
    }

    public static void setKoCount(int  count) {
        koCount = count;
    }

    public static int getKoCount() {
        return koCount;
    }

    /**
     * All the members shown are static. The protected constructor passes nulls up to RaceScene2.
     */
    protected RaceScene() {
        super(null, null);
    }

}
