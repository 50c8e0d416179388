/*
 * Runs a recharge screen that trades listed prices for in-game ingots. It has two states: a
 * four-row menu (PAY_01) and a purchase-confirm page (PAY_02). process_set switches between them;
 * it frees the current state's bitmaps before loading the next and holds process_lock meanwhile,
 * so draw, free, keyDown, run and touchEvent do nothing mid-swap. Keys and touches move the cursor
 * indexID, then either credit DataManagement.YUANBAO[0] at once in free mode or raise a yes/no
 * Message whose confirmation calls paySMS. run also polls shared GameData flags for
 * activation-code results once vipDH or QiangJiHuoMa sets isSend, crediting PAY_GOLD[2] and saving
 * on success.
 */
package android.qjsg.ayx.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Debug;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Toas;
import android.qjsg.ayx.utils.Tools;
import android.qjsg.net.GameData;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public class Charge{
	public static final int PAY_01 = 0;	// 充值菜单
	public static final int PAY_02 = 1;	// 购买确认
	public static final int PAY_03 = 2;
	/**
	 * Only index 2 is read in this class, as the ingot reward for a successful activation-code
	 * result in run.
	 */
	public static int[] PAY_GOLD = new int[]{10, 20, 60, 150};
	int[] saveIndex = new int[]{2,3};
	public static String[] umeng_chargeCode = new String[]{"chongzhi1yuan","chongzhi2yuan","chongzhi5yuan","chongzhi10yuan"};//计费代码
	MainCanvas mc;
	/**
	 * Event tag for the gift-box prompt; touchEvent_01 checks it so that "yes" orders item 4
	 * instead of the selected row.
	 */
	private final byte msgEvent_box = -127;//新手礼包提示的消息事件
	/**
	 * Static so that 保存买过一毛钱礼包 can clear it without an instance; it gates both drawing dc_box and
	 * the top-right touch area.
	 */
	public static boolean showBox;//是否显示新手礼包
	private DCharacter dc_box;//新手礼包动画
	/*globle*/
	public int[] strNum = new int[]{10,20,60,150};//元宝数
	public int[] strNum1 = new int[]{1,2,5,10};//价格(元)
	public String[] PAY_NAME = new String[]{"可获得10元宝","可获得20元宝","可获得60元宝","可获得150元宝"};//商品名
	/*select*/
	public int pay_index = -1;//界面状态
	/**
	 * True only inside process_set, while one state's bitmaps are released and the next state's
	 * are loaded.
	 */
	public boolean process_lock = false;//进程锁
	GeneralBG gBg;//背景
	public int payState = -1;//状态
	/*img*/
	private Bitmap img_Title;//标题
	public Bitmap img_button;//按钮
	public Bitmap img_buttonTxt;//确认字
	public Bitmap img_buttonTxt1;//返回字
	public Bitmap img_sltBut;//未选中框
	public Bitmap img_sltBut1;//选中框
	public Bitmap img_kuang;//文字框
	public Bitmap img_shuoming;//说明
	public Bitmap img_shengyu;//剩余元宝
	public Bitmap img_shuzi;//数字
	public Bitmap img_yuanbao;
	public Bitmap img_yuan;
	
	public Bitmap img_vipdh;//vip兑换
	public Bitmap img_lwts;
	Bitmap qiang;
	/*data*/
	private int indexID;//光标
	/*计费*/
	public Bitmap fm;//商城背景
	public Bitmap yuan;
	public Bitmap[] button0;//按钮
	public Bitmap[] buttonWord0;//按钮
	public Message msg = new Message();//提示
	/**
	 * Copied from indexID when PAY_02 opens; it picks the PAY_NAME entry, the /pay/yuanN.png image
	 * and the amount credited by sendPay1.
	 */
	public int payID = -1;//商品货号
	/**
	 * Confirm-page cursor: 0 triggers sendPay0 and 1 returns to the menu.
	 */
	public int buttonIndex0 = -1;//选择按钮
	/**
	 * Read by pay_run_02, where only 0 does anything (calls payRun0); sendPay0 sets it to 0,
	 * sendPay1 sets it to 1, and pay_init_02 resets it to -1.
	 */
	public int payState0 = -1;//计费状态
	private int touchX;
	private int touchY;
	/**
	 * Computed once in the constructor from the clock, so the button does not disappear while the
	 * screen stays open past the cutoff.
	 */
	boolean isShowVipButton;
	/**
	 * Filled by setVipDHTime and compared field by field in isShowVipDH.
	 */
	public int year;
	public int month;
	public int data;
	public int hour;
	public int minute;
	public int second;
	/**
	 * Set when an activation-code request is sent; run polls the GameData result flags only while
	 * it is true.
	 */
	public boolean isSend;
	/**
	 * Together with the five fields below, forms an inclusive cutoff moment for showing the VIP
	 * redeem button.
	 */
	public final int e_year = 2014;
	public final int e_month = 6;
	public final int e_data = 30;
	public final int e_hour = 23;
	public final int e_minute = 59;
	public final int e_second = 59;
	AlertDialog getCDKey;
	EditText et;
	
	/*function*/
	public Charge(MainCanvas mincanvas){
		// init loads the menu through process_set before the time check, so setVipDHTime only
		// affects the flag read later by drawing and touch handling.
		mc = mincanvas;
		init();
		
		//设置vip兑换按钮是否显示
		setVipDHTime();
	}
	
	/*palyer*/
	public void draw(Graphics g){
		if(process_lock == false){
			switch(pay_index){
			case PAY_01:	//充值菜单
				pay_draw_01(g);
				break;
			case PAY_02:	//购买确认
				pay_draw_02(g);
				break;
			default:break;
			}
		}
	}
	
	public void free(){
		if(process_lock == false){
			switch(pay_index){
			case PAY_01:	//充值菜单
				pay_free_01();
				break;
			case PAY_02:	//购买确认
				pay_free_02();
				break;
			default:break;
			}
		}
	}
	
	public void init(){
		initData();
		// dc_box is created only while the gift box is unbought; pay_draw_01 paints it only under
		// showBox, so it may stay null otherwise.
		showBox = !买过一毛钱礼包();
		if(showBox){
			dc_box = new DCharacter(ResManager.getDAnimat("/anniu_5.role", 3));
		}
		// With pay_index still -1, the free step is skipped and only the menu bitmaps are loaded.
		process_set(PAY_01);
	}
	
	public void initData(){
		payState = -1;
	}
	
	public void keyDown(int keyCode){
		if(process_lock == false){
			switch(pay_index){
			case PAY_01:	//充值菜单
				pay_keydown_01(keyCode);
				break;
				
			case PAY_02:	//购买确认
				pay_keydown_02(keyCode);
				break;
				
			default:break;
			}
		}
	}
	
	public void keyUp(int keyCode){
		
	}
	
	public void pay_draw_01(Graphics g){
		//背景
		gBg.draw(g, img_Title);
		
		//按钮
		Tools.drawImage(g, img_button, 80, 650, 0);
		Tools.drawImage(g, img_button, 946, 650, 0);
		// Each label is centred inside its button by adding half the size difference, (buttonWidth
		// - textWidth) / 2, to the button origin.
		Tools.drawImage(g, img_buttonTxt1, (img_button.getWidth() - img_buttonTxt1.getWidth()) / 2 + 950, (img_button.getHeight() - img_buttonTxt1.getHeight()) / 2 + 650 , 0);
		Tools.drawImage(g, img_buttonTxt, (img_button.getWidth() - img_buttonTxt.getWidth()) / 2 + 80, (img_button.getHeight() - img_buttonTxt.getHeight()) / 2 + 650 , 0);
		
		//选框
		for(int i = 0; i < 4; i++){
			if(i == indexID){
				// Row i's box starts at y = 120 + i * 130, giving rows at 120, 250, 380 and 510,
				// each 120 tall; the selected row uses the highlighted frame.
				Tools.drawSquares(g, img_sltBut1, 660, 120, 80, 120 + i * 130);
			}
			else{
				Tools.drawSquares(g, img_sltBut, 660, 120, 80, 120 + i * 130);
			}
			Tools.drawNumber(g, strNum1[i]+"", img_shuzi, "0123456789", 550, 120 + i * 130 + 45, 0, 0);
			Tools.drawImage(g, img_yuanbao, 250, 120 + i * 130 + 40, 0);
			Tools.drawNumber(g, strNum[i]+"", img_shuzi, "0123456789", 150, 120 + i * 130 + 45, 0, 0);
			Tools.drawImage(g, img_yuan, 650, 120 + i * 130 + 40, 0);
			
			//VIP兑换按钮
			if(i == 2 && isShowVipButton){
				// Drawn only in row 2's pass, at y 390; touchEvent_01 hit-tests the same rectangle
				// using this image's width and height.
				Tools.drawImage(g, img_vipdh, 280+img_yuanbao.getWidth(), 390, 0);
			}
		}
		
        //文字框
		Tools.drawSquares(g, img_kuang, 430, 510, 770, 120);
		//说明
		Tools.drawImage(g, img_shuoming, 820, 140, 0);
		String str = "在商城购买道具时，需要消耗元宝，为何不多储备一些以备不时之需呢？";		
		Tools.drawStringMiddle(g, str, 980, 220, 370, 50, 0xffffff, 40);
		//剩余
		Tools.drawImage(g, img_shengyu, 820, 450, 0);
		// The balance digits are bottom-aligned with the label by offsetting y by the difference
		// in image heights.
		Tools.drawNumber(g, DataManagement.YUANBAO[0]+"", img_shuzi, "0123456789", 840 + img_shengyu.getWidth(), 450 + img_shengyu.getHeight() - img_shuzi.getHeight(), 0, 0);
		
		if(msg.isShow()){
			msg.draw(g);
		}
		if(showBox){
			// The gift animation sits at the top right; touchEvent_01 opens its prompt for taps
			// with touchX >= 1100 and touchY <= 120.
			dc_box.paint(g, 1190, 100);
		}
	}
	
	public void pay_draw_02(Graphics g){
		Tools.drawImage(g, fm, 0, 0, 0);
		// payID must be 0..3 here, since it indexes PAY_NAME directly.
		Tools.drawString(g, PAY_NAME[payID], 238, 300, 0, 16, 0xffffff);
		Tools.drawImage(g, yuan, 238, 356, 0);
		// Both slots get the plain base image button0[0]; the cursor image button0[1] is then
		// drawn over the slot at 164 + buttonIndex0 * 211.
		for(int i = 0; i < button0.length; i++){
			Tools.drawImage(g, button0[0], 164 + i * 211, 407, 0);//button底图
		}
		Tools.drawImage(g, button0[1], 164+ buttonIndex0 * 211, 407, 0);//光标
		for(int i = 0; i < buttonWord0.length; i++){
			Tools.drawImage(g, buttonWord0[i], 187 + i * 214, 409, 0);//button文字
		}
	}
	
	/*free*/
	public void pay_free_01(){
		// Each bitmap is recycled and nulled, so calling this again finds nulls and skips them.
		if(img_Title != null){
			img_Title.recycle();
			img_Title = null;
		}
		if(qiang != null){
			qiang.recycle();
			qiang = null;
		}
		if(img_button != null){
			img_button.recycle();
			img_button = null;
		}

		if(img_buttonTxt != null){
			img_buttonTxt.recycle();
			img_buttonTxt = null;
		}

		if(img_buttonTxt1 != null){
			img_buttonTxt1.recycle();
			img_buttonTxt1 = null;
		}
		if(img_sltBut != null){
			img_sltBut.recycle();
			img_sltBut = null;
		}
		if(img_sltBut1 != null){
			img_sltBut1.recycle();
			img_sltBut1 = null;
		}
		if(img_kuang != null){
			img_kuang.recycle();
			img_kuang = null;
		}
		if(img_shuoming != null){
			img_shuoming.recycle();
			img_shuoming = null;
		}
		if(img_shengyu != null){
			img_shengyu.recycle();
			img_shengyu = null;
		}
		if(img_shuzi != null){
			img_shuzi.recycle();
			img_shuzi = null;
		}
		if(img_yuanbao != null){
			img_yuanbao.recycle();
			img_yuanbao = null;
		}
		if(img_yuan != null){
			img_yuan.recycle();
			img_yuan = null;
		}
		
		if(img_vipdh != null){
			img_vipdh.recycle();
			img_vipdh = null;
		}
		if(img_lwts != null){
			img_lwts.recycle();
			img_lwts = null;
		}
		
		// gBg is recreated by pay_initData_01 each time the menu opens, so it is released together
		// with the menu bitmaps.
		gBg.free();
		gBg = null;
	}
	
	public void pay_free_02(){
		if(fm != null){
			fm.recycle();
			fm = null;
		}
		if(yuan != null){
			yuan.recycle();
			yuan = null;
		}
		if(button0 != null){
			for (int i = 0; i < button0.length; i++) {
				if(button0[i] != null){
					button0[i].recycle();
				}
			}
			button0 = null;
		}
		if(buttonWord0 != null){
			for (int i = 0; i < buttonWord0.length; i++) {
				if(buttonWord0[i] != null){
					buttonWord0[i].recycle();
				}
			}
			buttonWord0 = null;
		}
		ImageCreat.removeAllImage();
	}
	
	/*function*/
	//初始化数据
	public void pay_initData_01(){
		// Every menu bitmap is decoded fresh from ResManager streams here and released in
		// pay_free_01; the two are always paired through process_set.
		gBg = new GeneralBG();
		
		img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_2.png"));
		img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_buttonTxt1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		img_buttonTxt = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_15.png"));
		img_sltBut = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_60.png"));
		img_sltBut1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_61.png"));
		img_kuang = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_40.png"));
		img_shuoming = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_344.png"));
		img_shengyu = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_4.png"));
		img_shuzi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m1.png"));
	    img_yuanbao = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_3.png"));
		img_yuan = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_16.png"));
		
		img_vipdh = BitmapFactory.decodeStream(ResManager.openFileStream("/ydmm/vip0.png"));
		img_lwts = BitmapFactory.decodeStream(ResManager.openFileStream("/ydmm/zi_9999.png"));
		qiang = BitmapFactory.decodeStream(ResManager.openFileStream("/qiang.png"));
	}
	
	public void pay_init_01(){
		pay_initData_01();
	}
	
	/**
	 * The cursor starts on button 1 (return). The amount image is chosen by payID + 1; for
	 * example, payID 2 loads /pay/yuan3.png.
	 */
	public void pay_init_02(int payID){
		this.payID = payID;
		buttonIndex0 = 1;
		payState0 = -1;
		fm = BitmapFactory.decodeStream(ResManager.openFileStream("/pay/buyback.jpg"));
		yuan = BitmapFactory.decodeStream(ResManager.openFileStream("/pay/yuan" + (payID+1) + ".png"));
		button0 = new Bitmap[2];
		for(int i=0; i < button0.length; i++){
			button0[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/pay/button" + (i+1) + ".png"));
		}
		buttonWord0 = new Bitmap[2];
		for (int i = 0; i < buttonWord0.length; i++) {
			buttonWord0[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/pay/text" + (i+1) + ".png"));
		}
	}
	
	public void pay_keydown_01(int keyCode){
		// While a message box is open, keys go to keyMsg and the row cursor does not move.
		if(msg.isShow()){ keyMsg(keyCode); }
		else{
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_UP:
					if(indexID > 0){
						indexID--;
					}
				break;
				
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Keeps the cursor within the four rows, 0..3.
					if(indexID < 3){
						indexID++;
					}
				break;
				
				case KeyEvent.KEYCODE_DPAD_CENTER:
					// In free mode the ingots are credited immediately and a type-1 notice with
					// event 1 is shown; confirming it in keyMsg runs vipRun and saves. Otherwise a
					// type-2 question with event 1 is asked, and confirming it calls paySMS.
					if(Bit.FREEMODE){
						DataManagement.YUANBAO[0] += strNum[indexID];
						msg.setMsg("购买成功!", (byte) 1, (byte) 1);
					}
					else{
						msg.setMsg("是否花费"+strNum1[indexID]+"元，购买"+strNum[indexID]+"元宝？", (byte) 2, (byte) 1);
					}
					msg.showMsg();
					break;
					
				case KeyEvent.KEYCODE_BACK:	//返回
					// Back returns to whichever screen MainCanvas.fromWhere records by setting
					// needState, and falls back to the menu for any other value.
					if(MainCanvas.fromWhere == MainCanvas.SCREEN_SHOP)
					{
						MainCanvas.needState = MainCanvas.SCREEN_SHOP;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_GAME)
					{
						// After a lost battle, loseInit is rerun on mge or mg according to
						// GAME_TYPE; otherwise a map that was freed for this screen is rebuilt
						// before returning.
						if(MainGame.state == MainGame.LOSE){
							if(MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST){
								mc.mge.loseInit();
							}
							else{
								mc.mg.loseInit();
							}
							MainCanvas.needState = MainCanvas.SCREEN_GAME;
						}
						else{
							if(GameUI.isFreeMap){
								GameUI.isFreeMap = false;
								GameUI.initMap();
							}
							MainCanvas.needState = MainCanvas.SCREEN_GAME;
						}
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_OPENBOX)
					{
						MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_COUNCIL)
					{
						MainCanvas.needState = MainCanvas.SCREEN_COUNCIL;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_PUB)
					{
						MainCanvas.needState = MainCanvas.SCREEN_PUB;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_WUJIANGYING)
					{
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_SLTROLE)
					{
						MainCanvas.needState = MainCanvas.SCREEN_SLTROLE;
					}
					else{
						MainCanvas.needState = MainCanvas.SCREEN_MENU;
					}
					break;
				default:break;
			}
		}
	}
	
	public void pay_keydown_02(int keyCode){
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Decrement then clamp: from 0 it becomes -1 and is reset to 0. The right-arrow case
			// below clamps at 1 the same way.
			buttonIndex0 = --buttonIndex0 < 0? 0: buttonIndex0;
			break;
			
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			buttonIndex0 = ++buttonIndex0 > 1? 1: buttonIndex0;
			break;
		
		case KeyEvent.KEYCODE_DPAD_CENTER:
			switch (buttonIndex0) {
			case 0:
			    // This only sets payState0 to 0; the next run tick calls payRun0 through
			    // pay_run_02.
			    sendPay0();

				break;
			case 1:
				// process_set frees the PAY_02 state again; the null checks in pay_free_02 make
				// that second pass harmless.
				pay_free_02();
				process_set(PAY_01);
				break;
			}
			break;
			
		default:break;
		}
	}
	
	public void pay_run_01(){
		
	}
	
	public void pay_run_02(){
		switch(payState0){
		case 0:
			payRun0();
			break;
		default:break;
		}
	}
	
	//进程设定
	public void process_set(int num){
		// The order matters: lock, free by the old pay_index, switch the index, load the new
		// state, unlock. Freeing after the switch would release the wrong state's bitmaps.
		process_lock = true;
		switch(pay_index){
		case PAY_01:
			pay_free_01();
			break;
		
		case PAY_02:
			pay_free_02();
			break;
		default:break;
		}
		
		pay_index = num;
		switch(pay_index){
		case PAY_01:
			pay_init_01();
			break;
		
		case PAY_02:
			// The menu cursor becomes the confirm page's payID.
			pay_init_02(indexID);
			break;
		default:break;
		}
		
		process_lock = false;
	}
	
	public void run(){
		if(process_lock == false){
			
			if(isSend){
				// Each flag is cleared before its result is handled, so a result is acted on once;
				// isSend is cleared too, which stops further polling until the next request.
				if(MainCanvas.mc.gameData.cdKey_over){
					MainCanvas.mc.gameData.cdKey_over = false;
					// A result is compared against the GameData constants; only success changes
					// the balance, by PAY_GOLD[2], and saves it at once.
					if(GameData.cdKey_Result.equals(GameData.cdKey_Success)){
						DataManagement.YUANBAO[0] += PAY_GOLD[2];
						MainCanvas.saveData();
						msg.setMsg("激活成功,恭喜您获得" + PAY_GOLD[2] + "元宝!", (byte) 1, (byte) -8);
					}
					else if(GameData.cdKey_Result.equals(GameData.cdKey_Used)){
						msg.setMsg("激活码已使用!", (byte) 1, (byte) -8);
					}
					else if(GameData.cdKey_Result.equals(GameData.cdKey_Failed)){
						msg.setMsg("激活码错误,请重新输入!", (byte) 1, (byte) -8);
					}
					else if(GameData.cdKey_Result.equals(GameData.cdKey_Overdue)){
						msg.setMsg("激活码已过期!", (byte) 1, (byte) -8);
					}
					msg.showMsg();
					isSend = false;
				}
				if(MainCanvas.mc.gameData.getCDKey_over){
					MainCanvas.mc.gameData.getCDKey_over = false;
					isSend = false;
					// A successful fetch shows a toast instead of a Message, then credits and
					// saves the same PAY_GOLD[2] reward.
					if(GameData.getCDKey_Result.equals(GameData.getCDKey_Success)){
						Toas.showGetCDKEY();
						DataManagement.YUANBAO[0] += PAY_GOLD[2];
						MainCanvas.saveData();
					}
					else if(GameData.getCDKey_Result.equals(GameData.getCDKey_GIVED)){
						msg.setMsg("抱歉,您已领过。每位用户仅限领取一次!", (byte) 1, (byte) -8);
						msg.showMsg();
					}
					else if(GameData.getCDKey_Result.equals(GameData.getCDKey_NOCODE)){
						msg.setMsg("主公,激活码被抢光了,敬请期待下次活动。", (byte) 1, (byte) -8);
						msg.showMsg();
					}
					else{
						msg.setMsg("领取失败!", (byte) 1, (byte) -8);
						msg.showMsg();
					}
				}
			}
			
			switch(pay_index){
			case PAY_01:	//充值菜单
				pay_run_01();
				break;
				
			case PAY_02:	//购买确认
				pay_run_02();
				break;
			default:break;
			}
		}
	}
	
	/*************计费*****************/
	public void sendPay0(){
		payState0 = 0;
	}
	
	public void payRun0(){
	}
	
	public void sendPay1(){
		payState0 = 1;
		// YUANBAO[0] is the spendable balance; YUANBAO[1] is the running total that vipRun
		// compares against its 100/200/300 thresholds.
		DataManagement.YUANBAO[0] += strNum[payID];
		DataManagement.YUANBAO[1] += strNum[payID];
	}
	
	//根据当前时间设置vip兑换按钮是否显示
	public void setVipDHTime(){
		//时间判断兑换码按钮是否显示
		long current=System.currentTimeMillis();//获取系统的日期  
		// The clock is read once, and month is shifted to 1-based so it lines up with e_month.
		Date date = new Date(current);
		Calendar cur = Calendar.getInstance(); //获取日期对象
		cur.setTime(date);//设置日期为指定日期
		year = cur.get(Calendar.YEAR);//当前年份  
		month = cur.get(Calendar.MONTH)+1;//当前月份(Calendar.MONTH是从0开始，实际当前月份需要加1)  
		data = cur.get(Calendar.DAY_OF_MONTH);//当前天数  
		hour = cur.get(Calendar.HOUR_OF_DAY);//当前小时  
		minute = cur.get(Calendar.MINUTE);//当前分钟  
		second = cur.get(Calendar.SECOND);//当前秒数  
		isShowVipButton = isShowVipDH();
		Debug.pl(year+"年"+month+"月"+data+"号"+hour+"小时"+minute+"分钟"+second+"秒");
	}
	
	/**
	 * Compares the time field by field, year down to second, like a lexicographic check, and is
	 * true up to and including the cutoff second. If every field equals its e_ value, the last
	 * test (second <= e_second) still passes; one second later it fails.
	 */
	public boolean isShowVipDH(){
		return year<e_year
				||year==e_year&&(month<e_month
						||(month==e_month&&(data<e_data
								||(data==e_data&&(hour<e_hour
										||(hour==e_hour&&(minute<e_minute
												||(minute==e_minute&&(second<=e_second)))))))));
	}
	
	/*************计费*****************/
	
	/*************触屏*****************/
	public void touchEvent(MotionEvent e){
		// Raw screen coordinates are divided by the activity's scale factors into the fixed layout
		// space that every hit test uses. This happens before the lock check, so the stored
		// coordinates always update.
		touchX=(int)((e.getX()/QJSGActivity.sx));
		touchY=(int)((e.getY()/QJSGActivity.sy));  
		if(process_lock == false){
			switch(pay_index){
			case PAY_01:
				touchEvent_01(e);
				break;
			default:break;
			}
		}
	}
	
	void touchEvent_01(MotionEvent e) {
		if(msg.isShow()){
			if(e.getAction() == MotionEvent.ACTION_UP){
				// Type 2 is a yes/no box with two hit areas; type 1 has one wide confirm area
				// spanning both of them.
				if(msg.getMsgType() == 2){
					if(isYes()){
						if(msg.getMsgEvent() == msgEvent_box){
							// The gift-box prompt orders item 4, which lies past the four menu
							// rows.
							paySMS(4);
						}
						else{
							paySMS(indexID);
						}
						msg.closeMsg();
					}
					else if(isNo()){
						msg.closeMsg();
					}
				}
				else if(msg.getMsgType() == 1){
					if(isSure()){
						msg.closeMsg();
					}
				}
			}
		}
		else{
			// Any touch action inside the list area, not only release, moves the cursor to the
			// touched row.
			if(whichIndexID() != -1){
				indexID = whichIndexID();
			}

			if(e.getAction()==MotionEvent.ACTION_UP){
				// Hit areas are tried in this order: gift box, VIP button, list rows, confirm
				// button, back button. The first match wins, so a tap on the VIP button inside row
				// 2 never opens a purchase.
				if(showBox && touchX >= (1100) && touchY <= (120)){
					msg.setMsg("购买新手礼包可以获得：能\n量水晶2个、高粱酒1个，仅\n售0.1元！是否购买？", (byte) 2, msgEvent_box);
					msg.showMsg();
					mc.sound.start(0, 0);
				}
				else if(isShowVipButton&& touchX >= (280+img_yuanbao.getWidth())
						 && touchX <= ((280+img_yuanbao.getWidth())+img_vipdh.getWidth()) 
						 && touchY >= (390)
						 && touchY <= (390+img_vipdh.getHeight())){
					//vip兑换
					vipDH();	
				}
				else if( touchX >= (80)
						 && touchX <= (740)
						 && touchY >= (100)
						 && touchY <= (600) ){
						if(Bit.FREEMODE){
							DataManagement.YUANBAO[0] += strNum[indexID];
							msg.setMsg("购买成功!", (byte) 1, (byte) 1);
						}
						else{
							msg.setMsg("是否花费"+strNum1[indexID]+"元，购买"+strNum[indexID]+"元宝？", (byte) 2, (byte) 1);
						}
					msg.showMsg();
					mc.sound.start(0, 0);
				}
				else if(touchEnter()){
					if(Bit.FREEMODE){
						DataManagement.YUANBAO[0] += strNum[indexID];
						msg.setMsg("购买成功!", (byte) 1, (byte) 1);
					}
					else{
						msg.setMsg("是否花费"+strNum1[indexID]+"元，购买"+strNum[indexID]+"元宝？", (byte) 2, (byte) 1);
					}
					msg.showMsg();
					mc.sound.start(0, 0);
				}else if(touchBack()){
					if(MainCanvas.fromWhere == MainCanvas.SCREEN_SHOP)
					{
						MainCanvas.needState = MainCanvas.SCREEN_SHOP;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_GAME)
					{
						if(MainGame.state == MainGame.LOSE){
							if(MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST){
								mc.mge.loseInit();
							}
							else{
								mc.mg.loseInit();
							}
							MainCanvas.needState = MainCanvas.SCREEN_GAME;
						}
						else{
							if(GameUI.isFreeMap){
								GameUI.isFreeMap = false;
								GameUI.initMap();
							}
							MainCanvas.needState = MainCanvas.SCREEN_GAME;
						}
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_OPENBOX)
					{
						MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_COUNCIL)
					{
						MainCanvas.needState = MainCanvas.SCREEN_COUNCIL;
					}
					
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_PUB)
					{
						MainCanvas.needState = MainCanvas.SCREEN_PUB;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_WUJIANGYING)
					{
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
					}
					else if(MainCanvas.fromWhere == MainCanvas.SCREEN_SLTROLE)
					{
						MainCanvas.needState = MainCanvas.SCREEN_SLTROLE;
					}
					else{
						MainCanvas.needState = MainCanvas.SCREEN_MENU;
					}
					mc.sound.start(0, 0);
				}
			}
		}
	}

	//发起计费
	public void paySMS(int index){
		MainCanvas.mc.mmPay.order(index);
	}
	
	boolean touchBack(){
		return touchX >= (946) 
				   && touchX <= (1190) 
				   && touchY >= (650) 
				   && touchY <= (700);
	}
	
	boolean touchEnter(){
		return touchX >= (80) 
				   && touchX <= (328) 
				   && touchY >= (650) 
				   && touchY <= (700);
	}
	
	boolean isYes(){
		return touchX > (408)
		   && touchX < (518)
		   && touchY > (481)
		   && touchY < (544);
	}
	
	boolean isNo(){
		return touchX > (761)
		   && touchX < (870)
		   && touchY > (481)
		   && touchY < (544);
	}
	
	boolean isSure(){
		return touchX > (408)
		   && touchX < (870)
		   && touchY > (481)
		   && touchY < (544);
	}
	
	int whichIndexID(){
		if(touchX >= (80)
				 && touchX <= (740)
				 && touchY >= (100)
				 && touchY <= (600) ){
			// row = (touchY - 100) / 130, capped at 3. For example, touchY 400 gives 300 / 130 =
			// 2, and touchY 600 gives 500 / 130 = 3.
			return (touchY - 100) / 130 > 3 ? 3 : (touchY - 100) / 130;
		}
		return -1;
	}
	
	/**
	 * Only the centre key confirms; any other key goes to msg.key, which may change the command
	 * that getCmdID reports.
	 */
	public void keyMsg(int keyCode){
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){//确定
			if(msg.getMsgType() == 1){
				if(msg.getMsgEvent() == 1){
					msg.closeMsg();
					vipRun();
					MainCanvas.saveData();
				}
				else if(msg.getMsgEvent() == 0){
					MainCanvas.saveData();
					msg.closeMsg();
				}
				else if(msg.getMsgEvent() == 100){
					msg.closeMsg();
				}	
				//激活码结果提示
				else if(msg.getMsgEvent() == -8){
					msg.closeMsg();
				}
			}
			else if(msg.getMsgType() == 2){
				if(msg.getMsgEvent() == 1){
					// Command 0 is taken as yes and starts the charge for the selected row; any
					// other command just closes the box.
					if(msg.getCmdID() == 0){
						paySMS(indexID);
						msg.closeMsg();
					}
					else{
						msg.closeMsg();
					}
				}
			}
		}
		else{
			msg.key(keyCode);
		}
	}
	
	/**
	 * Tiers are tested highest first, by the cumulative YUANBAO[1]: at least 300 gives level 3,
	 * 200 gives 2, 100 gives 1, and above 0 gives 0. A tier slot still at -1 is marked 0 (reached,
	 * not yet announced). For example, 250 with VIPLEVER[3] == -1 sets VIPLEVER[3] = 0 and
	 * VIPLEVER[0] = 2. Nothing changes once VIPLEVER[0] is already 3.
	 */
	public void vipRun(){
		if(DataManagement.VIPLEVER[0]<3){
			if(DataManagement.YUANBAO[1]>=300){
				if(DataManagement.VIPLEVER[4]==-1){
					DataManagement.VIPLEVER[4]=0;
					DataManagement.VIPLEVER[0]=3;
				}
			}
			else if(DataManagement.YUANBAO[1]>=200){
				if(DataManagement.VIPLEVER[3]==-1){
					DataManagement.VIPLEVER[3]=0;
					DataManagement.VIPLEVER[0]=2;
				}
			}
			else if(DataManagement.YUANBAO[1]>=100){
				if(DataManagement.VIPLEVER[2]==-1){
					DataManagement.VIPLEVER[2]=0;
					DataManagement.VIPLEVER[0]=1;
				}
			}
			else if(DataManagement.YUANBAO[1]>0){
				if(DataManagement.VIPLEVER[1]==-1){
					DataManagement.VIPLEVER[1]=0;
					DataManagement.VIPLEVER[0]=0;
				}
			}
		}
	}
	
	/**
	 * Announces the level in VIPLEVER[0] when its tier slot is 0, shown as that level plus one,
	 * then sets the slot to 1 so it is announced once. The notice uses event 0, and confirming it
	 * in keyMsg saves.
	 */
	public void vipTishi(){
		if(DataManagement.VIPLEVER[0]==0&&DataManagement.VIPLEVER[1]==0){
			msg.setMsg("恭喜获得VIP1级！", (byte) 1, (byte) 0);
			msg.showMsg();
			DataManagement.VIPLEVER[1]=1;
		}
		else if(DataManagement.VIPLEVER[0]==1&&DataManagement.VIPLEVER[2]==0){
			msg.setMsg("恭喜获得VIP2级！", (byte) 1, (byte) 0);
			msg.showMsg();
			DataManagement.VIPLEVER[2]=1;
		}
		else if(DataManagement.VIPLEVER[0]==2&&DataManagement.VIPLEVER[3]==0){
			msg.setMsg("恭喜获得VIP3级！", (byte) 1, (byte) 0);
			msg.showMsg();
			DataManagement.VIPLEVER[3]=1;
		}
		else if(DataManagement.VIPLEVER[0]==3&&DataManagement.VIPLEVER[4]==0){
			msg.setMsg("恭喜获得VIP4级！", (byte) 1, (byte) 0);
			msg.showMsg();
			DataManagement.VIPLEVER[4]=1;
		}
	}
	
	public static boolean 买过一毛钱礼包()
	{
		// Reads the private preferences file; a missing, empty or default-marker value counts as
		// not yet bought.
		SharedPreferences preferences = QJSGActivity.getInstance().getSharedPreferences(
				"qjsggiftbox",Context.MODE_PRIVATE);
		String flag = preferences.getString("mmqjsg", "none");
		if(flag==null||flag.equalsIgnoreCase("")||flag.equalsIgnoreCase("none"))
		{
			return false;
		}
		return true;
	}
	private void vipDH(){
		// The dialog runs on the activity's UI; its confirm handler only starts the request, and
		// run applies the result on a later tick.
		et=new EditText(QJSGActivity.DEFAULT_ACTIVITY);
		AlertDialog.Builder builder = new AlertDialog.Builder(QJSGActivity.DEFAULT_ACTIVITY);
		builder.setTitle("请输入激活码");
		builder.setIcon(android.R.drawable.ic_menu_edit);
		builder.setView(et);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String string=et.getText().toString().trim();
				// The trimmed input must be exactly 20 characters; empty input also fails this
				// test and only triggers a toast.
				if(string.equals("") ||string.length()!=20)
				{					
					Toast.makeText(QJSGActivity.DEFAULT_ACTIVITY, "请填写正确的激活码后重新尝试!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					isSend = true;
					MainCanvas.mc.gameData.send_cdkey(string);
				}
				
			}	
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	
	public static void 保存买过一毛钱礼包()
	{		
		// Writes a non-empty marker, so 买过一毛钱礼包 returns true afterwards. commit writes
		// synchronously, and showBox is cleared so the animation and its touch area go away at
		// once.
		SharedPreferences preferences = QJSGActivity.getInstance().getSharedPreferences(
				"qjsggiftbox",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();//获取编辑器
		editor.putString("mmqjsg", "12345");
		editor.commit();//提交修改
		showBox = false;
	}
	private void QiangJiHuoMa()
	{
		// Requests a code from the server; run handles the answer through the getCDKey_over flag.
		isSend = true;
		MainCanvas.mc.gameData.send_getCDKey();
	}
}
