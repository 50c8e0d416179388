/*
 * Runs the council screen, where stars earned on cleared levels are spent to unlock four passive
 * skill levels for each of five troop columns. Progress lives in DataManagement:
 * COUNCIL_SKILL_Levels holds how many levels each column has unlocked, PROPNUM[8] the stars
 * already spent, and YUANBAO[0] the currency a reset costs. Key and touch handlers move a cursor
 * (loop_col, loop_row) over a 5x4 grid and route most actions through a DialogBox: a type 1 box
 * only informs, a type 2 box asks for confirmation, and the flags isRefreshStar and isCharge tell
 * the confirm path whether to reset, open the charge screen, or activate the selected skill. draw
 * repaints everything from that state each frame; free releases the bitmaps.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Debug;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Council {
	int[] saveIndex=new int[]{5,6};
	//军机处武将名字资源
	String[] s_res_SoldierName=new String[]{"zi_8","zi_10","zi_7","zi_9","zi_32"}; //1:s战士 2：s枪兵 3： s骑兵 4：s弓兵 5：s英雄
	/**
	 * Icon file-name pairs indexed by grid index i in display order: i%5 is the column, i/5 the
	 * row counted from the top; element 0 is drawn while that skill is not activated, element 1
	 * once it is.
	 */
	String[][] s_res_SkillIconName=new String[][]{{"11","32"},{"12","33"},{"14","35"},{"13","34"},{"15","36"},
												  {"10","31"},{"9","30"}, {"7","28"},  {"8","29"}, {"6","27"},
												  {"5","26"}, {"4","25"}, {"2","23"},  {"3","24"}, {"1","22"},
												  {"20","21"},{"20","21"},{"20","21"}, {"20","21"},{"20","21"}};
	/**
	 * Maps grid index i to col*4+level, so match_LoopToIcon[i]/4 and %4 index the per-column
	 * tables; e.g. i=6 (column 1, second row from the top) gives 6, i.e. column 1, level 2.
	 */
	int[] match_LoopToIcon;       //loop对应icon
	//各兵种每个技能等级的属性提升百分比
	public static final int[][] c_LevelUp_Pro=new int[][]{{10,20,10,20},
														 {10,20,10,20},
														 {10,20,10,30},
														 {10,40,10,30},
														 {20,20,20,20}};
	//每个兵种4个技能等级激活消耗的星星数量
	private static final int[][] c_LevelUp_NeedStar=new int[][]{{1,2,3,4},{1,2,3,4},{1,2,3,4},{1,2,3,4},{2,2,2,2}};
	/**
	 * Dialog texts filled in the constructor: 0 prerequisite missing, 1 already active, 2 too few
	 * stars, 3 activation cost prompt, 4 reset prompt, 5 not enough currency.
	 */
	String[] tip;
	String c_Intro_title="军机处可以激活武将和兵种的被动技能。需要消耗过关评星。";
	/**
	 * Descriptions per [column][level], built from the two tables above at construction so the
	 * shown percentages and costs match them; drawIntro picks the entry under the cursor.
	 */
	String[][] c_Intro_content=new String[][]{
		{"步兵生命值+"+c_LevelUp_Pro[0][0]+"%。需要"+c_LevelUp_NeedStar[0][0]+"颗星激活",
		 "增加"+c_LevelUp_Pro[0][1]+"%闪避率。需要"+c_LevelUp_NeedStar[0][1]+"颗星激活",
		 "步兵攻击力+"+c_LevelUp_Pro[0][2]+"%。需要"+c_LevelUp_NeedStar[0][2]+"颗星激活",
		 "步兵生命值+"+c_LevelUp_Pro[0][3]+"%。需要"+c_LevelUp_NeedStar[0][3]+"颗星激活"},
		 
		{"枪兵生命值+"+c_LevelUp_Pro[1][0]+"%。需要"+c_LevelUp_NeedStar[1][0]+"颗星激活",
		 "暴击率增加"+c_LevelUp_Pro[1][1]+"%。需要"+c_LevelUp_NeedStar[1][1]+"颗星激活",
		 "枪兵攻击力+"+c_LevelUp_Pro[1][2]+"%。需要"+c_LevelUp_NeedStar[1][2]+"颗星激活",
		 c_LevelUp_Pro[1][3]+"%几率造成群体伤害。需要"+c_LevelUp_NeedStar[1][3]+"颗星激活"},
		 
		{"骑兵生命值+"+c_LevelUp_Pro[2][0]+"%。需要"+c_LevelUp_NeedStar[2][0]+"颗星激活",
		 "移动速度增加"+c_LevelUp_Pro[2][1]+"%。需要"+c_LevelUp_NeedStar[2][1]+"颗星激活",
		 "骑兵攻击力+"+c_LevelUp_Pro[2][2]+"%。需要"+c_LevelUp_NeedStar[2][2]+"颗星激活",
		 c_LevelUp_Pro[2][3]+"%概率抵抗远程攻击。需要"+c_LevelUp_NeedStar[2][3]+"颗星激活"},
		 
		{"弓兵生命值+"+c_LevelUp_Pro[3][0]+"%。需要"+c_LevelUp_NeedStar[3][0]+"颗星激活",
		 "弓兵攻击距离增加"+c_LevelUp_Pro[3][1]+"%。需要"+c_LevelUp_NeedStar[3][1]+"颗星激活",
		 "弓兵攻击力+"+c_LevelUp_Pro[3][2]+"%。需要"+c_LevelUp_NeedStar[3][2]+"颗星激活",
		 "弓兵暴击率增加"+c_LevelUp_Pro[3][3]+"%。需要"+c_LevelUp_NeedStar[3][3]+"颗星激活"},
		 
		{"所有武将生命值+"+c_LevelUp_Pro[4][0]+"%。需要"+c_LevelUp_NeedStar[4][0]+"颗星激活",
		 "所有武将攻击力+"+c_LevelUp_Pro[4][1]+"%。需要"+c_LevelUp_NeedStar[4][1]+"颗星激活",
		 "所有武将暴击率+"+c_LevelUp_Pro[4][2]+"%。需要"+c_LevelUp_NeedStar[4][2]+"颗星激活",
		 "所有武将闪避率+"+c_LevelUp_Pro[4][3]+"%。需要"+c_LevelUp_NeedStar[4][3]+"颗星激活"}};

	MainCanvas mc;
	GeneralBG gBG;
	DialogBox msg;
	Bitmap 	 img_Title;          //标题军机处
	Bitmap 	 img_lineTo;         //提示图标 "有上一级"  往上的箭头标志
	Bitmap   img_smallStar_on;   //单个小星星  色
	Bitmap   img_smallStar_off;  //单个小星星  黑
	Bitmap[] img_SoldierName;    //【5种兵】 1：s战士 2：s枪兵 3： s骑兵 4：s弓兵 5：s英雄
	Bitmap[][] img_SkillIcon;    //军机处技能 ICON  2个状态色和黑（没解锁的）
	Bitmap 	 img_border;         //对话框边框
	Bitmap   img_surplus;        //剩余星星
	Bitmap   img_intro;          //属性提升表示 (如：步兵生命+10%)
	Bitmap   img_refresh;        //洗点
	Bitmap   img_return;         //返回
	Bitmap   img_button_pressUp;  //按钮弹起
	Bitmap   img_button_pressDown;//按钮按下
	Bitmap   img_fontStar;		 //字：星星
	Bitmap   img_star;			 //图片：星星
	Bitmap   img_x;  			 //图片：乘号
	Bitmap   img_num;			 //图片：数字
	
	/**
	 * Set while the open type 2 box is the reset prompt; the confirm path then charges 50
	 * YUANBAO[0] instead of upgrading.
	 */
	boolean isRefreshStar;        //标记是否是洗点
	/**
	 * Set while the open type 2 box offers recharging after a reset failed for lack of currency;
	 * the next confirm switches to the charge screen.
	 */
	boolean isCharge;             //标记是否充值相关
	/**
	 * Press state of the two buttons, set on key or touch and cleared by keyUp.
	 */
	boolean[] isPress=new boolean[2];   //按钮是否按下 0：洗点 1：返回
	/**
	 * Cursor frame animation; isStop freezes it while an activation prompt is open.
	 */
	DCharacter character;
	
	/**
	 * Sum of stars over all levels, computed once in the constructor; remaining stars are this
	 * minus DataManagement.PROPNUM[8].
	 */
	private int totalStarCount;   //玩家拥有的总共星星数
	private int touchX,touchY;    
	/**
	 * Cursor: loop_col 0..4 picks the troop column, loop_row 0..3 the skill level, with level 0
	 * drawn at the bottom of the grid.
	 */
	int loop_col,loop_row;        //兵种（横）技能等级(纵)
	
	/**
	 * Loads every bitmap up front and counts the stars; free releases the bitmaps.
	 */
	public Council(MainCanvas mc){
		this.mc=mc;
		gBG=new GeneralBG();
		msg=new DialogBox();
		img_Title=BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_4.png"));
		img_lineTo=BitmapFactory.decodeStream(ResManager.openFileStream("/council/ui_41.png"));
		img_smallStar_on=BitmapFactory.decodeStream(ResManager.openFileStream("/council/small_star1.png"));
		img_smallStar_off=BitmapFactory.decodeStream(ResManager.openFileStream("/council/small_star2.png"));
		img_SoldierName=new Bitmap[5];
		for(int i=0;i<img_SoldierName.length;i++)
			img_SoldierName[i]=BitmapFactory.decodeStream(ResManager.openFileStream("/common/"+s_res_SoldierName[i]+".png"));
		img_SkillIcon=new Bitmap[20][2];
		for (int i = 0; i < img_SkillIcon.length; i++) 
			for(int j=0;j<img_SkillIcon[i].length;j++)
					img_SkillIcon[i][j]=BitmapFactory.decodeStream(ResManager.openFileStream("/council/biao_"+s_res_SkillIconName[i][j]+".png"));	
		img_border=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_40.png"));
		img_surplus=BitmapFactory.decodeStream(ResManager.openFileStream("/council/zi_30.png"));
		img_intro=BitmapFactory.decodeStream(ResManager.openFileStream("/council/zi_31.png"));
	    img_refresh=BitmapFactory.decodeStream(ResManager.openFileStream("/council/zi_29.png"));
	    img_return=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
	    img_button_pressUp=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
	    img_button_pressDown=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_38.png"));
	    img_fontStar=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_90.png"));
	    img_star=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_21.png"));
	    img_x=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
	    img_num=BitmapFactory.decodeStream(ResManager.openFileStream("/common/m1.png"));
	    isPress[0]=isPress[1]=false;
	    character=new DCharacter(ResManager.getDAnimat("/xuankuang1.role", 3));    
	    match_LoopToIcon=new int[]{3,7,11,15,19,2,6,10,14,18,1,5,9,13,17,0,4,8,12,16};
	    tip=new String[]{"未达到条件，请先解锁前置技能。","当前技能已激活！",
				"关卡评星不足！","激活当前技能需消耗",
				"是否花费50元宝进行洗点？",
				"元宝不足，是否充值？"};
	    // Only positive entries count, so zero or negative values add nothing; stars earned after
	    // this screen is built are not seen until a new instance is made.
	    for (int i = 0; i < DataManagement.LEVELDATA.length; i++) {
			if(DataManagement.LEVELDATA[i]>0)
				totalStarCount+=DataManagement.LEVELDATA[i];
		}
	}
	
	//画：一行按钮（洗点 返回）
	private void drawButton(Graphics g){
		// The reset button sits at (880,550), matching the isXiDian hit box; the back button is
		// drawn below it and each label is centred on its background.
		Tools.drawImage(g, img_button_pressUp, 1280-400, 720-170, 0);
		Tools.drawImage(g, img_button_pressUp, 1280-400, 720-150+img_button_pressUp.getHeight()+15, 0);
		Tools.drawImage(g, img_refresh, (img_button_pressUp.getWidth()-img_refresh.getWidth())/2+1280-405, 720-167, 0);
		Tools.drawImage(g, img_return, (img_button_pressUp.getWidth()-img_return.getWidth())/2+1280-405, 720-145+img_button_pressUp.getHeight()+15, 0);
	}
	//画：属性说明板 [剩余星星数 = 总共拥有的 - 用掉的]
	private void drawIntro(Graphics g,int starTotal){
		// Info panel frame; inside it go the title, the remaining stars (starTotal, already net of
		// spent stars) and the description of the skill under the cursor.
		Tools.drawSquares(g, img_border, 437,401, 775, 111);
		Tools.drawString(g, c_Intro_title, 814, 134, 110, 45, 0xffffff, 24, 3, 0, 0);

		Tools.drawImage(g, img_surplus, 894, 296, 0);
		Tools.drawImage(g, img_star, 894+img_surplus.getWidth()+img_star.getWidth()-20, 296+(img_surplus.getHeight()-img_star.getHeight())/2, 0);
		Tools.drawImage(g, img_x, 894+img_surplus.getWidth()+img_star.getWidth()*3-50, 296+img_surplus.getHeight()-img_x.getHeight()-5, 0);
		Tools.drawNumber(g, ""+starTotal, img_num, "0123456789",
				 800+img_fontStar.getWidth()+10+img_star.getWidth()-50+img_x.getWidth()+10, 297, 0,0);
		Tools.drawImage(g, img_intro, 814, 350, 0);
		Tools.drawString(g, c_Intro_content[loop_col][loop_row], 814, 323+img_intro.getHeight()*2, 110, 45, 0xffffff, 24, 3, 0, 0);
	}
	//画：提示信息
	private void drawMessage(Graphics g){
		msg.draw(g, 11);
		// Only the activation prompt gets the cost graphic; the reset and recharge prompts are
		// also type 2 but are excluded by the flags.
		if(msg.isAlertMessage()&&msg.getType()==2&&(!isRefreshStar)&&(!isCharge)){
			Tools.drawImage(g, img_star, (1280-img_star.getWidth()-img_x.getWidth()-img_num.getWidth()/10)/2, (720-img_star.getHeight())/2, 0);
			Tools.drawImage(g, img_x, (img_star.getWidth()+1280-img_x.getWidth()-img_num.getWidth()/10)/2, (img_star.getHeight()+720)/2-img_x.getHeight(), 0);			
			// Clip to one glyph cell, a tenth of the digit strip's width, and shift the strip left
			// by cost cells so only that digit shows; e.g. a cost of 3 moves it 3 cells left,
			// bringing the glyph for 3 into the clip.
			g.setClip((img_star.getWidth()+1280+img_x.getWidth()-img_num.getWidth()/10)/2, (img_star.getHeight()+720)/2-img_num.getHeight(), 
					   img_num.getWidth()/10, img_num.getHeight());
			Tools.drawImage(g, img_num, (img_star.getWidth()+1280+img_x.getWidth()-img_num.getWidth()/10)/2-c_LevelUp_NeedStar[loop_col][loop_row]*img_num.getWidth()/10, 
					(img_star.getHeight()+720)/2-img_num.getHeight(), 0);
			// Restore the full 1280x720 clip so later drawing is not cut to the glyph cell.
			g.setClip(0, 0, 1280, 720);
		}
	}
	//画：军机处（20个技能的ICON ,4个技能等级提示【小星星】 ,4个上级提示【并接】）
	private void drawSkillIcon(Graphics g){
		// Icon i sits at column i%5 and display row i/5 from the top, which is level 3-i/5; e.g.
		// i=12 is column 2, level 1.
		for (int i = 0; i < 20; i++) {
			// The level at display row i/5 is activated once the column's count reaches 4-i/5;
			// e.g. with COUNCIL_SKILL_Levels[1]=2 the icons for levels 0 and 1 use the second
			// image and levels 2 and 3 the first.
			if(DataManagement.COUNCIL_SKILL_Levels[i%5]<4-i/5)
				Tools.drawImage(g, img_SkillIcon[i][0], (img_SkillIcon[0][0].getWidth()+25)*(i%5)+75, i/5*(img_SkillIcon[0][0].getHeight()+img_lineTo.getHeight()-3)+107, 0);
			else
				Tools.drawImage(g, img_SkillIcon[i][1], (img_SkillIcon[0][0].getWidth()+25)*(i%5)+75, i/5*(img_SkillIcon[0][0].getHeight()+img_lineTo.getHeight()-3)+107, 0);
			//应该显示的小星星
			for (int j = 0; j < c_LevelUp_NeedStar[match_LoopToIcon[i]/4][match_LoopToIcon[i]%4]; j++) {
				if(DataManagement.COUNCIL_SKILL_Levels[i%5]<4-i/5)
					Tools.drawImage(g, img_smallStar_off, (img_SkillIcon[0][0].getWidth()+25)*(i%5)+75+
							(img_SkillIcon[0][0].getWidth()-img_smallStar_on.getWidth()*c_LevelUp_NeedStar[match_LoopToIcon[i]/4][match_LoopToIcon[i]%4])/2
								+img_smallStar_on.getWidth()*j, i/5*(img_SkillIcon[0][0].getHeight()+img_lineTo.getHeight()-3)+107+
								img_SkillIcon[0][0].getHeight()-img_smallStar_on.getHeight(), 0);
				else 
					Tools.drawImage(g, img_smallStar_on, (img_SkillIcon[0][0].getWidth()+25)*(i%5)+75+
							(img_SkillIcon[0][0].getWidth()-img_smallStar_on.getWidth()*c_LevelUp_NeedStar[match_LoopToIcon[i]/4][match_LoopToIcon[i]%4])/2
						     +img_smallStar_on.getWidth()*j, i/5*(img_SkillIcon[0][0].getHeight()+img_lineTo.getHeight()-3)+107+
						     img_SkillIcon[0][0].getHeight()-img_smallStar_on.getHeight(), 0);				
				}
			//并接
			if(i>4)
				Tools.drawImage(g, img_lineTo, (img_SkillIcon[0][0].getWidth()-img_lineTo.getWidth())/2+75+
					(img_SkillIcon[0][0].getWidth()+25)*(i%5), i/5*(img_SkillIcon[0][0].getHeight()+img_lineTo.getHeight()-2)+107-
					img_lineTo.getHeight(), 0);
		}
		//军种名字
		for (int i = 0; i < s_res_SoldierName.length; i++) 
			Tools.drawImage(g, img_SoldierName[i], (img_SkillIcon[0][0].getWidth()-img_SoldierName[i].getWidth())/2+75+
													(img_SkillIcon[0][0].getWidth()+25)*(i%5),
							(img_SkillIcon[0][0].getHeight()+img_lineTo.getHeight())*4+107-img_lineTo.getHeight()/2-5, 0);		
		//绘制矩形框
		character.paint(g, loop_col*(img_SkillIcon[0][0].getWidth()+25)+135-5, 
				520-loop_row*(img_SkillIcon[0][0].getHeight()+img_lineTo.getHeight()-3)+35);
	}
	//画：星星【星星 X 123 】
	private void drawStar(Graphics g,int starTotal){
		Tools.drawImage(g, img_fontStar, 830, 35, 0);
		Tools.drawImage(g, img_star, 830+img_fontStar.getWidth()+10, 40, 0);
		Tools.drawImage(g, img_x, 830+img_fontStar.getWidth()+10+img_star.getWidth()+10, 52, 0);
		Tools.drawNumber(g, ""+totalStarCount, img_num, "0123456789",
				830+img_fontStar.getWidth()+10+img_star.getWidth()+10+img_x.getWidth(), 46, 0,0);
	}
	//控制台输出能提升的属性。
	private void showSkillPro(){
		if(Debug.SHOW){
			if(loop_col==0){
				if(loop_row==0)
					Debug.pl("步兵：血量增加5");
				else if(loop_row==1)
					Debug.pl("步兵：闪避增加20");
				else if(loop_row==2)
					Debug.pl("步兵：攻击增加5");
				else if(loop_row==3)
					Debug.pl("步兵：血量增加20");
			}else if(loop_col==1){
				if(loop_row==0)
					Debug.pl("枪兵：血量");
				else if(loop_row==1)
					Debug.pl("枪兵：暴击");
				else if(loop_row==2)
					Debug.pl("枪兵：攻击");
				else if(loop_row==3)
					Debug.pl("枪兵：群伤");
			}else if(loop_col==3){
				if(loop_row==0)
					Debug.pl("弓兵：血量");
				else if(loop_row==1)
					Debug.pl("弓兵：攻击距离");
				else if(loop_row==2)
					Debug.pl("弓兵：攻击");
				else if(loop_row==3)
					Debug.pl("弓兵：暴击");
			}else if(loop_col==2){
				if(loop_row==0)
					Debug.pl("骑兵：血量");
				else if(loop_row==1)
					Debug.pl("骑兵：移动速度");
				else if(loop_row==2)
					Debug.pl("骑兵：攻击");
				else if(loop_row==3)
					Debug.pl("骑兵：抵御远程攻击");
			}else if(loop_col==4){
				if(loop_row==0)
					Debug.pl("英雄：血量");
				else if(loop_row==1)
					Debug.pl("英雄：攻击");
				else if(loop_row==2)
					Debug.pl("英雄：暴击");
				else if(loop_row==3)
					Debug.pl("英雄：闪避");
			}
		}
	}
	//升级：激活当前技能并记录消耗的星星
	private void upLevel(){
		DataManagement.COUNCIL_SKILL_Levels[loop_col]=loop_row+1;
		DataManagement.PROPNUM[8]+=c_LevelUp_NeedStar[loop_col][loop_row];
		showSkillPro();
	}
	//充值
	public void charge(){ MainCanvas.needState=MainCanvas.SCREEN_CHARGE; }

	/**
	 * Paint order matters: background, grid, buttons, counters, then the dialog last so it covers
	 * the rest; drawIntro gets total minus spent stars.
	 */
	public void draw(Graphics g){
		gBG.draw(g, img_Title);
		drawSkillIcon(g);		//画军机处技能信息
		drawButton(g);	        //两个按钮 洗点,返回
		drawStar(g, totalStarCount);//画星星
		drawIntro(g, totalStarCount-DataManagement.PROPNUM[8]); //画剩余星星和属性提升框
		drawMessage(g); //显示消息
	}

	/**
	 * Recycles every bitmap and nulls the fields, so draw must not run on this instance
	 * afterwards.
	 */
	public void free(){
		gBG.free();
		msg.free();
		if (img_Title != null) {img_Title.recycle();img_Title = null;}
		if (img_lineTo != null) {img_lineTo.recycle();img_lineTo = null;}
		if (img_smallStar_on != null) {img_smallStar_on.recycle();img_smallStar_on = null;}
		if (img_smallStar_off != null) {img_smallStar_off.recycle();img_smallStar_off = null;}
		if (img_SoldierName != null) {for(int i=0;i<img_SoldierName.length;i++){if(img_SoldierName[i]!=null)img_SoldierName[i].recycle();}img_SoldierName=null;}
		if (img_SkillIcon != null) {for (int i = 0; i < img_SkillIcon.length; i++) {for(int j=0;j<img_SkillIcon[i].length;j++){if(img_SkillIcon[i][j]!=null)img_SkillIcon[i][j].recycle();}}img_SkillIcon=null;}
		if (img_border != null) {img_border.recycle();img_border = null;}
		if (img_surplus != null) {img_surplus.recycle();img_surplus = null;}
		if (img_intro != null) {img_intro.recycle();img_intro = null;}
		if (img_refresh != null) {img_refresh.recycle();img_refresh = null;}
		if (img_return != null) {img_return.recycle();img_return = null;}
		if (img_button_pressUp != null) {img_button_pressUp.recycle();img_button_pressUp = null;}
		if (img_button_pressDown != null) {img_button_pressDown.recycle();img_button_pressDown = null;}
		if (img_fontStar != null) {img_fontStar.recycle();img_fontStar = null;}
		if (img_star != null) {img_star.recycle();img_star = null;}
		if (img_x != null) {img_x.recycle();img_x = null;}
		if (img_num != null) {img_num.recycle();img_num = null;}
		if(character!=null){ character.free(); character=null; }
		ImageCreat.removeAllImage();
	}
	
	/**	按键处理
	 * @param keyCode
	 */
	public void keyDown(int keyCode) {
		switch (keyCode) {
		// Left and right go to an open dialog, otherwise they move the cursor column, wrapping
		// from 0 to 4 and back.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(msg.isAlertMessage())
				msg.keyDown(keyCode);
			else{
			loop_col--;
			loop_col=loop_col<0? c_LevelUp_Pro.length-1:loop_col;}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(msg.isAlertMessage())
				msg.keyDown(keyCode);
			else{
			loop_col++;
			loop_col=loop_col>c_LevelUp_Pro.length-1? 0:loop_col;}
			break;
		// Down lowers the level because level 0 is at the bottom; both vertical keys wrap between
		// 0 and 3 and are ignored while a dialog is open.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(!msg.isAlertMessage()){
			loop_row--;
			loop_row=loop_row<0? c_LevelUp_Pro[0].length-1:loop_row;}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if(!msg.isAlertMessage()){
			loop_row++;
			loop_row=loop_row>c_LevelUp_Pro[0].length-1? 0:loop_row;}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// With a dialog open, choosing the first option of a type 2 box confirms; every other
			// case just closes the box.
			if(msg.isAlertMessage()){
				if(msg.getType()==2&&msg.getLoop()==0){
					msg.setAlertMessage(false);
					// Reset: with at least 50 YUANBAO[0], every column returns to level 0, spent
					// stars to 0, the cursor to the corner, and data is saved; otherwise the same
					// type 2 box is reused to offer recharging and isCharge routes the next
					// confirm to charge().
					if(isRefreshStar){
						if(DataManagement.YUANBAO[0]>=50){
							DataManagement.YUANBAO[0]-=50;	//扣除元宝
							for (int i = 0; i < DataManagement.COUNCIL_SKILL_Levels.length; i++)
								DataManagement.COUNCIL_SKILL_Levels[i]=0;
							DataManagement.PROPNUM[8]=0;  //用星星数为0
							loop_row=loop_col=0; //设光标为第一个
							msg.setType((byte)1);
							msg.setStr("洗点成功！");
							msg.setAlertMessage(true);
							MainCanvas.saveData();
						}else{
							msg.setStr(tip[5]); //充值提示
							msg.setAlertMessage(true);
							isCharge=true;
						}
						isRefreshStar=false;
					}else if(isCharge){
						charge(); isCharge=false;
					}else
						upLevel(); //升级当前技能
					}
				else msg.setAlertMessage(false);
				// Resume the cursor animation frozen while the activation prompt was open.
				character.isStop=false;
				break;
			}
			// No dialog open: compare the selected level with the column's count. Above it the
			// prerequisite is missing, below it the skill is already active, and equal to it is
			// the next level to unlock, which also needs remaining stars at least its cost; e.g.
			// count 1, row 1, cost 2 and 1 star left gives the too-few-stars tip.
			if(loop_row>DataManagement.COUNCIL_SKILL_Levels[loop_col]){
				msg.setType((byte)1);
				msg.setStr(tip[0]);
				msg.setOffx(-220);
		    }else if(loop_row<DataManagement.COUNCIL_SKILL_Levels[loop_col]){
				msg.setType((byte)1);
				msg.setStr(tip[1]);          //已激活
			}else if(loop_row==DataManagement.COUNCIL_SKILL_Levels[loop_col]){
				if(totalStarCount-DataManagement.PROPNUM[8]<c_LevelUp_NeedStar[loop_col][loop_row]){
					msg.setType((byte)1);
					msg.setStr(tip[2]);      //星星不够
					msg.setOffx(-220);
				}else{
					// Only this path opens the activation confirm box, and it freezes the cursor
					// until the box closes.
					msg.setType((byte)2);
					msg.setStr(tip[3]);      //可以激活
					character.isStop=true;
				}
				}
			// Each result opens a box and clears both flags, so a later confirm upgrades instead
			// of resetting or charging.
			msg.setAlertMessage(true);isRefreshStar=false;isCharge=false;break;
		// Key 1 acts as the reset button: it only asks for confirmation and leaves the work to the
		// confirm path.
		case KeyEvent.KEYCODE_1:
			if(!msg.isAlertMessage()){ //不显示消息才允许点击
				isPress[0]=true;
				isRefreshStar=true;
				msg.setType((byte)2);
				msg.setStr(tip[4]);
				msg.setAlertMessage(true);
			}
			break;
		// Back goes to an open dialog; otherwise it saves progress and returns to the scene
		// screen.
		case KeyEvent.KEYCODE_BACK:
			if(msg.isAlertMessage())
				msg.keyDown(keyCode);
			else{
				MainCanvas.saveData();
				isPress[1]=true;  //按下
				MainCanvas.needState=MainCanvas.SCREEN_SCENE;
			}
			break;
		}
	}
	
	/**
	 * Clears the pressed flag of the button that key stands for.
	 */
	public void keyUp(int keyCode){
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isPress[1]=false;break;
		case KeyEvent.KEYCODE_1:
			isPress[0]=false;break;
		}
	}

	/**
	 * Per-frame update; only the dialog's button blink advances.
	 */
	public void run(){ msg.blinkButton(); }

	public void touchEvent(MotionEvent event){
		// Scale raw touch coordinates into the 1280x720 layout all hit boxes use.
		touchX=(int)(event.getX()/QJSGActivity.sx);
		touchY=(int)(event.getY()/QJSGActivity.sy);
		//提示信息中操作
		if(msg.isAlertMessage()){
			if(event.getAction()==MotionEvent.ACTION_UP){ //弹起
				if(msg.getType()==2){
					if(isYes()){ //确定
						msg.setAlertMessage(false);
						if(isRefreshStar){ //洗点
							if(DataManagement.YUANBAO[0]>=50){
								DataManagement.YUANBAO[0]-=50;	//扣除元宝
								for (int i = 0; i < DataManagement.COUNCIL_SKILL_Levels.length; i++)
									DataManagement.COUNCIL_SKILL_Levels[i]=0;
								DataManagement.PROPNUM[8]=0;  //用星星数为0
								loop_row=loop_col=0; //设光标为第一个
								msg.setType((byte)1);
								msg.setStr("洗点成功！");
								msg.setOffx(-220);
								msg.setAlertMessage(true);
								MainCanvas.saveData();
							}else{
								msg.setStr(tip[5]); //充值提示
								msg.setAlertMessage(true);
								isCharge=true;
							}
							isRefreshStar=false;
						}else if(isCharge){
							charge(); isCharge=false;
						}else
							upLevel(); //升级当前技能
						character.isStop=false;mc.sound.start(0, 0);
					}else if(isNo()){ //取消
						msg.setAlertMessage(false);
						character.isStop=false;mc.sound.start(0, 0);}
				}else if(msg.getType()==1){                  //提示信息只有确定
					if (isOne()) { 
						msg.setAlertMessage(false);
						character.isStop=false;mc.sound.start(0, 0);}
				}
			}
		}else{
			// Grid area; it lies left of the back and reset hit boxes, so one release never hits
			// both.
			if(isTouch()){                    //矩形内
				if(event.getAction()==MotionEvent.ACTION_MOVE||event.getAction()==MotionEvent.ACTION_DOWN){
					// Cells are 138 by 130; e.g. (400,500) gives column (400-75)/138=2 and level
					// 3-(500-107)/130=0. At the right or bottom edge the quotient is 5 or 4, fails
					// the guard, and the cursor keeps its previous cell.
					if((touchX-75)/138<5) loop_col=(touchX-75)/138;
					if((touchY-107)/130<4) loop_row=3-(touchY-107)/130;
				}
				// Releasing on a cell repeats the keyboard checks, except that tapping an already
				// active skill shows nothing.
				if(event.getAction()==MotionEvent.ACTION_UP){ //方块处点击【弹出提示信息】
					if(loop_row>DataManagement.COUNCIL_SKILL_Levels[loop_col]){
						msg.setType((byte)1);
						msg.setStr(tip[0]);
						msg.setOffx(-220);
						msg.setAlertMessage(true);isRefreshStar=false;isCharge=false;mc.sound.start(0, 0);
					}else if(loop_row==DataManagement.COUNCIL_SKILL_Levels[loop_col]){
						if(totalStarCount-DataManagement.PROPNUM[8]<c_LevelUp_NeedStar[loop_col][loop_row]){
							msg.setType((byte)1);
							msg.setStr(tip[2]);      //星星不够
							msg.setOffx(-220);msg.setAlertMessage(true);
							isRefreshStar=false;isCharge=false;mc.sound.start(0, 0);
						}else{
							msg.setType((byte)2);
							msg.setStr(tip[3]);      //可以激活
							character.isStop=true;msg.setAlertMessage(true);isRefreshStar=false;isCharge=false;mc.sound.start(0, 0);
						}
					}
				}
			}
			// Button checks run on any release while no dialog is shown, whether or not the grid
			// handled it.
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(isBack()){          //返回
					MainCanvas.saveData();  //返回时存下当前玩家的数据
					isPress[1]=true;  //按下
					MainCanvas.needState=MainCanvas.SCREEN_SCENE;
				mc.sound.start(0, 0);
				}else if(isXiDian()){  //洗点
					isPress[0]=true;
					isRefreshStar=true;
					msg.setType((byte)2);
					msg.setStr(tip[4]);
					msg.setAlertMessage(true);
					mc.sound.start(0, 0);
				}
			}
		}
	}
	
	/**
	 * Hit boxes in layout coordinates, bounds inclusive: back 860-1136 by 636-747, reset 880-1116
	 * by 550-621, grid 75-765 by 107-627.
	 */
	boolean isBack(){ return touchX>=860&&touchX<=1136&&touchY>=636&&touchY<=747; }
	boolean isXiDian(){ return touchX>=1280-400&&touchX<=1280-164&&touchY>=720-170&&touchY<=720-99; }
	boolean isTouch(){ return touchX>=75&&touchY>=107&&touchX<=765&&touchY<=627; }
	/**
	 * Dialog buttons share the band y 481-544: Yes spans x 408-518, No x 761-870; the type 1 OK
	 * spans x 302-538, y 481-552. Bounds here are exclusive.
	 */
	boolean isYes(){ return touchX>1280-872&&touchX<1280-762&&touchY>720-239&&touchY<720-176;}
	boolean isNo(){  return touchX>1280-519&&touchX<1280-410&&touchY>720-239&&touchY<720-176;}
	boolean isOne(){ return touchX>1280-978&&touchX<1280-742&&touchY>720-239&&touchY<720-168;}

}
