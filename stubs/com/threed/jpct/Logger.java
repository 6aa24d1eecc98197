package com.threed.jpct;

/**
 * Stand-in for jPCT-AE's Logger: a message of type 0 (error), 1 (warning), 2 (message) or
 * 3 (debug) is printed to System.out when its type is at most the log level (0 = only errors).
 */
public class Logger {
    private static int logLevel = 2;

    public static void log(String msg) {
        log(msg, 2);
    }

    public static void log(String msg, int type) {
        if (type <= logLevel) {
            System.out.println("[jPCT] " + msg);
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
