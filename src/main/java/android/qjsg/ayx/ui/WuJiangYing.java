/*
 * Manages one screen over the owned-hero table DataManagement.SAVEHERODATA, in several stages.
 * Stage 0 is a 4x4 grid with a detail panel. Stage 1 re-rolls bonus columns 4 to 6. Stage 3 merges
 * one row into another, or merges an incoming HeroData into its matching row. Stage 5 spends items
 * on columns 10 to 12. Input handlers never call changeStage; they write changeState or set
 * isPaixu and isRongHe, and the next draw applies the merge, compacts and sorts the table, reloads
 * head images and then switches stage assets. A shared Message dialog covers every stage, and
 * while it shows, touches and keys answer it instead of reaching the stage. Touch positions are
 * divided by QJSGActivity.sx and sy, so every hit test uses the same fixed layout coordinates as
 * the draw code.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Maths;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

/**
 * Each SAVEHERODATA row, as this class reads it, holds several values. Column 0 is a 1-based id
 * into DataManagement.heroData and the name, image and skill arrays, and a value below 1 means an
 * empty slot. Column 1 is the star level 1 to 5, column 2 the level and column 3 the experience
 * inside that level. Columns 4-6, 7-9 and 10-12 are the rolled, merge and item bonuses summed into
 * setVit, setStr and setAgi. PROPNUM[7] is the count of filled rows, which paixu keeps at the
 * front.
 */
public class WuJiangYing {
    public static boolean isWuJiangYing;
    /**
     * Focused button in the stage 5 dialog: 0 spends the selected item and 1 returns to stage 0.
     * Only the left and right keys and changeStage write it.
     */
    private int baoShiIndex;
    /**
     * Selected item row 0 to 2. Row k spends PROPNUM[2 + k], raises column 10 + k of the selected
     * row, and indexes strName, strName1 and img_tlm.
     */
    private int baoShiIndex1;
    public Bitmap fanhui;
    GeneralBG gBg;
    public Bitmap img_Title;
    public Bitmap img_Xing;
    private Bitmap img_baocun;
    public Bitmap img_but;
    private Bitmap img_butlang;
    public Bitmap img_butt1;
    public Bitmap img_butt2;
    private Bitmap img_fangqi;
    private Bitmap img_fuwj;
    private Bitmap img_huangtiao;
    public Bitmap img_ji;
    public Bitmap img_key1;
    public Bitmap img_key2;
    public Bitmap img_key3;
    /**
     * Five slot frames indexed by star level minus one, so every grid loop needs column 1 of each
     * drawn row to be between 1 and 5.
     */
    public Bitmap[] img_kuang;
    public Bitmap img_kuang1;
    public Bitmap img_ok;
    public Bitmap img_ptKuang;
    /**
     * Five labels that exist only while in stage 1: changeStage loads them on entry and recycles
     * them on exit, and drawQiangHua reads entries 0, 1, 2 and 4.
     */
    public Bitmap[] img_qianghua;
    public Bitmap img_rateOff;
    public Bitmap img_rateOn;
    public Bitmap img_retu;
    /**
     * Head images for rows 0 to PROPNUM[7]-1, rebuilt by initRole after every sort, so their order
     * and length match the table as last sorted.
     */
    public Bitmap[] img_role;
    public Bitmap img_shengyuqianghuashi;
    public Bitmap img_shuijing;
    public Bitmap img_shuzi;
    /**
     * One icon per item row in the stage 5 dialog, loaded once in init.
     */
    public Bitmap[] img_tlm;
    public Bitmap img_type;
    public Bitmap img_xxx;
    private Bitmap img_zhuwj;
    public Bitmap img_zuanshi;
    /**
     * Selected row in stages 0, 1 and 5, and the main (receiving) row in stage 3. initRole resets
     * it to 0, so every queued sort moves the selection to the top row.
     */
    public int index;
    /**
     * When set, the next draw compacts and sorts the table, rebuilds the head images and resets
     * index. run skips its animation while this is pending.
     */
    boolean isPaixu;
    /**
     * Set together with isPaixu. It makes that same draw first merge row rongHeIndex into row
     * index, then empty row rongHeIndex and lower the owned count.
     */
    boolean isRongHe;
    private boolean isShan;
    /**
     * Selection cursor animation, created once in init and painted over the focused grid slot by
     * drawRole and drawRonghe.
     */
    public DCharacter jiaodian;
    /**
     * Horizontal offset of the stage 3 hint image. run swings it between -1 and 6 through
     * shanStage.
     */
    private int loop;
    /**
     * Counter for a second oscillator whose direction is state. isShan flips each time the counter
     * passes either end.
     */
    private int loopShan;
    /**
     * Stage 5 dialog images named by baoshiStr. Entry 0 is the frame, 1 the focused button, 2 the
     * plain button, and 3 and 4 the button labels.
     */
    private Bitmap[] msgImg;
    /**
     * Distance the stage 0 skill line has scrolled left. roleData resets it, so a newly selected
     * row starts its text at the right edge of the clip.
     */
    private int offx;
    /**
     * Focused button in stage 1, from 0 to 2. Keys move it and touch sets it to 1 or 2.
     */
    private int qiangHuaIndex;
    public Bitmap quedingjixu;
    int roleButIndex;
    private int shanStage;
    /**
     * True while a roll sits in rdmShuxing and is shown but is neither saved into columns 4 to 6
     * nor discarded.
     */
    private boolean showQianhua;
    public Bitmap[] shuxinName;
    /**
     * Stage now shown. Only changeStage writes it, after releasing the previous stage's bitmaps.
     */
    public byte stage;
    /**
     * Direction of the loopShan count: 0 counts up and 1 counts down.
     */
    private int state;
    /**
     * Display copies of the HeroData that roleData builds for one row. The draw methods show these
     * values without recomputing stats every frame.
     */
    public int tempAtk;
    public int tempBao;
    public int tempColor;
    public int tempHp;
    public int tempLiLiang;
    /**
     * The fields ending in 1 come from roleData1 and describe the receiving row on the merge
     * screen. The plain fields describe the row last given to roleData.
     */
    private int tempLiLiang1;
    public int tempMinJie;
    private int tempMinJie1;
    public String tempName;
    public String tempName1;
    public int tempNextExp;
    public int tempShan;
    public int tempTiZhi;
    private int tempTiZhi1;
    /**
     * Type from the row's template, used as a 1-based index into str_qgb when roleData loads
     * img_type.
     */
    private int tempType;
    /**
     * Preview stats from roleData_QH for a roll that has not been saved. drawQiangHua shows them
     * only while showQianhua is true.
     */
    int temp_Atk;
    int temp_Cri;
    int temp_Dodge;
    int temp_Hp;
    private int touchBaoShiX;
    private int touchBaoShiY;
    private int touchQiangX;
    private int touchQiangY;
    private int touchRhX;
    private int touchRhY;
    private int touchRoleX;
    private int touchRoleY;
    /**
     * Last touch in layout coordinates. isYes, isNo and isOne test touchX and touchY, while isRong
     * and isBack test touchRhX and touchRhY, so each handler must store into the pair its tests
     * read.
     */
    private int touchX;
    private int touchY;
    /**
     * Row that roleData loaded last. Touch handlers compare against it, so dragging inside one
     * slot does not rebuild the animation and type image on every move event.
     */
    int typeIndex;
    private Bitmap xuanzexishenfuwujiang;
    /**
     * Stage values. changeStage loads assets for 0, 1, 2, 3 and 5, but draw, touchEvent and
     * keyDown have no branch for 2, so stage 2 shows only the background, title and any dialog.
     */
    public static final byte ROLE = 0;
    public static final byte QIANGHUA = 1;
    public static final byte SHENGJI = 2;
    public static final byte RONGHE = 3;
    public static final byte BAOSHIZENGQIANG = 5;
    int[] saveIndex = {4, 5};
    /**
     * Animation file stems indexed by id minus one. The constructor, roleData and roleData1 build
     * "/<stem>.role" paths from them.
     */
    String[] str_rolerole = {"liubei", "guanyu", "zhangfei", "huangzhong", "zugeliang", "pangtong", "weiyan", "jiangwei", "machao", "zhaoyun", "zhangjiao", "dongzhuo", "huaxiong", "lvbu", "zhangliao", "guojia", "yuanshao", "xuchu", "zhanghe", "caoren", "xiahoudun", "caocao", "xiahouyuan", "menghuo", "luxun", "lvmeng", "sunquan", "simayi", "diaochan"};
    /**
     * Head image names indexed by id minus one and loaded from /head by initRole.
     */
    public String[] str_role = {"y_01.png", "y_02.png", "y_03.png", "y_04.png", "y_05.png", "y_06.png", "y_07.png", "y_08.png", "y_09.png", "y_010.png", "y_011.png", "y_012.png", "y_013.png", "y_014.png", "y_015.png", "y_016.png", "y_017.png", "y_018.png", "y_019.png", "y_020.png", "y_021.png", "y_022.png", "y_023.png", "y_024.png", "y_025.png", "y_026.png", "y_027.png", "y_028.png"};
    /**
     * Names with a line break after each character, used for tempName. str_roleName1 below holds
     * the same names on one line for tempName1 and the result text.
     */
    public String[] str_roleName = {"刘\n备", "关\n羽", "张\n飞", "黄\n忠", "诸\n葛\n亮", "庞\n统", "魏\n延", "姜\n维", "马\n超", "赵\n云", "张\n角", "董\n卓", "华\n雄", "吕\n布", "张\n辽", "郭\n嘉", "袁\n绍", "许\n褚", "张\n颌", "曹\n仁", "夏\n侯\n惇", "曹\n操", "夏\n侯\n渊", "孟\n获", "陆\n逊", "吕\n蒙", "孙\n权", "司\n马\n懿"};
    public String[] str_roleName1 = {"刘备", "关羽", "张飞", "黄忠", "诸葛亮", "庞统", "魏延", "姜维", "马超", "赵云", "张角", "董卓", "华雄", "吕布", "张辽", "郭嘉", "袁绍", "许褚", "张颌", "曹仁", "夏侯惇", "曹操", "夏侯渊", "孟获", "陆逊", "吕蒙", "孙权", "司马懿"};
    /**
     * Frame image names loaded into img_kuang in this order, so entry k is the frame for star
     * level k + 1.
     */
    public String[] str_kuangColor = {"ui_44.png", "ui_43.png", "ui_45.png", "ui_46.png", "ui_48.png"};
    /**
     * Skill text indexed by id minus one. run treats its length times 40 as the drawn width when
     * deciding that the scrolling line has left the clip.
     */
    public String[] str_skillMsg = {"仁德,治疗自己自身普通攻击力4倍血量。", "旋风斩,对身前200像素内敌方所有目标造成自身普通攻击3倍伤害。", "破胆怒吼,对身前200像素内敌方所有目标造成自身普通攻击2.5倍伤害并造成2秒眩晕。", "百步穿杨,对前方400像素内敌方目标造成伤害，伤害随着穿过的敌方单位数量而递减。对第一个目标造成自身普通攻击3倍伤害，每增加一个敌人伤害减少20%。", "七星,从天而降7颗陨石攻击前方目标，每颗陨石造成自身普通攻击3倍伤害。同一目标只能受到一个陨石伤害。", "挫志战旗，降低敌方所有目标攻击力30%持续10秒。", "挑衅，对前方200像素内所有目标造成自身普通攻击2倍伤害，并眩晕3秒。", "火凤燎原，对目标周围200像素内所有目标造成自身普通攻击1倍伤害，并造成烧伤效果，每秒掉姜维自身普通攻击1倍伤害点，持续3秒。", "冲锋，向敌人发起冲锋，将面前所有敌人向后推动200像素，并造成自身普通攻击3倍伤害。", "乱舞，受伤时伤害减少一半，持续10秒。", "雷击，引动雷电攻击单体目标造成张角自身攻击5倍伤害。", "暴虐，进入狂暴状态，攻速攻击力增加100%，持续5秒。", "决斗，快速接近敌方单体目标，造成自身攻击力两倍的伤害，并让对方眩晕3秒。", "方天画戟，同时攻击身前200像素内所有目标,造成自身普通攻击3倍伤害。", "突袭，对前方200像素内所有目标造成自身普通攻击3倍伤害", "未卜先知，对目标造成自身普通攻击3倍伤害，并对周围100像素内敌人造成自身普通攻击1倍伤害，所有受影响的目标攻速降低100%持续3秒。", "放逐，对目标造成自身普通攻击3倍伤害，CD10秒。", "无敌，不受任何伤害，持续5秒。", "巧变，进入特殊状态，所有攻击自己的敌方都原地眩晕2秒，持续10秒。", "先抑后扬，降低自己50%攻速，提高300%攻击力，持续5秒。", "致命投掷，向单体目标投出长枪，造成自身普通攻击5倍伤害。", "蛊惑，蛊惑一个敌方单位帮自己战斗，同一时间 只能蛊惑一个敌人。", "超强力量，攻速达到0.5秒每次，持续5秒。", "秘术，受到所有伤害降低30%，将所受到的所有伤害转化为对友方的治疗，自己不受治疗，持续5秒。", "死亡一指,发射一道红光攻击对方单体目标，造成自身普通攻击5倍伤害。", "恶毒，对身前200像素内敌方所有目标施放毒雾，每秒造成自身普通攻击0.5倍伤害，持续10秒。毒雾不能重复施放。", "制衡，自己受到伤害的50%会反弹，持续5秒。", "冰阵，对目标周围150像素内所有目标造成自身普通攻击2倍，并冰冻3秒。"};
    /**
     * Shared dialog. Its type (1 with a single button tested by isOne, 2 with two buttons tested
     * by isYes and isNo) and its event code decide what confirming does in touchEvent and keyMsg.
     */
    public Message msg = new Message();
    /**
     * Experience added by one purchase, whether paid from PROPNUM[0] (event 2) or with 30 YUANBAO
     * (event 100).
     */
    public int buyExp = 1000;
    /**
     * Scratch total for the level-up loop, holding current experience plus buyExp. It is set back
     * to 0 after each use.
     */
    public int tempExp = 0;
    private String[] baoshiStr = {"ui_10", "ui_8", "ui_7", "zi_11", "zi_12"};
    /**
     * One entry per item row: the name used in the shortage notice and the stat name used in the
     * success text.
     */
    private String[][] strName = {new String[]{"体质宝石", "体质"}, new String[]{"力量宝石", "力量"}, new String[]{"敏捷宝石", "敏捷"}};
    private String[] strName1 = {"体质+1", "力量+1", "敏捷+1"};
    /**
     * Merge result flags read by draw. Entry 0 means the star level rose, and entry n (1 to 5)
     * means n was added to columns 7, 8 and 9. upData sets them and the dialog handlers clear all
     * six.
     */
    public boolean[] showUpRoelMsg = new boolean[6];
    public String[] str_qgb = {"zi_bu.png", "zi_qiang.png", "zi_qi.png", "zi_gong.png", "zi_mou.png"};
    /**
     * Id of the receiving row when a local merge starts. paixu looks it up after the merge
     * re-sorts the table and stores that row in fromIndex, which the event 2 result text reads.
     */
    public int fromId = 0;
    public int fromIndex = 0;
    /**
     * Stage requested for the next draw; -11 means none. While it is not -11, run, touchEvent and
     * keyDown return at once, so no input acts on a stage whose bitmaps draw is about to swap.
     */
    public byte changeState = -11;
    /**
     * The three rolled bonuses for columns 4, 5 and 6, written by rdmShuXing and set back to 0 on
     * every discard.
     */
    int[] rdmShuxing = new int[3];
    MainCanvas mc;
    /**
     * Incoming hero for an external merge, set only by the two-argument constructor. isEqual,
     * upData's isPub and isQinHuo branch and drawFromPub all dereference it.
     */
    public HeroData hd = null;
    /**
     * Row that a merge consumes. The navigation code keeps it off index, and after a stage 0 key
     * or touch it becomes 1 when index is 0, else 0.
     */
    private int rongHeIndex;
    /**
     * roleDc1 shows the receiving row (or hd) on the merge screens, and roleDc shows whichever row
     * roleData loaded last. Each is freed before being replaced.
     */
    private DCharacter roleDc1;
    public DCharacter roleDc;

    /**
     * Sets up an external merge of hd into the owned row with the same id. init has already sorted
     * the table and loaded row 0, and both animations are then rebuilt for hd's id.
     * roleData(isEqual()) fills the display fields from the owned row for drawFromPub. If no owned
     * row matches, isEqual returns -1 and roleData reads row -1, so a matching row must exist.
     */
    public WuJiangYing(MainCanvas mc, HeroData hd) {
        this.mc = mc;
        this.hd = hd;
        init();
        this.rongHeIndex = 1;
        if (this.roleDc1 != null) {
            this.roleDc1.free();
            this.roleDc1 = null;
        }
        // Both paths come from hd's id, so that id must lie within str_rolerole.
        this.roleDc1 = new DCharacter(ResManager.getDAnimat("/" + this.str_rolerole[hd.getId() - 1] + ".role", 1));
        if (this.roleDc != null) {
            this.roleDc.free();
            this.roleDc = null;
        }
        this.roleDc = new DCharacter(ResManager.getDAnimat("/" + this.str_rolerole[hd.getId() - 1] + ".role", 1));
        this.roleDc1.setDire(0);
        this.roleDc.setDire(0);
        roleData(isEqual());
        // The first draw applies stage 3. That stage draws drawFromPub only when mc.isPub or
        // mc.isQinHuo is true; otherwise it draws the local merge screen for index and
        // rongHeIndex.
        this.changeState = (byte) 3;
    }

    /**
     * Opens the list screen. init compacts, sorts and loads row 0, and the first draw switches to
     * stage 0.
     */
    public WuJiangYing(MainCanvas mc) {
        this.mc = mc;
        init();
        this.changeState = (byte) 0;
    }

    /**
     * Swaps stage assets in two passes. The first switch recycles what the outgoing stage loaded
     * and nulls the fields, and the second loads the incoming stage's bitmaps and replaces
     * img_Title. draw calls it before drawing the frame, and input is blocked while it is pending,
     * so no handler touches a recycled bitmap.
     */
    public void changeStage(byte stage) {
        // Release pass keyed on the old stage. Stages 0 and 2 own only img_Title, which the load
        // pass replaces.
        switch (this.stage) {
            case 1:
                if (this.img_butt1 != null) {
                    this.img_butt1.recycle();
                    this.img_butt1 = null;
                }
                if (this.img_butt2 != null) {
                    this.img_butt2.recycle();
                    this.img_butt2 = null;
                }
                if (this.img_shengyuqianghuashi != null) {
                    this.img_shengyuqianghuashi.recycle();
                    this.img_shengyuqianghuashi = null;
                }
                if (this.img_zuanshi != null) {
                    this.img_zuanshi.recycle();
                    this.img_zuanshi = null;
                }
                if (this.img_qianghua != null) {
                    for (int i = 0; i < this.img_qianghua.length; i++) {
                        if (this.img_qianghua[i] != null) {
                            this.img_qianghua[i].recycle();
                        }
                    }
                    this.img_qianghua = null;
                    break;
                }
                break;
            // Leaving stage 3 releases its button and label bitmaps and the receiving-row
            // animation. roleData1 or the two-argument constructor recreate roleDc1 for the next
            // merge.
            case 3:
                if (this.img_butt2 != null) {
                    this.img_butt2.recycle();
                    this.img_butt2 = null;
                }
                if (this.quedingjixu != null) {
                    this.quedingjixu.recycle();
                    this.quedingjixu = null;
                }
                if (this.fanhui != null) {
                    this.fanhui.recycle();
                    this.fanhui = null;
                }
                if (this.xuanzexishenfuwujiang != null) {
                    this.xuanzexishenfuwujiang.recycle();
                    this.xuanzexishenfuwujiang = null;
                }
                if (this.img_zhuwj != null) {
                    this.img_zhuwj.recycle();
                    this.img_zhuwj = null;
                }
                if (this.img_fuwj != null) {
                    this.img_fuwj.recycle();
                    this.img_fuwj = null;
                }
                if (this.roleDc1 != null) {
                    this.roleDc1.free();
                    this.roleDc1 = null;
                    break;
                }
                break;
            // Leaving stage 5 releases the dialog images and the highlight bar. The item icons in
            // img_tlm stay, since init owns them.
            case BAOSHIZENGQIANG:
                if (this.msgImg != null) {
                    for (int i = 0; i < this.msgImg.length; i++) {
                        if (this.msgImg[i] != null) {
                            this.msgImg[i].recycle();
                        }
                    }
                    this.msgImg = null;
                }
                if (this.img_huangtiao != null) {
                    this.img_huangtiao.recycle();
                    this.img_huangtiao = null;
                    break;
                }
                break;
        }
        // Load pass keyed on the new stage.
        this.stage = stage;
        switch (this.stage) {
            case 0:
                // Reloads the selected row so the list shows any stat a stage just changed, such
                // as a saved roll or a spent item.
                roleData(this.index);
                if (this.img_Title != null) {
                    this.img_Title.recycle();
                    this.img_Title = null;
                }
                if (this.img_Title == null) {
                    this.img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_9.png"));
                    return;
                }
                return;
            case 1:
                this.baoShiIndex = 1;
                if (this.img_Title != null) {
                    this.img_Title.recycle();
                    this.img_Title = null;
                }
                if (this.img_Title == null) {
                    this.img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_7.png"));
                }
                // The five labels come from consecutive files numbered 61 to 65.
                this.img_qianghua = new Bitmap[5];
                for (int i2 = 0; i2 < this.img_qianghua.length; i2++) {
                    this.img_qianghua[i2] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_" + (i2 + 61) + ".png"));
                }
                this.img_butt1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
                this.img_butt2 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
                this.img_shengyuqianghuashi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_66.png"));
                this.img_zuanshi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_jing.png"));
                return;
            case 2:
                if (this.img_Title != null) {
                    this.img_Title.recycle();
                    this.img_Title = null;
                }
                if (this.img_Title == null) {
                    this.img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_9.png"));
                    return;
                }
                return;
            case 3:
                if (this.img_Title != null) {
                    this.img_Title.recycle();
                    this.img_Title = null;
                }
                if (this.img_Title == null) {
                    this.img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_10.png"));
                }
                this.img_butt2 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
                this.quedingjixu = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_69.png"));
                this.fanhui = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
                this.xuanzexishenfuwujiang = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_71.png"));
                this.img_zhuwj = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_109.png"));
                this.img_fuwj = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_110.png"));
                return;
            case BAOSHIZENGQIANG:
                if (this.img_Title != null) {
                    this.img_Title.recycle();
                    this.img_Title = null;
                }
                if (this.img_Title == null) {
                    this.img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_9.png"));
                }
                // Five dialog images from /dialogbox, named by baoshiStr in the order drawBaoShi
                // expects.
                this.msgImg = new Bitmap[5];
                for (int i3 = 0; i3 < 5; i3++) {
                    this.msgImg[i3] = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + this.baoshiStr[i3] + ".png"));
                }
                this.img_huangtiao = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_83.png"));
                return;
            default:
                return;
        }
    }

    /**
     * Per-tick animation. It scrolls the skill line in stage 0, swings the hint offset in stage 3
     * and runs the loopShan count. Nothing moves while a sort or stage change waits for the next
     * draw.
     */
    public void run() {
        if (!this.isPaixu && this.changeState == -11) {
            switch (this.stage) {
                case 0:
                    // scroll the skill text and wrap once it has left the screen
                    if (this.offx > (this.str_skillMsg[DataManagement.SAVEHERODATA[this.index][0] - 1].length() * 40) + 1280) {
                        this.offx = 0;
                        break;
                    } else {
                        this.offx += 12;
                        break;
                    }
                case 3:
                    // shanStage 0 counts loop up until it passes 5, and shanStage 1 counts it down
                    // until it drops below 0. loop therefore cycles 0 to 6 and back to -1, which
                    // drawRonghe adds to the hint image's x.
                    switch (this.shanStage) {
                        case 0:
                            this.loop++;
                            if (this.loop > 5) {
                                this.shanStage = 1;
                                break;
                            }
                            break;
                        case 1:
                            this.loop--;
                            if (this.loop < 0) {
                                this.shanStage = 0;
                                break;
                            }
                            break;
                    }
            }
            // Same up-and-down count on loopShan. isShan becomes true when the count passes 5 and
            // false when it drops below 0, about every seven ticks.
            switch (this.state) {
                case 0:
                    this.loopShan++;
                    if (this.loopShan > 5) {
                        this.isShan = true;
                        this.state = 1;
                        return;
                    }
                    return;
                case 1:
                    this.loopShan--;
                    if (this.loopShan < 0) {
                        this.isShan = false;
                        this.state = 0;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Per-frame entry. It first applies work the handlers queued (merge, sort, stage change), then
     * draws the background, the stage, and the dialog with its extra text. The queued work runs
     * before any drawing, so this frame already shows the new table and stage.
     */
    public void draw(Graphics g) {
        if (this.isPaixu) {
            if (this.isRongHe) {
                // Order matters. upData reads row rongHeIndex's star level before reSetHeroPro
                // empties that row, and the owned count drops by one before initRole sizes
                // img_role from it.
                upData();
                reSetHeroPro(this.rongHeIndex);
                DataManagement.PROPNUM[7] = DataManagement.PROPNUM[7] - 1;
                if (this.index == 0) {
                    this.rongHeIndex = 1;
                } else {
                    this.rongHeIndex = 0;
                }
                this.isRongHe = false;
            }
            // paixu runs first because initRole loads heads for rows 0 to PROPNUM[7]-1 and needs
            // them filled. initRole then resets index to 0, so the selection moves to the top row
            // after every sort.
            paixu();
            initRole();
            this.isPaixu = false;
        }
        // Stage change applied after the sort, so changeStage's roleData(index) for stage 0 reads
        // the sorted table.
        if (this.changeState != -11) {
            changeStage(this.changeState);
            this.changeState = (byte) -11;
        }
        this.gBg.draw(g, this.img_Title);
        switch (this.stage) {
            case 0:
                drawRole(g);
                break;
            case 1:
                drawQiangHua(g);
                break;
            case 3:
                // Stage 3 has two screens. drawFromPub serves both external sources (mc.isPub and
                // mc.isQinHuo), which merge hd, and drawRonghe serves a merge of two owned rows.
                if (this.mc.isPub) {
                    drawFromPub(g);
                    break;
                } else if (this.mc.isQinHuo) {
                    drawFromPub(g);
                    break;
                } else {
                    drawRonghe(g);
                    break;
                }
            case BAOSHIZENGQIANG:
                drawRole(g);
                drawBaoShi(g);
                break;
        }
        // Extra text over the dialog, chosen by type and event. Type 1 events 1 and 3 are external
        // merge results naming the row isEqual finds. Event 2 is the local result naming row
        // fromIndex, where paixu placed the receiving row.
        if (this.msg.isShow()) {
            this.msg.draw(g);
            if (this.msg.getMsgType() == 1) {
                if (this.msg.getMsgEvent() == 1 || this.msg.getMsgEvent() == 3) {
                    // The value roleColor returns for star level 5 is replaced by 16768512 for
                    // this line of text.
                    int co = roleColor(DataManagement.SAVEHERODATA[isEqual()][1]);
                    if (co == 16760832) {
                        co = 16768512;
                    } else {
                        roleColor(DataManagement.SAVEHERODATA[isEqual()][1]);
                    }
                    // Only the first set flag is shown. The result words follow the name at its
                    // length times 40, so a three-character name at x 380 puts them at 500. The
                    // star-up line starts at 510 instead.
                    if (this.showUpRoelMsg[0]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 510, 300, 200, 25, co, 0, false, 1);
                        Tools.drawString(g, "品质提升！", (this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40) + 510, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[1]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, co, 0, false, 1);
                        Tools.drawString(g, "体质+1 力量+1 敏捷+1", (this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[2]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, co, 0, false, 1);
                        Tools.drawString(g, "体质+2 力量+2 敏捷+2", (this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[3]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, co, 0, false, 1);
                        Tools.drawString(g, "体质+3 力量+3 敏捷+3", (this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[4]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, co, 0, false, 1);
                        Tools.drawString(g, "体质+4 力量+4 敏捷+4", (this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[5]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, co, 0, false, 1);
                        Tools.drawString(g, "体质+5力量+5 敏捷+5", (this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    }
                } else if (this.msg.getMsgEvent() == 2) {
                    int co2;
                    // The comparison is between two constants and is false, so co2 comes from
                    // roleColor for the star level of row fromIndex.
                    if (0 == 16760832) {
                        co2 = 16768512;
                    } else {
                        co2 = roleColor(DataManagement.SAVEHERODATA[this.fromIndex][1]);
                    }
                    if (this.showUpRoelMsg[0]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1], 510, 300, 200, 25, co2, 0, false, 1);
                        Tools.drawString(g, "品质提升！", (this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1].length() * 40) + 510, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[1]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1], 380, 300, 200, 25, co2, 0, false, 1);
                        Tools.drawString(g, "体质+1 力量+1 敏捷+1", (this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[2]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1], 380, 300, 200, 25, co2, 0, false, 1);
                        Tools.drawString(g, "体质+2 力量+2 敏捷+2", (this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[3]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1], 380, 300, 200, 25, co2, 0, false, 1);
                        Tools.drawString(g, "体质+3 力量+3 敏捷+3", (this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[4]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1], 380, 300, 200, 25, co2, 0, false, 1);
                        Tools.drawString(g, "体质+4 力量+4 敏捷+4", (this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    } else if (this.showUpRoelMsg[5]) {
                        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1], 380, 300, 200, 25, co2, 0, false, 1);
                        Tools.drawString(g, "体质+5力量+5 敏捷+5", (this.str_roleName1[DataManagement.SAVEHERODATA[this.fromIndex][0] - 1].length() * 40) + 380, 300, 200, 25, 0, 0, false, 1);
                    }
                }
            } else if (this.msg.getMsgType() == 2) {
                // Type 2 events 1 and 2 show an icon, img_xxx and the value 1 drawn from
                // img_shuzi. img_zuanshi is loaded only in stage 1, where the event 1 dialog is
                // opened. Event 4 shows tempName1 in its quality colour, with the same star-5
                // colour swap as above.
                if (this.msg.getMsgEvent() == 1) {
                    Tools.drawImage(g, this.img_zuanshi, 562, 366, 0);
                    Tools.drawNum(true, g, this.img_shuzi, 1, 648, 365, 0);
                    Tools.drawImage(g, this.img_xxx, 622, 370, 0);
                } else if (this.msg.getMsgEvent() == 2) {
                    Tools.drawImage(g, this.img_shuijing, 562, 366, 0);
                    Tools.drawNum(true, g, this.img_shuzi, 1, 648, 365, 0);
                    Tools.drawImage(g, this.img_xxx, 622, 370, 0);
                } else if (this.msg.getMsgEvent() == 4) {
                    Tools.drawString(g, "是否以", 540, 260, 200, 45, 0, 0, false, 1);
                    if (this.tempColor == 16760832) {
                        Tools.drawString(g, this.tempName1, 660, 260, 200, 45, 16768512, 0, false, 1);
                    } else {
                        Tools.drawString(g, this.tempName1, 660, 260, 200, 45, this.tempColor, 0, false, 1);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the head images for rows 0 to PROPNUM[7]-1 and selects row 0. It expects those rows
     * to hold valid ids, which paixu's compaction arranges. It also needs at least one owned row,
     * since roleData(0) looks up row 0's id.
     */
    public void initRole() {
        if (this.img_role != null) {
            for (int i = 0; i < this.img_role.length; i++) {
                if (this.img_role[i] != null) {
                    this.img_role[i].recycle();
                }
            }
            this.img_role = null;
        }
        // Sized from the owned count, not the table length, so every grid loop bounded by
        // PROPNUM[7] stays inside the array.
        this.img_role = new Bitmap[DataManagement.PROPNUM[7]];
        for (int i2 = 0; i2 < this.img_role.length; i2++) {
            this.img_role[i2] = BitmapFactory.decodeStream(ResManager.openFileStream("/head/" + this.str_role[DataManagement.SAVEHERODATA[i2][0] - 1]));
        }
        this.index = 0;
        roleData(this.index);
    }

    /**
     * Releases what init loads, the stage 3 bitmaps, the cursor and both animations. gBg is used
     * without a null check and then nulled, so free may run only once per instance.
     */
    public void free() {
        this.gBg.free();
        this.gBg = null;
        if (this.img_Title != null) {
            this.img_Title.recycle();
            this.img_Title = null;
        }
        if (this.img_fangqi != null) {
            this.img_fangqi.recycle();
            this.img_fangqi = null;
        }
        if (this.img_butlang != null) {
            this.img_butlang.recycle();
            this.img_butlang = null;
        }
        if (this.img_baocun != null) {
            this.img_baocun.recycle();
            this.img_baocun = null;
        }
        if (this.img_kuang != null) {
            for (int i = 0; i < this.img_kuang.length; i++) {
                if (this.img_kuang[i] != null) {
                    this.img_kuang[i].recycle();
                }
            }
            this.img_kuang = null;
        }
        if (this.shuxinName != null) {
            for (int i2 = 0; i2 < this.shuxinName.length; i2++) {
                if (this.shuxinName[i2] != null) {
                    this.shuxinName[i2].recycle();
                }
            }
            this.shuxinName = null;
        }
        if (this.img_tlm != null) {
            for (int i3 = 0; i3 < this.img_tlm.length; i3++) {
                if (this.img_tlm[i3] != null) {
                    this.img_tlm[i3].recycle();
                }
            }
            this.img_tlm = null;
        }
        if (this.img_huangtiao != null) {
            this.img_huangtiao.recycle();
            this.img_huangtiao = null;
        }
        if (this.img_zhuwj != null) {
            this.img_zhuwj.recycle();
            this.img_zhuwj = null;
        }
        if (this.img_fuwj != null) {
            this.img_fuwj.recycle();
            this.img_fuwj = null;
        }
        if (this.img_ptKuang != null) {
            this.img_ptKuang.recycle();
            this.img_ptKuang = null;
        }
        if (this.img_but != null) {
            this.img_but.recycle();
            this.img_but = null;
        }
        if (this.img_retu != null) {
            this.img_retu.recycle();
            this.img_retu = null;
        }
        if (this.img_ok != null) {
            this.img_ok.recycle();
            this.img_ok = null;
        }
        if (this.img_key1 != null) {
            this.img_key1.recycle();
            this.img_key1 = null;
        }
        if (this.img_key2 != null) {
            this.img_key2.recycle();
            this.img_key2 = null;
        }
        if (this.img_key3 != null) {
            this.img_key3.recycle();
            this.img_key3 = null;
        }
        if (this.img_kuang1 != null) {
            this.img_kuang1.recycle();
            this.img_kuang1 = null;
        }
        if (this.img_shuijing != null) {
            this.img_shuijing.recycle();
            this.img_shuijing = null;
        }
        if (this.img_Xing != null) {
            this.img_Xing.recycle();
            this.img_Xing = null;
        }
        if (this.img_shuzi != null) {
            this.img_shuzi.recycle();
            this.img_shuzi = null;
        }
        if (this.img_xxx != null) {
            this.img_xxx.recycle();
            this.img_xxx = null;
        }
        if (this.img_ji != null) {
            this.img_ji.recycle();
            this.img_ji = null;
        }
        if (this.img_rateOff != null) {
            this.img_rateOff.recycle();
            this.img_rateOff = null;
        }
        if (this.img_rateOn != null) {
            this.img_rateOn.recycle();
            this.img_rateOn = null;
        }
        if (this.jiaodian != null) {
            this.jiaodian.free();
            this.jiaodian = null;
        }
        if (this.img_role != null) {
            for (int i4 = 0; i4 < this.img_role.length; i4++) {
                if (this.img_role[i4] != null) {
                    this.img_role[i4].recycle();
                }
            }
            this.img_role = null;
        }
        if (this.roleDc != null) {
            this.roleDc.free();
            this.roleDc = null;
        }
        if (this.roleDc1 != null) {
            this.roleDc1.free();
            this.roleDc1 = null;
        }
        if (this.img_butt2 != null) {
            this.img_butt2.recycle();
            this.img_butt2 = null;
        }
        if (this.quedingjixu != null) {
            this.quedingjixu.recycle();
            this.quedingjixu = null;
        }
        if (this.fanhui != null) {
            this.fanhui.recycle();
            this.fanhui = null;
        }
        if (this.xuanzexishenfuwujiang != null) {
            this.xuanzexishenfuwujiang.recycle();
            this.xuanzexishenfuwujiang = null;
        }
        if (this.img_type != null) {
            this.img_type.recycle();
            this.img_type = null;
        }
    }

    /**
     * Converts the touch to layout coordinates, then either answers the dialog or passes the event
     * to the stage handler. With the dialog up, only ACTION_UP over a dialog button counts, and
     * the stage never sees that event.
     */
    public void touchEvent(MotionEvent event) {
        if (this.changeState == -11) {
            this.touchX = (int) (event.getX() / QJSGActivity.sx);
            this.touchY = (int) (event.getY() / QJSGActivity.sy);
            if (this.msg.isShow()) {
                // isYes and isNo run here for their side effect as well: a hit sets the dialog's
                // command id to 0 or 1, which the branches below read. The || stops at the first
                // hit, so at most one of them calls setCmdID.
                if (event.getAction() == 1 && (isYes() || isNo() || isOne())) {
                    // Type 1 dialogs answer only isOne. Event 0 is a plain notice. Event 1 ends a
                    // pub merge: it sets Pub.isRecruit for tempLoop_col - 1, resets the pub cursor
                    // and goes to SCREEN_PUB. Event 2 ends a local merge in stage 0. Event 3 ends
                    // an isQinHuo merge and goes to the game with changeWinState 2.
                    if (this.msg.getMsgType() == 1 && isOne()) {
                        if (this.msg.getMsgEvent() == 0) {
                            this.msg.closeMsg();
                            return;
                        }
                        if (this.msg.getMsgEvent() == 1) {
                            this.mc.isPub = false;
                            Pub.isRecruit[Pub.tempLoop_col - 1] = true;
                            Pub.loop_row = 0;
                            Pub.loop_col = 0;
                            for (int i = 0; i < this.showUpRoelMsg.length; i++) {
                                this.showUpRoelMsg[i] = false;
                            }
                            this.msg.closeMsg();
                            MainCanvas.needState = MainCanvas.SCREEN_PUB;
                            return;
                        } else if (this.msg.getMsgEvent() == 2) {
                            for (int i2 = 0; i2 < this.showUpRoelMsg.length; i2++) {
                                this.showUpRoelMsg[i2] = false;
                            }
                            this.msg.closeMsg();
                            this.fromId = 0;
                            this.fromIndex = 0;
                            this.rongHeIndex = 0;
                            this.changeState = (byte) 0;
                            return;
                        } else if (this.msg.getMsgEvent() == 3) {
                            this.mc.isQinHuo = false;
                            for (int i3 = 0; i3 < this.showUpRoelMsg.length; i3++) {
                                this.showUpRoelMsg[i3] = false;
                            }
                            this.msg.closeMsg();
                            MainGame.changeWinState = 2;
                            MainCanvas.needState = MainCanvas.SCREEN_GAME;
                            return;
                        } else {
                            return;
                        }
                    } else if (this.msg.getMsgType() == 2) {
                        if (this.msg.getMsgEvent() == 1) {
                            if (this.msg.getCmdID() == 0 && isYes()) {
                                // One PROPNUM[1] pays for a roll. rdmShuXing fills rdmShuxing,
                                // roleData_QH computes the preview and showQianhua shows it, but
                                // nothing reaches the table until the roll is saved. With none
                                // left, the dialog becomes event 101, which pays 30 YUANBAO
                                // instead.
                                if (DataManagement.PROPNUM[1] > 0) {
                                    DataManagement.PROPNUM[1]--;
                                    rdmShuXing();
                                    roleData_QH(this.index);
                                    this.showQianhua = true;
                                    this.msg.closeMsg();
                                    return;
                                }
                                this.msg.setMsg("强化宝石不足，是否花30元宝购买并直接使用？", (byte) 2, (byte) 101);
                                this.msg.setCmdID(1);
                                this.msg.showMsg();
                                return;
                            } else if (this.msg.getCmdID() == 1 && isNo()) {
                                this.msg.closeMsg();
                                return;
                            } else {
                                return;
                            }
                        } else if (this.msg.getMsgEvent() == 2) {
                            // Event 2 is the experience purchase. Unlike the other events, any tap
                            // that is not a confirmed yes closes it.
                            if (this.msg.getCmdID() == 0 && isYes()) {
                                if (DataManagement.PROPNUM[0] > 0) {
                                    DataManagement.PROPNUM[0]--;
                                    // Spends current experience plus buyExp level by level, where
                                    // level L costs setNextExp(L) = 100 * L * L + 100 * L. From
                                    // level 1 with 50: 1050 - 200 = 850 at level 2, 850 - 600 =
                                    // 250 at level 3, and 250 < 1200 stops, storing 250. The final
                                    // failing check leaves tempNextExp at the new level's cost.
                                    this.tempExp = this.buyExp + DataManagement.SAVEHERODATA[this.index][3];
                                    while (this.tempExp >= setNextExp(DataManagement.SAVEHERODATA[this.index][2])) {
                                        this.tempExp -= setNextExp(DataManagement.SAVEHERODATA[this.index][2]);
                                        DataManagement.SAVEHERODATA[this.index][2] = DataManagement.SAVEHERODATA[this.index][2] + 1;
                                        roleData(this.index);
                                    }
                                    DataManagement.SAVEHERODATA[this.index][3] = this.tempExp;
                                    this.tempExp = 0;
                                    this.msg.closeMsg();
                                    return;
                                }
                                this.msg.setMsg("水晶不足,是否花30元宝购买并直接使用？", (byte) 2, (byte) 100);
                                this.msg.setCmdID(1);
                                this.msg.showMsg();
                                return;
                            } else {
                                this.msg.closeMsg();
                                return;
                            }
                        } else if (this.msg.getMsgEvent() == 3) {
                            // Event 3 spends item baoShiIndex1 the same way keyBaoShi does. This
                            // branch reads only the command id, not which button was hit.
                            if (this.msg.getCmdID() == 0) {
                                if (this.baoShiIndex1 == 0) {
                                    if (DataManagement.PROPNUM[2] > 0) {
                                        DataManagement.PROPNUM[2]--;
                                        DataManagement.SAVEHERODATA[this.index][10] = DataManagement.SAVEHERODATA[this.index][10] + 1;
                                        roleData(this.index);
                                        this.msg.closeMsg();
                                        return;
                                    }
                                    this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                                    this.msg.setCmdID(1);
                                    this.msg.showMsg();
                                    return;
                                } else if (this.baoShiIndex1 == 1) {
                                    if (DataManagement.PROPNUM[3] > 0) {
                                        DataManagement.PROPNUM[3]--;
                                        DataManagement.SAVEHERODATA[this.index][11] = DataManagement.SAVEHERODATA[this.index][11] + 1;
                                        roleData(this.index);
                                        this.msg.closeMsg();
                                        return;
                                    }
                                    this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                                    this.msg.setCmdID(1);
                                    this.msg.showMsg();
                                    return;
                                } else if (this.baoShiIndex1 == 2) {
                                    if (DataManagement.PROPNUM[4] > 0) {
                                        DataManagement.PROPNUM[4]--;
                                        DataManagement.SAVEHERODATA[this.index][12] = DataManagement.SAVEHERODATA[this.index][12] + 1;
                                        roleData(this.index);
                                        this.msg.closeMsg();
                                        return;
                                    }
                                    this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                                    this.msg.setCmdID(1);
                                    this.msg.showMsg();
                                    return;
                                } else {
                                    return;
                                }
                            } else if (this.msg.getCmdID() == 1 && isNo()) {
                                this.msg.closeMsg();
                                return;
                            } else {
                                return;
                            }
                        } else if (this.msg.getMsgEvent() == 4) {
                            // Starts a local merge with row index as the receiving row. fromId
                            // keeps its id so paixu can find it after the merge re-sorts the
                            // table. roleData1 fills the receiving-row fields, and roleData loads
                            // the current candidate rongHeIndex. At least two owned rows are
                            // needed.
                            if (this.msg.getCmdID() == 0 && isYes()) {
                                if (DataManagement.PROPNUM[7] > 1) {
                                    this.fromId = DataManagement.SAVEHERODATA[this.index][0];
                                    roleData1(this.index);
                                    roleData(this.rongHeIndex);
                                    roleColor(this.rongHeIndex);
                                    this.changeState = (byte) 3;
                                    this.msg.closeMsg();
                                    return;
                                }
                                this.msg.setMsg("当前武将不足，无法进行融合。", (byte) 1, (byte) 0);
                                this.msg.showMsg();
                                return;
                            } else if (this.msg.getCmdID() == 1 && isNo()) {
                                this.msg.closeMsg();
                                return;
                            } else {
                                return;
                            }
                        } else if (this.msg.getMsgEvent() == 100) {
                            // Same level-up as event 2, paid with 30 of YUANBAO[0], and the table
                            // is saved right away. With less than 30, the dialog becomes event
                            // 120, whose yes opens SCREEN_CHARGE.
                            if (this.msg.getCmdID() == 0 && isYes()) {
                                if (DataManagement.YUANBAO[0] >= 30) {
                                    DataManagement.YUANBAO[0] = DataManagement.YUANBAO[0] - 30;
                                    this.tempExp = this.buyExp + DataManagement.SAVEHERODATA[this.index][3];
                                    while (this.tempExp >= setNextExp(DataManagement.SAVEHERODATA[this.index][2])) {
                                        this.tempExp -= setNextExp(DataManagement.SAVEHERODATA[this.index][2]);
                                        DataManagement.SAVEHERODATA[this.index][2] = DataManagement.SAVEHERODATA[this.index][2] + 1;
                                        roleData(this.index);
                                    }
                                    DataManagement.SAVEHERODATA[this.index][3] = this.tempExp;
                                    this.tempExp = 0;
                                    MainCanvas.saveData();
                                    this.msg.closeMsg();
                                    return;
                                }
                                this.msg.setMsg("元宝不足是否充值？", (byte) 2, (byte) 120);
                                this.msg.setCmdID(1);
                                this.msg.showMsg();
                                return;
                            } else if (this.msg.getCmdID() == 1 && isNo()) {
                                this.msg.closeMsg();
                                return;
                            } else {
                                return;
                            }
                        } else if (this.msg.getMsgEvent() == 101) {
                            // Paid roll: 30 of YUANBAO[0] instead of one PROPNUM[1], followed by
                            // an immediate save. The preview is still unsaved in the table until
                            // the player picks save.
                            if (this.msg.getCmdID() == 0 && isYes()) {
                                if (DataManagement.YUANBAO[0] >= 30) {
                                    DataManagement.YUANBAO[0] = DataManagement.YUANBAO[0] - 30;
                                    rdmShuXing();
                                    roleData_QH(this.index);
                                    this.showQianhua = true;
                                    MainCanvas.saveData();
                                    this.msg.closeMsg();
                                    return;
                                }
                                this.msg.setMsg("元宝不足是否充值？", (byte) 2, (byte) 120);
                                this.msg.setCmdID(1);
                                this.msg.showMsg();
                                return;
                            } else if (this.msg.getCmdID() == 1 && isNo()) {
                                this.msg.closeMsg();
                                return;
                            } else {
                                return;
                            }
                        } else if (this.msg.getMsgEvent() == 120) {
                            if (this.msg.getCmdID() == 0 && isYes()) {
                                MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
                                this.msg.closeMsg();
                                return;
                            } else if (this.msg.getCmdID() == 1 && isNo()) {
                                this.msg.closeMsg();
                                return;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Stage 2 and any other unlisted stage take no touch input.
            switch (this.stage) {
                case 0:
                    roleTouch(event);
                    return;
                case 1:
                    touchQiangHua(event);
                    return;
                case 2:
                default:
                    return;
                case 3:
                    if (this.mc.isPub) {
                        touchFromePub(event);
                        return;
                    } else if (this.mc.isQinHuo) {
                        touchFromeQinHuo(event);
                        return;
                    } else {
                        touchRongHe(event);
                        return;
                    }
                case BAOSHIZENGQIANG:
                    baoShiTouch(event);
                    return;
            }
        }
    }

    /**
     * Key counterpart of touchEvent. A pending stage change blocks every key, an open dialog gets
     * them all through keyMsg, and otherwise the stage's key handler runs.
     */
    public void keyDown(int keyCode) {
        if (this.changeState == -11) {
            if (this.msg.isShow()) {
                keyMsg(keyCode);
                return;
            }
            switch (this.stage) {
                case 0:
                    keyRole(keyCode);
                    return;
                case 1:
                    keyQiangHua(keyCode);
                    return;
                case 2:
                default:
                    return;
                case 3:
                    if (this.mc.isPub) {
                        keyFromePub(keyCode);
                        return;
                    } else if (this.mc.isQinHuo) {
                        keyFromeQinHuo(keyCode);
                        return;
                    } else {
                        keyRongHe(keyCode);
                        return;
                    }
                case BAOSHIZENGQIANG:
                    keyBaoShi(keyCode);
                    return;
            }
        }
    }

    /**
     * The centre key confirms with the dialog's current command id. Each dialog setup sets that id
     * to 1 before showMsg, and other keys, passed to msg.key at the end, may change it. The
     * outcomes mirror touchEvent branch by branch, so a change to one dialog event has to be made
     * in both.
     */
    public void keyMsg(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (this.msg.getMsgType() == 1) {
                if (this.msg.getMsgEvent() == 0) {
                    this.msg.closeMsg();
                    return;
                }
                if (this.msg.getMsgEvent() == 1) {
                    this.mc.isPub = false;
                    Pub.isRecruit[Pub.tempLoop_col - 1] = true;
                    Pub.loop_row = 0;
                    Pub.loop_col = 0;
                    for (int i = 0; i < this.showUpRoelMsg.length; i++) {
                        this.showUpRoelMsg[i] = false;
                    }
                    this.msg.closeMsg();
                    MainCanvas.needState = MainCanvas.SCREEN_PUB;
                    return;
                } else if (this.msg.getMsgEvent() == 2) {
                    for (int i2 = 0; i2 < this.showUpRoelMsg.length; i2++) {
                        this.showUpRoelMsg[i2] = false;
                    }
                    this.msg.closeMsg();
                    this.fromId = 0;
                    this.fromIndex = 0;
                    this.rongHeIndex = 0;
                    this.changeState = (byte) 0;
                    return;
                } else if (this.msg.getMsgEvent() == 3) {
                    this.mc.isQinHuo = false;
                    for (int i3 = 0; i3 < this.showUpRoelMsg.length; i3++) {
                        this.showUpRoelMsg[i3] = false;
                    }
                    this.msg.closeMsg();
                    MainGame.changeWinState = 2;
                    MainCanvas.needState = MainCanvas.SCREEN_GAME;
                    return;
                } else {
                    return;
                }
            } else if (this.msg.getMsgType() == 2) {
                if (this.msg.getMsgEvent() == 1) {
                    // Command id 0 confirms, and any other id closes the dialog.
                    if (this.msg.getCmdID() == 0) {
                        if (DataManagement.PROPNUM[1] > 0) {
                            DataManagement.PROPNUM[1]--;
                            rdmShuXing();
                            roleData_QH(this.index);
                            this.showQianhua = true;
                            this.msg.closeMsg();
                            return;
                        }
                        this.msg.setMsg("强化宝石不足，是否花30元宝购买并直接使用？", (byte) 2, (byte) 101);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                        return;
                    }
                    this.msg.closeMsg();
                    return;
                } else if (this.msg.getMsgEvent() == 2) {
                    if (this.msg.getCmdID() == 0) {
                        if (DataManagement.PROPNUM[0] > 0) {
                            DataManagement.PROPNUM[0]--;
                            this.tempExp = this.buyExp + DataManagement.SAVEHERODATA[this.index][3];
                            while (this.tempExp >= setNextExp(DataManagement.SAVEHERODATA[this.index][2])) {
                                this.tempExp -= setNextExp(DataManagement.SAVEHERODATA[this.index][2]);
                                DataManagement.SAVEHERODATA[this.index][2] = DataManagement.SAVEHERODATA[this.index][2] + 1;
                                roleData(this.index);
                            }
                            DataManagement.SAVEHERODATA[this.index][3] = this.tempExp;
                            this.tempExp = 0;
                            this.msg.closeMsg();
                            return;
                        }
                        this.msg.setMsg("水晶不足,是否花30元宝购买并直接使用？", (byte) 2, (byte) 100);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                        return;
                    }
                    this.msg.closeMsg();
                    return;
                } else if (this.msg.getMsgEvent() == 3) {
                    if (this.msg.getCmdID() == 0) {
                        if (this.baoShiIndex1 == 0) {
                            if (DataManagement.PROPNUM[2] > 0) {
                                DataManagement.PROPNUM[2]--;
                                DataManagement.SAVEHERODATA[this.index][10] = DataManagement.SAVEHERODATA[this.index][10] + 1;
                                roleData(this.index);
                                this.msg.closeMsg();
                                return;
                            }
                            this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                            this.msg.setCmdID(1);
                            this.msg.showMsg();
                            return;
                        } else if (this.baoShiIndex1 == 1) {
                            if (DataManagement.PROPNUM[3] > 0) {
                                DataManagement.PROPNUM[3]--;
                                DataManagement.SAVEHERODATA[this.index][11] = DataManagement.SAVEHERODATA[this.index][11] + 1;
                                roleData(this.index);
                                this.msg.closeMsg();
                                return;
                            }
                            this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                            this.msg.setCmdID(1);
                            this.msg.showMsg();
                            return;
                        } else if (this.baoShiIndex1 == 2) {
                            if (DataManagement.PROPNUM[4] > 0) {
                                DataManagement.PROPNUM[4]--;
                                DataManagement.SAVEHERODATA[this.index][12] = DataManagement.SAVEHERODATA[this.index][12] + 1;
                                roleData(this.index);
                                this.msg.closeMsg();
                                return;
                            }
                            this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                            this.msg.setCmdID(1);
                            this.msg.showMsg();
                            return;
                        } else {
                            return;
                        }
                    }
                    this.msg.closeMsg();
                    return;
                } else if (this.msg.getMsgEvent() == 4) {
                    if (this.msg.getCmdID() == 0) {
                        if (DataManagement.PROPNUM[7] > 1) {
                            this.fromId = DataManagement.SAVEHERODATA[this.index][0];
                            roleData1(this.index);
                            roleData(this.rongHeIndex);
                            roleColor(this.rongHeIndex);
                            this.changeState = (byte) 3;
                            this.msg.closeMsg();
                            return;
                        }
                        this.msg.setMsg("当前武将不足，无法进行融合。", (byte) 1, (byte) 0);
                        this.msg.showMsg();
                        return;
                    }
                    this.msg.closeMsg();
                    return;
                } else if (this.msg.getMsgEvent() == 100) {
                    if (this.msg.getCmdID() == 0) {
                        if (DataManagement.YUANBAO[0] >= 30) {
                            DataManagement.YUANBAO[0] = DataManagement.YUANBAO[0] - 30;
                            this.tempExp = this.buyExp + DataManagement.SAVEHERODATA[this.index][3];
                            while (this.tempExp >= setNextExp(DataManagement.SAVEHERODATA[this.index][2])) {
                                this.tempExp -= setNextExp(DataManagement.SAVEHERODATA[this.index][2]);
                                DataManagement.SAVEHERODATA[this.index][2] = DataManagement.SAVEHERODATA[this.index][2] + 1;
                                roleData(this.index);
                            }
                            DataManagement.SAVEHERODATA[this.index][3] = this.tempExp;
                            this.tempExp = 0;
                            MainCanvas.saveData();
                            this.msg.closeMsg();
                            return;
                        }
                        this.msg.setMsg("元宝不足是否充值？", (byte) 2, (byte) 120);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                        return;
                    }
                    this.msg.closeMsg();
                    return;
                } else if (this.msg.getMsgEvent() == 101) {
                    if (this.msg.getCmdID() == 0) {
                        if (DataManagement.YUANBAO[0] >= 30) {
                            DataManagement.YUANBAO[0] = DataManagement.YUANBAO[0] - 30;
                            rdmShuXing();
                            roleData_QH(this.index);
                            this.showQianhua = true;
                            MainCanvas.saveData();
                            this.msg.closeMsg();
                            return;
                        }
                        this.msg.setMsg("元宝不足是否充值？", (byte) 2, (byte) 120);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                        return;
                    }
                    this.msg.closeMsg();
                    return;
                } else if (this.msg.getMsgEvent() == 120) {
                    if (this.msg.getCmdID() == 0) {
                        MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
                        this.msg.closeMsg();
                        return;
                    }
                    this.msg.closeMsg();
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Reached only for keys other than the centre key.
        this.msg.key(keyCode);
    }

    /**
     * Stage 0 keys. Back saves and leaves, keys 1 to 3 open the experience dialog, the merge
     * dialog and stage 5, the arrows move through the grid and centre opens stage 1.
     */
    public void keyRole(int keyCode) {
        switch (keyCode) {
            // The destination follows the same rule as the fifth button in roleTouch. A set
            // MainGame.isGame returns to the game and is cleared. Coming from SCREEN_GAME returns
            // there unless noBackGame is set, which is cleared and leads to SCREEN_SCENE. Anything
            // else leads to SCREEN_SCENE.
            case KeyEvent.KEYCODE_BACK:
                MainCanvas.saveData();
                if (MainGame.isGame) {
                    MainGame.isGame = false;
                    MainCanvas.needState = MainCanvas.SCREEN_GAME;
                } else if (MainCanvas.fromWhere == MainCanvas.SCREEN_GAME) {
                    if (MainGame.noBackGame) {
                        MainGame.noBackGame = false;
                        MainCanvas.needState = MainCanvas.SCREEN_SCENE;
                    } else {
                        MainCanvas.needState = MainCanvas.SCREEN_GAME;
                    }
                } else {
                    MainCanvas.needState = MainCanvas.SCREEN_SCENE;
                }
                break;
            case KeyEvent.KEYCODE_1:
                this.msg.setMsg("立即提升此武将1000经验值需消耗水晶", (byte) 2, (byte) 2);
                this.msg.setCmdID(1);
                this.msg.showMsg();
                break;
            case KeyEvent.KEYCODE_2:
                // The merge dialog opens here with empty text, while roleTouch's button sets its
                // text and setTop(250).
                this.msg.setMsg("", (byte) 2, (byte) 4);
                this.msg.setCmdID(1);
                this.msg.showMsg();
                break;
            case KeyEvent.KEYCODE_3:
                this.changeState = (byte) 5;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // The grid is four wide. Up and down move by 4 and are refused when they would
                // leave rows 0 to PROPNUM[7]-1, so from index 5 up goes to 1. Left and right step
                // by 1 across line ends.
                if (this.index - 4 >= 0) {
                    this.index -= 4;
                    roleData(this.index);
                    break;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (this.index + 4 <= DataManagement.PROPNUM[7] - 1) {
                    this.index += 4;
                    roleData(this.index);
                    break;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (this.index > 0) {
                    this.index--;
                    roleData(this.index);
                    break;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (this.index < DataManagement.PROPNUM[7] - 1) {
                    this.index++;
                    roleData(this.index);
                    break;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                this.changeState = (byte) 1;
                break;
        }
        // After any key, the default merge candidate is the first row other than index: row 1 when
        // index is 0, else row 0.
        this.rongHeIndex = 0;
        if (this.index == 0) {
            this.rongHeIndex = 1;
        }
    }

    /**
     * Stage 1 keys. qiangHuaIndex 0 saves a shown roll, 1 opens the roll dialog and 2 discards and
     * returns to stage 0.
     */
    public void keyQiangHua(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first throws away an unsaved roll, clearing rdmShuxing and queueing a sort,
                // which also puts the selection on row 0. Only a back with no roll shown leaves
                // for stage 0.
                if (this.showQianhua) {
                    this.showQianhua = false;
                    this.rdmShuxing[0] = 0;
                    this.rdmShuxing[1] = 0;
                    this.rdmShuxing[2] = 0;
                    this.isPaixu = true;
                    return;
                }
                this.changeState = (byte) 0;
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (this.qiangHuaIndex > 0) {
                    this.qiangHuaIndex--;
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (this.qiangHuaIndex < 2) {
                    this.qiangHuaIndex++;
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (this.qiangHuaIndex == 0) {
                    if (this.showQianhua) {
                        // Saving replaces columns 4 to 6 with the roll. The earlier rolled values
                        // are lost, not added to.
                        DataManagement.SAVEHERODATA[this.index][4] = this.rdmShuxing[0];
                        DataManagement.SAVEHERODATA[this.index][5] = this.rdmShuxing[1];
                        DataManagement.SAVEHERODATA[this.index][6] = this.rdmShuxing[2];
                        this.showQianhua = false;
                        roleData(this.index);
                        return;
                    }
                    return;
                } else if (this.qiangHuaIndex == 1) {
                    this.msg.setMsg("强化武将需要消耗强化石", (byte) 2, (byte) 1);
                    this.msg.setCmdID(1);
                    this.msg.showMsg();
                    return;
                } else if (this.qiangHuaIndex == 2) {
                    this.showQianhua = false;
                    this.rdmShuxing[0] = 0;
                    this.rdmShuxing[1] = 0;
                    this.rdmShuxing[2] = 0;
                    this.isPaixu = true;
                    this.changeState = (byte) 0;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Moves the candidate rongHeIndex over the merge grid. The receiving row has no slot there,
     * and every row after index is drawn one slot earlier. Each move is worked out in slot
     * positions and mapped back to rows, so moves step over index.
     */
    public void keyRongHe(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.rongHeIndex = 0;
                this.changeState = (byte) 0;
                return;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (this.rongHeIndex - 4 >= 0) {
                    // Crossing the receiving row's slot upward moves five rows. With index 2, row
                    // 5 sits in slot 4, and slot 0 is row 0, so rongHeIndex goes from 5 to 0. A
                    // negative result means there was no slot above, and adding 5 restores the
                    // start: with index 0, row 4 in top slot 3 becomes -1 and returns to 4.
                    if (this.rongHeIndex - 4 <= this.index && this.rongHeIndex > this.index) {
                        this.rongHeIndex -= 4;
                        this.rongHeIndex--;
                        if (this.rongHeIndex < 0) {
                            this.rongHeIndex += 5;
                        }
                    } else {
                        this.rongHeIndex -= 4;
                    }
                    roleData(this.rongHeIndex);
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (this.rongHeIndex + 4 <= DataManagement.PROPNUM[7] - 1) {
                    // Crossing downward moves five rows. With index 3, row 1 in slot 1 goes to
                    // slot 5, which is row 6. A result past the last row has no slot below, and
                    // subtracting 5 undoes the move.
                    if (this.rongHeIndex + 4 >= this.index && this.rongHeIndex <= this.index) {
                        this.rongHeIndex += 4;
                        this.rongHeIndex++;
                        if (this.rongHeIndex > this.img_role.length - 1) {
                            this.rongHeIndex -= 5;
                        }
                    } else {
                        this.rongHeIndex += 4;
                    }
                    roleData(this.rongHeIndex);
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (this.rongHeIndex > 0) {
                    this.rongHeIndex--;
                    // Stepping onto index skips it. From row 1 with index 0 the step reaches -1
                    // and is set back to 1, so the candidate stays put.
                    if (this.rongHeIndex == this.index) {
                        this.rongHeIndex--;
                        if (this.rongHeIndex < 0 && this.index == 0) {
                            this.rongHeIndex = 1;
                        }
                    }
                    roleData(this.rongHeIndex);
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (this.rongHeIndex < DataManagement.PROPNUM[7] - 1) {
                    this.rongHeIndex++;
                    // From the row just before a receiving row in last place, the skip overshoots,
                    // and the candidate is put back on img_role.length - 2, the row it started
                    // from.
                    if (this.rongHeIndex == this.index) {
                        this.rongHeIndex++;
                        if (this.rongHeIndex > this.img_role.length - 1 && this.index == this.img_role.length - 1) {
                            this.rongHeIndex = this.img_role.length - 2;
                        }
                    }
                    roleData(this.rongHeIndex);
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Confirming only queues the merge. The next draw runs upData, empties row
                // rongHeIndex and re-sorts, while the type 1 event 2 result dialog is already
                // showing.
                this.isRongHe = true;
                this.isPaixu = true;
                this.msg.setMsg("      融合成功!", (byte) 1, (byte) 2);
                this.msg.setTop(200);
                this.msg.showMsg();
                return;
            default:
                return;
        }
    }

    /**
     * Stage 5 keys. Up and down cycle baoShiIndex1 through 0 to 2 with wrap-around, left and right
     * pick the spend or back button, and centre acts on the focused one.
     */
    public void keyBaoShi(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.changeState = (byte) 0;
                return;
            case KeyEvent.KEYCODE_DPAD_UP:
                this.baoShiIndex1--;
                if (this.baoShiIndex1 < 0) {
                    this.baoShiIndex1 = 2;
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                this.baoShiIndex1++;
                if (this.baoShiIndex1 > 2) {
                    this.baoShiIndex1 = 0;
                    return;
                }
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                this.baoShiIndex = 0;
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.baoShiIndex = 1;
                return;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Spending row k takes one from PROPNUM[2 + k], adds one to column 10 + k of the
                // selected row and reloads its stats. With none left, only a notice (type 1, event
                // 0) is shown.
                if (this.baoShiIndex == 0) {
                    if (this.baoShiIndex1 == 0) {
                        if (DataManagement.PROPNUM[2] > 0) {
                            DataManagement.PROPNUM[2]--;
                            DataManagement.SAVEHERODATA[this.index][10] = DataManagement.SAVEHERODATA[this.index][10] + 1;
                            roleData(this.index);
                            this.msg.setMsg("武将增强了！" + this.strName[this.baoShiIndex1][1] + "+1！", (byte) 1, (byte) 0);
                            this.msg.showMsg();
                            return;
                        }
                        this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                        return;
                    } else if (this.baoShiIndex1 == 1) {
                        if (DataManagement.PROPNUM[3] > 0) {
                            DataManagement.PROPNUM[3]--;
                            DataManagement.SAVEHERODATA[this.index][11] = DataManagement.SAVEHERODATA[this.index][11] + 1;
                            roleData(this.index);
                            this.msg.setMsg("武将增强了！" + this.strName[this.baoShiIndex1][1] + "+1！", (byte) 1, (byte) 0);
                            this.msg.showMsg();
                            return;
                        }
                        this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                        return;
                    } else if (this.baoShiIndex1 == 2) {
                        if (DataManagement.PROPNUM[4] > 0) {
                            DataManagement.PROPNUM[4]--;
                            DataManagement.SAVEHERODATA[this.index][12] = DataManagement.SAVEHERODATA[this.index][12] + 1;
                            roleData(this.index);
                            this.msg.setMsg("武将增强了！" + this.strName[this.baoShiIndex1][1] + "+1！", (byte) 1, (byte) 0);
                            this.msg.showMsg();
                            return;
                        }
                        this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                        return;
                    } else {
                        return;
                    }
                } else if (this.baoShiIndex == 1) {
                    this.changeState = (byte) 0;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Sort key for paixu. It takes the row template's three base attributes at the row's star
     * level and level with a zero bonus, then adds every bonus column from 4 to 12.
     */
    public int getValue(int index) {
        new HeroData();
        // Template lookup by id minus one, so the row passed in must be filled.
        HeroData heroData = DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1);
        HeroData attri = new HeroData();
        attri.setName(heroData.getName());
        attri.setStarLevel(DataManagement.SAVEHERODATA[index][1]);
        attri.setLevel(DataManagement.SAVEHERODATA[index][2]);
        attri.setQualityByStarLevel(attri.starLevel);
        attri.setVit(heroData.getVit(), 0);
        attri.setStr(heroData.getStr(), 0);
        attri.setAgi(heroData.getAgi(), 0);
        return attri.getVit() + attri.getStr() + attri.getAgi() + DataManagement.SAVEHERODATA[index][4] + DataManagement.SAVEHERODATA[index][5] + DataManagement.SAVEHERODATA[index][6] + DataManagement.SAVEHERODATA[index][7] + DataManagement.SAVEHERODATA[index][8] + DataManagement.SAVEHERODATA[index][9] + DataManagement.SAVEHERODATA[index][10] + DataManagement.SAVEHERODATA[index][11] + DataManagement.SAVEHERODATA[index][12];
    }

    /**
     * Normalizes the table in place. Empty rows are filled from later ones, filled rows are
     * ordered by getValue from highest to lowest, and fromIndex is set to the row holding fromId.
     */
    public void paixu() {
        // move heroes up into empty slots
        for (int i = 0; i < DataManagement.SAVEHERODATA.length - 1; i++) {
            // Example: ids [3, -1, -1, 7, 5] become [3, 7, -1, -1, 5] when row 1 takes row 3. They
            // then become [3, 7, 5, -1, -1] when row 2 takes row 4, because reSetHeroPro marks
            // each copied-from row empty for later passes.
            if (DataManagement.SAVEHERODATA[i][0] < 1) {
                for (int j = i + 1; j < DataManagement.SAVEHERODATA.length; j++) {
                    if (DataManagement.SAVEHERODATA[j][0] > 0) {
                        for (int k = 0; k < DataManagement.SAVEHERODATA[i].length; k++) {
                            DataManagement.SAVEHERODATA[i][k] = DataManagement.SAVEHERODATA[j][k];
                        }
                        reSetHeroPro(j);
                        break;
                    }
                }
            }
        }
        // sort by total attributes, highest first
        for (int i2 = 0; i2 < DataManagement.SAVEHERODATA.length - 1; i2++) {
            if (DataManagement.SAVEHERODATA[i2][0] > 0) {
                for (int j2 = i2 + 1; j2 < DataManagement.SAVEHERODATA.length; j2++) {
                    // Each pass swaps whenever a later row scores higher, leaving the largest
                    // remaining value at i2. Values [5, 9, 7] become [9, 5, 7], then [9, 7, 5].
                    // getValue is recomputed on every comparison.
                    if (DataManagement.SAVEHERODATA[j2][0] > 0 && getValue(i2) < getValue(j2)) {
                        interchange(i2, j2);
                    }
                }
            }
        }
        // fromId is 0 outside a local merge and matches no filled row, so fromIndex keeps its
        // value then.
        for (int i3 = 0; i3 < DataManagement.PROPNUM[7]; i3++) {
            if (DataManagement.SAVEHERODATA[i3][0] > 0) {
                if (this.fromId == DataManagement.SAVEHERODATA[i3][0]) {
                    this.fromIndex = i3;
                }
            }
        }
    }

    /**
     * Pub merge keys. Back returns to SCREEN_PUB without merging. Centre merges hd into its
     * matching row at once and shows event 1, whose dismissal returns to the pub.
     */
    public void keyFromePub(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MainCanvas.needState = MainCanvas.SCREEN_PUB;
                this.mc.isPub = false;
                return;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                upData();
                this.msg.setMsg("       融合成功!", (byte) 1, (byte) 1);
                this.msg.setTop(200);
                this.msg.showMsg();
                return;
            default:
                return;
        }
    }

    /**
     * External merge screen. The top panel shows the owned row isEqual finds, using the fields
     * roleData filled in the constructor, and the bottom panel shows hd's own values. The grid at
     * x 570 lists the other owned rows and leaves out the target's slot.
     */
    public void drawFromPub(Graphics g) {
        Tools.drawSquares(g, this.img_kuang1, 470, 260, 60, 120);
        Tools.drawSquares(g, this.img_kuang1, 470, 260, 60, 390);
        Tools.drawImage(g, this.img_zhuwj, 70, 100, 0);
        Tools.drawImage(g, this.img_fuwj, 70, 390, 0);
        Tools.drawImage(g, this.img_butt2, 80, 650, 0);
        Tools.drawImage(g, this.img_butt2, 960, 650, 0);
        // Labels are centred on their buttons: x = (button width - label width) / 2 + button x,
        // and the same for y.
        Tools.drawImage(g, this.quedingjixu, ((this.img_butt2.getWidth() - this.quedingjixu.getWidth()) / 2) + 80, ((this.img_butt2.getHeight() - this.quedingjixu.getHeight()) / 2) + 650, 0);
        Tools.drawImage(g, this.fanhui, ((this.img_butt2.getWidth() - this.fanhui.getWidth()) / 2) + 960, ((this.img_butt2.getHeight() - this.fanhui.getHeight()) / 2) + 650, 0);
        Tools.drawImage(g, this.shuxinName[4], 80, 230, 0);
        Tools.drawImage(g, this.shuxinName[5], 80, 275, 0);
        Tools.drawImage(g, this.shuxinName[6], 80, 320, 0);
        if (this.roleDc != null) {
            this.roleDc.paint(g, 450, 360);
        }
        Tools.drawString(g, String.valueOf(this.tempTiZhi), 170, 220, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempLiLiang), 170, 265, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempMinJie), 170, 310, 16777215, 0, false, 0, 0);
        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 350, 120, 200, 40, roleColor(DataManagement.SAVEHERODATA[isEqual()][1]), 0, false, 1);
        // Star rows start further left the more stars there are: at x 170, 130, 110, 80 or 70 for
        // 1 to 5 stars, each star img_Xing's width plus 3 from the last.
        for (int i = 0; i < DataManagement.SAVEHERODATA[isEqual()][1]; i++) {
            if (DataManagement.SAVEHERODATA[isEqual()][1] == 1) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 170, 160, 0);
            } else if (DataManagement.SAVEHERODATA[isEqual()][1] == 2) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 130, 160, 0);
            } else if (DataManagement.SAVEHERODATA[isEqual()][1] == 3) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 110, 160, 0);
            } else if (DataManagement.SAVEHERODATA[isEqual()][1] == 4) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 80, 160, 0);
            } else if (DataManagement.SAVEHERODATA[isEqual()][1] == 5) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 70, 160, 0);
            }
        }
        Tools.drawImage(g, this.shuxinName[4], 80, 510, 0);
        Tools.drawImage(g, this.shuxinName[5], 80, 555, 0);
        Tools.drawImage(g, this.shuxinName[6], 80, 600, 0);
        if (this.roleDc1 != null) {
            this.roleDc1.paint(g, 450, 630);
        }
        // The bottom panel shows hd's own getVit, getStr and getAgi values, with no table bonuses,
        // since hd is not a table row.
        Tools.drawString(g, String.valueOf(this.hd.getVit()), 170, 500, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.hd.getStr()), 170, 545, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.hd.getAgi()), 170, 590, 16777215, 0, false, 0, 0);
        Tools.drawString(g, this.str_roleName1[this.hd.getId() - 1], 350, 390, 200, 25, roleColor(this.hd.getStarLevel()), 0, false, 1);
        for (int i2 = 0; i2 < this.hd.getStarLevel(); i2++) {
            if (this.hd.getStarLevel() == 1) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 170, 430, 0);
            } else if (this.hd.getStarLevel() == 2) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 130, 430, 0);
            } else if (this.hd.getStarLevel() == 3) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 110, 430, 0);
            } else if (this.hd.getStarLevel() == 4) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 80, 430, 0);
            } else if (this.hd.getStarLevel() == 5) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 70, 430, 0);
            }
        }
        for (int i3 = 0; i3 < 16; i3++) {
            // Sixteen empty frames, four per line, 171 pixels apart across and 121 down. Slot 6,
            // for example, is at (570 + 2 * 171, 130 + 121) = (912, 251).
            Tools.drawImage(g, this.img_ptKuang, (i3 % 4) * 171 + 570, ((i3 / 4) * 121) + 130, 0);
        }
        // the fused hero's own slot is skipped, later heroes shift back by one
        for (int i4 = 0; i4 < DataManagement.PROPNUM[7]; i4++) {
            if (i4 < isEqual()) {
                Tools.drawImage(g, this.img_kuang[DataManagement.SAVEHERODATA[i4][1] - 1], (i4 % 4) * 171 + 570, ((i4 / 4) * 121) + 130, 0);
                // Heads are centred across the frame and bottom-aligned: y = slot top + frame
                // height - head height - 3.
                Tools.drawImage(g, this.img_role[i4], ((this.img_ptKuang.getWidth() - this.img_role[i4].getWidth()) / 2) + 570 + (i4 % 4 * 171), ((i4 / 4) * 121) + 130 - this.img_role[i4].getHeight() + this.img_ptKuang.getHeight() - 3, 0);
            } else if (i4 > isEqual()) {
                Tools.drawImage(g, this.img_kuang[DataManagement.SAVEHERODATA[i4][1] - 1], ((i4 - 1) % 4) * 171 + 570, (((i4 - 1) / 4) * 121) + 130, 0);
                Tools.drawImage(g, this.img_role[i4], ((this.img_ptKuang.getWidth() - this.img_role[i4].getWidth()) / 2) + 570 + (((i4 - 1) % 4) * 171), (((i4 - 1) / 4) * 121) + 130 - this.img_role[i4].getHeight() + this.img_ptKuang.getHeight() - 3, 0);
            }
        }
    }

    /**
     * Touch counterpart of keyFromePub, acting only on ACTION_UP over the stage 3 confirm or back
     * area.
     */
    public void touchFromePub(MotionEvent event) {
        this.touchRhX = (int) (event.getX() / QJSGActivity.sx);
        this.touchRhY = (int) (event.getY() / QJSGActivity.sy);
        if (event.getAction() == 1) {
            if (isRong()) {
                upData();
                this.msg.setMsg("      融合成功!", (byte) 1, (byte) 1);
                this.msg.setTop(200);
                this.msg.showMsg();
                this.mc.sound.start(0, 0);
            } else if (isBack()) {
                MainCanvas.needState = MainCanvas.SCREEN_PUB;
                this.mc.isPub = false;
                this.mc.sound.start(0, 0);
            }
        }
    }

    /**
     * isQinHuo merge keys. Back returns to the game with winState 1 and no merge. Centre merges
     * and shows event 3, whose dismissal returns to the game with changeWinState 2.
     */
    public void keyFromeQinHuo(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.mc.isQinHuo = false;
                this.mc.mg.winState = (byte) 1;
                MainCanvas.needState = MainCanvas.SCREEN_GAME;
                return;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                upData();
                // This path also takes hd's star level from PROPNUM[0], for example 3 for a 3-star
                // hd. The pub path takes nothing.
                DataManagement.PROPNUM[0] -= this.hd.getStarLevel();
                this.msg.setMsg("      融合成功!", (byte) 1, (byte) 3);
                this.msg.setTop(200);
                this.msg.showMsg();
                return;
            default:
                return;
        }
    }

    /**
     * Touch counterpart of keyFromeQinHuo on the stage 3 buttons, acting only on ACTION_UP.
     */
    public void touchFromeQinHuo(MotionEvent event) {
        this.touchRhX = (int) (event.getX() / QJSGActivity.sx);
        this.touchRhY = (int) (event.getY() / QJSGActivity.sy);
        if (event.getAction() == 1) {
            if (isRong()) {
                upData();
                DataManagement.PROPNUM[0] -= this.hd.getStarLevel();
                this.msg.setMsg("      融合成功!", (byte) 1, (byte) 3);
                this.msg.setTop(200);
                this.msg.showMsg();
                this.mc.sound.start(0, 0);
            } else if (isBack()) {
                this.mc.isQinHuo = false;
                this.mc.mg.winState = (byte) 1;
                MainCanvas.needState = MainCanvas.SCREEN_GAME;
                this.mc.sound.start(0, 0);
            }
        }
    }

    /**
     * Applies one merge to the table. With mc.isPub or mc.isQinHuo, the target is the row isEqual
     * finds and the source is hd. Otherwise the target is row index and the source is row
     * rongHeIndex, which draw empties afterwards. For a source star level from 1 to 5, one
     * showUpRoelMsg flag is set for the result text.
     */
    public void upData() {
        if (this.mc.isPub || this.mc.isQinHuo) {
            // A target already at 5 stars cannot rise, so the source's star level s is added to
            // each of columns 7, 8 and 9 and flag s is set.
            if (DataManagement.SAVEHERODATA[isEqual()][1] == 5) {
                switch (this.hd.getStarLevel()) {
                    case 1:
                        this.showUpRoelMsg[1] = true;
                        DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 1;
                        DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 1;
                        DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 1;
                        break;
                    case 2:
                        this.showUpRoelMsg[2] = true;
                        DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 2;
                        DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 2;
                        DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 2;
                        break;
                    case 3:
                        this.showUpRoelMsg[3] = true;
                        DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 3;
                        DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 3;
                        DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 3;
                        break;
                    case 4:
                        this.showUpRoelMsg[4] = true;
                        DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 4;
                        DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 4;
                        DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 4;
                        break;
                    case 5:
                        this.showUpRoelMsg[5] = true;
                        DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 5;
                        DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 5;
                        DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 5;
                        break;
                }
            } else {
                // The roll r is Maths.nextInt(100) + 1. A source star level from 1 to 4 raises the
                // target one star when r is at most 5, 8, 10 or 12 respectively, and any higher r
                // adds 1 to 4 to columns 7 to 9. A 5-star source always raises it. Example: 2-star
                // hd, 3-star target, r = 30 adds 2 to each column.
                int r = Maths.nextInt(100) + 1;
                // A target below the source simply takes the source's star level, with no roll and
                // no attribute bonus.
                if (DataManagement.SAVEHERODATA[isEqual()][1] < this.hd.getStarLevel()) {
                    this.showUpRoelMsg[0] = true;
                    DataManagement.SAVEHERODATA[isEqual()][1] = this.hd.getStarLevel();
                    return;
                }
                switch (this.hd.getStarLevel()) {
                    case 1:
                        if (r <= 5) {
                            this.showUpRoelMsg[0] = true;
                            DataManagement.SAVEHERODATA[isEqual()][1] = DataManagement.SAVEHERODATA[isEqual()][1] + 1;
                            break;
                        } else {
                            this.showUpRoelMsg[1] = true;
                            DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 1;
                            DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 1;
                            DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 1;
                            break;
                        }
                    case 2:
                        if (r <= 8) {
                            this.showUpRoelMsg[0] = true;
                            DataManagement.SAVEHERODATA[isEqual()][1] = DataManagement.SAVEHERODATA[isEqual()][1] + 1;
                            break;
                        } else {
                            this.showUpRoelMsg[2] = true;
                            DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 2;
                            DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 2;
                            DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 2;
                            break;
                        }
                    case 3:
                        if (r <= 10) {
                            this.showUpRoelMsg[0] = true;
                            DataManagement.SAVEHERODATA[isEqual()][1] = DataManagement.SAVEHERODATA[isEqual()][1] + 1;
                            break;
                        } else {
                            this.showUpRoelMsg[3] = true;
                            DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 3;
                            DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 3;
                            DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 3;
                            break;
                        }
                    case 4:
                        if (r <= 12) {
                            this.showUpRoelMsg[0] = true;
                            DataManagement.SAVEHERODATA[isEqual()][1] = DataManagement.SAVEHERODATA[isEqual()][1] + 1;
                            break;
                        } else {
                            this.showUpRoelMsg[4] = true;
                            DataManagement.SAVEHERODATA[isEqual()][7] = DataManagement.SAVEHERODATA[isEqual()][7] + 4;
                            DataManagement.SAVEHERODATA[isEqual()][8] = DataManagement.SAVEHERODATA[isEqual()][8] + 4;
                            DataManagement.SAVEHERODATA[isEqual()][9] = DataManagement.SAVEHERODATA[isEqual()][9] + 4;
                            break;
                        }
                    case 5:
                        this.showUpRoelMsg[0] = true;
                        DataManagement.SAVEHERODATA[isEqual()][1] = DataManagement.SAVEHERODATA[isEqual()][1] + 1;
                        break;
                }
            }
        } else if (DataManagement.SAVEHERODATA[this.index][1] == 5) {
            switch (DataManagement.SAVEHERODATA[this.rongHeIndex][1]) {
                case 1:
                    this.showUpRoelMsg[1] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 1;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 1;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 1;
                    break;
                case 2:
                    this.showUpRoelMsg[2] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 2;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 2;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 2;
                    break;
                case 3:
                    this.showUpRoelMsg[3] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 3;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 3;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 3;
                    break;
                case 4:
                    this.showUpRoelMsg[4] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 4;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 4;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 4;
                    break;
                case 5:
                    this.showUpRoelMsg[5] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 5;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 5;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 5;
                    break;
            }
        } else {
            // Local merge below 5 stars uses the same thresholds. A higher-star source here does
            // not hand over its star level; it only rolls.
            int r2 = Maths.nextInt(100) + 1;
            switch (DataManagement.SAVEHERODATA[this.rongHeIndex][1]) {
                case 1:
                    if (r2 <= 5) {
                        this.showUpRoelMsg[0] = true;
                        DataManagement.SAVEHERODATA[this.index][1] = DataManagement.SAVEHERODATA[this.index][1] + 1;
                        return;
                    }
                    this.showUpRoelMsg[1] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 1;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 1;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 1;
                    return;
                case 2:
                    if (r2 <= 8) {
                        this.showUpRoelMsg[0] = true;
                        DataManagement.SAVEHERODATA[this.index][1] = DataManagement.SAVEHERODATA[this.index][1] + 1;
                        return;
                    }
                    this.showUpRoelMsg[2] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 2;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 2;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 2;
                    return;
                case 3:
                    if (r2 <= 10) {
                        this.showUpRoelMsg[0] = true;
                        DataManagement.SAVEHERODATA[this.index][1] = DataManagement.SAVEHERODATA[this.index][1] + 1;
                        return;
                    }
                    this.showUpRoelMsg[3] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 3;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 3;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 3;
                    return;
                case 4:
                    if (r2 <= 12) {
                        this.showUpRoelMsg[0] = true;
                        DataManagement.SAVEHERODATA[this.index][1] = DataManagement.SAVEHERODATA[this.index][1] + 1;
                        return;
                    }
                    this.showUpRoelMsg[4] = true;
                    DataManagement.SAVEHERODATA[this.index][7] = DataManagement.SAVEHERODATA[this.index][7] + 4;
                    DataManagement.SAVEHERODATA[this.index][8] = DataManagement.SAVEHERODATA[this.index][8] + 4;
                    DataManagement.SAVEHERODATA[this.index][9] = DataManagement.SAVEHERODATA[this.index][9] + 4;
                    return;
                case 5:
                    this.showUpRoelMsg[0] = true;
                    DataManagement.SAVEHERODATA[this.index][1] = DataManagement.SAVEHERODATA[this.index][1] + 1;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Touch version of keyBaoShi. Down and move events over the three item rows select the row
     * under the finger. On ACTION_UP, the isYes area spends the selected item and the isNo area
     * returns to stage 0. Both tests read touchX and touchY, stored by touchEvent, and set msg's
     * command id on a hit.
     */
    public void baoShiTouch(MotionEvent event) {
        this.touchBaoShiX = (int) (event.getX() / QJSGActivity.sx);
        this.touchBaoShiY = (int) (event.getY() / QJSGActivity.sy);
        // Row i spans y from 227 + 60 * i to that plus the bar height. With a 40-pixel bar, y 300
        // falls in row 1, which spans 287 to 327.
        if ((event.getAction() == 2 || event.getAction() == 0) && this.touchBaoShiX > 370 && this.touchBaoShiX < this.img_huangtiao.getWidth() + 370 && this.touchBaoShiY > 227 && this.touchBaoShiY < this.img_huangtiao.getHeight() + 347) {
            for (int i = 0; i < 3; i++) {
                if (this.touchBaoShiX > 370 && this.touchBaoShiX < this.img_huangtiao.getWidth() + 370 && this.touchBaoShiY > (i * 60) + 227 && this.touchBaoShiY < (i * 60) + 227 + this.img_huangtiao.getHeight()) {
                    this.baoShiIndex1 = i;
                }
            }
        }
        // The item rules match keyBaoShi exactly. Each success shows the stat name from strName
        // with "+1".
        if (event.getAction() == 1) {
            if (isYes()) {
                if (this.baoShiIndex1 == 0) {
                    if (DataManagement.PROPNUM[2] > 0) {
                        DataManagement.PROPNUM[2]--;
                        DataManagement.SAVEHERODATA[this.index][10] = DataManagement.SAVEHERODATA[this.index][10] + 1;
                        roleData(this.index);
                        this.msg.setMsg("武将增强了！" + this.strName[this.baoShiIndex1][1] + "+1！", (byte) 1, (byte) 0);
                        this.msg.showMsg();
                    } else {
                        this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                    }
                } else if (this.baoShiIndex1 == 1) {
                    if (DataManagement.PROPNUM[3] > 0) {
                        DataManagement.PROPNUM[3]--;
                        DataManagement.SAVEHERODATA[this.index][11] = DataManagement.SAVEHERODATA[this.index][11] + 1;
                        roleData(this.index);
                        this.msg.setMsg("武将增强了！" + this.strName[this.baoShiIndex1][1] + "+1！", (byte) 1, (byte) 0);
                        this.msg.showMsg();
                    } else {
                        this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                    }
                } else if (this.baoShiIndex1 == 2) {
                    if (DataManagement.PROPNUM[4] > 0) {
                        DataManagement.PROPNUM[4]--;
                        DataManagement.SAVEHERODATA[this.index][12] = DataManagement.SAVEHERODATA[this.index][12] + 1;
                        roleData(this.index);
                        this.msg.setMsg("武将增强了！" + this.strName[this.baoShiIndex1][1] + "+1！", (byte) 1, (byte) 0);
                        this.msg.showMsg();
                    } else {
                        this.msg.setMsg(this.strName[this.baoShiIndex1][0] + "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
                        this.msg.setCmdID(1);
                        this.msg.showMsg();
                    }
                }
                this.mc.sound.start(0, 0);
            } else if (isNo()) {
                this.changeState = (byte) 0;
                this.mc.sound.start(0, 0);
            }
        }
    }

    /**
     * Stage 5 dialog, drawn over the stage 0 list. The left button is at x = (1280 - frame width)
     * / 2 + button width and the right one at x = (frame width + 1280) / 2 - 2 * button width.
     * Both are at y = (frame height + 720) / 2 - 2 * button height + 60. msgImg[1] marks the
     * focused button.
     */
    public void drawBaoShi(Graphics g) {
        // Integer division puts the frame at (298, 172).
        int sx = 597 / 2;
        int sy = 345 / 2;
        Tools.drawImage(g, this.msgImg[0], sx, sy, 0);
        Tools.drawImage(g, this.msgImg[2], ((1280 - this.msgImg[0].getWidth()) / 2) + this.msgImg[1].getWidth(), (((this.msgImg[0].getHeight() + 720) / 2) - (this.msgImg[1].getHeight() * 2)) + 60, 0);
        Tools.drawImage(g, this.msgImg[2], ((this.msgImg[0].getWidth() + 1280) / 2) - (this.msgImg[1].getWidth() * 2), (((this.msgImg[0].getHeight() + 720) / 2) - (this.msgImg[1].getHeight() * 2)) + 60, 0);
        if (this.baoShiIndex == 0) {
            Tools.drawImage(g, this.msgImg[1], ((1280 - this.msgImg[0].getWidth()) / 2) + this.msgImg[1].getWidth(), (((this.msgImg[0].getHeight() + 720) / 2) - (this.msgImg[1].getHeight() * 2)) + 60, 0);
        } else if (this.baoShiIndex == 1) {
            Tools.drawImage(g, this.msgImg[1], ((this.msgImg[0].getWidth() + 1280) / 2) - (this.msgImg[1].getWidth() * 2), (((this.msgImg[0].getHeight() + 720) / 2) - (this.msgImg[1].getHeight() * 2)) + 60, 0);
        }
        Tools.drawImage(g, this.msgImg[3], ((1280 - this.msgImg[0].getWidth()) / 2) + this.msgImg[1].getWidth() + ((this.msgImg[1].getWidth() - this.msgImg[3].getWidth()) / 2), ((((this.msgImg[0].getHeight() + 720) / 2) - (this.msgImg[1].getHeight() * 2)) + ((this.msgImg[1].getHeight() - this.msgImg[3].getHeight()) / 2)) + 60, 0);
        Tools.drawImage(g, this.msgImg[4], (((this.msgImg[0].getWidth() + 1280) / 2) - (this.msgImg[1].getWidth() * 2)) + ((this.msgImg[1].getWidth() - this.msgImg[3].getWidth()) / 2), ((((this.msgImg[0].getHeight() + 720) / 2) - (this.msgImg[1].getHeight() * 2)) + ((this.msgImg[1].getHeight() - this.msgImg[3].getHeight()) / 2)) + 60, 0);
        // Two highlight bars mark the selected row at x 370 and 540, with rows 60 pixels apart
        // from y 227, the same spacing baoShiTouch tests.
        Tools.drawImage(g, this.img_huangtiao, 370, (this.baoShiIndex1 * 60) + 227, 0);
        Tools.drawImage(g, this.img_huangtiao, 540, (this.baoShiIndex1 * 60) + 227, 0);
        for (int i = 0; i < 3; i++) {
            Tools.drawString(g, "1/", 640, (i * 60) + 230, 0, 0, false, 0, 0);
            Tools.drawString(g, this.strName[i][0], 400, (i * 60) + 230, 0, 0, false, 0, 0);
            Tools.drawImage(g, this.img_tlm[i], 580, (i * 60) + 225, 0);
            if (this.baoShiIndex1 == i) {
                Tools.drawString(g, this.strName1[i], 780, (i * 60) + 230, 0, 0, false, 0, 0);
            }
        }
        // Stock of each item, PROPNUM[2] to PROPNUM[4], one per row at y 230, 290 and 350.
        Tools.drawString(g, String.valueOf(DataManagement.PROPNUM[2]), 690, 230, 0, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(DataManagement.PROPNUM[3]), 690, 290, 0, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(DataManagement.PROPNUM[4]), 690, 350, 0, 0, false, 0, 0);
    }

    /**
     * Stage 0 view: five-button bar, owned-row grid, detail panel for row index and the scrolling
     * skill line. Stage 5 also draws it underneath its dialog.
     */
    public void drawRole(Graphics g) {
        for (int i = 0; i < 5; i++) {
            // Buttons are img_but's width plus 5 apart from x 38, at y 635. roleTouch tests the
            // same rectangles, so the two must change together.
            Tools.drawImage(g, this.img_but, (this.img_but.getWidth() + 5) * i + 38, 635, 0);
        }
        Tools.drawImage(g, this.img_ok, (this.img_but.getWidth() + 5) * 0 + 38 + this.img_but.getWidth() / 2 - this.img_ok.getWidth() / 2, this.img_but.getHeight() / 2 + 635 - this.img_ok.getHeight() / 2, 0);
        Tools.drawImage(g, this.img_key1, (this.img_but.getWidth() + 5) * 1 + 38 + this.img_but.getWidth() / 2 - this.img_key1.getWidth() / 2, this.img_but.getHeight() / 2 + 635 - this.img_key1.getHeight() / 2, 0);
        Tools.drawImage(g, this.img_key2, (this.img_but.getWidth() + 5) * 2 + 38 + this.img_but.getWidth() / 2 - this.img_key2.getWidth() / 2, this.img_but.getHeight() / 2 + 635 - this.img_key2.getHeight() / 2, 0);
        Tools.drawImage(g, this.img_key3, (this.img_but.getWidth() + 5) * 3 + 38 + this.img_but.getWidth() / 2 - this.img_key3.getWidth() / 2, this.img_but.getHeight() / 2 + 635 - this.img_key3.getHeight() / 2, 0);
        Tools.drawImage(g, this.img_retu, (this.img_but.getWidth() + 5) * 4 + 38 + this.img_but.getWidth() / 2 - this.img_retu.getWidth() / 2, this.img_but.getHeight() / 2 + 635 - this.img_retu.getHeight() / 2, 0);
        for (int i2 = 0; i2 < 16; i2++) {
            Tools.drawImage(g, this.img_ptKuang, (i2 % 4) * 171 + 61, (i2 / 4) * 121 + 107, 0);
        }
        Tools.drawSquares(g, this.img_kuang1, 470, 465, 735, 112);
        Tools.drawImage(g, this.shuxinName[4], 760, 400, 0);
        Tools.drawImage(g, this.shuxinName[5], 760, 445, 0);
        Tools.drawImage(g, this.shuxinName[6], 760, 510, 0);
        Tools.drawImage(g, this.shuxinName[0], 980, 400, 0);
        Tools.drawImage(g, this.shuxinName[1], 980, 445, 0);
        Tools.drawImage(g, this.shuxinName[2], 980, 490, 0);
        Tools.drawImage(g, this.shuxinName[3], 980, 535, 0);
        Tools.drawString(g, this.tempName, 790, 140, 200, 43, this.tempColor, 0, false, 0);
        Tools.drawImage(g, this.img_type, 1020, 140, 0);
        if (this.roleDc != null) {
            this.roleDc.paint(g, 970, 267);
        }
        for (int i3 = 0; i3 < DataManagement.SAVEHERODATA[this.index][1]; i3++) {
            if (DataManagement.SAVEHERODATA[this.index][1] == 1) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i3 + 940, 270, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 2) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i3 + 900, 270, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 3) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i3 + 880, 270, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 4) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i3 + 850, 270, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 5) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i3 + 840, 270, 0);
            }
        }
        Tools.drawString(g, String.valueOf(this.tempTiZhi), 840, 390, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempLiLiang), 840, 435, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempMinJie), 840, 505, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempHp), 1060, 390, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempAtk), 1060, 435, 16777215, 0, false, 0, 0);
        Tools.drawString(g, this.tempShan + "%", 1060, 480, 16777215, 0, false, 0, 0);
        Tools.drawString(g, this.tempBao + "%", 1060, 525, 16777215, 0, false, 0, 0);
        for (int i4 = 0; i4 < DataManagement.PROPNUM[7]; i4++) {
            // Each owned row's frame is chosen by its star level, img_kuang[star - 1], in the cell
            // for its position in the 4-wide grid.
            Tools.drawImage(g, this.img_kuang[DataManagement.SAVEHERODATA[i4][1] - 1], (i4 % 4) * 171 + 61, (i4 / 4) * 121 + 107, 0);
            // Heads are centred across the frame and bottom-aligned 3 pixels above its lower edge,
            // the same rule drawFromPub and drawRonghe use.
            Tools.drawImage(g, this.img_role[i4], (this.img_ptKuang.getWidth() - this.img_role[i4].getWidth()) / 2 + 61 + (i4 % 4) * 171, (i4 / 4) * 121 + 107 - this.img_role[i4].getHeight() + this.img_ptKuang.getHeight() - 3, 0);
        }
        Tools.drawNum(true, g, this.img_shuzi, DataManagement.SAVEHERODATA[this.index][2], 775, 355, 2);
        Tools.drawImage(g, this.img_ji, 840, 355, 0);
        Tools.drawString(g, DataManagement.SAVEHERODATA[this.index][3] + "/" + this.tempNextExp, 910, 312, 0, 24, 16777215);
        Tools.drawImage(g, this.img_rateOff, 1140 - this.img_rateOff.getWidth(), 365, 0);
        // clip the filled bar to the current experience ratio
        g.setClip(1140 - this.img_rateOff.getWidth() * 2 + DataManagement.SAVEHERODATA[this.index][3] * this.img_rateOff.getWidth() / this.tempNextExp, 365, this.img_rateOn.getWidth(), this.img_rateOn.getHeight());
        Tools.drawImage(g, this.img_rateOn, 1140 - this.img_rateOff.getWidth(), 365, 0);
        g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
        // The cursor is drawn at the slot's corner plus (55, 53), on the same 171 by 121 cells as
        // the grid.
        this.jiaodian.paint(g, (this.index % 4) * 171 + 80 + 36, (this.index / 4) * 121 + 110 + 50);
        g.setClip(50, 580, 1180, 45);
        // The text starts at x 1180 - offx inside a clip 1180 wide from x 50, so it enters at the
        // right and scrolls left 12 pixels per run tick.
        Tools.drawString(g, "主动技能：" + this.str_skillMsg[DataManagement.SAVEHERODATA[this.index][0] - 1], 1180 - this.offx, 580, 16777215, 0, false, 0, 0);
        g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
    }

    /**
     * Local merge screen. The top panel shows receiving row index (fields from roleData1,
     * animation roleDc1), the bottom panel shows candidate rongHeIndex (from roleData and roleDc),
     * and the grid lists the selectable rows. roleDc1 is painted without a null check, so
     * roleData1 or the two-argument constructor must have created it.
     */
    public void drawRonghe(Graphics g) {
        Tools.drawSquares(g, this.img_kuang1, 470, 260, 60, 120);
        Tools.drawSquares(g, this.img_kuang1, 470, 260, 60, 390);
        Tools.drawImage(g, this.img_zhuwj, 70, 100, 0);
        Tools.drawImage(g, this.img_fuwj, 70, 390, 0);
        Tools.drawImage(g, this.img_butt2, 80, 650, 0);
        Tools.drawImage(g, this.img_butt2, 960, 650, 0);
        Tools.drawImage(g, this.quedingjixu, ((this.img_butt2.getWidth() - this.quedingjixu.getWidth()) / 2) + 80, ((this.img_butt2.getHeight() - this.quedingjixu.getHeight()) / 2) + 650, 0);
        Tools.drawImage(g, this.fanhui, ((this.img_butt2.getWidth() - this.fanhui.getWidth()) / 2) + 960, ((this.img_butt2.getHeight() - this.fanhui.getHeight()) / 2) + 650, 0);
        // The hint image sways by loop, which run swings between -1 and 6.
        Tools.drawImage(g, this.xuanzexishenfuwujiang, this.loop + 460, 670, 0);
        Tools.drawImage(g, this.shuxinName[4], 80, 230, 0);
        Tools.drawImage(g, this.shuxinName[5], 80, 275, 0);
        Tools.drawImage(g, this.shuxinName[6], 80, 320, 0);
        this.roleDc1.paint(g, 450, 360);
        Tools.drawString(g, String.valueOf(this.tempTiZhi1), 170, 220, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempLiLiang1), 170, 265, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempMinJie1), 170, 310, 16777215, 0, false, 0, 0);
        Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.index][0] - 1], 350, 120, 200, 40, roleColor(DataManagement.SAVEHERODATA[this.index][1]), 0, false, 1);
        for (int i = 0; i < DataManagement.SAVEHERODATA[this.index][1]; i++) {
            if (DataManagement.SAVEHERODATA[this.index][1] == 1) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 170, 160, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 2) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 130, 160, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 3) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 110, 160, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 4) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 80, 160, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 5) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 70, 160, 0);
            }
        }
        Tools.drawImage(g, this.shuxinName[4], 80, 510, 0);
        Tools.drawImage(g, this.shuxinName[5], 80, 555, 0);
        Tools.drawImage(g, this.shuxinName[6], 80, 600, 0);
        // With only one owned row there is no candidate, and the bottom panel stays empty.
        if (DataManagement.PROPNUM[7] > 1) {
            if (this.roleDc != null) {
                this.roleDc.paint(g, 450, 630);
            }
            Tools.drawString(g, String.valueOf(this.tempTiZhi), 170, 500, 16777215, 0, false, 0, 0);
            Tools.drawString(g, String.valueOf(this.tempLiLiang), 170, 545, 16777215, 0, false, 0, 0);
            Tools.drawString(g, String.valueOf(this.tempMinJie), 170, 590, 16777215, 0, false, 0, 0);
            Tools.drawString(g, this.str_roleName1[DataManagement.SAVEHERODATA[this.rongHeIndex][0] - 1], 350, 390, 200, 25, roleColor(DataManagement.SAVEHERODATA[this.rongHeIndex][1]), 0, false, 1);
            for (int i2 = 0; i2 < DataManagement.SAVEHERODATA[this.rongHeIndex][1]; i2++) {
                if (DataManagement.SAVEHERODATA[this.rongHeIndex][1] == 1) {
                    Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 170, 430, 0);
                } else if (DataManagement.SAVEHERODATA[this.rongHeIndex][1] == 2) {
                    Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 130, 430, 0);
                } else if (DataManagement.SAVEHERODATA[this.rongHeIndex][1] == 3) {
                    Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 110, 430, 0);
                } else if (DataManagement.SAVEHERODATA[this.rongHeIndex][1] == 4) {
                    Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 80, 430, 0);
                } else if (DataManagement.SAVEHERODATA[this.rongHeIndex][1] == 5) {
                    Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i2 + 70, 430, 0);
                }
            }
        }
        for (int i3 = 0; i3 < 16; i3++) {
            Tools.drawImage(g, this.img_ptKuang, (i3 % 4) * 171 + 570, (i3 / 4) * 121 + 130, 0);
        }
        // the main hero's slot is skipped, later heroes shift back by one
        for (int i4 = 0; i4 < DataManagement.PROPNUM[7]; i4++) {
            if (i4 < this.index) {
                Tools.drawImage(g, this.img_kuang[DataManagement.SAVEHERODATA[i4][1] - 1], (i4 % 4) * 171 + 570, (i4 / 4) * 121 + 130, 0);
                Tools.drawImage(g, this.img_role[i4], (this.img_ptKuang.getWidth() - this.img_role[i4].getWidth()) / 2 + 570 + (i4 % 4) * 171, (i4 / 4) * 121 + 130 - this.img_role[i4].getHeight() + this.img_ptKuang.getHeight() - 3, 0);
            } else if (i4 > this.index) {
                Tools.drawImage(g, this.img_kuang[DataManagement.SAVEHERODATA[i4][1] - 1], ((i4 - 1) % 4) * 171 + 570, ((i4 - 1) / 4) * 121 + 130, 0);
                Tools.drawImage(g, this.img_role[i4], (this.img_ptKuang.getWidth() - this.img_role[i4].getWidth()) / 2 + 570 + ((i4 - 1) % 4) * 171, ((i4 - 1) / 4) * 121 + 130 - this.img_role[i4].getHeight() + this.img_ptKuang.getHeight() - 3, 0);
            }
        }
        // The cursor uses the same slot mapping as the heads: rows after index sit one slot
        // earlier.
        if (this.rongHeIndex < this.index) {
            this.jiaodian.paint(g, (this.rongHeIndex % 4) * 171 + 590 + 36, (this.rongHeIndex / 4) * 121 + 130 + 50);
        } else {
            this.jiaodian.paint(g, ((this.rongHeIndex - 1) % 4) * 171 + 590 + 36, ((this.rongHeIndex - 1) / 4) * 121 + 130 + 50);
        }
    }

    /**
     * Stage 1 has three panels. The left panel shows current stats, the middle panel shows the
     * same base with the rolled values and the roleData_QH preview (or "+? ?" and current stats
     * before a roll), and the right panel shows name, stars, level and experience. The bottom
     * buttons switch between roll/back and save/discard with showQianhua.
     */
    public void drawQiangHua(Graphics g) {
        Tools.drawSquares(g, this.img_kuang1, 300, 500, 75, 130);
        Tools.drawSquares(g, this.img_kuang1, 340, 500, 420, 130);
        Tools.drawSquares(g, this.img_kuang1, 400, 500, 805, 130);
        Tools.drawImage(g, this.img_qianghua[0], 170, 150, 0);
        Tools.drawImage(g, this.img_qianghua[1], 520, 150, 0);
        Tools.drawString(g, this.tempName, 840, 220, 200, 45, this.tempColor, 0, false, 0);
        if (this.roleDc != null) {
            this.roleDc.paint(g, 1020, 360);
        }
        for (int i = 0; i < DataManagement.SAVEHERODATA[this.index][1]; i++) {
            if (DataManagement.SAVEHERODATA[this.index][1] == 1) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 990, 370, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 2) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 950, 370, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 3) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 930, 370, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 4) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 900, 370, 0);
            } else if (DataManagement.SAVEHERODATA[this.index][1] == 5) {
                Tools.drawImage(g, this.img_Xing, (this.img_Xing.getWidth() + 3) * i + 860, 370, 0);
            }
        }
        Tools.drawImage(g, this.shuxinName[4], 95, 230, 0);
        Tools.drawImage(g, this.shuxinName[5], 95, 280, 0);
        Tools.drawImage(g, this.shuxinName[6], 95, 330, 0);
        Tools.drawImage(g, this.shuxinName[0], 95, 430, 0);
        Tools.drawImage(g, this.shuxinName[1], 95, 480, 0);
        Tools.drawImage(g, this.shuxinName[2], 95, 530, 0);
        Tools.drawImage(g, this.shuxinName[3], 95, 580, 0);
        // Each attribute is printed as tempTiZhi minus column 4, then "+", then column 4. With
        // tempTiZhi 130 and column 4 at 30, this prints "100+30".
        Tools.drawString(g, (this.tempTiZhi - DataManagement.SAVEHERODATA[this.index][4]) + "+" + DataManagement.SAVEHERODATA[this.index][4], 190, 225, 16777215, 0, false, 0, 0);
        Tools.drawString(g, (this.tempLiLiang - DataManagement.SAVEHERODATA[this.index][5]) + "+" + DataManagement.SAVEHERODATA[this.index][5], 190, 275, 16777215, 0, false, 0, 0);
        Tools.drawString(g, (this.tempMinJie - DataManagement.SAVEHERODATA[this.index][6]) + "+" + DataManagement.SAVEHERODATA[this.index][6], 190, 325, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempHp), 190, 425, 16777215, 0, false, 0, 0);
        Tools.drawString(g, String.valueOf(this.tempAtk), 190, 475, 16777215, 0, false, 0, 0);
        Tools.drawString(g, this.tempShan + "%", 190, 525, 16777215, 0, false, 0, 0);
        Tools.drawString(g, this.tempBao + "%", 190, 575, 16777215, 0, false, 0, 0);
        Tools.drawImage(g, this.shuxinName[4], 470, 230, 0);
        Tools.drawImage(g, this.shuxinName[5], 470, 280, 0);
        Tools.drawImage(g, this.shuxinName[6], 470, 330, 0);
        Tools.drawImage(g, this.shuxinName[0], 470, 430, 0);
        Tools.drawImage(g, this.shuxinName[1], 470, 480, 0);
        Tools.drawImage(g, this.shuxinName[2], 470, 530, 0);
        Tools.drawImage(g, this.shuxinName[3], 470, 580, 0);
        if (this.showQianhua) {
            // The preview keeps the same base and swaps in the rolled value, so the two panels
            // differ only where columns 4 to 6 would change.
            Tools.drawString(g, (this.tempTiZhi - DataManagement.SAVEHERODATA[this.index][4]) + "+" + this.rdmShuxing[0], 570, 225, 16777215, 0, false, 0, 0);
            Tools.drawString(g, (this.tempLiLiang - DataManagement.SAVEHERODATA[this.index][5]) + "+" + this.rdmShuxing[1], 570, 275, 16777215, 0, false, 0, 0);
            Tools.drawString(g, (this.tempMinJie - DataManagement.SAVEHERODATA[this.index][6]) + "+" + this.rdmShuxing[2], 570, 325, 16777215, 0, false, 0, 0);
            Tools.drawString(g, String.valueOf(this.temp_Hp), 570, 425, 16777215, 0, false, 0, 0);
            Tools.drawString(g, String.valueOf(this.temp_Atk), 570, 475, 16777215, 0, false, 0, 0);
            Tools.drawString(g, this.temp_Dodge + "%", 570, 525, 16777215, 0, false, 0, 0);
            Tools.drawString(g, this.temp_Cri + "%", 570, 575, 16777215, 0, false, 0, 0);
        } else {
            Tools.drawString(g, (this.tempTiZhi - DataManagement.SAVEHERODATA[this.index][4]) + "+? ?", 570, 225, 16777215, 0, false, 0, 0);
            Tools.drawString(g, (this.tempLiLiang - DataManagement.SAVEHERODATA[this.index][5]) + "+? ?", 570, 275, 16777215, 0, false, 0, 0);
            Tools.drawString(g, (this.tempMinJie - DataManagement.SAVEHERODATA[this.index][6]) + "+? ?", 570, 325, 16777215, 0, false, 0, 0);
            Tools.drawString(g, String.valueOf(this.tempHp), 570, 425, 16777215, 0, false, 0, 0);
            Tools.drawString(g, String.valueOf(this.tempAtk), 570, 475, 16777215, 0, false, 0, 0);
            Tools.drawString(g, this.tempShan + "%", 570, 525, 16777215, 0, false, 0, 0);
            Tools.drawString(g, this.tempBao + "%", 570, 575, 16777215, 0, false, 0, 0);
        }
        Tools.drawNum(true, g, this.img_shuzi, DataManagement.SAVEHERODATA[this.index][2], 815, 505, 2);
        Tools.drawImage(g, this.img_ji, 880, 505, 0);
        Tools.drawString(g, DataManagement.SAVEHERODATA[this.index][3] + "/" + this.tempNextExp, 950, 462, 0, 24, 16777215);
        Tools.drawImage(g, this.img_rateOff, (1140 - this.img_rateOff.getWidth()) + 40, 515, 0);
        // Same clip-based experience bar as drawRole, moved 40 pixels right.
        g.setClip(1180 - this.img_rateOff.getWidth() * 2 + DataManagement.SAVEHERODATA[this.index][3] * this.img_rateOff.getWidth() / this.tempNextExp, 515, this.img_rateOn.getWidth(), this.img_rateOn.getHeight());
        Tools.drawImage(g, this.img_rateOn, (1140 - this.img_rateOff.getWidth()) + 40, 515, 0);
        g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
        // With a roll shown, the save button is at x 370 and the discard button sits where the
        // back button is otherwise. touchQiangHua tests these same positions.
        if (this.showQianhua) {
            Tools.drawImage(g, this.img_butlang, 370, 640, 0);
            Tools.drawImage(g, this.img_baocun, ((this.img_butlang.getWidth() / 2) + 370) - (this.img_baocun.getWidth() / 2), ((this.img_butlang.getHeight() - this.img_baocun.getHeight()) / 2) + 640, 0);
            Tools.drawImage(g, this.img_butt1, (this.img_butt1.getWidth() + 155) * 2 + 100 + 40, 640, 0);
            Tools.drawImage(g, this.img_fangqi, (this.img_butt1.getWidth() / 2) + 100 - (this.img_qianghua[4].getWidth() / 2) + (this.img_butt1.getWidth() + 155) * 2 + 40, (640 + ((this.img_butt1.getHeight() - this.img_qianghua[4].getHeight()) / 2)) - 1, 0);
        } else {
            Tools.drawImage(g, this.img_butt1, (this.img_butt1.getWidth() + 155) * 1 + 100, 640, 0);
            Tools.drawImage(g, this.img_qianghua[2], (this.img_butt1.getWidth() / 2) + 100 - (this.img_qianghua[2].getWidth() / 2) + (this.img_butt1.getWidth() + 155) * 1 + 3, 640 + ((this.img_butt1.getHeight() - this.img_qianghua[2].getHeight()) / 2), 0);
            Tools.drawImage(g, this.img_butt1, ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40, 640, 0);
            Tools.drawImage(g, this.img_qianghua[4], (this.img_butt1.getWidth() / 2) + 100 - (this.img_qianghua[4].getWidth() / 2) + (this.img_butt1.getWidth() + 155) * 2 + 3 + 40, 640 + ((this.img_butt1.getHeight() - this.img_qianghua[4].getHeight()) / 2), 0);
        }
        Tools.drawImage(g, this.img_shengyuqianghuashi, 830, 45, 0);
        Tools.drawImage(g, this.img_zuanshi, this.img_shengyuqianghuashi.getWidth() + 830 + 10, 45, 0);
        Tools.drawImage(g, this.img_xxx, this.img_shengyuqianghuashi.getWidth() + 830 + 10 + this.img_zuanshi.getWidth() + 10, 52, 0);
        // Remaining PROPNUM[1], drawn with the digit strip img_shuzi after the label, icon and
        // img_xxx at the top right.
        Tools.drawNumber(g, String.valueOf(DataManagement.PROPNUM[1]), this.img_shuzi, "0123456789", this.img_xxx.getWidth() + this.img_shengyuqianghuashi.getWidth() + 830 + 10 + this.img_zuanshi.getWidth() + 10, 46, 0, 0);
    }

    /**
     * Loads the bitmaps used in every stage, then runs paixu before initRole, since head loading
     * expects rows 0 to PROPNUM[7]-1 to be filled. Both constructors call it before anything else
     * reads the table.
     */
    public void init() {
        this.gBg = new GeneralBG();
        this.shuxinName = new Bitmap[7];
        this.img_kuang = new Bitmap[5];
        this.img_tlm = new Bitmap[3];
        for (int i = 0; i < this.img_kuang.length; i++) {
            this.img_kuang[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/head/" + this.str_kuangColor[i]));
        }
        for (int i2 = 0; i2 < this.shuxinName.length; i2++) {
            this.shuxinName[i2] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_" + (i2 + 22) + ".png"));
        }
        this.img_ptKuang = BitmapFactory.decodeStream(ResManager.openFileStream("/head/ui_49.png"));
        this.img_but = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_57.png"));
        this.img_retu = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
        this.img_ok = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_67.png"));
        this.img_key1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_68.png"));
        this.img_key2 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_69.png"));
        this.img_key3 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_70.png"));
        this.img_kuang1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_40.png"));
        this.img_Xing = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_21.png"));
        this.img_shuijing = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
        this.img_baocun = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_200.png"));
        this.img_butlang = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_daanniu.png"));
        this.img_fangqi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_201.png"));
        this.img_shuzi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m6.png"));
        this.img_xxx = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
        this.img_tlm[0] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_37.png"));
        this.img_tlm[1] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_29.png"));
        this.img_tlm[2] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_28.png"));
        this.img_ji = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_13.png"));
        this.img_rateOff = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_51.png"));
        this.img_rateOn = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_50.png"));
        // The cursor animation lives for the whole screen and is freed only by free.
        this.jiaodian = new DCharacter(ResManager.getDAnimat("/xuankuang.role", 3));
        paixu();
        initRole();
    }

    /**
     * Swaps two rows column by column. The column count comes from row 0, so every row must have
     * the same length.
     */
    public void interchange(int i, int j) {
        for (int k = 0; k < DataManagement.SAVEHERODATA[0].length; k++) {
            int temp = DataManagement.SAVEHERODATA[i][k];
            DataManagement.SAVEHERODATA[i][k] = DataManagement.SAVEHERODATA[j][k];
            DataManagement.SAVEHERODATA[j][k] = temp;
        }
    }

    /**
     * Turns a row into an empty slot: id and star level become -1, level 1, and every other column
     * up to 19 becomes 0, so rows need at least 20 columns. paixu later fills the gap, and the
     * owned count PROPNUM[7] is left for the caller to adjust.
     */
    public void reSetHeroPro(int i) {
        DataManagement.SAVEHERODATA[i][0] = -1;
        DataManagement.SAVEHERODATA[i][1] = -1;
        DataManagement.SAVEHERODATA[i][2] = 1;
        DataManagement.SAVEHERODATA[i][3] = 0;
        DataManagement.SAVEHERODATA[i][4] = 0;
        DataManagement.SAVEHERODATA[i][5] = 0;
        DataManagement.SAVEHERODATA[i][6] = 0;
        DataManagement.SAVEHERODATA[i][7] = 0;
        DataManagement.SAVEHERODATA[i][8] = 0;
        DataManagement.SAVEHERODATA[i][9] = 0;
        DataManagement.SAVEHERODATA[i][10] = 0;
        DataManagement.SAVEHERODATA[i][11] = 0;
        DataManagement.SAVEHERODATA[i][12] = 0;
        DataManagement.SAVEHERODATA[i][13] = 0;
        DataManagement.SAVEHERODATA[i][14] = 0;
        DataManagement.SAVEHERODATA[i][15] = 0;
        DataManagement.SAVEHERODATA[i][16] = 0;
        DataManagement.SAVEHERODATA[i][17] = 0;
        DataManagement.SAVEHERODATA[i][18] = 0;
        DataManagement.SAVEHERODATA[i][19] = 0;
    }

    /**
     * Stage 0 touch. Down and move events select the grid slot under the finger and highlight a
     * bar button, and ACTION_UP over the bar runs the highlighted button's action.
     */
    public void roleTouch(MotionEvent event) {
        this.touchRoleX = (int) (event.getX() / QJSGActivity.sx);
        this.touchRoleY = (int) (event.getY() / QJSGActivity.sy);
        if (event.getAction() == 2 || event.getAction() == 0) {
            // The outer box ends at the last cell's 111-pixel touch area: 61 + 3 * 171 + 111 = 685
            // and 107 + 3 * 121 + 111 = 581. Gaps between cells select nothing.
            if (this.touchRoleX > 61 && this.touchRoleX < 685 && this.touchRoleY > 107 && this.touchRoleY < 581) {
                for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
                    if (this.touchRoleX > (i % 4) * 171 + 61 && this.touchRoleX < ((i % 4) * 171) + 61 + 111 && this.touchRoleY > ((i / 4) * 121) + 107 && this.touchRoleY < ((i / 4) * 121) + 107 + 111) {
                        this.index = i;
                        // roleData runs only when the slot changes, since it frees and rebuilds
                        // the animation and type image.
                        if (this.index != this.typeIndex) {
                            roleData(this.index);
                            this.typeIndex = this.index;
                        }
                    }
                }
            }
            if (this.touchRoleX > (this.img_but.getWidth() + 5) * 0 + 38 && this.touchRoleX < ((this.img_but.getWidth() + 5) * 4) + 38 + this.img_but.getWidth() && this.touchRoleY > 635 && this.touchRoleY < this.img_but.getHeight() + 635) {
                for (int i2 = 0; i2 < 5; i2++) {
                    if (this.touchRoleX > (this.img_but.getWidth() + 5) * i2 + 38 && this.touchRoleX < ((this.img_but.getWidth() + 5) * i2) + 38 + this.img_but.getWidth() && this.touchRoleY > 635 && this.touchRoleY < this.img_but.getHeight() + 635) {
                        this.roleButIndex = i2;
                    }
                }
            }
        }
        // When the release is over a button, the action of roleButIndex runs. Move events keep
        // that index equal to the button under the finger.
        if (event.getAction() == 1 && this.touchRoleX > (this.img_but.getWidth() + 5) * 0 + 38 && this.touchRoleX < ((this.img_but.getWidth() + 5) * 4) + 38 + this.img_but.getWidth() && this.touchRoleY > 635 && this.touchRoleY < this.img_but.getHeight() + 635) {
            for (int i3 = 0; i3 < 5; i3++) {
                if (this.touchRoleX > (this.img_but.getWidth() + 5) * i3 + 38 && this.touchRoleX < ((this.img_but.getWidth() + 5) * i3) + 38 + this.img_but.getWidth() && this.touchRoleY > 635 && this.touchRoleY < this.img_but.getHeight() + 635) {
                    switch (this.roleButIndex) {
                        case 0:
                            this.changeState = (byte) 1;
                            this.mc.sound.start(0, 0);
                            break;
                        case 1:
                            this.msg.setMsg("立即提升此武将1000经验值需消耗水晶", (byte) 2, (byte) 2);
                            this.msg.setCmdID(1);
                            this.msg.showMsg();
                            this.mc.sound.start(0, 0);
                            break;
                        case 2:
                            this.msg.setMsg("作为主武将进行融合？", (byte) 2, (byte) 4);
                            this.msg.setTop(250);
                            this.msg.setCmdID(1);
                            this.msg.showMsg();
                            this.mc.sound.start(0, 0);
                            break;
                        case 3:
                            this.changeState = (byte) 5;
                            this.mc.sound.start(0, 0);
                            break;
                        case 4:
                            if (MainGame.isGame) {
                                MainGame.isGame = false;
                                MainCanvas.needState = MainCanvas.SCREEN_GAME;
                            } else if (MainCanvas.fromWhere == MainCanvas.SCREEN_GAME) {
                                if (MainGame.noBackGame) {
                                    MainGame.noBackGame = false;
                                    MainCanvas.needState = MainCanvas.SCREEN_SCENE;
                                } else {
                                    MainCanvas.needState = MainCanvas.SCREEN_GAME;
                                }
                            } else {
                                MainCanvas.needState = MainCanvas.SCREEN_SCENE;
                            }
                            MainCanvas.saveData();
                            this.mc.sound.start(0, 0);
                            break;
                    }
                }
            }
        }
        // Same default candidate rule as keyRole.
        this.rongHeIndex = 0;
        if (this.index == 0) {
            this.rongHeIndex = 1;
        }
    }

    /**
     * Stage 3 touch for a local merge. Down and move over the grid pick a candidate, ACTION_UP on
     * the isRong area queues the merge, and ACTION_UP on the isBack area returns to stage 0.
     */
    public void touchRongHe(MotionEvent event) {
        this.touchRhX = (int) (event.getX() / QJSGActivity.sx);
        this.touchRhY = (int) (event.getY() / QJSGActivity.sy);
        if ((event.getAction() == 2 || event.getAction() == 0) && this.touchRhX > 570 && this.touchRhX < 1194 && this.touchRhY > 130 && this.touchRhY < 604) {
            // Only PROPNUM[7] - 1 slots exist, because the receiving row has none.
            for (int i = 0; i < DataManagement.PROPNUM[7] - 1; i++) {
                if (this.touchRhX > (i % 4) * 171 + 570 && this.touchRhX < ((i % 4) * 171) + 570 + 111 && this.touchRhY > ((i / 4) * 121) + 130 && this.touchRhY < ((i / 4) * 121) + 130 + 111) {
                    // slots at or after the main hero map to the next hero
                    this.rongHeIndex = 0;
                    if (i >= this.index) {
                        this.rongHeIndex = 1;
                    }
                    // With index 2, slot 1 maps to row 1 and slot 2 to row 3.
                    this.rongHeIndex += i;
                    if (this.rongHeIndex != this.typeIndex) {
                        roleData(this.rongHeIndex);
                        this.typeIndex = this.rongHeIndex;
                    }
                }
            }
        }
        if (event.getAction() == 1) {
            if (isRong()) {
                this.isRongHe = true;
                this.isPaixu = true;
                this.msg.setMsg("      融合成功!", (byte) 1, (byte) 2);
                this.msg.setTop(200);
                this.msg.showMsg();
                this.mc.sound.start(0, 0);
            } else if (isBack()) {
                this.rongHeIndex = 0;
                this.changeState = (byte) 0;
                this.mc.sound.start(0, 0);
            }
        }
    }

    /**
     * Rolls each of the three bonuses on its own. r from Maths.nextInt(101) picks a band: r at
     * most 70, 90, 97 or 100 gives a base of 0, 50, 100 or 150, and Maths.nextInt(50) is added.
     * For example, r = 95 gives 100 plus the second draw.
     */
    public void rdmShuXing() {
        for (int i = 0; i < 3; i++) {
            int r = Maths.nextInt(101);
            if (r <= 70) {
                this.rdmShuxing[i] = Maths.nextInt(50);
            } else if (r <= 90) {
                this.rdmShuxing[i] = Maths.nextInt(50) + 50;
            } else if (r <= 97) {
                this.rdmShuxing[i] = Maths.nextInt(50) + 100;
            } else if (r <= 100) {
                this.rdmShuxing[i] = Maths.nextInt(50) + 150;
            }
        }
    }

    /**
     * Maps star level 1 to 5 to the colour used for names. Any other value keeps the level-1
     * default.
     */
    public int roleColor(int color) {
        int co = 16777215;
        switch (color) {
            case 1:
                co = 16777215;
                break;
            case 2:
                co = 45136;
                break;
            case 3:
                co = 28864;
                break;
            case 4:
                co = 7352480;
                break;
            case 5:
                co = 16760832;
                break;
        }
        return co;
    }

    /**
     * Loads row i into the display fields. It builds a HeroData from template heroData[id - 1],
     * sets level and star level from columns 2 and 1, and passes the bonus sums 4+7+10, 5+8+11 and
     * 6+9+12 to setVit, setStr and setAgi. It also replaces img_type and roleDc, restarts the
     * skill scroll and records i in typeIndex. Row i must hold an id of at least 1.
     */
    public void roleData(int i) {
        HeroData hd1 = new HeroData();
        HeroData hero = DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[i][0] - 1);
        hd1.setId(hero.getId());
        hd1.setName(hero.getName());
        hd1.setType(hero.getType());
        hd1.setHorde(0);
        hd1.setLevel(DataManagement.SAVEHERODATA[i][2]);
        hd1.setStarLevel(DataManagement.SAVEHERODATA[i][1]);
        hd1.setQualityByStarLevel(hd1.starLevel);
        hd1.setVit(hero.getVit(), DataManagement.SAVEHERODATA[i][4] + DataManagement.SAVEHERODATA[i][7] + DataManagement.SAVEHERODATA[i][10]);
        hd1.setStr(hero.getStr(), DataManagement.SAVEHERODATA[i][5] + DataManagement.SAVEHERODATA[i][8] + DataManagement.SAVEHERODATA[i][11]);
        hd1.setAgi(hero.getAgi(), DataManagement.SAVEHERODATA[i][6] + DataManagement.SAVEHERODATA[i][9] + DataManagement.SAVEHERODATA[i][12]);
        // The derived setters read the vit, str and agi fields the attribute setters just filled,
        // so this order must stay.
        hd1.setMaxHp(hd1.vit, true);
        hd1.setAtk(hd1.str, true);
        hd1.setDodge(hd1.agi, true);
        hd1.setCri(hd1.agi, true);
        hd1.setNextExp(hd1.level);
        hd1.setHp(hd1.maxHp);
        this.tempTiZhi = hd1.vit;
        this.tempLiLiang = hd1.str;
        this.tempMinJie = hd1.agi;
        this.tempColor = hd1.quality;
        this.tempHp = hd1.hp;
        this.tempAtk = hd1.atk;
        this.tempShan = hd1.dodge;
        this.tempBao = hd1.cri;
        this.tempNextExp = hd1.nextExp;
        this.tempName = this.str_roleName[DataManagement.SAVEHERODATA[i][0] - 1];
        this.tempName1 = this.str_roleName1[DataManagement.SAVEHERODATA[i][0] - 1];
        this.tempType = hd1.type;
        // The old animation and type image are released before new ones load, because this runs on
        // every selection change.
        if (this.roleDc != null) {
            this.roleDc.free();
            this.roleDc = null;
        }
        if (this.img_type != null) {
            this.img_type.recycle();
            this.img_type = null;
        }
        // tempType must be 1 to 5 to index str_qgb.
        this.img_type = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + this.str_qgb[this.tempType - 1]));
        this.roleDc = new DCharacter(ResManager.getDAnimat("/" + this.str_rolerole[DataManagement.SAVEHERODATA[i][0] - 1] + ".role", 1));
        this.roleDc.setDire(0);
        this.offx = 0;
        this.typeIndex = i;
    }

    /**
     * Same computation as roleData, for the receiving row of a local merge. It writes only the
     * attribute fields ending in 1, both names and roleDc1. The names are shared with roleData, so
     * a following roleData call overwrites them.
     */
    public void roleData1(int i) {
        HeroData hd1 = new HeroData();
        HeroData hero = DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[i][0] - 1);
        hd1.setId(hero.getId());
        hd1.setName(hero.getName());
        hd1.setType(hero.getType());
        hd1.setHorde(0);
        hd1.setLevel(DataManagement.SAVEHERODATA[i][2]);
        hd1.setStarLevel(DataManagement.SAVEHERODATA[i][1]);
        hd1.setQualityByStarLevel(hd1.starLevel);
        hd1.setVit(hero.getVit(), DataManagement.SAVEHERODATA[i][4] + DataManagement.SAVEHERODATA[i][7] + DataManagement.SAVEHERODATA[i][10]);
        hd1.setStr(hero.getStr(), DataManagement.SAVEHERODATA[i][5] + DataManagement.SAVEHERODATA[i][8] + DataManagement.SAVEHERODATA[i][11]);
        hd1.setAgi(hero.getAgi(), DataManagement.SAVEHERODATA[i][6] + DataManagement.SAVEHERODATA[i][9] + DataManagement.SAVEHERODATA[i][12]);
        hd1.setMaxHp(hd1.vit, true);
        hd1.setAtk(hd1.str, true);
        hd1.setDodge(hd1.agi, true);
        hd1.setCri(hd1.agi, true);
        hd1.setNextExp(hd1.level);
        hd1.setHp(hd1.maxHp);
        this.tempTiZhi1 = hd1.vit;
        this.tempLiLiang1 = hd1.str;
        this.tempMinJie1 = hd1.agi;
        this.tempName = this.str_roleName[DataManagement.SAVEHERODATA[i][0] - 1];
        this.tempName1 = this.str_roleName1[DataManagement.SAVEHERODATA[i][0] - 1];
        if (this.roleDc1 != null) {
            this.roleDc1.free();
            this.roleDc1 = null;
        }
        this.roleDc1 = new DCharacter(ResManager.getDAnimat("/" + this.str_rolerole[DataManagement.SAVEHERODATA[i][0] - 1] + ".role", 1));
        this.roleDc1.setDire(0);
    }

    /**
     * Preview for an unsaved roll: like roleData, but with rdmShuxing in place of columns 4 to 6.
     * It writes only temp_Hp, temp_Atk, temp_Dodge and temp_Cri, so the current stats stay visible
     * beside the preview.
     */
    public void roleData_QH(int i) {
        HeroData hd1 = new HeroData();
        HeroData hero = DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[i][0] - 1);
        hd1.setId(hero.getId());
        hd1.setName(hero.getName());
        hd1.setType(hero.getType());
        hd1.setHorde(0);
        hd1.setLevel(DataManagement.SAVEHERODATA[i][2]);
        hd1.setStarLevel(DataManagement.SAVEHERODATA[i][1]);
        hd1.setQualityByStarLevel(hd1.starLevel);
        hd1.setVit(hero.getVit(), this.rdmShuxing[0] + DataManagement.SAVEHERODATA[i][7] + DataManagement.SAVEHERODATA[i][10]);
        hd1.setStr(hero.getStr(), this.rdmShuxing[1] + DataManagement.SAVEHERODATA[i][8] + DataManagement.SAVEHERODATA[i][11]);
        hd1.setAgi(hero.getAgi(), this.rdmShuxing[2] + DataManagement.SAVEHERODATA[i][9] + DataManagement.SAVEHERODATA[i][12]);
        hd1.setMaxHp(hd1.vit, true);
        hd1.setAtk(hd1.str, true);
        hd1.setDodge(hd1.agi, true);
        hd1.setCri(hd1.agi, true);
        hd1.setHp(hd1.maxHp);
        this.temp_Hp = hd1.hp;
        this.temp_Atk = hd1.atk;
        this.temp_Dodge = hd1.dodge;
        this.temp_Cri = hd1.cri;
    }

    /**
     * Experience needed to finish level L: 100 * L * L + 100 * L, which is 200 at level 1, 600 at
     * level 2 and 1200 at level 3. It also overwrites tempNextExp, which drawRole and drawQiangHua
     * show.
     */
    public int setNextExp(int level) {
        this.tempNextExp = (level * level * 100) + (level * 100);
        return this.tempNextExp;
    }

    /**
     * Stage 1 touch. Down and move set qiangHuaIndex from the button under the finger. On
     * ACTION_UP with a roll shown, save writes it to columns 4 to 6 and discard drops it and
     * queues a sort. Without a roll, the roll button opens the dialog, and back drops any roll,
     * queues a sort and returns to stage 0.
     */
    public void touchQiangHua(MotionEvent event) {
        this.touchQiangX = (int) (event.getX() / QJSGActivity.sx);
        this.touchQiangY = (int) (event.getY() / QJSGActivity.sy);
        if (event.getAction() == 2 || event.getAction() == 0) {
            if (this.showQianhua) {
                // Buttons accept y from 600 to their height plus 645, a taller area than the drawn
                // button at y 640.
                if (this.touchQiangX > 370 && this.touchQiangX < this.img_butlang.getWidth() + 370 && this.touchQiangY > 600 && this.touchQiangY < this.img_butlang.getHeight() + 640 + 5) {
                    this.qiangHuaIndex = 1;
                } else if (this.touchQiangX > ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 && this.touchQiangX < ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 + this.img_butt1.getWidth() && this.touchQiangY > 600 && this.touchQiangY < this.img_butt1.getHeight() + 640 + 5) {
                    this.qiangHuaIndex = 2;
                }
            } else if (this.touchQiangX > (this.img_butt1.getWidth() + 155) * 1 + 100 && this.touchQiangX < (this.img_butt1.getWidth() + 155) * 1 + 100 + this.img_butt1.getWidth() && this.touchQiangY > 600 && this.touchQiangY < this.img_butt1.getHeight() + 640 + 5) {
                this.qiangHuaIndex = 1;
            } else if (this.touchQiangX > ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 && this.touchQiangX < ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 + this.img_butt1.getWidth() && this.touchQiangY > 600 && this.touchQiangY < this.img_butt1.getHeight() + 640 + 5) {
                this.qiangHuaIndex = 2;
            }
        }
        if (event.getAction() == 1) {
            if (this.showQianhua) {
                if (this.touchQiangX > 370 && this.touchQiangX < this.img_butlang.getWidth() + 370 && this.touchQiangY > 600 && this.touchQiangY < this.img_butlang.getHeight() + 640 + 5) {
                    DataManagement.SAVEHERODATA[this.index][4] = this.rdmShuxing[0];
                    DataManagement.SAVEHERODATA[this.index][5] = this.rdmShuxing[1];
                    DataManagement.SAVEHERODATA[this.index][6] = this.rdmShuxing[2];
                    this.showQianhua = false;
                    roleData(this.index);
                    this.mc.sound.start(0, 0);
                } else if (this.qiangHuaIndex == 0) {
                    this.msg.setMsg("强化武将需要消耗强化石", (byte) 2, (byte) 1);
                    this.msg.setCmdID(1);
                    this.msg.showMsg();
                    this.mc.sound.start(0, 0);
                } else if (this.touchQiangX > ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 && this.touchQiangX < ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 + this.img_butt1.getWidth() && this.touchQiangY > 600 && this.touchQiangY < this.img_butt1.getHeight() + 640 + 5) {
                    this.showQianhua = false;
                    this.rdmShuxing[0] = 0;
                    this.rdmShuxing[1] = 0;
                    this.rdmShuxing[2] = 0;
                    this.isPaixu = true;
                    this.mc.sound.start(0, 0);
                }
            } else if (this.touchQiangX > (this.img_butt1.getWidth() + 155) * 1 + 100 && this.touchQiangX < (this.img_butt1.getWidth() + 155) * 1 + 100 + this.img_butt1.getWidth() && this.touchQiangY > 600 && this.touchQiangY < this.img_butt1.getHeight() + 640 + 5) {
                this.msg.setMsg("强化武将需要消耗强化石", (byte) 2, (byte) 1);
                this.msg.setCmdID(1);
                this.msg.showMsg();
                this.mc.sound.start(0, 0);
            } else if (this.touchQiangX > ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 && this.touchQiangX < ((this.img_butt1.getWidth() + 155) * 2) + 100 + 40 + this.img_butt1.getWidth() && this.touchQiangY > 600 && this.touchQiangY < this.img_butt1.getHeight() + 640 + 5) {
                this.showQianhua = false;
                this.rdmShuxing[0] = 0;
                this.rdmShuxing[1] = 0;
                this.rdmShuxing[2] = 0;
                this.isPaixu = true;
                this.changeState = (byte) 0;
                this.mc.sound.start(0, 0);
            }
        }
    }

    /**
     * Hit area of the single button in type 1 dialogs, in layout coordinates.
     */
    boolean isOne() {
        return this.touchX > 522 && this.touchX < 758 && this.touchY > 481 && this.touchY < 552;
    }

    /**
     * Left dialog button. A hit also sets msg's command id to 0, so even a call made only as a
     * test changes the dialog's state.
     */
    boolean isYes() {
        if (this.touchX <= 408 || this.touchX >= 518 || this.touchY <= 481 || this.touchY >= 544) {
            return false;
        }
        this.msg.setCmdID(0);
        return true;
    }

    /**
     * Right dialog button. A hit sets the command id to 1.
     */
    boolean isNo() {
        if (this.touchX <= 761 || this.touchX >= 870 || this.touchY <= 481 || this.touchY >= 544) {
            return false;
        }
        this.msg.setCmdID(1);
        return true;
    }

    /**
     * Returns the first filled row among the owned count whose id equals hd's, or -1. It needs hd,
     * which only the two-argument constructor sets, and the draw code calls it many times per
     * frame, each time as a linear scan.
     */
    public int isEqual() {
        for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
            if (DataManagement.SAVEHERODATA[i][0] > 0 && this.hd.getId() == DataManagement.SAVEHERODATA[i][0]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Back area for stage 3, around img_butt2 drawn at (960, 650). It reads touchRhX and touchRhY.
     */
    boolean isBack() {
        return this.touchRhX > 940 && this.touchRhX < 1216 && this.touchRhY > 630 && this.touchRhY < 741;
    }

    /**
     * Confirm area for stage 3, around img_butt2 drawn at (80, 650). It reads touchRhX and
     * touchRhY.
     */
    boolean isRong() {
        return this.touchRhX > 80 && this.touchRhX < 316 && this.touchRhY > 650 && this.touchRhY < 721;
    }
}
