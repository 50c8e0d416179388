/*
 * Hosts the game as a full-screen landscape activity whose content view is a MainCanvas. onCreate
 * computes scale factors against a 1280×720 layout, starts an accelerometer listener that writes
 * static x/y/z, loads the jad properties, and reads or creates the stored device id, all before
 * building the canvas. Key and touch events are forwarded to the canvas. onPause and onResume
 * pause or restart its music and toggle MainCanvas.isGamePause. onDestroy saves data and ends the
 * process. The Handler turns messages from other threads into toasts or a CD-key dialog on the
 * thread that created the activity. Other classes reach this instance and its screen values
 * through static fields.
 */
package android.qjsg.ayx.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.ui.GameSet;
import android.qjsg.ayx.utils.Systemm;
import android.qjsg.ayx.utils.Tools;
import android.qjsg.net.GameData;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

public class QJSGActivity extends Activity {
/**当前的activity*/
	static public QJSGActivity DEFAULT_ACTIVITY;
	/**
	 * Set by readIMEI, either from preferences, from the telephony device id, or from a generated
	 * value.
	 */
	public static String IMEI = "";
	private SensorManager sm;
	private Sensor sensor;
	private SensorEventListener mySensorListener;
	/**
	 * Latest accelerometer readings, overwritten on every sensor callback.
	 */
	public static float x = 0;
	public static float y = 0;
	public static float z = 0;

	public static float x_test = 0;
	public static float y_test = 0;
	public static float z_test = 0;

	MainCanvas game;

	public Intent intent;

	/**
	 * A what of Integer.MAX_VALUE shows the CD-key success dialog. Any other message shows the
	 * bundle's "toast" text, using what as the Toast duration (0 is short, 1 is long). Any
	 * exception in that path is caught and dropped.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Integer.MAX_VALUE) {
				show直接兑换CDKeyDialog();
				return;
			}
			try {
				Bundle data = msg.getData();
				String msg2 = (String) data.get("toast");
				if (msg2!=null) {
					int dur = msg.what;
					Toast toast = Toast.makeText(QJSGActivity.getInstance(),
							msg2, dur);
					toast.show();
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Returns the SIM subscriber id from TelephonyManager, which needs phone-state permission.
	 */
	public String getIMSINo() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		Toast.makeText(this, "getIMSINo:" + mMobileNo, 0).show();
		return imsi;
	}
	
	private String mMobileNo = null;
	public static float sx,sy;
	public static int width,height;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Toast.makeText(this, "示例论坛：示例作者www.forum.example",
				Toast.LENGTH_LONG).show();

		Systemm.print("onCreate");		
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView below, since Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		MobclickAgent.setDebugMode(true);

		MobclickAgent.updateOnlineConfig(this);
		
		//获得当前屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        //计算缩放比例 ，720/1280
        sx = width/1280f;
        sy = height/720f;
        
		// Set before the canvas is built, so getInstance() returns this activity from then on,
		// including in the Handler's toasts.
		DEFAULT_ACTIVITY = this;

		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mySensorListener = new SensorEventListener() {

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			// Index constants DATA_X, DATA_Y and DATA_Z select the three axis values of the event.
			public void onSensorChanged(SensorEvent event) {
				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];
			}

		};
		sm.registerListener(mySensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);

		// Both calls run before MainCanvas is constructed, so DEFAULT_APPLICATION_PROPERTIES and
		// IMEI are already set when its constructor runs.
		createMIDlet();
		readIMEI();
		game = new MainCanvas(this);
		setContentView(game);
	}

	@Override
	public void onDestroy() {
		Systemm.print("OnDestroy");	
		// Saving and the analytics flush come before killProcess, because nothing after killing
		// its own process can be relied on to run.
		MainCanvas.saveData();
		MobclickAgent.onKillProcess(DEFAULT_ACTIVITY);   //退出应用时保存统计数据
		android.os.Process.killProcess(android.os.Process.myPid());
		
		super.onDestroy();
	}

	/**
	 * Returning false leaves the event unconsumed, so the system's default key handling, such as
	 * Back, still applies.
	 */
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		game.keyPressed(i);
		return false;
	}

	@Override
	protected void onPause() {
		Systemm.print("Pause");
		if (game != null) {
			// Music is paused only when it is enabled and currently playing. onResume mirrors this
			// check before restarting it.
			if (GameSet.isMusic && game.music != null ) {				
				if(game.music.player.isPlaying()){
					game.music.player.pause();
				}
			}
			MainCanvas.isGamePause = true;
		}
		super.onPause();	
		MobclickAgent.onPause(this);  
	}

	@Override
	protected void onResume() {
		Systemm.print("onResume");
		if (game != null) {
			if (game.music != null && GameSet.isMusic) {
				if(!game.music.player.isPlaying()){
					game.music.player.start();
				}
			}			
			MainCanvas.isGamePause = false;
		}
		super.onResume();
		MobclickAgent.onResume(this); 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		game.touchEvent(event);
		// Returning true consumes every touch, so the canvas receives the whole gesture.
		return true;
	}

	/**
	 * Loads /properties/jad.properties through ResManager. Any failure is rethrown as a
	 * RuntimeException, which aborts onCreate.
	 */
	private void createMIDlet() {
		Properties props = new Properties();
		try {
			props.load(ResManager.openFileStream("/" + JAD_PROPERTIES));
		} catch (Exception e) {
			throw new RuntimeException("error loading " + JAD_PROPERTIES, e);
		}
		DEFAULT_APPLICATION_PROPERTIES = props;
	}

	public static QJSGActivity getInstance() {
		return DEFAULT_ACTIVITY;
	}

	private static final String JAD_PROPERTIES = "properties/jad.properties";
	public static Properties DEFAULT_APPLICATION_PROPERTIES;

	/**
	 * Reads key "IMEI" from the "QJSG_IMEI" preferences, treating a null, empty or "none" value as
	 * missing. A missing id is taken from the device or generated, then persisted. A stored id is
	 * trimmed and also copied into GameData.userid.
	 */
	public void readIMEI() {
		SharedPreferences settings = getSharedPreferences("QJSG_IMEI", Context.MODE_PRIVATE);
		String re = settings.getString("IMEI", "none");

		if (re == null || re.equalsIgnoreCase("") || re.equalsIgnoreCase("none")) {
			IMEI = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			System.out.println("设备IMEI:" + IMEI);
			// Keeps generating until Tools.makeIMEI returns a non-empty value.
			while (IMEI == null || IMEI.equals("")) {
				IMEI = Tools.makeIMEI();
				System.out.println("生成IMEI:" + IMEI);
			}
			saveIMEI();
		} else {
			IMEI = re.trim();
			GameData.userid = IMEI;
			System.out.println("直接读取:" + IMEI);
		}
	}

	public void saveIMEI() {
		// Mode 0 is the same as MODE_PRIVATE used in readIMEI.
		SharedPreferences settings = getSharedPreferences("QJSG_IMEI", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("IMEI", IMEI);
		editor.commit();
	}

	AlertDialog getCDKey;

	/** 显示领取到的激活码 */
	public void showCDKeyDialog() {
		getCDKey = new AlertDialog.Builder(getInstance())
				.setTitle("领取成功!")
				.setMessage("您本次领取的激活码为" + GameData.getCDKey_CDKey)
				.setPositiveButton("立即兑换", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!GameData.getCDKey_Result.trim()
										.equalsIgnoreCase("")) {
									MainCanvas.mc.charge.isSend = true;
									MainCanvas.mc.gameData
											.send_cdkey(GameData.getCDKey_CDKey
													.trim());
									if (getCDKey != null)
										getCDKey.closeOptionsMenu();
									getCDKey = null;
								}
							}
						}).setNeutralButton("复制", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Tools.copy(GameData.getCDKey_CDKey);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (getCDKey != null)
									getCDKey.closeOptionsMenu();
								getCDKey = null;
							}
						}).create();
		// Taps outside the dialog do not dismiss it, so one of the buttons must be pressed.
		getCDKey.setCanceledOnTouchOutside(false);
		getCDKey.show();

	}

	/**
	 * Triggered by the Handler's Integer.MAX_VALUE message. Its only button does nothing beyond
	 * AlertDialog's default dismissal, and it reuses the getCDKey field.
	 */
	public void show直接兑换CDKeyDialog() {
		getCDKey = new AlertDialog.Builder(getInstance()).setTitle("恭喜")
				.setMessage("领取激活码成功!获得60元宝.")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		getCDKey.setCanceledOnTouchOutside(false);
		getCDKey.show();
	}
}
