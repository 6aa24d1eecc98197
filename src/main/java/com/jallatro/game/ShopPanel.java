/*
 * Draws the race HUD of a timed score mode each frame, then a revive panel and a result screen
 * once the round ends, using static state shared with the inherited race scene. drawHud is the
 * per-frame entry point. It draws gauges, item counts and the countdown, and it grants points
 * through addScore when the player reaches path nodes, overtakes cars or waits out the timed
 * interval. addScore changes the score and appends to three parallel string lists, which drawHud
 * trims to five and shows for a short time with a slide animation. handleTouch only records which
 * button area a touch falls in, and drawHud reads those flags to pick pressed or normal images.
 * endRound clears the per-round award counters, the award lists and the revive state.
 */
package com.jallatro.game;

import com.core.AccountManager;
import com.core.GameStats;
import com.threed.jpct.Interact2D;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.log.DebugLog;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; the protected constructor passes nulls to the parent, and no instance
 * is created here.
 */
public final class ShopPanel extends RaceScene2 {
    /**
     * True while the revive panel is the layer drawn in game states 2 and 3. drawHud sets it false
     * once the panel has slid fully out, which hands over to the result screen; endRound sets it
     * back to true.
     */
    static boolean reviveVisible = true;
    /**
     * Running score, which addScore keeps at zero or above. endRound leaves it alone; resetScore
     * clears it.
     */
    static int score = 0;
    /**
     * Path node index seen on an earlier frame. drawHud grants node awards whenever the cursor's
     * index differs from it, so a start at node 0 earns nothing until the index first changes.
     */
    static int lastNodeId = 0;
    /**
     * Award type ids passed to addScore. Type 1 adds points with no visible entry. Types 2 to 10
     * each pick a label image in the award list, and types 2, 3 and 4 share one label.
     */
    static int awardNode = 1;
    static int awardRouteFirst = 2;
    static int awardRouteSecond = 3;
    static int awardRouteThird = 4;
    static int awardCgmz = 5;
    static int awardHsqc = 6;
    static int awardJscc = 7;
    static int awardTimed = 8;
    static int awardOvertake = 9;
    /**
     * currentTime at which the timed award was last granted. The next one needs at least 10000
     * more time units and a node change, and endRound does not reset it.
     */
    public static Long lastTimedAward = Long.valueOf(0);
    /**
     * Award type 10 is the one entry drawn with a minus sign and blue digits.
     */
    public static int awardPzsw = 0x0000000A;
    /**
     * Per-round counts of each award kind. They are sent with the score upload and cleared by
     * endRound.
     */
    static int routeFirstCount = 0;
    static int routeSecondCount = 0;
    static int routeThirdCount = 0;
    static int timedAwardCount = 0;
    static int overtakeCount = 0;
    static int pzswCount = 0;
    /**
     * Parallel lists of recent visible awards, with one entry per addScore call of type 2 to 10:
     * the type, the absolute amount and currentTime, each stored as a decimal string and parsed
     * back when drawn. Index 0 holds the oldest entry.
     */
    static List awardTypes = new ArrayList();
    static List awardAmounts = new ArrayList();
    static List awardTimes = new ArrayList();
    /**
     * Slide state for the award list. addScore restarts it at 128 and 32, and drawHud subtracts 4
     * and 1 per frame, so both offsets reach 0 together on the 32nd frame.
     */
    static boolean slideActive = false;
    static int slideOffsetX = 0x00000040;
    static int slideOffsetY = 0x00000020;
    /**
     * True when this round's score is strictly above the stored best; it makes the record badge
     * appear.
     */
    static boolean newRecord = false;
    /**
     * Frame counters for the result screen's sparkle and upload animations. They are zeroed when
     * the result screen first appears and advance once for each frame it is drawn.
     */
    static long shineFrame = 0;
    static long medalFrame = 0;
    /**
     * Final score and coin amounts as text. They are overwritten when the result screen first
     * appears, and the shown texts count up toward them.
     */
    static String finalScoreText = "123456789";
    static String finalCoinsText = "123456780";
    static String shownScoreText = "0";
    static String shownCoinsText = "0";
    /**
     * Number of frames the count-up is spread over; each step is the final value divided by this,
     * with a minimum of 1.
     */
    static int countUpSteps = 0x0000003C;
    static boolean resultPending = false;
    /**
     * Set by handleTouch when a touch lands on the revive, again or back button; handleTouch only
     * ever sets them to true.
     */
    static boolean revivePressed = false;
    static boolean againPressed = false;
    static boolean againEnabled = false;
    static boolean backPressed = false;
    static boolean backEnabled = false;
    /**
     * True while a score upload is in progress. During that time the again and back buttons stay
     * disabled and the medal animation plays. The result screen clears it at once when no upload
     * is made.
     */
    public static boolean uploading = true;
    /**
     * When false, the enabled again button is drawn with its reupload images instead.
     */
    public static boolean uploadOk = true;
    /**
     * Dialogs drawn over the result screen. While either one is up, handleTouch tests only that
     * dialog's buttons, and the confirm dialog is checked first.
     */
    static boolean confirmVisible = false;
    public static boolean ticketVisible = false;
    /**
     * Pressed state of the open dialog's two buttons. Unlike the other press flags, these are
     * rewritten on every touch: true inside the button area and false outside it.
     */
    static boolean confirmPressed = false;
    static boolean cancelPressed = false;
    /**
     * While true in game state 5, touches are ignored and a full-screen guide image is drawn over
     * the whole HUD.
     */
    static boolean guideVisible = false;
    /**
     * Revives used this round. It picks one of three revive price images (0, 1, then 2 or more)
     * and is sent with the upload.
     */
    static int reviveCount = 0;
    /**
     * True while the result numbers are still counting up; it is set again each time the result
     * screen first appears.
     */
    static boolean countingUp = true;
    /**
     * Vertical offset of the revive panel. At -480 the panel is a full screen height above view,
     * and at 0 it is in place. With panelSlideState 0 it slides down; with -1 it slides back up,
     * after which the result screen replaces it.
     */
    public static int panelOffsetY = -480;
    public static int panelSlideState = 0;
    public static boolean finishHandled = false;

    /**
     * Resets the revive panel flags, the revive count, the award lists and the award counters.
     * score, lastNodeId, lastTimedAward and panelOffsetY are not touched here.
     */
    public static void endRound() {
        reviveVisible = true;
        confirmVisible = false;
        finishHandled = false;
        reviveCount = 0;
        awardTypes.clear();
        awardAmounts.clear();
        awardTimes.clear();
        routeFirstCount = 0;
        routeSecondCount = 0;
        routeThirdCount = 0;
        timedAwardCount = 0;
        overtakeCount = 0;
        pzswCount = 0;
    }

    /**
     * Hit-tests one touch in 800x480 screen coordinates against the buttons of the top layer: the
     * confirm dialog, else the ticket dialog, else the revive panel or result screen. It only sets
     * flags. What a press does is not decided here, and drawHud uses the flags to draw pressed
     * images.
     */
    public static void handleTouch(float x, float y) {
        if (guideVisible && gameState == 5) {
            return;
        }
        // Confirm dialog: the confirm area spans x 460 to 600 and the cancel area is 140 wide,
        // starting at closeButtonX - 420. Both lie in the band y 294 to 344.
        if (confirmVisible) {
            if (x >= 460) {
                if (x <= 600) {
                    if (y >= 294) {
                        if (y <= 344) {
                            confirmPressed = true;
                        } else {
                            confirmPressed = false;
                        }
                    } else {
                        confirmPressed = false;
                    }
                } else {
                    confirmPressed = false;
                }
            } else {
                confirmPressed = false;
            }
            // The cancel area is derived from closeButtonX in the same way drawHud places the
            // cancel image, so moving one needs the other to follow.
            if (x >= closeButtonX - 420) {
                if (x <= closeButtonX + 140 - 420) {
                    if (y >= 294) {
                        if (y <= 344) {
                            cancelPressed = true;
                        } else {
                            cancelPressed = false;
                        }
                    } else {
                        cancelPressed = false;
                    }
                } else {
                    cancelPressed = false;
                }
            } else {
                cancelPressed = false;
            }
        } else if (ticketVisible) {
            // Ticket dialog: the join area is fixed at x 350 to 490, y 285 to 335. The close area
            // is a 40 by 40 square at closeButtonX and dialogY + 10, where drawHud draws the close
            // image.
            if (x >= 350) {
                if (x <= 490) {
                    if (y >= 285) {
                        if (y <= 335) {
                            confirmPressed = true;
                        } else {
                            confirmPressed = false;
                        }
                    } else {
                        confirmPressed = false;
                    }
                } else {
                    confirmPressed = false;
                }
            } else {
                confirmPressed = false;
            }
            if (x >= closeButtonX) {
                if (x <= closeButtonX + 40) {
                    if (y >= dialogY + 10) {
                        if (y <= dialogY + 10 + 40) {
                            cancelPressed = true;
                        } else {
                            cancelPressed = false;
                        }
                    } else {
                        cancelPressed = false;
                    }
                } else {
                    cancelPressed = false;
                }
            } else {
                cancelPressed = false;
            }
        } else {
            // Revive panel: only the continue button at x 350 to 490, y 345 to 395 reacts. The
            // area does not follow panelOffsetY, so it lines up with the drawn button only after
            // the panel has slid in to offset 0.
            if (reviveVisible) {
                if (x >= 350) {
                    if (x <= 490) {
                        if (y >= 345) {
                            if (y <= 395) {
                                revivePressed = true;
                            }
                        }
                    }
                }
            } else {
                // Result screen: the again button is on the right (x 530 to 680) and the back
                // button on the left (x 100 to 250), both at y 410 to 460. Both are ignored while
                // uploading is true, matching their greyed images.
                if (x >= 530) {
                    if (x <= 680) {
                        if (y >= 410) {
                            if (y <= 460) {
                                if (!uploading) {
                                    againPressed = true;
                                }
                            }
                        }
                    }
                }
                if (x >= 100) {
                    if (x <= 250) {
                        if (y >= 410) {
                            if (y <= 460) {
                                if (!uploading) {
                                    backPressed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the score to zero, whatever the argument is.
     */
    public static void resetScore(int i) {
        score = 0;
    }

    /**
     * Adds amount to the score (negative values subtract) and clamps the result at zero. Only types 2
     * to 10 are logged as visible awards and restart the slide. Type 1, the node bonus, changes
     * the score without a visible entry.
     */
    public static void addScore(int type, int amount) {
        // Example: with a score of 50, addScore(10, -80) gives -30, which is clamped to 0, and
        // logs an entry of 80 that drawHud shows with a minus sign. An amount of 0 leaves the
        // score unchanged but still logs an entry for types 2 to 10.
        if (amount > 0) {
            score += amount;
        } else if (amount < 0) {
            score -= Math.abs(amount);
        }
        if (score <= 0) {
            score = 0;
        }
        // Resetting the offsets here restarts the slide for each new award, even if the previous
        // slide was still running.
        if (type > 1 && type <= 10) {
            slideOffsetX = 128;
            slideOffsetY = 32;
            slideActive = true;
            awardTypes.add(type + "");
            awardAmounts.add(Math.abs(amount) + "");
            // The stored time is this frame's currentTime. drawHud parses it back with
            // Integer.parseInt to work out the entry's age.
            awardTimes.add(currentTime + "");
            DebugLog.verbose("score", amount + "");
        }
    }

    /**
     * Draws one frame of the HUD. In game states 2 and 3 it also draws the revive panel or the
     * result screen. It steps the slide, count-up and sparkle animations and grants node, route,
     * timed and overtake awards. Call it once per frame, because those animations advance by a
     * fixed step per call rather than by elapsed time.
     */
    public static void drawHud() {
        // slide the revive panel back out
        if (panelSlideState == -1) {
            // The slide-out runs before any drawing, so the result branch further down already
            // takes over in the frame where the panel reaches -480.
            if (panelOffsetY > -480) {
                panelOffsetY -= slideStep;
            } else {
                reviveVisible = false;
                panelOffsetY = -480;
                panelSlideState = 0;
            }
        }
        // The gauge background is drawn before its segments so that lit segments sit on top.
        ImageDrawer.draw(frameBuffer, "jiasu_back", 2, 4, 0, 0, 255, false, null);
        ImageDrawer.draw(frameBuffer, "meinv_head_" + AccountManager.getInstance().getAccount().getAvatarId(), 23, 35, 90, 90, 255, false, null);
        for (int segment = 0; segment < 10; segment++) {
            // Segment segment lights when speed reaches segment tenths of the scaled top speed. With a top
            // speed of 200 and gaugeScale 1, a speed of 95 lights segments 0 to 4. Segment 0
            // lights at any non-negative speed.
            if (player.getSpeed() >= player.getSpeedMax() * GameData.gaugeScale / 10.0F * segment) {
                ImageDrawer.draw(frameBuffer, "jiasu_" + segment, 2, 4, 0, 0, 255, false, null);
            }
        }
        // When bonusEnabled is set, a badge and the icon for player.carIndex are drawn at the top
        // right.
        if (bonusEnabled) {
            ImageDrawer.draw(frameBuffer, "shijia", 515, 10, 0, 0, 255, false, null);
            ImageDrawer.draw(frameBuffer, "car_iconpre_" + player.carIndex, 520, 5, 0, 0, 255, false, null);
        }

        ImageDrawer.draw(frameBuffer, "jineng_daodan_dj", 22, 179, 0, 0, 255, false, null);
        // Item counts are drawn as digit strings under their icons: bombs, skill items and boost
        // items.
        ImageDrawer.drawText(frameBuffer, bombCount + "", 57, 225, "game_quan_num", 12);
        ImageDrawer.draw(frameBuffer, "jineng_shandian_dj", 22, 280, 0, 0, 255, false, null);
        ImageDrawer.drawText(frameBuffer, itemSkillNum + "", 57, 328, "game_quan_num", 12);
        ImageDrawer.draw(frameBuffer, "jineng_chongci_dj", 700, 280, 0, 0, 255, false, null);
        ImageDrawer.drawText(frameBuffer, itemBoostNum + "", 735, 328, "game_quan_num", 12);
        ImageDrawer.draw(frameBuffer, "sudu_text_back", 114, 84, 0, 0, 255, false, null);
        // Phase 6 adds a countdown to dajiangTimeLimit, a flashing bonus-time label and overtake
        // awards.
        if (phase == 6) {
            Long h = Long.valueOf(0);
            // The remaining time h is split into minutes, seconds and tenths, with no zero
            // padding. With msPerSecond at 1000, h = 83400 shows 1:23:4. Once h is zero or less,
            // 0:0:0 is drawn instead.
            h = dajiangTimeLimit - currentTime;
            if (h > 0) {
                String time = (int) (h / msPerSecond / 60.0) + ":" + (int) ((double) h / msPerSecond.longValue()) % 60 + ":"
                        + (int) ((double) h / (msPerSecond / 10L)) % 10;
                ImageDrawer.drawText(frameBuffer, time, 139, 94, "game_quan_num", 12);
            } else {
                ImageDrawer.drawText(frameBuffer, 0 + ":" + 0 + ":" + 0, 139, 94, "game_quan_num", 12);
            }
            // When fewer than 6000 time units are left, the warning and a whole-unit count of h /
            // 1000 are drawn, so 5999 shows 5. The test also holds for zero or negative h, so the
            // warning stays up after time runs out.
            if (h < 6 * 1000) {
                ImageDrawer.draw(frameBuffer, "time_tishi", 350, 100, 0, 0, 255, false, null);
                ImageDrawer.drawText(frameBuffer, (h.longValue() / 1000) + "", 522, 108, "djsh_", 12);
            }
            // The +N label is shown in the second half of each wall-clock second, making it blink
            // while lapTime is still ahead of currentTime. N is bonusTimeLimit in whole seconds.
            if (lapTime > currentTime && System.currentTimeMillis() % 1000 > 500) {
                ImageDrawer.drawText(frameBuffer, "+" + bonusTimeLimit.longValue() / msPerSecond.longValue(), 247, 86, "djsh_", 12);
            }

            // Overtake award: an AI car behind the player in progress earns 100 points when its
            // center cannot be projected onto the screen (jPCT returns null, for example when the
            // point is behind the camera) and it has no pending action. placeOnPath is called on
            // the car before the points are added.
            for (int d = 0; d < aiCars.length; d++) {
                if (player.getProgress() > aiCars[d].getProgress()) {
                    if (Interact2D.projectCenter3D2D(frameBuffer, aiCars[d]) == null && !aiCars[d].isPendingAction()) {
                        aiCars[d].placeOnPath();
                        addScore(awardOvertake, 100);
                        overtakeCount++;
                    }
                }
            }
        }
        ImageDrawer.draw(frameBuffer, "sudu_text_back", 80, 124, 0, 0, 255, false, null);
        ImageDrawer.draw(frameBuffer, "game_km", 152, 132, 0, 0, 255, false, null);


        // Sound and control-mode indicators. controlMode 0 also draws the turn_left and turn_right
        // images.
        if (GameData.soundEnabled) {
            ImageDrawer.draw(frameBuffer, "shengyin_kai", 300, 0, 0, 0, 255, false, null);
        } else {
            ImageDrawer.draw(frameBuffer, "shengyin_guan", 300, 0, 0, 0, 255, false, null);
        }
        if (GameData.controlMode == 0) {
            ImageDrawer.draw(frameBuffer, "caokong_chuping", 405, 0, 0, 0, 255, false, null);

            ImageDrawer.draw(frameBuffer, "turn_left", 100, 350, 0, 0, 255, false, null);

            ImageDrawer.draw(frameBuffer, "turn_right", 600, 350, 0, 0, 255, false, null);

        } else {
            ImageDrawer.draw(frameBuffer, "caokong_zhongli", 405, 0, 0, 0, 255, false, null);

        }
        if (phase == 6) {
            // Once currentTime passes dajiangTimeLimit, gameState becomes 3. The game-over block
            // below then runs in this same frame.
            if (currentTime > dajiangTimeLimit) {
                gameState = 3;
            }
            for (int d = 0; d < aiCars.length; d++) {

                // Each frame, any AI car whose center y is under -2.6 is moved +0.25 along y,
                // until its center is at -2.6 or above.
                if (aiCars[d].getTransformedCenter().y < -2.6) {
                    aiCars[d].translate(0, 0.25f, 0);
                }

            }
        }
        String scoreText = score + ""; //-------------------------------------------积分展示
        String zeroPad = "";
        // The score is left-padded with zeros to nine digits, so 1234 shows as 000001234. A score
        // with nine or more digits is drawn as is.
        if (scoreText.length() < 9) {
            for (int s = 0; s < (9 - scoreText.length()); s++) {
                zeroPad += "0";
            }
        }
        ImageDrawer.draw(frameBuffer, "dajiang_num_bak", 550, 15, 0, 0, 255, false, null);
        ImageDrawer.drawText(frameBuffer, zeroPad + scoreText, 600, 29, "dajiang_num", 20);

        // At most five entries are kept. The oldest is dropped from all three lists together so
        // that their indexes stay aligned.
        while (awardTypes.size() > 5) {
            awardTypes.remove(0);
            awardAmounts.remove(0);
            awardTimes.remove(0);
        }

        int awardCount = awardTypes.size();
        for (int i = 0; i < awardCount; i++) {
            // An entry is drawn only during the first 5000 time units after it was added. Rows run
            // downward from y 70 in steps of 32 with the newest on top: with three entries, index
            // 2 is at 70, index 1 at 102 and index 0 at 134.
            if (currentTime - Integer.parseInt((String) awardTimes.get(i)) <= 5 * 1000) {
                int type = Integer.parseInt((String) awardTypes.get(i));
                // During a slide, the newest entry starts slideOffsetX to the left of its place
                // and moves right. Older entries start slideOffsetY higher, one row when it is 32,
                // and move down into place, so the list looks pushed down by the new entry.
                if (slideActive) {
                    if (i == awardCount - 1) {
                        if (type == 2 || type == 3 || type == 4) {
                            ImageDrawer.draw(frameBuffer, "dajiang_jcd", 580 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        } else if (type == 5) {
                            ImageDrawer.draw(frameBuffer, "dajiang_cgmz", 580 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        } else if (type == 6) {
                            ImageDrawer.draw(frameBuffer, "dajiang_hsqc", 580 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        } else if (type == 7) {
                            ImageDrawer.draw(frameBuffer, "dajiang_jscc", 580 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        } else if (type == 8) {
                            ImageDrawer.draw(frameBuffer, "dajiang_wmjs", 580 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        } else if (type == 9) {
                            ImageDrawer.draw(frameBuffer, "dajiang_cycl", 580 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        } else if (type == 10) {
                            ImageDrawer.draw(frameBuffer, "dajiang_pzsw", 580 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        }

                        // Type 10 is drawn with a minus sign and blue digits; every other type
                        // gets a plus sign.
                        if (type == 10) {
                            ImageDrawer.draw(frameBuffer, "blue_djsh_-", 710 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                            ImageDrawer.drawText(frameBuffer, (String) awardAmounts.get(i), 730 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, "blue_djsh_", 16);
                        } else {
                            ImageDrawer.draw(frameBuffer, "djsh_+", 710 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                            ImageDrawer.drawText(frameBuffer, (String) awardAmounts.get(i), 730 - slideOffsetX, (awardCount - 1 - i) * 32 + 70, "djsh_", 16);
                        }


                    } else {
                        if (type == 2 || type == 3 || type == 4) {
                            ImageDrawer.draw(frameBuffer, "dajiang_jcd", 580, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                        } else if (type == 5) {
                            ImageDrawer.draw(frameBuffer, "dajiang_cgmz", 580, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                        } else if (type == 6) {
                            ImageDrawer.draw(frameBuffer, "dajiang_hsqc", 580, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                        } else if (type == 7) {
                            ImageDrawer.draw(frameBuffer, "dajiang_jscc", 580, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                        } else if (type == 8) {
                            ImageDrawer.draw(frameBuffer, "dajiang_wmjs", 580, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                        } else if (type == 9) {
                            ImageDrawer.draw(frameBuffer, "dajiang_cycl", 580, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                        } else if (type == 10) {
                            ImageDrawer.draw(frameBuffer, "dajiang_pzsw", 580, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                        }

                        if (type == 10) {
                            ImageDrawer.draw(frameBuffer, "blue_djsh_-", 710, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                            ImageDrawer.drawText(frameBuffer, (String) awardAmounts.get(i), 730, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, "blue_djsh_", 16);
                        } else {
                            ImageDrawer.draw(frameBuffer, "djsh_+", 710, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, 0, 0, 255, false, null);
                            ImageDrawer.drawText(frameBuffer, (String) awardAmounts.get(i), 730, (awardCount - 1 - i) * 32 + 70 - slideOffsetY, "djsh_", 16);
                        }
                    }
                } else {
                    // With no slide running, every entry is drawn at its resting position.
                    if (type == 2 || type == 3 || type == 4) {
                        ImageDrawer.draw(frameBuffer, "dajiang_jcd", 580, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                    } else if (type == 5) {
                        ImageDrawer.draw(frameBuffer, "dajiang_cgmz", 580, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                    } else if (type == 6) {
                        ImageDrawer.draw(frameBuffer, "dajiang_hsqc", 580, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                    } else if (type == 7) {
                        ImageDrawer.draw(frameBuffer, "dajiang_jscc", 580, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                    } else if (type == 8) {
                        ImageDrawer.draw(frameBuffer, "dajiang_wmjs", 580, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                    } else if (type == 9) {
                        ImageDrawer.draw(frameBuffer, "dajiang_cycl", 580, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                    } else if (type == 10) {
                        ImageDrawer.draw(frameBuffer, "dajiang_pzsw", 580, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                    }

                    if (type == 10) {
                        ImageDrawer.draw(frameBuffer, "blue_djsh_-", 710, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        ImageDrawer.drawText(frameBuffer, (String) awardAmounts.get(i), 730, (awardCount - 1 - i) * 32 + 70, "blue_djsh_", 16);
                    } else {
                        ImageDrawer.draw(frameBuffer, "djsh_+", 710, (awardCount - 1 - i) * 32 + 70, 0, 0, 255, false, null);
                        ImageDrawer.drawText(frameBuffer, (String) awardAmounts.get(i), 730, (awardCount - 1 - i) * 32 + 70, "djsh_", 16);
                    }
                }

            }
        }
        // The slide stops when either offset reaches 0. From 128 and 32, both reach 0 on the 32nd
        // frame. From the initial 64 and 32, x reaches 0 after 16 frames.
        if (slideActive) {
            slideOffsetX -= 4;
            slideOffsetY--;
            if (slideOffsetX == 0 || slideOffsetY == 0) {
                slideActive = false;
            }
        }

        // Game states 2 and 3 show the game-over layers: first the revive panel, then the result
        // screen once the panel has slid out.
        if (gameState == 2 || gameState == 3) {
            if (gameState == 2 || gameState == 3) {

                if (reviveVisible) {
                    if (panelSlideState == 0) {
                        // With panelSlideState 0, the panel moves down by slideStep per frame and
                        // is pinned at 0, so a step that does not divide 480 still lands exactly
                        // in place.
                        if (panelOffsetY < 0) {
                            panelOffsetY += slideStep;
                        } else {
                            panelOffsetY = 0;
                        }
                    }
                    // Every panel part is drawn with panelOffsetY added to its y, so the whole
                    // panel moves as one piece.
                    ImageDrawer.draw(frameBuffer, "black_bg", 0, 0, 800, 480, 255, false, null);

                    ImageDrawer.draw(frameBuffer, "c_tankuang_1_lite", 150, dialogY + 50 + panelOffsetY, 512, 50, 255, false, null);

                    ImageDrawer.draw(frameBuffer, "c_tankuang_2_lite", 150,
                            150 + panelOffsetY, 512, 190, 255, false, null);//中间背景
                    ImageDrawer.draw(frameBuffer, "c_tankuang_3_lite", 150, 339 + panelOffsetY, 512, 55, 255, false, null);

                    ImageDrawer.draw(frameBuffer, "fuhuo_title", 230, dialogY + 15 + panelOffsetY, 0, 0, 255, false, null);
                    ImageDrawer.draw(frameBuffer, "set_closed_lite", 620, dialogY + 58 + panelOffsetY, 0, 0, 255, false, null);

                    // The price image follows reviveCount: none used, one used, then two or more.
                    if (reviveCount == 0) {
                        ImageDrawer.draw(frameBuffer, "fuhuo_text_50", 165, 173 + panelOffsetY, 0, 0, 255, false, null);
                    } else if (reviveCount == 1) {
                        ImageDrawer.draw(frameBuffer, "fuhuo_text_100", 165, 173 + panelOffsetY, 0, 0, 255, false, null);
                    } else if (reviveCount >= 2) {
                        ImageDrawer.draw(frameBuffer, "fuhuo_text_200", 165, 173 + panelOffsetY, 0, 0, 255, false, null);
                    }
//重试页面显示
                    if (revivePressed) {
                        ImageDrawer.draw(frameBuffer, "fuhuo_go_on1", 350, 345 + panelOffsetY, 0, 0, 255, false, null);

                    } else {
                        ImageDrawer.draw(frameBuffer, "fuhuo_go_on", 350, 345 + panelOffsetY, 0, 0, 255, false, null);

                    }

                } else {

                    // Runs once when the result screen first appears, and resultShown keeps
                    // the upload and coin grant from repeating on later frames. A score upload
                    // happens only for a new best score. Otherwise uploading is cleared at once,
                    // so the buttons are enabled immediately.
                    if (resultShown == false) {

                        shineFrame = 0;

                        medalFrame = 0;

                        // Every result-screen flag and text is reset here before use, so the
                        // screen starts from the same state each time resultShown is false.
                        againEnabled = false;
                        backEnabled = false;
                        uploading = true;
                        uploadOk = true;
                        confirmVisible = false;
                        countingUp = true;
                        shownScoreText = "0";
                        shownCoinsText = "0";
                        // elapsedTime records the moment the result screen appeared.
                        elapsedTime = currentTime;
                        MusicPlayer.stopMusic();
                        GameStats.getInstance();
                        // A new record needs a strictly higher score, so an equal score is not
                        // uploaded. The stored best is set before the upload call. That call gets
                        // the score together with the revive count, car, chapter, level, progress
                        // and the six award counters.
                        if (GameStats.getBestScore() < score) {
                            newRecord = true;
                            GameStats.getInstance();
                            GameStats.setBestScore(score);
                            GameStats.getInstance();
                            GameStats.upload(score, reviveCount, BaseScreen.selectedCar, BaseScreen.chapterIndex, BaseScreen.levelIndex, player.getProgress(), routeFirstCount, routeSecondCount, routeThirdCount, timedAwardCount, overtakeCount, pzswCount, "");
                        } else {
                            newRecord = false;
                            DebugLog.warn("jifen", "积分未上传！");
                            uploading = false;
                        }


                        finalScoreText = score + "";
                        // Coins are score x 0.2 raised to 0.85, truncated. A score of 1000 gives
                        // 200^0.85, about 90.3, so 90 coins, and a score of 0 gives 0. They are
                        // added to the stored gold once per result screen.
                        int gold = (int) Math.pow(score * 0.2, 0.85);
                        finalCoinsText = gold + "";
                        GameStats.getInstance();
                        GameStats.addGold(gold);


                        resultShown = true;
                    }




                    ImageDrawer.draw(frameBuffer, "black_bg", 0, 0, 800, 480, 255, false, null);


                    ImageDrawer.draw(frameBuffer, "dajiang_title", 50, 0, 670, 240, 255, false, null);//大奖页标题

                    // The sparkles cycle through five layouts, each held for 10 frames, so the
                    // pattern repeats every 50 frames.
                    switch ((int) ((shineFrame / 10) % 5)) {
                        case 0:
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 244, 22, 32, 32, 255, false, null);
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 360, 71, 8, 8, 255, false, null);
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 513, 46, 4, 4, 255, false, null);
                            break;
                        case 1:
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 252, 30, 16, 16, 255, false, null);
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 362, 73, 4, 4, 255, false, null);
                            break;
                        case 2:
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 256, 34, 8, 8, 255, false, null);
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 499, 32, 32, 32, 255, false, null);
                            break;
                        case 3:
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 258, 36, 4, 4, 255, false, null);
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 348, 59, 32, 32, 255, false, null);
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 507, 40, 16, 16, 255, false, null);
                            break;
                        case 4:
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 356, 67, 16, 16, 255, false, null);
                            ImageDrawer.draw(frameBuffer, "dajiang_shine", 511, 44, 8, 8, 255, false, null);
                            break;
                        default:
                            break;
                    }
                    ImageDrawer.draw(frameBuffer, "dajiang_star", 240, 190, 0, 0, 255, false, null);//本次积分小星星及文字
                    ImageDrawer.draw(frameBuffer, "dajiang_+", 300, 200 + 3, 0, 0, 255, false, null);

                    GameStats.getInstance();
                    GameStats.getBestScore();
                    if (newRecord) {
                        ImageDrawer.draw(frameBuffer, "dajiang_record", 510, 190, 0, 0, 255, false, null);
                    }

                    // While counting, each value is drawn before it is stepped, so the first frame
                    // shows 0 for both.
                    if (countingUp) {
                        // The prize sound plays only while cashierSoundPlayed is clear, and playing it
                        // sets the flag so later frames do not replay it.
                        if (!GameData.cashierSoundPlayed) {
                            MusicPlayer.playSound(SoundManager.SOUND_CASHIER);
                            GameData.cashierSoundPlayed = true;
                        }
                        ImageDrawer.drawText(frameBuffer, shownScoreText, 330, 197, "dajiang_number", 25);
                        ImageDrawer.drawText(frameBuffer, shownCoinsText, 330, 271, "dajiang_number", 25);
                        // Each frame adds one sixtieth of the final value, using integer division,
                        // and at least 1. A final score of 1000 climbs by 16 per frame and passes
                        // 1000 on the 63rd frame. The shown value may overshoot the final one until
                        // counting stops.
                        shownScoreText = Integer.parseInt(shownScoreText) + Math.max(1, Integer.parseInt(finalScoreText) / countUpSteps) + "";
                        shownCoinsText = Integer.parseInt(shownCoinsText) + Math.max(1, Integer.parseInt(finalCoinsText) / countUpSteps) + "";
                        // Counting stops as soon as either value reaches its final one. From then
                        // on the final texts are drawn, so the other number jumps straight to its
                        // end value.
                        if (Integer.parseInt(shownScoreText) >= Integer.parseInt(finalScoreText)) {
                            countingUp = false;
                        } else if (Integer.parseInt(shownCoinsText) >= Integer.parseInt(finalCoinsText)) {
                            countingUp = false;
                        }
                    } else {
                        ImageDrawer.drawText(frameBuffer, finalScoreText, 330, 197, "dajiang_number", 25);
                        ImageDrawer.drawText(frameBuffer, finalCoinsText, 330, 271, "dajiang_number", 25);
                    }

                    ImageDrawer.draw(frameBuffer, "dajinag_icon", 240, 265, 0, 0, 255, false, null);//飘字下面的icon
                    ImageDrawer.draw(frameBuffer, "dajiang_+", 300, 265 + 14 - 2, 0, 0, 255, false, null);//+号
                    if (uploading) {
                        // While uploading, seven images play in turn, each held for 10 frames:
                        // medalFrame 0 to 9 shows image 1, 60 to 69 shows image 7, and then the
                        // cycle wraps.
                        int frame = (int) ((medalFrame / 10) % 7 + 1);
                        ImageDrawer.draw(frameBuffer, "dajiang_" + frame, 320, 360, 64, 64, 255, false, null);
                    }


                    // Both buttons are enabled exactly when no upload is in progress, and this is
                    // checked again every frame.
                    if (uploading) {
                        againEnabled = false;
                        backEnabled = false;
                    } else {
                        againEnabled = true;
                        backEnabled = true;
                    }

                    // Each button has three looks: a disabled image (suffix 2), a pressed image
                    // (suffix 1) and a normal one.
                    if (backEnabled) {
                        if (backPressed) {
                            ImageDrawer.draw(frameBuffer, "dajiang_back1", 100, 410, 0, 0, 255, false, null);
                        } else {
                            ImageDrawer.draw(frameBuffer, "dajiang_back", 100, 410, 0, 0, 255, false, null);
                        }
                    } else {
                        ImageDrawer.draw(frameBuffer, "dajiang_back2", 100, 410, 0, 0, 255, false, null);
                    }
                    if (againEnabled) {
                        if (againPressed) {
                            // Once enabled, the again button uses its reupload images whenever
                            // uploadOk is false.
                            if (uploadOk) {
                                ImageDrawer.draw(frameBuffer, "dajiang_again1", 530, 410, 0, 0, 255, false, null);
                            } else {
                                ImageDrawer.draw(frameBuffer, "dajiang_reupload1", 530, 410, 0, 0, 255, false, null);
                            }
                        } else {
                            if (uploadOk) {
                                ImageDrawer.draw(frameBuffer, "dajiang_again", 530, 410, 0, 0, 255, false, null);
                            } else {
                                ImageDrawer.draw(frameBuffer, "dajiang_reupload", 530, 410, 0, 0, 255, false, null);
                            }
                        }
                    } else {
                        ImageDrawer.draw(frameBuffer, "dajiang_again2", 530, 410, 0, 0, 255, false, null);
                    }
                    // These counters advance only while the result screen is drawn, so its
                    // animations do not move during the revive panel.
                    shineFrame++;
                    medalFrame++;


                    // If the confirm dialog is up, it is drawn instead of the ticket dialog, 80
                    // below dialogY and with a middle height of dialogHeight + 50.
                    if (confirmVisible) {
                        ImageDrawer.draw(frameBuffer, "black_bg", 0, 0, 800, 480, 255, false, null);
                        ImageDrawer.draw(frameBuffer, "c_tankuang_1_lite", dialogX, dialogY + 80, 512, 50, 255, false, null);
                        ImageDrawer.draw(frameBuffer, "c_tankuang_2_lite", dialogX, dialogY + 80, 512, dialogHeight + 50, 255, false, null);
                        ImageDrawer.draw(frameBuffer, "c_tankuang_3_lite", dialogX, dialogY + dialogHeight - 1 + 80 + 50, 512, 55, 255, false, null);

                        ImageDrawer.draw(frameBuffer, "tishi_lite", dialogX + 195, dialogY + 5 + 80, 0, 0, 255, false, null);
                        if (confirmPressed) {
                            ImageDrawer.draw(frameBuffer, "c_btn_queding_2_lite", confirmButtonX + 110, dialogY + dialogHeight - 1 + 80 + 55, 0, 0, 255, false, null);
                        } else {
                            ImageDrawer.draw(frameBuffer, "c_btn_queding_1_lite", confirmButtonX + 110, dialogY + dialogHeight - 1 + 80 + 55, 0, 0, 255, false, null);
                        }
                        if (cancelPressed) {
                            // The cancel image sits 420 to the left of closeButtonX, which is the
                            // same area that handleTouch tests.
                            ImageDrawer.draw(frameBuffer, "c_btn_quxiao_2_lite", closeButtonX - 420, dialogY + dialogHeight - 1 + 80 + 55, 0, 0, 255, false, null);
                        } else {
                            ImageDrawer.draw(frameBuffer, "c_btn_quxiao_1_lite", closeButtonX - 420, dialogY + dialogHeight - 1 + 80 + 55, 0, 0, 255, false, null);
                        }
                    } else if (ticketVisible) {

                        int dialogheight = 180;
                        // The ticket dialog writes 180 into the shared dialogHeight, so a confirm
                        // dialog drawn after it uses that height.
                        dialogHeight = dialogheight;
                        ImageDrawer.draw(frameBuffer, "black_bg", 0, 0, 800, 480, 255, false, null);
                        ImageDrawer.draw(frameBuffer, "c_tankuang_1_lite", dialogX, dialogY, 512, 50, 255, false, null);
                        ImageDrawer.draw(frameBuffer, "c_tankuang_2_lite", dialogX, dialogY, 512, dialogheight, 255, false, null);
                        ImageDrawer.draw(frameBuffer, "c_tankuang_3_lite", dialogX, dialogY + dialogheight - 1, 512, 55, 255, false, null);


                        ImageDrawer.draw(frameBuffer, "buy_ticket_top", dialogX + 60, dialogY - 60, 0, 0, 255, false, null);
                        ImageDrawer.draw(frameBuffer, "buy_ticket_content", dialogX + 25, dialogY + 65, 0, 0, 255, false, null);
                        if (confirmPressed) {
                            ImageDrawer.draw(frameBuffer, "join_game2", confirmButtonX, dialogY + dialogheight + 5, 0, 0, 255, false, null);
                        } else {
                            ImageDrawer.draw(frameBuffer, "join_game1", confirmButtonX, dialogY + dialogheight + 5, 0, 0, 255, false, null);
                        }
                        if (cancelPressed) {
                            ImageDrawer.draw(frameBuffer, "set_closed_lite", closeButtonX, dialogY + 10, 0, 0, 255, false, null);
                        } else {
                            ImageDrawer.draw(frameBuffer, "set_closed_lite", closeButtonX, dialogY + 10, 0, 0, 255, false, null);
                        }

                    }
                }
            }
        }
        // The boost overlay is drawn only while the player's boost flame is visible.
        if (player.getBoostFlame().getVisibility()) {
            drawEffects();
        }
        // The wrong-way warning blinks while offRouteCount is between 2 and 5. At 5 the car is put
        // back on the route below.
        if (offRouteCount > 2) {
            // This covers only counts 3 and 4, with the warning shown in the second half of each
            // wall-clock second.
            if (offRouteCount < 5) {
                if (System.currentTimeMillis() % 1000 > 500) {
                    ImageDrawer.draw(frameBuffer, "paofan_tishi", 329, 100, 0, 0, 255, false, null);
                }
            }
        }
        // put the player back onto the route after driving the wrong way too long
        if (offRouteCount >= 5) {
            player.clearRotation();
            player.yawOffset = 0;
            player.clearTranslation();
            // The car is cleared of rotation, yaw offset and translation, then moved to point 0 of
            // its path cursor. It is turned to the angle returned for the next point and point 0,
            // and that angle is stored in heading as well.
            float angle = GeometryUtils.headingBetween(player.getPathCursor().getNextPoint(), player.getPathCursor().getPoint(0));
            DebugLog.warn("roty", angle + "");
            player.translate(player.getPathCursor().getPoint(0));
            player.rotateY(angle);
            player.heading = angle;

            // offRouteCount is set to baseScore rather than 0. The speed is zeroed and dragLocked
            // is set after the reset.
            offRouteCount = baseScore;
            player.setSpeedClamped(0);
            dragLocked = true;

        }


        // Node awards fire on each change of the cursor's node index. Every change adds 10 points
        // with no visible entry. Reaching the node at position 0, 1 or 2 of the rangeTable row for
        // dialogChoice adds 300, 300 or 500 and reports the score. Only the first of these also
        // removes hazards and spawns effects.
        if (lastNodeId != player.getPathCursor().getNodeIndex()) {
            addScore(awardNode, 10);
            if (score > 0 && player.getPathCursor().getNodeIndex() == sceneInfo.rangeTable[GameData.dialogChoice][0]) {
                addScore(awardRouteFirst, 300);
                routeFirstCount++;
                GameStats.getInstance();
                GameStats.updateScore(score);
                clearHazards();
                spawnEffects();
            } else if (player.getPathCursor().getNodeIndex() == sceneInfo.rangeTable[GameData.dialogChoice][1]) {
                addScore(awardRouteSecond, 300);
                routeSecondCount++;
                GameStats.getInstance();
                GameStats.updateScore(score);
            } else if (player.getPathCursor().getNodeIndex() == sceneInfo.rangeTable[GameData.dialogChoice][2]) {
                addScore(awardRouteThird, 500);
                routeThirdCount++;
                GameStats.getInstance();
                GameStats.updateScore(score);
            }

            // lastNodeId is updated after the checks, so a node pays again only after the index
            // has changed. Moving back and forth between two nodes pays on every switch.
            lastNodeId = player.getPathCursor().getNodeIndex();

            // The timed award needs a node change and at least 10000 time units since the last
            // one. With lastTimedAward at 0, the first node change at currentTime 10000 or later
            // grants it and restarts the interval from that time.
            if (lastTimedAward.longValue() + 10000L <= currentTime) {
                addScore(awardTimed, 200);
                timedAwardCount++;
                lastTimedAward = Long.valueOf(currentTime);
            }
        }


        if (guideVisible && gameState == 5) {
            // The guide image is drawn last and full screen, so it covers everything drawn above
            // it.
            ImageDrawer.draw(frameBuffer, "dajiang_yindao", 0, 0, 800, 514, 255, false, null);
        }
    }

    /** The boost overlay while the boost flame is on, as the free-mode race draws it. */
    private static void drawEffects() {
        // The frame index is wall-clock milliseconds / 25 mod 4, so the four images cycle every
        // 100 ms. The image is drawn at twice the 800x480 screen size, offset so that it stays
        // centered.
        ImageDrawer.drawImage(frameBuffer, "boost" + System.currentTimeMillis() / 25 % 4 + ".png", -400, -240, 1600, 960);
    }

    // removes every item of kind 9 or 10, rescanning the list after each removal
    private static void clearHazards() {
        // Removing an item shifts later items down one index, so the scan starts over after each
        // removal. isDone stays true only after a full pass with no match. Each item is taken off
        // the track before it leaves the list.
        boolean isDone = false;
        scan:
        while (!isDone) {
            for (int index = 0; index < effectManager.effects.size(); index++) {
                if (effectManager.effects.get(index).getType() == 10 || effectManager.effects.get(index).getType() == 9) {
                    effectManager.effects.get(index).removeFrom(world);
                    effectManager.effects.remove(index);
                    isDone = false;
                    continue scan;
                }
            }
            isDone = true;
        }
    }

    /**
     * Passes nulls to the parent constructor; every member of this class is static.
     */
    protected ShopPanel() {
        super(null, null);
    }
}
