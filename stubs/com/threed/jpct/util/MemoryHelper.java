package com.threed.jpct.util;

/** Stand-in for jPCT-AE's util.MemoryHelper. */
public class MemoryHelper {

    public static void compact() {
        System.gc();
    }
}
