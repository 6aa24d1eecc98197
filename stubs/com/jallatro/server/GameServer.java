package com.jallatro.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stands in for the game's online server (redeem codes, lottery draws, PVE uploads, score
 * uploads, payment reports, loading tips, analytics messages). The system property
 * "jallatro.server" names the GameServer class to use; by default it is this in-process one,
 * which answers from its own small rules and keeps every request in {@link #received}.
 */
public class GameServer {

    private static GameServer instance;

    /** Every request as {name, arguments...}, in arrival order. */
    public final List<Object[]> received = new ArrayList<Object[]>();
    /** Redeem code -> {reward type, count}; type 3 gold, 4 diamonds. */
    public final Map<String, int[]> codes = new HashMap<String, int[]>();
    public final Set<String> usedCodes = new HashSet<String>();
    /** Weight of each of the 16 lottery cells. */
    public int[] drawWeights = {5, 8, 12, 6, 15, 4, 8, 3, 10, 6, 8, 3, 5, 3, 2, 2};
    public boolean online = true;
    public Random random = new Random();

    public GameServer() {
        codes.put("SAIChe888", new int[]{4, 100});
        codes.put("JINBI2014", new int[]{3, 20000});
    }

    public static synchronized GameServer get() {
        if (instance == null) {
            String name = System.getProperty("jallatro.server", GameServer.class.getName());
            try {
                instance = (GameServer) Class.forName(name).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("unknown server " + name, e);
            }
        }
        return instance;
    }

    public static synchronized void set(GameServer server) {
        instance = server;
    }

    public boolean isOnline() {
        received.add(new Object[]{"isOnline"});
        return online;
    }

    /** Returns {type, count} for a known unused code, null otherwise. */
    public int[] exchangeCode(String player, String code) {
        received.add(new Object[]{"exchangeCode", player, code});
        int[] reward = codes.get(code);
        if (reward == null || !usedCodes.add(player + "/" + code)) {
            return null;
        }
        return reward;
    }

    /** Picks times cells (0..15) by weight. */
    public int[] requestDraw(String player, int times) {
        received.add(new Object[]{"requestDraw", player, times});
        int total = 0;
        for (int w : drawWeights) total += w;
        int[] cells = new int[times];
        for (int i = 0; i < times; i++) {
            int r = random.nextInt(total);
            int c = 0;
            while (r >= drawWeights[c]) r -= drawWeights[c++];
            cells[i] = c;
        }
        return cells;
    }

    public void submitPve(String player, int stageId, long duration, int stars, int gold, boolean bonus) {
        received.add(new Object[]{"submitPve", player, stageId, duration, stars, gold, bonus});
    }

    public void upload(String player, int[] values, String extra) {
        received.add(new Object[]{"upload", player, values, extra});
    }

    public void report(int price, int appid, String carrier, int state, String extra) {
        received.add(new Object[]{"report", price, appid, carrier, state, extra});
    }

    public void postMsg(String... parts) {
        received.add(new Object[]{"postMsg", parts});
    }

    public String getLoadingTip() {
        received.add(new Object[]{"getLoadingTip"});
        String[] tips = {"强化赛车和训练车手能大幅提升竞技力哦!", "每天签到可以领取丰厚奖励!", "竞技力越高，获得的奖励越丰厚!"};
        return tips[random.nextInt(tips.length)];
    }
}
