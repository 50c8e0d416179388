/*
 * Process-wide static state and fixed codes: screen size, a run flag, frame and FPS counters,
 * network flags, resource type numbers with matching path names, and input key codes.
 */
package android.qjsg.ayx.data;

public class Bit {

	/**
	 * Not final, so any code can replace the 1280 by 720 defaults at run time.
	 */
	public static int SCREEN_WIDTH = 1280;

	public static int SCREEN_HEIGHT = 720;

	public static boolean FREEMODE = false;

	public static boolean running = true;

	// 时间相关.
	public static int framenum = 0; // 总帧数

	public static long FPS = 0; // FPS

	// 网络状态
	public static boolean NETING = false;
	public static boolean NETERROR = false;

	/**
	 * Each TYPE_ code from 1 to 9 has a URL_ string with the same suffix, e.g. TYPE_SKILL 4 and
	 * URL_SKILL "skill".
	 */
	public static final int TYPE_ROLE = 1;
	public static final int TYPE_BOSS = 2;
	public static final int TYPE_COMMON = 3;
	public static final int TYPE_SKILL = 4;
	public static final int TYPE_UI = 5;
	public static final int TYPE_COUNCIL = 6;
	public static final int TYPE_SCENE = 7;
	public static final int TYPE_GAME = 8;
	public static final int TYPE_HEAD = 9;

	public static final String URL_ROLE = "role";
	public static final String URL_BOSS = "boss";
	public static final String URL_COMMON = "common";
	public static final String URL_SKILL = "skill";
	public static final String URL_UI = "ui";
	public static final String URL_COUNCIL = "council";
	public static final String URL_SCENE = "scene";
	public static final String URL_GAME = "game";
	public static final String URL_HEAD = "head";

	public static final int INTERVAL = 50;

	/**
	 * Unlike the constants, PI is not final; it only starts out equal to Math.PI.
	 */
	public static double PI = Math.PI;


	// event键码
	public static final int KEY_UP = 19;
	public static final int KEY_DOWN = 20;
	public static final int KEY_LEFT = 21;
	public static final int KEY_RIGHT = 22;
	public static final int KEY_ENTER = 23;
	public static final int KEY_BACK = 4;
	public static final int KEY_DEL = 67;
	/**
	 * KEY_CODE0 to KEY_CODE9 run in order from 7 to 16, so a digit is the code minus KEY_CODE0,
	 * e.g. 12 - 7 = 5.
	 */
	public static final int KEY_CODE0= 7;
	public static final int KEY_CODE1= 8;
	public static final int KEY_CODE2= 9;
	public static final int KEY_CODE3= 10;
	public static final int KEY_CODE4= 11;
	public static final int KEY_CODE5= 12;
	public static final int KEY_CODE6= 13;
	public static final int KEY_CODE7= 14;
	public static final int KEY_CODE8= 15;
	public static final int KEY_CODE9= 16;

}
