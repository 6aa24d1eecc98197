package com.jallatro.tools;

import com.threed.jpct.SimpleVector;

import java.util.ArrayList;

/**
 * The path cursor: a cursor over a closed loop of waypoints. The node index
 * is the current point and wraps at the end of the loop; the running index counts every point
 * passed and does not wrap, so it grows by the point count each lap. The rank is written by
 * whoever sorts the actors by progress.
 */
public final class PathCursor {
    private final ArrayList<SimpleVector> points = new ArrayList<SimpleVector>();
    private int node;
    private int index;
    private int rank;

    public void addPoint(SimpleVector point) {
        points.add(point);
    }

    public int getPointCount() {
        return points.size();
    }

    /** Any index, wrapped onto the loop: -1 is the last point. */
    public SimpleVector getPoint(int i) {
        int n = points.size();
        return points.get(((i % n) + n) % n);
    }

    public SimpleVector getPrevPoint() {
        return getPoint(node - 1);
    }

    public SimpleVector getCurrentPoint() {
        return getPoint(node);
    }

    public SimpleVector getNextPoint() {
        return getPoint(node + 1);
    }

    public SimpleVector getThirdPoint() {
        return getPoint(node + 2);
    }

    public SimpleVector getFourthPoint() {
        return getPoint(node + 3);
    }

    public int getNodeIndex() {
        return node;
    }

    public int getIndex() {
        return index;
    }

    /** One point on: the node wraps, the running index does not. */
    public void advance() {
        node = (node + 1) % points.size();
        index++;
    }

    public void setPosition(int node, int index) {
        this.node = node;
        this.index = index;
    }

    /**
     * GeometryUtils.faceTarget calls this on an AI kart's cursor every frame it turns the kart
     * along the path (placeKarts right after setting a start), so position and progress stay.
     */
    public void reset() {
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
