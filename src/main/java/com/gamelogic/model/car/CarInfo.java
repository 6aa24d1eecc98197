package com.gamelogic.model.car;

/** One car's table row: brand (its badge image), base fighting power, price in diamonds. */
public class CarInfo {

    private final int brand, basePower, price;

    public CarInfo(int brand, int basePower, int price) {
        this.brand = brand;
        this.basePower = basePower;
        this.price = price;
    }

    public int getBrand() { return brand; }
    public int getBasePower() { return basePower; }
    public int getPrice() { return price; }
}
