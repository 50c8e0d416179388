/*
 * Runs the barracks screen, where the player views four soldier rows and spends one crystal to add
 * 1000 experience to the selected row. The caller drives it each frame through run(), which
 * advances the blink timers, the animated experience gain and the bobbing arrow, and then draw(),
 * which paints the rows from the shared DataManagement.barLevel and the SoldierData built in sd.
 * Input arrives through keyDown() or touchEvent(). Both change the selected row in loop, open or
 * answer the confirm dialog in msg, and ignore everything while the gain animation runs. free()
 * recycles the bitmaps, so the object must not be drawn afterwards.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.SoldierData;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Barracks {
	/**
	 * Three border frames: index 0 is plain, 1 is the blink frame of the selected row, and 2 is
	 * the selected row's right-hand upgrade panel.
	 */
	Bitmap[]		img_border;							//边框标识
	Bitmap[]		img_name;							//兵种名字
	Bitmap			img_title;							//标题背景
	Bitmap			img_surplus;							//剩余标识
	Bitmap			img_crystal;						//结晶标识
	Bitmap			img_crystal_large;					//大结晶标识
	Bitmap			img_x;								//乘号
	/**
	 * Strip of ten equal digit glyphs in 0–9 order, as drawNumber's "0123456789" shows. A single
	 * digit is drawn by clipping to one tenth of the width and shifting the image left by the
	 * digit times that width.
	 */
	Bitmap			img_num;							//数字
	Bitmap			img_return;							//返回
	Bitmap			img_button;							//按钮
	Bitmap			img_rateOff;						//进度条图片
	Bitmap			img_rateOn;							//进度条图片
	Bitmap			img_jiantou;						//箭头
	Bitmap			img_update;							//升级
	Bitmap			img_level;							//等级
	
	DCharacter[]	character;							//兵种人物
	GeneralBG		gBG;								//背景调用
	DialogBox		msg;								//对话框
	SoldierData[]	sd;									//兵种数据
	
	MainCanvas	 		mc;                         	//主界面
	/**
	 * Set to true when this screen sends the player to the shop for lack of crystals; nothing here
	 * resets it.
	 */
	public static boolean isBingYing;
	
	/**
	 * Ranges from -1 to 11 as run() moves it one step per frame; it is added to the selected row's
	 * arrow y.
	 */
	private int bLoop;                               	//箭头上下浮动偏移
	private long blinkTime;                     		//按钮闪烁间隔时间
	/**
	 * 0 while bLoop rises, 1 while it falls.
	 */
	private int stage;                        			//箭头浮动阶段
	
	private boolean isBlink;                      		//按钮闪烁
	/**
	 * While true, addExp() feeds experience each frame and both input handlers ignore all input.
	 */
	private boolean isPlayAni;                       	//是否播放士兵升级动画	
	
	/**
	 * Selected row, 0 to 3. It indexes barLevel, sd and character, and tip with an offset of one.
	 */
	private int loop;                               	//确定按钮处于哪个兵种下
	/**
	 * Experience before the crystal was spent. The animation stops at saveExp + 1000, and each
	 * level-up lowers saveExp by that level's cost so the target keeps pace with the reduced
	 * experience.
	 */
	private int saveExp;                              	//升级保存的经验值
	/**
	 * Decimal digit count of each row's level, refreshed every frame by getCrystalDigits().
	 */
	private int[]		digits_Level;                 	//等级数字位数选择    
	
	int[] saveIndex = new int[]{5, 8};
	
	String[] res_dcName = new String[]{"bubing", "qiangbing", "qibing", "gongbing"};
	String[] s_res_SoldierName = new String[]{"zi_8", "zi_10", "zi_7", "zi_9"};
	/**
	 * Index 0 is the not-enough-crystals prompt; index loop+1 is the cost prompt for row loop.
	 */
	String[] tip = new String[]{"水晶数量不足，是否去商场购买？", "提升步兵经验值需消耗", "提升枪兵经验值需消耗", "提升骑兵经验值需消耗", "提升弓兵经验值需消耗"};
	
	/**
	 * Last touch position, in the 1280x720 layout space that the hit tests use.
	 */
	private int touchX, touchY;                 	//用于触屏事件

	/**
	 * Loads all bitmaps and the four role animations, then builds the soldier data.
	 * DataManagement.soldierData and barLevel must already hold four entries, because
	 * initSoliderData() reads them.
	 */
	public Barracks(MainCanvas mc){
		this.mc = mc;
		gBG = new GeneralBG();
		msg = new DialogBox();
		
		img_border = new Bitmap[3];
		img_name = new Bitmap[4];
		digits_Level = new int[4];
		character = new DCharacter[4];
		for(int i=0; i<img_border.length; i++){
			img_border[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_6"+i+".png"));
		}
		for(int i=0; i<character.length; i++){
			character[i] = new DCharacter(ResManager.getDAnimat("/"+res_dcName[i]+".role", 1));
			img_name[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/"+s_res_SoldierName[i]+".png"));
		}
		img_title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_1.png"));
		img_surplus = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_56.png"));
		img_crystal = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
		img_crystal_large = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
		img_x =BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
		img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m6.png"));
		img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		img_button =  BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_rateOff = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_51.png"));
		img_rateOn =  BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_50.png"));
		img_jiantou = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_36.png"));
		img_update = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_6.png"));
		img_level = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_13.png"));
		
		initSoliderData();   	//兵种数据初始化
	}
	
	/**
	 * Animates a crystal's 1000 experience in 100-point steps, one step per frame. Example:
	 * saveExp 300 and nextExp 500. After two frames experience reaches 500, so the loop levels up,
	 * leaving experience 0 and saveExp -200. The target becomes 800, and the total gain is still
	 * 1000. A final frame sets the exact target and ends the animation.
	 */
	private void addExp(){
		if(isPlayAni){
			if(DataManagement.barLevel[loop][1] < saveExp +1000){
				DataManagement.barLevel[loop][1] += 100;
			}else{
				DataManagement.barLevel[loop][1] = saveExp +1000;
				isPlayAni = false;
			}
			// Each pass spends nextExp, raises the stored level and rebuilds sd[loop], so the next
			// pass compares against the new level's nextExp. One step can therefore cross several
			// levels.
			while(DataManagement.barLevel[loop][1] >= sd[loop].nextExp){
				DataManagement.barLevel[loop][1] = DataManagement.barLevel[loop][1] - sd[loop].nextExp;
				saveExp -= sd[loop].nextExp;
				++DataManagement.barLevel[loop][0];
				sd[loop].setLevel(DataManagement.barLevel[loop][0]);
				initSoliderPro(sd[loop], loop);
			}
		}
	}
	
	/**
	 * Flips isBlink every 500 ms. While the dialog is open the flag keeps its current value.
	 */
	private void bilnkButton(){
		if(!msg.isAlertMessage()){
			if(System.currentTimeMillis() - blinkTime > 500){
				blinkTime = System.currentTimeMillis();
				isBlink = !isBlink;
			}
		}
	}
	
	/**
	 * Paints the four rows 130 px apart, starting at y 121. Each row has an 844x114 info panel at
	 * x 79 and a 258x114 upgrade panel at x 934, the same boxes the touch tests use.
	 */
	private void drawBorder(Graphics g){
		for(int i=0; i<sd.length; i++){
			if(i == loop){
				if(isBlink){
					Tools.drawSquares(g, img_border[1], 844, 114, 79, 121+130*i);
				}else{
					Tools.drawSquares(g, img_border[0], 844, 114, 79, 121+130*i);
				}
				 Tools.drawSquares(g, img_border[2], 258, 114, 934, 121+130*i);
			}else{
				Tools.drawSquares(g, img_border[0], 844, 114, 79, 121+130*i);
				Tools.drawSquares(g, img_border[0], 258, 114, 934, 121+130*i);
			}
			if( i == 2){
				// Both branches place each role the same way, using character[0]'s column size so
				// all four line up.
				character[i].paint(g, character[0].getColW()/2+89, 94+i*130+character[0].getColH());
			}else{
				character[i].paint(g, character[0].getColW()/2+89, 94+i*130+character[0].getColH());
			}
			Tools.drawImage(g, img_name[i], character[0].getColW()+99, 134+130*i, 0);
			drawLevel(g, i, character[0].getColW()+99+img_name[i].getWidth(), 134+130*i);
			// Shows current/needed experience, such as "250/1000". It is centred using the bar
			// width plus a text width estimated as character count times FONT_SMALL_W.
			Tools.drawString(g, DataManagement.barLevel[i][1]+"/"+sd[i].nextExp, 
					 894-(img_rateOff.getWidth()+ (DataManagement.barLevel[i][1]+"/"+sd[i].nextExp).toString().length() * Tools.FONT_SMALL_W)/2, 134+130*i, 0, 24, 0);
			Tools.drawImage(g, img_rateOff, 636-img_rateOff.getWidth(), 168-20+130*i, 0);
			// The clip window slides with experience so only the left part of the filled bar
			// shows. With a 200 px bar, 250/1000 experience gives an offset of 50 and exposes 50
			// px of img_rateOn. Because it divides by nextExp, that value must be nonzero.
			g.setClip(636-img_rateOff.getWidth()*2 + DataManagement.barLevel[i][1] * img_rateOff.getWidth()/sd[i].nextExp, 168-20+130*i, img_rateOn.getWidth(), img_rateOn.getHeight());
			Tools.drawImage(g, img_rateOn, 636-img_rateOff.getWidth(), 168-20+130*i, 0);
			g.setClip(0, 0, 1280, 720);
			// Writes the hp, attack, dodge and crit line of every soldier, 130 px apart, using the
			// values initSoliderPro() derived.
			for(int j=0; j<sd.length; j++){
				Tools.drawString(g, "生命"+sd[j].hp, character[0].getColW()+129, 195+130*j-10, 0, 24, 0);
				Tools.drawString(g, "攻击"+sd[j].atk, character[0].getColW()+129+180, 195+130*j-10, 0, 24, 0);
				Tools.drawString(g, "闪避"+sd[j].dodge+"%", character[0].getColW()+129+360, 195+130*j-10, 0, 24, 0);
				Tools.drawString(g, "暴击"+sd[j].cri+"%", character[0].getColW()+129+540, 195+130*j-10, 0, 24, 0);
			}
			// The selected row's arrow bobs by bLoop and its upgrade label blinks; other rows draw
			// both still.
			if(i == loop){
				if(isBlink){
					Tools.drawImage(g, img_update, 993+img_jiantou.getWidth(), 134+130*i, 0);
				}
				Tools.drawImage(g, img_jiantou, 954, 128+130*i+bLoop, 0);
			}else{
				Tools.drawImage(g, img_update, 993+img_jiantou.getWidth(), 134+130*i, 0);
				Tools.drawImage(g, img_jiantou, 954, 128+130*i, 0);
			}
			Tools.drawImage(g, img_crystal, 983, 134+130*i+img_jiantou.getHeight()-5, 0);
			Tools.drawImage(g, img_x, 993+img_crystal.getWidth(), 134+130*i+img_jiantou.getHeight()+ (img_crystal.getHeight()-img_x.getHeight())/2 - 5, 0);
			// Clips to one glyph and shifts the strip left by one glyph width, so the glyph for 1
			// shows. That is the one crystal upEXP() takes.
			g.setClip(1003+img_crystal.getWidth()+img_x.getWidth(), 134+130*i+img_jiantou.getHeight()+ (img_crystal.getHeight()-img_num.getHeight())/2 -5, 
					  img_num.getWidth()/10, img_num.getHeight());
			Tools.drawImage(g, img_num, 1003+img_crystal.getWidth()+img_x.getWidth()-img_num.getWidth()/10, 134+130*i+img_jiantou.getHeight()+ (img_crystal.getHeight()-img_num.getHeight())/2 -5, 0);
			g.setClip(0, 0, 1280, 720);
		}
	}
	
	/*
	 * 水晶
	 */
	private void drawCrystalCount(Graphics g){
		Tools.drawImage(g, img_surplus, 830, 45, 0);
		Tools.drawImage(g, img_crystal, 830+img_surplus.getWidth()+10, 45, 0);
		Tools.drawImage(g, img_x, 830+img_surplus.getWidth()+10+img_crystal.getWidth()+10, 52, 0);
		// The remaining count comes from PROPNUM[0], the same counter upEXP() decrements.
		Tools.drawNumber(g, DataManagement.PROPNUM[0]+"", img_num, "0123456789", 830+img_surplus.getWidth()+10+img_crystal.getWidth()+10+
				img_x.getWidth()+10, 46, 0, 0);
	}
	
	/*
	 * 画兵种等级
	 */
	private void drawLevel(Graphics g, int loop, int x, int y){
		// Draws up to three level digits left-aligned at x. The start is shifted by (3 - digits)
		// glyphs so the first used slot begins at x. Example: level 27 has 2 digits, so the slot
		// at x shows 2 and the slot one glyph to the right shows 7.
		if(digits_Level[loop] > 2){
			g.setClip(x - (3 - digits_Level[loop])* img_num.getWidth()/10, y + (img_name[loop].getHeight()-img_num.getHeight())/2, img_num.getWidth()/10, img_num.getHeight());
			// For each digit, clip to its slot, then draw the strip shifted left by digit times
			// glyph width so that glyph falls in the slot.
			Tools.drawImage(g, img_num, x - (3 - digits_Level[loop])* img_num.getWidth()/10 - DataManagement.barLevel[loop][0]/100%10 * img_num.getWidth()/10, 
					y + (img_name[loop].getHeight()-img_num.getHeight())/2, 0);
		}
		if(digits_Level[loop] > 1){
			g.setClip(img_num.getWidth()/10+x - (3 - digits_Level[loop])* img_num.getWidth()/10, y + (img_name[loop].getHeight()-img_num.getHeight())/2, img_num.getWidth()/10, img_num.getHeight());
			Tools.drawImage(g, img_num, img_num.getWidth()/10+x - (3 - digits_Level[loop])* img_num.getWidth()/10 - DataManagement.barLevel[loop][0]/10%10*img_num.getWidth()/10, 
					y+(img_name[loop].getHeight()-img_num.getHeight())/2, 0);
		}
		if(digits_Level[loop] > 0){
			g.setClip(img_num.getWidth()*2/10+x - (3 - digits_Level[loop])* img_num.getWidth()/10, y + (img_name[loop].getHeight()-img_num.getHeight())/2, img_num.getWidth()/10, img_num.getHeight());
			Tools.drawImage(g, img_num, img_num.getWidth()*2/10+x - (3 - digits_Level[loop])* img_num.getWidth()/10 - DataManagement.barLevel[loop][0]%10*img_num.getWidth()/10, 
					y+(img_name[loop].getHeight()-img_num.getHeight())/2, 0);
		}
		g.setClip(0, 0, 1280, 720);
		// The level label sits digits_Level glyph widths to the right of x, straight after the
		// digits.
		Tools.drawImage(g, img_level, digits_Level[loop]*img_num.getWidth()/10+x, y+(img_name[loop].getHeight()-img_level.getHeight())/2, 0);
		g.setClip(0, 0, 1280, 720);
	}
	
	/**
	 * When a type-2 dialog is open and crystals are in stock, centres a large crystal, a times
	 * sign and the 1 glyph to show the one-crystal cost. With no crystals this overlay is skipped.
	 */
	private void drawMessage(Graphics g){
		msg.draw(g, 11);
		if(msg.isAlertMessage() && msg.getType()==2 && DataManagement.PROPNUM[0] > 0){
			Tools.drawImage(g, img_crystal_large, (1280-img_crystal_large.getWidth()-img_x.getWidth()-img_num.getWidth()/10)/2, (720-img_crystal_large.getHeight())/2, 0);
			Tools.drawImage(g, img_x, (img_crystal_large.getWidth()+1280-img_x.getWidth()-img_num.getWidth()/10)/2,(img_crystal_large.getHeight()+720)/2-img_x.getHeight(), 0);
			g.setClip((img_crystal_large.getWidth()+1280+img_x.getWidth()-img_num.getWidth()/10)/2, (img_crystal_large.getHeight()+720)/2-img_num.getHeight(), img_num.getWidth()/10, img_num.getHeight());
			Tools.drawImage(g, img_num, (img_crystal_large.getWidth()+1280+img_x.getWidth()-img_num.getWidth()/10)/2-img_num.getWidth()/10, (img_crystal_large.getHeight()+720)/2-img_num.getHeight(), 0);
			g.setClip(0, 0, 1280, 720);
		}
	}
	
	/**
	 * Refreshes digits_Level for each row of barLevel, so a level raised in addExp() draws at the
	 * right width. barLevel must have no more than four rows, the size of digits_Level.
	 */
	private void getCrystalDigits(){
		for(int i=0; i<DataManagement.barLevel.length; i++){
			getLevelDigits(i);
		}
	}
	
	/**
	 * Counts decimal digits: 7 gives 1, 42 gives 2, 150 gives 3, and 1000 or more gives 4. Any
	 * value below 10, including zero or a negative number, gives 1.
	 */
	private void getLevelDigits(int loop){
		if(DataManagement.barLevel[loop][0] < 1000){
			if(DataManagement.barLevel[loop][0] < 100){
				if(DataManagement.barLevel[loop][0] < 10){
					digits_Level[loop] = 1;
				}else{
					digits_Level[loop] = 2;
				}
			}else{
				digits_Level[loop] = 3;
			}
		}else{
			digits_Level[loop] = 4;
		}
	}
	
	private void initSoliderData(){
		sd = new SoldierData[4];
		for(int i=0; i<sd.length; i++){
			sd[i] = new SoldierData();
			initSoliderPro(sd[i], i);
		}
	}
	
	/**
	 * Rebuilds sd from the base values in DataManagement.soldierData, so repeated calls after
	 * level-ups never compound. The id is stored one lower than the source. Vit, str and agi grow
	 * by a tenth of base per level above 1, with integer division: vit 50 at level 3 gives 50 +
	 * 2*50/10 = 60. The SoldierData setters derive the remaining values, and hp starts full.
	 */
	private void initSoliderPro(SoldierData sd, int i){
		sd.setId(DataManagement.soldierData.elementAt(i).getId()-1);
		sd.setName(DataManagement.soldierData.elementAt(i).getName());
		sd.setType(DataManagement.soldierData.elementAt(i).getType());
		sd.setVit(DataManagement.soldierData.elementAt(i).getVit());
		sd.setStr(DataManagement.soldierData.elementAt(i).getStr());
		sd.setAgi(DataManagement.soldierData.elementAt(i).getAgi());
		sd.setLevel(DataManagement.barLevel[i][0]);
		sd.setVit(sd.vit+(sd.level-1)*sd.vit/10);
		sd.setStr(sd.str+(sd.level-1)*sd.str/10);
		sd.setAgi(sd.agi+(sd.level-1)*sd.agi/10);
		sd.setMaxHp(sd.vit, true);
		sd.setHp(sd.maxHp);
		sd.setAtk(sd.str, true);
		sd.setDodge(sd.agi, true);
		sd.setCri(sd.agi, true);
		sd.setNextExp(sd.level);
	}
	
	/**
	 * Restarts the blink cycle in the visible phase, so a new selection or dialog change shows at
	 * once for 500 ms.
	 */
	private void reSetBlink(){
		isBlink = true;
		blinkTime = System.currentTimeMillis();
	}
	
	/**
	 * Spends one crystal and starts the gain animation; callers check PROPNUM[0] > 0 first.
	 * saveExp anchors the 1000-point target that addExp() counts toward.
	 */
	private void upEXP(int loop){
		saveExp = DataManagement.barLevel[loop][1];
		DataManagement.PROPNUM[0]--;
		isPlayAni = true;
	}
	
	/**
	 * Order matters: background and title first, then the return button, crystal count and rows,
	 * with the dialog last so it covers them.
	 */
	public void draw(Graphics g){
		gBG.draw(g, img_title);
		Tools.drawImage(g, img_button, 1280-img_button.getWidth()-100, 720-img_button.getHeight()-15, 0);
		Tools.drawImage(g, img_return, 1280-img_button.getWidth()-100+(img_button.getWidth()-img_return.getWidth())/2, 
				720-img_button.getHeight()-15+(img_button.getHeight()-img_return.getHeight())/2, 0);
		drawCrystalCount(g);	//水晶
		drawBorder(g);
		drawMessage(g);			//提示信息
	}
	
	/**
	 * Recycles each bitmap and role animation and nulls its field. The null checks let a second
	 * call skip the bitmaps and animations already released.
	 */
	public void free(){
		gBG.free();
		msg.free();
		if(img_border != null){
			for(int i=0; i<img_border.length; i++){
				if(img_border[i] != null){
					img_border[i].recycle();
				}
			}
			img_border = null;
		}
		if(img_name != null){
			for(int i=0; i<img_name.length; i++){
				if(img_name[i] != null){
					img_name[i].recycle();
				}
			}
			img_name = null;
		}
		if(img_title != null){
			img_title.recycle();
			img_title = null;
		}
		if( img_surplus != null){
			img_surplus.recycle();
			img_surplus = null;
		}
		if(img_crystal != null){
			img_crystal.recycle();
			img_crystal = null;
		}
		if(img_crystal_large != null){
			img_crystal_large.recycle();
			img_crystal_large = null;
		}
		if(img_x != null){
			img_x.recycle();
			img_x = null;
		}
		if(img_num != null){
			img_num.recycle();
			img_num = null;
		}
		if( img_return != null){
			img_return.recycle();
			img_return = null;
		}
		if(img_button != null){
			img_button.recycle();
			img_button = null;
		}
		if( img_rateOff != null){
			img_rateOff.recycle();
			img_rateOff = null;
		}
		if( img_rateOn != null){
			img_rateOn.recycle();
			img_rateOn = null;
		}
		if( img_jiantou != null){
			img_jiantou.recycle();
			img_jiantou = null;
		}
		if( img_update != null){
			img_update.recycle();
			img_update = null;
		}
		if( img_level != null){
			img_level.recycle();
			img_level = null;
		}
		if(character != null){
			for(int i=0; i<character.length; i++){
				if(character[i] != null){
					character[i].free();
				}
			}
			character = null;
		}
		sd = null;
		ImageCreat.removeAllImage();
	}
	
	/**
	 * Hit boxes use the 1280x720 layout space. This one covers the return button area at the
	 * bottom right.
	 */
	boolean isBack(){
		return touchX >= 935 && touchX <= 1200 && touchY >= 626 && touchY <= 718;
	}
	
	/**
	 * Right-hand upgrade panel of row 0 (y 121–235). isQiang, isQi and isGong test rows 1–3, each
	 * 130 px lower. The variants ending in 1 cover the x 79–923 info panel of the same row.
	 */
	boolean isBu(){
		return touchX > 934 && touchX < 1192 && touchY > 121 && touchY < 235;
	}

	boolean isBu1(){
		return touchX > 79 && touchX < 923 && touchY > 121 && touchY < 235;
	}
	
	boolean isGong(){
		return touchX > 934 && touchX < 1192 && touchY > 511 && touchY < 625;
	}

	boolean isGong1(){
		return touchX > 79 && touchX < 923 && touchY > 511 && touchY < 625;
	}
	
	/**
	 * Right-hand button of the dialog; touchEvent() treats it as cancel.
	 */
	boolean isNo(){
		return touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544;
	}
	
	boolean isQi(){
		return touchX > 934 && touchX < 1192 && touchY > 381 && touchY < 495;
	}

	boolean isQi1(){
		return touchX > 79 && touchX < 923 && touchY > 381 && touchY < 495;
	}
	
	boolean isQiang(){
		return touchX > 934 && touchX < 1192 && touchY > 251 && touchY < 365;
	}

	boolean isQiang1(){
		return touchX > 79 && touchX < 923 && touchY > 251 && touchY < 365;
	}
	
	/**
	 * Left-hand button of the dialog; touchEvent() treats it as accept.
	 */
	boolean isYes(){
		return touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544;
	}
	
	/**
	 * Ignores every key while the gain animation plays. BACK passes to an open dialog, otherwise
	 * saves and returns to the scene screen. Left and right go to the dialog.
	 */
	public void keyDown(int keyCode){
		if(!isPlayAni){
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:		//返回键
				{
					if(msg.isAlertMessage()){
						msg.keyDown(keyCode);
					}else{
						MainCanvas.saveData();
						MainCanvas.needState = MainCanvas.SCREEN_SCENE;
					}
				}
				break;
				case KeyEvent.KEYCODE_DPAD_DOWN:	//下
				{
				if(!msg.isAlertMessage()){
						// Moving down past row 3 wraps to row 0, and moving up past row 0 below
						// wraps to row 3.
						loop = ++loop > 3 ? 0 : loop;
						reSetBlink();
					}
				}
				break;
				case KeyEvent.KEYCODE_DPAD_UP:	//上
				{
					if(!msg.isAlertMessage()){
						loop = --loop >= 0 ? loop : 3;
						reSetBlink();
					}
				}
				break;
				case KeyEvent.KEYCODE_DPAD_LEFT:	//左
				{
					msg.keyDown(keyCode);
				}
				break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:	//右
				{
					msg.keyDown(keyCode);
				}
				break;
				case KeyEvent.KEYCODE_DPAD_CENTER:	//确定
				{
					if(msg.isAlertMessage()){
						// Option 0 is the same action as isYes() on touch: spend a crystal, or
						// jump to the shop when none are left.
						if(msg.getType() == 2 && msg.getLoop() == 0){
							if(DataManagement.PROPNUM[0] > 0){
								upEXP(loop);
							}else{
								MainCanvas.needState = MainCanvas.SCREEN_SHOP;
								isBingYing = true;
							}
						}
						// The dialog closes whichever option was chosen.
						msg.setAlertMessage(false);
					}else{
						// With no crystals the dialog asks about the shop instead of stating the
						// cost.
						if(DataManagement.PROPNUM[0] > 0){
							msg.setType((byte)2);
							msg.setStr(tip[loop+1]);
						}else{
							msg.setType((byte)2);
							msg.setStr(tip[0]);
						}
						msg.setAlertMessage(true);
					}
					reSetBlink();
				}
				break;
			}
		}
	}
	
	/**
	 * Per-frame update. addExp() runs before getCrystalDigits(), so a level just gained gets its
	 * digit count before the next draw.
	 */
	public void run(){
		msg.blinkButton();

		bilnkButton();
		addExp();
		getCrystalDigits();
		// bLoop climbs to 11, falls to -1 and climbs again, which makes the arrow bob.
		switch (stage) {
			case 0:
			{
				++bLoop;
				if(bLoop > 10){
					stage = 1;
				}
			}
			break;
			case 1:
			{
				--bLoop;
				if(bLoop < 0){
					stage = 0;
				}
			}
			break;
		}
	}
	
	/**
	 * Dividing by QJSGActivity.sx and sy maps screen pixels into the 1280x720 layout the hit boxes
	 * use.
	 */
	public void touchEvent(MotionEvent event){
		touchX = (int)(event.getX() / QJSGActivity.sx);
		touchY = (int)(event.getY() / QJSGActivity.sy);
		
		if(!isPlayAni){
			if(!msg.isAlertMessage()){
				// Down and move only select a row; the dialog opens only when the finger lifts.
				if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN){
					if(isBu() || isBu1()){
						loop = 0;
					}else if(isQiang() || isQiang1()){
						loop = 1;
					}else if(isQi() || isQi1()){
						loop = 2;
					}else if(isGong() || isGong1()){
						loop = 3;
					}
				}else if(((isBu() || isQiang() || isQi() || isGong()) && event.getAction() == MotionEvent.ACTION_UP)){
					if(DataManagement.PROPNUM[0] > 0){
						msg.setType((byte) 2);
						msg.setStr(tip[loop+1]);
					}else{
						msg.setType((byte) 2);
						msg.setStr(tip[0]);
					}
					msg.setAlertMessage(true);
					reSetBlink();
					mc.sound.start(0, 0);
				}
			}else{
				// With the dialog open, only a lift on yes or no acts here; the return area is
				// checked below.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if((msg.getType() == 2) && isYes()){
						if(DataManagement.PROPNUM[0]>0){
							upEXP(loop);
						}else{
							MainCanvas.needState = MainCanvas.SCREEN_SHOP;
							isBingYing = true;
						}
						msg.setAlertMessage(false);
						reSetBlink();	
						mc.sound.start(0, 0);
					}else if(((msg.getType() == 2) && isNo())){
						msg.setAlertMessage(false);
						reSetBlink();	
						mc.sound.start(0, 0);
					}
				}
			}
		
			// Runs after the dialog handling. A lift on the return area closes an open dialog
			// first, and leaves the screen after saving only when no dialog is shown.
			if(isBack() && event.getAction() == MotionEvent.ACTION_UP){
				if(msg.isAlertMessage()){
					msg.setAlertMessage(false);	
					mc.sound.start(0, 0);
				}else{
					MainCanvas.saveData();
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;
					mc.sound.start(0, 0);
				}
			}
		}
	}
}
