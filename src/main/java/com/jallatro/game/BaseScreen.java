/*
 * BaseScreen: the menu scene. It holds the current screen id
 * (screenState) and, for the renderer (GameClock) and the view (AppConfig), draws, presses and
 * releases the screen that id names through each screen class's own entry points. All state is
 * static, shared by the screens (which extend it) and by the race and payment code.
 */
package com.jallatro.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.core.AccountManager;
import com.core.GameStats;
import com.core.manager.LevelProgress;
import com.core.manager.stage.StageManager;
import com.core.model.level.StageData;
import com.game.model.reward.ItemReward;
import com.jallatro.carshop.CarDetailScreen;
import com.jallatro.carshop.CarShopScreen;
import com.jallatro.carshop.CarShopScreen2;
import com.jallatro.carshop.DuobaoPage;
import com.jallatro.carshop.GarageUpgradePanel;
import com.jallatro.carshop.HeroSelectScreen;
import com.jallatro.carshop.MainMenu;
import com.jallatro.carshop.ProfileScreen;
import com.jallatro.carshop.ShopScreen;
import com.jallatro.carshop.StageSelectScreen;
import com.jallatro.carshop.StageSelectScreen2;
import com.jallatro.carshop.TaskScreen;
import com.jallatro.prefs.PrefStore;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ui.ExchangeDialog;
import com.jallatro.ui.ProgressDialog;
import com.jallatro.ui.UiHandle;
import com.jallatro.ultraman.MainActivity;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BaseScreen {
    /** The renderer's FrameBuffer, set by GameClock each frame; every screen draws on it. */
    public static FrameBuffer frameBuffer;
    /** The garage's 3D world (the showroom cars and turntable). */
    public static World scene = new World();
    /** Showroom spin per car slot. */
    public static float[] rotations = new float[8];

    // ---- screens ----
    /** The screen shown: 1 mall, 2 main menu, 6 garage, 7 boss preparation, 11 story map, 13 bounty
     *  map, 14 bounty requirement panel, 16 profile, 18 pre-race items, 19 lottery, 21 tasks,
     *  22 driver select, 23 car detail. */
    public static int screenState = 2;
    /** Where dialog 28 (not enough currency) returns when cancelled, and the mall's back then. */
    public static int returnScreen = 6;
    /** The screen queued after the pre-race items (18). */
    public static int pendingScreen = 0;
    /** Dialog over screen 18: 27 no boss tickets, 28 not enough currency, 22 guide; 0 none. */
    public static int pendingDialog = 0;
    /** The mall tab dialog 28 opens: 1 recharge. */
    public static int rechargeTab = 0;
    /** The mall shows its diamonds-to-gold tab. */
    public static boolean exchangeTab = false;
    /** What the bounty map picked: 1 the bounty task, 2 a bounty stage. */
    public static int stageAction = 0;
    /** The sliding panels (14): 1 opening, 0 open, -1 closing; scrollY is their y offset. */
    public static int phase = 0;
    public static int scrollY = 0;

    // ---- buttons and tutorial ----
    public static boolean backPressed = false;
    /** The back button's 90x53 box, top right. */
    public static int backButtonX = 710;
    public static int backButtonY = 0;
    /** Tutorial arrow position. */
    public static int guideArrowX = 260;
    public static int guideArrowY = 260;
    /** The garage's guide dialog (22) is still to be shown. */
    public static boolean guidePending = true;
    public static boolean carModelSpinning = false;
    public static int tipIndex = 0;
    public static int frameCounter = 0;
    public static long lastSwitchTime = 0L;

    // ---- selection ----
    public static int selectedCar = 0;
    /** The story stage: chapter 0..4 and level 0..9 in it; the level id is chapterIndex*10+levelIndex+1. */
    public static int chapterIndex = 0;
    public static int levelIndex = 0;
    /** The lottery roulette's cell (fractional while it turns) and the prize drawn. */
    public static float selectedIndex = 0.0F;
    public static ItemReward selectedItem;
    public static int currentDay = 0;
    public static List<ItemReward> rewards = new ArrayList<ItemReward>();
    public static boolean animating = false;
    public static boolean boughtThree = false;
    public static boolean boughtFive = false;

    // ---- race launch ----
    public static boolean launchPending = false;
    public static boolean raceActive = false;
    public static boolean pendingName = false;
    public static boolean pendingFlag = false;
    public static boolean leftTapped = false;
    public static int modeDajiang = 0;
    public static boolean loadingDone = false;
    public static boolean stageChanged = false;
    public static boolean stageStarted = false;
    /** The bounty map's pick the boss-mode race runs (stageAction 1 bountyTask, 2 pvpTask): stage 51..53. */
    public static StageData pvpTask;
    public static StageData bountyTask;
    /** The gift-pack panel after a free-mode race shows while exactly one of them is 1 (as here). */
    public static int sessionA = 1;
    public static int sessionB = 0;
    /** The race's cars: the player's top speed and acceleration per frame, the AI cars' by slot. */
    public static Double playerSpeed = Double.valueOf(5.0);
    public static Double playerAccel = Double.valueOf(0.05);
    public static List npcSpeeds = Arrays.asList(5.2, 5.1, 5.0, 4.9, 4.8, 4.7, 4.6);
    public static List npcAccels = Collections.nCopies(7, 0.05);
    /** The speedometer's reading at the player's top speed (km/h); a boost shows 1.5 times it. */
    public static Double speedValue = Double.valueOf(120.0);
    /** The player's blood in a boss fight, what a missile takes off the boss (x10) and off the player. */
    public static int playerBlood = 100;
    public static int missilePower = 1;
    public static int missileHit = 1;
    /** Cleared when a hit effect has played out (GameActor.animateStep). */
    public static boolean effectActive = false;
    /** Cleared when a race loads. */
    public static boolean menuVisible = false;
    public static boolean dialogVisible = false;
    /** The revive dialog (ReviveDialog) asks to close. */
    public static boolean closeRequested = false;

    // ---- lottery and recharge ----
    public static boolean busy = false;
    public static boolean loading = false;
    public static boolean dirty = false;
    /** The lottery's ten-draw stage: ten-draws start only at 0 (idle) or 11. */
    public static int stage = 0;
    public static boolean payPending = false;

    // ---- set by the payment grants (PayResultHandler, SdkPaySuccessTask); the screens draw from the model ----
    public static int tier = 0;
    public static int level = 0;
    public static int pendingLevel = 0;
    public static int payItem = 0;

    public static void setTier(int t) { tier = t; }
    public static void setLevel(int l) { level = l; }
    public static void setPayItem(int item) { payItem = item; }
    /** The month card's days are read from GameStats each frame, so nothing needs redoing. */
    public static void refreshScreen() { }

    // ---- handlers ----
    public static Handler handler;
    public static UiHandle uiHandle = new UiHandle();
    /** Messages from other threads: 10 the redeem code was sent, 16 a payment is to start. */
    public static Handler uiHandler;

    // ---- race display and settings ----
    /** Tilt steering (the "Is_ZhongliPre" preference) and vibration. */
    public static boolean zhongliPre = false;
    public static boolean zhendongPre = false;

    private static Context appContext;

    public BaseScreen(Context context, AppConfig view) {
        if (context != null) {
            appContext = context;
            // The garage tutorial goes on from the step saved in an earlier launch.
            GameData.tutorialStage = GameData.maxProgress = AccountManager.getInstance().getAccount().getStage();
            handler = new Handler(context.getMainLooper());
            uiHandler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onUiMessage(msg.what);
                }
            };
        }
    }

    // ---- switching ----

    /** Shows screen id from the next frame on, over the menus (a race, if shown, gives way). */
    public static void switchScreen(int id) {
        screenState = id;
        AppConfig.currentScene = 0;
        // The coins of showRewardAnimation belong to the screen that started them.
        rewardFrame = -1;
    }

    // ---- the renderer and the view ----

    /** Draws the screen screenState names (the renderer calls it each frame the menus show). */
    public static void onDrawFrame(GL10 gl) {
        TextDrawer.frameBuffer = frameBuffer;
        switch (screenState) {
        case 1: ShopScreen.draw(gl); drawOverlay(); break;
        case 2: MainMenu.draw(gl); break;
        case 6: scene.renderScene(frameBuffer); scene.draw(frameBuffer); CarShopScreen.drawScreen(gl); break;
        case 7: BossState.draw(gl); break;
        case 11: StageSelectScreen.renderScreen(gl); break;
        case 13: StageSelectScreen2.draw(gl); break;
        case 14: StageSelectScreen2.draw(gl); slidePanel(); GarageUpgradePanel.draw(gl); break;
        case 16: ProfileScreen.draw(gl); break;
        case 18: CarShopScreen2.drawPage(gl); break;
        case 19: DuobaoPage.drawPanel(gl); break;
        case 21: TaskScreen.draw(gl); break;
        case 22: HeroSelectScreen.draw(gl); break;
        case 23: CarDetailScreen.draw(gl); break;
        }
        if (pendingDialog != 0) {
            drawDialog(gl);
        }
    }

    public static void onTouchDown(float x, float y) {
        if (pendingDialog != 0) {
            return;
        }
        switch (screenState) {
        case 1: ShopScreen.onTouchDown(x, y); break;
        case 2: MainMenu.onTouchDown(x, y); break;
        case 6: CarShopScreen.onTouchDown(x, y); break;
        case 7: BossState.onTouchDown(x, y); break;
        case 11: StageSelectScreen.onTouchDown(x, y); break;
        case 13: StageSelectScreen2.onTouchDown(x, y); break;
        case 14: GarageUpgradePanel.onTouchDown(x, y); break;
        case 16: ProfileScreen.onTouchDown(x, y); break;
        case 18: CarShopScreen2.onTouchDown(x, y); break;
        case 19: DuobaoPage.onTouchDown(x, y); break;
        case 21: TaskScreen.onTouchDown(x, y); break;
        case 22: HeroSelectScreen.onTouchDown(x, y); break;
        case 23: CarDetailScreen.onTouchDown(x, y); break;
        }
    }

    public static void onTouchUp(float x, float y) {
        if (pendingDialog != 0) {
            dialogTouch(x, y);
            return;
        }
        switch (screenState) {
        case 1: ShopScreen.onTouchUp(x, y); break;
        case 2: MainMenu.onTouchUp(x, y); break;
        case 6: CarShopScreen.onTouchUp(x, y); break;
        case 7: BossState.onTouchUp(x, y); break;
        case 11: StageSelectScreen.onTouchUp(x, y); break;
        case 13: StageSelectScreen2.onTouchUp(x, y); break;
        case 14: GarageUpgradePanel.onTouchUp(x, y); break;
        case 16: ProfileScreen.onTouchUp(x, y); break;
        case 18: CarShopScreen2.onTouch(x, y); break;
        case 19: DuobaoPage.onTouchUp(x, y); break;
        case 21: TaskScreen.onTouchUp(x, y); break;
        case 22: HeroSelectScreen.onTouchUp(x, y); break;
        case 23: CarDetailScreen.onTouchUp(x, y); break;
        }
    }

    public static void onTouchMove(float x, float y) {
        if (screenState == 21 && pendingDialog == 0) {
            TaskScreen.onTouchMove(x, y);
        }
    }

    /** Back: a dialog closes; the main menu asks to exit; other screens go back as their back button. */
    public static void onKeyDown(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return;
        }
        if (pendingDialog != 0) {
            closeDialog();
        } else if (screenState == 2) {
            MainMenu.onBackKey();
        } else {
            onTouchDown(backButtonX + 45, backButtonY + 26);
            onTouchUp(backButtonX + 45, backButtonY + 26);
        }
    }

    /** Slides the panel of screen 14 in (phase 1) and out (phase -1, then back to the map 13). */
    private static void slidePanel() {
        if (phase == 1) {
            scrollY = scrollY == 0 ? -480 : scrollY;
            scrollY += 60;
            if (scrollY >= 0) {
                scrollY = 0;
                phase = 0;
            }
        } else if (phase == -1) {
            scrollY -= 60;
            if (scrollY <= -480) {
                scrollY = 0;
                phase = 0;
                switchScreen(13);
            }
        }
    }

    // ---- the dialogs over screen 18 ----

    private static void drawDialog(GL10 gl) {
        ImageDrawer.drawImage(frameBuffer, "black_bg.png", 0, 0, 800, 480);
        ImageDrawer.drawImage(frameBuffer, "car4_qiandao_bg.png", 170, 100, 460, 280);
        String text = pendingDialog == 27 ? "挑战券不足！" : pendingDialog == 28 ? "余额不足，是否前往商城？" : "欢迎来到车库！";
        TextDrawer.drawText(gl, text, 250, 200, 22, -1);
        TextDrawer.drawText(gl, "确定", 270, 320, 22, -1);
        if (pendingDialog == 28) {
            TextDrawer.drawText(gl, "取消", 480, 320, 22, -1);
        }
    }

    /** Buttons: confirm 230..390 x 300..360, cancel 440..600 x 300..360. */
    private static void dialogTouch(float x, float y) {
        if (y < 300 || y > 360) {
            return;
        }
        if (x > 230 && x < 390) {
            if (pendingDialog == 28) {
                pendingDialog = 0;
                ShopScreen.backScreen = returnScreen;
                exchangeTab = rechargeTab != 1 && exchangeTab;
                switchScreen(1);
            } else {
                closeDialog();
            }
        } else if (x > 440 && x < 600 && pendingDialog == 28) {
            closeDialog();
        }
    }

    private static void closeDialog() {
        int dialog = pendingDialog;
        pendingDialog = 0;
        if (dialog == 28) {
            switchScreen(returnScreen);
        }
    }

    // ---- money ----

    /** 0 when the player has n diamonds, else 1. */
    public static int checkCost(int n) {
        return GameStats.getDiamonds() >= n ? 0 : 1;
    }

    /** 0 when the player has n gold, else 1. */
    public static int checkCurrency(int n) {
        return GameStats.getGold() >= n ? 0 : 1;
    }

    public static boolean hasEnoughCoins(int n) {
        return checkCurrency(n) == 0;
    }

    // ---- race launch ----

    /** Starts the story race of level id (chapterIndex*10+levelIndex+1) in free mode. */
    public static void enterLevel(int levelId) {
        chapterIndex = (levelId - 1) / 10;
        levelIndex = (levelId - 1) % 10;
        RaceScene2.setGameMode(RaceScene2.modeFree);
        startRace();
    }

    /** Starts the boss (bounty) race picked on the bounty map; it spends one ticket. */
    public static void onPurchased() {
        RaceScene2.setGameMode(RaceScene2.modeBoss);
        PrefStore.putInt("tickets", GameStats.getTickets() - 1);
        pvpTask = bountyTask = StageManager.getInstance().getTrack(51 + RaceScene2.bountyStage % 3);
        startRace();
    }

    /** Opens story level id (1-based) on the map. */
    public static void unlockLevel(int id) {
        if (!LevelProgress.getInstance().isUnlocked(id)) {
            PrefStore.putInt("unlockedtracks", id);
        }
    }

    /** A revive was bought: the race goes on. */
    public static void onDialogClosed() {
        RaceScene2.setGameState(1);
    }

    private static void startRace() {
        pendingDialog = 0;
        // The race uses up the one-time items (CarShopScreen2 rows 3 and 4), so they are sold again after it.
        boughtThree = boughtFive = false;
        AppConfig.loadStep = 0;
        AppConfig.currentScene = 1;
    }

    // ---- the lottery's roulette and the reward animation, drawn by drawOverlay ----

    /** The cells won, shown one after another; null while the roulette rests. */
    private static int[] drawCells;
    private static int drawTab, drawShown, drawPause;
    private static float drawPos, drawTarget;
    private static int rewardX, rewardY, rewardCount, rewardSpeed, rewardFrame = -1;

    /** A coin-tab draw of times draws (free: the day's free draw), then the roulette shows what it won. */
    public static void startDraw(int times, boolean free) {
        showDraw(0, GameStats.coinDraw(times, free));
    }

    /** Turns the roulette of tab (0 coins, 1 diamonds) to each of cells in turn; input waits (busy) till it stops. */
    public static void showDraw(int tab, int[] cells) {
        MainActivity.mainHandler.post(ProgressDialog::dismissProgress);
        busy = true;
        drawTab = tab;
        drawCells = cells;
        drawShown = 0;
        aimAt(cells[0]);
    }

    /** A full turn, then on to the cell. */
    private static void aimAt(int cell) {
        selectedItem = null;
        drawPos = selectedIndex;
        drawTarget = (int) selectedIndex + 16 + (cell - (int) selectedIndex + 16) % 16;
    }

    /** count gold coins rise from (x, y) by speed px a frame for 30 frames. */
    public static void showRewardAnimation(int x, int y, int count, int speed) {
        rewardX = x;
        rewardY = y;
        rewardCount = count;
        rewardSpeed = speed;
        rewardFrame = 0;
    }

    /** One frame of the roulette (slowing as it nears its cell; each prize shows 30 frames) and of the coins. */
    public static void drawOverlay() {
        if (drawCells != null && selectedItem == null) {
            drawPos = Math.min(drawTarget, drawPos + Math.max(0.1F, (drawTarget - drawPos) / 20.0F));
            selectedIndex = drawPos % 16;
            if (drawPos >= drawTarget) {
                int[] prize = GameStats.LOTTERY[drawTab][drawCells[drawShown]];
                selectedItem = new ItemReward();
                selectedItem.setType(prize[0]);
                selectedItem.setCount(prize[1]);
                selectedItem.setSkillType(prize[2]);
                drawPause = 0;
            }
        } else if (drawCells != null && ++drawPause > 30) {
            if (++drawShown < drawCells.length) {
                aimAt(drawCells[drawShown]);
            } else {
                drawCells = null;
                busy = false;
            }
        }
        if (rewardFrame >= 0) {
            for (int i = 0; i < rewardCount; i++) {
                ImageDrawer.drawImage(frameBuffer, "car-zhujiemian-jingbi.png", rewardX - rewardCount * 6 + i * 12,
                        rewardY - rewardFrame * rewardSpeed - i % 3 * 10);
            }
            rewardFrame = rewardFrame < 30 ? rewardFrame + 1 : -1;
        }
    }

    // ---- messages ----

    /** The redeem-code dialog while it is open; message 10 (its code is sent) closes it. */
    public static ExchangeDialog exchangeDialog;

    /** Opens the redeem-code dialog on the UI thread; its close image dismisses it. */
    public static void showExchangeDialog() {
        MainActivity.mainHandler.post(() -> {
            exchangeDialog = new ExchangeDialog(MainActivity.instance, 0, null, v -> exchangeDialog.dismiss());
            exchangeDialog.show();
        });
    }

    private static void onUiMessage(int what) {
        if (what == 10) {
            exchangeDialog.dismiss();
        } else if (what == 16 && AppConfig.currentScene != 1) {
            // A cancelled payment leads to the mall, but not out of a race: its own shop is open there.
            payPending = false;
            if (screenState != 1) ShopScreen.backScreen = screenState;
            switchScreen(1);
        }
    }

    public static void logMark(String mark) {
        System.out.println("mark:" + mark + " " + System.currentTimeMillis());
    }
}
