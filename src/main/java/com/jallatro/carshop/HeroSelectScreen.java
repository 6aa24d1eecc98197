/*
 * Runs a hero screen with two modes: a five-card grid for choosing, buying and showing heroes, and
 * an info panel for one focused hero with bonus bars, profile text and a training button. All
 * state lives in static fields shared by the three entry points. onTouchDown only marks the back
 * and training buttons as pressed. Each frame, draw reads the inventory, the config table and
 * those flags. onTouchUp performs the selection, purchase, payment, training or screen switch and
 * then clears the flags; a successful training resets animation counters that draw then advances
 * frame by frame.
 */
package com.jallatro.carshop;

import com.core.AccountManager;
import com.core.GameStats;
import com.core.player.Inventory;
import com.core.player.config.HeroConfigTable;
import com.core.item.hero.HeroConfig;
import com.core.item.hero.HeroInfo;
import com.threed.jpct.RGBColor;
import com.jallatro.audio.MusicPlayer;
import com.jallatro.audio.SoundManager;
import com.jallatro.flow.PayManager;
import com.jallatro.game.BaseScreen;
import com.jallatro.tools.ImageDrawer;
import com.jallatro.tools.TextDrawer;
import com.jallatro.ultraman.EventKeys;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every field and method is static, so the screen's state persists across visits and the class is
 * driven through static calls rather than through instances.
 */
public final class HeroSelectScreen extends BaseScreen
{
  /**
   * Layout constants in screen pixels; card i starts at slotStartX + slotSpacing * i, so card 2
   * begins at 20 + 306 = 326.
   */
  private static int backgroundX = 10;
  private static int backgroundY = 82;
  private static int titleX = 25;
  private static int titleY = 89;
  private static int slotSpacing = 153;
  private static int slotStartX = 20;
  private static int slotY = 136;
  /**
   * Parallel per-hero display tables indexed by hero index 0 to 4; the fifth entry has empty
   * profile strings, and its card shows no level or bonus panel.
   */
  public static String[] heroNames = { "盖亚奥特曼", "戴拿奥特曼", "希卡利奥特曼", "麦克斯奥特曼", "迪迦奥特曼" };
  public static String[] heroOrigins = { "地球", "不明", "光之国", "M78星云", "" };
  public static String[] heroHeights = { "50", "55", "50", "47", "" };
  public static String[] heroWeights = { "4万2千吨", "4万5千吨", "3万5千吨", "3万6千吨", "" };
  public static String[] heroDescriptions = { "为实现地球人“高山”我梦的强烈意愿,大地将“红光”给予了他,是一个拥有无数绝技的奥特战士。", "相传是飞鸟在宇宙继承了光意志,在火星遭遇战中被激发而变身戴拿,拥有变身和超强力量,擅长接近战。", "希卡利和“宇宙警备队”、“银十字军”一起效命于宇宙科学技术局，擅长光线伤害，常令敌人闻风丧胆。", "麦克斯是一位超级战士，负责协调宇宙生态的平衡，当地球遭遇危机时，麦克斯化身快斗，终结了塔拉星邪恶战神。", "" };
  /**
   * X position of each card's name text, one per hero, drawn at slotNameY with font size
   * slotNameSize.
   */
  public static int[] slotXPositions = { 59, 213, 359, 515, 683 };
  private static int slotNameY = 310;
  private static int slotNameSize = 16;
  private static int unusedSlotA = 41;
  private static int unusedSlotB = 348;
  private static int unusedSlotC = 40;
  private static int unusedSlotD = 370;
  private static int usedLabelX = 72;
  private static int buttonTextY = 400;
  private static int priceIconX = 47;
  private static int priceIconY = 398;
  /**
   * Mirror of the inventory's current hero index; draw overwrites it every frame, so a write made
   * elsewhere lasts only until the next frame.
   */
  public static int selectedIndex = 0;
  /**
   * Hero shown in the info panel; set by card taps and used to pick the profile strings, the
   * portrait and the bar offsets.
   */
  public static int focusedIndex = 0;
  /**
   * 0 shows the five-card grid and 1 shows the info panel for focusedIndex; draw and both touch
   * handlers branch on it.
   */
  public static int viewMode = 0;
  private static int infoPanelX = 131;
  private static int infoPanelY = 91;
  private static int talentPanelX = 287;
  private static int talentPanelY = 165;
  /**
   * Base widths of the two level bars; each drawn bar is this offset plus the current hero's
   * level, and draw reassigns the offsets for each focused hero.
   */
  private static int talentBarOffset = 115;
  /**
   * Overwritten from the current hero on every info frame before being printed.
   */
  private static int talentBonus = 2;
  private static int attackPanelX = 287;
  private static int attackPanelY = 230;
  private static int attackBarOffset = 115;
  private static int attackBonus = 2;
  /**
   * Frame counter cycling from 0 to 28 that makes the bar tips blink.
   */
  private static int blinkTimer = 0;
  private static int dividerX = 275;
  private static int dividerY = 289;
  private static int unusedPanelA = 286;
  private static int unusedPanelB = 301;
  private static int unusedPanelC = 6;
  private static int trainButtonX = 319;
  private static int trainButtonY = 389;
  private static int portraitFrameX = 450;
  private static int portraitFrameY = 152;
  private static int textX = 472;
  private static int textY = 179;
  /**
   * Set on touch down over the training button and cleared on touch up; while it is set, draw
   * shows the button at 0.9 scale.
   */
  private static boolean trainPressed = false;
  /**
   * Ring-and-column animation state; ringY starts at 110, below the 113 threshold, so nothing
   * plays until a training sets ringY to 373.
   */
  private static int ringX = 153;
  private static int ringY = 110;
  private static int ringSize = 151;
  private static int ringStep = 4;
  private static int unusedAnimA = 10;
  private static int glowX = 155;
  private static int glowY = 202;
  private static int glowWidth = 0;
  private static int glowHeight = 0;
  /**
   * Vertical position of each light beam; each beam plays only while above its own threshold, and
   * training resets the six values to between 353 and 373.
   */
  private static int beamTimer1 = 110;
  private static int beamTimer2 = 110;
  private static int beamTimer3 = 110;
  private static int beamTimer4 = 110;
  private static int beamTimer5 = 110;
  private static int beamTimer6 = 110;
  private static float unusedScale = 3.0F;
  public static boolean[] heroUnlocked = { true, false, false, false, false };
  public static int[] heroProgress = { 0, 0, 0, 0, 0 };
  /**
   * Screen id passed to switchScreen when the back button is released in grid mode.
   */
  public static int defaultPage = 6;

  /**
   * Records pressed state only; every action happens in onTouchUp, which also clears both flags.
   * CarShopScreen.markPressed runs first for the shared top bar.
   */
  public static void onTouchDown(float x, float y)
  {
    CarShopScreen.markPressed(x, y);
    // The back button's hit box is 90 by 53 pixels from backButtonX, backButtonY; onTouchUp tests
    // the same box.
    if ((x > backButtonX) && (x < backButtonX + 90) && (y > backButtonY) && (y < backButtonY + 53))
      backPressed = true;
    // The training button can be pressed only in info mode; its box spans trainButtonX + 6 to
    // trainButtonX + 105 and 40 pixels down, matching the test in onTouchUp.
    if ((viewMode != 0) && (viewMode == 1)) {
      if ((x > trainButtonX + 6) && (x < trainButtonX + 105) && 
        (y > trainButtonY) && (y < trainButtonY + 40))
        trainPressed = true;
    }
  }

  /**
   * Renders one frame of the current mode, then the back button and the shared player info. It
   * reads the inventory every frame instead of caching, so purchases, selections and trainings
   * show on the next frame.
   */
  public static void draw(GL10 gl)
  {
    // Reloaded before drawing so the highlighted card follows whichever hero the inventory now has
    // in use.
    selectedIndex = Inventory.getInstance().getCurrentHero().getIndex();
    if (viewMode == 0){
      ImageDrawer.draw(frameBuffer, "car4_jiaose_bg.png", backgroundX, backgroundY);
      ImageDrawer.draw(frameBuffer, "car4_jiaose_ziti1.png", titleX, titleY);
      // First pass draws the card frame, portrait, info strip and name for each of the five
      // heroes; portrait files are numbered from 1, so hero 0 uses touxiang1.
      for (int i = 0; i < 5; i++) {
        if (selectedIndex == i)
          ImageDrawer.draw(frameBuffer, "car4_jiaose_kuang_pass.png", slotStartX + slotSpacing * i, slotY);
        else
          ImageDrawer.draw(frameBuffer, "car4_jiaose_kuang_nomal.png", slotStartX + slotSpacing * i, slotY);

        ImageDrawer.draw(frameBuffer, "car4_jiaose_kuang_touxiang" + (i+1) + ".png", slotStartX + 5 + slotSpacing * i, slotY + 5);
        ImageDrawer.draw(frameBuffer, "car4_jiaose_kuang_xinxi.png", slotStartX + 11 + slotSpacing * i, slotY + 199);
        TextDrawer.drawText(gl, heroNames[i], slotXPositions[i], slotNameY, slotNameSize, -1);
        // The fifth hero gets no level badge and no bonus lines.
        if (i != 4) {
          // An owned hero shows its own level and bonuses from HeroInfo; an unowned one shows LV:0
          // with the base bonuses from HeroConfigTable.
          if (Inventory.getInstance().getHero(i) != null) {
            HeroInfo heroInfo = Inventory.getInstance().getHero(i);
            ImageDrawer.draw(frameBuffer, "car-juese-dengjikuang.png", slotStartX + 100 + slotSpacing * i, slotY);
            String levelText = "LV:" + heroInfo.getLevel();
            // The level text sits 9 px right of the badge's x (slotStartX + 100) and 9 px below
            // the card top.
            int levelX = slotStartX + 109;
            int levelY = slotY + 9;
            TextDrawer.drawText(gl, levelText, levelX + slotSpacing * i, levelY, 14, -1);
            String competitiveText = "竞技力提升  +" + heroInfo.getCompetitiveBonus();
            int competitiveX = slotStartX + 18;
            int competitiveY = slotY + 208;
            TextDrawer.drawText(gl, competitiveText, competitiveX + slotSpacing * i, competitiveY, 13, -1);
            String attackText = "攻击力提升  +" + heroInfo.getAttackBonus();
            int attackX = slotStartX + 18;
            int attackY = slotY + 230;
            TextDrawer.drawText(gl, attackText, attackX + slotSpacing * i, attackY, 13, -1);
          }
          else
          {
            HeroConfig config = HeroConfigTable.getInstance().getConfig(i);
            ImageDrawer.draw(frameBuffer, "car-juese-dengjikuang.png", slotStartX + 100 + slotSpacing * i, slotY);
            int levelX = slotStartX + 109;
            int levelY = slotY + 9;
            TextDrawer.drawText(gl, "LV:0", levelX + slotSpacing * i, levelY, 14, -1);
            String competitiveText = "竞技力提升  +" + config.getCompetitiveBonus();
            int competitiveX = slotStartX + 18;
            int competitiveY = slotY + 208;
            TextDrawer.drawText(gl, competitiveText, competitiveX + slotSpacing * i, competitiveY, 13, -1);
            String attackText = "攻击力提升  +" + config.getAttackBonus();
            int attackX = slotStartX + 18;
            int attackY = slotY + 230;
            TextDrawer.drawText(gl, attackText, attackX + slotSpacing * i, attackY, 13, -1);
          }
        }
      }
      // Second pass, run after all card bodies, so the selection marker, which reaches 20 px left
      // of and 15 px above its card, and the buttons are laid over the cards.
      for (int i = 0; i < 5; i++) {
        if (selectedIndex == i)
          ImageDrawer.drawFront(frameBuffer, "car4_jiaose_xuanze.png", slotStartX - 20 + slotSpacing * i, slotY - 15);

        // The fifth card always gets a fixed label image and no button, whatever its state.
        if (i == 4) {
          ImageDrawer.drawFront(frameBuffer, "car4_jiaose_ziti2.png", slotStartX + 24 + slotSpacing * i, slotY + 227);
        } else if (i == selectedIndex) {
          ImageDrawer.drawFront(frameBuffer, "car4_daojugoumai_button_red.png", slotStartX + 25 + slotSpacing * i, slotY + 254, 103, 43);
          TextDrawer.drawText(gl, "已使用", usedLabelX + slotSpacing * i, buttonTextY, 19, -1);
        }
        else if (Inventory.getInstance().getHero(i) != null) {
          ImageDrawer.drawFront(frameBuffer, "car4_jiaose_button_1.png", slotStartX + 25 + slotSpacing * i, slotY + 254);
          // The select label starts 10 px further left than the in-use label.
          TextDrawer.drawText(gl, "选择使用", HeroSelectScreen.usedLabelX + slotSpacing * i - 10, buttonTextY, 19, -1);
        } else {
          ImageDrawer.drawFront(frameBuffer, "car4_jiaose_button_1.png", slotStartX + 25 + slotSpacing * i, slotY + 254);
          ImageDrawer.drawFront(frameBuffer, "car-zhujiemian-zuanshi.png", priceIconX + slotSpacing * i, priceIconY);
          TextDrawer.drawText(gl, HeroConfigTable.getInstance().getConfig(i).getPrice()+"", priceIconX + slotSpacing * i + 40, priceIconY + 4, 19, -1);
        }
      }
    }
    else if (viewMode == 1){
      // The bonuses come from the current hero, while the profile text and portrait below come
      // from focusedIndex.
      talentBonus = Inventory.getInstance().getCurrentHero().getCompetitiveBonus();
      attackBonus = Inventory.getInstance().getCurrentHero().getAttackBonus();
      ImageDrawer.draw(frameBuffer, "car4_gerenxinxi_bg.png", infoPanelX, infoPanelY);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_ziti1.png", infoPanelX + 6, infoPanelY + 8);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_guanghuan.png", infoPanelX, infoPanelY + 178);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tubiao1.png", talentPanelX, talentPanelY);
      TextDrawer.drawText(gl, "竞技力提升 +" + talentBonus, talentPanelX + 48, talentPanelY, 14, -1);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tiao1.png", talentPanelX + 36, talentPanelY + 10, 140, 33);
      // Bar length is talentBarOffset plus the level; for example, focused hero 1 at level 20
      // gives 35 + 20 = 55 px.
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tiao2.jpg", talentPanelX + 47, talentPanelY + 23, talentBarOffset + Inventory.getInstance().getCurrentHero().getLevel(), 7);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tubiao2.png", attackPanelX, attackPanelY);
      TextDrawer.drawText(gl, "攻击力提升 +" + attackBonus, attackPanelX + 48, attackPanelY, 14, -1);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tiao1.png", attackPanelX + 36, attackPanelY + 10, 140, 33);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tiao2.jpg", attackPanelX + 47, attackPanelY + 23, attackBarOffset + Inventory.getInstance().getCurrentHero().getLevel(), 7);
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_xian.png", dividerX, dividerY, 190, 23);
      // Training controls and blinking tips appear only while the current hero is below max level;
      // the button also needs the focused hero to be owned.
      if (!Inventory.getInstance().getCurrentHero().isMaxLevel()) {
        if (Inventory.getInstance().getHero(focusedIndex) != null) {
          if (trainPressed)
            ImageDrawer.draw(frameBuffer, "car4_jiaose_button_1.png", trainButtonX + 6, trainButtonY, 0.9F);
          else
            ImageDrawer.draw(frameBuffer, "car4_jiaose_button_1.png", trainButtonX + 6, trainButtonY);
          TextDrawer.drawText(gl, "训 练", trainButtonX + 38, trainButtonY + 3, 16, -1);
          ImageDrawer.draw(frameBuffer, "car-zhujiemian-jingbi.png", trainButtonX + 23, trainButtonY + 19, 14, 14);
          TextDrawer.drawText(gl, Inventory.getInstance().getCurrentHero().getTrainCost()+"", trainButtonX + 53, trainButtonY + 20, 14, -1);
        }
        // Blinking tips at the end of both bars
        if (blinkTimer <= 14)
          ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tiao3.jpg", talentPanelX + 47 + talentBarOffset + Inventory.getInstance().getCurrentHero().getLevel(), talentPanelY + 23);
        // Each tip sits at its bar's right end, at x = panel + 47 + offset + level.
        if (blinkTimer <= 14)
          ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_tiao3.jpg", attackPanelX + 47 + attackBarOffset + Inventory.getInstance().getCurrentHero().getLevel(), attackPanelY + 23);
      }
      // blinkTimer rises once per frame and wraps to 0 on reaching 29, so the tips show on frames
      // 0 to 14 and hide on frames 15 to 28 of each 29-frame cycle.
      if (++blinkTimer >= 29)
        blinkTimer = 0;
      // The profile lines are stacked 20 px apart below the name, starting at textX, textY.
      ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_kuang.png", portraitFrameX, portraitFrameY);
      TextDrawer.drawText(gl, heroNames[focusedIndex], textX, textY, 16, -1);
      TextDrawer.drawText(gl, "出生地："+heroOrigins[focusedIndex], textX, textY + 20, 16, -1);
      TextDrawer.drawText(gl, "身高："+heroHeights[focusedIndex]+"米", textX, textY + 40, 16, -1);
      TextDrawer.drawText(gl, "体重："+heroWeights[focusedIndex], textX, textY + 60, 16, -1);
      TextDrawer.drawText(gl, "形象解说："+heroDescriptions[focusedIndex], textX, textY + 80, 16, -1, 13, 16);
      selectedIndex = Inventory.getInstance().getCurrentHero().getIndex();
      // Portrait and bar offsets are chosen per focused hero. They are set after the bars are
      // drawn, so a focus change shows in the bar lengths from the next frame on, and index 4
      // keeps whichever offsets were last set.
      if(focusedIndex==0){
        ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_cheshou1.png", infoPanelX+45, infoPanelY+50);
        talentBarOffset = 25;
        attackBarOffset = 30;
      }
      else if(focusedIndex==1){
        ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_cheshou2.png", infoPanelX+45, infoPanelY+50);
        talentBarOffset = 35;
        attackBarOffset = 40;
      }
      else if(focusedIndex==2){
        ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_cheshou3.png", infoPanelX+45, infoPanelY+50);
        talentBarOffset = 45;
        attackBarOffset = 50;
      }
      else if(focusedIndex==3){
        ImageDrawer.draw(frameBuffer, "car4_cheshouxinxi_cheshou4.png", infoPanelX+45, infoPanelY+50);
        talentBarOffset = 55;
        attackBarOffset = 60;
      }

      // Rising, fading light beams played after a training
      if (beamTimer1 > 108) {
        // Each beam is drawn with its timer as y and climbs 1 to 3 px per frame. Alpha is (timer -
        // threshold) * 10 / span with integer division, so beam 1 goes from (373 - 108) * 10 / 265
        // = 10 at the start of a training down to 0 as it nears 108, 133 frames later.
        ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg", 143, beamTimer1, 63, 126, (beamTimer1 - 108) * 10 / 265, true, RGBColor.WHITE);
        beamTimer1 -= 2;
      }
      // Different start heights, thresholds and speeds stagger the beams; beam 2 starts at 363 and
      // rises 3 px per frame while above 113.
      if (beamTimer2 > 113) {
        ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg", 173, beamTimer2, 63, 126, (beamTimer2 - 113) * 10 / 250, true, RGBColor.WHITE);
        beamTimer2 -= 3;
      }
      if (beamTimer3 > 110) {
        ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg", 213, beamTimer3, 63, 126, (beamTimer3 - 110) * 10 / 243, true, RGBColor.WHITE);
        beamTimer3--;
      }
      if (beamTimer4 > 108) {
        ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg", 233, beamTimer4, 63, 126, (beamTimer4 - 108) * 10 / 255, true, RGBColor.WHITE);
        beamTimer4 -= 2;
      }

      if (beamTimer5 > 108) {
        ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg", 263, beamTimer5, 63, 126, (beamTimer5 - 108) * 10 / 265, true, RGBColor.WHITE);
        beamTimer5 -= 2;
      }

      if (beamTimer6 > 120) {
        ImageDrawer.drawTinted(frameBuffer, "car-bosszhunbei-shengjiguang1.jpg", 280, beamTimer6, 63, 126, (beamTimer6 - 120) * 10 / 243, true, RGBColor.WHITE);
        beamTimer6 -= 3;
      }

      // Ring widens while rising, with a light column below it
      if (ringY > 113) {
        // The ring and the column are drawn with the previous step's values and then recomputed;
        // alpha fades from 10 at ringY 373 toward 0 at 113.
        ImageDrawer.drawTinted(frameBuffer, "car-cheshou-yuanhuan.png", ringX, ringY, ringSize, 53, (ringY - 113) * 10 / 260, true, RGBColor.WHITE);
        ImageDrawer.drawTinted(frameBuffer, "car-cheshou-guangzhu1.png", glowX, glowY, glowWidth, glowHeight, (ringY - 113) * 10 / 260, true, RGBColor.WHITE);
        // ringY falls 4 px per frame, so the rise from 373 to 113 takes 65 frames.
        ringY -= ringStep;
        // Size grows linearly with the rise, 98 px over 260: 153 at ringY 373 and 251 at ringY
        // 113.
        ringSize = (373 - ringY) * 98 / 260 + 153;
        // Shifting ringX left by half the growth keeps the ring centered; at size 251, ringX = 153
        // - 49 = 104.
        ringX = 153 - (ringSize - 153) / 2;
        // The column is 40 px narrower than the ring and inset 20 px on each side, and its height
        // keeps its bottom edge at y 388.
        glowWidth = ringSize - 40;
        glowX = ringX + 20;
        glowY = ringY + 15;
        glowHeight = 388 - glowY;
      }
      // The training button is drawn again with drawFront after the animations so that they do not
      // cover it; the conditions match the earlier block.
      if ((!Inventory.getInstance().getCurrentHero().isMaxLevel()) && (Inventory.getInstance().getHero(focusedIndex) != null)) {
        if (trainPressed)
          ImageDrawer.drawFront(frameBuffer, "car4_jiaose_button_1.png", trainButtonX + 6, trainButtonY, 0.9F);
        else
          ImageDrawer.drawFront(frameBuffer, "car4_jiaose_button_1.png", trainButtonX + 6, trainButtonY);
        TextDrawer.drawText(gl, "训 练", trainButtonX + 38, trainButtonY + 3, 16, -1);
        ImageDrawer.drawFront(frameBuffer, "car-zhujiemian-jingbi.png", trainButtonX + 23, trainButtonY + 19, 14, 14);
        TextDrawer.drawText(gl, Inventory.getInstance().getCurrentHero().getTrainCost()+"", trainButtonX + 53, trainButtonY + 20, 14, -1);
      }
    }
    // backPressed, set in onTouchDown, picks the pressed image.
    if (backPressed)
      ImageDrawer.drawFront(frameBuffer, "car-zhujiemian-fanhui0.png", backButtonX, backButtonY);
    else
      ImageDrawer.drawFront(frameBuffer, "car-zhujiemian-fanhui1.png", backButtonX, backButtonY);
    // The shared player info is drawn last in both modes.
    CarShopScreen.drawPlayerInfo(gl);
  }

  /**
   * Performs the action for the released point and then clears both pressed flags. The order is:
   * the top strip, then CarShopScreen.handleRelease, then the mode-specific hit tests, then the
   * flag reset.
   */
  public static void onTouchUp(float x, float y)
  {
    // A release in the top strip between y 2 and 42 and between x 223 and 708 sets
    // ShopScreen.backScreen to 22 before the shared handler runs.
    if ((y > 2.0F) && (y < 42.0F))
    {
      if ((x > 223.0F) && (x < 403.0F))
        ShopScreen.backScreen = 22;
      else if ((x > 400.0F) && (x < 580.0F))
        ShopScreen.backScreen = 22;
      else if ((x > 578.0F) && (x < 708.0F))
        ShopScreen.backScreen = 22;
    }
    // Runs for every release, in both modes.
    CarShopScreen.handleRelease(x, y);
    if (viewMode == 0){
      // Card taps for heroes 0 to 3 use fixed boxes 135 px wide and 153 px apart (25 to 160, 178
      // to 313 and so on). A tap opens info mode for that hero and, if the hero is owned, also
      // makes it the hero in use.
      if ((x > 25.0F) && (x < 160.0F) && (y > 136.0F) && (y < 328.0F)) {
        focusedIndex = 0;
        viewMode = 1;
        if (Inventory.getInstance().getHero(0) != null) {
          Inventory.getInstance().selectHero(0);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
      } else if ((x > 178.0F) && (x < 313.0F) && (y > 136.0F) && (y < 328.0F)) {
        focusedIndex = 1;
        viewMode = 1;
        if (Inventory.getInstance().getHero(1) != null) {
          Inventory.getInstance().selectHero(1);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
      } else if ((x > 331.0F) && (x < 466.0F) && (y > 136.0F) && (y < 328.0F)) {
        focusedIndex = 2;
        viewMode = 1;
        if (Inventory.getInstance().getHero(2) != null) {
          Inventory.getInstance().selectHero(2);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
      } else if ((x > 484.0F) && (x < 619.0F) && (y > 136.0F) && (y < 328.0F)) {
        focusedIndex = 3;
        viewMode = 1;
        if (Inventory.getInstance().getHero(3) != null) {
          Inventory.getInstance().selectHero(3);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
      } else if ((x > 50.0F) && (x < 149.0F) && (y > 390.0F) && (y < 430.0F)) {
        if (Inventory.getInstance().getHero(0) != null) {
          selectedIndex = 0;
          Inventory.getInstance().selectHero(0);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
      } else if ((x > 203.0F) && (x < 302.0F) && (y > 390.0F) && (y < 430.0F)) {
        if (Inventory.getInstance().getHero(1) != null) {
          selectedIndex = 1;
          Inventory.getInstance().selectHero(1);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
        else{
          // Unowned hero: buy with diamonds when the balance is at least the price and post the
          // matching purchase event. Otherwise the shared PayManager is created on first need and
          // asked to pay the price.
          int priceOfCar = HeroConfigTable.getInstance().getConfig(1).getPrice();
          if(AccountManager.getInstance().getAccount().getDiamonds()>=priceOfCar){
            GameStats.getInstance();
            GameStats.buyHero(1, false);
            EventKeys.postMessage("4", EventKeys.stBuyracer0, "", "0");
          }
          else{
            if(PayManager.instance == null){
              PayManager.instance = new PayManager();
            }
            PayManager.instance.payByAmount(priceOfCar);
          }
        }
      } else if ((x > 356.0F) && (x < 455.0F) && (y > 390.0F) && (y < 430.0F)) {        
        if (Inventory.getInstance().getHero(2) != null) {
          selectedIndex = 2;
          Inventory.getInstance().selectHero(2);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
        else{
          int priceOfCar = HeroConfigTable.getInstance().getConfig(2).getPrice();
          if(AccountManager.getInstance().getAccount().getDiamonds()>=priceOfCar){
            GameStats.getInstance();
            GameStats.buyHero(2, false);
            EventKeys.postMessage("4", EventKeys.stBuyracer1, "", "0");
          }
          else{
            if(PayManager.instance == null){
              PayManager.instance = new PayManager();
            }
            PayManager.instance.payByAmount(priceOfCar);
          }
        }
      } else if ((x > 509.0F) && (x < 608.0F) && (y > 390.0F) && (y < 430.0F)) {
        if (Inventory.getInstance().getHero(3) != null) {
          selectedIndex = 3;
          Inventory.getInstance().selectHero(3);
          MusicPlayer.playSoundWithDelay(SoundManager.SOUND_CHANGE_RACER, Long.valueOf(0L));
        }
        else{
          int priceOfCar = HeroConfigTable.getInstance().getConfig(3).getPrice();
          if(AccountManager.getInstance().getAccount().getDiamonds()>=priceOfCar){
            GameStats.getInstance();
            GameStats.buyHero(3, false);
            EventKeys.postMessage("4", EventKeys.stBuyracer2, "", "0");
          }
          else{
            if(PayManager.instance == null){
              PayManager.instance = new PayManager();
            }
            PayManager.instance.payByAmount(priceOfCar);
          }
        }
      } 
      else if ((x > backButtonX) && (x < backButtonX + 90) && (y > backButtonY) && (y < backButtonY + 53)) 
      {
        // In grid mode, back leaves this screen for defaultPage (6).
        switchScreen(defaultPage);
      }
      else if ((x < 82.0F) && (y < 62.0F)) {
        ProfileScreen.returnScreen = 22;
        switchScreen(16);
      }
    }
    else if (viewMode == 1){
      // In info mode, back returns to the grid instead of leaving the screen.
      if ((x > backButtonX) && (x < backButtonX + 90) && (y > backButtonY) && (y < backButtonY + 53)) {
        viewMode = 0;
      } else if ((x > trainButtonX + 6) && (x < trainButtonX + 105) && (y > trainButtonY) && (y < trainButtonY + 40)) {
        // Training needs the focused hero to be owned and the current hero to be below max level.
        // It trains the current hero, which matches the focused one whenever info mode was opened
        // by a card tap, since that tap selects owned heroes.
        if ((Inventory.getInstance().getHero(focusedIndex) != null) && (!Inventory.getInstance().getCurrentHero().isMaxLevel())) {
          // The coin balance must exceed the training cost; on success, the upgrade event for that
          // hero is posted for indices 0 to 3.
          if(AccountManager.getInstance().getAccount().getCoins()>Inventory.getInstance().getCurrentHero().getTrainCost()){
            GameStats.getInstance();
            GameStats.trainHero(Inventory.getInstance().getCurrentHero().getIndex());
            if(Inventory.getInstance().getCurrentHero().getIndex()==0){
              EventKeys.postMessage("2", EventKeys.racer0Update, "", "0");
            }
            else if(Inventory.getInstance().getCurrentHero().getIndex()==1){
              EventKeys.postMessage("2", EventKeys.racer0Update2, "", "0");
            }
            else if(Inventory.getInstance().getCurrentHero().getIndex()==2){
              EventKeys.postMessage("2", EventKeys.racer0Update3, "", "0");
            }
            else if(Inventory.getInstance().getCurrentHero().getIndex()==3){
              EventKeys.postMessage("2", EventKeys.racer0Update4, "", "0");
            }
            // These resets start the ring and beam animations in draw: ringY 373 and beam timers
            // of 353 to 373 lie above their thresholds, and the column starts with zero height at
            // y 373.
            ringX = 153;
            ringY = 373;
            ringSize = 153;
            glowX = 155;
            glowY = 373;
            glowWidth = 132;
            glowHeight = 0;
            beamTimer1 = 373;
            beamTimer2 = 363;
            beamTimer3 = 353;
            beamTimer4 = 363;
            beamTimer5 = 373;
            beamTimer6 = 363;
            MusicPlayer.playSoundWithDelay(SoundManager.SOUND_UPDATE,Long.valueOf(0L));
          }
          else
          {
            // With too few coins, screen 18 opens with dialog 28 pending and 22 as the return
            // target.
            returnScreen = 22;
            pendingDialog = 28;
            switchScreen(18);
          }
        }
      } else if ((x < 82.0F) && (y < 62.0F)) {
        ProfileScreen.returnScreen = 22;
        switchScreen(16);
      }
    }
    // Cleared on every release, whether or not a button fired, so a press that ends off a button
    // leaves no pressed image.
    if (backPressed)
      backPressed = false;
    if (trainPressed)
      trainPressed = false;
  }

  /**
   * Passes nulls to BaseScreen; the screen is used only through its static members.
   */
  protected HeroSelectScreen(){super(null,null);}
}
