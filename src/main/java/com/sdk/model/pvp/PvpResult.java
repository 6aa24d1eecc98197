package com.sdk.model.pvp;

import java.util.List;

/** A bounty race's settlement in the rows the result page draws: gold, stars, experience, diamonds; and two bonus items. */
public class PvpResult {

    private final int gold, stars, exp, diamonds;
    private final List bonusList;

    public PvpResult(int gold, int stars, int exp, int diamonds, List bonusList) {
        this.gold = gold;
        this.stars = stars;
        this.exp = exp;
        this.diamonds = diamonds;
        this.bonusList = bonusList;
    }

    public int getGold() { return gold; }
    public int getStars() { return stars; }
    public int getExp() { return exp; }
    public int getDiamonds() { return diamonds; }
    public List getBonusList() { return bonusList; }
}
