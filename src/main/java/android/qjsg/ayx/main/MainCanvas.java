/*
 * Runs the whole game inside one SurfaceView: a render thread ticks roughly every 30 ms, scales
 * the canvas from the 1280x720 design space to the view, and, under the surfaceHolder lock,
 * advances timers, runs the current screen and paints it. The current screen is an int in
 * screenIndex, and each screen has init, free, key, run, draw and touch methods that forward to
 * its UI object; process_key, released_key, touchEvent, process_run and process_draw pick the
 * right one with a switch. A screen change is requested by setting needState, which process_run
 * passes to process_set at the next tick. process_set holds processLock while a worker thread
 * frees the old screen and builds the new one; meanwhile input is dropped and only the loading
 * view is drawn. Saved progress is restored from SharedPreferences in loadData and written back in
 * saveData.
 */
package android.qjsg.ayx.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.game.GameExist;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.net.LoadView;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.save.NeedSave;
import android.qjsg.ayx.save.SaveData;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.skill.SkillFather;
import android.qjsg.ayx.time.TimerFactory;
import android.qjsg.ayx.ui.About;
import android.qjsg.ayx.ui.Barracks;
import android.qjsg.ayx.ui.Box;
import android.qjsg.ayx.ui.Charge;
import android.qjsg.ayx.ui.Council;
import android.qjsg.ayx.ui.FanKui;
import android.qjsg.ayx.ui.GameSet;
import android.qjsg.ayx.ui.Help;
import android.qjsg.ayx.ui.Menu;
import android.qjsg.ayx.ui.Message;
import android.qjsg.ayx.ui.Pub;
import android.qjsg.ayx.ui.Ranklist;
import android.qjsg.ayx.ui.Renwu;
import android.qjsg.ayx.ui.Scene;
import android.qjsg.ayx.ui.SelectLevel;
import android.qjsg.ayx.ui.SelectRole;
import android.qjsg.ayx.ui.Shop;
import android.qjsg.ayx.ui.TaiShouFu;
import android.qjsg.ayx.ui.Vip;
import android.qjsg.ayx.ui.WuJiangYing;
import android.qjsg.ayx.utils.Debug;
import android.qjsg.ayx.utils.Maths;
import android.qjsg.ayx.utils.Tools;
import android.qjsg.net.GameData;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import j2ab.android.music.Music;
import j2ab.android.music.Sound;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import mm.purchasesdk.Purchase;

import mobile.mm.pay.MMpay;

/**
 * Registers itself as the holder's callback and as the Runnable of its own render thread. The
 * constructor stores the instance in the static mc, which is how other classes reach the canvas.
 */
public class MainCanvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    public static boolean NEED_ENCRYPTION = true;//是否需加密
    /**
     * When false, loginInit sets haveLogin to true at once, so process_run never calls loginRun on
     * the login screen.
     */
    public static boolean LOGIN_NET = true;//是否需要登陆
    public static boolean NEED_DEL = false;//是否需要跳过广告
    public final static int GAME_NORMAL = 0;//游戏普通
    public final static int GAME_EXIST = 1;//试炼所
    //游戏类型
    public static int GAME_TYPE = GAME_NORMAL;
    /**
     * Set by the constructor to the most recently built canvas.
     */
    public static MainCanvas mc;
    /**
     * When true, the loop in run ends at its next check. surfaceDestroyed and setFlag set it, and
     * surfaceCreated and surfaceChanged clear it.
     */
    public static boolean isPause = false;
    /**
     * While true, run still paints every frame but skips the timers and process_run, so screen
     * logic and any pending screen change stay frozen.
     */
    public static boolean isGamePause = false;
    public static boolean sendLoading = false;
    /**
     * Shared loading view. process_set calls init before a change and free once the new screen is
     * ready, and process_draw shows it while the change is under way.
     */
    public static LoadView loadView;
    public Image qingShaodeng;
    public Image image_bj;
    public TimerFactory timerFactory;
    public GameData gameData;
    public MainGame mg;
    /**
     * Either this flag or isQinHuo makes initWuJiang build the hero camp with hd instead of with
     * its one-argument constructor.
     */
    public boolean isPub;
    public boolean isQinHuo;
    public int shopID;
    public Shop shop;
    Charge charge;
    /**
     * Screen that was current before the last change. process_set writes it just before it moves
     * screenIndex to the target.
     */
    public int tempGo;
    /**
     * Target of the change in progress, written by process_set before its worker thread starts and
     * read by that worker.
     */
    public static int goWhere;
    /**
     * Screen left by the last change. The game screen's init branch reads it to decide whether to
     * keep the existing game object.
     */
    public static int fromWhere;
    /**
     * -88 means no change is requested; any other value is a screen id to switch to. process_run
     * hands it to process_set at the next tick and then resets it. While it is set, touches and
     * keys are dropped and only the loading view is drawn.
     */
    public static int needState = -88;
    /**
     * Starts at -4, which matches no SCREEN_ constant, so the first process_set frees nothing
     * before it sets up the logo screen.
     */
    public int screenIndex = -4;
    Menu menu;
    public Help help;
    public About about;
    public Council cl;
    public SelectLevel slctLevel;
    public Pub pub;
    public Paint p;
    public SurfaceHolder surfaceHolder;
    /**
     * Screen ids, used as case labels by every dispatcher. process_set starts background music
     * only for ids of zero and above, so these negative start-up pages leave the music unchanged.
     */
    public final static int SCREEN_DATA = -1;//存储，读取数据页
    public final static int SCREEN_LOGIN = -3;//登陆页
    public final static int SCREEN_NOTICE = -2;//公告页
    public final static int SCREEN_MENU = 0;//菜单页
    public final static int SCREEN_GAME = 1;//游戏页
    public final static int SCREEN_HELP = 2;//帮助页
    public final static int SCREEN_SHOP = 3;//商店页
    public final static int SCREEN_ABOUT = 4;//关于页
    public final static int SCREEN_ACTIVITY = 5;//活动页
    public final static int SCREEN_RANKLIST = 6;//排行榜
    public final static int SCREEN_TAISHOUFU = 7;//太守府
    public final static int SCREEN_GUANKA = 8;//关卡选择
    public final static int SCREEN_SLTROLE = 9;//角色选择
    public final static int SCREEN_PUB = 10;//客栈
    public final static int SCREEN_CHARGE = 11;//购买槽
    public final static int SCREEN_COUNCIL = 13;//内政
    public final static int SCREEN_PAY = 12;//计费提示
    public final static int SCREEN_SCENE = 14;//军情
    public final static int SCREEN_BARRACKS = 15;//军营
    public final static int SCREEN_VIP = 16;//vip页
    public final static int SCREEN_WUJIANGYING = 17;//武将营
    public final static int SCREEN_OPENBOX = 18;//开宝箱
    public final static int SCREEN_SET = 19;//设置
    public final static int SCREEN_RENWU = 20;//任务
    public final static int SCREEN_FANKUI = 21;//反馈界面
    public final static int SCREEN_OTHER = 100;//布告栏，自己头像细节，设置
    public static final int SCREEN_TEST = 9999;//测试页面
    /**
     * First screen, chosen by the constructor. logo_run moves on to the menu after 70 ticks.
     */
    public final static int SCREEN_LOGO = -100;
    public static int level_Exist = 0;
    /**
     * Decoded by logo_init only while null and recycled by logo_free, so the logo bitmaps are held
     * only while the logo screen is current.
     */
    public Bitmap logo1 = null;
    public Bitmap logo2 = null;
    public MMpay mmPay;
    public Purchase purchase;
    /**
     * True from the start of process_set until its worker has built the new screen. While true,
     * key presses, releases, touches, screen run and screen draw are all skipped, because the
     * screen objects may be null or half built. It is volatile because the worker thread writes it
     * and the render and input threads read it.
     */
    private volatile boolean processLock;
    /**
     * surfaceChanged starts a thread only when this is null, while surfaceCreated always starts a
     * new one and stores it here.
     */
    private Thread mThread = null;
    /**
     * Pop-up message. While it is shown it takes every touch and key press before the screens see
     * them, and process_draw draws it on top of everything.
     */
    public Message msg = new Message();
    public boolean isRun = true;
    int count = 0;
    /**
     * Time of the last rendered frame. run compares the clock with it to decide whether a new
     * frame is due.
     */
    long start = System.currentTimeMillis();
    /**
     * Time in ms between the last two frames, written by run.
     */
    long span;
    /**
     * A frame is drawn only once more than this many ms have passed since start, which caps the
     * rate at about 32 frames per second. When the loop is early it sleeps 30 ms, so real gaps are
     * often longer.
     */
    public long cureTime = 30;
    public long tempStamp = 0;
    public int dataState = -1;//为2、3时显示对应的失败提示
    public int dataIndex = -1;//每个步骤的次数
    /**
     * Indexed by dataState - 2, so state 2 shows the first entry and state 3 the second.
     */
    public String[] dataStr = {"下载数据失败", "保存数据失败"};
    /**
     * Last touch point in 1280x720 design units. For example, x = 640 on a 1920-wide view with sx
     * = 1.5 gives 640 / 1.5 = 426 after the int cast.
     */
    static int touchX;
    static int touchY;
    SelectRole sltRole;
    public TaiShouFu tsf;
    Box box;
    Ranklist rl;
    public Barracks bar;
    public WuJiangYing wujiang;
    public GameExist mge;
    public GameSet gameSet;
    public Renwu rw;
    public FanKui fanKui;
    public Vip vip;
    public Scene scene;
    /**
     * Counts frames since a login failure. loginDraw compares it with 60.
     */
    public int failTime;
    public boolean fail;
    /**
     * Ticks spent on the logo screen. logo_run advances it and drawLogo reads it to pick an image.
     */
    public int logo_loop;
    public Music music;
    public Sound sound;
    /**
     * Hero handed to the WuJiangYing constructor when isPub or isQinHuo is set.
     */
    public HeroData hd;
    public static boolean jiangli = false;
    Context context;
    /**
     * Once true, process_run stops calling loginRun on the login screen.
     */
    public static boolean haveLogin = false;
    /**
     * Built in the constructor. saveData takes the whole save string from it.
     */
    public static SaveData save;
    public int gcLoop;
    public Player soundPlayer;

    /**
     * Restores progress from SharedPreferences "QJSG_SAVE". SAVE_STRING holds up to twelve
     * ';'-separated sections, and each one is routed to loadSaveSection by its position. SAVE_RENWU
     * holds the task table as one flat comma list. When SAVE_STRING is missing, the sentinel
     * "none" leaves everything in memory untouched, including the task table.
     */
    public void loadData() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = QJSGActivity.DEFAULT_ACTIVITY.getSharedPreferences("QJSG_SAVE", 0);
        String saveString = settings.getString("SAVE_STRING", "none");
        // Builds the current task table as the default for SAVE_RENWU, in the same flat form that
        // saveData writes: the two values of row 0, then every value of each later row, all
        // separated by commas.
        String renWu = DataManagement.renWu[0][0] + "," + DataManagement.renWu[0][1];
        for (int i = 1; i < DataManagement.renWu.length; i++) {
            for (int j = 0; j < DataManagement.renWu[i].length; j++) {
                renWu += "," + DataManagement.renWu[i][j];
            }
        }
        // The default applies only when the key is absent, so after it the string holds either the
        // stored table or the table already in memory.
        renWu = settings.getString("SAVE_RENWU", renWu);
        if (!saveString.equals("none")) {
            // Sections are routed by position, so the order of the save string decides where each
            // one goes. An empty section is skipped by loadSaveSection and keeps its data as it
            // was.
            String siji[] = Maths.split(saveString, ";");
            for (int i = 0; i < siji.length; i++) {
                loadSaveSection(i, siji[i]);
            }
            // The index i * 2 + j gives each row two slots. For example, row 3, column 1 reads
            // r[7]. A stored list shorter than that, or an entry that is not a number, throws
            // here.
            String r[] = Maths.split(renWu, ",");
            for (int i = 0; i < DataManagement.renWu.length; i++) {
                for (int j = 0; j < DataManagement.renWu[i].length; j++) {
                    DataManagement.renWu[i][j] = Integer.parseInt(r[i * 2 + j]);
                }
            }
        }
    }

    /**
     * Mirror of loadData. SAVE_STRING comes from save.getAllStringMake and SAVE_RENWU is the flat
     * comma list of the task table, both written in one commit. commit writes synchronously, so
     * the caller waits until the values are stored.
     */
    public static void saveData() {
        String s = save.getAllStringMake();
        String renWu = DataManagement.renWu[0][0] + "," + DataManagement.renWu[0][1];
        for (int i = 1; i < DataManagement.renWu.length; i++) {
            for (int j = 0; j < DataManagement.renWu[i].length; j++) {
                renWu += "," + DataManagement.renWu[i][j];
            }
        }
        SharedPreferences.Editor settings = QJSGActivity.DEFAULT_ACTIVITY.getSharedPreferences("QJSG_SAVE", 0).edit();
        settings.putString("SAVE_STRING", s);
        settings.putString("SAVE_RENWU", renWu);
        settings.commit();
    }

    /**
     * Order matters here. mc is set first so objects built below can reach the canvas.
     * DataManagement.initXML runs before loadData, which reads DataManagement.renWu. loadView
     * exists before process_set, which calls loadView.init.
     */
    public MainCanvas(Context context) {
        super(context);
        this.context = context;
        mc = this;
        p = new Paint();
        p.setAntiAlias(true);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        timerFactory = new TimerFactory();
        gameData = new GameData();
        DataManagement.initXML();
        music = new Music();
        sound = new Sound();
        loadView = new LoadView();//加载进度
        // Two hero slots. isRecruit gets one flag per slot, so both arrays share the same length.
        Pub.hero = new HeroData[2];
        for (int i = 0; i < Pub.hero.length; i++) {
            Pub.hero[i] = new HeroData();//这里表示有Pub.hero.length个英雄
        }
        Pub.isRecruit = new boolean[Pub.hero.length];//是否已招募此英雄
        save = new SaveData(this);
        initPay();
        loadData();
        gameData.send_getCDKeyCount();
        // Starts the first screen change on a worker thread. The render thread may already be
        // running, and processLock keeps it drawing only the loading view until the logo is ready.
        process_set(SCREEN_LOGO);
    }

    /**
     * Returns the current date as an int of the form yyyyMMdd, so later dates give larger numbers.
     */
    public static int getNowTime() {
        return Integer.parseInt(getTime());
    }

    public static String getTime() {//获取时间
        // Uses the device's default time zone and locale.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, hence the +1. Month and day take two digits each.
        return String.valueOf(year * 10000 + (month + 1) * 100 + day);
    }

    /**
     * Puts section i (0 to 11) into the matching NeedSave array, then calls the matching update
     * method on a SaveData's needSave. An empty line, or an i of 12 or more, changes nothing. Each
     * branch returns at once, so exactly one section is applied per call. Both loadData and
     * cutString feed it in section order.
     */
    public void loadSaveSection(int i, String line) {
        if (line.length() > 0) {
            SaveData save = new SaveData(this);
            // Values inside a section are separated by commas. Sections 3 and 7 go through
            // getIntArrayData with 20 and 2 as its second argument, and the rest go through
            // getIntArray.
            String[] values = Maths.split(line, ",");
            if (i == 0) {
                NeedSave.saveData1 = Maths.getIntArray(values);
                save.needSave.updateSaveData1();
                return;
            } else if (i == 1) {
                NeedSave.saveData2 = Maths.getIntArray(values);
                save.needSave.updateSaveData2();
                return;
            } else if (i == 2) {
                NeedSave.saveData3 = Maths.getIntArray(values);
                save.needSave.updateSaveData3();
                return;
            } else if (i == 3) {
                for (int j = 0; j < NeedSave.saveData4.length; j++) {
                    NeedSave.saveData4 = Maths.getIntArrayData(values, 20);
                }
                save.needSave.updateSaveData4();
                return;
            } else if (i == 4) {
                NeedSave.saveData5 = Maths.getIntArray(values);
                save.needSave.updateSaveData5();
                return;
            } else if (i == 5) {
                NeedSave.saveData6 = Maths.getIntArray(values);
                save.needSave.updateSaveData6();
                return;
            } else if (i == 6) {
                NeedSave.saveData7 = Maths.getIntArray(values);
                save.needSave.updateSaveData7();
                return;
            } else if (i == 7) {
                for (int j = 0; j < NeedSave.saveData8.length; j++) {
                    NeedSave.saveData8 = Maths.getIntArrayData(values, 2);
                }
                save.needSave.updateSaveData8();
                return;
            } else if (i == 8) {
                NeedSave.saveData9 = Maths.getIntArray(values);
                save.needSave.updateSaveData9();
                return;
            } else if (i == 9) {
                NeedSave.saveData10 = Maths.getIntArray(values);
                save.needSave.updateSaveData10();
                return;
            } else if (i == 10) {
                NeedSave.saveData11 = Maths.getIntArray(values);
                save.needSave.updateSaveData11();
                return;
            } else if (i == 11) {
                NeedSave.saveData12 = Maths.getIntArray(values);
                save.needSave.updateSaveData12();
                return;
            }
        }
    }

    /**
     * Works out how the 1280x720 design space maps onto the view. For example, a 1920x1080 view
     * gives sx = sy = 1.5. run scales the canvas by these factors and touchEvent divides by them.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        QJSGActivity.width = this.getWidth();
        QJSGActivity.height = this.getHeight();
        QJSGActivity.sx = QJSGActivity.width / 1280f;
        QJSGActivity.sy = QJSGActivity.height / 720f;
        // Starts a render thread only when none has been created. A thread whose loop has already
        // ended is not restarted here.
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }

        if (isPause == true) {
            isPause = false;
        }
        Log.i("[dpc]", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Sets the same scale factors as surfaceChanged, clears isPause and always starts a new
        // render thread, storing it in mThread.
        QJSGActivity.width = this.getWidth();
        QJSGActivity.height = this.getHeight();
        QJSGActivity.sx = QJSGActivity.width / 1280f;
        QJSGActivity.sy = QJSGActivity.height / 720f;
        isPause = false;
        mThread = new Thread(this);
        mThread.start();
        Log.i("[dpc]", "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only raises the flag. The render thread finishes any frame in progress and leaves its
        // loop at its next check.
        isPause = true;
        Log.i("[dpc]", "surfaceDestroyed");
    }

    /**
     * Hands each finished network reply to all six protocol handlers of gameData in turn, each
     * getting the same string.
     */
    public void onFinish(String protocol) {
        gameData.ready_protocols(protocol);
        gameData.cdkey_protocols(protocol);
        gameData.getCDkey_protocols(protocol);
        gameData.getCDkeyCount_protocols(protocol);
        gameData.PASS_protocols(protocol);
        gameData.See_protocols(protocol);
    }

    /**
     * The canvas key hooks only forward to the screen dispatchers, process_key for presses and
     * released_key for releases.
     */
    protected void keyPressed(int keyCode) {
        process_key(keyCode);
    }

    protected void keyReleased(int keyCode) {
        released_key(keyCode);
    }

    /**
     * Holds the surfaceHolder lock, the same lock the render thread holds while it runs and paints
     * a frame, so a touch is never handled in the middle of a frame. Touches are dropped while
     * needState is pending, while Bit.NETING is set and while processLock is held.
     */
    public void touchEvent(MotionEvent event) {
        synchronized (surfaceHolder) {
        if (needState == -88) {
            // Converts to design units. touchX and touchY are updated only when no screen change
            // is pending.
            touchX = (int) (event.getX() / QJSGActivity.sx);
            touchY = (int) (event.getY() / QJSGActivity.sy);
            if (!Bit.NETING) {
                if (!processLock) {
                    // An open message swallows the touch: it closes and nothing else gets the
                    // touch. If an upload was marked as running, it is switched to done first.
                    if (msg.isShow()) {
                        if (MainGame.isUploading == true) {
                            MainGame.isUploadOK = true;
                            MainGame.isUploading = false;
                        }
                        msg.closeMsg();
                    } else {
                        // Screens with no case here, such as VIP, activity, logo and the start-up
                        // pages, ignore touches.
                        switch (screenIndex) {
                            case SCREEN_MENU:
                                menuTouchEvent(event);
                                break;
                            case SCREEN_GAME:
                                // The game screen serves two modes, and GAME_TYPE chooses between
                                // the normal game object and the GameExist one. This check is
                                // repeated in every dispatcher.
                                if (GAME_TYPE == GAME_NORMAL)
                                    gameTouchEvent(event);
                                else if (GAME_TYPE == GAME_EXIST)
                                    GameExistTouchEvent(event);
                                break;
                            case SCREEN_HELP:
                                helpTouchEvent(event);
                                break;
                            case SCREEN_ABOUT:
                                aboutTouchEvent(event);
                                break;
                            case SCREEN_TAISHOUFU:
                                tsfTouchEvent(event);
                                break;
                            case SCREEN_GUANKA:
                                stageTouchEvent(event);
                                break;
                            case SCREEN_SLTROLE:
                                skillSelectTouchEvent(event);
                                break;
                            case SCREEN_RANKLIST:
                                ranklistTouchEvent(event);//排行榜
                                break;
                            case SCREEN_PUB:
                                pubTouchEvent(event);
                                break;
                            case SCREEN_COUNCIL:
                                councilTouchEvent(event);
                                break;
                            case SCREEN_CHARGE:
                                touchEventCharge(event);
                                break;
                            case SCREEN_SCENE:
                                sceneTouchEvent(event);
                                break;
                            case SCREEN_BARRACKS:
                                barTouchEvent(event);
                                break;
                            case SCREEN_WUJIANGYING:
                                touchEventWuJiang(event);
                                break;
                            case SCREEN_OPENBOX:
                                boxTouchEvent(event);
                                break;
                            case SCREEN_SHOP:
                                shopTouchEvent(event);
                                break;
                            case SCREEN_SET:
                                set_touchEvent(event);
                                break;
                            case SCREEN_RENWU:
                                renWuTouchEvent(event);
                                break;
                            case SCREEN_FANKUI:
                                fanKuiTouchEvent(event);
                                break;
                        }
                    }
                }
            }
        }
        }
    }

    /**
     * Each purchase setup step has its own try, so a failure in setAppInfo still lets init run.
     * Failures are only printed.
     */
    public void initPay() {
        mmPay = new MMpay();
        purchase = Purchase.getInstance();
        try {
            purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            purchase.init(context, mmPay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notice, data, login, activity and test screens keep empty hooks, so the dispatch
     * switches can call them like any other screen.
     */
    public void noticeInit() {
    }

    public void noticeFree() {
    }

    public void noticeKey(int keyCode) {
    }

    public void noticeRun() {
    }

    public void noticeDraw(Graphics g) {
    }

    /**
     * Resets the data screen to state 0 and step 0. dataDraw shows a failure text only for states
     * 2 and 3.
     */
    public void dataInit() {
        dataState = 0;
        dataIndex = 0;
    }

    public void dataFree() {
    }

    public void dataKey(int keyCode) {
    }

    public void dataRun() {
    }

    public void dataDraw(Graphics g) {
        if (dataState == 2 || dataState == 3) {
            // Right-anchored at x = 269. dataState - 2 maps states 2 and 3 onto the two entries of
            // dataStr.
            Tools.drawString(g, dataStr[dataState - 2], 269, 242, 0, 0 | Graphics.RIGHT, 0xffffffff);
        }
    }

    /**
     * Clears the failure state and frame count that loginDraw uses.
     */
    public void loginInit() {
        fail = false;
        failTime = 0;
        if (!LOGIN_NET)
            haveLogin = true;
    }

    public void loginFree() {
    }

    public void loginKey(int keyCode) {
    }

    public void loginRun() {
    }

    /**
     * The failure text counts frames, and at 60 frames, roughly two seconds or more at this frame
     * pacing, the activity's onDestroy is called.
     */
    public void loginDraw(Graphics g) {
        if (fail) {
            Tools.drawString(g, "登录失败", Bit.SCREEN_HEIGHT / 2, Bit.SCREEN_HEIGHT / 2, 0, 16, 0xffffffff);
            failTime++;
            if (failTime >= 60) {
                QJSGActivity.getInstance().onDestroy();
            }
        }
        if (dataState == 2 || dataState == 3) {
            Tools.drawString(g, dataStr[dataState - 2], 269, 242, 0, 0 | Graphics.RIGHT, 0xffffffff);
        }
    }

    /**
     * A MUSIC value of 0 means on. Index 0 controls the music flag and index 1 the sound flag, and
     * any other value turns that one off.
     */
    public void logo_init() {
        // Decodes a bitmap only if it is not already held, so a second entry into the logo screen
        // reuses any bitmap that was never freed.
        if (logo1 == null)
            logo1 = BitmapFactory.decodeStream(ResManager.openFileStream("/logo/logo1.jpg"));
        if (logo2 == null)
            logo2 = BitmapFactory.decodeStream(ResManager.openFileStream("/logo/logo2.jpg"));
        if (DataManagement.MUSIC[0] != 0)
            GameSet.isMusic = false;
        else {
            GameSet.isMusic = true;
        }
        if (DataManagement.MUSIC[1] != 0)
            GameSet.isSoud = false;
        else {
            GameSet.isSoud = true;
        }
    }

    /**
     * Recycles both bitmaps and nulls the fields, which lets the next logo_init decode them again.
     */
    public void logo_free() {
        if (logo1 != null) {
            logo1.recycle();
            logo1 = null;
        }
        if (logo2 != null) {
            logo2.recycle();
            logo2 = null;
        }
    }

    /**
     * After 70 ticks it requests the menu through needState, and process_run performs the change
     * at the next tick. With frames at least 31 ms apart, the logo lasts at least about 2.2
     * seconds.
     */
    public void logo_run() {
        logo_loop++;
        if (logo_loop > 70) {
            needState = SCREEN_MENU;
        }
    }

    public void logo_draw(Graphics g) {
        drawLogo(g);
    }

    /**
     * Every screen follows this pattern: init builds the object, free releases it and nulls the
     * field, and the key, run, draw and touch methods forward to it. The forwarders assume the
     * object exists, which is why every dispatcher checks processLock before calling them.
     */
    public void menuInit() {
        menu = new Menu(this);
    }

    public void menuFree() {
        menu.free();
        menu = null;
    }

    public void menuKey(int keyCode) {
        menu.keyDown(keyCode);
    }

    public void menuRun() {
        menu.run();
    }

    public void menuTouchEvent(MotionEvent event) {
        menu.touchEvent(event);
    }

    public void menuDraw(Graphics g) {
        menu.draw(g);
    }

    public void helpInit() {
        help = new Help(this);
    }

    public void helpFree() {
        help.free();
        help = null;
    }

    public void helpKeyDown(int keyCode) {
        help.keyDown(keyCode);
    }

    public void helpRun() {
        help.run();
    }

    public void helpTouchEvent(MotionEvent event) {
        help.touchEvent(event);
    }

    public void helpDraw(Graphics g) {
        help.draw(g);
    }

    /**
     * process_set skips this call when coming back from help, charge, shop or the hero camp, so
     * the existing game object is reused then.
     */
    public void gameInit() {
        mg = new MainGame(this);
    }

    public void gameFree() {
        mg.free();
        mg = null;
    }

    public void gameKeyUp(int keycode) {
        mg.keyUp(keycode);
    }

    public void gameKeyDown(int keyCode) {
        mg.keyDown(keyCode);
    }

    public void gameRun() {
        mg.run();
    }

    public void gameDraw(Graphics g) {
        mg.draw(g);
    }

    public void gameTouchEvent(MotionEvent event) {
        mg.touchTouch(event);
    }

    public void shopInit() {
        shop = new Shop(this);
    }

    public void shopFree() {
        shop.free();
        shop = null;
    }

    public void shopKey(int keyCode) {
        shop.keyDown(keyCode);
    }

    public void shopRun() {
        shop.run();
    }

    public void shopDraw(Graphics g) {
        shop.draw(g);
    }

    public void shopTouchEvent(MotionEvent event) {
        shop.touchEvent(event);
    }

    public void aboutInit() {
        about = new About();
    }

    public void aboutFree() {
        about.free();
        about = null;
    }

    public void aboutKeyDown(int keyCode) {
        about.keyDown(keyCode);
    }

    public void aboutRun() {
        about.run();
    }

    public void aboutDraw(Graphics g) {
        about.draw(g);
    }

    public void aboutTouchEvent(MotionEvent event) {
        about.touchEvent(event);
    }

    public void activityInit() {
    }

    public void jiazaiQingShaodeng() {
    }

    public void removeQingShaoDeng() {
    }

    public void activityFree() {
    }

    public void activityKeyDown(int keyCode) {
    }

    public void activityRun() {
    }

    public void activityDraw(Graphics g) {
    }

    public void ranklistInit() {
        rl = new Ranklist();
    }

    public void ranklistFree() {
        rl.free();
        rl = null;
    }

    public void ranklistKey(int keyCode) {
        rl.keyDown(keyCode);
    }

    public void ranklistRun() {
        rl.run();
    }

    public void ranklistDraw(Graphics g) {
        rl.draw(g);
    }

    public void ranklistTouchEvent(MotionEvent event) {
        rl.touchEvent(event);
    }

    public void tsfInit() {
        tsf = new TaiShouFu(this);
    }

    public void tsfFree() {
        tsf.free();
        tsf = null;
    }

    public void tsfKeyDown(int keyCode) {
        tsf.keyDown(keyCode);
    }

    public void tsfRun() {
        tsf.run();
    }

    public void tsfDraw(Graphics g) {
        tsf.draw(g);
    }

    public void tsfTouchEvent(MotionEvent event) {
        tsf.touchEvent(event);
    }

    public void stageInit() {
        slctLevel = new SelectLevel(this);
    }

    public void stageFree() {
        slctLevel.free();
        slctLevel = null;
    }

    public void stageKeyDown(int keyCode) {
        slctLevel.keyDown(keyCode);
    }

    public void stageRun() {
        slctLevel.run();
    }

    public void stageDraw(Graphics g) {
        slctLevel.draw(g);
    }

    public void stageTouchEvent(MotionEvent event) {
        slctLevel.touchEvent(event);
    }

    public void skillSelectInit() {
        sltRole = new SelectRole(this);
    }

    public void skillSelectFree() {
        sltRole.free();
        sltRole = null;
    }

    public void skillSelectKeyDown(int keyCode) {
        sltRole.keyDown(keyCode);
    }

    public void skillSelectRun() {
        sltRole.run();
    }

    public void skillSelectDraw(Graphics g) {
        sltRole.draw(g);
    }

    public void skillSelectTouchEvent(MotionEvent event) {
        sltRole.touchEvent(event);
    }

    public void pubInit() {
        pub = new Pub(this);
    }

    public void pubFree() {
        pub.free();
        pub = null;
    }

    public void pubKeyDown(int keyCode) {
        pub.keyDown(keyCode);
    }

    public void pubRun() {
        pub.run();
    }

    public void pubDraw(Graphics g) {
        pub.draw(g);
    }

    public void pubTouchEvent(MotionEvent event) {
        pub.touchEvent(event);
    }

    public void initCharge() {
        charge = new Charge(this);
    }

    public void keyDownCharge(int keyCode) {
        charge.keyDown(keyCode);
    }

    public void runCharge() {
        charge.run();

    }

    public void drawCharge(Graphics g) {
        charge.draw(g);

    }

    public void freeCharge() {
        charge.free();
        charge = null;

    }

    public void touchEventCharge(MotionEvent event) {
        charge.touchEvent(event);
    }

    public void councilInit() {
        cl = new Council(this);
    }

    public void councilFree() {
        cl.free();
        cl = null;
    }

    public void councilRun() {
        cl.run();
    }

    public void councilDraw(Graphics g) {
        cl.draw(g);
    }

    public void councilKeyDown(int keyCode) {
        cl.keyDown(keyCode);
    }

    public void councilKeyUp(int keyCode) {
        cl.keyUp(keyCode);
    }

    public void councilTouchEvent(MotionEvent event) {
        cl.touchEvent(event);
    }


    public void sceneInit() {
        scene = new Scene(this);
    }

    public void sceneFree() {
        scene.free();
        scene = null;
    }

    public void sceneRun() {
        scene.run();
    }

    public void sceneDraw(Graphics g) {
        scene.draw(g);
    }

    public void sceneKeyDown(int keyCode) {
        scene.keyDown(keyCode);
    }

    /**
     * Empty, so the scene screen ignores key releases even though released_key routes them here.
     */
    public void sceneKeyUp(int keyCode) {
    }

    public void sceneTouchEvent(MotionEvent event) {
        scene.touchEvent(event);
    }

    public void barInit() {
        bar = new Barracks(this);
    }

    public void barFree() {
        bar.free();
        bar = null;
    }

    public void barRun() {
        bar.run();
    }

    public void barDraw(Graphics g) {
        bar.draw(g);
    }

    public void barKeyDown(int keyCode) {
        bar.keyDown(keyCode);
    }

    public void barTouchEvent(MotionEvent event) {
        bar.touchEvent(event);
    }

    /**
     * Unlike the other screens, the settings object needs an explicit init after construction.
     * When the screen is left, set_free calls noDraw instead of free.
     */
    public void set_init() {//设置页
        gameSet = new GameSet(this);
        gameSet.init();
    }

    public void set_touchEvent(MotionEvent event) {
        gameSet.setTouchEvent(event);
    }

    public void set_free() {
        gameSet.noDraw();
        gameSet = null;
    }

    public void set_key(int keyCode) {
        gameSet.setKey(keyCode);
    }

    public void set_run() {
        gameSet.run();
    }

    public void set_draw(Graphics g) {
        gameSet.paint(g);
    }

    public void renWuInit() {//任务页
        rw = new Renwu(this);
    }

    public void renWuTouchEvent(MotionEvent event) {
        rw.touchEvent(event);
    }

    public void renWuFree() {
        rw.free();
        rw = null;
    }

    public void renWuKeyDown(int keyCode) {
        rw.keyDown(keyCode);
    }

    public void renWuRun() {
        rw.run();
    }

    public void renWuDraw(Graphics g) {
        rw.draw(g);
    }

    public void fanKuiInit() {//反馈页
        fanKui = new FanKui();
    }

    public void fanKuiTouchEvent(MotionEvent event) {
        fanKui.touchEvent(event);
    }

    public void fanKuiFree() {
        fanKui.free();
        fanKui = null;
    }

    public void fanKuiKeyDown(int keyCode) {
        fanKui.keyDown(keyCode);
    }

    public void fanKuiRun() {
        fanKui.run();
    }

    public void fanKuiDraw(Graphics g) {
        fanKui.draw(g);
    }

    public void initVip() {
        vip = new Vip(this);
    }

    public void freeVip() {
        vip.free();
        vip = null;
    }

    public void keyDownVip(int keyCode) {
        vip.keyDown(keyCode);
    }

    public void runVip() {
        vip.run();
    }

    public void drawVip(Graphics g) {
        vip.draw(g);
    }

    /**
     * isPub and isQinHuo both pass hd to the hero camp. With neither set, the camp is built with
     * the canvas alone.
     */
    public void initWuJiang() {
        if (isPub) {
            wujiang = new WuJiangYing(this, hd);
        } else if (isQinHuo) {
            wujiang = new WuJiangYing(this, hd);
        } else {
            wujiang = new WuJiangYing(this);
        }
    }

    public void freeWuJiang() {
        wujiang.free();
        wujiang = null;
    }

    public void keyWuJiang(int keyCode) {
        wujiang.keyDown(keyCode);
    }

    public void runWuJiang() {
        wujiang.run();
    }

    public void touchEventWuJiang(MotionEvent event) {
        wujiang.touchEvent(event);
    }

    public void drawWuJiang(Graphics g) {
        wujiang.draw(g);
    }

    //开宝箱
    public void boxInit() {
        box = new Box(this);
    }

    public void boxFree() {
        box.free();
        box = null;
    }

    public void boxRun() {
        box.run();
    }

    public void boxKeyDown(int keyCode) {
        box.keyDown(keyCode);
    }

    public void boxDraw(Graphics g) {
        box.draw(g);
    }

    public void boxTouchEvent(MotionEvent event) {
        box.touchEvent(event);
    }

    /**
     * Ticks 0 to 34 show logo2 and ticks 35 to 69 show logo1. From 70 on nothing is drawn while
     * the menu is requested.
     */
    public void drawLogo(Graphics g) {
        if (logo_loop < 35) {
            if (logo2 != null) {
                g.drawImage(logo2, 0, 0, 0);
            }
        } else if (logo_loop < 70) {
            if (logo1 != null) {
                g.drawImage(logo1, 0, 0, 0);
            }
        }
    }

    public void GameExistInit() {
        mge = new GameExist(this);
    }

    /**
     * Only drops the reference. Unlike gameFree, no free method is called on the object.
     */
    public void GameExistFree() {
        mge = null;
    }

    public void GameExistRun() {
        mge.runExist();
    }

    public void GameExistDraw(Graphics g) {
        mge.drawExist(g);
    }

    public void GameExistDown(int keyCode) {
        mge.keyExist(keyCode);
    }

    public void GameExistUp(int key) {
        mge.keyUp(key);
    }

    public void GameExistTouchEvent(MotionEvent event) {
        mge.touchTouch(event);
    }

    public void testInit() {
    }

    public void testRun() {
    }

    public void testKey(int keyCode) {

    }

    public void testFree() {
    }

    public void testDraw(Graphics g) {
    }

    /**
     * Uses the same gating as touchEvent. While a message is shown, only the centre D-pad key
     * acts: it closes the message and calls the activity's onDestroy, and any other key is
     * dropped.
     */
    public void process_key(int keyCode) {
        if (needState == -88 && !Bit.NETING && !processLock) {
            if (msg.isShow()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {//中间键关闭弹窗并退出
                    msg.closeMsg();
                    QJSGActivity.getInstance().onDestroy();
                }
            } else {
                // Screens with no case here, such as logo and the start-up pages, ignore key
                // presses.
                switch (screenIndex) {
                    case SCREEN_MENU:
                        menuKey(keyCode);
                        break;
                    case SCREEN_GAME:
                        if (GAME_TYPE == GAME_NORMAL)
                            gameKeyDown(keyCode);
                        else if (GAME_TYPE == GAME_EXIST)
                            GameExistDown(keyCode);
                        break;
                    case SCREEN_HELP:
                        helpKeyDown(keyCode);
                        break;
                    case SCREEN_SHOP:
                        shopKey(keyCode);
                        break;
                    case SCREEN_ABOUT:
                        aboutKeyDown(keyCode);
                        break;
                    case SCREEN_ACTIVITY:
                        activityKeyDown(keyCode);
                        break;
                    case SCREEN_TAISHOUFU:
                        tsfKeyDown(keyCode);
                        break;
                    case SCREEN_GUANKA:
                        stageKeyDown(keyCode);
                        break;
                    case SCREEN_SLTROLE:
                        skillSelectKeyDown(keyCode);
                        break;
                    case SCREEN_RANKLIST:
                        ranklistKey(keyCode);//排行榜
                        break;
                    case SCREEN_PUB:
                        pubKeyDown(keyCode);
                        break;
                    case SCREEN_COUNCIL:
                        councilKeyDown(keyCode);
                        break;
                    case SCREEN_CHARGE:
                        keyDownCharge(keyCode);
                        break;
                    case SCREEN_SCENE:
                        sceneKeyDown(keyCode);
                        break;
                    case SCREEN_BARRACKS:
                        barKeyDown(keyCode);
                        break;
                    case SCREEN_WUJIANGYING:
                        keyWuJiang(keyCode);
                        break;
                    case SCREEN_OPENBOX:
                        boxKeyDown(keyCode);
                        break;
                    case SCREEN_VIP:
                        keyDownVip(keyCode);
                        break;
                    case SCREEN_SET:
                        set_key(keyCode);
                        break;
                    case SCREEN_RENWU:
                        renWuKeyDown(keyCode);
                        break;
                    case SCREEN_FANKUI:
                        fanKuiKeyDown(keyCode);
                        break;
                    case SCREEN_TEST:
                        testKey(keyCode);
                        break;
                }
            }
        }
    }

    /**
     * Only the game, council and scene screens react to releases. Unlike presses, releases are not
     * blocked by a pending needState, Bit.NETING or an open message, only by processLock.
     */
    public void released_key(int keyCode) {
        if (!processLock) {
            switch (screenIndex) {
                case SCREEN_GAME:
                    if (GAME_TYPE == GAME_NORMAL)
                        gameKeyUp(keyCode);
                    else if (GAME_TYPE == GAME_EXIST)
                        GameExistUp(keyCode);
                    break;
                case SCREEN_COUNCIL:
                    councilKeyUp(keyCode);
                    break;
                case SCREEN_SCENE:
                    sceneKeyUp(keyCode);
                    break;
            }
        }
    }

    /**
     * A pending needState is handled first, and the current screen does not run in that tick.
     * process_set sets processLock before it returns, so screens stay skipped until its worker
     * finishes.
     */
    public void process_run() {
        if (needState != -88) {
            process_set(needState);
            // process_set has only started its worker by now, so from here on processLock, not
            // needState, keeps the half-built screen from running.
            needState = -88;
        } else if (!processLock) {
            switch (screenIndex) {
                case SCREEN_LOGO:
                    logo_run();
                    break;
                // Login logic runs only until haveLogin becomes true, and after that the login
                // screen just draws.
                case SCREEN_LOGIN:
                    if (!haveLogin)
                        loginRun();
                    break;
                case SCREEN_NOTICE:
                    noticeRun();
                    break;
                case SCREEN_DATA:
                    dataRun();
                    break;
                case SCREEN_MENU:
                    menuRun();
                    break;
                case SCREEN_GAME:
                    if (GAME_TYPE == GAME_NORMAL)
                        gameRun();
                    else if (GAME_TYPE == GAME_EXIST)
                        GameExistRun();
                    break;
                case SCREEN_HELP:
                    helpRun();
                    break;
                case SCREEN_ABOUT:
                    aboutRun();
                    break;
                case SCREEN_ACTIVITY:
                    activityRun();
                    break;
                case SCREEN_TAISHOUFU:
                    tsfRun();
                    break;
                case SCREEN_GUANKA:
                    stageRun();
                    break;
                case SCREEN_RANKLIST:
                    ranklistRun();
                    break;
                case SCREEN_SLTROLE:
                    skillSelectRun();
                    break;
                case SCREEN_PUB:
                    pubRun();
                    break;
                case SCREEN_COUNCIL:
                    councilRun();
                    break;
                case SCREEN_CHARGE:
                    runCharge();
                    break;
                case SCREEN_SCENE:
                    // Sets a new completion listener on every scene tick. Whenever the current
                    // track ends, music_start(0, false) is called.
                    music.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            music.music_start(0, false);
                        }
                    });
                    sceneRun();
                    break;
                case SCREEN_BARRACKS:
                    barRun();
                    break;
                case SCREEN_WUJIANGYING:
                    runWuJiang();
                    break;
                case SCREEN_OPENBOX:
                    boxRun();
                    break;
                case SCREEN_SHOP:
                    shopRun();
                    break;
                case SCREEN_VIP:
                    runVip();
                    break;
                case SCREEN_SET:
                    set_run();
                    break;
                case SCREEN_RENWU:
                    renWuRun();
                    break;
                case SCREEN_FANKUI:
                    fanKuiRun();
                    break;
                case SCREEN_TEST:
                    testRun();
                    break;
            }
            // The message box runs after the screen each tick. Bit.NETERROR is then cleared, so a
            // screen sees a raised flag during one tick only.
            msg.run();
            if (Bit.NETERROR) {
                Bit.NETERROR = false;
            }
        }
    }

    /**
     * While a screen is loading (locked or change pending), only the loading view is drawn,
     * because the screen object may be half built. The battle screen gets drawBattleLoading without the
     * loading text. Other screens get drawSpinner plus "加载中..." centred at (600, 360) in design
     * units.
     */
    public void process_draw(Graphics g) {
        if (!processLock && needState == -88) {
            switch (screenIndex) {
                case SCREEN_MENU:
                    menuDraw(g);
                    break;
                case SCREEN_GAME:
                    if (GAME_TYPE == GAME_NORMAL)
                        gameDraw(g);
                    else if (GAME_TYPE == GAME_EXIST)
                        GameExistDraw(g);
                    break;
                case SCREEN_HELP:
                    helpDraw(g);
                    break;
                case SCREEN_ABOUT:
                    aboutDraw(g);
                    break;
                case SCREEN_ACTIVITY:
                    activityDraw(g);
                    break;
                case SCREEN_TAISHOUFU:
                    tsfDraw(g);
                    break;
                case SCREEN_GUANKA:
                    stageDraw(g);
                    break;
                case SCREEN_SLTROLE:
                    skillSelectDraw(g);
                    break;
                case SCREEN_RANKLIST:
                    ranklistDraw(g);//排行榜
                    break;
                case SCREEN_PUB:
                    pubDraw(g);
                    break;
                case SCREEN_COUNCIL:
                    councilDraw(g);
                    break;
                case SCREEN_CHARGE:
                    drawCharge(g);
                    break;
                case SCREEN_SCENE:
                    sceneDraw(g);
                    break;
                case SCREEN_BARRACKS:
                    barDraw(g);
                    break;
                case SCREEN_WUJIANGYING:
                    drawWuJiang(g);
                    break;
                case SCREEN_OPENBOX:
                    boxDraw(g);
                    break;
                case SCREEN_SHOP:
                    shopDraw(g);
                    break;
                case SCREEN_VIP:
                    drawVip(g);
                    break;
                case SCREEN_SET:
                    set_draw(g);
                    break;
                case SCREEN_FANKUI:
                    fanKuiDraw(g);
                    break;
                case SCREEN_RENWU:
                    renWuDraw(g);
                    break;
                case SCREEN_TEST:
                    testDraw(g);
                    break;
                case SCREEN_LOGO:
                    logo_draw(g);
                    break;
                case SCREEN_LOGIN:
                    loginDraw(g);
                    break;
                case SCREEN_NOTICE:
                    noticeDraw(g);
                    break;
                case SCREEN_DATA:
                    dataDraw(g);
                    break;
            }
            // The spinner is drawn after the screen, and an open message is drawn last so it sits
            // on top.
            if (loadView != null) {
                loadView.drawSpinner(g);
            }
            if (msg.isShow()) {
                msg.draw(g);
            }
        } else {
            if (screenIndex == SCREEN_GAME) {
                if (loadView != null) {
                    loadView.drawBattleLoading(g);
                }
            } else {
                if (loadView != null) {
                    loadView.drawSpinner(g);
                }
                Tools.drawString(g, "加载中...", 600, 360, 0xffffff, 16, false, 0, 1);
            }
        }
    }

    /**
     * Switches screens in two phases on a new thread: first free the current screen, then set
     * screenIndex to goWhere and build the new one. processLock and loadView.init are set on the
     * calling thread before the worker starts, so from the next frame on only the loading view is
     * drawn and input is dropped until the worker clears the lock.
     */
    public void process_set(final int goWhere) {
        processLock = true;
        loadView.init();
        MainCanvas.goWhere = goWhere;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Recorded before anything is freed, so the game screen's init branch below can
                // tell which screen the player came from.
                fromWhere = screenIndex;
                switch (screenIndex) {
                    case SCREEN_LOGO:
                        logo_free();
                        break;
                    case SCREEN_LOGIN:
                        loginFree();
                        break;
                    case SCREEN_NOTICE:
                        noticeFree();
                        break;
                    case SCREEN_DATA:
                        dataFree();
                        break;
                    case SCREEN_MENU:
                        menuFree();
                        break;
                    // Checks the target: going to help, charge, shop or the hero camp keeps the
                    // game object alive, so the battle can continue on return.
                    case SCREEN_GAME:
                        if (MainCanvas.goWhere != SCREEN_HELP) {
                            if (MainCanvas.goWhere != SCREEN_CHARGE) {
                                if (MainCanvas.goWhere != SCREEN_SHOP) {
                                    if (MainCanvas.goWhere != SCREEN_WUJIANGYING) {
                                        if (GAME_TYPE == GAME_NORMAL)
                                            gameFree();
                                        else if (GAME_TYPE == GAME_EXIST)
                                            GameExistFree();
                                    }
                                }
                            }
                        }
                        break;
                    case SCREEN_HELP:
                        helpFree();
                        break;
                    case SCREEN_ABOUT:
                        aboutFree();
                        break;
                    case SCREEN_ACTIVITY:
                        activityFree();
                        break;
                    case SCREEN_TAISHOUFU:
                        tsfFree();
                        break;
                    case SCREEN_GUANKA:
                        stageFree();
                        break;
                    case SCREEN_RENWU:
                        renWuFree();
                        break;
                    case SCREEN_SLTROLE:
                        skillSelectFree();
                        break;
                    case SCREEN_RANKLIST:
                        ranklistFree();//排行榜
                        break;
                    case SCREEN_PUB:
                        pubFree();
                        break;
                    case SCREEN_COUNCIL:
                        councilFree();
                        break;
                    case SCREEN_CHARGE:
                        freeCharge();
                        break;
                    case SCREEN_SCENE:
                        sceneFree();
                        break;
                    case SCREEN_BARRACKS:
                        barFree();
                        break;
                    case SCREEN_WUJIANGYING:
                        freeWuJiang();
                        break;
                    case SCREEN_OPENBOX:
                        boxFree();
                        break;
                    case SCREEN_SHOP:
                        shopFree();
                        break;
                    case SCREEN_VIP:
                        freeVip();
                        break;
                    case SCREEN_SET:
                        set_free();
                        break;
                    case SCREEN_FANKUI:
                        fanKuiFree();
                        break;
                    case SCREEN_TEST:
                        testFree();
                        break;
                }
                // screenIndex changes only after the old screen is freed. Because processLock is
                // still held, no other thread uses either screen object in between.
                tempGo = screenIndex;
                screenIndex = MainCanvas.goWhere;
                switch (screenIndex) {
                    case SCREEN_LOGO:
                        logo_init();
                        break;
                    case SCREEN_NOTICE:
                        noticeInit();
                        break;
                    case SCREEN_DATA:
                        dataInit();
                        break;
                    case SCREEN_LOGIN:
                        loginInit();
                        break;
                    case SCREEN_MENU:
                        menuInit();
                        break;
                    case SCREEN_GAME:
                        if (fromWhere != SCREEN_HELP) {
                            if (fromWhere != SCREEN_CHARGE) {
                                if (fromWhere != SCREEN_SHOP) {
                                    if (fromWhere != SCREEN_WUJIANGYING) {
                                        if (GAME_TYPE == GAME_NORMAL)
                                            gameInit();
                                        else if (GAME_TYPE == GAME_EXIST)
                                            GameExistInit();
                                    }
                                }
                            }
                        }
                        break;
                    case SCREEN_HELP:
                        helpInit();
                        break;
                    case SCREEN_ABOUT:
                        aboutInit();
                        break;
                    case SCREEN_ACTIVITY:
                        activityInit();
                        break;
                    case SCREEN_TAISHOUFU:
                        tsfInit();
                        break;
                    case SCREEN_GUANKA:
                        stageInit();
                        break;
                    case SCREEN_SLTROLE:
                        skillSelectInit();
                        break;
                    case SCREEN_RANKLIST:
                        ranklistInit();//排行榜
                        break;
                    case SCREEN_PUB:
                        pubInit();
                        break;
                    case SCREEN_COUNCIL:
                        councilInit();
                        break;
                    case SCREEN_CHARGE:
                        initCharge();
                        break;
                    case SCREEN_SCENE:
                        sceneInit();
                        break;
                    case SCREEN_BARRACKS:
                        barInit();
                        break;
                    case SCREEN_WUJIANGYING:
                        initWuJiang();
                        break;
                    case SCREEN_OPENBOX:
                        boxInit();
                        break;
                    case SCREEN_VIP:
                        initVip();
                        break;
                    case SCREEN_SHOP:
                        shopInit();
                        break;
                    case SCREEN_SET:
                        set_init();
                        break;
                    case SCREEN_RENWU:
                        renWuInit();
                        break;
                    case SCREEN_FANKUI:
                        fanKuiInit();
                        break;
                    case SCREEN_TEST:
                        testInit();
                        break;
                }
                // Negative ids leave the music as it is. Level select plays track 1, the game
                // plays track 3 during the tutorial and track 2 otherwise, and every other screen
                // plays track 0.
                if (screenIndex >= 0) {
                    if (screenIndex == SCREEN_GUANKA) {
                        music.music_start(1, true);
                    } else if (screenIndex == SCREEN_GAME) {
                        if (DataManagement.isTeach)
                            music.music_start(3, true);
                        else
                            music.music_start(2, true);
                    } else {
                        music.music_start(0, true);
                    }
                }
                processLock = false;
                // The ranking screen keeps the loading view open, so loadView.free() is left out
                // for it. The frame loop may be drawing the loading view: free it under the lock.
                if (screenIndex != SCREEN_RANKLIST) {
                    synchronized (surfaceHolder) {
                        loadView.free();
                    }
                }
            }
        }).start();
    }

    /**
     * Fills a 1300x1000 black rectangle, which covers the whole 1280x720 design space after the
     * canvas scale, then draws the current screen. time1 and time2 record the time before and
     * after the draw.
     */
    protected void paint(Graphics g) {
        time1 = System.currentTimeMillis();
        Tools.fillRect(g, 0, 0, 1300, 1000, 0xff000000);
        process_draw(g);
        time2 = System.currentTimeMillis();
        if (Debug.SHOW)
            Tools.drawString(g, "FPS" + Bit.FPS, 0, 0, 20, 8, 0xffffffff);
    }

    /**
     * time1 and time2 are written by paint around each draw.
     */
    long time1;
    long time2;
    long time3;
    long time4;

    /**
     * Frame loop. Once more than cureTime ms have passed since the last frame it locks the canvas,
     * scales it and, under the surfaceHolder lock, runs timers and screen logic and then paints;
     * otherwise it sleeps 30 ms. It ends when isPause becomes true.
     */
    @Override
    public void run() {
        while (isPause == false) {
            tempStamp = System.currentTimeMillis();
            if (tempStamp > (cureTime + start)) {
                span = tempStamp - start;
                start = tempStamp;
                Canvas c = null;
                try {
                    c = surfaceHolder.lockCanvas();
                    Graphics g = new Graphics(c, p);
                    // With this scale, every screen draws in 1280x720 design units whatever the
                    // view size.
                    c.scale(QJSGActivity.sx, QJSGActivity.sy);
                    c.save();
                    synchronized (surfaceHolder) {
                        if (isGamePause == false) {
                            // Timers stop while SkillFather.isRun is set, but the screen logic
                            // keeps running.
                            if (!SkillFather.isRun)
                                timerFactory.run();
                            process_run();
                        }
                        // paint runs even while isGamePause is set, so a paused game still redraws
                        // its current state each frame.
                        paint(g);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A locked canvas is always posted back, even when the frame threw, so the
                    // surface is not left locked.
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            } else {
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads a ';'-separated save string, such as one received from the server, section by section
     * through loadSaveSection. Returns false if any section throws. Sections before the failing one
     * remain applied.
     */
    public boolean cutString(String alldata) {
        boolean ruturlen = true;
        try {
            String data[] = Maths.spiltString(alldata, ";");
            for (int i = 0; i < data.length; i++) {
                // Each section is logged through Debug.pl before it is applied.
                Debug.pl("data[" + i + "]:" + data[i]);
                loadSaveSection(i, data[i]);
            }
        } catch (Exception e) {
            ruturlen = false;
            e.printStackTrace();
        }
        return ruturlen;
    }

    /**
     * Setting true ends the render loop at its next check. Setting false alone starts no thread,
     * because only the surface callbacks create one.
     */
    public void setFlag(boolean flag) {
        isPause = flag;
    }
}
