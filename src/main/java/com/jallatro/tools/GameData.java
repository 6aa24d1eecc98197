/*
 * Holds global, mutable game state as public static fields that any class can read or write
 * directly: device strings, screen size and scale, sound and feature flags, counters, an
 * eleven-row integer table and fifty story lines. Fields without initializers get their starting
 * values in the static block, which runs once when the class loads. initNewGameDefaults seeds the
 * preference store only while its marker is missing. addProgress moves a clamped progress counter,
 * and isCooldownElapsed spaces out true results using the shared sleep timestamp.
 */
package com.jallatro.tools;

import com.threed.jpct.RGBColor;
import com.threed.jpct.Virtualizer;
import com.jallatro.prefs.PrefStore;
import com.jallatro.ultraman.SpriteTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use the class without creating instances, and being final it
 * cannot be subclassed.
 */
public final class GameData {

    /**
     * Declared with no initializer, so these strings stay null until code elsewhere assigns them.
     */
    public static String imei;
    public static String imsi;
    public static String deviceModel;
    public static int userCoins;
    public static SpriteTable primaryRecord;
    public static SpriteTable currentSceneInfo;
    public static List stageList;
    public static float bgSound;
    public static boolean soundEnabled;
    public static boolean isCheatEnable1;
    public static boolean isCheatEnable2;
    public static boolean isMessage;
    public static boolean gameOver;
    public static int condition;
    public static int conditionSave;
    public static int fanwei;
    public static int scale;

    public static boolean debug_tutorial;
    /**
     * The numeric values of these codes are set in the static block, not here.
     */
    public static int stateOne;
    public static int stateTwo;
    public static int stateThree;
    public static int stateFour;
    public static int stateFive;
    public static int stateSix;
    public static int stateSeven;
    public static int stateTen;

    public static Virtualizer virtualizer;
    public static int iRequestScreenOrientation;
    /**
     * Set to 0.0F in the static block and meant to be overwritten once the display size is known.
     */
    public static float screenWidth;
    public static float screenHeight;
    public static float scaleX;
    public static float scaleY;

    public static int xiangji;
    public static int MONSTER_NUMBER;

    public static RGBColor ambientColor;

    public static int Shengming = 6;
    public static boolean isFailed = false;

    public static int kongxin;
    public static int monster_GDS = 6;
    public static String MY_ZDMS = "objname_mycar";
    public static String Monster_ZDMS = "objname_npccar";
    public static String millisonObjName = "objname_millison";
    public static String monsterWeaponName = "monsterweapon_name";

    /**
     * Eleven rows of five ints; the last column is 1 in every row, and each of the first four
     * columns grows from row to row.
     */
    public static int[][] beginEnemy = new int[][]{
            {62,30,50,20,1},{85,40,55,35,1},{95,50,63,50,1},{105,60,76,65,1},{117,80,89,85,1},{130,100,102,100,1},
            {140,110,119,120,1},{147,120,128,130,1},{160,130,140,140,1},{165,148,152,150,1},{173,160,168,165,1}};
    public static int maxMonsters = 8;
    public static int qianjin = 4;
    /**
     * A boxed Long starting at 0L, so it is never null unless something assigns null to it.
     */
    public static Long BuildSaveTime = 0L;
    public static int progress = 0;
    public static boolean deBug_Boss = false;
    public static boolean isKaiqiDazuo = false;
    public static String banbenhao = "2014-07-18";
    public static boolean IS_PAY = false;
    public static boolean IS_HUOSHAYUGAIZUOBI = false;
    public static boolean IS_RELAUNCHPAUSE = false;
    public static boolean IS_TESHU = false;
    public static boolean IS_BUZHUAN = false;
    public static boolean IS_DADI = false;
    public static boolean IS_SHANGCHENG = false;
    public static boolean IS_XINBAO = false;
    public static boolean IS_CHENGJIU = false;
    public static boolean IS_GONGGAO = false;
    public static int liyuzhongshu = 0;
    /**
     * One list instance for the whole run, shared by every caller and changed in place. Being a
     * raw List, it accepts any element type.
     */
    public static List chuzuList = new ArrayList();
    public static int quantiliang = 3;
    public static boolean IS_SUOZI = false;
    public static boolean IS_HEIDONG = false;
    public static boolean is_teshu2 = false;
    public static boolean is_gundong=false;
    public static int is_redu=-1;
    public static boolean webrun=true;
    public static int kongkuangrows=0;
   public static boolean ZhendongPre = false;
   public static boolean ZhongliPre = false;
   public static boolean RechargePre = false;
    public static int ShuangBeiDengLv = 0;
    public static int newPlayer = 1;
    public static int[] feiwei = null;

    public static int leices = 5;
    public static int lastgirdle = 4000;
    /**
     * Fifty Chinese narrative lines, reachable by index 0 through 49; an index outside that range
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String[] storyTexts = {
            "作为一名奥特曼战士,天天没有怪兽可打,我表示压力很大,还是先开车去巡视一番!",
            "真是想什么来什么?刚出门便撞见了一只怪兽,今天莫非是我的幸运日?",
            "自从地球上的怪兽被消灭后,已过了1000余年,如今怪兽再次出现,想必有什么阴谋……",
            "前面是个什么东西,好像有点似曾相识,不会又是一只怪兽吧!",
            "怪兽真的又出现了,这阵仗……来势汹汹啊!看来又一场大决战要来临了!",
            "我的其他奥特兄弟们好像还不知道怪兽出现的消息!不行,得先通知他们……",
            "我去,小伙伴儿们竟然不相信怪兽已经出现,嚓!再联系他们还关机了!",
            "情势已经万分危急,绝对不能坐以待毙,得想个办法通知小伙伴们才行……",
            "怪兽的行动太迅速了,他们已经封锁了附近的道路,该怎么突出重围,将消息送出去呢?",
            "有怪兽!这倒是个打开突破口、突出重围的机会,小样,看我不把你抽筋扒皮!",
            "经过一番血战,有点元气大伤,接下来还有很长的路要走,要想个万全之策才行……",
            "硬碰硬显然不是明智之举,先摸一摸怪兽的底细,或许会有意外的收获呢!",
            "怪兽们似乎早有准备,他们一下子突然都消失不见了,我该从哪里开始呢?……",
            "要是能逮到一只,然后再施以老虎凳、辣椒水等九九八十一种酷刑,哼哼…不怕它不招.",
            "还以为怪兽就皮硬,没想到嘴更硬,没办法,看来我只能出绝招了……",
            "哎!都怪俺下手太重,一不小心把怪兽给玩儿死了,谁让它那么不听话呢,早说不就没事了!",
            "还好挖出了一些重要情报,原来怪兽们一直都潜伏在地球,根本没有离开过!",
            "在地球这么久竟然没发现怪兽的踪影,而怪兽们却一直在暗中观察学习,并在不断的进化……",
            "这次,怪兽们突然跳出来,不再躲躲藏藏,看来它们是觉得时机成熟了!不好!小伙伴们有危险!",
            "与其被困死在这里,不如作殊死一搏,我是奥特曼,岂能被怪兽吓倒……!",
            "每次与怪兽交手,都觉得怪兽的能力在不断的增强,它们进化的速度又加快了,我必须抓紧时间!",
            "怪兽们就是想把我们一个个的分别击败,如果让它们的阴谋得逞,地球又该生灵涂炭了!",
            "只要有我在,我绝不允许1000年前的灾难再次发生,不过靠我一人之力恐难敌怪兽们的轮番进攻!",
            "还好我有战车和武器,是时候亮剑了!小伙伴们,坚持住!我来了!",
            "装配了武器的战车果然牛掰,还没开打怪兽们便逃之夭夭,我擦,太不给面子了.想跑!我追……",
            "突破重重障碍终于赶到了小伙伴们所在的位置,突然觉得自己充满斗志,可小伙伴们却全都不见了……",
            "小伙伴们是安全撤离了,还是被怪兽抓走了?一点线索都没有……突然有种不祥的预感!",
            "怪兽越来越多,而且变得越来越强大,而小伙伴们又生死未卜,我到底该怎么办?……",
            "也许该是离开的时候了,可地球已是我的家,如果我走了他们就彻底没希望了,不行,绝不能离开!",
            "前方突然传来一声吼叫,该死的怪物,你来的正是时候,看我不把你的骨头拆了……",
            "走近一看,只见小伙伴们正在暴打一只怪兽,我去,他们倒是玩的嗨,害的俺担心老半天!",
            "原来小伙伴们早就对怪兽有所警觉，今天正好碰到了一个送上门来的倒霉蛋儿……",
            "既然大家都没事,该是好好商量一下如何对付这些怪兽,可大家依旧嘻嘻哈哈、意犹未尽……",
            "有人提议搞个比赛,看最后谁干掉的怪兽最多……话音未落众伙伴们全部冲了出去!",
            "迎面撞见一只怪兽，我们还在商量由谁先上，一回头怪兽已经被撂倒，我去，这谁呀?这么手快!",
            "小伙伴们玩的正嗨，可怪兽们再次集体消失不见了，也许他们发现了什么……",
            "就在这时，一道奇异的光线掠过，小伙伴们瞬间消失了，天空只留下一个黑影向远方驶去……",
            "朝着天空的黑影追去，但却一无所获，远方再次传来怪兽的怒吼，大地开始颤抖……",
            "小伙伴们被抓与怪兽的阴谋也许有什么联系，如果能查清楚，或许就能找到彻底击败怪兽的方法!",
            "怪兽的攻击越来越疯狂，它们开始肆意破坏城市，意图毁灭人类文明，我必须抓紧时间!",
            "怪兽们开始向城市聚集，那里或许隐藏着什么有价值的东西，还是先跟过去然后再见机行事……",
            "那不是我的小伙伴们吗？他们还安然无恙，可这里戒备如此森严，该怎么救他们呢!",
            "怪兽们虽然凶悍但也会思考，既然这样，那就干脆来一招声东击西，打它个措手不及!",
            "哈哈！怪兽们果然中计了!小伙伴们成功逃出牢笼，这次该是我们一展身手的时候了!",
            "那个神秘的黑影再次出现在天空，我和小伙伴们决定先撤离，然后在商量对策!",
            "从小伙伴们口中得知，那个黑影其实是一条飞船，我们决定先干掉它，也许就能奠定胜局了!",
            "我们逐渐摸清了飞船的活动规律，这次它跑不掉了，我们决定给予它致命一击!",
            "飞船被摧毁，怪兽们一下子炸了窝、倾巢出动，看来这次可以过一过打怪兽的瘾了!",
            "小伙伴们还真不客气，再加上憋了一肚子的气，伴随着一声声哀嚎，怪兽们被全部放倒!",
            "最后一只怪兽还在呲牙咧嘴的挑衅，我们一行人气不打一处来，大叫着冲了上去……"

    };

    /**
     * With no initializers, these ints start at 0 and the booleans at false, except maxSquadSize.
     */
    public static int coinCount;
    public static int comboCount;
    public static int tutorialStage;
    public static int tutorialStep;
    public static int dialogChoice;
    public static int controlMode;
    public static int carTypePart;
    public static int carTypeMyCar;
    public static int carTypeNpc;
    public static int carTypeMillison;
    public static int maxLives;
    public static int maxProgress;
    public static int maxSquadSize = 8;
    public static int playerCount;
    public static int runMode;
    public static int currentTip;
    public static int spawnIntervalMs;
    public static int unusedCounter;
    /**
     * These are the only float fields declared with non-zero starting values.
     */
    public static float gaugeScale = 10.0F;
    public static float speedBarScale = 1.0F;
    public static boolean partyNoticeClosed;
    public static boolean duobaoDotShown;
    public static boolean cashierSoundPlayed;
    public static boolean activityResumed;
    public static boolean pauseOnFocusLoss;
    public static boolean taskDotShown;
    public static boolean sfxPlayingFlag;
    public static boolean slowMotionFlag;
    public static boolean tipShownFlag;
    public static boolean tutorialEnabled;
    // Cleared while a payment dialog is open, set again by its buttons; true lets showPay open one.
    public static boolean vibrationEnabled = true;

    static {
        // Runs once at class load, after every field initializer above it; sleep, declared below,
        // is set only after this block finishes.
        gameOver = false;
        condition = 0;
        conditionSave = 0;
        fanwei = 0;

        debug_tutorial = true;
        stateOne = 1;
        stateTwo = 2;
        stateThree = 3;
        stateFour = 4;
        stateFive = 5;
        stateSix = 6;
        stateSeven = 7;
        // The state codes are all distinct; 8 and 9 are skipped, so stateTen is 10.
        stateTen = 10;
        virtualizer = null;
        // Only this screen field starts non-zero; the sizes and scales below start at 0.0F.
        iRequestScreenOrientation = 1;
        screenWidth = 0.0F;
        screenHeight = 0.0F;
        scaleX = 0.0F;
        scaleY = 0.0F;
        xiangji = 0;
        MONSTER_NUMBER = 4;
        // A single RGBColor instance shared by all readers, so changing its components affects
        // every holder of the reference.
        ambientColor = new RGBColor();

        scale = 100;
        kongxin = 5;
        isMessage = false;
        isCheatEnable1 = false;
        isCheatEnable2 = false;

    }

    public static void initNewGameDefaults() {
        // The marker key doubles as a once-only guard. An absent key reads as 0, and any stored
        // value other than 10001 also counts as absent, so the whole block runs and overwrites the
        // keys below. After the first run, later calls change nothing.
        if (PrefStore.getInt("newGame",0)!=10001){
            PrefStore.putBoolean("musicOn",true);
            PrefStore.putInt("newGame", 10001);
            PrefStore.putInt("fanghu_num", 5);
            PrefStore.putInt("miss_num", 5);
            PrefStore.putInt("boost_num", 5);
            PrefStore.putInt("unlockedtracks", 1);
            PrefStore.putInt("pay_num", 0);
            PrefStore.putInt("pay_rmb", 0);
            PrefStore.putInt("baoxiang_num", 0);
            // Seeds fixed starting amounts, such as 250000 for money and 5 for each of the three
            // counters above.
            PrefStore.putInt("money", 250000);
            PrefStore.putInt("wintracks", 1);
            PrefStore.putBoolean("Is_ZhendongPre", true);
            PrefStore.putBoolean("Is_ZhongliPre", true);
        }
    }
    /**
     * The test looks at progress before adding delta, so below 100 the delta is added without a
     * cap. For example, 95 plus 10 stores 105. Once progress is at or above 100, a call ignores
     * delta and stores 100.
     */
    public static void addProgress(int delta) {
        if (progress < 100) {
            progress = progress + delta;
        } else {
            progress = 100;
        }
    }

    static Long sleep =0L;//在此时间之前 isCooldownElapsed 返回 false
    // 每 500 毫秒最多返回一次 true
    public static boolean isCooldownElapsed(int ignored){
        // Since sleep starts at 0L, the first call after class load returns true.
        boolean re=false;
        // The comparison is >=, so a call landing exactly on the stored time still returns false.
        if (sleep >= System.currentTimeMillis()) {
            re=false;
        } else {
            sleep = System.currentTimeMillis()+500;
            re=true;
        }
        return re;
    }
}
