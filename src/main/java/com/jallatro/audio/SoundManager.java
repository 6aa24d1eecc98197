/*
 * Loads sound-effect files from the app's assets into the shared SoundPool of MusicPlayer and
 * records, for each numeric sound constant, the sample id the pool hands back. A single instance
 * is made on demand. Its constructor builds the MusicPlayer and loads the interface and boss
 * sounds. loadGameSounds, loadBattleSounds and loadOverSounds add further groups later, and some
 * of them bump the loading progress counter as they go. Each group loads inside one try block, so
 * an asset that cannot be opened stops the rest of that group but keeps what was already stored.
 * Callers then play a sound by passing its constant to MusicPlayer.playSound.
 */
package com.jallatro.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.jallatro.tools.GameData;

import java.io.IOException;
import java.util.HashMap;

public final class SoundManager {

    public static SoundManager instance = null;

    /**
     * Sound constants double as soundMap keys and must stay at or below 150, the highest id
     * MusicPlayer will play. They are not final, and reassigning one after loading would separate
     * its key from the stored sample.
     */
    public static int SOUND_BOOST = 7;
    /**
     * Offsets from SOUND_BOOST make SOUND_BOMB 8, SOUND_WAIT 9, SOUND_GUARD 10, SOUND_MISSILE 11,
     * SOUND_SHACHE 18 and SOUND_SWITCH_CAR 19, all distinct from the other fixed ids.
     */
    public static int SOUND_BOMB = SOUND_BOOST+1;
    public static int SOUND_WAIT = SOUND_BOOST+2;
    public static int SOUND_GUARD = SOUND_BOOST+3;
    public static int SOUND_MISSILE = SOUND_BOOST+4;
    public static int SOUND_SHACHE = SOUND_BOOST+11;
    public static int SOUND_SWITCH_CAR = SOUND_BOOST+12;
    public static int SOUND_LIGHTNING = 24;

    public static int SOUND_RANK_OVER = 59;
    public static int SOUND_CASHIER = 60;
    public static int SOUND_OVER_DATA = 61;
    public static int SOUND_RANK_START = 62;
    public static int SOUND_ZHUAN_OUT = 65;

    public static int SOUND_HIT0 = 66;
    /**
     * Offsets from SOUND_HIT0 give SOUND_HIT1 67, SOUND_GET_ITEM 68, SOUND_REVIVE 69,
     * SOUND_WARNING0 70, SOUND_WARNING1 71 and SOUND_COMBO 72. Below, SOUND_TIME_OUT is 75,
     * SOUND_HIT2 76 and SOUND_HIT3 77, ending just before SOUND_BOOST_SHORT at 78.
     */
    public static int SOUND_HIT1 = SOUND_HIT0+1;
    public static int SOUND_GET_ITEM = SOUND_HIT0+2;
    public static int SOUND_REVIVE = SOUND_HIT0+3;
    public static int SOUND_WARNING0 = SOUND_HIT0+4;
    public static int SOUND_WARNING1 = SOUND_HIT0+5;
    public static int SOUND_COMBO = SOUND_HIT0+6;

    public static int SOUND_TIME_OUT = SOUND_HIT0+9;
    public static int SOUND_HIT2 = SOUND_HIT0+10;
    public static int SOUND_HIT3 = SOUND_HIT0+11;

    public static int SOUND_BOOST_SHORT = 78;
    public static int SOUND_CAR_DRIFT = 79;
	/**
	 * The start sounds take the lowest ids, 1 and 2, below SOUND_BOOST.
	 */
	public static int SOUND_START0 = 1;
	public static int SOUND_START1 = 2;

	public static int SOUND_CHANGE_CAR = 81;
	public static int SOUND_CHANGE_RACER = 82;
	public static int SOUND_CLOSE = 83;
	public static int SOUND_INDEX_OPEN = 84;
	public static int SOUND_OPEN_BUTTON = 85;
	public static int SOUND_SHOP_BUY = 86;
	public static int SOUND_UPDATE = 87;

	public static int SOUND_MUSIC_FAIL = 88;
	public static int SOUND_MUSIC_SUCCESS = 89;


	public static int SOUND_BOSS_HURT_FLY = 90;
	public static int SOUND_BOSS_HURT_GROUND = 91;
	public static int SOUND_BOSS_FLY = 92;
	public static int SOUND_BOSS_GROUND = 93;
	public static int SOUND_BOSS_FIRE = 94;
	public static int SOUND_BOSS_BANG = 95;
	public static int SOUND_BOSS_TOOTH = 96;
	public static int SOUND_BOSS_SCRATCH = 97;
	public static int SOUND_SHOT = 98;

	/**
	 * Reads through this reference reach MusicPlayer's static pool and map, the same ones every
	 * other caller uses.
	 */
	MusicPlayer player = null;
	public Context context = null;
	public Resources resources = null;

	private SoundManager(Activity activity) {
		// Building MusicPlayer replaces the static pool and maps, so any samples loaded before
		// this point can no longer be reached through soundMap.
		player = new MusicPlayer(activity);

		resources = activity.getResources();

		try {
			AssetFileDescriptor afd = resources.getAssets().openFd("sounds/ult/changecar.ogg");
			// SoundPool.load decodes in the background and returns at once. Its second argument is
			// the load priority, filled here with the sound's own constant. The returned sample
			// id, not the constant, is what soundPool.play needs.
			player.soundMap.put(SOUND_CHANGE_CAR, player.soundPool.load(afd, SOUND_CHANGE_CAR));

			afd = resources.getAssets().openFd("sounds/ult/changeracer.ogg");
			player.soundMap.put(SOUND_CHANGE_RACER, player.soundPool.load(afd, SOUND_CHANGE_RACER));

			afd = resources.getAssets().openFd("sounds/ult/close.ogg");
			player.soundMap.put(SOUND_CLOSE, player.soundPool.load(afd, SOUND_CLOSE));

			afd = resources.getAssets().openFd("sounds/ult/indexopen.ogg");
			player.soundMap.put(SOUND_INDEX_OPEN, player.soundPool.load(afd, SOUND_INDEX_OPEN));

			afd = resources.getAssets().openFd("sounds/ult/shopbuy.ogg");
			player.soundMap.put(SOUND_SHOP_BUY, player.soundPool.load(afd, SOUND_SHOP_BUY));

			afd = resources.getAssets().openFd("sounds/ult/openbutton.ogg");
			player.soundMap.put(SOUND_OPEN_BUTTON, player.soundPool.load(afd, SOUND_OPEN_BUTTON));

			afd = resources.getAssets().openFd("sounds/ult/update.ogg");
			player.soundMap.put(SOUND_UPDATE, player.soundPool.load(afd, SOUND_UPDATE));

			afd = resources.getAssets().openFd("sounds/ult/boss_bang.ogg");
			player.soundMap.put(SOUND_BOSS_BANG, player.soundPool.load(afd, SOUND_BOSS_BANG));

			afd = resources.getAssets().openFd("sounds/ult/boss_fire.ogg");
			player.soundMap.put(SOUND_BOSS_FIRE, player.soundPool.load(afd, SOUND_BOSS_FIRE));

			afd = resources.getAssets().openFd("sounds/ult/boss_hurt_fly.ogg");
			player.soundMap.put(SOUND_BOSS_HURT_FLY, player.soundPool.load(afd, SOUND_BOSS_HURT_FLY));

			afd = resources.getAssets().openFd("sounds/ult/boss_hurt_groud.ogg");
			player.soundMap.put(SOUND_BOSS_HURT_GROUND, player.soundPool.load(afd, SOUND_BOSS_HURT_GROUND));

			afd = resources.getAssets().openFd("sounds/ult/boss_normalfly.ogg");
			player.soundMap.put(SOUND_BOSS_FLY, player.soundPool.load(afd, SOUND_BOSS_FLY));

			afd = resources.getAssets().openFd("sounds/ult/boss_normalgroud.ogg");
			player.soundMap.put(SOUND_BOSS_GROUND, player.soundPool.load(afd, SOUND_BOSS_GROUND));

			afd = resources.getAssets().openFd("sounds/ult/boss_scratch.ogg");
			player.soundMap.put(SOUND_BOSS_SCRATCH, player.soundPool.load(afd, SOUND_BOSS_SCRATCH));

			afd = resources.getAssets().openFd("sounds/ult/boss_tooth.ogg");
			player.soundMap.put(SOUND_BOSS_TOOTH, player.soundPool.load(afd, SOUND_BOSS_TOOTH));

			// The start sounds share this try block, so an unreadable file above them leaves them
			// unloaded as well.
			afd = resources.getAssets().openFd("sounds/ult/start0.ogg");
			player.soundMap.put(SOUND_START0, player.soundPool.load(afd, SOUND_START0));

			afd = resources.getAssets().openFd("sounds/ult/start1.ogg");
			player.soundMap.put(SOUND_START1, player.soundPool.load(afd, SOUND_START1));
			
			afd = resources.getAssets().openFd("sounds/ult/shot.ogg");
			player.soundMap.put(SOUND_SHOT, player.soundPool.load(afd, SOUND_SHOT));
			
			afd = resources.getAssets().openFd("sounds/ult/music_fail.ogg");
			player.soundMap.put(SOUND_MUSIC_FAIL, player.soundPool.load(afd, SOUND_MUSIC_FAIL));

			afd = resources.getAssets().openFd("sounds/ult/music_success.ogg");
			player.soundMap.put(SOUND_MUSIC_SUCCESS, player.soundPool.load(afd, SOUND_MUSIC_SUCCESS));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the single instance on first use; the activity is used only on that first call and
	 * is ignored afterwards.
	 */
	public static SoundManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new SoundManager(activity);
		}
		System.out.println("AddMusic Instance"+instance);
		return instance;
	}

	/**
	 * Loads the two end-of-game effects. SOUND_OVER_DATA is loaded again by loadBattleSounds, and
	 * that later put replaces the map entry with the newer sample id.
	 */
	public final void loadGameSounds() {
		try {
			AssetFileDescriptor afd = resources.getAssets().openFd("sounds/over_shujusheng.ogg");
			player.soundMap.put(SOUND_OVER_DATA, player.soundPool.load(afd, SOUND_OVER_DATA));
			afd = resources.getAssets().openFd("sounds/zhuan_out.ogg");
			player.soundMap.put(SOUND_ZHUAN_OUT, player.soundPool.load(afd, SOUND_ZHUAN_OUT));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void loadBattleSounds() {
		try {
			AssetFileDescriptor afd = resources.getAssets().openFd("sounds/shandian.ogg");
			player.soundMap.put(SOUND_LIGHTNING, player.soundPool.load(afd, SOUND_LIGHTNING));
			// Each addProgress(1) reports one loading step. A complete run of this method adds 7
			// in all, and a failed open skips every step after it.
			GameData.addProgress(1);
			afd = resources.getAssets().openFd("sounds/over_paixingxing.ogg");
			player.soundMap.put(SOUND_RANK_OVER, player.soundPool.load(afd, SOUND_RANK_OVER));
			GameData.addProgress(1);
			afd = resources.getAssets().openFd("sounds/over_paixingxing_start.ogg");
			player.soundMap.put(SOUND_RANK_START, player.soundPool.load(afd, SOUND_RANK_START));
			GameData.addProgress(1);
			afd = resources.getAssets().openFd("sounds/over_shouyinji.ogg");
			player.soundMap.put(SOUND_CASHIER, player.soundPool.load(afd, SOUND_CASHIER));
			GameData.addProgress(1);
			afd = resources.getAssets().openFd("sounds/over_shujusheng.ogg");
			player.soundMap.put(SOUND_OVER_DATA, player.soundPool.load(afd, SOUND_OVER_DATA));
			GameData.addProgress(1);
			// This second step has no load of its own and still counts toward the total of 7.
			GameData.addProgress(1);
			afd = resources.getAssets().openFd("sounds/boost.ogg");
			player.soundMap.put(SOUND_BOOST, player.soundPool.load(afd, SOUND_BOOST));
			afd = resources.getAssets().openFd("sounds/boost_short.ogg");
			player.soundMap.put(SOUND_BOOST_SHORT, player.soundPool.load(afd, SOUND_BOOST_SHORT));
			afd = resources.getAssets().openFd("sounds/car3d_piaoyi.ogg");
			player.soundMap.put(SOUND_CAR_DRIFT, player.soundPool.load(afd, SOUND_CAR_DRIFT));
			afd = resources.getAssets().openFd("sounds/bomb.ogg");
			player.soundMap.put(SOUND_BOMB, player.soundPool.load(afd, SOUND_BOMB));
			afd = resources.getAssets().openFd("sounds/wait.ogg");
			player.soundMap.put(SOUND_WAIT, player.soundPool.load(afd, SOUND_WAIT));
			afd = resources.getAssets().openFd("sounds/guard.ogg");
			player.soundMap.put(SOUND_GUARD,player.soundPool.load(afd, SOUND_GUARD));
			afd = resources.getAssets().openFd("sounds/missile.ogg");
			player.soundMap.put(SOUND_MISSILE, player.soundPool.load(afd, SOUND_MISSILE));
			afd = resources.getAssets().openFd("sounds/shache.ogg");
			player.soundMap.put(SOUND_SHACHE, player.soundPool.load(afd, SOUND_SHACHE));
			GameData.addProgress(1);
			afd = resources.getAssets().openFd("sounds/c_qiehuan.ogg");
			player.soundMap.put(SOUND_SWITCH_CAR, player.soundPool.load(afd, SOUND_SWITCH_CAR));

			// The in-game effects come from the sounds/game folder as MP3 files, while the groups
			// above use OGG.
			afd = resources.getAssets().openFd("sounds/game/game_combo.mp3");
			player.soundMap.put(SOUND_COMBO,player.soundPool.load(afd, SOUND_COMBO));
			afd = resources.getAssets().openFd("sounds/game/game_fuhuo.mp3");
			player.soundMap.put(SOUND_REVIVE,player.soundPool.load(afd, SOUND_REVIVE));
			afd = resources.getAssets().openFd("sounds/game/game_get_item.mp3");
			player.soundMap.put(SOUND_GET_ITEM,player.soundPool.load(afd, SOUND_GET_ITEM));
			afd = resources.getAssets().openFd("sounds/game/game_pengzhuang0.mp3");
			player.soundMap.put(SOUND_HIT0,player.soundPool.load(afd, SOUND_HIT0));
			afd = resources.getAssets().openFd("sounds/game/game_pengzhuang1.mp3");
			player.soundMap.put(SOUND_HIT1,player.soundPool.load(afd, SOUND_HIT1));
			afd = resources.getAssets().openFd("sounds/game/game_time_out.mp3");
			player.soundMap.put(SOUND_TIME_OUT,player.soundPool.load(afd, SOUND_TIME_OUT));
			afd = resources.getAssets().openFd("sounds/game/game_warning0.mp3");
			player.soundMap.put(SOUND_WARNING0,player.soundPool.load(afd, SOUND_WARNING0));
			afd = resources.getAssets().openFd("sounds/game/game_warning1.mp3");
			player.soundMap.put(SOUND_WARNING1,player.soundPool.load(afd, SOUND_WARNING1));

			afd = resources.getAssets().openFd("sounds/game/game_pengzhuang2.mp3");
			player.soundMap.put(SOUND_HIT2,player.soundPool.load(afd, SOUND_HIT2));
			afd = resources.getAssets().openFd("sounds/game/game_pengzhuang3.mp3");
			player.soundMap.put(SOUND_HIT3, player.soundPool.load(afd, SOUND_HIT3));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reloads the cashier sample and releases the one it replaces, keeping the progress count
	 * moving by one.
	 */
	public final void loadOverSounds() {
		try {
			AssetFileDescriptor afd = resources.getAssets().openFd("sounds/over_shouyinji.ogg");
			// put returns the sample id previously stored under SOUND_CASHIER, or null when there
			// was none.
			Object replaced = player.soundMap.put(SOUND_CASHIER, player.soundPool.load(afd, SOUND_CASHIER));
			afd.close();
			if (replaced != null) {
				// Unloading only after the new sample is stored means the map never points at a
				// released sample; with no previous entry, nothing is unloaded.
				player.soundPool.unload((Integer) replaced);
			}
			GameData.addProgress(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
