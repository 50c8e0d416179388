/*
 * Holds one hero's stats and combat state as public fields with accessors. The stat setters derive
 * the stored value from a raw input instead of copying it. setStr, setAgi and setVit scale by
 * heroDifficulty, and for horde 0 also by the starGrowth entry for starLevel and by level.
 * setMaxHp, setAtk, setCri and setDodge convert raw numbers into combat values, and for horde 0
 * with the council flag they add bonuses from row 4 of Council.c_LevelUp_Pro once
 * DataManagement.COUNCIL_SKILL_Levels[4] is above 0, 1, 2 and 3 respectively. These setters read
 * horde, level, starLevel and heroDifficulty, so those fields must be set first.
 */
package android.qjsg.ayx.data;

import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.Council;

public class HeroData {
	public int id;
	public int x;
	public int y;
	public int type;// 兵种
	public int horde;// 部队
	public String name;
	public int hp;// 血量
	public int atk;// 攻击
	public int dodge;// 闪避
	public float aspd;// 攻速
	public int str;// 力量
	public int agi;// 敏捷
	public int vit;// 体力
	public int cri;// 暴击
	public int range;// 攻击范围
	public int speed;// 移动速度
	public int maxHp;
	public boolean isAttacking;
	public boolean isCanRemove;
	public boolean isJianGong;
	public boolean isDead;
	public boolean isFrozen;// 是否被冰冻
	public boolean isHitBySkill;// 是否在被技能攻击
	//伤害相关
	public int injuredValue;//受伤数值
	public int attackedCount;//被攻击次数
	//中毒
	public boolean isInfectDot;//是否中毒
	public int dotValue;//中毒每次损血值
	public int skillDotCD;
	public int beDotTime;//中毒时间
	public boolean isXuanyun;//是否晕眩
	public int skillDurationCD;
	public int beDurationTime;//晕眩时间
	//减伤
	public int lessInjuryValue;//减伤值
	public int skillCD;
	public boolean isInjured;//是否受伤
	public boolean isWuDi;//是否无敌
	public int useSkillHeroID;
	
	public boolean isUsedSkill;
	public int restrainType;//克制
	public int beRestrainType;//被克制
	public int exp_Difficulty1;
	public int exp_Difficulty2;
	public int exp_Difficulty3;
	public boolean isMove;//是否走起来
	public boolean isPlayDeadOver;//英雄死亡动画是否播放完
	public String sayWord;//喊话文字
	public int quality;//品质颜色
	public int level = 1;//等级
	public int exp;
	public int nextExp;
	
	/**
	 * Scales the base stats in tenths, so the default 10 makes heroDifficulty*str/10 return str
	 * unchanged.
	 */
	public int heroDifficulty = 10;//英雄资质

	// 按星级的属性成长系数
	private int []starGrowth = {10,12,14,16,20};
	
	/**
	 * Indexed by type minus 1 for types 1 to 5: setRestrainType maps 1 to 2, 2 to 3, 3 to 4 and 4
	 * to 1, and type 5 gets -1 here and -2 in beRestrain.
	 */
	private int[] restrain = new int[]{ 2,3,4,1,-1 };//克制关系
	private int[] beRestrain = new int[]{ 4,1,2,3,-2 };//被克制关系

	
	public int getId() {
		return id;
	}

	public int getMaxHp() {
		return maxHp;
	}

	/**
	 * Derives maxHp from vitality as 20*vit+500, e.g. vit 30 gives 1100. For horde 0 with the
	 * council flag and COUNCIL_SKILL_Levels[4] above 0, it then grows by c_LevelUp_Pro[4][0]
	 * percent. The multiply comes before the integer divide, so 1100 with a bonus of 10 becomes
	 * 1210. hp is left unchanged.
	 */
	public void setMaxHp(int vit,boolean hasCoucil) {
		maxHp=20*vit+500;
		if(hasCoucil&&horde==0){
			if(DataManagement.COUNCIL_SKILL_Levels[4]>0){
				maxHp=maxHp*(100+Council.c_LevelUp_Pro[4][0])/100;
			}
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getHorde() {
		return horde;
	}

	public void setHorde(int horde) {
		this.horde = horde;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHp() {
		return hp;
	}


	public void setHp(int hp) {
		this.hp = hp;
	}


	public int getAtk() {
		return atk;
	}


	/**
	 * Converts the raw input to attack as 2*atk+50, e.g. 60 gives 170. The c_LevelUp_Pro[4][1]
	 * percent applies only once COUNCIL_SKILL_Levels[4] is above 1.
	 */
	public void setAtk(int atk,boolean hasCoucil) {
		this.atk =  2*atk+50;
		if(hasCoucil&&horde==0){
			if(DataManagement.COUNCIL_SKILL_Levels[4]>1){
				this.atk=(100+Council.c_LevelUp_Pro[4][1])*this.atk/100;
			}
		}
	}


	public int getDodge() {
		return dodge;
	}


	/**
	 * Integer division by 15 drops the remainder, so 44 gives 2. The council bonus is added as
	 * flat points, not as a percent.
	 */
	public void setDodge(int dodge,boolean hasCoucil) {
		this.dodge = dodge/15;
		if(hasCoucil&&horde==0){
			if(DataManagement.COUNCIL_SKILL_Levels[4]>3){
				this.dodge+=Council.c_LevelUp_Pro[4][3];
			}
		}
	}


	public float getAspd() {
		return aspd;
	}


	public void setAspd(float aspd) {
		this.aspd = aspd;
	}


	public int getStr() {
		return str;
	}


	/**
	 * The first assignment covers every other horde. For horde 0 it is replaced by a formula that
	 * uses the starLevel field, not the star argument; star is only added afterwards as a flat
	 * amount. starLevel must be 1 to 5, or the starGrowth lookup throws. Example with
	 * heroDifficulty 10, str 50, starLevel 1 (growth 10) and level 3: 50 + 10 = 60, then plus
	 * star.
	 */
	public void setStr(int str,int star) {
		this.str = heroDifficulty*str/10;
		if(horde==0){
			// The second term divides by 1000 instead of 100, so each level above 1 adds about a
			// tenth of the star-scaled base.
			this.str = heroDifficulty*str*starGrowth[starLevel-1]/100+(level-1)*str*heroDifficulty*starGrowth[starLevel-1]/1000;
			this.str+=star;
		}
	}


	public int getAgi() {
		return agi;
	}


	/**
	 * Same formula as setStr, applied to agility.
	 */
	public void setAgi(int agi,int star) {
		this.agi = heroDifficulty*agi/10;
		if(horde==0){
			this.agi = heroDifficulty*agi*starGrowth[starLevel-1]/100+(level-1)*agi*heroDifficulty*starGrowth[starLevel-1]/1000;
			this.agi+=star;
		}
	}


	public int getVit() {
		return vit;
	}


	/**
	 * Same formula as setStr, applied to vitality.
	 */
	public void setVit(int vit,int star) {
		this.vit = heroDifficulty*vit/10;
		if(horde==0){
			this.vit = heroDifficulty*vit*starGrowth[starLevel-1]/100+(level-1)*vit*heroDifficulty*starGrowth[starLevel-1]/1000;
			this.vit+=star;
		}
	}


	public int getCri() {
		return cri;
	}


	/**
	 * Same divide-by-15 rule as setDodge, with a flat c_LevelUp_Pro[4][2] bonus once
	 * COUNCIL_SKILL_Levels[4] is above 2.
	 */
	public void setCri(int cri,boolean hasCoucil) {
		this.cri = cri/15;
		if(hasCoucil&&horde==0){
			if(DataManagement.COUNCIL_SKILL_Levels[4]>2){
				this.cri+=Council.c_LevelUp_Pro[4][2];
			}
		}
	}


	public int getRange() {
		return range;
	}


	public void setRange(int range) {
		this.range = range;
	}


	public int getSpeed() {
		return speed;
	}


	public void setSpeed(int speed) {
		this.speed = speed;
	}



	public boolean isAttacking() {
		return isAttacking;
	}

	public void setAttacking(boolean isAttacking) {
		this.isAttacking = isAttacking;
	}

	public boolean isCanRemove() {
		return isCanRemove;
	}

	public void setCanRemove(boolean isCanRemove) {
		this.isCanRemove = isCanRemove;
	}

	public boolean isJianGong() {
		return isJianGong;
	}

	public void setJianGong(boolean isJianGong) {
		this.isJianGong = isJianGong;
	}

	public boolean isDead() {
		return isDead;
	}

	public void setDead(boolean isDead) {
		this.isDead = isDead;
	}

	public boolean isFrozen() {
		return isFrozen;
	}

	public void setFrozen(boolean isFrozen) {
		this.isFrozen = isFrozen;
	}

	public boolean isHitBySkill() {
		return isHitBySkill;
	}

	public void setHitBySkill(boolean isHitBySkill) {
		this.isHitBySkill = isHitBySkill;
	}

	public int getInjuredValue() {
		return injuredValue;
	}

	public void setInjuredValue(int injuredValue) {
		this.injuredValue = injuredValue;
	}

	public boolean isInfectDot() {
		return isInfectDot;
	}

	public void setInfectDot(boolean isInfectDot) {
		this.isInfectDot = isInfectDot;
	}

	public int getDotValue() {
		return dotValue;
	}

	public void setDotValue(int dotValue) {
		this.dotValue = dotValue;
	}

	public int getBeDotTime() {
		return beDotTime;
	}

	public void setBeDotTime(int beDotTime) {
		this.beDotTime = beDotTime;
	}

	public boolean isXuanyun() {
		return isXuanyun;
	}

	public void setXuanyun(boolean isXuanyun) {
		this.isXuanyun = isXuanyun;
	}

	public int getBeDurationTime() {
		return beDurationTime;
	}

	public void setBeDurationTime(int beDurationTime) {
		this.beDurationTime = beDurationTime;
	}

	public int getLessInjuryValue() {
		return lessInjuryValue;
	}

	public void setLessInjuryValue(int lessInjuryValue) {
		this.lessInjuryValue = lessInjuryValue;
	}

	public boolean isInjured() {
		return isInjured;
	}

	public void setInjured(boolean isInjured) {
		this.isInjured = isInjured;
	}

	public boolean isWuDi() {
		return isWuDi;
	}

	public void setWuDi(boolean isWuDi) {
		this.isWuDi = isWuDi;
	}

	public int getUseSkillHeroID() {
		return useSkillHeroID;
	}

	public void setUseSkillHeroID(int useSkillHeroID) {
		this.useSkillHeroID = useSkillHeroID;
	}

	public boolean isUsedSkill() {
		return isUsedSkill;
	}

	public void setUsedSkill(boolean isUsedSkill) {
		this.isUsedSkill = isUsedSkill;
	}

	public int getRestrainType() {
		return restrainType;
	}

	/**
	 * index is a type from 1 to 5; 0 or anything above 5 throws ArrayIndexOutOfBoundsException.
	 */
	public void setRestrainType(int index) {
		this.restrainType = restrain[index-1];
	}

	public int getBeRestrainType() {
		return beRestrainType;
	}

	/**
	 * Uses the same 1 to 5 index rule as setRestrainType; type 1 maps to 4 and type 5 to -2.
	 */
	public void setBeRestrainType(int index) {
		this.beRestrainType = beRestrain[index-1];
	}

	public int getExp_Difficulty1() {
		return exp_Difficulty1;
	}

	public void setExp_Difficulty1(int exp_Difficulty1) {
		this.exp_Difficulty1 = exp_Difficulty1;
	}

	public int getExp_Difficulty2() {
		return exp_Difficulty2;
	}

	public void setExp_Difficulty2(int exp_Difficulty2) {
		this.exp_Difficulty2 = exp_Difficulty2;
	}

	public int getExp_Difficulty3() {
		return exp_Difficulty3;
	}

	public void setExp_Difficulty3(int exp_Difficulty3) {
		this.exp_Difficulty3 = exp_Difficulty3;
	}

	
	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	
	/**
	 * @return 英雄喊话
	 */
	public String getSayWord() {
		return sayWord;
	}

	/**
	 * @param sayWord 英雄喊话
	 */
	public void setSayWord(String sayWord) {
		this.sayWord = sayWord;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	
	
    /**
     * @title 通过英雄星级设置英雄头部外框品质颜色
     * @type public
     * @param starLevel
     */
    public void setQualityByStarLevel(int starLevel) {
        // Star levels outside 1 to 5 match no branch and leave quality as it was.
        if(starLevel == 1) {
            this.setQuality(0xffffff);
        } else if(starLevel == 2) {
            this.setQuality(0xb050);
        } else if(starLevel == 3) {
            this.setQuality(0x70c0);
        } else if(starLevel == 4) {
            this.setQuality(0x7030a0);
        } else if(starLevel == 5) {
            this.setQuality(0xffc000);
        }
    }

	public int getSkillCD() {
		return skillCD;
	}

	public void setSkillCD(int skillCD) {
		this.skillCD = skillCD;
	}

	public int getSkillDotCD() {
		return skillDotCD;
	}

	public void setSkillDotCD(int skillDotCD) {
		this.skillDotCD = skillDotCD;
	}

	public int getSkillDurationCD() {
		return skillDurationCD;
	}

	public void setSkillDurationCD(int skillDurationCD) {
		this.skillDurationCD = skillDurationCD;
	}

	public boolean isPlayDeadOver() {
		return isPlayDeadOver;
	}

	public void setPlayDeadOver(boolean isPlayDeadOver) {
		this.isPlayDeadOver = isPlayDeadOver;
	}

	public int getLevel() {
		return level;
	}
    
	public void setLevel(int level) {
		this.level = level;
	}
	public int getExp() {
		return exp;
	}
	/**
	 * key 0, 1 or 2 copies exp_Difficulty1, 2 or 3 into exp, replacing the current value rather
	 * than adding to it. Any other key leaves exp unchanged.
	 */
	public void setExp(int key) {
		if(key==0){
			this.exp = getExp_Difficulty1();
		}else if(key==1){
			this.exp = getExp_Difficulty2();
		}else if(key==2){
			this.exp = getExp_Difficulty3();
		}
	}
	public int getNextExp() {
		return nextExp;
	}
	/**
	 * The result comes from the argument, not the level field: 100*level*(level+1), e.g. level 3
	 * gives 900 + 300 = 1200.
	 */
	public void setNextExp(int level) {
		this.nextExp = level*level*100 + level * 100;
	}
	public int getHeroDifficulty() {
		return heroDifficulty;
	}
	public void setHeroDifficulty(int heroDifficulty) {
		this.heroDifficulty = heroDifficulty;
	}
	
	public int getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	/**
	 * Declared last, but it is set to 1 with the other field initialisers before any constructor
	 * code runs. setStr, setAgi and setVit therefore index starGrowth[0] until setStarLevel
	 * changes it.
	 */
	public int starLevel = 1;
	
}
