/*
 * Builds the car list once, in the constructor run for the singleton: car i gets base power
 * BASE_POWER[i] and price GameBalance.unitCosts[i]. The player and the stages are fetched anew on
 * every call.
 */
package com.jallatro.track;

import com.core.Account;
import com.core.AccountManager;
import com.core.manager.stage.StageManager;
import com.game.config.balance.GameBalance;
import com.gamelogic.model.car.CarInfo;

import java.util.ArrayList;
import java.util.List;

/** The cars (brand, base power, price in diamonds from GameBalance.unitCosts) and the stage list. */
public class TrackManager {

    private static final int[] BASE_POWER = {1000, 1500, 2200, 3000, 4000, 5500, 7000, 9000};
    /**
     * Must stay below BASE_POWER, because static fields initialise in order and the constructor
     * reads that table.
     */
    private static final TrackManager instance = new TrackManager();
    private final List cars = new ArrayList();

    public static TrackManager getInstance() {
        return instance;
    }

    private TrackManager() {
        for (int i = 0; i < BASE_POWER.length; i++) {
            cars.add(new CarInfo(i, BASE_POWER[i], GameBalance.unitCosts[i]));
        }
    }

    public List getCars() {
        return cars;
    }

    public Account getPlayer() {
        return AccountManager.getInstance().getAccount();
    }

    public List getStageList() {
        return StageManager.getInstance().getStages();
    }
}
