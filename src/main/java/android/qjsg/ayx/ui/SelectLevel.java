/*
 * Runs the level-select flow across two frames. The map frame (GKXZ) lets the player move between
 * sixteen level nodes and a tower slot, and can open a three-row difficulty overlay. The detail
 * frame (ZQZB) shows the chosen level's goal and leads to role selection. Keys and touches record
 * a wanted frame in changeState; run applies it on the next tick through changState, which swaps
 * the bitmaps, and input is ignored while a change is pending. Progress comes from
 * DataManagement.LEVELDATA and WUJIN, and the choice is written to DataManagement, GameUI.mapType
 * and MainCanvas.needState.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Maths;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps both frames' bitmaps as fields; each one is null while its frame is not loaded, so a
 * frame's draw and input code must only run while stateFrame names that frame.
 */
public class SelectLevel {

	/**
	 * Animated marker painted on the selected node or on the tower; created when the map frame
	 * loads and freed when the map frame is left.
	 */
	DCharacter c_jiaozhan;
	private DCharacter c_NPC;
	/**
	 * Tick counter that run moves between -1 and 6; it sways the difficulty arrow and times the
	 * isShan blink.
	 */
	private int loop;
	private Bitmap msgImg;
	/**
	 * Sub-state of the map frame: 0 is node navigation, 1 is the difficulty overlay drawn by
	 * drawFrame1 and driven by keyFrame1 and the touch code.
	 */
	public byte state;
	
	/**
	 * Time in milliseconds of the last NPC roll in runNPC; random keeps that roll.
	 */
	long t_npc;
	int random;
	
	public Bitmap img_putong;
	public Bitmap img_kunnan;
	public Bitmap img_emeng;
	public Bitmap img_jiantouL;

	public Bitmap img_name;

	public Bitmap[] img_qgb;
	public Bitmap img_ta;
	/**
	 * 控制显示哪一层
	 */
	public static int  index = 0;
	/**
	 * Highest level index that stepping right in keyLevel reaches; index 16 is kept for the tower
	 * slot.
	 */
	public byte MAXNUM = 15;
	/**
	 * Total stars shown in the top right, summed once by initData over the unlocked levels, so it
	 * does not change while this screen stays open.
	 */
	public byte xinNum = 0;
	/**
	 * Blink flag flipped by run; while it is true the detail frame shows the counter hint
	 * str_kezhi[index].
	 */
	private boolean isShan;
	/**
	 * Direction of loop in run: 0 counts up, 1 counts down.
	 */
	private int stage;
	/**
	 * Background of the detail frame; it exists only while stateFrame is ZQZB.
	 */
	GeneralBG gBg;
	private Bitmap img_Title;
	public Bitmap img_kaishi;

	public Bitmap[] img_zqTxt;
	/**
	 * Chosen difficulty row, 0 to 2. It indexes str_nandu and the columns of str_wujiang1 and
	 * str_tiaojian, and it is copied to DataManagement.LEVEL_Difficulty when the detail frame is
	 * confirmed.
	 */
	private int nanDuIndex1;
	/**
     * 无尽
     *
     */
    public static boolean isWuJin;

	/**
	 * Values of stateFrame: GKXZ is the map frame, ZQZB the detail frame.
	 */
	public static final int GKXZ = 0, ZQZB = 1;

	/**
	 * Set from outside this class; initData clears it and opens msg, so each set shows the message
	 * a single time.
	 */
	public static boolean isShowWinMsg;

	/**
	 * Static, so a message opened elsewhere or by an earlier instance is still drawn here; while
	 * it shows, it takes every key and touch.
	 */
	public static Message msg = new Message();
	/**
	 * Map frame sprites g_0 to g_8: slot 1 is the background, 3 an unlocked node, 4 an earned
	 * star, 8 an empty star, and 6 and 7 frame the level number.
	 */
	public Bitmap[] img_allUi;
	public Bitmap img_zongXing;
	public Bitmap img_Xing;
	public Bitmap img_X;
	public Bitmap img_shuzi;
	public Bitmap img_but;
	public Bitmap img_retu;
	public Bitmap img_ok;
	public Bitmap img_qudingjixu;
	
	/**
	 * Owning canvas; used here only for its sound player on taps.
	 */
	MainCanvas mc;
	
	/**
	 * Top-left corners of the map nodes for level index 0 to 15, plus entry 16 for the tower
	 * image. The touch hit boxes are built from these same points, so moving a node moves its box
	 * too.
	 */
	public int [][] mapXY = {{855,143},{343,227},{482,283},{649,287},
			{1029,334},{859,309},{670,185},{546,177},{555,355},{580,533}
			,{384,434},{236,449}, {126,538},{777,465},{348,538},{185,200}
			,{10,4}};
	/**
	 * Current frame, GKXZ or ZQZB; change it only through changeState so the bitmaps are swapped
	 * along with it.
	 */
	public int stateFrame = 0;

	
	/**
	 * File names of the five troop icons, loaded into img_qgb in this order; kezhi entries and the
	 * tempType cases index into it.
	 */
	public String[] str_qgb = { "zi_bu.png", "zi_gong.png", "zi_mou.png",
			"zi_qi.png", "zi_qiang.png" };
	
	/**
	 * Level titles for index 0 to 15, shown on the detail frame.
	 */
	public String[] str_lvName = {"黄巾之乱","董卓叛乱","温酒斩敌","虎牢关","下邳之战","徐州之战",
		    "官渡之战","汝南之战","新野之战","长坂坡","火烧赤壁","汉中之战","七擒孟获","夷陵之战",
		    "蜀吴之战","争霸天下"};
	
	
	/**
	 * Win conditions by difficulty. Only row 0 exists, and column 0 is replaced at runtime by a
	 * kill count from StageData.
	 */
	public String str_tiaojian[][] ={
			{"杀死敌方20个小兵", "杀死敌方将领", "杀死敌方将领并摧毁敌方军营"},
			
			
	};
	
	/**
	 * Per level, an enemy name and a troop type text; only column 1 is drawn, as the type line of
	 * the detail frame.
	 */
	public String str_wujiang[][]= new String[][] {
			{ "张角", "平均" },
			{ "董卓", "步兵" },
			{ "华雄", "枪兵" },
			{ "吕布", "骑兵" },
			{ "张辽", "骑兵" },
			{ "郭嘉", "平均" },
			{ "袁绍", "步兵" },
			{ "许褚", "步兵" },
			{ "张郃", "骑兵" },
			{ "曹仁", "骑兵" },
			{ "夏侯惇，曹操", "平均" },
			{ "夏侯渊", "枪兵" },
			{ "孟获", "步兵" },
			{ "陆逊", "平均" },
			{ "吕蒙，孙权", "平均" },
			{ "司马懿，曹操", "平均" },
			};
	
	/**
	 * Enemy hero name per level and difficulty column; drawn only for difficulty 1 or 2.
	 */
	public String str_wujiang1[][]= new String[][] {
			{ "张角", "张角" ,"张角"},
			{ "董卓", "董卓" ,"董卓"},
			{ "华雄", "华雄" ,"华雄"},
			{ "吕布", "吕布" ,"吕布"},
			{ "张辽", "张辽" ,"张辽"},
			{ "郭嘉", "郭嘉" ,"郭嘉"},
			{ "袁绍", "袁绍" ,"袁绍"},
			{ "许褚", "许褚" ,"许褚"},
			{ "张郃", "张郃" ,"张郃"},
			{ "曹仁", "曹仁" ,"曹仁"},
			{ "夏侯惇", "夏侯惇" ,"曹操"},
			{ "夏侯渊", "夏侯渊" ,"夏侯渊"},
			{ "孟获", "孟获" ,"孟获"},
			{ "陆逊", "陆逊" ,"陆逊"},
			{ "吕蒙", "吕蒙" ,"孙权"},
			{ "司马懿", "司马懿" ,"曹操"},
			};
	
	public String str_nandu[] = { "普通", "困难", "噩梦"};
	/**
	 * Per level, two indices into img_qgb that the detail frame draws for difficulty 1 or 2. Its
	 * 16 rows match levels 0 to 15, and each value must stay within 0 to 4.
	 */
	public int kezhi[][] = {
			{2,2},{0,1},
			{4,0},{3,4},
			{3,4},
			
			{2,2},{0,1},{0,1},
			{3,4},{3,4}, 
			
			{2,2},{4,0},
			{0,1},
			
			{2,2},{2,2},{2,2}
	};
	
	
	/**
	 * Counter hint per level, blinked under isShan; the draw code checks index against its length,
	 * so the tower index 16 draws nothing.
	 */
	public String str_kezhi[] = { "谋士无克制关系", "弓将克制步将", 
			"步将克制枪将","枪将克制骑将",
			"枪将克制骑将",
			
			"谋士无克制关系",
			"弓将克制步将","弓将克制步将",
			"枪将克制骑将","枪将克制骑将",
			"谋士无克制关系","步将克制枪将",
			"弓将克制步将","谋士无克制关系",
			"谋士无克制关系","谋士无克制关系"
	};
		

	/**
	 * Loads the shared button bitmaps and the map frame, then totals the stars and opens a pending
	 * win message. init runs while stateFrame still holds its default 0, which is GKXZ.
	 */
	public SelectLevel(MainCanvas mc) {
		this.mc = mc;
		init();
		initData();
		 stateFrame = GKXZ;
	}

	/**
	 * Swaps frames in three steps: release what the current frame loaded, call
	 * ImageCreat.removeAllImage and ResManager.removeAll, then load the target frame. Call it only
	 * from run via changeState, because the draw and input code assume the bitmaps of stateFrame
	 * are loaded. img_but, img_retu and img_ok sit outside both cases and survive every swap.
	 */
	public void changState(int stateFrame) {
		switch (this.stateFrame) {

		case GKXZ:
			if (img_zongXing != null) {
				img_zongXing.recycle();
				img_zongXing = null;
			}
			if (img_allUi != null) {
				for (int i = 0; i < img_allUi.length; i++) {
					if (img_allUi[i] != null) {
						img_allUi[i].recycle();
					}
				}
				img_allUi = null;
			}

			if (img_Xing != null) {
				img_Xing.recycle();
				img_Xing = null;
			}
			if (img_X != null) {
				img_X.recycle();
				img_X = null;
			}

			if (img_shuzi != null) {
				img_shuzi.recycle();
				img_shuzi = null;
			}
			if (img_name != null) {
				img_name.recycle();
				img_name = null;
			}
			if(img_jiantouL != null){
				img_jiantouL.recycle();
				img_jiantouL = null;
			}
			if (c_jiaozhan != null) {
				c_jiaozhan.free();
				c_jiaozhan = null;
			}

			if ((msgImg != null)) {
				msgImg.recycle();
				msgImg = null;
			}			
			if ((img_putong != null)) {
				img_putong.recycle();
				img_putong = null;
			}			
			if ((img_kunnan != null)) {
				img_kunnan.recycle();
				img_kunnan = null;
			}			
			if ((img_emeng != null)) {
				img_emeng.recycle();
				img_emeng = null;
			}	
			if (img_ta != null) {
				img_ta.recycle();
				img_ta = null;
			}

			break;

		// Leaving the detail frame frees gBg without a null check, relying on the entry to ZQZB
		// having created it.
		case ZQZB:

			gBg.free();
			gBg = null;

			if (img_Title != null) {
				img_Title.recycle();
				img_Title = null;
			}

			if (img_kaishi != null) {
				img_kaishi.recycle();
				img_kaishi = null;
			}

			if (img_zqTxt != null) {
				for (int i = 0; i < img_zqTxt.length; i++) {
					if (img_zqTxt[i] != null) {
						img_zqTxt[i].recycle();
					}
				}
				img_zqTxt = null;
			}
			if (img_qgb != null) {
				for (int i = 0; i < img_qgb.length; i++) {
					if (img_qgb[i] != null) {
						img_qgb[i].recycle();
					}
				}
				img_qgb = null;
			}

			break;

		}
		
		ImageCreat.removeAllImage();
		ResManager.removeAll();
		
		this.stateFrame = stateFrame;

		switch (this.stateFrame) {

		// Entering the map frame also reloads the difficulty overlay images, so a return from the
		// detail frame can reopen the overlay at once.
		case GKXZ:
			img_allUi = new Bitmap[9];
			for (int i = 0; i < img_allUi.length; i++) {
				img_allUi[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_" + i + ".png"));
			}
			img_zongXing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_90.png"));
			img_Xing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_21.png"));
			img_X = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_17.png"));
			img_shuzi = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/m1.png"));

			img_jiantouL = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_52.png"));
			
			c_jiaozhan = new DCharacter(ResManager.getDAnimat("/jiaozhan.role",
					7));
			msgImg = BitmapFactory.decodeStream(ResManager
					.openFileStream("/dialogbox/ui_10.png"));
			
			img_putong = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_97.png"));
			
			img_kunnan = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_98.png"));
			
			img_emeng = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_99.png"));
			
			// Difficulty goes back to the first row on every return to the map.
			nanDuIndex1 = 0;
			
			// The tower image is loaded only once WUJIN[0] is above -1; drawDel draws it under the
			// same test.
			if (DataManagement.WUJIN[0] > -1) {
				img_ta = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_9.png"));
			}
			
			// After a tower run (GAME_EXIST) the map opens in navigation with the tower selected.
			// Otherwise it reopens the difficulty overlay for the level at index.
			if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
				img_name = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_89.png"));
				state = 0;
				isWuJin = true;
			} else {
				img_name = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_" + (index + 73) + ".png"));
				state = 1;
			}

			break;

		// Detail frame: six label images, zi_111 to zi_116, plus the five troop icons named in
		// str_qgb.
		case ZQZB:

			gBg = new GeneralBG();

			img_kaishi = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_117.png"));

			img_Title = BitmapFactory.decodeStream(ResManager
					.openFileStream("/title/b_16.png"));

			img_zqTxt = new Bitmap[6];
			img_qgb = new Bitmap[5];

			for (int i = 0; i < img_zqTxt.length; i++) {
				img_zqTxt[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_" + (111 + i) + ".png"));
			}
			
			for (int i = 0; i < img_qgb.length; i++) {
				img_qgb[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/" + str_qgb[i]));
			}
			break;

		}

	}

	/**
	 * Draws the current frame first, then the NPC overlay and the message box, so those two cover
	 * the frame.
	 */
	public void draw(Graphics graphics) {
		switch (stateFrame) {

		case GKXZ:
			drawBack(graphics);
			drawDel(graphics);
			// State 0 adds nothing beyond drawBack and drawDel; state 1 lays the difficulty box
			// over the map.
			switch (state) {
			case 1:
				drawFrame1(graphics);
				break;
			}
			break;

		case ZQZB:
			// A tower run uses drawZqzb1, which shows the floor and a random enemy instead of
			// level data.
			if(MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST){
				drawZqzb1(graphics);
			}else{
				drawZqzb(graphics);	
			}
			break;
		}

		// The NPC overlay fills the bottom 170 pixels and reuses the right button for its confirm
		// label. It needs c_NPC and img_qudingjixu, which init loads only when the flag is already
		// set at construction.
		if (MainGame.isShowDiaoChan) {
			Tools.fillRect(graphics, 0, Bit.SCREEN_HEIGHT - 170,
					Bit.SCREEN_WIDTH, 170, 0x381002);
			Tools.drawImage(graphics, img_but, 1260 - img_but.getWidth(), 650,0);
			Tools.drawImage(graphics, img_qudingjixu, 1260 - img_but.getWidth()+ img_but.getWidth() / 2 - img_ok.getWidth() / 2, img_but.getHeight()/2 + 650 - img_ok.getHeight() / 2, 0);
			c_NPC.paint(graphics, 0,Bit.SCREEN_HEIGHT - 327);
			Tools.drawString(graphics,"恭喜主公您已经一统天下！通天塔已经开启，主公可以尝试着挑战啦~",
					370,Bit.SCREEN_HEIGHT - 150,260,43,0xff00,0x000000,false,0);
		}
		if (msg.isShow()) {
			msg.draw(graphics);
		}
	}

	/**
	 * Draws the background, the total-star counter in the top right, and the two bottom buttons
	 * unless the NPC overlay is up. Each counter part follows the previous one by adding widths
	 * from x 820; with a 100-pixel img_zongXing, the star icon lands at x 930.
	 */
	public void drawBack(Graphics graphics) {

		// 背景
		Tools.drawImage(graphics, img_allUi[1], 0, 0, 0);
		
		Tools.drawImage(graphics, img_zongXing,820,15, 0);
		
		Tools.drawImage(graphics, img_Xing,img_zongXing.getWidth()+ 820 + 10,10, 0);
		
		Tools.drawImage(graphics, img_X,img_zongXing.getWidth()+ 820  + img_Xing.getWidth() + 10,25, 0);
	
		Tools.drawNumber(graphics, String.valueOf(xinNum),
				img_shuzi, "0123456789",
				img_zongXing.getWidth()+ 830  + img_Xing.getWidth() + img_X.getWidth() + 5,18
				, 0, 0);
		
		if(!MainGame.isShowDiaoChan){
			// 按钮
			Tools.drawImage(graphics, img_but, 1260 - img_but.getWidth(), 650,0);
			Tools.drawImage(graphics, img_but, 20, 650, 0);
			
			// ～确定～字
			Tools.drawImage(graphics, img_ok, img_but.getWidth()/2 + 20 - img_ok.getWidth()/2, img_but.getHeight()/2 + 650 - img_ok.getHeight() / 2, 0);

			// ～返回～字
			Tools.drawImage(graphics, img_retu, 1260 - img_but.getWidth()+ img_but.getWidth() / 2 - img_ok.getWidth() / 2, img_but.getHeight()/2 + 650 - img_ok.getHeight() / 2, 0);
		}
	}

	/**
	 * Draws the level nodes with their star rows, the tower, the selection marker and the name
	 * label. Nodes whose LEVELDATA is -1 are skipped. The others show LEVELDATA[i] earned stars,
	 * then empty ones up to three, 30 pixels apart and starting 20 pixels left of the node. For
	 * LEVELDATA[2] = 1 at {482,283}, stars sit at x 462, 492 and 522, all at y 248.
	 */
	public void drawDel(Graphics graphics) {
		if (!MainGame.isShowDiaoChan) {
			if (isWuJin) {
				// init drops img_name in tower mode, so the tower label is decoded lazily here.
				if (img_name == null) {
					img_name = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_89.png"));
				}
				Tools.drawImage(graphics, img_name, 600, 660, 0);
			} else {
				// Shows the selected level as a one-based number between two label images, so
				// index 4 reads 5.
				Tools.drawImage(graphics, img_allUi[6], 530, 660, 0);
				Tools.drawNumber(graphics, new StringBuilder(
						String.valueOf(index + 1)).toString(), img_shuzi,
						"0123456789", 615, 670, 0, 0);
				Tools.drawImage(graphics, img_allUi[7], 700, 660, 0);
			}
		}
		// Slot 16 is the tower: its base sprite sits at a fixed point, not at mapXY[16].
		for (int i = 0; i < 17; i++) {
			if(i == 16){
				if (DataManagement.WUJIN[0] > -1) {
					Tools.drawImage(graphics, img_allUi[3], 55, 117, 0);
				}
			}else{
				if (DataManagement.LEVELDATA[i] > -1) {
					Tools.drawImage(graphics, img_allUi[3], mapXY[i][0], mapXY[i][1], 0);
					for (int j = 0; j < DataManagement.LEVELDATA[i]; j++) {
						Tools.drawImage(graphics, img_allUi[4], mapXY[i][0] - 20 + j * 30,mapXY[i][1] - 35, 0);												
					}
					for (int j = DataManagement.LEVELDATA[i]; j < 3; j++) {
						Tools.drawImage(graphics, img_allUi[8], mapXY[i][0] - 20 + j * 30,mapXY[i][1] - 35, 0);						
					}
				}
			}
		}

		if (DataManagement.WUJIN[0] > -1) {
			Tools.drawImage(graphics, img_ta, mapXY[16][0], mapXY[16][1], 0);
		}

		// In tower mode the marker is centred on the tower image, which needs img_ta to be loaded,
		// and the label sits at a fixed point.
		if(isWuJin){
			if (c_jiaozhan != null) {
				c_jiaozhan.paint(graphics, mapXY[16][0] + img_ta.getWidth() / 2,mapXY[16][1] + img_ta.getHeight() / 2);
			}
			Tools.drawImage(graphics, img_name, 5, 217, 0);
		}
		else{
			if (c_jiaozhan != null) {
				if(index == 16){
					c_jiaozhan.paint(graphics, mapXY[16][0] + img_ta.getWidth() / 2,
							mapXY[16][1] + img_ta.getHeight() / 2);
				}
				else{
					// In normal mode the marker sits 30 pixels right of and 10 below the node
					// corner, and the label 55 pixels left of and 50 below it.
					c_jiaozhan.paint(graphics, mapXY[index][0] + 30,
							mapXY[index][1] + 10);
				}
			}
			if(index == 16){
				Tools.drawImage(graphics, img_name , 5, 217, 0);
			}
			else{
				Tools.drawImage(graphics, img_name , mapXY[index][0] - 55, mapXY[index][1] + 50, 0);	
			}
		}	
	}

	/**
	 * Draws the difficulty box: three option images 85 pixels apart from y 240, an arrow beside
	 * the chosen row, and a text mark on rows the level has not opened. LEVELDATA 0 marks rows 1
	 * and 2, LEVELDATA 1 marks row 2, and higher values mark none.
	 */
	public void drawFrame1(Graphics graphics) {
		int x = 597 / 2;
		int y = 345 / 2;
		Tools.drawImage(graphics, msgImg, x, y, 0);
		
		Tools.drawImage(graphics, img_putong, (Bit.SCREEN_WIDTH - img_putong.getWidth()) >> 1, 240, 0);
		Tools.drawImage(graphics, img_kunnan, (Bit.SCREEN_WIDTH - img_putong.getWidth()) >> 1, 325, 0);
		Tools.drawImage(graphics, img_emeng, (Bit.SCREEN_WIDTH - img_putong.getWidth()) >> 1, 410, 0);
		
		// The arrow's x runs from 801 down to 794 as loop goes from -1 to 6, which makes it sway.
		// Row nanDuIndex1 sets its y; row 2, for example, is at y 410.
		Tools.drawImage(graphics, img_jiantouL, 800 - loop, nanDuIndex1*85 + 240, 0);
		
		
		
		if(DataManagement.LEVELDATA[index] == 0){
			Tools.drawString(graphics, "未开启", 380, 335, 0, 0, false, 0, 0);
			Tools.drawString(graphics, "未开启", 380, 420, 0, 0, false, 0, 0);
		}
		
		else if(DataManagement.LEVELDATA[index] == 1){
			Tools.drawString(graphics, "未开启", 380, 420, 0, 0, false, 0, 0);
		}
	}

	/**
	 * Detail frame for a normal level: title, difficulty and win condition, plus, for difficulty 1
	 * or 2, the enemy hero and the two troop icons from kezhi[index]. Label rows stack from
	 * img_zqTxt[0]'s height; with a 40-pixel label, the second row sits at (40+45)*1+141 = 226.
	 */
	public void drawZqzb(Graphics graphics) {
		gBg.draw(graphics, img_Title);

		// 按钮
		Tools.drawImage(graphics, img_but, 80, 650, 0);
		Tools.drawImage(graphics, img_but, 960, 650, 0);
		
		// ~开始游戏~字
		Tools.drawImage(graphics, img_kaishi, (img_but.getWidth() - img_kaishi.getWidth())/2 + 80, (img_but.getHeight() - img_kaishi.getHeight()) / 2 + 650,0);
		
		// ~返回~字
		Tools.drawImage(graphics, img_retu, (img_but.getWidth() - img_retu.getWidth())/2 + 960, (img_but.getHeight() - img_retu.getHeight()) / 2 + 650,0);

		// The blinking hint shares the y of the img_zqTxt[4] row and appears only while isShan is
		// true.
		if (isShan) {
			if (index < str_kezhi.length) {
				Tools.drawString(graphics, str_kezhi[index], 700, (img_zqTxt[0].getHeight() + 55) * 3 + 161 - 20, 0xffffff, 0, false, 0,0);
			}
		}

		Tools.drawImage(graphics, img_zqTxt[0], 108, 141, 0);
		Tools.drawImage(graphics, img_zqTxt[1], 630, 141, 0);
		Tools.drawImage(graphics, img_zqTxt[2], 108, (img_zqTxt[0].getHeight() + 45) * 1 + 161 - 20,0);
		
		if(nanDuIndex1> 0){
			Tools.drawString(graphics, str_wujiang1[index][nanDuIndex1], 399, 303, 0xffffff, 0, false, 0, 0);
			Tools.drawImage(graphics, img_zqTxt[3], 108, (img_zqTxt[0].getHeight() + 45) * 2 + 161 - 20, 0);	
			Tools.drawImage(graphics, img_qgb[kezhi[index][0]], 591, 272, 0);

			Tools.drawImage(graphics, img_zqTxt[5], 108, (img_zqTxt[0].getHeight() + 50) * 4 + 161 - 20, 0);
			Tools.drawImage(graphics, img_qgb[kezhi[index][1]], 390, 472, 0);
			Tools.drawString(graphics, "本关有几率掉落道具", 470, 610, 0xfff000, 0, false, 0, 0);
		}
		
		Tools.drawImage(graphics, img_zqTxt[4], 108, (img_zqTxt[0].getHeight() + 55) * 3 + 161 - 20, 0);
		
		
		Tools.drawString(graphics, str_lvName[index], 279, 135, 0xffffff, 0, false, 0, 0);
		Tools.drawString(graphics, str_nandu[nanDuIndex1], 854, 135, 0xffffff, 0, false, 0, 0);
		
		// Difficulty 0 reads the kill count for DataManagement.LEVEL from StageData; the other
		// rows use the fixed texts of str_tiaojian.
		if(nanDuIndex1 == 0){
			Tools.drawString(graphics, "杀死敌方"+StageData.needToKilledSoldierCount[DataManagement.LEVEL]+"个小兵", 399, 223, 0xffffff, 0, false, 0, 0);
		}else{
			Tools.drawString(graphics, str_tiaojian[0][nanDuIndex1], 399, 223, 0xffffff, 0, false, 0, 0);
		}
		
		Tools.drawString(graphics, str_wujiang[index][1], 440, 423, 0xffffff, 0, false, 0, 0);
		
	}
    /**
     * Last touch point, converted to design coordinates in touchEvent; every hit test below reads
     * these two fields.
     */
    private int touchGkX, touchGkY;
    /**
     * Troop type of the random tower enemy, set by rdmEnmRole and used by drawZqzb1 to pick icons.
     */
    int tempType;
	/**
	 * Detail frame for a tower run: fixed goal and type texts, the floor WUJIN[0]+1, the random
	 * enemy's name, and two troop icons chosen by tempType. A tempType outside 1 to 5 draws no
	 * icons.
	 */
	public void drawZqzb1(Graphics graphics) {
		gBg.draw(graphics, img_Title);

		// 按钮
		Tools.drawImage(graphics, img_but, 80, 650, 0);
		Tools.drawImage(graphics, img_but, 960, 650, 0);
		
		// ~开始游戏~字
		Tools.drawImage(graphics, img_kaishi, (img_but.getWidth() - img_kaishi.getWidth())/2 + 80, (img_but.getHeight() - img_kaishi.getHeight()) / 2 + 650,0);
		
		// ~返回~字
		Tools.drawImage(graphics, img_retu, (img_but.getWidth() - img_retu.getWidth())/2 + 960, (img_but.getHeight() - img_retu.getHeight()) / 2 + 650,0);
        if (isShan) {
            if (index < str_kezhi.length) {
                Tools.drawString(graphics, str_kezhi[index], 700, (img_zqTxt[0].getHeight() + 55) * 3 + 161, 0xffffff, 0, false, 0,0);
            }
        }
        
		Tools.drawString(graphics, "本关有几率掉落道具", 470, 610, 0xfff000, 0, false, 0, 0);
		Tools.drawImage(graphics, img_zqTxt[0], 108, 161, 0);
		Tools.drawImage(graphics, img_zqTxt[1], 720, 161, 0);
		Tools.drawImage(graphics, img_zqTxt[2], 108, (img_zqTxt[0].getHeight() + 45) * 1 + 161,0);
		Tools.drawImage(graphics, img_zqTxt[3], 108, (img_zqTxt[0].getHeight() + 45) * 2 + 161, 0);
		Tools.drawImage(graphics, img_zqTxt[4], 108, (img_zqTxt[0].getHeight() + 55) * 3 + 161, 0);
		Tools.drawImage(graphics, img_zqTxt[5], 108, (img_zqTxt[0].getHeight() + 55) * 4 + 161, 0);
		
		
		Tools.drawString(graphics, "通天塔", 300, 155, 0xffffff, 0, false, 0, 0);
		Tools.drawString(graphics, "第"+(DataManagement.WUJIN[0] + 1)+"层", 954, 155, 0xffffff, 0, false, 0, 0);
		Tools.drawString(graphics, "击杀敌方30个小兵并且击杀敌方武将后过关。", 340, 242, 350, 25, 0xffffff, 0, false, 0);
		Tools.drawString(graphics, tempName, 370, 326, 0xffffff, 0, false, 0, 0);
		Tools.drawString(graphics, "平均", 470, 444, 0xffffff, 0, false, 0, 0);
		
		// Each case maps the enemy type to a pair of img_qgb slots, the upper and the lower icon;
		// type 5 uses slot 2 for both.
		switch (tempType) {
		case 1:
			Tools.drawImage(graphics, img_qgb[0], 641, 305, 0);
			Tools.drawImage(graphics, img_qgb[1], 595, 505, 0);
			break;
		case 2:
			Tools.drawImage(graphics, img_qgb[4], 641, 305, 0);
			Tools.drawImage(graphics, img_qgb[0], 595, 505, 0);
			break;
		case 3:
			Tools.drawImage(graphics, img_qgb[3], 641, 305, 0);
			Tools.drawImage(graphics, img_qgb[4], 595, 505, 0);
			break;
		case 4:
			Tools.drawImage(graphics, img_qgb[1], 641, 305, 0);
			Tools.drawImage(graphics, img_qgb[3], 595, 505, 0);
			break;
		case 5:
			Tools.drawImage(graphics, img_qgb[2], 641, 305, 0);
			Tools.drawImage(graphics, img_qgb[2], 595, 505, 0);
			break;
		}
	}

	/**
	 * Releases everything that either frame or init may have loaded, including the three shared
	 * button bitmaps that changState keeps; each field is nulled so a repeated call skips it.
	 */
	public void free() {

		if (gBg != null) {
			gBg.free();
			gBg = null;
		}

		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}

		if (img_zqTxt != null) {
			for (int i = 0; i < img_zqTxt.length; i++) {
				if (img_zqTxt[i] != null) {
					img_zqTxt[i].recycle();
				}
			}
			img_zqTxt = null;
		}
		if (img_qgb != null) {
			for (int i = 0; i < img_qgb.length; i++) {
				if (img_qgb[i] != null) {
					img_qgb[i].recycle();
				}
			}
			img_qgb = null;
		}

		if (img_allUi != null) {
			for (int i = 0; i < img_allUi.length; i++) {
				if (img_allUi[i] != null) {
					img_allUi[i].recycle();
				}
			}
			img_allUi = null;
		}

		if (img_kaishi != null) {
			img_kaishi.recycle();
			img_kaishi = null;
		}

		if (img_but != null) {
			img_but.recycle();
			img_but = null;
		}

		if (img_retu != null) {
			img_retu.recycle();
			img_retu = null;
		}
		if (img_ok != null) {
			img_ok.recycle();
			img_ok = null;
		}
		if (img_zongXing != null) {
			img_zongXing.recycle();
			img_zongXing = null;
		}
		if (img_Xing != null) {
			img_Xing.recycle();
			img_Xing = null;
		}
		if (img_X != null) {
			img_X.recycle();
			img_X = null;
		}
		if (img_shuzi != null) {
			img_shuzi.recycle();
			img_shuzi = null;
		}
		if (img_name != null) {
			img_name.recycle();
			img_name = null;
		}
		if(img_jiantouL != null){
			img_jiantouL.recycle();
			img_jiantouL = null;
		}
		if (img_ta != null) {
			img_ta.recycle();
			img_ta = null;
		}
		if ((msgImg != null)) {
			msgImg.recycle();
			msgImg = null;
		}			
		if ((img_putong != null)) {
			img_putong.recycle();
			img_putong = null;
		}			
		if ((img_kunnan != null)) {
			img_kunnan.recycle();
			img_kunnan = null;
		}			
		if ((img_emeng != null)) {
			img_emeng.recycle();
			img_emeng = null;
		}
		if (c_jiaozhan != null) {
			c_jiaozhan.free();
			c_jiaozhan = null;
		}
	}

	/**
	 * 初始化图片
	 */
	public void init() {

		// The NPC overlay assets load only when the flag is set at construction; keyDown and
		// touchEvent free them when the overlay is dismissed.
		if (MainGame.isShowDiaoChan) {
			c_NPC = new DCharacter(ResManager.getDAnimat("/zhu6.role", 7));
			img_qudingjixu = BitmapFactory.decodeStream(ResManager
					.openFileStream("/dialogbox/zi_47.png"));
		}

		// These three button bitmaps are shared by both frames and are released only by free.
		img_but = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));

		img_retu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		img_ok = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_15.png"));

		// Only GKXZ is handled, since this runs from the constructor before any frame change.
		switch (stateFrame) {

		case GKXZ:

			img_allUi = new Bitmap[9];
			for (int i = 0; i < img_allUi.length; i++) {
				img_allUi[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_" + i + ".png"));
			}
			img_zongXing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_90.png"));
			img_Xing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_21.png"));
			img_X = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_17.png"));
			img_shuzi = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/m1.png"));
			img_name = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_" + (index + 73) + ".png"));
			img_jiantouL = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_52.png"));
			
			c_jiaozhan = new DCharacter(ResManager.getDAnimat("/jiaozhan.role",
					7));

			if (DataManagement.WUJIN[0] > -1) {
				img_ta = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_9.png"));
			}
			
			// In tower mode the level label is dropped again; drawDel reloads the tower label when
			// it finds img_name null.
			if(isWuJin){
				if(img_name != null){
					img_name.recycle();
					img_name = null;
				}
			}
			
			break;
		}
	}

	/**
	 * Adds the stars of every unlocked level into xinNum and shows a pending win message once. It
	 * is called once, from the constructor, so xinNum starts from 0; a second call would add the
	 * totals again.
	 */
	public void initData() {
		for (int i = 0; i < DataManagement.LEVELDATA.length; i++) {
			if (DataManagement.LEVELDATA[i] > -1) {
				xinNum += DataManagement.LEVELDATA[i];
			}
		}

        if (isShowWinMsg) {
            isShowWinMsg = false;
            msg.showMsg();
        }		
	}

	/**
	 * Hit test for the right bottom button with a 20-pixel margin: x between 1240 minus the button
	 * width and 1280, y between 630 and 670 plus its height.
	 */
	boolean isBack() {
		return touchGkX > 1260 - (img_but.getWidth()) - 20
				&& touchGkX < 1260 - img_but.getWidth() + img_but.getWidth()
						 + 20 && touchGkY > 630
				&& touchGkY < img_but.getHeight() + 670;
	}

	/**
	 * Hit test for the right button of a two-button message, x 761 to 870 and y 481 to 544. On a
	 * hit it also sets the message's command id to 1, so using it as a test changes msg.
	 */
	boolean isNo() {
		if (touchGkX > 761 && touchGkX < 870 && touchGkY > 481
				&& touchGkY < 544) {
			msg.setCmdID(1);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 是否点中消息框中间的单个按钮
	 */
	boolean isOne() {
		// This x range lies between the yes and no boxes, so at most one of the three message hit
		// tests matches a point.
		return touchGkX > 522 && touchGkX < 758 && touchGkY > 481
				&& touchGkY < 552;

	}

	/**
	 * Left bottom button area: any point left of the button width plus 50 and below y 600.
	 */
	boolean isXuanZe() {
		return touchGkX < img_but.getWidth() + 50 && touchGkY > 600;
	}

	/**
	 * Hit test for the left button of a two-button message, x 408 to 518 and y 481 to 544; on a
	 * hit it sets the command id to 0.
	 */
	boolean isYes() {
		if (touchGkX > 408 && touchGkX < 518 && touchGkY > 481
				&& touchGkY < 544) {
			msg.setCmdID(0);
		} else {
			return false;
		}
		return true;
	}
	

	/**
	 * Start button of the detail frame: a fixed 236 by 71 box at (80, 650), where drawZqzb puts
	 * img_but.
	 */
	boolean isZqzbYes() {
		return touchGkX > 80 && touchGkX < 316 && touchGkY > 650
				&& touchGkY < 721;
	}

	/**
	 * Back button of the detail frame: a box of the same size at (960, 650).
	 */
	boolean isZqzbno() {
		return touchGkX > 960 && touchGkX < 1196 && touchGkY > 650
				&& touchGkY < 721;
	}

	/**
	 * 键盘
	 * @param keycode
	 */
	public void keyDown(int keycode) {
		// Keys are dropped while a frame change waits for run, so no handler acts on a frame that
		// is being left.
		if (changeState == -88) {
			// While the NPC overlay shows, only the centre key works; it closes the overlay, puts
			// the map in tower mode and frees the overlay assets.
			if (MainGame.isShowDiaoChan) {
				if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
					MainGame.isShowDiaoChan = false;
					isWuJin = true; 
					if (c_NPC != null) {
						c_NPC.free();
						c_NPC = null;

					}
					if ((img_qudingjixu != null)) {
						img_qudingjixu.recycle();
						img_qudingjixu = null;
					}
				}

			} else {
				// An open message takes every key before the frames see it.
				if (msg.isShow()) {
					keyMsg(keycode);
				} else {
					switch (stateFrame) {

					case GKXZ:
						switch (state) {
						case 0:
							keyLevel(keycode);
							break;
						case 1:
							 keyFrame1(keycode);
							break;
						}
						break;

					case ZQZB:
						keyZqzb(keycode);

						break;

					}
				}
			}
		}

	}

	/**
	 * Moves the difficulty row within the rows the level has opened, confirms into the detail
	 * frame, or closes the overlay. Down stops at row 0 for LEVELDATA 0, row 1 for LEVELDATA 1 and
	 * row 2 for 2 or more, matching the marks drawFrame1 shows.
	 */
	public void keyFrame1(int keycode) {
    	switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_UP:// 上移动
			if(nanDuIndex1 > 0){
				nanDuIndex1--;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:// 下移动
			if(DataManagement.LEVELDATA[index] == 0){

			}else if(DataManagement.LEVELDATA[index] == 1){
				if(nanDuIndex1 < 1){
					nanDuIndex1++;
				}	
			}else if(DataManagement.LEVELDATA[index] >= 2){
				if(nanDuIndex1 < 2){
					nanDuIndex1++;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确认
			// Only schedules the frame change; run applies it on the next tick.
			changeState = ZQZB;

			break;
		// Closing the overlay frees only its four images; the map frame's other bitmaps stay
		// loaded.
		case KeyEvent.KEYCODE_BACK:// 返回
			nanDuIndex1 = 0;
			state = 0;
			
			if ((msgImg != null)) {
				msgImg.recycle();
				msgImg = null;
			}			
			if ((img_putong != null)) {
				img_putong.recycle();
				img_putong = null;
			}			
			if ((img_kunnan != null)) {
				img_kunnan.recycle();
				img_kunnan = null;
			}			
			if ((img_emeng != null)) {
				img_emeng.recycle();
				img_emeng = null;
			}
			ImageCreat.removeAllImage();
			ResManager.removeAll();
			break;
		}

	}

	/**
	 * Steps the selection left or right across nodes and into or out of the tower, reloading the
	 * name label each time, and keeps DataManagement.LEVEL equal to index in normal mode. A label
	 * is reloaded only when one is already loaded.
	 */
	public void keyLevel(int keycode) {
		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:// 左移动
            if (isWuJin) {
                    isWuJin = false;
                    // Leaving the tower lands on the last level, the one left of it.
                    if (index == 16) index = 15;
                    if (img_name != null) {
                            img_name.recycle();
                            img_name = null;
                            ImageCreat.removeAllImage();
                            ResManager.removeAll();
                            img_name = BitmapFactory.decodeStream(ResManager
                                            .openFileStream("/common/zi_" + (index + 73) + ".png"));
                    }
            } else {
                    // Index is decremented even when the level reached is locked; only the label
                    // reload depends on LEVELDATA.
                    if (index > 0) {
                            index--;
                    }
                    if (DataManagement.LEVELDATA[index] > -1) {
                            if (img_name != null) {
                            	img_name.recycle();
                            	img_name = null;
                            	
                            	ImageCreat.removeAllImage();
                            	ResManager.removeAll();
                            	img_name = BitmapFactory.decodeStream(ResManager
        								.openFileStream("/common/zi_" + (index + 73) + ".png"));
                            }
                    }
                    DataManagement.LEVEL = index;
            }
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 右移动
            // Moving right past the last level enters tower mode, but only once the tower is
            // unlocked; on the tower itself (index 16 after the unlock) it stays there.
            if (index >= 15) {
                if (DataManagement.WUJIN[0] > -1) {
                        isWuJin = true;
                    if (img_name != null) {
                                img_name.recycle();
                                img_name = null;
                                ImageCreat.removeAllImage();
                                ResManager.removeAll();
                                img_name = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_89.png"));
                    }

                }
            } else {
                    // A step right onto a locked level is undone: from index 3 with LEVELDATA[4] =
                    // -1, index goes to 4 and back to 3.
                    if (index < MAXNUM) {
                            index++;
                    }
                    if (DataManagement.LEVELDATA[index] > -1) {
                            if (img_name != null) {
                        img_name.recycle();
                        img_name = null;
                        ImageCreat.removeAllImage();
                        ResManager.removeAll();
                        img_name = BitmapFactory.decodeStream(ResManager
        								.openFileStream("/common/zi_" + (index + 73) + ".png"));
                            }
                    } else 

                    {
                            index--;
                    }
                    DataManagement.LEVEL = index;

            }
			break;
		// Centre confirms the selection. The tower opens a floor prompt of type 1, level 0 asks
		// about the tutorial with type 2, and other levels open the difficulty overlay; keyMsg
		// handles the prompts.
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确认
            if (isWuJin) {
                    // WUJIN[1] == 0 picks the replay wording; both texts show floor WUJIN[0]+1.
                    if (DataManagement.WUJIN[1] == 0) {
                        msg.setMsg("您已打穿通天塔，是否重复挑战第" + (DataManagement.WUJIN[0] + 1) + "层。", (byte) 1, (byte) 1);
                        msg.showMsg();
                    } else {
                        msg.setMsg("通天塔共100层，您即将挑战第" + (DataManagement.WUJIN[0] + 1) + "层。", (byte) 1, (byte) 1);
                        msg.showMsg();
                    }
                    GameUI.mapType = 3;
            } else {
            	if (index == 0){
            		msg.setMsg("是否进入新手教学？", (byte) 2, (byte) 1);
					msg.showMsg();
            	}else{
                    MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
                	DataManagement.LEVEL = index;
									
					nanDuIndex1 = 0;
					state = 1;
					msgImg = BitmapFactory.decodeStream(ResManager
							.openFileStream("/dialogbox/ui_10.png"));
					
					img_putong = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_97.png"));
					
					img_kunnan = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_98.png"));
					
					img_emeng = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_99.png"));
            	}
				// Runs for every non-tower confirm, level 0 included, so the map type is set
				// before the tutorial answer.
				setMapType();
            }
			break;
		// Back leaves the screen only by setting MainCanvas.needState; nothing is freed here.
		case KeyEvent.KEYCODE_BACK:
			MainCanvas.needState = MainCanvas.SCREEN_SCENE;
			break;
		}
	}

	/**
	 * Centre confirms the open message; any other key goes to msg.key. Type 1 event 1 starts a
	 * tower run: LEVEL and difficulty reset to 0, a random enemy is drawn and the detail frame is
	 * scheduled. Type 2 event 1 is the tutorial prompt: command 0 starts the tutorial game
	 * directly, and any other command opens the difficulty overlay for index.
	 */
	public void keyMsg(int keycode) {
		if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (msg.getMsgType() == 1) {
				if (msg.getMsgEvent() == 1) {
					MainCanvas.GAME_TYPE = MainCanvas.GAME_EXIST;
					DataManagement.LEVEL = 0;
					DataManagement.LEVEL_Difficulty = 0;
					msg.closeMsg();
					// 随机敌人武将
					rdmEnmRole();
					// 进入 ZQZB 界面
					changeState = ZQZB;
				}
			} else if (msg.getMsgType() == 2 && msg.getMsgEvent() == 1) {
				if (msg.getCmdID() == 0) {
					msg.closeMsg();
					DataManagement.isTeach = true;
					DataManagement.LEVEL = 0;
					DataManagement.LEVEL_Difficulty = 0;
					DataManagement.selectHeroID = 0;
					MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
					MainCanvas.needState = MainCanvas.SCREEN_GAME;
				} else {
					msg.closeMsg();
					MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
					DataManagement.LEVEL = index;
					
					nanDuIndex1 = 0;
					state = 1;
					msgImg = BitmapFactory.decodeStream(ResManager
							.openFileStream("/dialogbox/ui_10.png"));
					
					img_putong = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_97.png"));
					
					img_kunnan = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_98.png"));
					
					img_emeng = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_99.png"));
				}
			}
		} else {
			msg.key(keycode);
		}
	}
	
	/**
	 * Back schedules the map frame, where changState chooses the overlay or the tower view. Centre
	 * writes the chosen difficulty and asks MainCanvas for role selection.
	 */
	public void keyZqzb(int keycode) {
		switch (keycode) {

		case KeyEvent.KEYCODE_BACK:
			changeState = GKXZ;
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			MainCanvas.needState = MainCanvas.SCREEN_SLTROLE;
			DataManagement.LEVEL_Difficulty = nanDuIndex1;
			break;
		default:
			break;
		}
	}

	/**
	 * Idle behaviour of the overlay NPC. At most once per 1000 milliseconds it takes Math.abs of a
	 * random int modulo 100 and switches to direction 1 when the result is below 30. It goes back
	 * to direction 0 when that animation is over.
	 */
	private void runNPC(){
		if (c_NPC != null) {
			if (c_NPC.direCur == 1 && c_NPC.isOver()) {
				c_NPC.setDire(0);
			}
			if (System.currentTimeMillis() - t_npc >= 1000) {
				t_npc = System.currentTimeMillis();
				random = Math.abs(Maths.r.nextInt())%100;
				if (random < 30) {
					c_NPC.setDire(1);
				}
			}
		}
	}
	
	/**
	 * Pending frame for run to apply, or -88 when there is none. Input handlers set it instead of
	 * calling changState, so bitmaps change between ticks, and they ignore input while it is set.
	 */
	public int changeState = -88;
	/**
	 * Per-tick update. It applies a pending frame change and stops there; otherwise it caps
	 * DataManagement.LEVEL, advances the blink and drives the NPC. loop counts up to 6, flips
	 * stage and isShan, then counts down to -1 and flips back, so isShan changes about every seven
	 * ticks.
	 */
	public void run() {
		if (changeState != -88) {
			changState(changeState);
			changeState = -88;
		} else {
            // Caps LEVEL at 15, the last index of the per-level arrays.
            if (DataManagement.LEVEL > 15)DataManagement.LEVEL = 15;
			switch (stage) {
			case 0:
				loop++;
				if (loop > 5) {
					stage = 1;
					isShan = true;
				}
				break;
			case 1:
				loop--;
				if (loop < 0) {
					stage = 0;
					isShan = false;
				}
				break;

			}			
			runNPC();
		}
	}
	/**
	 * Name of the random tower enemy; it keeps its old value if rdmEnmRole finds no hero with the
	 * drawn id.
	 */
	String tempName = "";
    /**
     * Draws an enemy hero id into GameUI.enemyHeroID with Maths.nextInt(29, 10), then copies the
     * name and type of the first hero with that id in DataManagement.heroData for drawZqzb1.
     */
    public void rdmEnmRole() {
		GameUI.enemyHeroID = Maths.nextInt(29, 10);
		for (int i = 0; i < DataManagement.heroData.size(); i++) {
			HeroData hero = DataManagement.heroData.elementAt(i);
			if (hero.getId() == GameUI.enemyHeroID) {
				tempName = hero.getName();
				tempType = hero.getType();
				break;
			}
		}
	}
    /**
     * 设置地图类型
     */
    public void setMapType() {
        // Maps a level index to GameUI.mapType 0, 1, 2 or 3. An index outside 0 to 15, such as the
        // tower's 16, leaves it unchanged; the tower paths set 3 themselves.
        switch (index) {
            case 0:
            case 4:
            case 5:
            case 8:
            case 12:
            case 13:
            case 14:
                GameUI.mapType = 0;
                break;
            case 1:
            case 7:
                GameUI.mapType = 1;
                break;
            case 2:
            case 3:
            case 6:
            case 9:
            case 10:
            case 11:
                GameUI.mapType = 2;
                break;
            case 15:
            	GameUI.mapType = 3;
                break;
        }
    }
	/**
	 * Touch counterpart of keyDown with the same gating: pending change, NPC overlay, message,
	 * then frame. Raw coordinates are divided by QJSGActivity.sx and sy into the design space that
	 * the hit boxes use. DOWN and MOVE only move the selection; UP confirms.
	 */
	public void touchEvent(MotionEvent e) {
		if (changeState == -88) {
			touchGkX = (int) (e.getX() / QJSGActivity.sx);
			touchGkY = (int) (e.getY() / QJSGActivity.sy);
			if (MainGame.isShowDiaoChan) {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					// Dismiss zone of the NPC overlay, checked on release: right of 1260 minus the
					// button width and below y 650.
					if (touchGkX > 1260 - img_but.getWidth() && touchGkY > 650) {
						MainGame.isShowDiaoChan = false;
						isWuJin = true;
						
						if (c_NPC != null) {
							c_NPC.free();
							c_NPC = null;

						}
						if ((img_qudingjixu != null)) {
							img_qudingjixu.recycle();
							img_qudingjixu = null;
						}
					}
				}

			} else {
				if (msg.isShow()) {
					if (e.getAction() == MotionEvent.ACTION_UP) {
						// Messages with event 12 close on any tap.
						if (msg.getMsgEvent() == 12) {
							msg.closeMsg();
						} else {
							// isYes and isNo set msg's command id when they hit, and the || stops
							// at the first hit, so the later checks read the id this tap just set.
							if (isYes() || isNo() || isOne()) {
								if (msg.getMsgType() == 1) {
									// The tower prompt accepts only the centre button.
									if (msg.getMsgEvent() == 1&& isOne()) {
										MainCanvas.GAME_TYPE = MainCanvas.GAME_EXIST;
										DataManagement.LEVEL = 0;
										DataManagement.LEVEL_Difficulty = 0;
										msg.closeMsg();
										// 随机敌人武将
										rdmEnmRole();
										// 进入 ZQZB 界面
										changeState = ZQZB;
									}
								} else if (msg.getMsgType() == 2) {
									if (msg.getMsgEvent() == 1) {
										if (isYes()	&& msg.getCmdID() == 0) {
											msg.closeMsg();
											DataManagement.isTeach = true;
											DataManagement.LEVEL = 0;
											DataManagement.LEVEL_Difficulty = 0;
											DataManagement.selectHeroID = 0;
											MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
											MainCanvas.needState = MainCanvas.SCREEN_GAME;
										} else if (isNo()
												&& msg.getCmdID() == 1) {
											msg.closeMsg();
											MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
											DataManagement.LEVEL = index;
													nanDuIndex1 = 0;
													state = 1;
													msgImg = BitmapFactory
															.decodeStream(ResManager
																	.openFileStream("/dialogbox/ui_10.png"));
													img_putong = BitmapFactory
															.decodeStream(ResManager
																	.openFileStream("/common/zi_97.png"));
													img_kunnan = BitmapFactory
															.decodeStream(ResManager
																	.openFileStream("/common/zi_98.png"));
													img_emeng = BitmapFactory
													.decodeStream(ResManager
															.openFileStream("/common/zi_99.png"));
										}
									}
								}
							}
						}
					}
				} else {
					switch (stateFrame) {

					case GKXZ:
						switch (state) {

						case 0:
							if (e.getAction() == MotionEvent.ACTION_DOWN|| e.getAction() == MotionEvent.ACTION_MOVE) {
								// Hover pass. A node box is the 59 by 56 node plus 10 pixels on
								// each side, and the tower box is 144 by 221 plus 10. For mapXY[1]
								// = {343,227}, a point counts when x is in 333 to 412 and y in 217
								// to 293.
								for (int i = 0; i < mapXY.length; i++) {
									if (i == 16) {
										if (DataManagement.WUJIN[0] > -1&& touchGkX > mapXY[i][0] - 10&& touchGkX < mapXY[i][0] + 144 + 10&& touchGkY > mapXY[i][1] - 10
												&& touchGkY < mapXY[i][1] + 221 + 10) {
											if (!isWuJin&& DataManagement.WUJIN[0] > -1) {
												isWuJin = true;
												if (img_name != null) {
													img_name.recycle();
													img_name = null;
													img_name = BitmapFactory
															.decodeStream(ResManager
																	.openFileStream("/common/zi_89.png"));
												}
											}

										}
									} else if (DataManagement.LEVELDATA[i] > -1
											&& touchGkX > mapXY[i][0] - 10&& touchGkX < mapXY[i][0] + 59 + 10&& touchGkY > mapXY[i][1] - 10
											&& touchGkY < mapXY[i][1] + 56 + 10) {

										// Only a change of node reloads the label, so dragging
										// within one node does not decode it again.
										if (index != i) {
											isWuJin = false;
											index = i;

											if (DataManagement.LEVELDATA[index] > -1) {
												if (img_name != null) {
													img_name.recycle();
													img_name = null;
													img_name = BitmapFactory
															.decodeStream(ResManager
																	.openFileStream("/common/zi_"
																			+ (index + 73)
																			+ ".png"));
												}
											}

                                            DataManagement.LEVEL = index;
										}
									}
								}
							}

							if (e.getAction() == MotionEvent.ACTION_UP) {
								// On release, the left button confirms the current selection, the
								// right button leaves the screen, and a release on a node or on
								// the tower opens it directly.
								if (isXuanZe()) {
                                        if (isWuJin) {
                                                if (DataManagement.WUJIN[1] == 0) {
                                                    msg.setMsg("您已打穿通天塔，是否重复挑战第" + (DataManagement.WUJIN[0] + 1) + "层。", (byte) 1, (byte) 1);
                                                    msg.showMsg();
                                                } else {
                                                    msg.setMsg("通天塔共100层，您即将挑战第" + (DataManagement.WUJIN[0] + 1) + "层。", (byte) 1, (byte) 1);
                                                    msg.showMsg();
                                                }
                                                GameUI.mapType = 3;
                                        } else {
											if (index == 0) {
												msg.setMsg("是否进入新手教学？",(byte) 2, (byte) 1);
												msg.showMsg();
											} else {
												MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
                                                DataManagement.LEVEL = index;
												nanDuIndex1 = 0;
												state = 1;
												msgImg = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_10.png"));
												
												img_putong = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_97.png"));
												
												img_kunnan = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_98.png"));
												
												img_emeng = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_99.png"));
											}
                                            setMapType();
                                        }
                                        mc.sound.start(0, 0);
								} else if (isBack()) { // 返回
									MainCanvas.needState = MainCanvas.SCREEN_SCENE;
									mc.sound.start(0, 0);
								} else {
									// Opening by tap tests index rather than i, so it relies on
									// the DOWN or MOVE pass above having set index to the tapped
									// node.
									for (int i = 0; i < mapXY.length; i++) {
										if (i == 16) {
											if (DataManagement.WUJIN[0] > -1&& touchGkX > mapXY[i][0] - 10&& touchGkX < mapXY[i][0] + 144 + 10&& touchGkY > mapXY[i][1] - 10
													&& touchGkY < mapXY[i][1] + 221 + 10) {
                                                    if (DataManagement.WUJIN[1] == 0) {
                                                        msg.setMsg("您已打穿通天塔，是否重复挑战第" + (DataManagement.WUJIN[0] + 1) + "层。", (byte) 1, (byte) 1);
                                                        msg.showMsg();
                                                    } else {
                                                        msg.setMsg("通天塔共100层，您即将挑战第" + (DataManagement.WUJIN[0] + 1) + "层。", (byte) 1, (byte) 1);
                                                        msg.showMsg();
                                                    }
													GameUI.mapType = 3;
													mc.sound.start(0, 0);
											}
										} else if (DataManagement.LEVELDATA[i] > -1&& touchGkX > mapXY[i][0] - 10&& touchGkX < mapXY[i][0] + 59 + 10&& touchGkY > mapXY[i][1] - 10
												&& touchGkY < mapXY[i][1] + 56 + 10) {
											if (index == 0) {
												msg.setMsg("是否进入新手教学？", (byte) 2, (byte) 1);
												msg.showMsg();
												mc.sound.start(0, 0);
											} else {
												MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
												DataManagement.LEVEL = index;
												nanDuIndex1 = 0;
												state = 1;
												msgImg = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_10.png"));
												
												img_putong = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_97.png"));
												
												img_kunnan = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_98.png"));
												
												img_emeng = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_99.png"));
												mc.sound.start(0, 0);
											}
											setMapType();
										}
									}
								}
							}
							break;
						case 1:
							
							// Rows are 70 pixels tall, start at y 240 and step by 85; y 330 lands
							// in row 1, which spans 325 to 395. A row past the opened ones leaves
							// the selection as it was, and LEVELDATA 0 forces row 0.
							if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
								for (int i = 0; i < 3; i++) {
									if(touchGkX > 300 && touchGkX < 970 + img_jiantouL.getWidth()
											&& touchGkY > i*85 + 240 && touchGkY < i*85 + 240 + 70){
										
										if(DataManagement.LEVELDATA[index] == 0){
											nanDuIndex1 = 0;
										}else if(DataManagement.LEVELDATA[index] == 1){
											if(i < 2){
												nanDuIndex1 = i;
											}	
										}else if(DataManagement.LEVELDATA[index] >= 2){
											if(i < 3){
												nanDuIndex1 = i;
											}
										}
										
										System.out.println("i:"+i);
									}
								}
							}
							
							// A release on the left button or on the highlighted row goes to the
							// detail frame; a release anywhere else closes the overlay and frees
							// its images.
							if(e.getAction() == MotionEvent.ACTION_UP){
								if(isXuanZe()){
									changeState = ZQZB;
									mc.sound.start(0, 0);
								}else if(touchGkX > 300 && touchGkX < 970
										&& touchGkY > nanDuIndex1*85 + 240 && touchGkY < nanDuIndex1*85 + 240 + 70){
									changeState = ZQZB;
									mc.sound.start(0, 0);
								}else{
									nanDuIndex1 = 0;
									state = 0;
									if ((msgImg != null)) {
										msgImg.recycle();
										msgImg = null;
									}			
									if ((img_putong != null)) {
										img_putong.recycle();
										img_putong = null;
									}			
									if ((img_kunnan != null)) {
										img_kunnan.recycle();
										img_kunnan = null;
									}			
									if ((img_emeng != null)) {
										img_emeng.recycle();
										img_emeng = null;
									}
									ImageCreat.removeAllImage();
									ResManager.removeAll();
									mc.sound.start(0, 0);
								}
							}
							break;
						}
						break;

					case ZQZB:
						// Start writes the difficulty and asks for role selection; back schedules
						// the map frame.
						if (e.getAction() == MotionEvent.ACTION_UP) {
							if (isZqzbYes()) {
								MainCanvas.needState = MainCanvas.SCREEN_SLTROLE;
								DataManagement.LEVEL_Difficulty = nanDuIndex1;
								mc.sound.start(0, 0);
							} else if(isZqzbno()){
								changeState = GKXZ;
								mc.sound.start(0, 0);
							}
						}
						break;
					}
				}
			}
		}
	}

	
}
