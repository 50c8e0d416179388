/*
 * Plays short sound effects from twelve asset files through one SoundPool. The constructor loads
 * every file once and keeps the sample ID for each SOUND_n key in soundPoolMap. start() plays a
 * sample and keeps the returned stream ID in streamMap under the same key, and stop() halts that
 * stream. GameSet.isSoud is checked only when playing, so stop() still works after sound is turned
 * off.
 */
package j2ab.android.music;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.ui.GameSet;

import java.util.HashMap;

public class Sound {
	public SoundPool soundPool;
	/**
	 * Maps a SOUND_n key to the sample ID from load(). Keys are filled in order SOUND_1 to
	 * SOUND_12, and a key with no entry makes get() return null, so unboxing it throws
	 * NullPointerException.
	 */
	public HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Holds only the most recent stream per key, so a second start() of the same effect overwrites
	 * the first stream ID. stop() then halts only the newer stream, and the earlier one plays to
	 * its end.
	 */
	private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
	
	public static final int SOUND_1 = 0;
	public static final int SOUND_2 = 1;
	public static final int SOUND_3 = 2;
	public static final int SOUND_4 = 3;
	public static final int SOUND_5 = 4;
	public static final int SOUND_6 = 5;
	public static final int SOUND_7 = 6;
	public static final int SOUND_8 = 7;
	public static final int SOUND_9 = 8;
	public static final int SOUND_10 = 9;
	public static final int SOUND_11 = 10;
	public static final int SOUND_12 = 11;
	
	
	public Sound() {
		// Allows up to 12 streams to play at once. SoundPool limits how many can overlap, and it
		// does not limit how many samples are loaded.
		soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		try {
			// All twelve files are opened before any load(), so one missing asset throws before
			// anything is loaded. The catch then leaves soundPoolMap empty.
			AssetFileDescriptor assetFileDescriptor1 = QJSGActivity.getInstance().getAssets().openFd("sound/jiaodian.ogg");        
			AssetFileDescriptor assetFileDescriptor2 = QJSGActivity.getInstance().getAssets().openFd("sound/shengli.ogg");        
			AssetFileDescriptor assetFileDescriptor3 = QJSGActivity.getInstance().getAssets().openFd("sound/shibai.ogg");        
			AssetFileDescriptor assetFileDescriptor4 = QJSGActivity.getInstance().getAssets().openFd("sound/die.ogg");        
			AssetFileDescriptor assetFileDescriptor5 = QJSGActivity.getInstance().getAssets().openFd("sound/bu.ogg");        
			AssetFileDescriptor assetFileDescriptor6 = QJSGActivity.getInstance().getAssets().openFd("sound/qiang.ogg");        
			AssetFileDescriptor assetFileDescriptor7 = QJSGActivity.getInstance().getAssets().openFd("sound/qi.ogg");        
			AssetFileDescriptor assetFileDescriptor8 = QJSGActivity.getInstance().getAssets().openFd("sound/gong.ogg");        
			AssetFileDescriptor assetFileDescriptor9 = QJSGActivity.getInstance().getAssets().openFd("sound/skill.ogg");        
			AssetFileDescriptor assetFileDescriptor10 = QJSGActivity.getInstance().getAssets().openFd("sound/keywin.mp3");        
			AssetFileDescriptor assetFileDescriptor11 = QJSGActivity.getInstance().getAssets().openFd("sound/keylose.mp3");        
			AssetFileDescriptor assetFileDescriptor12 = QJSGActivity.getInstance().getAssets().openFd("sound/shejian.mp3");        
			
			// load() returns at once and decodes in the background, so a start() made right after
			// construction may play nothing.
			soundPoolMap.put(SOUND_1, soundPool.load(assetFileDescriptor1, 0));
			soundPoolMap.put(SOUND_2, soundPool.load(assetFileDescriptor2, 0));
			soundPoolMap.put(SOUND_3, soundPool.load(assetFileDescriptor3, 0));
			soundPoolMap.put(SOUND_4, soundPool.load(assetFileDescriptor4, 0));
			soundPoolMap.put(SOUND_5, soundPool.load(assetFileDescriptor5, 0));
			soundPoolMap.put(SOUND_6, soundPool.load(assetFileDescriptor6, 0));
			soundPoolMap.put(SOUND_7, soundPool.load(assetFileDescriptor7, 0));
			soundPoolMap.put(SOUND_8, soundPool.load(assetFileDescriptor8, 0));
			soundPoolMap.put(SOUND_9, soundPool.load(assetFileDescriptor9, 0));
			soundPoolMap.put(SOUND_10, soundPool.load(assetFileDescriptor10, 0));
			soundPoolMap.put(SOUND_11, soundPool.load(assetFileDescriptor11, 0));
			soundPoolMap.put(SOUND_12, soundPool.load(assetFileDescriptor12, 0));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The key is looked up in soundPoolMap, so an unknown key throws when the null is unboxed.
	 */
	public void setVolume(int id) {
		soundPool.setVolume(soundPoolMap.get(id), 0.9f, 0.9f);
	}
	
	public void setVolume(int id, float left, float right) {
		soundPool.setVolume(soundPoolMap.get(id), left, right);
	}
	
	/**
	 * Nothing is recorded when sound is off, so streamMap keeps whatever stream the last played
	 * start() stored for this key.
	 */
	public void start(int id,int loop){
		if(GameSet.isSoud){
			// loop 0 plays once and -1 loops forever. Priority is 1 and the rate is normal.
			streamMap.put(id, soundPool.play(soundPoolMap.get(id), 5, 5, 1, loop, 1f)); 
		}
	}
	
	public void stop(int id){
		// This passes the stream ID returned by play() for this effect.
		Integer streamId = streamMap.get(id);
		// The null check covers keys never played. The entry stays in the map after stopping, and
		// stopping a stream that has already ended does nothing.
		if (streamId != null) {
			soundPool.stop(streamId);
		}
	}
}
