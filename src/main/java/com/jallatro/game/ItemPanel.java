package com.jallatro.game;

import com.core.model.level.StageData;

/**
 * All layout values are static and shared by every use. The constructor passes nulls up.
 */
public final class RaceLayout extends BaseScreen {
    static boolean[] slotFlags;
    private static int padLeft = 10;
    private static int padTop = 6;
    private static int iconWidth = 85;
    private static int iconHeight = 48;
    private static int slotXOne = 273;
    private static int slotYOne = 15;
    private static int slotXTwo = 505;
    private static int slotYTwo = 15;
    public static int gaugeX = 442;
    public static int gaugeY = 14;
    public static int speedX = 647;
    public static int speedY = 14;
    public static int timerX = 710;
    public static int timerY = 11;
    private static int dialogGapX = 16;
    private static int dialogGapY = 89;
    private static int dialogX = 541;
    private static int dialogY = 127;
    private static int dialogAlpha = 0;
    private static int panelX = 372;
    private static int panelY = 81;
    private static int panelWidth = 388;
    private static int panelPadding = 10;
    private static int buttonX = 400;
    private static int buttonY = 538;
    private static int buttonWidth = 400;
    public static int nitroX = 605;
    public static int nitroY = 385;
    private static int hudOffsetX = 0;
    private static int hudOffsetY = 535;
    private static int hudShiftX = 0;
    private static int hudShiftY = 0;
    private static int hudPhase = 0;
    private static int hudCounter = 0;
    private static boolean hudEnabled = false;
    public static boolean showHud = false;
    public static boolean showTimer = false;
    public static boolean showNitro = false;
    private static boolean lockedLayout = false;

    static StageData cachedTexture;

    static {
        // slotFlags has a fixed 100 entries, all false at start. cachedTexture stays null until
        // assigned elsewhere.
        slotFlags = new boolean[100];
        cachedTexture = null;
    }

    protected RaceLayout() {
        super(null, null);
    }

}
