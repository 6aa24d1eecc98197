package com.core.item.hero;

/** One hero's table row: bonuses per training level and the price in diamonds. */
public class HeroConfig {

    private final int competitiveBonus, attackBonus, price;

    public HeroConfig(int competitiveBonus, int attackBonus, int price) {
        this.competitiveBonus = competitiveBonus;
        this.attackBonus = attackBonus;
        this.price = price;
    }

    public int getCompetitiveBonus() { return competitiveBonus; }
    public int getAttackBonus() { return attackBonus; }
    public int getPrice() { return price; }
}
