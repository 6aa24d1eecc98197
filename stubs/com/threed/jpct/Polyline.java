package com.threed.jpct;

/** Stand-in for jPCT-AE's Polyline: the game only declares and removes them, so it is a bare type. */
public class Polyline {
}
