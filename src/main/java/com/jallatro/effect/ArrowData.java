/*
 * ArrowData: one item the in-race effect manager (AudioManager) keeps on
 * the track (a typed object that bobs and spins), and, in statics, the guide arrows the race
 * bobs up and down (arrows, arrowDirection) and the arrows shown in the current round.
 */
package com.jallatro.effect;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.List;

public class ArrowData extends Object3D {
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    /** Guide arrow objects; animateArrows moves them by arrowDirection. */
    public static List<Object3D> arrows = new ArrayList<Object3D>();
    public static int arrowDirection = DIRECTION_UP;
    public static List<Object3D> activeArrows = new ArrayList<Object3D>();

    private final int type;

    public ArrowData(Object3D model, int type) {
        super(model);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Bobs the item up and down with the arrows. */
    public void move() {
        translate(0.0F, arrowDirection == DIRECTION_UP ? -0.05F : 0.05F, 0.0F);
    }

    public void rotate() {
        rotateY(0.05F);
    }

    public void removeFrom(World world) {
        setVisibility(false);
        world.removeObject(this);
    }

    /** Puts the guide arrows into the world. */
    public static void addToScene(World world) {
        for (Object3D arrow : arrows) {
            world.addObject(arrow);
            activeArrows.add(arrow);
        }
    }
}
