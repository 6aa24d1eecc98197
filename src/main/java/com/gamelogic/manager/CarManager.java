package com.gamelogic.manager;

import com.gamelogic.model.car.CarInfo;
import com.gamelogic.model.car.OwnedCar;
import com.jallatro.prefs.PrefStore;
import com.jallatro.track.TrackManager;

/** Which cars the player owns (none until the garage tutorial buys car 0) and which one is driven. */
public class CarManager {

    private static final CarManager instance = new CarManager();

    public static CarManager getInstance() {
        return instance;
    }

    /** The owned car, or null when it is not owned. */
    public OwnedCar getOwnedCar(int index) {
        boolean owned = PrefStore.getBoolean("car" + index, false);
        return owned ? new OwnedCar(index, (CarInfo) TrackManager.getInstance().getCars().get(index)) : null;
    }

    public void own(int index) {
        PrefStore.putBoolean("car" + index, true);
    }

    public int firstNotOwned() {
        int i = 0;
        while (i < TrackManager.getInstance().getCars().size() - 1 && getOwnedCar(i) != null) i++;
        return i;
    }

    private int selected;

    /** Chooses the car to drive; saveSelection() keeps the choice. */
    public void setCurrentCar(int index) {
        selected = index;
    }

    public void saveSelection() {
        PrefStore.putInt("currentCar", selected);
    }

    public int getCurrentCar() {
        return PrefStore.getInt("currentCar", 0);
    }
}
