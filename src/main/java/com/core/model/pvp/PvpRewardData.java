package com.core.model.pvp;

/** A PVP race's reward as the result page shows it: coins, stars, reward and the gift box. */
public class PvpRewardData {

    private final int coins, stars, reward;
    private final BoxGift boxGift;

    public PvpRewardData(int coins, int stars, int reward, int boxType) {
        this.coins = coins;
        this.stars = stars;
        this.reward = reward;
        this.boxGift = new BoxGift(boxType);
    }

    public int getCoins() { return coins; }
    public int getStars() { return stars; }
    public int getReward() { return reward; }
    public BoxGift getBoxGift() { return boxGift; }

    public static class BoxGift {
        private final int boxType;
        public BoxGift(int boxType) { this.boxType = boxType; }
        public int getBoxType() { return boxType; }
    }
}
