package android.qjsg.ayx.save;

import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.data.SoldierData;
import android.qjsg.ayx.data.XMLRead;
import org.xmlpull.v1.XmlPullParserException;

import java.util.Vector;

public class DataManagement {
	/** 是否是结束,如是结束则不按任意键了*/
	public static boolean isGameOver=false;
	/** 是否是结束,重置教程 */
	public static boolean isTeach=false;
	/** 是否 攻占对方基地 */
	public static boolean isAttackEnemyBase=false;
	/** 是否攻占我方基地*/
	public static boolean isAttackOwnBase=false;
	/** 是否出现敌方英雄*/
	public static boolean isEnemyHeroAppear=false;
	/** 是否游戏胜利*/
	public static boolean isGameWin;
	/** 是否杀敌方兵*/
	public static int killed_SoldierCount=0;
	/** 是否杀敌方英雄*/
	public static boolean killed_HeroEnemy=false;
	/** 是否杀我方英雄*/
	public static boolean killed_HeroOwn=false;
	/** 是否出现过对话*/
	public static boolean isNotShowAnykey=false;
	public static int LEVEL=0; //上一等级
	public static int LEVEL_Difficulty=0; //难度
	public static int selectHeroID=0;
	/**
	 * Steps per stage. Entry 0 starts at 0 and the rest at -1. NeedSave sizes saveData1 from this
	 * length.
	 */
	public static int[] LEVELDATA={0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};//每關步驟
	public static int[] YUANBAO={0,0};
	public static int[] VIPLEVER={-1,-1,-1,-1,-1};
	/**
	 * There are 16 rows, matching HeroCount_MAX, with 20 columns each. NeedSave copies it element
	 * by element, so the shape must not change between saves.
	 */
	public static int[][] SAVEHERODATA={//英雄信息:ID:等級:屬性:裝備:位置
		{1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**刘备  1 战略型 */
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**关羽  2 全能*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**张飞 3 武力型 */
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**赵云  4 武力型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**马超 5 武力型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**黄忠 6 武力型 */
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**诸葛亮 7 战略型 */
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**郭嘉 8  谋士型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**吕布 9 武力型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**曹操 10 战略型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, /**孙权11 战略型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**孙策12 武力型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**高顺13 谋士型*/
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**庞统14 谋士型 */
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**周瑜  15 武力型 */
		{-1,-1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},/**太史慈  16 谋士型 */
	};
	/**
	 * The index meanings come from the trailing comment. Only index 7 starts at 1.
	 */
	public static int[] PROPNUM={0,0,0,0,0,0,0,1,0};//0~4战术术豆;5,6:铁石;7,复活 ;8精力药水
	public static int[] COUNCIL_SKILL_Levels=new int[5]; //幕府各項科技等級，自己配置战斗英雄
	public static int[] tsflevel=new int[3]; //粮食產出百分比,產速,粮草上限
	/**
	 * Four rows of two values. NeedSave.saveData8 is hard-coded as [4][2] instead of taking this
	 * shape.
	 */
	public static int[][] barLevel={
		{1,0},//档次,mp回复百分比
		{1,0},//步兵最大型号
		{1,0},//骑兵
		{1,0}//工兵
	};
	public static int[] WUJIN={-1,-1};//野外挖金矿，
	/** 精力值,攻打时间间隔*/
	public static int[] TIME={0};
	public static int[] FIRST={-1};//用于显示主角副教模式
	public static int[] MUSIC={0,0};//SHENGCHANG JIATIAO
	/** 任务信息*/
	public static int[][] renWu={
			{0, 8},//任务类型谐号，完成所需数量
			{1,2},//任务类型谐号，完成所需数量
			{0,50},//任务类型谐号，完成所需数量
			{0,2},//任务类型谐号，完成所需数量
	};
	/** 最大数量*/
	public static final int HeroCount_MAX=16;
	/** ========================= 英雄Vector*/
	public static Vector<HeroData> heroData;
	/** 兵种xml表数据*/
	public static Vector<SoldierData> soldierData;
	public static final int COUNCIL_Soldier_BU=0;
	public static final int COUNCIL_Soldier_QIANG=1;
	public static final int COUNCIL_Soldier_QI=2;
	public static final int COUNCIL_Soldier_GONG=3;
	public static final int COUNCIL_HERO=4;
	
	public static final byte PUB_WINE_GL=0; //攻略
	public static final byte PUB_WINE_DK=1; //断空戟   
	
	//兵营等级最大值//  兵营生命值 兵营升级生命值 //粮食用于生存时包括部队生存时，部队吃了用酒馆   酒馆粮食恢复速率 酒馆升级恢复速率
	public static final int tsfMaxLevel=10,tsf_Barracks_HP=1000,tsf_Barracks_HP_LevelUp=500, tsf_FOOD=100,tsf_FOOD_LevelUp=10,tsf_FOOD_recover=20,tsf_FOOD_recover_LevelUp=2;
	
	//英雄、物品品级颜色值
	public static final int PUB_HERO_quality_WHITE=0xffffff, PUB_HERO_quality_GREEN=0x00b050, PUB_HERO_quality_BLUE=0x0070c0, PUB_HERO_quality_PURPLE=0x7030a0, PUB_HERO_quality_GOLD=0xffc000;

	
	/**
	 * Both vectors are set empty before parsing. If heroXML throws, both keep those empty vectors.
	 * If only soldierXML throws, heroData is already filled. The exception is printed and not
	 * passed on.
	 */
	public static void initXML(){
		heroData=new Vector<HeroData>();
		soldierData=new Vector<SoldierData>();
		XMLRead xmlR=new XMLRead();
		try{
			heroData=xmlR.heroXML();
			soldierData=xmlR.soldierXML();
		}catch(XmlPullParserException e){
			e.printStackTrace();
		}
		

	}
}
