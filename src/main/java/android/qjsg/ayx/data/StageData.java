/*
 * Holds per-stage tuning tables as static fields. Each per-stage table has 16 entries, one per
 * stage, so a stage index from 0 to 15 picks the value or row. Apart from the two restrain
 * constants and the base HP table, every field is non-final and can be reassigned at runtime.
 */
package android.qjsg.ayx.data;

public class StageData {
	/**关卡播放在那个基地消灭几个怪物进攻*/
	public static int[] needToKilledSoldierCount = new int[]{10,15,20,20,25,25,30,30,30,35,35,35,40,40,40,40};
	/**敌方部队放技能的几率*/
	public static int[] enemyHeroSkillRate = new int[]{30,35,38,40,45,46,48,50,56,60,65,68,70,75,78,80};
	/**共16关*/
	public static int heroDifficulty = 5;
	public static int heroDifficultyAdd1 = 5;
	public static int heroDifficultyAdd2 = 4;
	public static int soldierDifficulty = 8;
	public static int soldierDifficultyAdd1 = 1;
	public static int soldierDifficultyAdd2 = 2;
	/**每一关不同类别的士兵刷新的几率，顺序依次是 枪兵、剑兵、弓、骑兵*/
	public static final int restrainAddValue = 30;//被敌人克制时，相应兵种的刷兵几率为0。增加的被克制时增加的百分比
	public static final int restrainDecValue = 20;//被敌人克制时，相应兵种的刷兵几率为0。增加的被克制时降低的百分比
	/**
	 * Each row holds four percentages that always sum to 100. For example, stage 2 gives 40 to the
	 * first type and 20 to each of the other three.
	 */
	public static int[][] soldiersTypeRate = new int[][] {
			{25,25, 25,25},//1
			{40,20, 20,20},
			{20,20, 40,20},
			{20,40, 20,20},//4
			{20,20, 40,20}, 
			{25,25, 25,25},//6
			{40,20, 20,20},
			{40,20, 20,20},//8
			{20,20,40,20},
			{20,20,40,20},//10
			{25,25,25,25},//11
			{20,40,20,20},
			{40,20,20,20},//13
			{25,25,25,25},
			{25,25,25,25},
			{25,25,25,25},//16
	};
	/**不同关卡刷新的士兵是几个一组的 二维数组*/
	public static int[][] soldiersCountRate = new int[][]{
		{90,10, 0},//1
		{85,15, 0},
		{80,20, 0},
		{80,15, 5},//4
		{80,15, 5}, 
		{70,20,10},//6
		{70,20,10},
		{70,20,10},//8
		{70,20,10},
		{70,20,10},//10
		{70,20,10},//11
		{65,25,10},
		{60,28,12},//13
		{60,25,15},
		{50,30,20},
		{50,30,20},//16
	};
	/**不同关卡刷新时间间隔的最小值和最大值*/
	public static int[][] timeInterval = new int[][]{
		{60,70},//1
		{60,70},
		{58,68},
		{58,68},
		{58,68},//5
		{56,66},
		{56,66},
		{56,66},
		{54,64},
		{54,64},//10
		{54,64},
		{52,62},
		{52,62},
		{52,62},
		{50,60},
		{48,58},//16
	};
	
	/**
	 * Rises from 5000 at stage 1 to 30000 at stage 16. final fixes only the array reference, so
	 * its elements can still be written.
	 */
	public static final int[] base_enemy_HP_MAX = new int[]{
		5000,7000,9000,11000,12000,
		13000,14000,15000,16000,17000,
		18000,19000,20000,22000,25000,
		30000
	};
}
