/*
 * Runs the shop screen: a 3×3 grid of nine goods, a detail panel for the selected one, a buy
 * button, a back button, and a Message dialog for the confirm, result and top-up prompts. init
 * loads the bitmaps, draw paints them, run advances the blink of the selected cell, touchEvent and
 * keyDown take input, and free releases everything. The selection is the static index, which reads
 * the parallel arrays strName, strMsg, umeng_code, propPrice and propNum. A confirmed purchase
 * spends DataManagement.YUANBAO[0], adds to DataManagement.PROPNUM, logs a MobclickAgent event and
 * calls MainCanvas.saveData; leaving the screen sets MainCanvas.needState.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;

import javax.microedition.lcdui.Graphics;

/**
 *  商城购买 
 */
public class Shop {
	
	MainCanvas mc;
	
	public Bitmap  img_Title;		//  标题
	public Bitmap  img_but;			//  按钮
	public Bitmap  img_retu;		//  返回
	public Bitmap  img_ok;			//	购买
	public Bitmap  img_kuang;		//	购买框
	public Bitmap  img_kuang1;		//	购买框
	public Bitmap  img_X;			//  ×
	public Bitmap  img_shuzi;		//	数字
	public Bitmap  img_yongyou;		//  拥有
	
	/**
	 * Single dialog shared by every prompt here; while it is shown it takes all touch and key
	 * input.
	 */
	Message       msg;
	GeneralBG		gBg;
	public Bitmap[]    img_prop;		//  道具图片
	public Bitmap[]	  img_messg; //	详情栏图片
		
	/**
	 * Selected slot 0..8, row-major over the 3×3 grid (slot = row*3 + column); static, so it keeps
	 * its value between visits and starts on the chest slot 4.
	 */
	int[]  saveIndex = {5};
	
	/**
	 * Set and cleared by run(); drawShop uses it to alternate the selected cell between img_kuang1
	 * and img_kuang.
	 */
	private boolean   isShan;		  	// 闪动
	/**
	 * Blink phase for run(): 0 while loop counts up, 1 while it counts down.
	 */
	private int state;
	/**
	 * Last touch position, already divided by the screen scale, so it is in the coordinates the
	 * draw code and hit tests use.
	 */
	private int touchX,touchY;
	/**
	 * Row (h) and column (l) of the grid cell under the last DOWN or MOVE touch.
	 */
	int h,l;
	private int loop;
	public static int index= 4;

	
	/* 1.杜康酒(购买后，会有提示框：获得1个杜康酒,酒馆宴请武将)
	 * 2.12个杜康酒 
	 * 3.1个高粱酒,酒馆宴请武将
	 * 4.12个高粱酒
	 * 5.宝箱，提示框：开启宝箱可获得体质宝石，力量宝石，敏捷宝石各1块
	 * 6.1个水晶
	 * 7.12个水晶
	 * 8.1个强化宝石
	 * 9.12个强化宝石
	 * 
	 */
	public String[]  strMsg =  {
			
			 "获得1个杜康酒,酒馆宴请武将",
			 "获得12个杜康酒,酒馆宴请武将",
			 "获得1个高粱酒,酒馆宴请武将",
			 "获得12个高粱酒,酒馆宴请武将",
			 "开启宝箱可获得体质宝石、力量宝石、敏捷宝石各1块。",
			 "获得1个水晶，游戏内付费技能、增强太守府、招募武将都会用到它~",
			 "获得12个水晶，游戏内付费技能、增强太守府、招募武将都会用到它~",
			 "获得1个强化宝石,武将强化",
			 "获得12个强化宝石,武将强化"
	};
	
	/**
	 * All five arrays are indexed by the same slot number and have nine entries each, one per grid
	 * cell.
	 */
	public String[] strName  = {"杜康酒","杜康酒礼包","高粱酒","高粱酒礼包","宝箱","水晶","水晶礼包","强化宝石","强化宝石礼包"};
	public String[] umeng_code  = {"buy_dukang","buy_dukanglibao","buy_gaoliangjiu","buy_gaolianglibao","buy_mizhibaoxiang",
			"buy_shuijing","buy_shuijinglibao","buy_qianghuabaoshi","buy_qianghuabaoshilibao"};
	/**
	 * Price in YUANBAO, checked and deducted on confirm and shown in the detail panel.
	 */
	public int[] propPrice =  {50,500,30,300,10,30,300,30,300};  //  售价
	/**
	 * Units added to the slot's PROPNUM counter per purchase; slot 4 is 0 because the chest
	 * instead adds one each to PROPNUM[2], [3] and [4].
	 */
	public byte[]  propNum = {1,12,1,12,0,1,12,1,12};			 //  个数
	
	/**
	 * Animated chest painted in grid slot 4 in place of a static item image.
	 */
	public DCharacter  baoxiang;			//  宝箱开启
	
	/**
	 * Builds the dialog first, then loads all assets through init, so the screen can be drawn as
	 * soon as it is constructed.
	 */
	public Shop(MainCanvas mc){
		
		msg = new Message();
		this.mc = mc;
		
		init();
	}
	
	
	public void draw(Graphics g) {
		
		// Layer order matters: background and title, then the buttons, then the grid and panel,
		// and the dialog last so it covers everything.
		gBg.draw(g, img_Title);
		// 按钮
		Tools.drawImage(g, img_but, 80, 650,0);
		Tools.drawImage(g, img_but, 960, 650,0);
		// Centres the label inside the button: (button width − label width)/2 added to the
		// button's x of 80, and the same for height on y 650.
		Tools.drawImage(g, img_ok, (img_but.getWidth() - img_ok.getWidth()) / 2 + 80, (img_but.getHeight() - img_ok.getHeight()) / 2 + 650, 0);
		Tools.drawImage(g, img_retu, (img_but.getWidth() - img_retu.getWidth()) / 2 + 960, (img_but.getHeight() - img_retu.getHeight()) / 2 + 650, 0);
		
		//	道具  框
		drawShop(g);
		
		// 提示框
		if (msg.isShow()) {
			msg.draw(g);
		}
		
	}

	
	// 买东西 
	public void drawShop(Graphics g) {
		
		// Right-hand detail panel for the selected slot: name, description, price, current
		// YUANBAO, and for every slot but the chest the owned count.
		Tools.drawSquares(g,img_kuang, 413, 519, 806, 122);
		Tools.drawImage(g, img_messg[0], 824, 152, 0);
	
		Tools.drawString(g, strName[index], 993, 192, 0xffff00,0, false, 0, 1);
		Tools.drawString(g, strMsg[index], 834, 239, 110, 45, 0xffffff, 8, false, 0);
		Tools.drawImage(g, img_messg[1], 824, 423, 0);
		Tools.drawNumber(g, ""+propPrice[index], img_shuzi, "0123456789", 1061, 428, 0, 1);
		Tools.drawImage(g, img_messg[2], 1097, 423, 0);
		Tools.drawImage(g, img_messg[3], 824, 485, 0);
		Tools.drawNumber(g, ""+DataManagement.YUANBAO[0], img_shuzi, "0123456789", 1041, 492, 0, 0);
		if ( index !=4){
			Tools.drawImage(g, img_yongyou, 824, 566, 0);
		}
		// Owned count reads the same PROPNUM slot a purchase adds to, e.g. slots 0 and 1 both show
		// PROPNUM[6].
		if(index == 0 || index == 1){
			Tools.drawNumber(g, ""+DataManagement.PROPNUM[6],img_shuzi,"0123456789", 993, 573, 0, 0);
		} else if(index == 2 || index == 3){
			Tools.drawNumber(g, ""+DataManagement.PROPNUM[5], img_shuzi,"0123456789", 993, 573, 0, 0);
		}else if(index == 5 || index == 6){
			Tools.drawNumber(g, ""+DataManagement.PROPNUM[0], img_shuzi,"0123456789", 993, 573, 0, 0);
		} else if(index == 7 || index == 8){
			Tools.drawNumber(g, ""+DataManagement.PROPNUM[1], img_shuzi,"0123456789", 993, 573, 0, 0);
		}
		
		// Cell origin: column x = (i%3)*154880/644 + 77 gives 77, 317, 557, and row y =
		// (i/3)*95040/534 + 122 gives 122, 299, 477, using integer division on the product.
		for (int i = 0; i < 9;i++ ) {
		
			if ( i == index){
				if (isShan){
					Tools.drawSquares(g,img_kuang1, 220, 167, ((i%3)*(121*1280)/644+97)-20, ((i/3)*(132*720)/534+152)-30);
				}else{
					Tools.drawSquares(g,img_kuang, 220, 167, ((i%3)*(121*1280)/644+97)-20, ((i/3)*(132*720)/534+152)-30);
				}
			}else{
				Tools.drawSquares(g,img_kuang, 220, 167, ((i%3)*(121*1280)/644+97)-20, ((i/3)*(132*720)/534+152)-30);
			}
			
			
		}
		
		// Item art per slot: 0 and 1 use img_prop[1], 2 and 3 img_prop[2], 4 the chest animation,
		// 5 and 6 img_prop[0], 7 and 8 img_prop[3].
		Tools.drawImage(g, img_prop[1], 64, 129, 0);
		Tools.drawImage(g, img_prop[1], 304, 129, 0);
		Tools.drawImage(g, img_prop[2], 544, 112, 0);
		Tools.drawImage(g, img_prop[2], 64, 280, 0);
		baoxiang.paint(g, 424, 404);
		Tools.drawImage(g, img_prop[0], 574, 328, 0);
		Tools.drawImage(g, img_prop[0], 94, 505, 0);
		Tools.drawImage(g, img_prop[3], 334, 485, 0);
		Tools.drawImage(g, img_prop[3], 574, 485, 0);

		// Draws "× count" from propNum in each cell except the chest, whose count of 0 would not
		// describe what it grants.
		for (int i = 0; i < 9;i++ ) {
			if (i != 4){
			
				Tools.drawImage(g, img_X, ((i%3)*(121*1280)/644+228)-15, ((i/3)*(132*720)/534+238)+5+10, 0);
				Tools.drawNumber(g, ""+propNum[i],img_shuzi,"0123456789", ((i%3)*(121*1280)/644+228+30)-15, ((i/3)*(132*720)/534+238)+10, -3, 0);
			}

		}
	}

	/**
	 * Recycles each bitmap and nulls its field; gBg is dereferenced without a check, so this must
	 * run after init and not twice in a row.
	 */
	public void free() {
		gBg.free();
		gBg = null;
		if (img_Title != null){   
			img_Title.recycle();
			img_Title = null;
		}
		
		if (img_yongyou != null){
			img_yongyou.recycle();
			img_yongyou = null;
		}
		
		if (img_prop != null) {
			for (int i = 0; i < img_prop.length; i++) {
				if (img_prop[i] != null) {
					img_prop[i].recycle();
				}
			}
			img_prop = null;
		}
		
		if (img_messg != null) {
			for (int i = 0; i < img_messg.length; i++) {
				if (img_messg[i] != null) {
					img_messg[i].recycle();
				}
			}
			img_messg = null;
		}
		
		if (img_but != null){
			img_but.recycle();
			img_but = null;
		}
		
		if (img_retu != null){
			img_retu.recycle();
			img_retu = null;
		}
		
		if (img_ok != null){
			img_ok.recycle();
			img_ok = null;
		}		
		if (img_kuang != null){
			img_kuang.recycle();
			img_kuang = null;
		}
		if (img_kuang1 !=null){
			img_kuang1.recycle();
			img_kuang1 = null;
		}
		if (img_X != null){
			img_X.recycle();
			img_X = null;
		}
		if (img_shuzi != null){
			img_shuzi.recycle();
			img_shuzi = null;
		}
		if (baoxiang != null){
			baoxiang.free();
			baoxiang = null;
		}
		// Called last, once the screen's own bitmaps and the chest animation are released.
		ImageCreat.removeAllImage();
	}

	/**
	 * Loads the five item images ui_23..ui_27 and the four panel labels zi_1..zi_4 by building the
	 * file names from the loop counter.
	 */
	public void init() {
		
		gBg = new GeneralBG();
		
		img_prop = new Bitmap[5];
		img_messg = new Bitmap[4];
		
		for (int i = 0; i < img_prop.length; i++) {
			img_prop[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_"+(23+i)+".png"));
		}
		for (int i = 0; i < img_messg.length; i++) {
			img_messg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_"+(i+1)+".png"));
		}
		img_yongyou = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_"+(123)+".png"));
		img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_5.png"));
		img_but = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));	
		img_retu = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		img_ok = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_39.png"));	
		img_kuang = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_40.png"));	
		img_kuang1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_61.png"));	
		img_X = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
		img_shuzi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m6.png"));
		baoxiang = new DCharacter(ResManager.getDAnimat("/mizhibaoxiang.role", 3));
	}
	
	 /**
     * 触摸事件
     */
	public void touchEvent(MotionEvent e) {
		
		// Converts raw screen pixels to the logical layout by dividing by the activity's scale
		// factors, so the fixed hit boxes below work at any resolution.
		touchX = (int) (e.getX() / QJSGActivity.sx);
		touchY = (int) (e.getY() / QJSGActivity.sy);
		
		// Input goes in priority order: an open dialog first, then the item grid, then the two
		// buttons on release.
		if (msg.isShow()) {

			if (e.getAction() == MotionEvent.ACTION_UP) {

				// 单个按钮
				if (msg.getMsgType() == 1) {

					if (isOne()) {
						msg.closeMsg();
					}
					// 选择按钮
				} else if (msg.getMsgType() == 2) {

					// isYes and isNo also set the dialog's cmdID (0 for yes, 1 for no) as a side
					// effect, so the cmdID checks below read the button just hit.
					if (isYes() || isNo()) {

						// Event 1 is the buy confirmation; with enough YUANBAO it pays and grants,
						// otherwise it swaps to the event 3 top-up prompt. Example: slot 1 at 500
						// with 600 YUANBAO leaves 100 and adds 12 to PROPNUM[6].
						if (msg.getMsgEvent() == 1) { // 花元宝购买
                            
							if (msg.getCmdID() == 0) {
								if (DataManagement.YUANBAO[0] >=  propPrice[index]){
									DataManagement.YUANBAO[0] -= propPrice[index];
									if ( index == 4){
										DataManagement.PROPNUM[2] += 1;
										DataManagement.PROPNUM[3] += 1;
										DataManagement.PROPNUM[4] += 1;
									} else{
										switch (index) {
										case 0:
										case 1:
											DataManagement.PROPNUM[6] += propNum[index];
											break;
										case 2:
										case 3:
											DataManagement.PROPNUM[5] += propNum[index];
											break;
										case 5:
										case 6:
											DataManagement.PROPNUM[0] += propNum[index];
											break;
										case 7:
										case 8:
											DataManagement.PROPNUM[1] += propNum[index];
											break;
										default:
											break;
										}		
									}
									// The result dialog is one-button (type 1), which the type 1
									// branch above closes on the next tap.
									if ( index == 4){
										msg.setMsg("购买成功，恭喜获得体质宝石x1、力量宝石x1、敏捷宝石x1", (byte) 1, (byte) 2);
										MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, umeng_code[4]);
										msg.showMsg();
									} else {
										msg.setMsg("购买成功，恭喜获得\n" + strName[index], (byte) 1, (byte) 0);
										MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, umeng_code[index]);
										msg.showMsg();
									}
									// Saves only after both the YUANBAO deduction and the PROPNUM
									// grant are done, so the stored data holds both or neither.
									MainCanvas.saveData();
								} else {
									// cmdID is preset to 1 so the prompt starts on "no" until the
									// user picks otherwise.
									msg.setMsg("元宝不足是否充值？", (byte) 2, (byte) 3);
									msg.setCmdID(1);
									msg.showMsg();
								}
								
							} else {
								msg.closeMsg();
							}

						} else if (msg.getMsgEvent() == 2) {

							if (msg.getCmdID() == 0) {
								msg.closeMsg();
							} else {
							   msg.closeMsg();
							}

						} else if (msg.getMsgEvent() == 3) { // 充值

							// Yes on the top-up prompt hands control to the charge screen through
							// needState; the dialog is closed either way.
							if (msg.getCmdID() == 0) {	// 充值
								MainCanvas.needState = MainCanvas.SCREEN_CHARGE;	
								msg.closeMsg();
							} else {
								msg.closeMsg();
							}

						} 
					}
				}
			}
		}else if (isTouch()){
			
			// Two-step selection: the first release on a cell only records it in tempIndex, and a
			// second release on the same cell opens the buy dialog.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				if (tempIndex == index) {
					msg.setMsg("是否花费" + propPrice[index] + "元宝购买\n" + strName[index], (byte) 2, (byte) 1);
					msg.setCmdID(1);
					msg.showMsg();
				} else {
					tempIndex = index;
				}
				mc.sound.start(0, 0);
			}else if (e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_DOWN) {
				// Maps the touch to a cell with 240 by 177 steps from origin (77, 122); isTouch
				// caps x at 777 and y at 643, so l and h stay 0..2 and index stays 0..8. Example:
				// (400, 310) gives l=1, h=1, index 4.
				l = (touchX - 77) / 240;// 得到的一定是整数
				h = (touchY - 122) / 177;
				index = (h + l) +(h * 2);
			}
		
		} else if (e.getAction() == MotionEvent.ACTION_UP) {

			// Buy opens the same confirm as a second tap on a selected cell, for whatever index is
			// currently selected.
			if (isBuy()) {	// 购买
				msg.setMsg("是否花费" + propPrice[index] +"元宝购买\n" + strName[index], (byte) 2, (byte) 1);
				msg.setCmdID(1);
				msg.showMsg();
				mc.sound.start(0, 0);
			}else if (isBack()){
				if (MainCanvas.fromWhere == MainCanvas.SCREEN_GAME) {
					// When returning to the game with isFreeMap set, the map is rebuilt through
					// GameUI.initMap before the state switch.
					if(GameUI.isFreeMap){
						GameUI.isFreeMap = false;
						GameUI.initMap();
					}
					MainCanvas.needState = MainCanvas.SCREEN_GAME;
					
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_MENU) {
					MainCanvas.needState = MainCanvas.SCREEN_MENU;
				
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_SCENE) {
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_BARRACKS) {
					MainCanvas.needState = MainCanvas.SCREEN_BARRACKS;
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_TAISHOUFU) {
					MainCanvas.needState = MainCanvas.SCREEN_TAISHOUFU;
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_WUJIANGYING) {
					MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
				} else if (MainGame.isGame) {
					
					
					if (WuJiangYing.isWuJiangYing){
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						WuJiangYing.isWuJiangYing = false;
					}else if(MainGame.isGame){
						if(GameUI.isFreeMap){
							GameUI.isFreeMap = false;
							GameUI.initMap();
						}
						MainCanvas.needState = MainCanvas.SCREEN_GAME;
						MainGame.isGame = false;
					}
					
				} else {
					if (WuJiangYing.isWuJiangYing){
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						WuJiangYing.isWuJiangYing = false;
					}else if(Barracks.isBingYing){
						MainCanvas.needState = MainCanvas.SCREEN_BARRACKS;
						Barracks.isBingYing = false;
					}else if(TaiShouFu.isTaiShouFu){
						MainCanvas.needState = MainCanvas.SCREEN_TAISHOUFU;
						TaiShouFu.isTaiShouFu = false;
					}else if(Scene.isScene){
						MainCanvas.needState = MainCanvas.SCREEN_SCENE;
					} else{
						MainCanvas.needState = MainCanvas.SCREEN_MENU;
					}
				}
				// The building flags belong to this visit only.
				Barracks.isBingYing = TaiShouFu.isTaiShouFu = Scene.isScene = false;
				mc.sound.start(0, 0);
			}
		}
	}
	/**
	 * Slot chosen by the previous touch release; -1 at start, so the first tap after construction
	 * never opens the dialog.
	 */
	private int tempIndex = -1;
	
	/**
	 * 购买
	 */
	boolean  isBuy() {
		// Hit box of the buy button drawn at (80, 650).
		return  touchX > 80 && touchX < 316 && touchY > 650 && touchY < 721;
	}
	/**
	 * 返回
	 */
	boolean  isBack() {
		// Hit box of the back button drawn at (960, 650), larger than the button on every side.
		return  touchX > 940 && touchX < 1216 && touchY > 630 && touchY < 741;
	}
	
	/**
	 * 是
	 */
	boolean isYes(){
		// Yes half of the two-button dialog; records the choice in cmdID before returning.
		if (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544) {

			msg.setCmdID(0);
			return true;
		}
		return false;
	}
	
	/**
	 * 否
	 */
	boolean isNo(){
		if (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544) {

			msg.setCmdID(1);
			return true;
		}
		return false;
	}
	
	/**
	 * 单个按钮
	 */
	boolean isOne(){
		// Hit box of the single button on a one-button dialog.
		return touchX > 522 && touchX < 758 && touchY > 481 && touchY < 552;
	}
	/**
	 * 道具区域
	 */
	boolean isTouch(){		
		// Grid area; it ends above y 650, so it never overlaps the buy and back buttons.
		return touchX >= 77 && touchY >= 122 && touchX <= 777 && touchY <=643;	
	}
	
	/**
	 * 按键事件
	 */
	public void keyDown(int key) {
		// With the dialog open, every key goes to keyMsg; otherwise keys move the selection, buy
		// or go back.
		if (msg.isShow()) {
			this.keyMsg(key);
		} else {

			switch (key) {
			
			// 返回键
			case KeyEvent.KEYCODE_BACK:
				
				if (MainCanvas.fromWhere == MainCanvas.SCREEN_GAME) {
					if(GameUI.isFreeMap){
						GameUI.isFreeMap = false;
						GameUI.initMap();
					}
					MainCanvas.needState = MainCanvas.SCREEN_GAME;
					
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_MENU) {
					MainCanvas.needState = MainCanvas.SCREEN_MENU;
				
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_SCENE) {
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_BARRACKS) {
					MainCanvas.needState = MainCanvas.SCREEN_BARRACKS;
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_TAISHOUFU) {
					MainCanvas.needState = MainCanvas.SCREEN_TAISHOUFU;
				} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_WUJIANGYING) {
					MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
				} else if (MainGame.isGame) {
					
					
					if (WuJiangYing.isWuJiangYing){
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						WuJiangYing.isWuJiangYing = false;
					}else if(MainGame.isGame){
						if(GameUI.isFreeMap){
							GameUI.isFreeMap = false;
							GameUI.initMap();
						}
						MainCanvas.needState = MainCanvas.SCREEN_GAME;
						MainGame.isGame = false;
					}
					
				} else {
					if (WuJiangYing.isWuJiangYing){
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						WuJiangYing.isWuJiangYing = false;
					}else if(Barracks.isBingYing){
						MainCanvas.needState = MainCanvas.SCREEN_BARRACKS;
						Barracks.isBingYing = false;
					}else if(TaiShouFu.isTaiShouFu){
						MainCanvas.needState = MainCanvas.SCREEN_TAISHOUFU;
						TaiShouFu.isTaiShouFu = false;
					}else if(Scene.isScene){
						MainCanvas.needState = MainCanvas.SCREEN_SCENE;
					} else{
						MainCanvas.needState = MainCanvas.SCREEN_MENU;
					}
				}
				Barracks.isBingYing = TaiShouFu.isTaiShouFu = Scene.isScene = false;

				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up and down move by one row of three and are ignored at the top and bottom rows.
				if (index - 3 >= 0) {
					index = index - 3;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (index + 3 <= 8) {
					index = index + 3;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left and right step through the slots in order, clamped at 0 and 8, so right
				// from slot 2 goes to slot 3 on the next row.
				index--;
				if (index < 0) {
					index = 0;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				index++;
				if (index > 8) {
					index = 8;
				}
				break;
				
			// 选中~
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// The key path opens the confirm at once, with no two-step selection like touch.
				msg.setMsg("是否花费" + propPrice[index] +"元宝购买\n" + strName[index] , (byte) 2, (byte) 1);
				msg.setCmdID(1);
				msg.showMsg();
				break;
			default:
				break;
			}
		}
			
	}

	/** 提示栏按键 */
	public void keyMsg(int key) {

		// Only the centre key acts on the dialog; all other keys are passed to Message.key, which
		// handles them itself.
		if (key == KeyEvent.KEYCODE_DPAD_CENTER) {

			if (msg.getMsgType() == 1) {

				msg.closeMsg();

			} else if (msg.getMsgType() == 2) {
				


				if (msg.getMsgEvent() == 1) {

					// cmdID is 1 when the dialog opens, so centre pressed straight away takes the
					// close branch unless Message.key changed the choice.
					if (msg.getCmdID() == 0) {
						
								
						if (DataManagement.YUANBAO[0] >=  propPrice[index]){
							DataManagement.YUANBAO[0] -= propPrice[index];
							
							if ( index == 4){
								DataManagement.PROPNUM[2] += 1;
								DataManagement.PROPNUM[3] += 1;
								DataManagement.PROPNUM[4] += 1;
							} else{
								switch (index) {
								case 0:
								case 1:
									DataManagement.PROPNUM[6] += propNum[index];
									break;
								case 2:
								case 3:
									DataManagement.PROPNUM[5] += propNum[index];
									break;
								case 5:
								case 6:
									DataManagement.PROPNUM[0] += propNum[index];
									break;
								case 7:
								case 8:
									DataManagement.PROPNUM[1] += propNum[index];
									break;
								default:
									break;
								}		
							}
							
							if ( index == 4){
								msg.setMsg("购买成功，恭喜获得体质宝石x1、力量宝石x1、敏捷宝石x1", (byte) 1, (byte) 2);
								MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, umeng_code[4]);
								msg.showMsg();
							} else {
								msg.setMsg("购买成功，恭喜获得\n" + strName[index], (byte) 1, (byte) 0);
								MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, umeng_code[index]);
								msg.showMsg();
							}
							MainCanvas.saveData();
						} else {
							msg.setMsg("元宝不足是否充值？", (byte) 2, (byte) 3);
							msg.setCmdID(1);
							msg.showMsg();
						}
						
					} else {
						msg.closeMsg();
					}

				
				} else if (msg.getMsgEvent() == 2) {

					if (msg.getCmdID() == 0) {
						msg.closeMsg();
					} else {
					   msg.closeMsg();
					}

				} else if (msg.getMsgEvent() == 3) { // 充值

					if (msg.getCmdID() == 0) {	// 充值
						MainCanvas.needState = MainCanvas.SCREEN_CHARGE;	
						msg.closeMsg();
					} else {
						msg.closeMsg();
					}

				} 
			}

		} else {
			msg.key(key);
		}
	}

	/**
	 * Blink timer: loop counts up until it exceeds 5 (turning isShan on), then down until it drops
	 * below 0 (turning it off). After the first phase, each phase lasts 7 calls, e.g. -1→6 going
	 * up and 6→-1 going down.
	 */
	public void run() {
		
		switch (state) {			// 闪烁
		case 0:
			loop++;
			if (loop > 5) {
				 isShan = true;
				state = 1;
			}
			break;
		case 1:
			loop--;
			if (loop < 0) {
				 isShan = false;
				state = 0;
			}
			break;

		}
	}
	
}
