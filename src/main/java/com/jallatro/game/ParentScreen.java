/*
 * ParentScreen: the race's actor registry. loadAssets creates it and
 * adds the player and AI actors; it ranks them by path progress, answers who an area hit reaches,
 * and keeps the per-race node lists the qualifying round clears.
 */
package com.jallatro.game;

import com.jallatro.battle.GameActor;

import java.util.ArrayList;
import java.util.Collections;

public class ParentScreen {
    public ArrayList<GameActor> actors = new ArrayList<GameActor>();
    public ArrayList<Object> effectNodes = new ArrayList<Object>();
    public ArrayList<Object> debrisNodes = new ArrayList<Object>();
    public ArrayList<Object> markerNodes = new ArrayList<Object>();

    /** Each frame: ranks are kept current. */
    public void update() {
        sortByRank();
    }

    /** Orders actors by path progress, furthest first, and gives each cursor its rank (1 = first). */
    public void sortByRank() {
        Collections.sort(actors, (a, b) -> b.getProgress() - a.getProgress());
        for (int i = 0; i < actors.size(); i++) {
            actors.get(i).getPathCursor().setRank(i + 1);
        }
    }

    public GameActor getActorAtRank(int index) {
        return index >= 0 && index < actors.size() ? actors.get(index) : null;
    }

    /** The actors an area hit by attacker reaches: every other actor ahead of it. */
    public ArrayList getAffectedActors(GameActor attacker) {
        ArrayList<GameActor> hit = new ArrayList<GameActor>();
        for (GameActor a : actors) {
            if (a != attacker && a.getProgress() > attacker.getProgress()) {
                hit.add(a);
            }
        }
        return hit;
    }

    public void removeCar(GameActor actor) {
        actors.remove(actor);
    }

    public void release() {
        actors.clear();
        effectNodes.clear();
        debrisNodes.clear();
        markerNodes.clear();
    }
}
