package com.core;

import android.widget.Toast;

import com.core.data.ColorSkinManager;
import com.core.data.EventItemStore;
import com.core.item.hero.HeroInfo;
import com.core.manager.LevelProgress;
import com.core.manager.TaskManager;
import com.core.model.task.Task;
import com.core.player.Inventory;
import com.core.player.config.HeroConfigTable;
import com.game.config.balance.GameBalance;
import com.game.model.reward.ItemReward;
import com.gamelogic.manager.CarManager;
import com.gamelogic.model.car.OwnedCar;
import com.jallatro.prefs.PrefStore;
import com.jallatro.record.StarRecord;
import com.jallatro.server.GameServer;
import com.jallatro.tools.GameData;

import java.util.List;
import java.util.UUID;

/**
 * The player's state: currencies, items, cars, heroes, progress, guides, tasks, check-in and
 * lottery. Every value lives in PrefStore, so it survives launches. All members are static;
 * getInstance() only hands out the one instance some callers hold.
 */
public final class GameStats {

    private static final GameStats instance = new GameStats();
    /** Per-race statistics slots, cleared by reset(). */
    private static final int[] raceStats = new int[16];
    /** Price in diamonds of ten of an item bought before a race or in the race shop. */
    public static final int ITEM_PACK_PRICE = 200;
    /** Stamina and boss tickets given again each day. */
    public static final int DAILY_STAMINA = 5, DAILY_TICKETS = 3, FREE_DRAWS = 1;
    /** Gold per coin draw, diamonds per diamond draw. */
    public static final int COIN_DRAW_PRICE = 10000, DIAMOND_DRAW_PRICE = 100;
    /** Lottery cells per tab (0 coins, 1 diamonds): {type, count, item slot}; type 3 gold, 9 item. */
    public static final int[][][] LOTTERY = {
        {{3, 20000, 0}, {3, 12000, 0}, {3, 6000, 0}, {9, 1, 0}, {3, 4000, 0}, {9, 1, 5}, {9, 2, 1}, {9, 1, 2},
         {3, 14000, 0}, {9, 1, 1}, {3, 6000, 0}, {9, 1, 4}, {3, 12000, 0}, {9, 1, 2}, {3, 4000, 0}, {9, 1, 3}},
        {{3, 100000, 0}, {9, 1, 2}, {9, 1, 4}, {9, 1, 5}, {9, 1, 3}, {9, 1, 0}, {9, 1, 5}, {3, 120000, 0},
         {9, 1, 4}, {9, 3, 1}, {9, 1, 0}, {9, 1, 3}, {3, 150000, 0}, {9, 1, 1}, {9, 3, 2}, {9, 1, 5}}};
    /** Diamonds a month card gives on each of its days. */
    public static final int MONTH_CARD_DAILY = 100;
    /** Check-in rewards for days 1..7, built by GameBalance; day 7 gives a car, or 100000 gold once all are owned. */
    public static List checkInRewards(int day) {
        switch (day) {
            case 1: return GameBalance.createStarterKit();
            case 2: return GameBalance.createCoinPack();
            case 3: return GameBalance.createSupplyPack();
            case 4: return GameBalance.createDiamondPack();
            case 5: return GameBalance.createIntermediatePack();
            case 6: return GameBalance.createBeginnerPack();
            default: return GameBalance.createLoginReward(CarManager.getInstance().getOwnedCar(CarManager.getInstance().firstNotOwned()) != null);
        }
    }

    public static GameStats getInstance() {
        return instance;
    }

    // ---- currencies ----

    public static int getGold() { return PrefStore.getInt("money", 0); }
    public static void addGold(int n) { PrefStore.putInt("money", getGold() + n); }
    public static int getDiamonds() { return PrefStore.getInt("diamond", 0); }
    public static void addDiamonds(int n) { PrefStore.putInt("diamond", getDiamonds() + n); }
    public static int getTickets() { return PrefStore.getInt("tickets", DAILY_TICKETS); }
    public static int getRemainingTimes() { return PrefStore.getInt("stamina", DAILY_STAMINA); }
    public static void addLife(int n) { PrefStore.putInt("lives", PrefStore.getInt("lives", 0) + n); }
    public static int getTierA() { return PrefStore.getInt("tierA", 0); }
    public static int getTierB() { return PrefStore.getInt("tierB", 0); }

    /** First purchase already made (so its double diamonds are used up). */
    public static boolean isVip() { return PrefStore.getBoolean("firstPay", false); }
    public static void claimBonus() { PrefStore.putBoolean("firstPay", true); }
    public int getMonthCardDays() { return PrefStore.getInt("monthCard", 0); }
    /** Buying the month card starts (or restarts) its 30 days. */
    public static void resetProgress() { PrefStore.putInt("monthCard", 30); }

    // ---- the discount offered once after a cancelled or failed payment: 0 none, 1 active, 2 used ----

    public static boolean isLocked() { return PrefStore.getInt("discount", 0) != 0; }
    public static void unlockNext() { PrefStore.putInt("discount", 1); }
    public boolean isDiscountActive() { return PrefStore.getInt("discount", 0) == 1; }
    public static void clearPending() { PrefStore.putInt("discount", 2); }
    /** Diamond multiplier of product idx while the discount is active (3: x2, 4: x3, 5: x4), else null. */
    public Integer getPurchase(int idx) {
        return isDiscountActive() && idx >= 3 && idx <= 5 ? Integer.valueOf(idx - 1) : null;
    }

    // ---- items (slots 0 rocket, 1 lightning, 2 boost, 3 auto-shot, 4 x1.5 top speed, 5 boss limit) ----

    public static void setItemCount(int slot, int n) { ColorSkinManager.getInstance().add(slot, n); }
    public static void unlockItem(int slot, int n) { ColorSkinManager.getInstance().add(slot, n); }
    public static void addBomb(int n) { setItemCount(0, n); }
    public static void addSkill(int n) { setItemCount(1, n); }
    public static void addBoost(int n) { setItemCount(2, n); }
    /** Ten items for ITEM_PACK_PRICE diamonds. */
    public static void buyItem1(int n) { addDiamonds(-ITEM_PACK_PRICE); setItemCount(0, n); }
    public static void buyItem2(int n) { addDiamonds(-ITEM_PACK_PRICE); setItemCount(1, n); }
    public static void buyItem3(int n) { addDiamonds(-ITEM_PACK_PRICE); setItemCount(2, n); }
    public static void consumeItem(int slot) { ColorSkinManager.getInstance().add(slot, -1); }
    public static void useItem(int slot) { consumeItem(slot); }
    /** Item use in the grand prix draws on its own stock. */
    public static void useDajiangItem(int slot) { EventItemStore.getInstance().add(slot, -1); }

    // ---- pay packs ----

    /** A pack's car: car n is the player's. */
    public static void setStage(int car) { setCar(car); }
    public static void setFlag(int id, boolean value) { PrefStore.putBoolean("flag" + id, value); }
    public static void setTime(int n) { PrefStore.putInt("packTime", n); }
    /** A pack's gold. */
    public static void setScore(int gold) { addGold(gold); }
    public static void setCar(int car) { CarManager.getInstance().own(car); }
    /** Keeps the garage's choice of car for the next launch. */
    public void saveSelection() { CarManager.getInstance().saveSelection(); }

    // ---- cars and heroes ----

    /** 1 upgraded, 0 not owned, 2 already at the top, 3 not enough diamonds. */
    public int upgradeCar(int car) {
        OwnedCar owned = CarManager.getInstance().getOwnedCar(car);
        if (owned == null) return 0;
        if (owned.isMaxed()) return 2;
        if (getDiamonds() < owned.getUpgradeCost()) return 3;
        addDiamonds(-owned.getUpgradeCost());
        owned.upgrade();
        addProgress(TaskManager.COND_UPGRADE, 1);
        return 1;
    }

    public static void buyHero(int hero, boolean free) {
        if (!free) addDiamonds(-HeroConfigTable.getInstance().getConfig(hero).getPrice());
        Inventory.getInstance().own(hero);
    }

    public static void trainHero(int hero) {
        HeroInfo info = Inventory.getInstance().getHero(hero);
        addGold(-info.getTrainCost());
        info.train();
        addProgress(TaskManager.COND_TRAIN, 1);
    }

    /** Fighting power of the current car and hero (current), or of car carId with hero heroId. */
    public static int computePower(int carId, int heroId, boolean current) {
        CarManager cars = CarManager.getInstance();
        OwnedCar car = cars.getOwnedCar(current ? cars.getCurrentCar() : carId);
        HeroInfo hero = current ? Inventory.getInstance().getCurrentHero() : Inventory.getInstance().getHero(heroId);
        return (car == null ? 0 : car.getPower()) + (hero == null ? 0 : hero.getCompetitiveBonus());
    }

    // ---- tutorial and guides (keyed by GameData.stateOne..stateTen) ----

    /** Tutorial stage GameData.tutorialStage is done: the next race starts the stage after it. */
    public static void save() { PrefStore.putInt("tutorialStage", GameData.maxProgress = GameData.tutorialStage + 1); }
    public static void completeTutorialStep() { PrefStore.putInt("tutorialStage", GameData.maxProgress = PrefStore.getInt("tutorialStage", 0) + 1); }
    public static boolean shouldShowTip(int key) { return !PrefStore.getBoolean("guide" + key, false); }
    public static void markTipShown(int key) { PrefStore.putBoolean("guide" + key, true); }
    /** The upgrade guide opens while mission 5 is unclaimed. */
    public boolean isGuideReady() { return getMission(5).getState() != Task.CLAIMED; }
    public Task getMission(int id) { return TaskManager.getInstance().getTask(id); }

    // ---- tasks ----

    public static void addProgress(int condition, int n) { TaskManager.getInstance().addProgress(condition, n); }
    public static void claimTaskReward(int id) {
        Task task = TaskManager.getInstance().getTask(id);
        grant(task.getInfo().getRewards());
        task.setState(Task.CLAIMED);
    }

    /** Applies rewards: 3 gold, 4 diamonds, 5 the first car not owned yet, 9 items of slot skillType. */
    public static void grant(List rewards) {
        for (Object o : rewards) {
            ItemReward r = (ItemReward) o;
            if (r.getType() == 3) addGold(r.getCount());
            else if (r.getType() == 4) addDiamonds(r.getCount());
            else if (r.getType() == 5) CarManager.getInstance().own(CarManager.getInstance().firstNotOwned());
            else if (r.getType() == 9) setItemCount(r.getSkillType(), r.getCount());
        }
    }

    // ---- race results ----

    public static GameStats reset() {
        java.util.Arrays.fill(raceStats, 0);
        return instance;
    }

    public static void set(int slot, int value) { raceStats[slot] = value; }

    /** Records a story race: rating 1..3 means a win with 3..1 stars, anything else a loss. */
    public static void submitPve(int stageId, long duration, int rating, int gold, boolean bonus) {
        GameServer.get().submitPve(getPlayerName(), stageId, duration, rating, gold, bonus);
        boolean win = rating >= 1 && rating <= 3;
        if (!win) return;
        StarRecord.getInstance().record(stageId - 1, 4 - rating);
        LevelProgress.getInstance().passed(stageId);
        addGold(gold);
        PrefStore.putInt("exp", PrefStore.getInt("exp", 0) + 100);
        addProgress(TaskManager.COND_STAGE, 1);
    }

    /** Level from the experience won in races, by GameBalance.experienceTable. */
    public static int getPlayerLevel() {
        int exp = PrefStore.getInt("exp", 0), level = 1;
        while (level < GameBalance.experienceTable.length && exp >= GameBalance.experienceTable[level]) {
            exp -= GameBalance.experienceTable[level++];
        }
        return level;
    }

    public static int getBestScore() { return PrefStore.getInt("bestScore", 0); }
    public static void setBestScore(int score) { PrefStore.putInt("bestScore", score); }
    public static void updateScore(int score) { PrefStore.putInt("lastScore", score); }

    public static void upload(int score, int reviveCount, int car, int chapter, int level, int progress,
            int routeFirstCount, int routeSecondCount, int routeThirdCount, int timedAwardCount, int overtakeCount,
            int pzswCount, String extra) {
        GameServer.get().upload(getPlayerName(), new int[]{score, reviveCount, car, chapter, level, progress,
            routeFirstCount, routeSecondCount, routeThirdCount, timedAwardCount, overtakeCount, pzswCount}, extra);
    }

    // ---- daily things: stamina, tickets, free draw, month card, daily tasks, check-in ----

    /** Entering the challenge map refreshes the day's stamina and tickets. */
    public void startChallenge() { newDay(); }

    private static void newDay() {
        int today = (int) (System.currentTimeMillis() / 86400000L);
        if (PrefStore.getInt("lastDay", 0) == today) return;
        PrefStore.putInt("lastDay", today);
        PrefStore.putInt("stamina", DAILY_STAMINA);
        PrefStore.putInt("tickets", DAILY_TICKETS);
        PrefStore.putInt("freeDraws", FREE_DRAWS);
        int card = PrefStore.getInt("monthCard", 0);
        if (card > 0) {
            PrefStore.putInt("monthCard", card - 1);
            addDiamonds(MONTH_CARD_DAILY);
        }
        TaskManager.getInstance().resetDaily();
    }

    /** Days checked in so far this week (0..7); a new week starts after day 7. */
    public static int getCheckInDay() { return PrefStore.getInt("checkInDay", 0); }

    /** Whether today's check-in is still open. */
    public static boolean canCheckIn() { return PrefStore.getInt("checkInDate", 0) != (int) (System.currentTimeMillis() / 86400000L); }

    /** Today's check-in: grants and returns the day's rewards, or null if already checked in today. */
    public static List checkIn() {
        int today = (int) (System.currentTimeMillis() / 86400000L);
        if (PrefStore.getInt("checkInDate", 0) == today) return null;
        int day = getCheckInDay() % 7 + 1;
        PrefStore.putInt("checkInDate", today);
        PrefStore.putInt("checkInDay", day);
        List rewards = checkInRewards(day);
        grant(rewards);
        addProgress(TaskManager.COND_CHECK_IN, 1);
        return rewards;
    }

    // ---- lottery ----

    public static int getFreeDrawCount() { return PrefStore.getInt("freeDraws", FREE_DRAWS); }

    /** Coin-tab draw: free uses the day's free draw, otherwise COIN_DRAW_PRICE gold each. Returns the cells won. */
    public static int[] coinDraw(int times, boolean free) {
        if (free) PrefStore.putInt("freeDraws", getFreeDrawCount() - 1);
        else addGold(-COIN_DRAW_PRICE * times);
        return draw(0, GameServer.get().requestDraw(getPlayerName(), times));
    }

    /** Diamond-tab draw through the server: 1 draw for 100 diamonds, 11 for 1000. Returns the cells won. */
    public static int[] requestDraw(String player, int times) {
        addDiamonds(times == 1 ? -DIAMOND_DRAW_PRICE : -DIAMOND_DRAW_PRICE * 10);
        return draw(1, GameServer.get().requestDraw(player, times));
    }

    private static int[] draw(int tab, int[] cells) {
        for (int cell : cells) {
            int[] p = LOTTERY[tab][cell];
            if (p[0] == 3) addGold(p[1]);
            else setItemCount(p[2], p[1]);
        }
        addProgress(TaskManager.COND_DRAW, 1);
        return cells;
    }

    // ---- server-side calls ----

    /** Redeems a code with the server and tells the player whether it was accepted (its reward is then granted). */
    public static boolean exchangeCode(String code) {
        int[] reward = GameServer.get().exchangeCode(getPlayerName(), code);
        Toast.makeText(PrefStore.context, reward == null ? "兑换码无效或已使用" : "兑换成功", Toast.LENGTH_SHORT).show();
        if (reward == null) return false;
        if (reward[0] == 3) addGold(reward[1]);
        else if (reward[0] == 4) addDiamonds(reward[1]);
        return true;
    }

    public static String getLoadingTip() { return GameServer.get().getLoadingTip(); }

    // ---- launch, device and channel ----

    public static void onLaunch() {
        PrefStore.putInt("launches", PrefStore.getInt("launches", 0) + 1);
        newDay();
    }

    public static void onExit() { PrefStore.putInt("exits", PrefStore.getInt("exits", 0) + 1); }
    public static void setDeviceId(String id) { PrefStore.putString("deviceId", id); }
    public static String createDeviceId() {
        String id = PrefStore.getString("deviceId", null);
        if (id == null) setDeviceId(id = UUID.randomUUID().toString());
        return id;
    }
    public static void setChannel(String channel) { PrefStore.putString("channel", channel); }
    private static String getPlayerName() { return createDeviceId(); }
}
