/*
 * Runs one battle screen. init loads the map layers, bases, towers and the hero for the current
 * mapType and difficulty, after initData resets the shared DataManagement flags and hit points;
 * free releases them again. run advances soldiers, heroes, towers, the AI, the food bar and
 * floating damage values. draw paints the scrolling background, units and overlays from back to
 * front. Key and touch input go to an open message box first, otherwise to the hero and food bar,
 * and the hero ignores input until the opening animation ends. Much of the state is static and
 * shared with the units, so init must run before run, draw or any input.
 */
package android.qjsg.ayx.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.AI;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.map.Damage;
import android.qjsg.ayx.map.Food;
import android.qjsg.ayx.map.Tower;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.skill.SkillFather;
import android.qjsg.ayx.time.Timer;
import android.qjsg.ayx.time.TimerFactory;
import android.qjsg.ayx.ui.DialogBox;
import android.qjsg.ayx.ui.Shop;
import android.qjsg.ayx.utils.Debug;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameUI {
	
	/**
	 * Rows are indexed by mapType. Column 0 is the nearer sky layer loaded into img_floor1, column
	 * 1 the ground strip img_floor2, and column 2 the farther sky layer img_floor1_1. Row 1 has
	 * only two names, which is why every load of column 2 is guarded by mapType!=1.
	 */
	public static String[][] mapSky = {
		{"senlin1", "senlin2", "senlin3"}, {"shamo1", "shamo2"},
		{"gebi1", "gebi2", "gebi3"}, {"bing1", "bing2", "bing3"}
	};
	public static int mapType=0;
	public static int base_own_HP;//基地血
	/**
	 * Set together with base_own_HP in initData to 1000+500*tsflevel[2]; with tsflevel[2]=2 both
	 * become 2000.
	 */
	public static int base_own_HP_MAX;
	public static int base_enemy_HP;//基地血
	public static Vector vs_own_soldier;//我军士兵容器
	public static Vector vs_enemy_soldier;//敌军士兵容器
	/**
	 * Holds Damage entries; runDamage advances them and drops those flagged isOver, and draw
	 * paints whatever remains.
	 */
	public static Vector v_value;//容器：数值

	/**
	 * Created in initData; drives the opening animation through isCD and is released by setting
	 * isFree.
	 */
	Timer timer;//倒计时时间
	public static DCharacter base_own;//我方基地
	public static DCharacter base_enemy;//敌方基地
	
	public static Bitmap img_floor1;
	public static Bitmap img_floor1_1;
	public static Bitmap img_floor2;
	Bitmap img_fence1;
	Bitmap img_fence2;
	Bitmap img_leigu;
	Bitmap img_zhan;
	
	public static Hero hero_own;//我方英雄
	public static Hero hero_enemy;//敌方英雄
	AI ai;//ai
	public static int ownHeroID;
	public static int enemyHeroID;//敌方英雄ID
	/**
	 * Counts finished timer rounds: 0 shows img_leigu, 1 shows img_zhan, and the next expiry
	 * starts play.
	 */
	int ready_loop;//动画前奏的次数
	public Tower tower_own;//我方箭塔
	public Tower tower_enemy;//敌方箭塔
	
	Food food;
	/**
	 * Touch position in the 1280x720 layout space, written by touchEvent and read by the button
	 * hit tests.
	 */
	private int touchX,touchY;
	public static DialogBox msg;//弹出菜单
	MainGame mg;
	public int[] tempExp=new int[5];//经验
	public int[] tempLv=new int[5];//等级
	/**
	 * Set by drawReady when the opening ends; run, keyDown, keyUp and touchEvent leave the units
	 * alone until it is true.
	 */
	boolean isPlayGame;
	/**
	 * True while key 7 has released the two sky layers; draw then skips the sky entirely.
	 */
	private boolean isSkyHidden;
	/**
	 * Scratch reference reused by draw and run while iterating the soldier vectors.
	 */
	Soldier s;//当前士兵

	public GameUI(MainGame h){
		mg=h;
	}

	//###########################吹口令#######################
	private void drawMsg(Graphics g) {
		msg.draw(g,10);
	}

	/**
	 * Acts only while mg.teachState is -1. While the timer counts, one image is centred on the
	 * 1280x720 screen. On the first isCD it advances ready_loop and restarts the timer. On the
	 * second it starts play, recycles both images, frees the timer, sets teachState to 0 and
	 * starts looping music track 3.
	 */
	private void drawReady(Graphics g) {
		if(mg.teachState==-1){
			if(!timer.isCD){
				if(ready_loop==0)
					Tools.drawImage(g, img_leigu, (1280-img_leigu.getWidth())/2, (720-img_leigu.getHeight())/2, 0);
				else if(ready_loop==1)
					Tools.drawImage(g, img_zhan, (1280-img_zhan.getWidth())/2, (720-img_zhan.getHeight())/2, 0);
			}else{
				if(ready_loop<1){
					ready_loop++;
					timer.start(1);
				}else{
					isPlayGame=true;
					if(img_leigu!=null){img_leigu.recycle();img_leigu=null;}
					if(img_zhan!=null){img_zhan.recycle();img_zhan=null;}
					timer.isFree=true;
					mg.teachState=0;
					MainCanvas.mc.music.music_start(3,true);
				}
			}
		}
	}
	
	//##########################游戏技能释放资源############
	public static boolean isFreeMap;
	/**
	 * Releases the ground and both sky bitmaps but keeps the bases; initMap reloads each one that
	 * is null.
	 */
	public static void freeMap() {
		if(img_floor1!=null){img_floor1.recycle();img_floor1=null;}//资源
		if(img_floor1_1!=null){img_floor1_1.recycle();img_floor1_1=null;}//资源
		if(img_floor2!=null){img_floor2.recycle();img_floor2=null;}//资源
	}
	/**
	 * Releases only the two sky layers, leaving ground, towers and units drawn.
	 */
	public static void freeMap1() {
		if(img_floor1!=null){img_floor1.recycle();img_floor1=null;}//资源
		if(img_floor1_1!=null){img_floor1_1.recycle();img_floor1_1=null;}//资源
	}
	/**
	 * Releases all three map bitmaps and both base animations before the shop opens.
	 */
	public static void freeMap2() {
		if(img_floor1!=null){img_floor1.recycle();img_floor1=null;}//资源
		if(img_floor1_1!=null){img_floor1_1.recycle();img_floor1_1=null;}//资源
		if(img_floor2!=null){img_floor2.recycle();img_floor2=null;}//资源
		if(base_own!=null){base_own.removeAllImage();base_own=null;}
		if(base_enemy!=null){base_enemy.removeAllImage();base_enemy=null;}
	}
	/**
	 * Reloads only resources that are currently null, so it can follow any of the free methods
	 * without duplicating bitmaps. It first recycles SkillFather.gd, the image tiled across the
	 * screen while SkillFather.isBlack is set. As in init, the enemy base is recreated only on
	 * difficulty 2.
	 */
	public static void initMap() {
		if(SkillFather.gd!=null){SkillFather.gd.recycle();SkillFather.gd=null;}//资源
		if(img_floor1==null)img_floor1=BitmapFactory.decodeStream(ResManager.openFileStream("/game/"+mapSky[mapType][0]+".png"));
		if(mapType!=1)if(img_floor1_1==null)img_floor1_1=BitmapFactory.decodeStream(ResManager.openFileStream("/game/"+mapSky[mapType][2]+".png"));
		if(img_floor2==null)img_floor2=BitmapFactory.decodeStream(ResManager.openFileStream("/game/"+mapSky[mapType][1]+".png"));
		if(base_own==null)base_own=new DCharacter(ResManager.getDAnimat("/map_home.role",8));
		if(base_enemy==null)if(DataManagement.LEVEL_Difficulty==2)base_enemy=new DCharacter(ResManager.getDAnimat("/map_enemy.role",8));
	}

	//########################战斗绘画#####################
	public void draw(Graphics g){
		// During a blackout the map is replaced by black plus SkillFather.gd repeated maxGD times,
		// gdW apart from gdX and centred vertically. Soldiers, heroes and values are still drawn
		// afterwards.
		if(SkillFather.isBlack){
			Tools.fillRect(g,0, 0, 1280, 720, 0);
			for(int i=0;i<SkillFather.maxGD;i++){
				Tools.drawImage(g, SkillFather.gd, i*SkillFather.gdW+SkillFather.gdX, (Bit.SCREEN_HEIGHT-SkillFather.gd.getHeight())/2, 0);
			}
		}else{
			Tools.fillRect(g,0, 0, 1280, 720, 0);//背景
			if(!isSkyHidden){
				// Parallax: the far layer moves by (offX/4)%width and the near layer by
				// (offX/2)%width, each drawn twice side by side. For offX=-2000 and a 1280-wide
				// near layer, -1000%1280 is -1000, so the copies land at -1000 and 280.
				if(mapType==0){
					if(img_floor1!=null&&img_floor1_1!=null){//背景天空2
						for (int i = 0; i < 2; i++)
							Tools.drawImage(g, img_floor1_1, i * img_floor1_1.getWidth()+Hero.offX/4
									% img_floor1_1.getWidth(), 0, 0);
					}
					if(img_floor1!=null&&img_floor1_1!=null){//背景天空1
						for (int i = 0; i < 2; i++)
							Tools.drawImage(g, img_floor1, i * img_floor1.getWidth()+Hero.offX/2
									% img_floor1.getWidth(), 0, 0);
					}
				}else if(mapType==1){
					// Map type 1 has no far layer, so only img_floor1 is drawn.
					if(img_floor1!=null){//背景天空1
						for (int i = 0; i < 2; i++)
							Tools.drawImage(g, img_floor1, i * img_floor1.getWidth()+Hero.offX/2
									% img_floor1.getWidth(), 0, 0);
					}
				}else if(mapType==2){
					if(img_floor1!=null&&img_floor1_1!=null){//背景天空2
						for (int i = 0; i < 2; i++)
							Tools.drawImage(g, img_floor1_1, i * img_floor1_1.getWidth()+Hero.offX/4
									% img_floor1_1.getWidth(), 0, 0);
					}
					// Map types 2 and 3 draw the near layer 75 pixels lower than type 0.
					if(img_floor1!=null&&img_floor1_1!=null){//背景天空1
						for (int i = 0; i < 2; i++)
							Tools.drawImage(g, img_floor1, i * img_floor1.getWidth()+Hero.offX/2
									% img_floor1.getWidth(), 75, 0);
					}
				}else if(mapType==3){
					if(img_floor1!=null&&img_floor1_1!=null){//背景天空2
						for (int i = 0; i < 2; i++)
							Tools.drawImage(g, img_floor1_1, i * img_floor1_1.getWidth()+Hero.offX/4
									% img_floor1_1.getWidth(), 0, 0);
					}
					if(img_floor1!=null&&img_floor1_1!=null){//背景天空1
						for (int i = 0; i < 2; i++)
							Tools.drawImage(g, img_floor1, i * img_floor1.getWidth()+Hero.offX/2
									% img_floor1.getWidth(), 75, 0);
					}
				}
			}
			// Towers and the ground strip scroll at full offX speed; the ground sits on the bottom
			// edge of the 720-high screen.
			if(tower_own!=null)tower_own.draw(g, Tower.tower_x_own+Hero.offX, 300);
			if(tower_enemy!=null)tower_enemy.draw(g, Tower.tower_x_enemy+Hero.offX, 300);
			if(img_floor2!=null){//底部背景
				for (int i = 0; i < 2; i++)
					Tools.drawImage(g, img_floor2, i * img_floor2.getWidth()+Hero.offX
							% img_floor2.getWidth(), 720 - img_floor2.getHeight(), 0);
			}
			//基地
			if(base_own!=null){base_own.paint(g, Hero.offX,550);
			// Health bar: a dark bar of the collision width, then a red copy clipped so only the
			// HP/MAX share from its left edge shows. With colW=100, HP=500 and MAX=1000 the clip
			// starts at colX-50, leaving colX to colX+50 red; HP 0 leaves no red. The clip is then
			// reset to the full screen.
			if(DataManagement.isAttackOwnBase){
				Tools.fillRect(g, base_own.getColX(), base_own.getColY()-10, base_own.getColW(), 15, 0x571500);
				g.setClip(base_own.getColX()-base_own.getColW()+(base_own.getColW()*base_own_HP)/(base_own_HP_MAX), base_own.getColY()-10, base_own.getColW(), 15);
				Tools.fillRect(g, base_own.getColX(), base_own.getColY()-10, base_own.getColW(), 15, 0xFF0000);
				g.setClip(0, 0, 1280, 720);
			}
			if(Debug.SHOW)base_own.colKuang(g);}
			// The enemy base is drawn 2000 pixels right of the own base. Its bar divides by the
			// StageData maximum for the current LEVEL.
			if(base_enemy!=null){base_enemy.paint(g, Hero.offX+2000,550);
			if(DataManagement.isAttackEnemyBase){
				Tools.fillRect(g, base_enemy.getColX(), base_enemy.getColY()-10, base_enemy.getColW(), 15, 0x571500);
				g.setClip(base_enemy.getColX()-base_enemy.getColW()+(base_enemy.getColW()*base_enemy_HP)/(StageData.base_enemy_HP_MAX[DataManagement.LEVEL]), base_enemy.getColY()-10, base_enemy.getColW(), 15);
				Tools.fillRect(g, base_enemy.getColX(), base_enemy.getColY()-10, base_enemy.getColW(), 15, 0xFF0000);
				g.setClip(0, 0, 1280, 720);
			}
			if(Debug.SHOW)base_enemy.colKuang(g);}
		}
		//士兵
		for(int j=4;j>0;j--){
			for(int i=0;i<vs_enemy_soldier.size();i++){
				s=(Soldier) vs_enemy_soldier.elementAt(i);
				if(j==s.sd.type){
					s.draw(g, isDraw(1, s.sd.x));
				}
			}
		}
		for(int j=4;j>0;j--){
			for(int i=0;i<vs_own_soldier.size();i++){
				s=(Soldier) vs_own_soldier.elementAt(i);
				if(j==s.sd.type){
					s.draw(g, isDraw(0, s.sd.x));
				}
			}
		}
		//英雄
		if (hero_enemy != null) hero_enemy.draw(g, isDraw(1, hero_enemy.hd.x));
		// The own hero always gets true; isDraw would return true anyway, since its distance to
		// itself is zero.
		if (hero_own != null) hero_own.draw(g,true);
		//数值
		for (int i = 0; i < v_value.size(); i++)
			((Damage) v_value.elementAt(i)).drawValue(g);
		// Fences are hidden during a blackout. The own fence is fixed at world x 110, and the
		// enemy fence ends 60 pixels before the 2000 line.
		if (!SkillFather.isBlack) {
			// 栅栏
			if (img_fence1 != null)
				Tools.drawImage(g, img_fence1, Hero.offX + 110, 530, 0);
			if (img_fence2 != null)
				Tools.drawImage(g, img_fence2, 2000 - img_fence2.getWidth()-60 + Hero.offX, 530, 0);
			
		}
		//食物
		food.draw(g);
		//弹出菜单
		drawMsg(g);
		// drawReady runs last, so the opening images cover everything else.
		drawReady(g);
	}

	/**
	 * Releases heroes, every soldier and damage value, the food bar, the message box and all
	 * bitmaps, and empties the three shared vectors. The main timer and the AI's addCD and makeCD
	 * timers are released by flagging isFree. msg, timer, ai and the vectors are used without null
	 * checks, so init must have run.
	 */
	public void free() {
		if (hero_own != null) {
			hero_own.free();
			hero_own = null;
		}
		if (hero_enemy != null) {
			hero_enemy.free();
			hero_enemy = null;
		}
		if (img_floor1_1 != null) {
			img_floor1_1.recycle();
			img_floor1_1 = null;
		}
		for (int i = 0; i < vs_own_soldier.size(); i++) {
			((Soldier) vs_own_soldier.elementAt(i)).free();
		}
		vs_own_soldier.removeAllElements();
		for (int i = 0; i < vs_enemy_soldier.size(); i++) {
			((Soldier) vs_enemy_soldier.elementAt(i)).free();
		}
		vs_enemy_soldier.removeAllElements();
		for (int i = 0; i < v_value.size(); i++) {
			((Damage) v_value.elementAt(i)).free();
		}
		v_value.removeAllElements();
		if (food != null) {
			food.free();
			food = null;
		}
		msg.free();
		timer.isFree = true;
		ai.addCD.isFree = true;
		ai.makeCD.isFree = true;
		if (img_leigu != null) {
			img_leigu.recycle();
			img_leigu = null;
		}
		if (img_zhan != null) {
			img_zhan.recycle();
			img_zhan = null;
		}
		
		if (img_floor1 != null) {
			img_floor1.recycle();
			img_floor1 = null;
		}
		if (img_floor2 != null) {
			img_floor2.recycle();
			img_floor2 = null;
		}
		if (img_fence1 != null) {
			img_fence1.recycle();
			img_fence1 = null;
		}
		if (img_fence2 != null) {
			img_fence2.recycle();
			img_fence2 = null;
		}
		if (base_own != null) {
			base_own.removeAllImage();
			base_own = null;
		}
		if (base_enemy != null) {
			base_enemy.removeAllImage();
			base_enemy = null;
		}
		if (tower_own != null)
			tower_own.free();
		if (tower_enemy != null)
			tower_enemy.free();
		ImageCreat.removeAllImage();
	}

	/**
	 * Returns 0 on difficulty 0; otherwise LEVEL+11 unless a listed level overrides it. LEVEL 3 on
	 * difficulty 1 gives 14, LEVEL 15 on difficulty 1 gives 28, and LEVEL 10 or 15 on difficulty 2
	 * gives 22.
	 */
	public int getEnemyHeroID(){
		int number = 0;
		if (DataManagement.LEVEL_Difficulty > 0) {
			number = DataManagement.LEVEL + 11;
			if (DataManagement.LEVEL_Difficulty == 1) {
				if (DataManagement.LEVEL == 11) {
					number = 23;
				} else if ((DataManagement.LEVEL == 12)) {
					number = 24;
				} else if (DataManagement.LEVEL == 13) {
					number = 25;
				} else if (DataManagement.LEVEL == 14) {
					number = 26;
				} else if ((DataManagement.LEVEL == 15)) {
					number = 28;
				}
			} else if (DataManagement.LEVEL_Difficulty == 2) {
				if (DataManagement.LEVEL == 10 || DataManagement.LEVEL == 15) {
					number = 22;
				} else if (DataManagement.LEVEL == 14) {
					number = 27;
				}
			}
		}
		return number;
	}
	
	/**
	 * Needs mapType, mg.teachState and DataManagement's level, difficulty and hero selection set
	 * beforehand, since initData and the map loads read them. Fence 2, the enemy tower and the
	 * enemy base exist only on difficulty 2, and the enemy hero starts null.
	 */
	public void init() {
		initData();
		
		//######################背景资源############################
		img_floor1=BitmapFactory.decodeStream(ResManager.openFileStream("/game/"+mapSky[mapType][0]+".png"));
		if(mapType!=1)img_floor1_1=BitmapFactory.decodeStream(ResManager.openFileStream("/game/"+mapSky[mapType][2]+".png"));
		img_floor2=BitmapFactory.decodeStream(ResManager.openFileStream("/game/"+mapSky[mapType][1]+".png"));
		img_fence1=BitmapFactory.decodeStream(ResManager.openFileStream("/game/map_3.png"));
		//######################基地
		tower_own=new Tower(0);
		base_own=new DCharacter(ResManager.getDAnimat("/map_home.role",8));
		if(DataManagement.LEVEL_Difficulty==2){
			img_fence2=BitmapFactory.decodeStream(ResManager.openFileStream("/game/map_4.png"));
			tower_enemy=new Tower(1);
			base_enemy=new DCharacter(ResManager.getDAnimat("/map_enemy.role",8));
		}
		img_leigu=BitmapFactory.decodeStream(ResManager.openFileStream("/game/leigu.png"));
		img_zhan=BitmapFactory.decodeStream(ResManager.openFileStream("/game/zhan.png"));
		
		//####################初始容器#############################
		vs_own_soldier=new Vector();
		vs_enemy_soldier=new Vector();
		v_value=new Vector();

		//####################技能管理资源#########################
		ai=new AI(mg);
		msg=new DialogBox();
		hero_own=new Hero(0, ownHeroID, 250, 550);
		hero_enemy=null;
		// Food keeps this hero; reviveHero rebinds it with setH1 after a respawn.
		food=new Food(mg,hero_own);
	}

	/**
	 * The opening timer starts only when teachState is -1; otherwise isPlayGame keeps its previous
	 * value.
	 */
	public void initData() {
		SkillFather.isRun=false;
		SkillFather.isBlack=false;
		timer=TimerFactory.createTimer();
		if(mg.teachState==-1){
			timer.start(2);
			isPlayGame=false;
		}
		Hero.offX=0;
		ready_loop=0;
		reviveX=0;

		DataManagement.isGameWin=false;
		DataManagement.isGameOver=false;
		DataManagement.killed_HeroOwn=false;
		DataManagement.killed_HeroEnemy=false;
		DataManagement.isEnemyHeroAppear=false;
		DataManagement.isAttackOwnBase=false;
		DataManagement.isAttackEnemyBase=false;
		DataManagement.killed_SoldierCount=0;
		base_own_HP_MAX=base_own_HP=1000+500*DataManagement.tsflevel[2];
		base_enemy_HP=StageData.base_enemy_HP_MAX[DataManagement.LEVEL];

		ownHeroID=DataManagement.SAVEHERODATA[DataManagement.selectHeroID][0];
		// When GAME_TYPE is GAME_EXIST, enemyHeroID keeps its current value.
		if(MainCanvas.GAME_TYPE!=MainCanvas.GAME_EXIST)
			enemyHeroID=getEnemyHeroID();

		// Snapshots of experience and level: index 0 for the hero, 1 to 4 for the four bars, from
		// barLevel columns 1 and 0.
		tempExp[0]=DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3];//经验
		tempExp[1]=DataManagement.barLevel[0][1];//血条经验
		tempExp[2]=DataManagement.barLevel[1][1];//伤害经验
		tempExp[3]=DataManagement.barLevel[2][1];//防御经验
		tempExp[4]=DataManagement.barLevel[3][1];//怒气经验
		tempLv[0]=DataManagement.SAVEHERODATA[DataManagement.selectHeroID][2];//等级
		tempLv[1]=DataManagement.barLevel[0][0];//血条等级
		tempLv[2]=DataManagement.barLevel[1][0];//伤害等级
		tempLv[3]=DataManagement.barLevel[2][0];//防御等级
		tempLv[4]=DataManagement.barLevel[3][0];//怒气等级
	}

	//#############################判断方法########################
	boolean isButNo() {
		// Hit test for the right dialog button; a hit sets selection 1.
		boolean isButNo = false;
		if (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544) {
			isButNo = true;
			msg.setLoop((byte) 1);
		}
		return isButNo;
	}
	/**
	 * Hit test for the left dialog button; a hit sets selection 0, which keyMsg treats as confirm
	 * on type 2 dialogs.
	 */
	boolean isButYes() {
		boolean isButYes = false;
		if (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544) {
			isButYes = true;
			msg.setLoop((byte) 0);
		}
		return isButYes;
	}
	/**
	 * who 0 is the own side and 1 the enemy side. Returns true when x is within 1280 of a unit the
	 * side can meet (side 0: both heroes, enemy soldiers, enemy base; side 1: own hero, own
	 * soldiers, own base). It also returns true when x+offX lies in the screen widened by 40 on
	 * each side.
	 */
	public boolean isDraw(int who, int x) {
		if (who == 0) {
			if (hero_own != null) {
				if (Math.abs(x - hero_own.hd.x) < 1280)
					return true;
			}
			if (hero_enemy != null) {
				if (Math.abs(x - hero_enemy.hd.x) < 1280)
					return true;
			}
			for (int i = 0; i < vs_enemy_soldier.size(); i++) {
				if (Math.abs(x
						- ((Soldier) vs_enemy_soldier.elementAt(i)).sd.x) < 1280)
					return true;
			}
			if (base_enemy != null) {
				if (Math.abs(x - base_enemy.getColX()) < 1280)
					return true;
			}
			if (x + Hero.offX > -40
					&& x + Hero.offX < 1320)
				return true;
		} else if (who == 1) {
			if (hero_own != null) {
				if (Math.abs(x - hero_own.hd.x) < 1280)
					return true;
			}
			for (int i = 0; i < vs_own_soldier.size(); i++) {
				if (Math.abs(x
						- ((Soldier) vs_own_soldier.elementAt(i)).sd.x) < 1280)
					return true;
			}
			if (base_own != null) {
				if (Math.abs(x - base_own.getColX()) < 1280)
					return true;
			}
			if (x + Hero.offX > -40
					&& x + Hero.offX < 1320)
				return true;
		}
		return false;
	}
	
	/**
	 * Hit test for the single button of a type 1 dialog.
	 */
	boolean isOne() {
		boolean isOne = false;
		if (touchX > 522 && touchX < 758 && touchY > 481 && touchY < 552) {
			isOne = true;
		}
		return isOne;
	}
	//###########################事件#############################
	public void keyDown(int keyCode) {
		// An open dialog takes every key. Otherwise keys are ignored before play starts and while
		// a skill runs; the hero and food bar see each key before back switches to PAUSE.
		if (msg.isAlertMessage()) {
			keyMsg(keyCode);
		} else if (isPlayGame&&!SkillFather.isRun) {
			if (hero_own != null)
				hero_own.keyDown(keyCode);
			if (!msg.isAlertMessage()) {
				food.keyDown(keyCode);
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
					MainGame.turnState=MainGame.PAUSE; 
				break;
			case KeyEvent.KEYCODE_7:
				// 切换背景天空的显示
				if(isSkyHidden){initMap();isSkyHidden=false;}else{freeMap1();isSkyHidden=true;}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Centre confirms. On a type 2 dialog with selection 0 it marks the game as ongoing, frees the
	 * map and bases, and asks the canvas for the shop at entry 6. Any other selection just closes
	 * the dialog. Other keys go to the dialog to change its selection.
	 */
	public void keyMsg(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (msg.isAlertMessage()) {
				if (msg.getLoop() == 0 && msg.getType() == 2) {//继续战斗
					MainGame.isGame=true;
					// isFreeMap stops freeMap2 from running again while it stays true.
					if(!isFreeMap){freeMap2();isFreeMap=true;}
					Shop.index=6;
					MainCanvas.needState=MainCanvas.SCREEN_SHOP;
				}
				msg.setAlertMessage(false);
			}
		} else
			msg.keyDown(keyCode);
	}

	/**
	 * Forwards key releases to the hero under the same conditions as keyDown; the dialog and food
	 * bar do not see releases.
	 */
	public void keyUp(int keyCode) {
		if (isPlayGame&&!SkillFather.isRun) {
			if (hero_own != null)
				hero_own.keyUp(keyCode);
			switch (keyCode) {
			default:
				break;
			}
		}
	}

	/**
	 * The own hero's x when it was last removed; reviveHero respawns it there.
	 */
	private int reviveX;
	/**
	 * Creates a fresh hero at reviveX, rebinds the food bar to it, clears both isShowStar flags
	 * and the killed flag. mg.hero is cleared because run set it to the old hero on death.
	 */
	public void reviveHero() {
		mg.hero = null;
		hero_own = new Hero(0,ownHeroID, reviveX, 550);
		food.setH1(hero_own);
		food.isShowStar2=false;
		food.isShowStar1=false;
		DataManagement.killed_HeroOwn=false;
	}
	
	/**
	 * After win or loss only damage values and dialog blinking advance. While a dialog is open or
	 * a skill runs, gdXrun advances and every unit is frozen through isStop. After the opening
	 * each unit is unfrozen and run, removed units are freed, and towers and the AI step.
	 */
	public void run() {
		if (!DataManagement.isGameOver && !DataManagement.isGameWin) {
			runMsgNeedtoAlert();
			if(msg.isAlertMessage()||SkillFather.isRun){
				SkillFather.gdXrun(SkillFather.gdW);
				for (int i = 0; i < vs_own_soldier.size(); i++)
					((Soldier) vs_own_soldier.elementAt(i)).character.isStop = true;
				for (int i = 0; i < vs_enemy_soldier.size(); i++)
					((Soldier) vs_enemy_soldier.elementAt(i)).character.isStop = true;
				if (hero_own != null)
					hero_own.character.isStop = true;
				if (hero_enemy != null)
					hero_enemy.character.isStop = true;
			}else if (isPlayGame) {
				for (int i = 0; i < vs_own_soldier.size(); i++) {
					s = (Soldier) vs_own_soldier.elementAt(i);
					s.character.isStop = false;
					s.run();
					// Own soldiers get setWuDi(true) each frame exactly when Food.encRate is 2,
					// and false otherwise.
					if(Food.encRate==2){
						s.sd.setWuDi(true);
					}else{
						s.sd.setWuDi(false);
					}
					// Removing at i and stepping i back keeps the next soldier from being skipped.
					if (s.sd.isCanRemove()) {
						s.free();
						vs_own_soldier.removeElementAt(i);
						i--;
					}
				}
				for (int i = 0; i < vs_enemy_soldier.size(); i++) {
					s = (Soldier) vs_enemy_soldier.elementAt(i);
					s.character.isStop = false;
					s.run();
					if (s.sd.isCanRemove()) {
						s.free();
						vs_enemy_soldier.removeElementAt(i);
						i--;
					}
				}
				if (hero_own != null) {
					hero_own.character.isStop = false;
					hero_own.run();
					// Own hero removed: its x is kept for reviveHero, the object goes to mg.hero,
					// the state switches to LOSE with loseState 0, and hero_own becomes null so
					// later code skips it.
					if (hero_own.hd.isCanRemove()) {
						mg.loseState=0;
						MainGame.turnState = MainGame.LOSE;
						reviveX=hero_own.hd.x;
						mg.hero=hero_own;
						hero_own.free();
						hero_own = null;
						DataManagement.killed_HeroOwn = true;
					}
				}
				if (hero_enemy != null) {
					hero_enemy.character.isStop = false;
					hero_enemy.run();
					if (hero_enemy.hd.isCanRemove()) {
						hero_enemy.free();
						hero_enemy = null;
						DataManagement.killed_HeroEnemy = true;
					}
				}
				if (tower_own != null)
					tower_own.run();
				if (tower_enemy != null)
					tower_enemy.run();
				ai.run();
			}
			// The food bar runs even while a dialog is open or the opening plays.
			if (food != null)
				food.run();
		}
		runDamage();
		if (msg != null)
			msg.blinkButton();
	}

	/**
	 * The enemy-hero notice is consumed by clearing isEnemyHeroAppear and reads hero_enemy's name,
	 * so that flag must only be set once the hero exists. A use count above 5 shows the limit
	 * notice and is pulled back to 5, so the notice fires once per overshoot.
	 */
	private void runMsgNeedtoAlert() {
		if (DataManagement.isEnemyHeroAppear) {
			msg.setType((byte) 1);
			msg.setStr("敌方武将出现："+hero_enemy.hd.name);
			msg.setAlertMessage(true);
			DataManagement.isEnemyHeroAppear = false;
		}
		if(food.useCount1>5){
			msg.setType((byte) 1);
			msg.setStr("此技能每关只能使用5次！");
			msg.setAlertMessage(true);
			food.useCount1=5;
		}
		if(food.useCount2>5){
			msg.setType((byte) 1);
			msg.setStr("此技能每关只能使用5次！");
			msg.setAlertMessage(true);
			food.useCount2=5;
		}
	}
	
	/**
	 * Steps j back after a removal so no value is skipped. It runs even after win or loss, so
	 * values can finish.
	 */
	private void runDamage() {
		for (int j = 0; j < v_value.size(); j++) {
			((Damage) v_value.elementAt(j)).run();
			if (((Damage) v_value.elementAt(j)).isOver) {
				v_value.removeElementAt(j);
				j--;
			}
		}
	}
	
	/**
	 * Stores the current local date and time in slots 14 to 19 of the selected hero's save row and
	 * sets slot 13 to 1. Calendar.MONTH starts at 0, hence the +1: March is stored as 3.
	 */
	public void setHeroCureTime(){
		long time = System.currentTimeMillis();
		Date date=new Date(time); 
		Calendar calendar = Calendar.getInstance(); //得到日历
		calendar.setTime(date);//把当前时间赋给日历
		int year = calendar.get(Calendar.YEAR);	//获取年
		int month = calendar.get(Calendar.MONTH)+1; //获取月
		int day = calendar.get(Calendar.DAY_OF_MONTH); //获取日
		int hour = calendar.get(Calendar.HOUR_OF_DAY); //获取小时
		int minute = calendar.get(Calendar.MINUTE); //获取分钟
		int second = calendar.get(Calendar.SECOND); //获取秒
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][13]=1;//设定英雄是哪个在治疗
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][14]=year;
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][15]=month;
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][16]=day;
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][17]=hour;
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][18]=minute;
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][19]=second;
		Debug.pl(""+year+"年"+month+"月"+day+"号"+hour+"小时"+minute+"分钟"+second+"秒");
	}
	
	/**
	 * Screen coordinates are divided by the activity's scale factors into the 1280x720 layout.
	 * With a dialog open, only ACTION_UP counts: yes on type 2 opens the shop as keyMsg does, no
	 * closes it, and the single button closes type 1. Otherwise touches at y 600 or below go to
	 * the food bar and the rest to the hero.
	 */
	public void touchEvent(MotionEvent event) {
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		if (msg.isAlertMessage()) {
			if (event.getAction() == MotionEvent.ACTION_UP&& msg.isAlertMessage()) {
				if (isButYes()&&msg.getType()==2) {//继续战斗
					MainGame.isGame=true;
					if(!isFreeMap){freeMap2();isFreeMap=true;}
					Shop.index=6;
					MainCanvas.needState=MainCanvas.SCREEN_SHOP;
					msg.setAlertMessage(false);
				} else if (isButNo()&&msg.getType()==2) {
					msg.setAlertMessage(false);
				} else if (msg.getType() == 1 && isOne()) {
					msg.setAlertMessage(false);
				}
			}
		} else if(isPlayGame&&!SkillFather.isRun){
			if (touchY >= 600) {
				if (!msg.isAlertMessage())
					food.touchEvent(event);
			} else if(hero_own != null)
				hero_own.touchEvent(event);
		}
	}
}
