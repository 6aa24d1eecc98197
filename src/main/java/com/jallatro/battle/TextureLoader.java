/*
 * Loads the game's images from the "textures/" asset folder into the shared jPCT TextureManager,
 * one batch per screen: the main menu, the car view, and the race and task scenes. Almost every
 * image goes through loadTexture. It skips any name the manager already holds, so batches can
 * share and repeat names and only the first load of each name reads the file. The main menu's PKM
 * atlas pages go through JNITools instead. Sky images come from a private helper that both the car
 * and task batches call. currentTexture carries the last created texture from one loadTexture call
 * into the next.
 */
package com.jallatro.battle;

import android.content.Context;
import android.content.res.Resources;

import com.core.AccountManager;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.jallatro.audio.SoundManager;
import com.jallatro.game.BaseScreen;
import com.jallatro.game.RaceScene2;
import com.jallatro.jni.JNITools;
import com.jallatro.log.DebugLog;
import com.jallatro.prefs.PrefStore;
import com.jallatro.tools.GameData;
import com.jallatro.tools.atlas.AtlasRegion;
import com.jallatro.tools.atlas.AtlasFileList;
import com.jallatro.tools.atlas.AtlasManager;
import com.jallatro.ultraman.MainActivity;

import java.io.IOException;
import java.util.HashMap;

public final class TextureLoader {
	static String currentPrefix = "";
	public static Resources resources = null;
	public static TextureManager textureManager = TextureManager.getInstance();
	public static HashMap textureMap = new HashMap();
	static AtlasRegion virtualizerHelper = null;
	public static AtlasManager atlasManager;
	/**
	 * Set only when a file is read successfully, so after a skipped or failed load it still holds
	 * an earlier texture.
	 */
	public static Texture currentTexture;

	/**
	 * Clears textureMap, initialises AtlasFileList with the context, then builds a fresh
	 * AtlasManager and has it load all of its atlases. Textures already registered in the
	 * TextureManager are left in place.
	 */
	public static void init(Context context) {
		textureMap.clear();
		AtlasFileList.init(context);
		atlasManager = new AtlasManager();
		atlasManager.loadAll();
	}

	/**
	 * Loads "textures/" + path under the given name unless it is already registered,
	 * then virtualizes the most recently created texture.
	 */
	public static void loadTexture(Resources res, String name, String path, boolean useAlpha) {
		// A null name skips the load but still reaches the virtualize step. A name the manager
		// already holds is never read again, so repeated calls for the same name only cost this
		// lookup.
		if(name != null && !textureManager.containsTexture(name)) {
			try {
				// The path is relative to the "textures/" asset folder; useAlpha is passed
				// straight to the jPCT Texture constructor.
				currentTexture = new Texture(res.getAssets().open("textures/" + path), useAlpha);
				// Compression runs before registration, so the manager only receives the
				// compressed texture.
				currentTexture.compress();
				textureManager.addTexture(name, currentTexture);
				// Logged at warn level with the current GameData.progress value, giving a trace of
				// load order against the progress counter.
				DebugLog.warn("TextureName", GameData.progress + "::" + name);
			}catch(IOException e) {
				// When opening or decoding throws, nothing is registered and currentTexture is
				// unchanged, so the virtualize step below acts on the previously loaded texture.
				e.printStackTrace();
			}
		}

		// The virtualizer is read from GameData again on every call, so a change to
		// GameData.virtualizer applies from the next call on.
		textureManager.setVirtualizer(GameData.virtualizer);
		textureManager.virtualize(currentTexture);
	}

	/**
	 * Sky images load first, then car and scene images, then the game and game-over sounds, and
	 * finally the trail and arrow images. main_tranp1, 2, 3 and 5 load here; main_tranp0, 4, 6 and
	 * 7 are left to loadMainTextures.
	 */
	public static void loadCarTextures(Context context) {
		loadSkyTextures(context);
		Resources res = context.getResources();
		loadTexture(res, "weideng", "models/car/weideng.jpg", true);
		loadTexture(res, "qianchedeng", "models/car/qianchedeng.jpg", false);
		loadTexture(res, "dipan", "car/dipan.png", true);
		loadTexture(res, "atmzs", "scene/atmzs.jpg", true);
		loadTexture(res, "atmzsbj", "scene/atmzsbj.jpg", true);
		loadTexture(res, "main_tranp1.png", "pkm_json/main_tranp1.png", true);
		loadTexture(res, "main_tranp2.png", "pkm_json/main_tranp2.png", true);
		loadTexture(res, "main_tranp3.png", "pkm_json/main_tranp3.png", true);
		loadTexture(res, "main_tranp5.png", "pkm_json/main_tranp5.png", true);
		SoundManager.getInstance(null).loadGameSounds();
		SoundManager.getInstance(null).loadOverSounds();
		res = context.getResources();
		loadTexture(res, "trail37", "turntable/trail37.png", true);
		// Clamping is set on every call, even when trail37 was already registered by
		// loadMainTextures, which does not set it.
		textureManager.getTexture("trail37").setClamping(true);
		loadTexture(res, "obj_jiantou", "models/obj_jiantou.png", true);
		loadTexture(res, "obj_jiantou1", "models/obj_jiantou1.png", true);
	}

	/**
	 * Every PKM page and transparency image inside the null check depends on getResources
	 * returning a value; the trail and shadow images after the block are requested either way.
	 */
	public static void loadMainTextures(Context context) {
		// The time mark is logged before any atlas page is loaded.
		BaseScreen.logMark("others");
		if(context.getResources() != null) {
			// Each page is read natively from its asset path and registered under its file name.
			// This skips loadTexture's duplicate check, compression and virtualize steps.
			JNITools.loadPKM("textures/pkm_json/main_pics0.pkm", "main_pics0.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics1.pkm", "main_pics1.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics2.pkm", "main_pics2.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics3.pkm", "main_pics3.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics4.pkm", "main_pics4.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics5.pkm", "main_pics5.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics6.pkm", "main_pics6.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics7.pkm", "main_pics7.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics8.pkm", "main_pics8.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics9.pkm", "main_pics9.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics10.pkm", "main_pics10.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics11.pkm", "main_pics11.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics12.pkm", "main_pics12.pkm");
			JNITools.loadPKM("textures/pkm_json/main_pics13.pkm", "main_pics13.pkm");
			JNITools.loadPKM("textures/pkm_json/main_picsNum.pkm", "main_picsNum.pkm");
			loadTexture(context.getResources(), "main_tranp0.png", "pkm_json/main_tranp0.png", true);
			loadTexture(context.getResources(), "main_tranp4.png", "pkm_json/main_tranp4.png", true);
			loadTexture(context.getResources(), "main_tranp6.png", "pkm_json/main_tranp6.png", true);
			loadTexture(context.getResources(), "main_tranp7.png", "pkm_json/main_tranp7.png", true);
			loadTexture(context.getResources(), "tranp.png", "pkm_json/tranp.png", true);
			loadTexture(context.getResources(), "tranp_index.jpg", "pkm_json/tranp_index.jpg", true);
			JNITools.loadPKM("textures/pkm_json/pack_box.pkm", "pack_box.pkm");
		}

		// Whichever of this method or loadCarTextures runs first creates trail37; the later call
		// finds the name and skips the file.
		loadTexture(context.getResources(), "trail37", "turntable/trail37.png", true);
		loadTexture(context.getResources(), "car3d_yinying", "car/car3d_yinying.png", true);
	}

	/**
	 * Advances GameData.progress by 2 at five points, 10 in all, spread through the batch.
	 */
	public static void loadTaskTextures(Context context) {
		GameData.addProgress(2);
		// The current version is written to the "saveVersion" preference once. The flag is then
		// cleared so later calls skip the write.
		if(MainActivity.versionChanged) {
			MainActivity.versionChanged = false;
			PrefStore.putInt("saveVersion", MainActivity.currentVersion);
		}

		// The static flag on RaceScene2 keeps battle sounds from loading more than once however
		// often this runs.
		if(!RaceScene2.battleSoundsLoaded) {
			SoundManager.getInstance(null).loadBattleSounds();
			RaceScene2.battleSoundsLoaded = true;
		}

		loadSkyTextures(context);
		// This second call finds every sky name already registered, so it reads no files and only
		// repeats the virtualize step for currentTexture.
		if(AccountManager.getInstance().getAccount() != null) {
			loadSkyTextures(context);
		}

		loadTexture(context.getResources(), "start_line", "models/sd/start_line.jpg", true);
		RaceScene2.modelsLoaded = true;
		// Several track images repeat across groups, such as ROAD.JPG, ADVERT.JPG and ATMJS.PNG.
		// Only the first call for each name reads a file.
		loadTexture(context.getResources(), "ROAD.JPG", "sd/texture/road.jpg", true);
		loadTexture(context.getResources(), "XCJ1TM.PNG", "sd/texture/xcj1tm.png", true);
		loadTexture(context.getResources(), "CSYDM.JPG", "sd/texture/csydm.jpg", true);
		loadTexture(context.getResources(), "ADVERT.JPG", "sd/texture/advert.jpg", true);
		loadTexture(context.getResources(), "XCJ1JZ1.JPG", "sd/texture/xcj1jz1.jpg", true);
		loadTexture(context.getResources(), "SM.JPG", "sd/texture/sm.jpg", true);
		loadTexture(context.getResources(), "XCJ2JZ.JPG", "sd/texture/xcj2jz.jpg", true);
		loadTexture(context.getResources(), "XCJ2ZW.PNG", "sd/texture/xcj2zw.png", true);
		loadTexture(context.getResources(), "ATMJS.PNG", "sd/texture/atmjs.png", true);
		loadTexture(context.getResources(), "ADVERT.JPG", "sd/texture/advert.jpg", true);
		loadTexture(context.getResources(), "ROAD_NB2.JPG", "sd/texture/road_nb2.jpg", true);
		loadTexture(context.getResources(), "XCJ3JZ.JPG", "sd/texture/xcj3jz.jpg", true);
		loadTexture(context.getResources(), "XCJ3ZW.PNG", "sd/texture/xcj3zw.png", true);
		loadTexture(context.getResources(), "ATMJS.PNG", "sd/texture/atmjs.png", true);
		loadTexture(context.getResources(), "ADVERT.JPG", "sd/texture/advert.jpg", true);
		loadTexture(context.getResources(), "XUEDI.JPG", "sd/texture/xuedi.jpg", true);
		loadTexture(context.getResources(), "XUELU.JPG", "sd/texture/xuelu.jpg", true);
		loadTexture(context.getResources(), "TREE.PNG", "sd/texture/tree.png", true);
		loadTexture(context.getResources(), "SECNES.JPG", "sd/texture/secnes.jpg", true);
		loadTexture(context.getResources(), "ROCK.JPG", "sd/texture/rock.jpg", true);
		loadTexture(context.getResources(), "GOUND.JPG", "sd/texture/gound.jpg", true);
		loadTexture(context.getResources(), "ADVERT.JPG", "sd/texture/advert.jpg", true);
		loadTexture(context.getResources(), "ROADBS.JPG", "sd/texture/roadbs.jpg", true);
		loadTexture(context.getResources(), "XCJ5JZ.JPG", "sd/texture/xcj5jz.jpg", true);
		loadTexture(context.getResources(), "XCJ5ZW.PNG", "sd/texture/xcj5zw.png", true);
		loadTexture(context.getResources(), "ADVERT.JPG", "sd/texture/advert.jpg", true);
		loadTexture(context.getResources(), "ATMJS.PNG", "sd/texture/atmjs.png", true);
		loadTexture(context.getResources(), "XCJ5DB.JPG", "sd/texture/xcj5db.jpg", true);
		loadTexture(context.getResources(), "ROAD.JPG", "sd/texture/road.jpg", true);
		loadTexture(context.getResources(), "XCJ10ZW.PNG", "sd/texture/xcj10zw.png", true);
		loadTexture(context.getResources(), "XCJ10JZ.JPG", "sd/texture/xcj10jz.jpg", true);
		loadTexture(context.getResources(), "ADVERT.JPG", "sd/texture/advert.jpg", true);
		loadTexture(context.getResources(), "ATMJS.PNG", "sd/texture/atmjs.png", true);
		loadTexture(context.getResources(), "CAO_FJS.JPG", "sd/texture/cao_fjs.jpg", true);
		loadTexture(context.getResources(), "ROAD.JPG", "sd/texture/road.jpg", true);
		//upload the texture used object model
		loadTexture(context.getResources(), "it_jiasu", "models/it_jiasu.png", true);
		loadTexture(context.getResources(), "it_jiasu_x", "models/it_item.png", true);
		GameData.addProgress(2);
		loadTexture(context.getResources(), "SHIFANG.PNG", "models/item/shifang.png", true);
		loadTexture(context.getResources(), "PENQI_A.PNG", "models/item/penqi_a.png", true);
		loadTexture(context.getResources(), "dao_s", "models/item2/dao_s.png", true);
		loadTexture(context.getResources(), "penqi0", "models/item/penqi1.png", true);
		loadTexture(context.getResources(), "penqi1", "models/item/penqi2.png", true);
		loadTexture(context.getResources(), "pingzhang", "models/item2/pingzhang.png", true);
		loadTexture(context.getResources(), "zt_r", "models/item2/zt_r.png", true);

		int index;
		// Loads seven frames, car_bomb0 to car_bomb6, from bomb0.png to bomb6.png.
		for(index = 0; index < 7; ++index) {
			loadTexture(context.getResources(), "car_bomb" + index, "models/item2/bomb" + index + ".png", true);
		}

		loadTexture(context.getResources(), "shandian", "models/item/shandian.png", true);
		GameData.addProgress(2);
		loadTexture(context.getResources(), "BOMB.PNG", "models/item/bomb.png", true);
		loadTexture(context.getResources(), "HUOHUA.PNG", "models/item/huohua.png", true);
		GameData.addProgress(2);
		loadTexture(context.getResources(), "drift_mark", "models/car_drift_mark.png", true);
		loadTexture(context.getResources(), "car_speed_flow_front.png", "models/item2/car_speed_flow_front.png", true);
		loadTexture(context.getResources(), "car_speed_flow_inner.png", "models/item2/car_speed_flow_inner.png", true);
		loadTexture(context.getResources(), "car_speed_flow_outer.png", "models/item2/car_speed_flow_outer.png", true);
		GameData.addProgress(2);
		context.getResources();
		// The whole boss group, jg3 included, is skipped whenever arlbp is already present, even
		// if other names in the group are not.
		if(!TextureLoader.textureManager.containsTexture("arlbp")) {
			loadTexture(context.getResources(), "arlbp", "bosstexture/arlbp.png", true);
			loadTexture(context.getResources(), "atmdmgs1", "bosstexture/atmdmgs1.jpg", true);
			loadTexture(context.getResources(), "db004", "bosstexture/db004.png", true);
			loadTexture(context.getResources(), "gzdbx", "bosstexture/gzdbx.png", true);
			loadTexture(context.getResources(), "nagjld2", "bosstexture/nagjld2.png", true);
			loadTexture(context.getResources(), "jg3", "models/jg/jg3.png", true);
		}

		loadTexture(context.getResources(), "paokou", "models/paoguan/paokou.png", true);
		loadTexture(context.getResources(), "obj_jiantou", "models/obj_jiantou.png", true);
		loadTexture(context.getResources(), "obj_jiantou1", "models/obj_jiantou1.png", true);
		loadTexture(context.getResources(), "moster2_attack", "models/item/monster_attack/hq.png", true);
	}

	/**
	 * Side and up/down sky faces are paired by suffix 0–3 and 12. All five skyUpDown names read
	 * the same sky_1_top.jpg, but each is registered separately, giving five Texture objects from
	 * one file.
	 */
	private static void loadSkyTextures(Context context) {
		loadTexture(context.getResources(), "sky_0_other", "sky/sky_0_other.jpg", true);
		loadTexture(context.getResources(), "sky_0_top", "sky/sky_0_top.jpg", true);
		loadTexture(context.getResources(), "skySide0", "sky/cs_yj.jpg", true);
		loadTexture(context.getResources(), "skyUpDown0", "sky/sky_1_top.jpg", true);
		loadTexture(context.getResources(), "skySide1", "sky/sky_2_other.jpg", true);
		loadTexture(context.getResources(), "skyUpDown1", "sky/sky_1_top.jpg", true);
		loadTexture(context.getResources(), "skySide2", "sky/sky_3_other.jpg", true);
		loadTexture(context.getResources(), "skyUpDown2", "sky/sky_1_top.jpg", true);
		loadTexture(context.getResources(), "skySide3", "sky/sky_4_other.jpg", true);
		loadTexture(context.getResources(), "skyUpDown3", "sky/sky_1_top.jpg", true);
		loadTexture(context.getResources(), "skySide12", "sky/boxxn.jpg", true);
		loadTexture(context.getResources(), "skyUpDown12", "sky/sky_1_top.jpg", true);
		loadTexture(context.getResources(), "boss_other", "sky/boss_other.jpg", true);
		loadTexture(context.getResources(), "boss_top", "sky/boss_top.jpg", true);
	}
}
