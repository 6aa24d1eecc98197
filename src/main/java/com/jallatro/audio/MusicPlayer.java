/*
 * Plays short sound effects through one shared SoundPool and a single looping background track
 * through one shared MediaPlayer. Both players, and the maps beside them, live in static fields,
 * so every caller reaches the same players. Constructing the class replaces every one of those
 * fields, so it must run before the static methods are used; SoundManager does this once. Effect
 * calls funnel into playSoundInternal, which throttles each id with its own timestamp. Music calls
 * reuse the one MediaPlayer, resetting it for each new track and honoring both the sound setting
 * and the activity's pause flag.
 */
package com.jallatro.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.threed.jpct.Logger;
import com.jallatro.log.DebugLog;
import com.jallatro.tools.GameData;
import com.jallatro.ultraman.MainActivity;

import java.io.IOException;
import java.util.HashMap;

public final class MusicPlayer {
	protected static MediaPlayer mediaPlayer = null;
	/**
	 * Maps the decimal string of a sound id to the epoch millisecond before which that id may not
	 * play again.
	 */
	static HashMap playTimes=null;
	private static Activity activity;
	public static SoundPool soundPool = null;
	/**
	 * Keys are sound constants, values are the sample ids returned by SoundPool.load.
	 */
	public static HashMap soundMap = null;
	protected static boolean paused = false;
	private static boolean musicOn = false;

	public MusicPlayer(Activity activity) {
		mediaPlayer = new MediaPlayer();
		MusicPlayer.activity = activity;
		soundMap = new HashMap();
		// Allows up to 150 simultaneous streams on the music stream; the last argument is the
		// sample-rate converter quality.
		soundPool = new SoundPool(150,AudioManager.STREAM_MUSIC,100);
		playTimes = new HashMap();
	}
	
	public static int playSoundInternal(int id,float vol,int mode,Long delay) {
		int streamId=0;
		if(id<=150) {
		// The comparison is strict. With delay 1500 and a play at 10000, the id stays blocked
		// until the clock passes 11500, so a call at exactly 11500 is still skipped.
		if(playTimes.get(""+id)==null || (Long)playTimes.get(""+id)<System.currentTimeMillis()) {
			DebugLog.warn("Volume", ""+vol);
			if(GameData.soundEnabled) {
				// Uses the same volume on both channels, priority 0, no loop and normal rate. The
				// cooldown is recorded only when a sound actually goes out, so turning sound off
				// never starts one.
				streamId = soundPool.play((Integer)(soundMap.get(id)), vol, vol, 0, 0, 1);
				playTimes.put(""+id, System.currentTimeMillis()+delay);
			}
		}
		}
		
		// A result of 0 means the id was above 150, was still cooling down, or sound is off.
		return streamId;
	}

	public static void stopMusic() {
		if (mediaPlayer == null) {
			Logger.log("error:No mediaPlayer is playing.");
		}
		else {	
			mediaPlayer.stop();
		}
	}

	
	public static void playSound(int id) {
		if (GameData.soundEnabled) {
			if (GameData.soundEnabled && id<=150 && !MainActivity.paused) {
				// Plays at full volume with a fixed 1500 ms cooldown.
				playSoundInternal(id, 1,0,1500L);
			}
		}
	}

	public static void playSoundWithDelay(int id, Long delay) {
		DebugLog.warn("playMusic", "" + id);
		if (GameData.soundEnabled) {
			if(GameData.soundEnabled && id<=150 && !MainActivity.paused) {
				playSoundInternal(id, 1,0,delay);
			}
		}
	}

	/**
	 * Plays a looping music track from the sounds/ assets folder.
	 */
	public static void playMusic(String name) {
		if (mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
		}

		// a failed step skips the rest of the setup
		setup: {
			AssetFileDescriptor afd = null;
			try {
				// A track that cannot be opened ends the process through System.exit.
				afd = activity.getAssets().openFd("sounds/"+name);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("Tried creating Music with missing asset ... " + name);
				System.exit(0);
				break setup;
			}

			try {
				// reset returns the shared player to its idle state, which setDataSource requires
				// when a track was loaded before.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
				Logger.log("Error setting data source in Music.play, IO exception");
				System.exit(0);
				break setup;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Logger.log("Error setting data source in Music.play, fail ...");
				break setup;
			}

			try {
				// Prepares synchronously, so the track is ready for the start call below.
				mediaPlayer.prepare();
			} catch(Exception e) {
				e.printStackTrace();
				Logger.log("Error preparing MediaPlayer");
				System.exit(0);
			}
		}

			if (mediaPlayer == null) {
				Logger.log("error:MediaPlayer hasn't prepared.");
			}
			else {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
			if (GameData.soundEnabled) {
				musicOn = true;
			}
			else {
				if (mediaPlayer == null) {
					Logger.log("error:No mediaPlayer is playing.");
				}
				else {
					// With sound disabled, the track is started and then paused at once. This
					// leaves it loaded, so resumeMusic can continue it later.
					mediaPlayer.pause();
				}
			}

		// The track is also held paused while the activity reports itself paused.
		if (MainActivity.paused) {
			if (mediaPlayer == null) {
				Logger.log("error:No mediaPlayer is playing.");
			}
			else {
				mediaPlayer.pause();
			}
		}
	}

	public static void pauseMusic(){
		if (mediaPlayer == null) {
			Logger.log("error:No mediaPlayer is playing.");
		}
		else {
			mediaPlayer.pause();
		}
	}
	
	public static void resumeMusic() {
		if (mediaPlayer == null) {
			Logger.log("error:No mediaPlayer is prepared.");
		}
		else {
			mediaPlayer.start();
		}
	}

	public static void restartMusic() {
		if (mediaPlayer == null) {
			Logger.log("error:No mediaPlayer is playing.");
		}
		else {		
			mediaPlayer.start();
			// Unlike resumeMusic, this also clears the paused flag.
			paused = false;
		}
	}

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
}
