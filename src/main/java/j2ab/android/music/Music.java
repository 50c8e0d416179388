/*
 * Plays one background track at a time from the assets listed in SOUND_RES through a single
 * MediaPlayer made at construction. music_start(int, boolean) swaps in a track and starts it, and
 * index records the last track requested.
 */
package j2ab.android.music;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.ui.GameSet;

public class Music {
	public MediaPlayer player;
	public static final String SOUND_RES[] = { "sound/scene1.ogg",  "sound/lv.MP3",  "sound/gusheng.mp3" , "sound/game.ogg"};
	public static final int SOUND_BGM1 = 0;
	public static final int SOUND_GAME2 = 1;
	public static final int SOUND_GAME3 = 2;
	public static final int SOUND_GAME4 = 3;
	
	/**
	 * Starts at -1, which matches no SOUND_RES entry, so the first track request with music on
	 * always loads.
	 */
	private int index = -1;

	
	
	public Music() {
		music_load();
	}
	
	
	public int getIndex() {
		return index;
	}


	
	
	public void music_load() {
		player = new MediaPlayer();
	}
	
	/**
	 * prepare() runs before each start(), so this also restarts a track after music_stop(),
	 * because a stopped MediaPlayer must be prepared again.
	 */
	public void music_start() {
		try {
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void music_start(int index,boolean loop) {
		// only switch tracks when music is on and a different track is requested
		if(GameSet.isMusic && getIndex() != index){
			try {
				this.setIndex(index);
				// reset() puts the player back in the idle state so setDataSource can be called.
				player.reset();
				AssetFileDescriptor assetFileDescriptor = QJSGActivity.DEFAULT_ACTIVITY.getAssets().openFd(SOUND_RES[index]);        
		        player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
		        player.setLooping(loop);
		        this.music_start();
		        this.setVolume(5.0f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void music_stop() {
		try {
			player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setVolume(float volume) {
		try {
			player.setVolume(volume, volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
