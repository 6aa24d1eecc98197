/*
 * Holds a game's balance numbers and reward definitions as static data and static helpers, with no
 * per-instance state. Lookups switch on a small integer code, pick one of several fixed arrays or
 * constants and index into it, and fall back to a constant or null for codes they do not list.
 * Curve methods apply a power formula to a distance from a pivot and round with BigDecimal
 * HALF_UP; the sample builders feed seven scaled inputs through those formulas. Reward builders
 * create a new list of new ItemReward objects on every call, and a few helpers draw a uniform pick
 * from a fresh java.util.Random.
 */
package com.game.config.balance;

import com.game.model.reward.ItemReward;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static, so callers use the class name and never need an instance, and no method
 * depends on another having been called first.
 */
public abstract class GameBalance {
	private static final int[] bonusValuesPrimary = new int[]{71,148,235,446};
	private static final int[] bonusValuesSecondary = new int[]{95,197,313,594};
	private static final int[] reloadTimesLow = new int[]{21,27,30,40};
	private static final int[] reloadTimesHigh = new int[]{28,35,40,53};
	private static final int[] levelUpgradeCosts = new int[]{100,150,200,250};
	/**
	 * The public arrays have a final reference only, so any caller can read them by index, and a
	 * write to an element would be seen by every later reader across the program.
	 */
	public static final int[] scoreThresholds = new int[]{0, 100, 300, 500, 1000, 2000};
	public static final int[] experienceTable = new int[]{0, 100, 125, 150, 175, 200, 500, 600, 700, 800, 1000, 1500, 2000, 3000, 5000};
	public static final int[] rankPoints = new int[]{0, 0, 0, 0, 1582, 1974, 2366, 2758, 3645, 4533, 4926, 5320};
	public static final int[] bonusCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 10, 15};
	public static final int[] levelRewards = new int[]{0, 0, 0, 0, 0, 2, 3, 4, 5, 6, 7, 8, 9};
	public static final int[] repairCosts = new int[]{50000, 40000, 30000, 26000, 25000, 24000, 23000, 22000, 21000, 20000};
	public static final int[] reloadTimes = new int[]{100, 80, 60, 50, 45, 40, 35, 30, 25, 20};
	public static final int[] cooldownTimes = new int[]{200, 150, 125, 100, 90, 80, 70, 60, 50, 40};
	public static final int[] tierCounts = new int[]{0, 1, 2, 4, 10};
	public static final int[] priceList = new int[]{2000, 3000, 4000, 5000};
	public static final double[] speedMultipliers = new double[]{1.0, 1.25, 1.5, 1.75};
	public static final int[] ammoCounts = new int[]{5, 5, 10, 10};
	public static final int[] shieldCounts = new int[]{5, 5, 5, 5, 5, 5, 5, 5};
	public static final int[] unitCosts = new int[]{500, 1267, 2400, 1650, 1850, 2450, 5550, 7000};
	public static final double[] damageFactors = new double[]{0.2, 0.19, 0.18, 0.17, 0.15, 0.14, 0.13, 0.11};

	/**
	 * Read only through getLevelThreshold, where level 0 to 10 picks A to K; each row has five
	 * entries, so the index must be 0 to 4.
	 */
	private static final int[] tierLimitsA = new int[]{1000,2000,10000,20000,30000};
	private static final int[] tierLimitsB = new int[]{1000,5000,15000,30000,50000};
	private static final int[] tierLimitsC = new int[]{1000,5000,20000,40000,60000};
	private static final int[] tierLimitsD = new int[]{1000,5000,20000,40000,60000};
	private static final int[] tierLimitsE = new int[]{1000,5000,20000,40000,60000};
	private static final int[] tierLimitsF = new int[]{1000,5000,20000,40000,60000};
	private static final int[] tierLimitsG = new int[]{1000,10000,50000,90000,130000};
	private static final int[] tierLimitsH = new int[]{1000,10000,50000,90000,130000};
	private static final int[] tierLimitsI = new int[]{50000,100000,300000,500000,800000};
	private static final int[] tierLimitsJ = new int[]{1000,20000,60000,100000,150000};
	private static final int[] tierLimitsK = new int[]{50000,100000,300000,500000,800000};
	/**
	 * Read only through getTierValue, where level 0 to 10 picks tables 1 to 11; each table has
	 * eleven entries, so the index must be 0 to 10.
	 */
	private static final int[] upgradeTable1 = new int[]{1,6,6,6,6,2,2,2,2,2,7};
	private static final int[] upgradeTable2 = new int[]{2,2,7,7,7,7,3,3,3,3,8};
	private static final int[] upgradeTable3 = new int[]{2,2,7,7,7,7,3,3,3,3,8};
	private static final int[] upgradeTable4 = new int[]{2,7,7,7,7,3,3,3,8,8,9};
	private static final int[] upgradeTable5 = new int[]{3,3,8,8,8,8,9,9,9,9,4};
	private static final int[] upgradeTable6 = new int[]{3,3,8,8,8,8,9,9,9,9,4};
	private static final int[] upgradeTable7 = new int[]{3,8,8,8,8,9,9,9,10,10,11};
	private static final int[] upgradeTable8 = new int[]{4,4,10,10,10,10,11,11,11,11,5};
	private static final int[] upgradeTable9 = new int[]{4,4,10,10,10,10,11,11,11,11,5};
	private static final int[] upgradeTable10 = new int[]{4,10,10,10,10,11,11,11,5,5,12};
	private static final int[] upgradeTable11 = new int[]{5,12,12,12,12,13,13,13,13,13,14};
	/**
	 * Returned as they are by getTierTable for codes 0, 1 and 2; each holds sixteen ascending
	 * entries starting at 0.
	 */
	public static final int[] expThresholdsA=new int[]{0,10000,30000,50000,70000,90000,110000,130000,150000,170000,190000,210000,230000,250000,270000,350000};
	public static final int[] expThresholdsB=new int[]{0,10000,30000,50000,70000,90000,110000,130000,150000,170000,190000,210000,230000,250000,270000,350000};
	public static final int[] expThresholdsC=new int[]{0,20000,50000,80000,130000,180000,230000,280000,330000,380000,430000,480000,530000,580000,630000,900000};
	/**
	 * The three description arrays are returned by getUpgradeDescriptions; each holds sixteen
	 * entries, the same count as the expThresholds arrays.
	 */
	public static final String[] descriptionsA = new String[]{"", "\u540c\u65f6\u53d1\u5c04\u53cc\u8054\u706b\u7bad\u5f39",
		"\u589e\u52a0\u706b\u7bad\u5f39\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4",
		"\u589e\u52a0\u706b\u7bad\u5f39\u7684\u98de\u884c\u8ddd\u79bb500\u7c73",
		"\u63d0\u9ad8\u706b\u7bad\u5f39\u7684\u98de\u884c\u901f\u5ea625%",
		"\u4f18\u5316\u98de\u884c\u8f68\u9053\uff0c\u589e\u5f3a\u5a01\u529b",
		"\u5927\u5e45\u589e\u52a0\u706b\u7bad\u5f39\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4",
		"\u63d0\u5347\u706b\u7bad\u5f39\u7684\u98de\u884c\u8ddd\u79bb1\u516c\u91cc",
		"\u63d0\u9ad8\u706b\u7bad\u5f39\u7684\u98de\u884c\u901f\u5ea650%",
		"\u6539\u8fdb\u706b\u836f\u5236\u9020\u5de5\u827a\uff0c\u589e\u5f3a\u5a01\u529b",
		"\u663e\u8457\u63d0\u5347\u706b\u7bad\u5f39\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4",
		"\u63d0\u9ad8\u706b\u7bad\u5f39\u7684\u98de\u884c\u901f\u5ea670%",
		"\u540c\u65f6\u53d1\u5c04\u4e09\u8fde\u706b\u7bad\u5f39",
		"\u5f3a\u5316\u706b\u7bad\u5f39\u63a8\u8fdb\u5f15\u64ce\uff0c\u589e\u5f3a\u5a01\u529b",
		"\u6781\u5927\u63d0\u5347\u706b\u7bad\u5f39\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4",
		"\u4f7f\u7528\u706b\u7bad\u5f39\u547d\u4e2d\u5bf9\u624b\u540e\uff0c\u83b7\u5f97\u77ed\u6682\u52a0\u901f"};
	public static final String[] descriptionsB = new String[]{"", "\u51b2\u523a\u65f6\u95f4\u63d0\u5347\u4e00\u79d2",
		"\u51b2\u523a\u9014\u4e2d\u80fd\u591f\u649e\u98de\u5bf9\u624b", "\u51b2\u523a\u901f\u5ea6\u63d0\u534710%",
		"\u52a0\u901f\u677f\u6301\u7eed\u65f6\u95f4\u63d0\u5347", "\u52a0\u901f\u677f\u901f\u5ea6\u63d0\u534710%",
		"\u51b2\u523a\u901f\u5ea6\u63d0\u534720%",
		"\u51b2\u523a\u649e\u98de\u7684\u5bf9\u624b\u5e76\u4f7f\u5176\u901f\u5ea6\u5927\u5e45\u964d\u4f4e",
		"\u4f7f\u7528\u51b2\u523a\u5c06\u63d0\u9ad8\u8d5b\u8f66\u7684\u64cd\u63a7\u6027\uff0c\u6301\u7eed3\u79d2",
		"\u51b2\u523a\u901f\u5ea6\u63d0\u534730%", "\u52a0\u901f\u677f\u901f\u5ea6\u63d0\u534720%",
		"\u8e0f\u4e0a\u52a0\u901f\u677f\u5c06\u63d0\u9ad8\u8d5b\u8f66\u7684\u64cd\u63a7\u6027\uff0c\u6301\u7eed2\u79d2",
		"\u51b2\u523a\u901f\u5ea6\u63d0\u534740%", "\u52a0\u901f\u677f\u901f\u5ea6\u63d0\u534730%",
		"\u51b2\u523a\u4e2d\u649e\u51fb\u7684\u5bf9\u624b\u5c06\u88ab\u762b\u75ea1\u79d2",
		"\u5728\u51b2\u523a\u4e2d\u6bcf\u649e\u51fb\u4e00\u4e2a\u5bf9\u624b\uff0c\u51b2\u523a\u5ef6\u957f0.1\u79d2"};
	public static final String[] descriptionsC = new String[]{"", "\u589e\u52a0\u95ea\u7535\u653b\u51fb\u8303\u56f4500\u7c73",
		"\u95ea\u7535\u653b\u51fb\u7684\u5bf9\u624b\u901f\u5ea6\u964d\u4f4e30%\uff0c\u6301\u7eed2\u79d2",
		"\u589e\u52a0\u95ea\u7535\u653b\u51fb\u8303\u56f41000\u7c73",
		"\u4f7f\u7528\u95ea\u7535\u5c06\u63d0\u9ad8\u8d5b\u8f66\u7684\u7a33\u5b9a\u6027\uff0c\u6301\u7eed3\u79d2",
		"\u95ea\u7535\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4\u589e\u52a00.3\u79d2",
		"\u589e\u52a0\u95ea\u7535\u653b\u51fb\u8303\u56f41500\u7c73",
		"\u95ea\u7535\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4\u589e\u52a00.5\u79d2",
		"\u95ea\u7535\u653b\u51fb\u7684\u5bf9\u624b\u901f\u5ea6\u964d\u4f4e50%\uff0c\u6301\u7eed2\u79d2",
		"\u4f7f\u7528\u95ea\u7535\u5c06\u5927\u5e45\u63d0\u9ad8\u8d5b\u8f66\u7684\u7a33\u5b9a\u6027\uff0c\u6301\u7eed3\u79d2",
		"\u589e\u52a0\u95ea\u7535\u653b\u51fb\u8303\u56f42000\u7c73",
		"\u95ea\u7535\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4\u589e\u52a00.8\u79d2",
		"\u5bf9\u8ddd\u79bb\u8f83\u8fd1\u7684\u73a9\u5bb6\u8fde\u7eed\u653b\u51fb\u4e24\u6b21",
		"\u4f7f\u7528\u95ea\u7535\u5c06\u6781\u5927\u5e45\u63d0\u9ad8\u8d5b\u8f66\u7684\u7a33\u5b9a\u6027\uff0c\u6301\u7eed3\u79d2",
		"\u95ea\u7535\u51fb\u505c\u5bf9\u624b\u7684\u65f6\u95f4\u589e\u52a01\u79d2",
		"\u88ab\u95ea\u7535\u653b\u51fb\u7684\u5bf9\u624b\u9677\u5165\u635f\u6bc1\u72b6\u6001\uff0c\u649e\u51fb\u5c06\u4f7f\u5176\u5931\u63a7"};
	/**
	 * Read through getMilestoneReward, where codes 0 to 3 pick A to D; each holds fifty ascending
	 * entries, so the index must be 0 to 49.
	 */
	public static final int[] scoreMilestonesA = new int[]{500, 1500, 2500, 3500, 4500, 5500, 6500, 7500, 8500, 9500, 10500, 11500, 12500,
		13500, 14500, 15500, 16500, 17500, 18500, 19500, 20500, 21500, 22500, 23500, 24500, 25500, 26500, 27500,
		28500, 29500, 30500, 31500, 32500, 33500, 34500, 35500, 36500, 37500, 38500, 39500, 40500, 41500, 42500,
		43500, 44500, 45500, 46500, 47500, 48500, 49500};
	public static final int[] scoreMilestonesB = new int[]{1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000,
		14000, 15000, 16000, 17000, 18000, 19000, 20000, 21000, 22000, 23000, 24000, 25000, 26000, 27000, 28000,
		29000, 30000, 31000, 32000, 33000, 34000, 35000, 36000, 37000, 38000, 39000, 40000, 41000, 42000, 43000,
		44000, 45000, 46000, 47000, 48000, 49000, 50000};
	public static final int[] scoreMilestonesC = new int[]{1000, 2000, 3000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000,
		16000, 17000, 18000, 19000, 20000, 21000, 22000, 23000, 24000, 25000, 26000, 27000, 28000, 29000, 30000,
		31000, 32000, 33000, 34000, 35000, 36000, 37000, 38000, 39000, 40000, 41000, 42000, 43000, 44000, 45000,
		46000, 47000, 48000, 49000, 50000, 51000, 52000};
	public static final int[] scoreMilestonesD = new int[]{2000, 5000, 6000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000,
		18000, 19000, 20000, 21000, 22000, 23000, 24000, 25000, 26000, 27000, 28000, 29000, 30000, 31000, 32000,
		33000, 34000, 35000, 36000, 37000, 38000, 39000, 40000, 41000, 42000, 43000, 44000, 45000, 46000, 47000,
		48000, 49000, 50000, 51000, 52000, 53000, 54000, 55000};
	public static final int[] durationsA = new int[]{60, 100, 400, 500};
	public static final int[] durationsB = new int[]{60, 100, 400, 500};
	public static final int[] priceSteps = new int[]{2000, 3000, 4000, 5000, 6000, 7000, 8000, 10000, 15000, 20000, 30000, 40000, 50000,
		50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000,
		50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000,
		50000, 50000, 50000, 50000, 50000, 50000, 50000};
	/**
	 * Scale factors for rollBonus, chosen uniformly, so a rolled bonus ranges from 0.7 to 1.1
	 * times its base.
	 */
	private static final double[] randomScales = new double[]{0.7, 0.8, 0.9, 1, 1.1};
	public static final int[] cooldownSteps = new int[]{20, 15, 10};
	/**
	 * Holds the same values as tierCounts but is a separate array; randomBonusTier draws one of
	 * its five slots with equal chance, so 0, 1, 2, 4 and 10 each come out a fifth of the time.
	 */
	public static final int[] randomTiers = new int[]{0, 1, 2, 4, 10};

	
	/**
	 * Grows with the distance from 1000 in either direction, so 0 and 2000 give the same result.
	 * At 1000 it is exactly 120; at 2000 it is 120 + 1000^0.5165, about 155.44. The result is not
	 * rounded.
	 */
	public static double computeFlightTime(double distance) {
		double a=Math.abs(distance-1000);
		return 120+Math.pow(a, 0.5165);
	}

	/**
	 * Uses the same formula as computeFlightTime, then rounds half-up to a whole number through
	 * BigDecimal, so a distance of 2000 gives 155.0.
	 */
	public static double computeRoundedFlightTime(double distance) {
		double formula = 120+Math.pow(Math.abs(distance-1000), 0.5165);
		return new BigDecimal(formula).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * Out-of-range levels skip every case and return 1000000; a listed level with an index outside
	 * 0 to 4 throws ArrayIndexOutOfBoundsException. For example, level 8 with index 2 reads
	 * tierLimitsI[2] and returns 300000.
	 */
	public static int getLevelThreshold(int level, int index) {
		int result = 1000000;
		switch (level) {
		case 0:
			result = tierLimitsA[index];
			break;
		case 1:
			result = tierLimitsB[index];
			break;
		case 2:
			result = tierLimitsC[index];
			break;
		case 3:
			result = tierLimitsD[index];
			break;
		case 4:
			result = tierLimitsE[index];
			break;
		case 5:
			result = tierLimitsF[index];
			break;
		case 6:
			result = tierLimitsG[index];
			break;
		case 7:
			result = tierLimitsH[index];
			break;
		case 8:
			result = tierLimitsI[index];
			break;
		case 9:
			result = tierLimitsJ[index];
			break;
		case 10:
			result = tierLimitsK[index];
			break;
		}
		return result;
	}
	
	/**
	 * Adds the applied value to the gap raised to 1.35: applied 10 against resisted 2 gives 10 +
	 * 8^1.35, about 26.56, and equal values give just applied. When resisted exceeds applied the
	 * base is negative, and Math.pow returns NaN for this non-integer exponent.
	 */
	public static double computeCombatPower(int applied, int resisted) {
		return applied + Math.pow(applied-resisted, 1.35);
	}

	// Level 1 costs nothing, levels 2-5 come from the table, higher levels follow a curve
	public static int getUpgradeCost(int level) {
		int cost = 0;
		if (level != 1) {
			if (level >= 2 && level <= 5) {
				cost = levelUpgradeCosts[level - 2];
			} else {
				// For level 6 this is (22.2 * 6)^1.5 + 500 = 133.2^1.5 + 500, about 2037.3, which
				// rounds half-up to 2037; level 0 gives 500.
				double formula = Math.pow(300.0 * level * 0.074, 1.5) + 500.0;
				// A negative level makes the base negative, so Math.pow yields NaN and new
				// BigDecimal rejects it with NumberFormatException.
				cost = (int) new BigDecimal(formula).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
		return cost;
	}
	
	/**
	 * Returns seven doubles in ascending multiplier order, 0.32 up to 1.0, because the loop walks
	 * indices 6 down to 0; each is the decay rate of the flight time for inputValue scaled by that
	 * multiplier. With inputValue 1000 the flight time is 120, so the last entry is 120^0.3369,
	 * about 5.017, and the first is 38.4^0.3369, about 3.418.
	 */
	public static List buildCurveSamples(double inputValue) {
		List list = new ArrayList();
		for(int i=6;i>=0;i--) {
			double rawResult = computeDecayRate(computeFlightTime(inputValue) * getMultiplier(i));
			// computeDecayRate already rounds to six places, so this second rounding keeps the
			// value and only boxes it for the raw list.
			list.add(Double.valueOf(new BigDecimal(rawResult).setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue()));
		}
		return list;
	}

	// Scale factor for each of the seven sample points
	private static double getMultiplier(int j) {
		double multiplier = 0;
		switch (j) {
		case 0:
			multiplier = 1;
			break;
		case 1:
			multiplier = 0.94;
			break;
		case 2:
			multiplier = 0.82;
			break;
		case 3:
			multiplier = 0.72;
			break;
		case 4:
			multiplier = 0.6;
			break;
		case 5:
			multiplier = 0.46;
			break;
		case 6:
			multiplier = 0.32;
			break;
		}
		return multiplier;
	}

	/**
	 * Raises the magnitude of the input to 0.3369 and rounds half-up to six places, so negative
	 * and positive inputs of the same size agree and 0 gives 0.
	 */
	public static double computeDecayRate(double value) {
		double exponent=0.3369;
		double formula = Math.pow(Math.abs(value - 0), exponent)+0.0;
		return new BigDecimal(formula).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Always returns two entries: a type-3 reward of count 5000, then a type-9 reward of count 1
	 * whose skill type is the tier as passed. Only tiers 0, 1 and 2 set a label, but any other
	 * tier still gets the type-9 entry with that skill type.
	 */
	public static List createRewardFor(int tier) {
		List rewards = new ArrayList();
		ItemReward coinReward = new ItemReward();
		ItemReward itemReward = new ItemReward();
		coinReward.setType(3);
		coinReward.setName("\u91d1\u5e01*5000");
		coinReward.setCount(5000);
		rewards.add(coinReward);
		String label = "";
		if (tier == 0) {
			label = "\u706b\u7bad\u5f39!";
		} else if (tier == 1) {
			label = "\u95ea\u7535!";
		} else if (tier == 2) {
			label = "\u51b2\u523a!";
		}
		itemReward.setType(9);
		itemReward.setSkillType(tier);
		itemReward.setName(label + "*1");
		itemReward.setCount(1);
		rewards.add(itemReward);
		return rewards;
	}

	/**
	 * Every int falls into exactly one branch, so the result is never 0. On a win: 30 and
	 * above gives 12000, 10..29 gives 8000, and below 10 gives 5000. Otherwise: up to 5 gives
	 * 2000, 6..19 gives 1000, and 20 and above gives 500.
	 */
	public static int getRewardAmount(int difference, boolean win) {
		int amount = 0;
		if (win) {
			if (difference >= 30) {
				amount = 12000;
			} else if (difference >= 10 && difference <= 29) {
				amount = 8000;
			} else if (difference < 10) {
				amount = 5000;
			}
		} else if (difference <= 5) {
			amount = 2000;
		} else if (difference >= 6 && difference <= 19) {
			amount = 1000;
		} else if (difference >= 20) {
			amount = 500;
		}
		return amount;
	}

	/**
	 * Only types 3, 9, 13, 18, 24, 36, 42 and 48 with index 1, 2 or 3 have their own cost; any
	 * other type, or a listed type with another index, returns 51. For example, type 24 with index
	 * 2 returns 55.
	 */
	public static int getSkillCost(int type, int index) {
		int result = 51;
		switch (type) {
		case 3:
			if (index == 1) {
				result = 25;
			} else if (index == 2) {
				result = 34;
			} else if (index == 3) {
				result = 40;
			}
			break;
		case 9:
			if (index == 1) {
				result = 30;
			} else if (index == 2) {
				result = 41;
			} else if (index == 3) {
				result = 48;
			}
			break;
		case 13:
			if (index == 1) {
				result = 34;
			} else if (index == 2) {
				result = 45;
			} else if (index == 3) {
				result = 53;
			}
			break;
		case 18:
			if (index == 1) {
				result = 37;
			} else if (index == 2) {
				result = 50;
			} else if (index == 3) {
				result = 58;
			}
			break;
		case 24:
			if (index == 1) {
				result = 41;
			} else if (index == 2) {
				result = 55;
			} else if (index == 3) {
				result = 64;
			}
			break;
		case 36:
			if (index == 1) {
				result = 50;
			} else if (index == 2) {
				result = 66;
			} else if (index == 3) {
				result = 77;
			}
			break;
		case 42:
			if (index == 1) {
				result = 53;
			} else if (index == 2) {
				result = 71;
			} else if (index == 3) {
				result = 82;
			}
			break;
		case 48:
			if (index == 1) {
				result = 70;
			} else if (index == 2) {
				result = 92;
			} else if (index == 3) {
				result = 107;
			}
			break;
		}
		return result;
	}

	/**
	 * Returns a one-entry list: with bonus, a type-3 reward of count 100000; without it, a type-5
	 * reward of count 1 under a fixed name.
	 */
	public static List createLoginReward(boolean bonus) {
		List rewards = new ArrayList();
		ItemReward reward = new ItemReward();
		if (bonus) {
			reward.setType(3);
			reward.setName("\u91d1\u5e01*100000");
			reward.setCount(100000);
		} else {
			reward.setType(5);
			reward.setName("OMAHAWK");
			reward.setCount(1);
		}
		rewards.add(reward);
		return rewards;
	}

	/**
	 * Builds a fresh three-entry list: type 4 count 30, type 3 count 10000, and type 9 skill 0
	 * count 3. buildStageRewards calls it once per stage, so stages 4 to 10 hold separate lists
	 * and separate reward objects.
	 */
	private static List createMidTierPack() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		ItemReward r2 = new ItemReward();
		ItemReward r3 = new ItemReward();
		r1.setType(4);
		r1.setName("\u94bb\u77f3*30");
		r1.setCount(30);
		rewards.add(r1);
		r2.setType(3);
		r2.setName("\u91d1\u5e01*10000");
		r2.setCount(10000);
		rewards.add(r2);
		r3.setType(9);
		r3.setSkillType(0);
		r3.setName("\u706b\u7bad\u5f39*3");
		r3.setCount(3);
		rewards.add(r3);
		return rewards;
	}

	/**
	 * Returns a new HashMap keyed by Integer 0 to 11, each key mapped to its own list. Stages 0
	 * and 2 get a type-3 reward of 30000, stage 1 three of skill 0, stage 3 a type-4 reward of 50,
	 * stages 4 to 10 the mid-tier pack, and stage 11 three each of skills 1, 2 and 0. Keys outside
	 * 0 to 11 get null from the map.
	 */
	public static Map buildStageRewards() {
		Map stageMap = new HashMap();
		List s0 = getLevelThresholdRewards();
		List s1 = new ArrayList();
		ItemReward a0 = new ItemReward();
		a0.setType(9);
		a0.setSkillType(0);
		a0.setName("\u706b\u7bad\u5f39*3");
		a0.setCount(3);
		s1.add(a0);
		List s2 = getLevelThresholdRewards();
		List s3 = new ArrayList();
		ItemReward a1 = new ItemReward();
		a1.setType(4);
		a1.setName("\u94bb\u77f3*50");
		a1.setCount(50);
		s3.add(a1);
		List s4 = createMidTierPack();
		List s5 = createMidTierPack();
		List s6 = createMidTierPack();
		List s7 = createMidTierPack();
		List s8 = createMidTierPack();
		List s9 = createMidTierPack();
		List s10 = createMidTierPack();
		List s11 = new ArrayList();
		ItemReward t0 = new ItemReward();
		ItemReward t1 = new ItemReward();
		ItemReward t2 = new ItemReward();
		t0.setType(9);
		t0.setSkillType(1);
		t0.setName("\u95ea\u7535*3");
		t0.setCount(3);
		s11.add(t0);
		t1.setType(9);
		t1.setSkillType(2);
		t1.setName("\u51b2\u523a*3");
		t1.setCount(3);
		s11.add(t1);
		t2.setType(9);
		t2.setSkillType(0);
		t2.setName("\u706b\u7bad\u5f39*3");
		t2.setCount(3);
		s11.add(t2);
		stageMap.put(Integer.valueOf(0), s0);
		stageMap.put(Integer.valueOf(1), s1);
		stageMap.put(Integer.valueOf(2), s2);
		stageMap.put(Integer.valueOf(3), s3);
		stageMap.put(Integer.valueOf(4), s4);
		stageMap.put(Integer.valueOf(5), s5);
		stageMap.put(Integer.valueOf(6), s6);
		stageMap.put(Integer.valueOf(7), s7);
		stageMap.put(Integer.valueOf(8), s8);
		stageMap.put(Integer.valueOf(9), s9);
		stageMap.put(Integer.valueOf(10), s10);
		stageMap.put(Integer.valueOf(11), s11);
		return stageMap;
	}

	/**
	 * Computes 0.08 plus one hundredth of the distance from 1000 raised to 0.125, rounded half-up
	 * to six places. At 1000 the result is exactly 0.08; at 0 it is 0.08 + 1000^0.125 * 0.01,
	 * about 0.103714.
	 */
	public static double computeDamageRatio(double value) {
		double base=0.08;
		double factor=1000;
		double exponent=0.125;
		double formula = base+Math.pow(Math.abs(value-factor), exponent)*0.01;
		return new BigDecimal(formula).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Like buildCurveSamples, returns seven values ordered by multiplier from 0.32 up to 1.0, but
	 * applies computeDamageRatio to the scaled input itself rather than to a flight time.
	 */
	public static List buildScaledSamples(double value) {
		List list = new ArrayList();
		for(int i=6;i>=0;i--) {
			double rawValue = computeDamageRatio(value * getMultiplier(i));
			// The first four entries (i = 6, 5, 4, 3) are lowered by i ten-thousandths. With value
			// 0 every scaled input is 0, so the base is 0.103714 and the list reads 0.103114,
			// 0.103214, 0.103314, 0.103414, then three of 0.103714.
			if(i>2) {
				rawValue-=i*0.0001;
			}
			// Rounding again after the subtraction drops the binary fraction noise that
			// subtracting i * 0.0001 leaves behind.
			list.add(Double.valueOf(new BigDecimal(rawValue).setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue()));
		}
		return list;
	}

	/**
	 * The listed types are 0 to 4 and 10, the same set isSupportedType accepts; any other type
	 * returns 0.
	 */
	public static int getSpeedBonus(int type) {
		int result = 0;
		switch (type) {
		case 0:
			result = 320;
			break;
		case 1:
			result = 70;
			break;
		case 2:
			result = 582;
			break;
		case 3:
			result = 60;
			break;
		case 4:
			result = 588;
			break;
		case 10:
			result = 19;
			break;
		}
		return result;
	}

	/**
	 * Types 0, 1 and 3 give 12, types 2, 4 and 10 give 16, and the default branch returns 0 for
	 * every other type, so the initial 12 is always overwritten.
	 */
	public static int getSlotCount(int type) {
		int result = 12;
		switch (type) {
		case 0:
			result = 12;
			break;
		case 1:
			result = 12;
			break;
		case 2:
			result = 16;
			break;
		case 3:
			result = 12;
			break;
		case 4:
			result = 16;
			break;
		case 10:
			result = 16;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * Builds a fresh list of a type-4 reward of 50 plus one each of skill types 0 and 1 under type
	 * 9.
	 */
	public static List createSupplyPack() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		ItemReward r2 = new ItemReward();
		ItemReward r3 = new ItemReward();
		r1.setType(4);
		r1.setName("\u94bb\u77f3*50");
		r1.setCount(50);
		rewards.add(r1);
		r2.setType(9);
		r2.setSkillType(0);
		r2.setName("\u706b\u7bad\u5f39*1");
		r2.setCount(1);
		rewards.add(r2);
		r3.setType(9);
		r3.setSkillType(1);
		r3.setName("\u95ea\u7535*1");
		r3.setCount(1);
		rewards.add(r3);
		return rewards;
	}

	/**
	 * Unlisted levels return 1; a listed level with an index outside 0 to 10 throws
	 * ArrayIndexOutOfBoundsException. For example, level 3 with index 8 reads upgradeTable4[8] and
	 * returns 8.
	 */
	public static int getTierValue(int level, int index) {
		int result = 1;
		switch (level) {
		case 0:
			result = upgradeTable1[index];
			break;
		case 1:
			result = upgradeTable2[index];
			break;
		case 2:
			result = upgradeTable3[index];
			break;
		case 3:
			result = upgradeTable4[index];
			break;
		case 4:
			result = upgradeTable5[index];
			break;
		case 5:
			result = upgradeTable6[index];
			break;
		case 6:
			result = upgradeTable7[index];
			break;
		case 7:
			result = upgradeTable8[index];
			break;
		case 8:
			result = upgradeTable9[index];
			break;
		case 9:
			result = upgradeTable10[index];
			break;
		case 10:
			result = upgradeTable11[index];
			break;
		}
		return result;
	}

	/**
	 * Codes 0 to 3 read the matching milestone array and any other code returns 1000000. Code 3
	 * with index 1 returns 5000, while an index of 50 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getMilestoneReward(int threshold, int index) {
		int result = 1000000;
		switch (threshold) {
		case 0:
			result = scoreMilestonesA[index];
			break;
		case 1:
			result = scoreMilestonesB[index];
			break;
		case 2:
			result = scoreMilestonesC[index];
			break;
		case 3:
			result = scoreMilestonesD[index];
			break;
		}
		return result;
	}

	/**
	 * Builds a fresh list of three: type 4 count 100, type 3 count 30000, and type 9 skill 1 count
	 * 2.
	 */
	public static List createIntermediatePack() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		ItemReward r2 = new ItemReward();
		ItemReward r3 = new ItemReward();
		r1.setType(4);
		r1.setName("\u94bb\u77f3*100");
		r1.setCount(100);
		rewards.add(r1);
		r2.setType(3);
		r2.setName("\u91d1\u5e01*30000");
		r2.setCount(30000);
		rewards.add(r2);
		r3.setType(9);
		r3.setSkillType(1);
		r3.setName("\u95ea\u7535*2");
		r3.setCount(2);
		rewards.add(r3);
		return rewards;
	}

	/**
	 * Creates a new Random on each call and uses nextInt(5), which matches the five slots of
	 * randomTiers; an array shorter than five would throw on the higher picks.
	 */
	public static int randomBonusTier() {
		Random rng = new Random();
		int idx = rng.nextInt(5);
		return randomTiers[idx];
	}

	/**
	 * Returns a single-entry list holding a type-4 reward of count 50.
	 */
	public static List createDiamondPack() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		r1.setType(4);
		r1.setName("\u94bb\u77f3*50");
		r1.setCount(50);
		rewards.add(r1);
		return rewards;
	}

	/**
	 * Returns the shared static array itself, not a copy, for codes 0, 1 and 2, and null for any
	 * other code, so callers must check for null.
	 */
	public static int[] getTierTable(int level) {
		int[] result = null;
		switch (level) {
		case 0:
			result = expThresholdsA;
			break;
		case 1:
			result = expThresholdsB;
			break;
		case 2:
			result = expThresholdsC;
			break;
		}
		return result;
	}

	/**
	 * Code 1 maps to descriptionsC and code 2 to descriptionsB, so the code order differs from the
	 * letter order. Other codes return null, and the returned array is the shared static one.
	 */
	public static String[] getUpgradeDescriptions(int type) {
		String[] result = null;
		switch (type) {
		case 0:
			result = descriptionsA;
			break;
		case 1:
			result = descriptionsC;
			break;
		case 2:
			result = descriptionsB;
			break;
		}
		return result;
	}

	/**
	 * Only 10, 20, 30, 40 and 50 have a hint; every other value, including those in between,
	 * returns null.
	 */
	public static String getFirstClearHint(int value) {
		String result = null;
		switch (value) {
		case 10:
			result = "\u9996\u6b21\u5b8c\u6210\u672c\u8d5b\u4e8b\u7ad9\u53ef\u83b7\u5f9750\u94bb\u77f3,1\u4e2a\u51b2\u523a";
			break;
		case 20:
			result = "\u9996\u6b21\u5b8c\u6210\u672c\u8d5b\u4e8b\u7ad9\u53ef\u83b7\u5f9715000\u91d1\u5e01,1\u4e2a\u95ea\u7535";
			break;
		case 30:
			result = "\u9996\u6b21\u5b8c\u6210\u672c\u8d5b\u4e8b\u7ad9\u53ef\u83b7\u5f9725000\u91d1\u5e01,1\u4e2a\u95ea\u7535";
			break;
		case 40:
			result = "\u9996\u6b21\u5b8c\u6210\u672c\u8d5b\u4e8b\u7ad9\u53ef\u83b7\u5f9735000\u91d1\u5e01,1\u4e2a\u95ea\u7535";
			break;
		case 50:
			result = "\u9996\u6b21\u5b8c\u6210\u672c\u8d5b\u4e8b\u7ad9\u53ef\u83b7\u5f9750000\u91d1\u5e01,1\u4e2a\u95ea\u7535";
			break;
		}
		return result;
	}

	/**
	 * Mode 0 uses a base of 8000, mode 1 uses 15000, and any other mode, negative ones included,
	 * uses 50000. The base is multiplied by one of five scales and truncated by the int cast, so
	 * mode 1 with scale 1.1 gives 16500.
	 */
	public static int rollBonus(int mode) {
		Random rng = new Random();
		int idx = rng.nextInt(5);
		if (mode == 0) {
			return (int) (8000 * randomScales[idx]);
		} else if (mode == 1) {
			return (int) (15000 * randomScales[idx]);
		} else {
			return (int) (50000 * randomScales[idx]);
		}
	}

	/**
	 * Builds a fresh list: type 3 count 10000, then one each of skill types 0 and 2 under type 9.
	 */
	public static List createStarterKit() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		ItemReward r2 = new ItemReward();
		ItemReward r3 = new ItemReward();
		r1.setType(3);
		r1.setName("\u91d1\u5e01*10000");
		r1.setCount(10000);
		rewards.add(r1);
		r2.setType(9);
		r2.setSkillType(0);
		r2.setName("\u706b\u7bad\u5f39*1");
		r2.setCount(1);
		rewards.add(r2);
		r3.setType(9);
		r3.setSkillType(2);
		r3.setName("\u51b2\u523a*1");
		r3.setCount(1);
		rewards.add(r3);
		return rewards;
	}

	/**
	 * Unlisted types, including 3, keep the initial 320. The values match getSpeedBonus for types
	 * 0, 1, 2 and 10, while type 4 here gives 60.
	 */
	public static int getBaseCost(int type) {
		int result = 320;
		switch (type) {
		case 0:
			result = 320;
			break;
		case 1:
			result = 70;
			break;
		case 2:
			result = 582;
			break;
		case 4:
			result = 60;
			break;
		case 10:
			result = 19;
			break;
		}
		return result;
	}

	/**
	 * Returns a single type-3 reward of count 30000, the same content that
	 * getLevelThresholdRewards builds.
	 */
	public static List createCoinPack() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		r1.setType(3);
		r1.setName("\u91d1\u5e01*30000");
		r1.setCount(30000);
		rewards.add(r1);
		return rewards;
	}

	/**
	 * nextInt(3) picks each branch with a chance of one third. Every branch replaces the list and
	 * returns two type-9 rewards of count 1, with skill pairs 0 and 1, 0 and 2, or 1 and 2.
	 */
	public static List createRandomPack() {
		Random rng = new Random();
		int pick = rng.nextInt(3);
		List rewards = new ArrayList();
		if (pick == 0) {
			rewards = new ArrayList();
			ItemReward r1 = new ItemReward();
			ItemReward r2 = new ItemReward();
			r1.setType(9);
			r1.setSkillType(0);
			r1.setName("\u706b\u7bad\u5f39*1");
			r1.setCount(1);
			rewards.add(r1);
			r2.setType(9);
			r2.setSkillType(1);
			r2.setName("\u95ea\u7535*1");
			r2.setCount(1);
			rewards.add(r2);
		} else if (pick == 1) {
			rewards = new ArrayList();
			ItemReward r1 = new ItemReward();
			ItemReward r2 = new ItemReward();
			r1.setType(9);
			r1.setSkillType(0);
			r1.setName("\u706b\u7bad\u5f39*1");
			r1.setCount(1);
			rewards.add(r1);
			r2.setType(9);
			r2.setSkillType(2);
			r2.setName("\u51b2\u523a*1");
			r2.setCount(1);
			rewards.add(r2);
		} else {
			rewards = new ArrayList();
			ItemReward r1 = new ItemReward();
			ItemReward r2 = new ItemReward();
			r1.setType(9);
			r1.setSkillType(1);
			r1.setName("\u95ea\u7535*1");
			r1.setCount(1);
			rewards.add(r1);
			r2.setType(9);
			r2.setSkillType(2);
			r2.setName("\u51b2\u523a*1");
			r2.setCount(1);
			rewards.add(r2);
		}
		return rewards;
	}

	/**
	 * Only the ten listed indices have their own weight; every other index, negative ones
	 * included, returns 50.
	 */
	public static int getDropWeight(int index) {
		int result = 50;
		switch (index) {
		case 6:
			result = 76;
			break;
		case 8:
			result = 109;
			break;
		case 11:
			result = 118;
			break;
		case 15:
			result = 116;
			break;
		case 21:
			result = 107;
			break;
		case 27:
			result = 103;
			break;
		case 33:
			result = 39;
			break;
		case 39:
			result = 35;
			break;
		case 45:
			result = 80;
			break;
		case 49:
			result = 17;
			break;
		}
		return result;
	}

	/**
	 * Returns a single type-3 reward of count 50000.
	 */
	public static List createCoinBundle() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		r1.setType(3);
		r1.setName("\u91d1\u5e01*50000");
		r1.setCount(50000);
		rewards.add(r1);
		return rewards;
	}

	/**
	 * Builds a fresh list: type 4 count 100, then two each of skill types 0 and 2 under type 9.
	 */
	public static List createBeginnerPack() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		ItemReward r2 = new ItemReward();
		ItemReward r3 = new ItemReward();
		r1.setType(4);
		r1.setName("\u94bb\u77f3*100");
		r1.setCount(100);
		rewards.add(r1);
		r2.setType(9);
		r2.setSkillType(0);
		r2.setName("\u706b\u7bad\u5f39*2");
		r2.setCount(2);
		rewards.add(r2);
		r3.setType(9);
		r3.setSkillType(2);
		r3.setName("\u51b2\u523a*2");
		r3.setCount(2);
		rewards.add(r3);
		return rewards;
	}

	/**
	 * Ignores its argument and returns 2 for every type.
	 */
	public static int getFixedCount(int type) {
		return 2;
	}

	/**
	 * Private builder behind stages 0 and 2 of buildStageRewards; each call makes a new one-entry
	 * list, so the two stages do not share objects.
	 */
	private static List getLevelThresholdRewards() {
		List rewards = new ArrayList();
		ItemReward r1 = new ItemReward();
		r1.setType(3);
		r1.setName("\u91d1\u5e01*30000");
		r1.setCount(30000);
		rewards.add(r1);
		return rewards;
	}

	/**
	 * Levels up to and including 10, zero and negatives too, give 90; every level above 10 gives
	 * 120.
	 */
	public static int getCooldownFor(int level) {
		return level <= 10 ? 90 : 120;
	}

	/**
	 * Ignores its argument and returns 1 for every type.
	 */
	public static int getDefaultCount(int type) {
		return 1;
	}

	/**
	 * Returns an int flag rather than a boolean: 1 for types 0 to 4 and 10, the same set that
	 * getSpeedBonus and getSlotCount list, and 0 for all others.
	 */
	public static int isSupportedType(int type) {
		int result;
		switch (type) {
		case 0:
			result = 1;
			break;
		case 1:
			result = 1;
			break;
		case 2:
			result = 1;
			break;
		case 3:
			result = 1;
			break;
		case 4:
			result = 1;
			break;
		case 10:
			result = 1;
			break;
		default:
			result = 0;
		}
		return result;
	}
}
