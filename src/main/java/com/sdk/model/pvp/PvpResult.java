package com.sdk.model.pvp;

import java.util.List;

/** A bounty race's settlement in the rows the result page draws: gold, stars, experience, diamonds; and two bonus items. */
public class PvpResult {

    private final int first, second, third, fourth;
    private final List bonusList;

    public PvpResult(int first, int second, int third, int fourth, List bonusList) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.bonusList = bonusList;
    }

    public int getFirst() { return first; }
    public int getSecond() { return second; }
    public int getThird() { return third; }
    public int getFourth() { return fourth; }
    public List getBonusList() { return bonusList; }
}
