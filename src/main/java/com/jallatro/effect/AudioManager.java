/*
 * The in-race effect manager: built around the race world, it knows the actors and waypoints of
 * the race and keeps the track items (ArrowData) the race animates and removes. An actor that
 * drives through a checkpoint item (type 9, the time-attack clocks) counts it as passed
 * (GameActor.getPassedCount).
 */
package com.jallatro.effect;

import com.jallatro.battle.GameActor;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.List;

public class AudioManager {
    private final World world;
    public List<ArrowData> effects = new ArrayList<ArrowData>();
    private final List<Object3D> actors = new ArrayList<Object3D>();
    private final List<SimpleVector> waypoints = new ArrayList<SimpleVector>();
    private boolean enabled = false;
    private int trackId;
    private int itemCount;

    public AudioManager(World world) {
        this.world = world;
    }

    public void addActor(Object3D actor) {
        actors.add(actor);
    }

    public void addWaypoint(SimpleVector point) {
        waypoints.add(point);
    }

    public void configure(int trackId, int itemCount) {
        this.trackId = trackId;
        this.itemCount = itemCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Each frame, while enabled: every actor within 20 of a checkpoint item has passed it. */
    public void update() {
        if (!enabled) {
            return;
        }
        for (ArrowData item : effects) {
            if (item.getType() != 9 || !item.getVisibility()) {
                continue;
            }
            for (Object3D actor : actors) {
                if (actor.getTransformedCenter().distance(item.getTransformedCenter()) < 20.0F) {
                    ((GameActor) actor).passedCount++;
                    item.setVisibility(false);
                }
            }
        }
    }

    /** Puts count items of the type, copies of model, on waypoint point. */
    public void addEffect(int point, int count, int type, Object3D model) {
        for (int i = 0; i < count; i++) {
            ArrowData item = new ArrowData(model, type);
            item.translate(waypoints.get(point % waypoints.size()));
            world.addObject(item);
            effects.add(item);
        }
    }

    /** Takes every item off the track. */
    public void reset() {
        for (ArrowData item : effects) {
            item.removeFrom(world);
        }
        effects.clear();
    }
}
