/*
 * Renders and drives a prize-draw panel: three tab buttons, a 4x4 prize grid for the current tab,
 * an enlarged view of the selected prize with pulsing halo rings, and two buy buttons. All state
 * is static and shared by three entry points. onTouchDown records which button is held. drawPanel
 * reads those flags, tabIndex and BaseScreen.selectedIndex each frame. onTouchUp clears the flags
 * and acts on the release point: a coin draw via startDraw, a diamond draw via
 * GameStats.requestDraw and showDraw, a payment via PayManager, or a screen change when coins run
 * short.
 */
package com.jallatro.carshop;

import android.widget.Toast;

import com.core.AccountManager;
import com.core.GameStats;
import com.jallatro.flow.PayManager;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.GameData;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.EventKeys;
import com.jallatro.ultraman.MainActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds no instance state: every field and method is static, so tab, selection and animation
 * values persist across frames for the life of the class. Within this class only the tab handlers
 * in onTouchUp reset them.
 */
public final class DuobaoPage extends BaseScreen {

    // 0 = coin tab, 1 = diamond tab, 2 = event tab
    private static int tabIndex = 0;
    /**
     * Walking row and column for the grid loop in drawPanel. The loop advances them 16 times per
     * frame, which returns both to their starting values, so each frame draws the grid from the
     * same place as long as they start within 0..3. They are package-visible, so a value set
     * elsewhere in the package shifts where each cell index is drawn.
     */
    static int gridRow = 0;
    static int gridCol = 0;
    /**
     * Scale factors of the two halo rings behind the enlarged prize. Starting them at 1.0 and 0.2
     * puts the two rings at different points of the same grow-and-wrap cycle.
     */
    static float glowScale1 = 1.0F;
    static float glowScale2 = 0.2F;
    /**
     * Top-left corner of the panel background, which is drawn at (10, 109). Every position below
     * is an offset from this corner or from another field. Static initializers run in textual
     * order, so each derived field must stay after the fields it reads.
     */
    private static int originX = 10;
    private static int originY = 109;
    /**
     * The tab buttons share one row 40 pixels above the panel: the first at (11, 69), the others
     * at x 223 and 439. The hit boxes in onTouchUp give the first a width of 209 and the others
     * 130.
     */
    private static int jinbiBtnX = originX + 1;
    private static int topRowY = originY - 40;
    private static int zuanshiBtnX = originX + 213;
    private static int zuanshiBtnY = topRowY;
    private static int huodongBtnX = originX + 429;
    private static int huodongBtnY = topRowY;
    /**
     * Origin of the grid walk, (22, 116), with a pitch of 103 by 86 pixels per cell. The cell at
     * row r and column c is drawn at (22 + 103c, 116 + 86r), so cell 6, row 1 column 2, lands at
     * (228, 202). The prize icons in drawPanel use the same 103 and 86 steps, written as literals.
     */
    private static int gridX = originX + 12;
    private static int gridY = originY + 7;
    private static int cellWidth = 103;
    private static int cellHeight = 86;
    /**
     * The frame for the enlarged prize starts at (430, 111), and the prize view with its halo
     * rings is anchored at (512, 155).
     */
    private static int frameX = originX + 420;
    private static int frameY = originY + 2;
    private static int prizeX = originX + 502;
    private static int prizeY = originY + 46;
    /**
     * Both buy buttons sit at y 378, the first at x 439 and the second at x 608. Both touch
     * handlers test a 167 by 69 box with strict comparisons, so the first button covers
     * whole-pixel x 440..605 and a touch exactly on an edge misses.
     */
    private static int buyBtn1X = frameX + 9;
    private static int buyBtn1Y = frameY + 267;
    private static int buyBtn2X = frameX + 178;
    private static int buyBtn2Y = frameY + 267;
    /**
     * Press flags for the two buy buttons. A single onTouchDown call sets at most one of them.
     * drawPanel draws the matching button at 0.9 scale while its flag is set, and onTouchUp clears
     * both before acting.
     */
    private static boolean buyBtn1Pressed = false;
    private static boolean buyBtn2Pressed = false;

    /**
     * Records which control a finger went down on so drawPanel can show it pressed; no purchase or
     * navigation happens here. When BaseScreen.busy is clear, CarShopScreen.markPressed runs
     * first. After that, at most one of the back flag and the two buy flags is set, tested in that
     * order. While busy, nothing is recorded.
     */
    public static void onTouchDown(float x, float y) {
        if(!busy) {
            CarShopScreen.markPressed(x, y);
            // The back box is 90 by 53 pixels from the inherited backButtonX and backButtonY, the
            // same box onTouchUp uses to switch to screen 6. It is tested before the buy buttons,
            // so the back flag wins wherever the boxes overlap.
            if(x > ((float)backButtonX) && x < ((float)(backButtonX + 90)) && y > ((float)backButtonY) && y < ((float)(backButtonY + 53))) {
                backPressed = true;
            }
            else if(x > ((float)DuobaoPage.buyBtn1X) && x < ((float)(DuobaoPage.buyBtn1X + 167)) && y > ((float)DuobaoPage.buyBtn1Y) && y < ((float)(DuobaoPage.buyBtn1Y + 69))) {
                DuobaoPage.buyBtn1Pressed = true;
            }
            else if(x > ((float)DuobaoPage.buyBtn2X) && x < ((float)(DuobaoPage.buyBtn2X + 167)) && y > ((float)DuobaoPage.buyBtn2Y) && y < ((float)(DuobaoPage.buyBtn2Y + 69))) {
                DuobaoPage.buyBtn2Pressed = true;
            }
        }
    }

    /**
     * The static entry points never need an instance. This constructor passes two nulls to
     * BaseScreen, and since the class is final, protected access limits construction to its own
     * package.
     */
    protected DuobaoPage() {
        super(null, null);
    }

    /**
     * Draws the whole panel for one frame and, as side effects, moves the grid cursor and the halo
     * scales. The order is: tabs, background, grid cells, prize icons, prize frame, halo rings,
     * enlarged prize and its detail, and buy buttons. After those come drawOverlay, player info,
     * and the back button last. The gl handle is used only for the price text and by
     * drawPlayerInfo.
     */
    public static void drawPanel(GL10 gl) {
        // Filled in by the per-tab switch below and read only when the enlarged prize and its
        // detail text are drawn.
        int amount = 0;
        String label = "";
        String icon = null;
        // 0 = amount only, 1 = label image only, 2 = label image with amount
        int displayMode = 0;
        // Exactly one tab image is drawn in its highlighted variant, the one matching tabIndex. A
        // tabIndex outside 0..2 draws none of the three.
        if(DuobaoPage.tabIndex == 0) {
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_jinbi_pass.png", DuobaoPage.jinbiBtnX, DuobaoPage.topRowY);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_zuanshi_nomal.png", DuobaoPage.zuanshiBtnX, DuobaoPage.topRowY);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_huodong_nomal.png", DuobaoPage.huodongBtnX, DuobaoPage.topRowY);
        }
        else if(DuobaoPage.tabIndex == 1) {
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_jinbi_nomal.png", DuobaoPage.jinbiBtnX, DuobaoPage.topRowY);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_zuanshi_pass.png", DuobaoPage.zuanshiBtnX, DuobaoPage.topRowY);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_huodong_nomal.png", DuobaoPage.huodongBtnX, DuobaoPage.topRowY);
        }
        else if(DuobaoPage.tabIndex == 2) {
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_jinbi_nomal.png", DuobaoPage.jinbiBtnX, DuobaoPage.topRowY);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_zuanshi_nomal.png", DuobaoPage.zuanshiBtnX, DuobaoPage.topRowY);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_button_huodong_pass.png", DuobaoPage.huodongBtnX, DuobaoPage.topRowY);
        }

        ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_bg.png", DuobaoPage.originX, DuobaoPage.originY);
        // 4x4 prize grid, highlighting the currently selected cell
        int cell;
        // Sixteen iterations, one per cell. The highlight test casts the float selectedIndex to
        // int, which truncates toward zero. So 5.7 highlights cell 5 and -0.5 highlights cell 0,
        // while 16 or more, or -1 or less, highlights none.
        for(cell = 0; cell < 16; ++cell) {
            if(((int)BaseScreen.selectedIndex) == cell) {
                ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_kuai_pass.png", DuobaoPage.gridX + (DuobaoPage.gridCol * DuobaoPage.cellWidth), DuobaoPage.gridY + (DuobaoPage.gridRow * DuobaoPage.cellHeight));
            }
            else {
                ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_kuai_nomal.png", DuobaoPage.gridX + (DuobaoPage.gridCol * DuobaoPage.cellWidth), DuobaoPage.gridY + (DuobaoPage.gridRow * DuobaoPage.cellHeight));
            }

            // Row-major advance with wrap: after column 3 the column returns to 0 and the row
            // steps, and after row 3 the row returns to 0. Starting from (0, 0), cell 5 is drawn
            // at row 1 column 1, and after the 16th step both values are back at 0 for the next
            // frame.
            ++DuobaoPage.gridCol;
            if(DuobaoPage.gridCol >= 4) {
                DuobaoPage.gridCol = 0;
                ++DuobaoPage.gridRow;
                if(DuobaoPage.gridRow >= 4) {
                    DuobaoPage.gridRow = 0;
                }
            }
        }

        // Tab 0 prize icons in row-major order. Columns step by 103 and rows by 86 from the panel
        // origin, and the small offsets inside each cell vary with image size. A coin amount sits
        // at y + 64. An item's name image sits at y + 62, with any count beside it at y + 63.
        if(DuobaoPage.tabIndex == 0) {
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23, DuobaoPage.originY + 12, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x20000", DuobaoPage.originX + 28, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23 + 103, DuobaoPage.originY + 12, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x12000", DuobaoPage.originX + 28 + 103, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23 + 206, DuobaoPage.originY + 12, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x6000", DuobaoPage.originX + 28 + 206, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_huojiandan.png", DuobaoPage.originX + 32 + 309, DuobaoPage.originY + 12, 61, 55);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi13.png", DuobaoPage.originX + 5 + 309, DuobaoPage.originY + 62);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 309, DuobaoPage.originY + 63, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23, DuobaoPage.originY + 12 + 86, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x4000", DuobaoPage.originX + 28, DuobaoPage.originY + 64 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju11.png", DuobaoPage.originX + 25 + 103, DuobaoPage.originY + 5 + 86, 81, 72);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi11.png", DuobaoPage.originX + 15 + 103, DuobaoPage.originY + 62 + 86);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_shandian.png", DuobaoPage.originX + 32 + 206, DuobaoPage.originY + 12 + 86, 61, 55);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi12.png", DuobaoPage.originX + 5 + 206, DuobaoPage.originY + 62 + 86);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x2", DuobaoPage.originX + 69 + 206, DuobaoPage.originY + 63 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju3.png", DuobaoPage.originX + 23 + 309, DuobaoPage.originY + 8 + 86, 81, 65);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi3.png", DuobaoPage.originX + 5 + 309, DuobaoPage.originY + 62 + 86);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 309, DuobaoPage.originY + 63 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23, DuobaoPage.originY + 12 + 172, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x14000", DuobaoPage.originX + 28, DuobaoPage.originY + 64 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_shandian.png", DuobaoPage.originX + 32 + 103, DuobaoPage.originY + 12 + 172, 61, 55);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi12.png", DuobaoPage.originX + 5 + 103, DuobaoPage.originY + 62 + 172);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 103, DuobaoPage.originY + 63 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23 + 206, DuobaoPage.originY + 12 + 172, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x6000", DuobaoPage.originX + 28 + 206, DuobaoPage.originY + 64 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju10.png", DuobaoPage.originX + 25 + 309, DuobaoPage.originY + 8 + 172, 81, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi10.png", DuobaoPage.originX + 15 + 309, DuobaoPage.originY + 62 + 172);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23, DuobaoPage.originY + 12 + 258, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x12000", DuobaoPage.originX + 28, DuobaoPage.originY + 64 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju3.png", DuobaoPage.originX + 23 + 103, DuobaoPage.originY + 8 + 258, 81, 65);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi3.png", DuobaoPage.originX + 5 + 103, DuobaoPage.originY + 62 + 258);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 103, DuobaoPage.originY + 63 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23 + 206, DuobaoPage.originY + 12 + 258, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x4000", DuobaoPage.originX + 28 + 206, DuobaoPage.originY + 64 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju4.png", DuobaoPage.originX + 23 + 309, DuobaoPage.originY + 5 + 258, 86, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi4.png", DuobaoPage.originX + 18 + 309, DuobaoPage.originY + 62 + 258);
        }
        else if(DuobaoPage.tabIndex == 1) {
            // Tab 1 icons, row by row. For example, row 2 column 1 shows
            // car4_duobao_tubiao_shandian.png with x3, and case 9 of the tab 1 switch gives the
            // same icon with amount 3.
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23, DuobaoPage.originY + 12, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100000", DuobaoPage.originX + 28, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju3.png", DuobaoPage.originX + 23 + 103, DuobaoPage.originY + 8, 81, 65);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi3.png", DuobaoPage.originX + 5 + 103, DuobaoPage.originY + 62);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 103, DuobaoPage.originY + 63, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju10.png", DuobaoPage.originX + 25 + 206, DuobaoPage.originY + 8, 81, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi10.png", DuobaoPage.originX + 15 + 206, DuobaoPage.originY + 62);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju8.png", DuobaoPage.originX + 25 + 309, DuobaoPage.originY + 8, 81, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi8.png", DuobaoPage.originX + 15 + 309, DuobaoPage.originY + 62);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju4.png", DuobaoPage.originX + 23, DuobaoPage.originY + 5 + 86, 86, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi4.png", DuobaoPage.originX + 18, DuobaoPage.originY + 62 + 86);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_huojiandan.png", DuobaoPage.originX + 32 + 103, DuobaoPage.originY + 12 + 86, 61, 55);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi13.png", DuobaoPage.originX + 5 + 103, DuobaoPage.originY + 62 + 86);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 103, DuobaoPage.originY + 63 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju9.png", DuobaoPage.originX + 25 + 206, DuobaoPage.originY + 8 + 86, 81, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi9.png", DuobaoPage.originX + 15 + 206, DuobaoPage.originY + 62 + 86);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23 + 309, DuobaoPage.originY + 12 + 86, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x120000", DuobaoPage.originX + 18 + 309, DuobaoPage.originY + 64 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju7.png", DuobaoPage.originX + 25, DuobaoPage.originY + 8 + 172, 81, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi7.png", DuobaoPage.originX + 15, DuobaoPage.originY + 62 + 172);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_shandian.png", DuobaoPage.originX + 32 + 103, DuobaoPage.originY + 12 + 172, 61, 55);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi12.png", DuobaoPage.originX + 5 + 103, DuobaoPage.originY + 62 + 172);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x3", DuobaoPage.originX + 69 + 103, DuobaoPage.originY + 63 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_huojiandan.png", DuobaoPage.originX + 32 + 206, DuobaoPage.originY + 12 + 172, 61, 55);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi13.png", DuobaoPage.originX + 5 + 206, DuobaoPage.originY + 62 + 172);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 206, DuobaoPage.originY + 63 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju6.png", DuobaoPage.originX + 25 + 309, DuobaoPage.originY + 8 + 172, 81, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi6.png", DuobaoPage.originX + 15 + 309, DuobaoPage.originY + 62 + 172);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23, DuobaoPage.originY + 12 + 258, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x150000", DuobaoPage.originX + 18, DuobaoPage.originY + 64 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_shandian.png", DuobaoPage.originX + 32 + 103, DuobaoPage.originY + 12 + 258, 61, 55);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi12.png", DuobaoPage.originX + 5 + 103, DuobaoPage.originY + 62 + 258);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1", DuobaoPage.originX + 69 + 103, DuobaoPage.originY + 63 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju3.png", DuobaoPage.originX + 23 + 206, DuobaoPage.originY + 8 + 258, 81, 65);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi3.png", DuobaoPage.originX + 5 + 206, DuobaoPage.originY + 62 + 258);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x3", DuobaoPage.originX + 69 + 206, DuobaoPage.originY + 63 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju5.png", DuobaoPage.originX + 23 + 309, DuobaoPage.originY + 5 + 258, 86, 70);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi5.png", DuobaoPage.originX + 18 + 309, DuobaoPage.originY + 62 + 258);
        }
        else if(DuobaoPage.tabIndex == 2) {
            // Tab 2 icons. Longer amount strings start further left within the cell: x10000000 at
            // offset 8, x1000000 at 13 or 18, and x100 at 28.
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 23, DuobaoPage.originY + 12, 75, 53);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100000", DuobaoPage.originX + 15, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 32 + 103, DuobaoPage.originY + 12, 61, 55);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1000000", DuobaoPage.originX + 13 + 103, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 32 + 206, DuobaoPage.originY + 12, 61, 55);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x10000000", DuobaoPage.originX + 8 + 206, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju0.png", DuobaoPage.originX + 17 + 309, DuobaoPage.originY, 91, 79);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100", DuobaoPage.originX + 28 + 309, DuobaoPage.originY + 64, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju0.png", DuobaoPage.originX + 17, DuobaoPage.originY + 86, 91, 79);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1000", DuobaoPage.originX + 28, DuobaoPage.originY + 64 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 32 + 103, DuobaoPage.originY + 12 + 86, 61, 55);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1000000", DuobaoPage.originX + 18 + 103, DuobaoPage.originY + 64 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju0.png", DuobaoPage.originX + 17 + 206, DuobaoPage.originY + 86, 91, 79);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100", DuobaoPage.originX + 28 + 206, DuobaoPage.originY + 64 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 32 + 309, DuobaoPage.originY + 12 + 86, 61, 55);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100000", DuobaoPage.originX + 18 + 309, DuobaoPage.originY + 64 + 86, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju1.png", DuobaoPage.originX + 17, DuobaoPage.originY + 7 + 172, 91, 75);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi1.png", DuobaoPage.originX + 18, DuobaoPage.originY + 62 + 172);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju0.png", DuobaoPage.originX + 17 + 103, DuobaoPage.originY + 172, 91, 79);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x10000", DuobaoPage.originX + 28 + 103, DuobaoPage.originY + 64 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju0.png", DuobaoPage.originX + 17 + 206, DuobaoPage.originY + 172, 91, 79);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100", DuobaoPage.originX + 28 + 206, DuobaoPage.originY + 64 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 32 + 309, DuobaoPage.originY + 12 + 172, 61, 55);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100000", DuobaoPage.originX + 18 + 309, DuobaoPage.originY + 64 + 172, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju2.png", DuobaoPage.originX + 17, DuobaoPage.originY + 7 + 258, 91, 75);
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car-duobao-xiaozi2.png", DuobaoPage.originX + 18, DuobaoPage.originY + 62 + 258);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 32 + 103, DuobaoPage.originY + 12 + 258, 61, 55);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x10000000", DuobaoPage.originX + 8 + 103, DuobaoPage.originY + 64 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_tubiao_jinbi.png", DuobaoPage.originX + 32 + 206, DuobaoPage.originY + 12 + 258, 61, 55);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x100000", DuobaoPage.originX + 18 + 206, DuobaoPage.originY + 64 + 258, "car-duobao-shuzi", 10);
            ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car-duobao-daoju0.png", DuobaoPage.originX + 17 + 309, DuobaoPage.originY + 258, 91, 79);
            ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x1000", DuobaoPage.originX + 28 + 309, DuobaoPage.originY + 64 + 258, "car-duobao-shuzi", 10);
        }

        // Each switch lists its cases in the same row-major order as the grid icons drawn above
        // (case = row*4 + col). If selectedIndex is outside 0..15, or tabIndex is outside 0..2, no
        // case runs: amount stays 0, label stays "" and icon stays null.
        if(DuobaoPage.tabIndex == 0) {
            // Tab 0 detail table. Plain coin prizes keep displayMode 0 and show only x and the
            // amount. Items with a name image use mode 1 for the name alone, or mode 2 for the
            // name followed by a count. Example: selectedIndex 6.0 gives amount 2, mode 2, label
            // car-duobao-dazi12 and the shandian icon, matching the x2 drawn at row 1 column 2.
            switch(((int)BaseScreen.selectedIndex)) {
                case 0: {
                    amount = 20000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 1: {
                    amount = 12000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 2: {
                    amount = 6000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 3: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi13";
                    icon = "car4_duobao_tubiao_huojiandan";
                    break;
                }
                case 4: {
                    amount = 4000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 5: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi11";
                    icon = "car-duobao-daoju11";
                    break;
                }
                case 6: {
                    amount = 2;
                    displayMode = 2;
                    label = "car-duobao-dazi12";
                    icon = "car4_duobao_tubiao_shandian";
                    break;
                }
                case 7: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi3";
                    icon = "car-duobao-daoju3";
                    break;
                }
                case 8: {
                    amount = 14000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 9: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi12";
                    icon = "car4_duobao_tubiao_shandian";
                    break;
                }
                case 10: {
                    amount = 6000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 11: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi10";
                    icon = "car-duobao-daoju10";
                    break;
                }
                case 12: {
                    amount = 12000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 13: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi3";
                    icon = "car-duobao-daoju3";
                    break;
                }
                case 14: {
                    amount = 4000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 15: {
                    amount = 1;
                    icon = "car-duobao-daoju4";
                    label = "car-duobao-dazi4";
                    displayMode = 1;
                    break;
                }
            }
        }
        else if(DuobaoPage.tabIndex == 1) {
            // Tab 1 detail table. Case 7, row 1 column 3, is the 120000 coin prize. Case 14, row 3
            // column 2, gives amount 3 in mode 2, matching the x3 drawn in that cell.
            switch(((int)BaseScreen.selectedIndex)) {
                case 0: {
                    amount = 100000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 1: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi3";
                    icon = "car-duobao-daoju3";
                    break;
                }
                case 2: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi10";
                    icon = "car-duobao-daoju10";
                    break;
                }
                case 3: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi8";
                    icon = "car-duobao-daoju8";
                    break;
                }
                case 4: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi4";
                    icon = "car-duobao-daoju4";
                    break;
                }
                case 5: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi13";
                    icon = "car4_duobao_tubiao_huojiandan";
                    break;
                }
                case 6: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi9";
                    icon = "car-duobao-daoju9";
                    break;
                }
                case 7: {
                    amount = 120000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 8: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi7";
                    icon = "car-duobao-daoju7";
                    break;
                }
                case 9: {
                    amount = 3;
                    displayMode = 2;
                    label = "car-duobao-dazi12";
                    icon = "car4_duobao_tubiao_shandian";
                    break;
                }
                case 10: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi13";
                    icon = "car4_duobao_tubiao_huojiandan";
                    break;
                }
                case 11: {
                    amount = 1;
                    displayMode = 1;
                    label = "car-duobao-dazi6";
                    icon = "car-duobao-daoju6";
                    break;
                }
                case 12: {
                    amount = 150000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 13: {
                    amount = 1;
                    displayMode = 2;
                    label = "car-duobao-dazi12";
                    icon = "car4_duobao_tubiao_shandian";
                    break;
                }
                case 14: {
                    amount = 3;
                    displayMode = 2;
                    label = "car-duobao-dazi3";
                    icon = "car-duobao-daoju3";
                    break;
                }
                case 15: {
                    amount = 1;
                    icon = "car-duobao-daoju5";
                    label = "car-duobao-dazi5";
                    displayMode = 1;
                    break;
                }
            }
        }
        else if(DuobaoPage.tabIndex == 2) {
            // Tab 2 detail table. No case here sets a label or a mode, so each prize shows only x
            // and its amount in mode 0. For example, case 2 gives 10000000 with the coin icon,
            // shown as x10000000.
            switch(((int)BaseScreen.selectedIndex)) {
                case 0: {
                    amount = 100000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 1: {
                    amount = 1000000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 2: {
                    amount = 10000000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 3: {
                    amount = 100;
                    icon = "car-duobao-daoju0";
                    break;
                }
                case 4: {
                    amount = 1000;
                    icon = "car-duobao-daoju0";
                    break;
                }
                case 5: {
                    amount = 1000000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 6: {
                    amount = 100;
                    icon = "car-duobao-daoju0";
                    break;
                }
                case 7: {
                    amount = 100000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 8: {
                    amount = 50;
                    icon = "car-duobao-daoju1";
                    break;
                }
                case 9: {
                    amount = 10000;
                    icon = "car-duobao-daoju0";
                    break;
                }
                case 10: {
                    amount = 100;
                    icon = "car-duobao-daoju0";
                    break;
                }
                case 11: {
                    amount = 100000;
                    icon = "car-duobao-daoju2";
                    break;
                }
                case 12: {
                    amount = 100;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 13: {
                    amount = 10000000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 14: {
                    amount = 100000;
                    icon = "car4_duobao_tubiao_jinbi";
                    break;
                }
                case 15: {
                    amount = 1000;
                    icon = "car-duobao-daoju0";
                    break;
                }
            }
        }

        // The prize frame is drawn before the halo rings and the enlarged prize, which are both
        // placed from the anchor at (512, 155).
        ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_kuang.png", DuobaoPage.frameX, DuobaoPage.frameY);
        // two pulsing halo rings behind the selected prize
        DuobaoPage.glowScale1 += 0.01f;
        DuobaoPage.glowScale2 += 0.01f;
        if(DuobaoPage.glowScale1 >= 1.5f) {
            DuobaoPage.glowScale1 = 0.2f;
        }

        if(DuobaoPage.glowScale2 >= 1.5f) {
            DuobaoPage.glowScale2 = 0.2f;
        }

        // Each ring is 192 by 204 at scale 1 and is shifted by half the size it lost, which keeps
        // its centre within a pixel of (prizeX + 96, prizeY + 102). At scale 0.5 it is 96 by 102,
        // shifted by 48 and 51. At 1.4 the shift turns negative, -38 and -40 after truncation, so
        // the ring spreads up and left past the anchor.
        float shrink1 = 1f - DuobaoPage.glowScale1;
        float width = 192f * DuobaoPage.glowScale1;
        int height = ((int)(204f * DuobaoPage.glowScale1));
        ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_guanghuan.png", DuobaoPage.prizeX + (((int)(96f * shrink1))), DuobaoPage.prizeY + (((int)(102f * shrink1))), ((int)width), height);
        float shrink2 = 1f - DuobaoPage.glowScale2;
        width = 192f * DuobaoPage.glowScale2;
        height = ((int)(204f * DuobaoPage.glowScale2));
        ImageDrawer.drawImageSized(BaseScreen.frameBuffer, "car4_duobao_guanghuan.png", DuobaoPage.prizeX + (((int)(96f * shrink2))), DuobaoPage.prizeY + (((int)(102f * shrink2))), ((int)width), height);
        // The enlarged prize image is drawn on every call, using whichever icon the switch picked
        // for the current tab and cell.
        ImageDrawer.drawImage(BaseScreen.frameBuffer, icon + ".png", DuobaoPage.prizeX + 6, DuobaoPage.prizeY + 17);
        // selectedItem gates only the detail text below the prize. The switch values are computed
        // whether or not it is set, and a tab change in onTouchUp clears it.
        if(BaseScreen.selectedItem != null) {
            ImageDrawer.drawImage(BaseScreen.frameBuffer, "car4_duobao_ziti1.png", DuobaoPage.prizeX - 62, DuobaoPage.prizeY + 125);
            // Mode 0 draws x followed by the amount at (584, 313), using the larger digit set at
            // size 16. Mode 1 draws the name image at the same point.
            if(displayMode == 0) {
                ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x" + amount, DuobaoPage.originX + 574, DuobaoPage.originY + 204, "car4_duobao_shuzi_", 16);
            }
            else if(displayMode == 1) {
                ImageDrawer.drawImage(BaseScreen.frameBuffer, label + ".png", DuobaoPage.originX + 574, DuobaoPage.originY + 204);
            }
            else if(displayMode == 2) {
                // Mode 2 moves the name 50 pixels left to x 534 and puts the count 46 pixels right
                // at (630, 319). Example: tab 1 case 9 draws car-duobao-dazi12.png at (534, 313)
                // and x3 at (630, 319).
                ImageDrawer.drawImage(BaseScreen.frameBuffer, label + ".png", DuobaoPage.originX + 574 - 50, DuobaoPage.originY + 204);
                ImageDrawer.drawNumber(BaseScreen.frameBuffer, "x" + amount, DuobaoPage.originX + 574 + 46, DuobaoPage.originY + 206 + 4, "car4_duobao_shuzi_", 16);
            }
        }

        // Tab 0 buy buttons. The first shows a free-draw image while GameStats.getFreeDrawCount()
        // is above 0 and the paid button otherwise. This mirrors the branch onTouchUp takes for
        // the same count.
        if(DuobaoPage.tabIndex == 0) {
            GameStats.getInstance();
            if(GameStats.getFreeDrawCount() <= 0) {
                if(DuobaoPage.buyBtn1Pressed) {
                    ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn1X, DuobaoPage.buyBtn1Y, 0.9f);
                    ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car4_duobao_ziti2.png", DuobaoPage.buyBtn1X + 10, DuobaoPage.buyBtn1Y + 8, 0.9f);
                }
                else {
                    ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn1X, DuobaoPage.buyBtn1Y);
                    ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_ziti2.png", DuobaoPage.buyBtn1X + 10, DuobaoPage.buyBtn1Y + 8);
                }

                // The 10000 shown here and the 100000 on the second button are plain strings.
                // onTouchUp compares coins against the same numbers as separate literals, so a
                // price change must update both places.
                TextDrawer.drawText(gl, "10000", DuobaoPage.buyBtn1X + 59, DuobaoPage.buyBtn1Y + 41, 18, -1);
                ImageDrawer.drawImageTopSized(BaseScreen.frameBuffer, "car-zhujiemian-jingbi.png", DuobaoPage.buyBtn1X + 113, DuobaoPage.buyBtn1Y + 37, 23, 23);
            }
            else if(DuobaoPage.buyBtn1Pressed) {
                ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car-duobao-mianfei0.png", DuobaoPage.buyBtn1X, DuobaoPage.buyBtn1Y + 2, 0.9f);
                ImageDrawer.drawImageTopSized(BaseScreen.frameBuffer, "car-zhujiemian-hongdian.png", DuobaoPage.buyBtn1X + 141, DuobaoPage.buyBtn1Y + 9, 12, 12);
            }
            else {
                ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car-duobao-mianfei0.png", DuobaoPage.buyBtn1X, DuobaoPage.buyBtn1Y + 2);
                ImageDrawer.drawImageTopSized(BaseScreen.frameBuffer, "car-zhujiemian-hongdian.png", DuobaoPage.buyBtn1X + 150, DuobaoPage.buyBtn1Y + 6, 12, 12);
            }

            // The second tab 0 button has no free variant; it always shows the paid face whose
            // release calls startDraw(10, false).
            if(DuobaoPage.buyBtn2Pressed) {
                ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn2X, DuobaoPage.buyBtn2Y, 0.9f);
                ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car4_duobao_ziti3.png", DuobaoPage.buyBtn2X + 10, DuobaoPage.buyBtn2Y + 8, 0.9f);
            }
            else {
                ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn2X, DuobaoPage.buyBtn2Y);
                ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_ziti3.png", DuobaoPage.buyBtn2X + 10, DuobaoPage.buyBtn2Y + 8);
            }

            TextDrawer.drawText(gl, "100000", DuobaoPage.buyBtn2X + 53, DuobaoPage.buyBtn2Y + 41, 18, -1);
            ImageDrawer.drawImageTopSized(BaseScreen.frameBuffer, "car-zhujiemian-jingbi.png", DuobaoPage.buyBtn2X + 113, DuobaoPage.buyBtn2Y + 37, 23, 23);
        }
        else if(DuobaoPage.tabIndex == 1) {
            // Tab 1 buttons show the prices 100 and 1000 with the diamond icon. These are the same
            // amounts onTouchUp compares with getDiamonds() and passes to payByAmount.
            if(DuobaoPage.buyBtn1Pressed) {
                ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn1X, DuobaoPage.buyBtn1Y, 0.9f);
                ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car4_duobao_ziti2.png", DuobaoPage.buyBtn1X + 10, DuobaoPage.buyBtn1Y + 8, 0.9f);
            }
            else {
                ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn1X, DuobaoPage.buyBtn1Y);
                ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_ziti2.png", DuobaoPage.buyBtn1X + 10, DuobaoPage.buyBtn1Y + 8);
            }

            TextDrawer.drawText(gl, "100", DuobaoPage.buyBtn1X + 59, DuobaoPage.buyBtn1Y + 41, 18, -1);
            ImageDrawer.drawImageTopSized(BaseScreen.frameBuffer, "car-zhujiemian-zuanshi.png", DuobaoPage.buyBtn1X + 113, DuobaoPage.buyBtn1Y + 37, 23, 23);
            if(DuobaoPage.buyBtn2Pressed) {
                ImageDrawer.drawImageTopScaled(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn2X, DuobaoPage.buyBtn2Y, 0.9f);
            }
            else {
                ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_button_duobao.png", DuobaoPage.buyBtn2X, DuobaoPage.buyBtn2Y);
            }

            ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car4_duobao_ziti3.png", DuobaoPage.buyBtn2X + 10, DuobaoPage.buyBtn2Y + 8);
            TextDrawer.drawText(gl, "1000", DuobaoPage.buyBtn2X + 59, DuobaoPage.buyBtn2Y + 41, 18, -1);
            ImageDrawer.drawImageTopSized(BaseScreen.frameBuffer, "car-zhujiemian-zuanshi.png", DuobaoPage.buyBtn2X + 113, DuobaoPage.buyBtn2Y + 37, 23, 23);
        }

        // Drawn last: the overlay, the player info and the back button. The back image variant
        // follows backPressed, which onTouchDown sets and onTouchUp clears.
        drawOverlay();
        CarShopScreen.drawPlayerInfo(gl);
        if(BaseScreen.backPressed) {
            ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car-zhujiemian-fanhui0.png", BaseScreen.backButtonX, BaseScreen.backButtonY);
        }
        else {
            ImageDrawer.drawImageTop(BaseScreen.frameBuffer, "car-zhujiemian-fanhui1.png", BaseScreen.backButtonX, BaseScreen.backButtonY);
        }
    }

    /**
     * Acts on a finger release, and the whole body is skipped while BaseScreen.busy is set. All
     * press flags are cleared first, whatever the release point, so a pressed button is drawn
     * normally again on the next frame. The action then depends only on where the finger was
     * lifted, not where it went down. CarShopScreen.handleRelease runs before this page's own hit
     * tests.
     */
    public static void onTouchUp(float x, float y) {
        if(!BaseScreen.busy) {
            if(BaseScreen.backPressed) {
                BaseScreen.backPressed = false;
            }

            if(DuobaoPage.buyBtn1Pressed) {
                DuobaoPage.buyBtn1Pressed = false;
            }

            if(DuobaoPage.buyBtn2Pressed) {
                DuobaoPage.buyBtn2Pressed = false;
            }

            // This strip, y between 2 and 42, is checked on its own, not as part of the else-if
            // chain below. The three x ranges overlap at their edges, but all of them set the same
            // backScreen 19, so the overlap changes nothing.
            if(y > 2f && y < 42f) {
                // 19 is also the value this page stores as the return screen before leaving for
                // screens 18 and 16.
                if(x > 223f && x < 403f) {
                    ShopScreen.backScreen = 19;
                }
                else if(x > 400f && x < 580f) {
                    ShopScreen.backScreen = 19;
                }
                else if(x > 578f && x < 708f) {
                    ShopScreen.backScreen = 19;
                }
            }

            CarShopScreen.handleRelease(x, y);
            // The tab 0 box spans x 11..220 and y 69..111. Switching tabs sets selectedIndex to 0,
            // so cell 0 is highlighted. It also clears selectedItem, which hides the detail text
            // in drawPanel.
            if(x > ((float)DuobaoPage.jinbiBtnX) && x < ((float)(DuobaoPage.jinbiBtnX + 209)) && y > ((float)DuobaoPage.topRowY) && y < ((float)(DuobaoPage.topRowY + 42))) {
                DuobaoPage.tabIndex = 0;
                BaseScreen.selectedIndex = 0f;
                BaseScreen.selectedItem = null;
            }
            else if(x > ((float)DuobaoPage.zuanshiBtnX) && x < ((float)(DuobaoPage.zuanshiBtnX + 130)) && y > ((float)DuobaoPage.topRowY) && y < ((float)(DuobaoPage.topRowY + 57))) {
                // Same reset for tab 1, whose box is 130 by 57 from (223, 69).
                DuobaoPage.tabIndex = 1;
                BaseScreen.selectedIndex = 0f;
                BaseScreen.selectedItem = null;
            }
            else if(x > ((float)DuobaoPage.huodongBtnX) && x < ((float)(DuobaoPage.huodongBtnX + 130)) && y > ((float)DuobaoPage.topRowY) && y < ((float)(DuobaoPage.topRowY + 57))) {
                // The third tab box only shows a short toast; tabIndex is left as it was, so the
                // current tab stays on screen.
                Toast.makeText(MainActivity.appContext, "\u6d3b\u52a8\u5c1a\u672a\u5f00\u542f,\u656c\u8bf7\u671f\u5f85!", Toast.LENGTH_SHORT).show();
            }
            else if(x > ((float)DuobaoPage.buyBtn1X) && x < ((float)(DuobaoPage.buyBtn1X + 167)) && y > ((float)DuobaoPage.buyBtn1Y) && y < ((float)(DuobaoPage.buyBtn1Y + 69))) {
                if(!BaseScreen.busy) {
                    if(DuobaoPage.tabIndex == 0) {
                        GameStats.getInstance();
                        // A free draw is used whenever any remain. busy is set before startDraw(1,
                        // true), so later touches are ignored while it stays set. The free-draw
                        // event is posted afterward.
                        if(GameStats.getFreeDrawCount() > 0) {
                            BaseScreen.busy = true;
                            startDraw(1, true);
                            EventKeys.postMessage("2", EventKeys.lotteryGFree, "", "0");
                        }
                        else if(AccountManager.getInstance().getAccount().getCoins() < 10000L) {
                            // Before switching to screen 18 this sets returnScreen 19, rechargeTab
                            // 1 and pendingDialog 28. The ten-draw path below sets the same values
                            // except rechargeTab.
                            BaseScreen.returnScreen = 19;
                            BaseScreen.rechargeTab = 1;
                            BaseScreen.pendingDialog = 28;
                            switchScreen(18);
                        }
                        else {
                            // Paid single draw: startDraw(1, false), then the one-draw event.
                            startDraw(1, false);
                            EventKeys.postMessage("2", EventKeys.lotteryGOne, "", "0");
                        }
                    }
                    else if(DuobaoPage.tabIndex == 1) {
                        // Diamond draws need isOnline(), and offline gives a toast. While
                        // BaseScreen.loading is set, an online press does nothing: no draw, no
                        // payment and no message.
                        if(AccountManager.getInstance().isOnline()) {
                            if(!BaseScreen.loading) {
                                // With 100 or more diamonds, the progress dialog is shown and busy
                                // is set. GameStats.requestDraw is called with GameData.imei and
                                // 1, and its result goes to showDraw. Fewer than 100 diamonds
                                // leads to a payment of 100 instead.
                                if(AccountManager.getInstance().getAccount().getDiamonds() >= 100) {
                                    BaseScreen.uiHandle.showProgressDialog(MainActivity.appContext, "加载中...");
                                    BaseScreen.busy = true;
                                    GameStats.getInstance();
                                    showDraw(1, GameStats.requestDraw(GameData.imei, 1));
                                    EventKeys.postMessage("2", EventKeys.lotteryDOne, "", "0");
                                }
                                else {
                                    // PayManager.instance is created on first need and reused
                                    // after that; both buy buttons share it.
                                    if(PayManager.instance == null) {
                                        PayManager.instance = new PayManager();
                                    }

                                    PayManager.instance.payByAmount(100);
                                }
                            }
                        }
                        else {
                            Toast.makeText(MainActivity.appContext, "\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs after any non-busy release on the first buy button. That includes tab 2
                    // and the loading case, where nothing else happens.
                    BaseScreen.dirty = false;
                }
            }
            else if(x > ((float)DuobaoPage.buyBtn2X) && x < ((float)(DuobaoPage.buyBtn2X + 167)) && y > ((float)DuobaoPage.buyBtn2Y) && y < ((float)(DuobaoPage.buyBtn2Y + 69))) {
                if(!BaseScreen.busy) {
                    if(DuobaoPage.tabIndex == 0) {
                        // The ten-draw button acts only while BaseScreen.stage is 11 or 0. In any
                        // other stage the release reaches the dirty reset with no draw and no
                        // message.
                        if(BaseScreen.stage == 11 || BaseScreen.stage == 0) {
                            // The threshold is 100000 coins. With 99999 it switches to screen 18
                            // after setting returnScreen 19 and pendingDialog 28, and leaves
                            // rechargeTab unchanged.
                            if(AccountManager.getInstance().getAccount().getCoins() < 100000L) {
                                BaseScreen.returnScreen = 19;
                                BaseScreen.pendingDialog = 28;
                                switchScreen(18);
                            }
                            else {
                                // startDraw(10, false), then the ten-draw event.
                                startDraw(10, false);
                                EventKeys.postMessage("2", EventKeys.lotteryGTen, "", "0");
                            }
                        }
                    }
                    else if(DuobaoPage.tabIndex == 1) {
                        if(BaseScreen.stage == 11 || BaseScreen.stage == 0) {
                            if(AccountManager.getInstance().isOnline()) {
                                // With at least 1000 diamonds, the dialog and busy steps match the
                                // single diamond draw, but the request is built from GameData.imsi
                                // and 11. Otherwise a payment of 1000 is started.
                                if(AccountManager.getInstance().getAccount().getDiamonds() >= 1000) {
                                    BaseScreen.uiHandle.showProgressDialog(MainActivity.appContext, "加载中...");
                                    BaseScreen.busy = true;
                                    GameStats.getInstance();
                                    showDraw(1, GameStats.requestDraw(GameData.imsi, 11));
                                    EventKeys.postMessage("2", EventKeys.lotteryDTen, "", "0");
                                }
                                else {
                                    if(PayManager.instance == null) {
                                        PayManager.instance = new PayManager();
                                    }

                                    PayManager.instance.payByAmount(1000);
                                }
                            }
                            else {
                                Toast.makeText(MainActivity.appContext, "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Same reset as for the first button, reached in every tab once busy is clear.
                    BaseScreen.dirty = false;
                }
            }
            else if(x > ((float)BaseScreen.backButtonX) && x < ((float)(BaseScreen.backButtonX + 90)) && y > ((float)BaseScreen.backButtonY) && y < ((float)(BaseScreen.backButtonY + 53))) {
                // The back box is the same 90 by 53 area onTouchDown marks. Here it is tested
                // after the tabs and buy buttons, so those win wherever they overlap it.
                switchScreen(6);
            }
            else if(x < 82f && y < 62f) {
                // A release in the top-left 82 by 62 corner opens screen 16, with ProfileScreen
                // told to return to 19. This test is last in the chain, so the corner acts only
                // when no earlier box matched.
                ProfileScreen.returnScreen = 19;
                switchScreen(16);
            }
        }
    }
}
