/*
 * Runs a hero selection screen over the shared table DataManagement.SAVEHERODATA. init loads the
 * images, then moves filled rows to the front and orders them by descending getValue, builds the
 * head icons, and has roleData copy the highlighted row's stats into the temp fields. Each frame,
 * run advances the scrolling skill text and draw paints the grid, the stats panel and any open
 * Message dialog. Keys and touches move index, open or answer dialogs, or set MainCanvas.needState
 * to leave the screen. A per-row cure timer can block starting a battle until it runs out or is
 * cleared by spending 20 from DataManagement.YUANBAO[0].
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

/**
 * All state is per instance except the hero rows, which live in DataManagement and are changed in
 * place by paixu, interchange, reSetHeroPro and the cure methods.
 */
public class SelectRole
{
    /**
     * Row of SAVEHERODATA that is highlighted, which is also its grid slot; read by draw, the
     * input handlers and setHeroCureState, and kept within 0..PROPNUM[7]-1 by the navigation code.
     */
    public int index;

    /**
     * 保存位置
     */
    int[] saveIndex = {
        4
    };
    /**
     * shuxinName holds seven label images, img_kuang five frames indexed by star level minus one,
     * and img_role one head per shown row in row order.
     */
    public Bitmap[] shuxinName, img_kuang, img_role;
    public Bitmap img_Title, img_but, img_ptKuang, img_retu, img_ok, img_kuang1, img_Xing, img_shuzi, img_xxx, img_ji, img_rateOn, img_rateOff,
        img_type, img_lsing;
    /**
     * roleDc is the animation of the highlighted hero and is rebuilt by roleData on each selection
     * change; jiaodian is the focus frame animation painted over the current slot.
     */
    public DCharacter roleDc, jiaodian;
    /**
     * Indexed by hero type minus one in roleData, so a type must be 1..5.
     */
    public String[] str_qgb = {
        "zi_bu.png", "zi_qiang.png", "zi_qi.png", "zi_gong.png", "zi_mou.png"
    };
    /**
     * Indexed by hero id minus one to build the path of the ".role" animation.
     */
    String[] str_rolerole = {
        "liubei", "guanyu", "zhangfei", "huangzhong", "zugeliang", "pangtong", "weiyan", "jiangwei", "machao", "zhaoyun", "zhangjiao",
        "dongzhuo", "huaxiong", "lvbu", "zhangliao", "guojia", "yuanshao", "xuchu", "zhanghe", "caoren", "xiahoudun", "caocao",
        "xiahouyuan", "menghuo", "luxun", "lvmeng", "sunquan", "simayi", "diaochan"
    };
    /**
     * Head image files, indexed by hero id minus one in initRole.
     */
    public String[] str_role = {
        "y_01.png", "y_02.png", "y_03.png", "y_04.png", "y_05.png", "y_06.png", "y_07.png", "y_08.png", "y_09.png", "y_010.png", "y_011.png",
        "y_012.png", "y_013.png", "y_014.png", "y_015.png", "y_016.png", "y_017.png", "y_018.png", "y_019.png", "y_020.png", "y_021.png",
        "y_022.png", "y_023.png", "y_024.png", "y_025.png", "y_026.png", "y_027.png", "y_028.png"
    };
    /**
     * A newline sits between the characters of each name; indexed by hero id minus one to set
     * tempName.
     */
    public String[] str_roleName = {
        "刘\n备", "关\n羽", "张\n飞", "黄\n忠", "诸\n葛\n亮", "庞\n统", "魏\n延", "姜\n维", "马\n超", "赵\n云", "张\n角", "董\n卓", "华\n雄", "吕\n布",
        "张\n辽", "郭\n嘉", "袁\n绍", "许\n褚", "张\n颌", "曹\n仁", "夏\n侯\n惇", "曹\n操", "夏\n侯\n渊", "孟\n获", "陆\n逊", "吕\n蒙", "孙\n权",
        "司\n马\n懿"
    };
    /**
     * While this dialog is shown it receives all key and touch input instead of the grid.
     */
    public Message msg;
    public String tempName;
    /**
     * Display values copied out of a HeroData by roleData, so draw does not rebuild the hero every
     * frame; tempColor holds the quality and is passed as the text color of the name.
     */
    private int tempType;
    public int tempHp, tempAtk, tempShan, tempBao;
    public int tempLiLiang, tempTiZhi, tempMinJie, tempNextExp, tempColor;// 力量体质敏捷,经验，颜色
    /**
     * Loaded in this order into img_kuang, so entry k is the frame for star level k+1.
     */
    public String[] str_kuangColor = {
        "ui_44.png", "ui_43.png", "ui_45.png", "ui_46.png", "ui_48.png"
    };

    /**
     * Touch position in logical screen units; every is* hit test reads these fields, so touchEvent
     * sets them first.
     */
    private int touchX, touchY;
    /**
     * Leftward scroll offset of the skill text in pixels, grown by run and reset by roleData.
     */
    private int offx;
    /**
     * Skill descriptions indexed by hero id minus one, shown in the scrolling line under the
     * stats.
     */
    public String[] str_skillMsg = {
        "仁德,治疗自己自身普通攻击力4倍血量。", "旋风斩,对身前200像素内敌方所有目标造成自身普通攻击3倍伤害。", "破胆怒吼,对身前200像素内敌方所有目标造成自身普通攻击2.5倍伤害并造成2秒眩晕。",
        "百步穿杨,对前方400像素内敌方目标造成伤害，伤害随着穿过的敌方单位数量而递减。对第一个目标造成自身普通攻击3倍伤害，每增加一个敌人伤害减少20%。",
        "七星,从天而降7颗陨石攻击前方目标，每颗陨石造成自身普通攻击3倍伤害。同一目标只能受到一个陨石伤害。", "挫志战旗，降低敌方所有目标攻击力30%持续10秒。",
        "挑衅，对前方200像素内所有目标造成自身普通攻击2倍伤害，并眩晕3秒。", "火凤燎原，对目标周围200像素内所有目标造成自身普通攻击1倍伤害，并造成烧伤效果，每秒掉姜维自身普通攻击1倍伤害点，持续3秒。",
        "冲锋，向敌人发起冲锋，将面前所有敌人向后推动200像素，并造成自身普通攻击3倍伤害。", "乱舞，受伤时伤害减少一半，持续10秒。",
        "雷击，引动雷电攻击单体目标造成张角自身攻击5倍伤害。", "暴虐，进入狂暴状态，攻速攻击力增加100%，持续5秒。", "决斗，快速接近敌方单体目标，造成自身攻击力两倍的伤害，并让对方眩晕3秒。",
        "方天画戟，同时攻击身前200像素内所有目标,造成自身普通攻击3倍伤害。", "突袭，对前方200像素内所有目标造成自身普通攻击3倍伤害",
        "未卜先知，对目标造成自身普通攻击3倍伤害，并对周围100像素内敌人造成自身普通攻击1倍伤害，所有受影响的目标攻速降低100%持续3秒。", "放逐，对目标造成自身普通攻击3倍伤害，CD10秒。", "无敌，不受任何伤害，持续5秒。",
        "巧变，进入特殊状态，所有攻击自己的敌方都原地眩晕2秒，持续10秒。", "先抑后扬，降低自己50%攻速，提高300%攻击力，持续5秒。", "致命投掷，向单体目标投出长枪，造成自身普通攻击5倍伤害。",
        "蛊惑，蛊惑一个敌方单位帮自己战斗，同一时间 只能蛊惑一个敌人。", "超强力量，攻速达到0.5秒每次，持续5秒。", "秘术，受到所有伤害降低30%，将所受到的所有伤害转化为对友方的治疗，自己不受治疗，持续5秒。",
        "死亡一指,发射一道红光攻击对方单体目标，造成自身普通攻击5倍伤害。", "恶毒，对身前200像素内敌方所有目标施放毒雾，每秒造成自身普通攻击0.5倍伤害，持续10秒。毒雾不能重复施放。",
        "制衡，自己受到伤害的50%会反弹，持续5秒。", "冰阵，对目标周围150像素内所有目标造成自身普通攻击2倍，并冰冻3秒。"
    };

    int typeIndex;

    public SelectRole(MainCanvas mc)
    {
        // msg must exist before init, because init calls setHeroCureState, which calls msg.setMsg
        // when the highlighted row has a cure timer.
        msg = new Message();
        this.mc = mc;
        init();
    }

    MainCanvas mc;

    /**
     * cureS, cureM and cureH hold the zero-padded remaining seconds, "minutes:" and "hours:" text
     * built by setHeroCureState; they keep their last values when no new time is computed.
     */
    private String cureS;

    private String cureM;

    private String cureH;

    GeneralBG gBg;

    /**
     * 状态切换
     * 
     * @param needState
     */
    public void changeStage(byte needState)
    {

    }

    /**
     * 渲染
     * 
     * @param g
     */
    public void draw(Graphics g)
    {
        // Background and title first, then the panel, and the dialog last so it covers everything
        // else.
        gBg.draw(g, img_Title);
        drawRole(g);
        if (msg.isShow())
        {
            msg.draw(g);
        }
    }

    /**
     * 渲染武将界面
     * 
     * @param g
     */
    public void drawRole(Graphics g)
    {
        // 选择按钮
        Tools.drawImage(g, img_but, 80, 650, 0);
        // 返回按钮
        Tools.drawImage(g, img_but, 960, 650, 0);
        // 选择
        Tools.drawImage(g, img_ok, (img_but.getWidth() - img_ok.getWidth()) / 2 + 80, (img_but.getHeight() - img_ok.getHeight()) / 2 + 650,
            0);
        // 返回
        Tools.drawImage(g, img_retu, (img_but.getWidth() - img_retu.getWidth()) / 2 + 960,
            (img_but.getHeight() - img_retu.getHeight()) / 2 + 650, 0);
        // 头像底框
        for (int i = 0; i < 16; i++)
        {
            // Sixteen empty slots in a 4 by 4 grid: slot i is at x = (i % 4) * 171 + 61, y = (i /
            // 4) * 121 + 107, so slot 5 is at (232, 228).
            Tools.drawImage(g, img_ptKuang, (i % 4) * 171 + 61, (i / 4) * 121 + 107, 0);
        }
        // 属性底框
        Tools.drawSquares(g, img_kuang1, 470, 465, 735, 112);
        // 体制 力量等 其他
        Tools.drawImage(g, shuxinName[4], 760, 400, 0);
        Tools.drawImage(g, shuxinName[5], 760, 445, 0);
        Tools.drawImage(g, shuxinName[6], 760, 510, 0);
        Tools.drawImage(g, shuxinName[0], 980, 400, 0);
        Tools.drawImage(g, shuxinName[1], 980, 445, 0);
        Tools.drawImage(g, shuxinName[2], 980, 490, 0);
        Tools.drawImage(g, shuxinName[3], 980, 535, 0);
        // 名字
        Tools.drawString(g, tempName, 790, 140, 200, 43, tempColor, 0, false, 0);

        // 兵种
        Tools.drawImage(g, img_type, 1020, 140, 0);

        // 人物
        if (roleDc != null)
        {
            roleDc.paint(g, 970, 267);
        }
        // 星星
        for (int i = 0; i < DataManagement.SAVEHERODATA[index][1]; i++)
        {
            // The start x moves left as the star count rises so the row stays near the same
            // centre; with a 30 px star image and 3 stars the stars go at x = 880, 913 and 946.
            // Counts outside 1..5 draw nothing.
            if (DataManagement.SAVEHERODATA[index][1] == 1)
            {
                Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 940, 270, 0);

            }
            else if (DataManagement.SAVEHERODATA[index][1] == 2)
            {
                Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 900, 270, 0);

            }
            else if (DataManagement.SAVEHERODATA[index][1] == 3)
            {
                Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 880, 270, 0);

            }
            else if (DataManagement.SAVEHERODATA[index][1] == 4)
            {
                Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 850, 270, 0);

            }
            else if (DataManagement.SAVEHERODATA[index][1] == 5)
            {
                Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 840, 270, 0);
            }
        }

        // 体力 力量 敏捷 生命 攻击 闪避 暴击
        Tools.drawString(g, tempTiZhi + "", 840, 390, 0xffffff, 0, false, 0, 0);
        Tools.drawString(g, tempLiLiang + "", 840, 435, 0xffffff, 0, false, 0, 0);
        Tools.drawString(g, tempMinJie + "", 840, 505, 0xffffff, 0, false, 0, 0);
        Tools.drawString(g, tempHp + "", 1060, 390, 0xffffff, 0, false, 0, 0);
        Tools.drawString(g, tempAtk + "", 1060, 435, 0xffffff, 0, false, 0, 0);
        Tools.drawString(g, tempShan + "%", 1060, 480, 0xffffff, 0, false, 0, 0);
        Tools.drawString(g, tempBao + "%", 1060, 525, 0xffffff, 0, false, 0, 0);
        // 头像
        for (int i = 0; i < DataManagement.PROPNUM[7]; i++)
        {
            // Frame colour comes from the row's star level, which must be 1..5 to index img_kuang.
            Tools.drawImage(g, img_kuang[DataManagement.SAVEHERODATA[i][1] - 1], (i % 4) * 171 + 61, (i / 4) * 121 + 107, 0);
            // Head is centred across the slot and bottom-aligned 3 px above the slot's lower edge.
            Tools.drawImage(g, img_role[i], (img_ptKuang.getWidth() - img_role[i].getWidth()) / 2 + 61 + (i % 4) * 171,
                (i / 4) * 121 + 107 - img_role[i].getHeight() + img_ptKuang.getHeight() - 3, 0);
        }

        // 等级 经验
        Tools.drawNum(true, g, img_shuzi, DataManagement.SAVEHERODATA[index][2], 775, 355, 2);
        Tools.drawImage(g, img_ji, 840, 355, 0);
        // Current experience from column 3 over the amount needed for the next level.
        Tools.drawString(g, DataManagement.SAVEHERODATA[index][3] + "/" + tempNextExp, 910, 312, 0, 24, 0xffffff);
        // 经验进度条背景
        Tools.drawImage(g, img_rateOff, 1140 - img_rateOff.getWidth(), 365, 0);
        // 经验进度条
        g.setClip(1140 - img_rateOff.getWidth() * 2 + DataManagement.SAVEHERODATA[index][3] * img_rateOff.getWidth() / tempNextExp, 365,
            img_rateOn.getWidth(), img_rateOn.getHeight());
        // The clip set above moves with experience so only part of the filled bar shows: with a
        // 200 px bar, 50 exp and tempNextExp 100 the clip starts at 840 and spans 200 px, so x 940
        // to 1040, half the bar, is visible. tempNextExp must be non-zero for that division.
        Tools.drawImage(g, img_rateOn, 1140 - img_rateOff.getWidth(), 365, 0);

        // 动态焦点框
        g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
        // Focus animation is placed 19 px right of and 53 px below the slot origin used by the
        // grid.
        jiaodian.paint(g, (index % 4) * 171 + 80 + 36, (index / 4) * 121 + 110 + 50);
        // 滚动的技能说明
        g.setClip(50, 580, 1180, 45);
        // Text starts at the clip's right edge and moves left by offx; the 50..1230 clip hides
        // what scrolls outside, and it is reset after so later drawing is not cut.
        Tools.drawString(g, "主动技能：" + str_skillMsg[DataManagement.SAVEHERODATA[index][0] - 1], 1180 - offx, 580, 0xffffff, 0, false, 0, 0);
        g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
    }

    /**
     * 资源释放
     */
    public void free()
    {
        // gBg is freed without a null check, and draw and roleData need the fields cleared below,
        // so init must run again before this object is used after free.
        gBg.free();
        gBg = null;
        int i;
        if (shuxinName != null)
        {
            for (i = 0; i < shuxinName.length; i++)
            {
                if (shuxinName[i] != null)
                {
                    // Each non-null bitmap is recycled before the array reference is dropped.
                    shuxinName[i].recycle();
                }
            }
            shuxinName = null;
        }

        if (img_kuang != null)
        {
            for (i = 0; i < img_kuang.length; i++)
            {
                if (img_kuang[i] != null)
                {
                    img_kuang[i].recycle();
                }
            }
            img_kuang = null;
        }

        if (img_Title != null)
        {
            img_Title.recycle();
            img_Title = null;
        }
        if (img_but != null)
        {
            img_but.recycle();
            img_but = null;
        }
        if (img_retu != null)
        {
            img_retu.recycle();
            img_retu = null;
        }
        if (img_ok != null)
        {
            img_ok.recycle();
            img_ok = null;
        }

        if (img_kuang1 != null)
        {
            img_kuang1.recycle();
            img_kuang1 = null;
        }
        if (img_Xing != null)
        {
            img_Xing.recycle();
            img_Xing = null;
        }
        if (img_shuzi != null)
        {
            img_shuzi.recycle();
            img_shuzi = null;
        }

        if (img_xxx != null)
        {
            img_xxx.recycle();
            img_xxx = null;
        }

        if (img_ji != null)
        {
            img_ji.recycle();
            img_ji = null;
        }

        if (img_ptKuang != null)
        {
            img_ptKuang.recycle();
            img_ptKuang = null;
        }
        if (img_rateOn != null)
        {
            img_rateOn.recycle();
            img_rateOn = null;
        }
        if (img_rateOff != null)
        {
            img_rateOff.recycle();
            img_rateOff = null;
        }

        if (img_type != null)
        {
            img_type.recycle();
            img_type = null;
        }

        if (img_lsing != null)
        {
            img_lsing.recycle();
            img_lsing = null;
        }

        if (img_role != null)
        {
            for (i = 0; i < img_role.length; i++)
            {
                if (img_role[i] != null)
                {
                    img_role[i].recycle();
                }
            }
            img_role = null;
        }

        if (roleDc != null)
        {
            // Animations are released through their own free instead of recycle.
            roleDc.free();
            roleDc = null;
        }
        if (jiaodian != null)
        {
            jiaodian.free();
            jiaodian = null;
        }

        // Clears the shared image cache after this screen's own bitmaps are gone.
        ImageCreat.removeAllImage();
    }

    /**
     * 英雄的属性
     * 
     * @return
     */
    public int getValue(int i)
    {
        // Builds a sort key for paixu only: a fresh HeroData gets the template's name and base
        // stats with a second argument of 0, after star level, level and quality are set.
        HeroData tempHero = new HeroData();
        // Column 0 of a row is a 1-based hero id into DataManagement.heroData.
        tempHero = DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[i][0] - 1);
        HeroData hero = new HeroData();
        hero.setName(tempHero.getName());

        hero.setStarLevel(DataManagement.SAVEHERODATA[i][1]);
        hero.setLevel(DataManagement.SAVEHERODATA[i][2]);
        // Quality comes from star level and is set before the stats, the same order roleData uses.
        hero.setQualityByStarLevel(hero.starLevel);
        hero.setVit(tempHero.getVit(), 0);
        hero.setStr(tempHero.getStr(), 0);
        hero.setAgi(tempHero.getAgi(), 0);

        // Columns 4..12 are added raw here, whereas roleData passes them through setVit, setStr
        // and setAgi as second arguments, so the key may differ from the displayed totals.
        return hero.getVit() + hero.getStr() + hero.getAgi() + DataManagement.SAVEHERODATA[i][4] + DataManagement.SAVEHERODATA[i][5]
            + DataManagement.SAVEHERODATA[i][6] + DataManagement.SAVEHERODATA[i][7] + DataManagement.SAVEHERODATA[i][8]
            + DataManagement.SAVEHERODATA[i][9] + DataManagement.SAVEHERODATA[i][10] + DataManagement.SAVEHERODATA[i][11]
            + DataManagement.SAVEHERODATA[i][12];
    }

    /**
     * 初始化
     */
    public void init()
    {
        // Resources load first; the grid data steps at the end of init use none of them except
        // msg.
        gBg = new GeneralBG();
        shuxinName = new Bitmap[7];

        img_kuang = new Bitmap[5];
        for (int i = 0; i < img_kuang.length; i++)
        {
            // Five frames, one per star level, in str_kuangColor order.
            img_kuang[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/head/" + str_kuangColor[i]));
        }

        for (int i = 0; i < shuxinName.length; i++)
        {
            // Seven label files with consecutive numbers: i = 0 loads zi_22.png and i = 6 loads
            // zi_28.png.
            shuxinName[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_" + (22 + i) + ".png"));
        }

        img_ptKuang = BitmapFactory.decodeStream(ResManager.openFileStream("/head/ui_49.png"));
        img_but = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
        img_retu = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
        img_ok = BitmapFactory.decodeStream(ResManager.openFileStream("/common/chuzhan.png"));
        img_kuang1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_40.png"));
        img_Xing = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_21.png"));
        img_shuzi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m6.png"));
        img_xxx = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
        jiaodian = new DCharacter(ResManager.getDAnimat("/xuankuang.role", 3));
        img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_8.png"));
        img_ji = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_13.png"));

        img_rateOff = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_51.png"));
        img_rateOn = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_50.png"));

        // 排序
        paixu();
        // 头像
        initRole();

        // Runs after paixu so it inspects the row that index points to after reordering; it may
        // set msg text but does not show the dialog.
        setHeroCureState();

    }

    /**
     * 头框
     */
    public void initRole()
    {
        // One head per shown row; grid slots past PROPNUM[7] keep only the empty frame drawn in
        // drawRole.
        img_role = new Bitmap[DataManagement.PROPNUM[7]];
        for (int i = 0; i < img_role.length; i++)
        {
            // Each of these rows needs a hero id of at least 1, since the id minus one indexes
            // str_role; paixu moves filled rows to the front before this runs.
            img_role[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/head/" + str_role[DataManagement.SAVEHERODATA[i][0] - 1]));
        }
        // Fills the temp fields, type icon and animation for the current index.
        roleData(index);
    }

    /**
     * 数据调整
     */
    public void interchange(int a, int b)
    {
        int tem;
        // Swaps every column of rows a and b in place, using the length of row 0 for all rows.
        for (int i = 0; i < DataManagement.SAVEHERODATA[0].length; i++)
        {
            tem = DataManagement.SAVEHERODATA[a][i];
            DataManagement.SAVEHERODATA[a][i] = DataManagement.SAVEHERODATA[b][i];
            DataManagement.SAVEHERODATA[b][i] = tem;
        }
    }

    /**
     * 返回
     * 
     * @return
     */
    boolean isBack()
    {
        // Hit box of the return button drawn at (960, 650).
        return touchX > 940 && touchX < 1216 && touchY > 630 && touchY < 741;
    }

    /**
     * 否
     * 
     * @return
     */
    boolean isNo()
    {
        // Besides testing the No area, marks the dialog choice as 1 so later checks of getCmdID
        // see which button was hit.
        if (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544)
        {
            msg.setCmdID(1);
            return true;
        }
        return false;
    }

    boolean isOne()
    {
        // Area of the single confirm button used by type 1 dialogs.
        return touchX > 522 && touchX < 758 && touchY > 481 && touchY < 552;
    }

    /**
     * 选择角色 开始战斗
     * 
     * @return
     */
    boolean isSlt()
    {
        // Hit box of the select button drawn at (80, 650).
        return touchX > 80 && touchX < 316 && touchY > 650 && touchY < 721;
    }

    /**
     * 是
     * 
     * @return
     */
    boolean isYes()
    {
        // Besides testing the Yes area, marks the dialog choice as 0.
        if (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544)
        {
            msg.setCmdID(0);
            return true;
        }
        return false;
    }

    /**
     * 按键
     */
    public void keyDown(int keyCode)
    {
        // An open dialog takes every key; grid navigation only runs when no dialog is shown.
        if (msg.isShow())
        {
            keyMsg(keyCode);
        }
        else
        {
            keyRole(keyCode);
        }
    }

    /**
     * 提示框
     * 
     * @param keyCode
     */
    public void keyMsg(int keyCode)
    {
        // Only the centre key acts on the dialog; other keys go to msg.key below.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            // Type 2 dialogs have two buttons: event 1 asks to buy the cure, event 2 asks to
            // recharge.
            if (msg.getMsgType() == 2)
            {
                if (msg.getMsgEvent() == 1)
                {
                    if (msg.getCmdID() == 0)
                    {
                        // The cost is taken only when the balance is at least 20; otherwise the
                        // same dialog is changed into the recharge question.
                        if (DataManagement.YUANBAO[0] >= 20)
                        {
                            // Deduct, clear the timer of DataManagement.selectHeroID, then save,
                            // so the stored state never shows one change without the other.
                            DataManagement.YUANBAO[0] -= 20;
                            buyPowerCure();
                            MainCanvas.saveData();
                            msg.closeMsg();
                        }
                        else
                        {
                            msg.setMsg("元宝不足，是否充值？", (byte)2, (byte)2);
                            // The new dialog starts with No chosen, so pressing centre again at
                            // once just closes it.
                            msg.setCmdID(1);
                        }
                    }
                    else
                    {
                        msg.closeMsg();
                    }
                }
                else if (msg.getMsgEvent() == 2)
                {
                    if (msg.getCmdID() == 0)
                    {
                        // Only choice 0 leaves for the charge screen; the dialog closes either
                        // way.
                        MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
                    }
                    msg.closeMsg();
                }
            }
            else if (msg.getMsgType() == 1)
            {
                // Type 1 is the cure-time notice: if the row is still under a timer, offer the
                // purchase with No chosen first, else just close.
                if (DataManagement.SAVEHERODATA[index][13] == 1)
                {
                    msg.setMsg("是否购买疗伤圣药使其立即痊愈？疗伤圣药需花费20元宝。", (byte)2, (byte)1);
                    msg.setCmdID(1);
                }
                else
                {
                    msg.closeMsg();
                }
            }
        }
        else
        {
            // Other keys are passed on, so msg can change its chosen button.
            msg.key(keyCode);
        }
    }

    /**
     * 角色选择按键
     * 
     * @param keyCode
     */
    public void keyRole(int keyCode)
    {
        // Grid navigation treats the heroes as a list laid out four per row.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The table may have been reordered or changed on this screen, so it is saved
                // before going back.
                MainCanvas.saveData();
                MainCanvas.needState = MainCanvas.SCREEN_GUANKA;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down moves only if a hero exists four rows ahead: with 10 heroes, index 6 cannot
                // move since 10 > 9.
                if ((index + 4) <= (DataManagement.PROPNUM[7] - 1))
                {
                    index += 4;
                    roleData(index);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right step through the list, so they wrap across row ends of the grid.
                if (index > 0)
                {
                    index--;
                    roleData(index);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (index < (DataManagement.PROPNUM[7] - 1))
                {
                    index++;
                    roleData(index);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up is refused on the first grid row, where index - 4 would be negative.
                if ((index - 4) >= 0)
                {
                    index -= 4;
                    roleData(index);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // selectHeroID is set before the check so that buying the cure clears this row.
                DataManagement.selectHeroID = index;
                // The timer is checked again because it may have run out since the last check; a
                // hero under a timer gets a dialog instead of a battle.
                if (DataManagement.SAVEHERODATA[index][13] == 1)
                {
                    setHeroCureState();
                    if (DataManagement.SAVEHERODATA[index][13] == 1)
                    {
                        msg.setMsg("此武将在上次战斗中重伤，剩余疗伤时间" + this.cureH + this.cureM + this.cureS, (byte)1, (byte)1);
                    }
                    else
                    {
                        msg.setMsg("此武将已痊愈！", (byte)1, (byte)1);
                    }
                    msg.showMsg();
                }
                else
                {
                    // No timer: request the battle screen directly.
                    MainCanvas.needState = MainCanvas.SCREEN_GAME;
                }
                break;
        }
    }

    /**
     * 人物按实力大小排序
     */
    public void paixu()
    {
        // First pass moves filled rows forward: an empty row i (id below 1) takes a copy of the
        // next filled row j, and row j is then marked empty. Rows [A, empty, B, C] become [A, B,
        // empty, C] and then [A, B, C, empty].
        for (int i = 0; i < DataManagement.SAVEHERODATA.length - 1; i++)
        {
            if (DataManagement.SAVEHERODATA[i][0] < 1)
            {
                for (int j = i + 1; j < DataManagement.SAVEHERODATA.length; j++)
                {
                    if (DataManagement.SAVEHERODATA[j][0] > 0)
                    {
                        for (int keyIndex = 0; keyIndex < DataManagement.SAVEHERODATA[i].length; keyIndex++)
                        {
                            DataManagement.SAVEHERODATA[i][keyIndex] = DataManagement.SAVEHERODATA[j][keyIndex];
                        }
                        reSetHeroPro(j);
                        break;
                    }
                }
            }

        }

        // Second pass is an exchange sort: each filled row i is swapped with any later filled row
        // whose getValue is higher, so the rows end in descending key order. Keys 3, 7, 5 become
        // 7, 3, 5 and then 7, 5, 3.
        for (int i = 0; i < DataManagement.SAVEHERODATA.length - 1; i++)
        {
            if (DataManagement.SAVEHERODATA[i][0] > 0)
            {
                for (int j = i + 1; j < DataManagement.SAVEHERODATA.length; j++)
                {
                    if (DataManagement.SAVEHERODATA[j][0] > 0)
                    {
                        if (getValue(i) < getValue(j))
                        {
                            interchange(i, j);
                        }
                    }
                }
            }
        }
    }

    public void reSetHeroPro(int a)
    {
        // An id of -1 marks the row empty for paixu; this writes columns 0..19, so each row needs
        // at least 20 columns.
        DataManagement.SAVEHERODATA[a][0] = -1;
        DataManagement.SAVEHERODATA[a][1] = -1;
        DataManagement.SAVEHERODATA[a][2] = 1;
        DataManagement.SAVEHERODATA[a][3] = 0;
        DataManagement.SAVEHERODATA[a][4] = 0;
        DataManagement.SAVEHERODATA[a][5] = 0;
        DataManagement.SAVEHERODATA[a][6] = 0;
        DataManagement.SAVEHERODATA[a][7] = 0;
        DataManagement.SAVEHERODATA[a][8] = 0;
        DataManagement.SAVEHERODATA[a][9] = 0;
        DataManagement.SAVEHERODATA[a][10] = 0;
        DataManagement.SAVEHERODATA[a][11] = 0;
        DataManagement.SAVEHERODATA[a][12] = 0;
        DataManagement.SAVEHERODATA[a][13] = 0;
        DataManagement.SAVEHERODATA[a][14] = 0;
        DataManagement.SAVEHERODATA[a][15] = 0;
        DataManagement.SAVEHERODATA[a][16] = 0;
        DataManagement.SAVEHERODATA[a][17] = 0;
        DataManagement.SAVEHERODATA[a][18] = 0;
        DataManagement.SAVEHERODATA[a][19] = 0;

    }

    /**
     * 头框数据
     */
    public void roleData(int index)
    {
        // 获取英雄
        HeroData tempHero = new HeroData();
        // A fresh HeroData is built from the template picked by the row's id minus one, then
        // filled with this row's star level and level.
        tempHero.setId(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getId());
        tempHero.setName(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getName());
        tempHero.setType(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getType());
        tempHero.setHorde(0);
        tempHero.setLevel(DataManagement.SAVEHERODATA[index][2]);
        tempHero.setStarLevel(DataManagement.SAVEHERODATA[index][1]);
        tempHero.setQualityByStarLevel(tempHero.starLevel);
        // Each stat gets three bonus columns: vitality uses 4, 7 and 10, strength 5, 8 and 11,
        // agility 6, 9 and 12.
        tempHero.setVit(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getVit(),
            DataManagement.SAVEHERODATA[index][4] + DataManagement.SAVEHERODATA[index][7] + DataManagement.SAVEHERODATA[index][10]);
        tempHero.setStr(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getStr(),
            DataManagement.SAVEHERODATA[index][5] + DataManagement.SAVEHERODATA[index][8] + DataManagement.SAVEHERODATA[index][11]);
        tempHero.setAgi(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getAgi(),
            DataManagement.SAVEHERODATA[index][6] + DataManagement.SAVEHERODATA[index][9] + DataManagement.SAVEHERODATA[index][12]);
        // Derived stats come from the combined values; agility feeds both dodge and crit.
        tempHero.setMaxHp(tempHero.vit, true);
        tempHero.setAtk(tempHero.str, true);
        tempHero.setDodge(tempHero.agi, true);
        tempHero.setCri(tempHero.agi, true);

        tempHero.setNextExp(tempHero.level);

        // HP is set to its maximum so the panel shows full health.
        tempHero.setHp(tempHero.maxHp);

        tempTiZhi = tempHero.vit;
        tempLiLiang = tempHero.str;
        tempMinJie = tempHero.agi;
        tempColor = tempHero.quality;
        tempHp = tempHero.hp;
        tempAtk = tempHero.atk;
        tempShan = tempHero.dodge;
        tempBao = tempHero.cri;
        tempNextExp = tempHero.nextExp;
        // The name comes from this class's own table by id minus one, not from the HeroData.
        tempName = str_roleName[DataManagement.SAVEHERODATA[index][0] - 1];
        tempType = tempHero.type;
        // 重置数据
        if (roleDc != null)
        {
            // The previous animation and type icon are released before new ones are loaded so the
            // two are never held together.
            roleDc.free();
            roleDc = null;
        }
        if (img_type != null)
        {
            img_type.recycle();
            img_type = null;
        }
        // The hero type picks the icon, so it must be 1..5.
        img_type = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + str_qgb[tempType - 1]));
        roleDc = new DCharacter(ResManager.getDAnimat("/" + str_rolerole[DataManagement.SAVEHERODATA[index][0] - 1] + ".role", 1));
        roleDc.setDire(0);
        // A new selection restarts the skill text from the right edge.
        this.offx = 0;

    }

    /**
     * 运行
     */
    public void run()
    {
        // The limit grows with text length: a 30-character line gives 30 * 40 + 1280 = 2480, and
        // at 12 px per call offx resets after about 207 calls.
        if (offx > str_skillMsg[DataManagement.SAVEHERODATA[index][0] - 1].length() * 40 + 1280)
        {
            offx = 0;
        }
        else
        {
            offx += 12;
        }
    }

    /**
     * 触碰
     */
    public void touchEvent(MotionEvent event)
    {
        // Raw pixels are divided by the activity's scale factors into the logical coordinates the
        // hit boxes use.
        touchX = (int)(event.getX() / QJSGActivity.sx);
        touchY = (int)(event.getY() / QJSGActivity.sy);
        if (msg.isShow())
        {
            // Only touches on a dialog button are handled; because isYes and isNo set the choice
            // as they test, the choice already matches the touched button when the checks below
            // run.
            if (isYes() || isNo() || isOne())
            {
                // Dialog actions fire on release only, so a press that slides off a button does
                // nothing.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (msg.getMsgType() == 2)
                    {
                        if (msg.getMsgEvent() == 1)
                        {
                            if (msg.getCmdID() == 0 && isYes())
                            {
                                // Same purchase rule as the centre key in keyMsg: at least 20 is
                                // needed, otherwise the dialog becomes the recharge question.
                                if (DataManagement.YUANBAO[0] >= 20)
                                {
                                    DataManagement.YUANBAO[0] -= 20;
                                    buyPowerCure();
                                    MainCanvas.saveData();
                                    msg.closeMsg();
                                }
                                else
                                {
                                    msg.setMsg("元宝不足，是否充值？", (byte)2, (byte)2);
                                    msg.setCmdID(1);
                                }
                            }
                            else if (msg.getCmdID() == 1 && isNo())
                            {
                                msg.closeMsg();
                            }
                        }
                        else if (msg.getMsgEvent() == 2)
                        {
                            if (msg.getCmdID() == 0 && isYes())
                            {
                                MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
                                msg.closeMsg();
                            }
                            else if (msg.getCmdID() == 1 && isNo())
                            {
                                msg.closeMsg();
                            }
                        }
                    }
                    else if (msg.getMsgType() == 1)
                    {
                        // The confirm button of the notice either offers the cure purchase or
                        // closes, depending on column 13.
                        if (isOne())
                        {
                            if (DataManagement.SAVEHERODATA[index][13] == 1)
                            {
                                msg.setMsg("是否购买疗伤圣药使其立即痊愈？疗伤圣药需花费20元宝。", (byte)2, (byte)1);
                                msg.setCmdID(1);
                            }
                            else
                            {
                                msg.closeMsg();
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Press and drag both select the slot under the finger, so dragging moves the
            // highlight.
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Quick bounds test over the whole 4 by 4 grid before testing the 111 px square of
                // each slot.
                if (touchX > 61 && touchX < 61 + 624 && touchY > 107 && touchY < 107 + 474)
                {
                    for (int i = 0; i < DataManagement.PROPNUM[7]; i++)
                    {
                        if (touchX > (i % 4) * 171 + 61 && touchX < (i % 4) * 171 + 61 + 111 && touchY > (i / 4) * 121 + 107
                            && touchY < (i / 4) * 121 + 107 + 111)
                        {
                            // roleData decodes a bitmap and an animation, so it only runs when the
                            // slot actually changes.
                            if (index != i)
                            {
                                index = i;
                                roleData(index);
                                typeIndex = index;
                            }
                        }
                    }
                }
            }

            // Buttons act on release, after the press above may have changed the selection.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (isSlt())
                {

                    DataManagement.selectHeroID = index;
                    if (DataManagement.SAVEHERODATA[index][13] == 1)
                    {
                        setHeroCureState();
                        if (DataManagement.SAVEHERODATA[index][13] == 1)
                        {
                            msg.setMsg("此武将在上次战斗中重伤，剩余疗伤时间" + this.cureH + this.cureM + this.cureS, (byte)1, (byte)1);
                        }
                        else
                        {
                            msg.setMsg("此武将已痊愈！", (byte)1, (byte)1);
                        }
                        msg.showMsg();
                    }
                    else
                    {
                        MainCanvas.needState = MainCanvas.SCREEN_GAME;
                    }
                    // The click sound plays whether the battle starts or the notice opens.
                    mc.sound.start(0, 0);

                }
                else if (isBack())
                {
                    // Saves before leaving, as the back key does in keyRole.
                    MainCanvas.saveData();

                    MainCanvas.needState = MainCanvas.SCREEN_GUANKA;
                    mc.sound.start(0, 0);
                }

            }
        }

    }

    /**
     * 购买疗伤圣药
     */
    private void buyPowerCure()
    {
        // Clears the selected row's timer, then keeps img_lsing loaded only while at least one row
        // still has column 13 set to 1.
        clearHeroCureTime(DataManagement.selectHeroID);
        for (int i = 0; i < DataManagement.SAVEHERODATA.length; i++)
        {
            if (img_lsing != null)
            {
                img_lsing.recycle();
                img_lsing = null;
            }
            if (DataManagement.SAVEHERODATA[i][13] == 1)
            {
                if (img_lsing == null)
                {
                    img_lsing = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_69.png"));
                }
                break;
            }
        }
    }

    private void clearHeroCureTime(int i)
    {
        // Columns 13 through 19 hold the timer flag and its stored date and time, so all of them
        // are reset together.
        for (int j = 13; j < 20; j++)
        {
            DataManagement.SAVEHERODATA[i][j] = 0;
        }
    }

    private void setHeroCureState()
    {
        // The loop visits only the current index.
        for (int i = index; i < index + 1; i++)
        {
            if (DataManagement.SAVEHERODATA[i][13] == 1)
            {
                int year, month, date, hour, minute, second;
                long value = System.currentTimeMillis();
                // All comparisons below use this shifted current time.
                value += 6900000L;
                Date d = new Date(value);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);

                year = (int)cal.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added before comparing with the stored
                // month.
                month = (int)cal.get(Calendar.MONTH) + 1;
                date = (int)cal.get(Calendar.DAY_OF_MONTH);
                hour = (int)cal.get(Calendar.HOUR_OF_DAY);
                minute = (int)cal.get(Calendar.MINUTE);
                second = (int)cal.get(Calendar.SECOND);

                // If the shifted date is past the stored year, month or day, the timer is cleared.
                if (year <= DataManagement.SAVEHERODATA[i][14] && month <= DataManagement.SAVEHERODATA[i][15]
                    && date <= DataManagement.SAVEHERODATA[i][16])
                {
                    // More than two hours past the stored hour also clears it; two hours exactly
                    // goes on to compare minutes and seconds.
                    if (hour - DataManagement.SAVEHERODATA[i][17] <= 2)
                    {
                        if (hour - DataManagement.SAVEHERODATA[i][17] == 2)
                        {
                            // At exactly two hours, a later minute, or the same minute with
                            // seconds at or past the stored value, ends the timer.
                            if (minute > DataManagement.SAVEHERODATA[i][18])
                            {
                                clearHeroCureTime(i);
                            }
                            else if (minute == DataManagement.SAVEHERODATA[i][18])
                            {
                                if (second >= DataManagement.SAVEHERODATA[i][19])
                                {
                                    clearHeroCureTime(i);
                                }
                                else
                                {
                                    // Remaining time is built by subtracting the stored time with
                                    // borrows; it is repeated in the two branches below.
                                    int second1 = (second - DataManagement.SAVEHERODATA[i][19]);
                                    if (second1 < 0)
                                    {
                                        second1 += 60;
                                        minute--;
                                    }
                                    int minutes = minute - DataManagement.SAVEHERODATA[i][18];
                                    if (minutes < 0)
                                    {
                                        minutes += 60;
                                        hour--;
                                    }
                                    int hours = hour - DataManagement.SAVEHERODATA[i][17];
                                    cureS = ((59 - second1) < 10 ? ("0" + (59 - second1)) : ((59 - second1) + "")) + "";
                                    cureM = ((59 - minutes) < 10 ? ("0" + (59 - minutes) + ":") : ((59 - minutes) + ":")) + "";
                                    // The hour part is always one digit after "0", computed as 1
                                    // minus the elapsed hours.
                                    cureH = "0" + (1 - hours) + ":";

                                }
                            }
                            else
                            {
                                int second1 = (second - DataManagement.SAVEHERODATA[i][19]);
                                if (second1 < 0)
                                {
                                    second1 += 60;
                                    minute--;
                                }
                                int minutes = minute - DataManagement.SAVEHERODATA[i][18];
                                if (minutes < 0)
                                {
                                    minutes += 60;
                                    hour--;
                                }
                                int hours = hour - DataManagement.SAVEHERODATA[i][17];
                                cureS = ((59 - second1) < 10 ? ("0" + (59 - second1)) : ((59 - second1) + "")) + "";
                                cureM = ((59 - minutes) < 10 ? ("0" + (59 - minutes) + ":") : ((59 - minutes) + ":")) + "";
                                cureH = "0" + (1 - hours) + ":";

                            }
                        }
                        else
                        {
                            // Example: stored 10:20:30, now 11:25:10. Seconds 10 - 30 = -20 borrow
                            // to 40 and minute 24; minutes 24 - 20 = 4; hours 1. The text is "00:"
                            // + "55:" + "19".
                            int second1 = (second - DataManagement.SAVEHERODATA[i][19]);
                            if (second1 < 0)
                            {
                                second1 += 60;
                                minute--;
                            }
                            int minutes = minute - DataManagement.SAVEHERODATA[i][18];
                            if (minutes < 0)
                            {
                                minutes += 60;
                                hour--;
                            }
                            int hours = hour - DataManagement.SAVEHERODATA[i][17];
                            cureS = ((59 - second1) < 10 ? ("0" + (59 - second1)) : ((59 - second1) + "")) + "";
                            cureM = ((59 - minutes) < 10 ? ("0" + (59 - minutes) + ":") : ((59 - minutes) + ":")) + "";
                            cureH = "0" + (1 - hours) + ":";

                        }
                    }
                    else
                    {
                        // Elapsed hours above two: timer finished.
                        clearHeroCureTime(i);
                    }
                }
                else
                {
                    clearHeroCureTime(i);
                }
                // Text is set even when the timer was just cleared; callers test column 13 again
                // and replace it with the healed message in that case.
                msg.setMsg("此武将在上次战斗中重伤，剩余疗伤时间" + this.cureH + this.cureM + this.cureS, (byte)1, (byte)1);
            }
        }

        // Same refresh as in buyPowerCure: the image is released and reloaded only if some row
        // still has column 13 set to 1.
        for (int i = 0; i < DataManagement.SAVEHERODATA.length; i++)
        {
            if (img_lsing != null)
            {
                img_lsing.recycle();
                img_lsing = null;
            }
            if (DataManagement.SAVEHERODATA[i][13] == 1)
            {
                if (img_lsing == null)
                {
                    img_lsing = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_69.png"));
                }
                break;
            }
        }
    }

}
