/*
 * Holds one soldier's stats and combat state, with setters that derive the stored value instead of
 * copying it. setStr, setAgi and setVit scale by soldierDifficulty and, for horde 0, add growth
 * per level. For horde 0 with the council flag, the combat setters add bonuses from the
 * Council.c_LevelUp_Pro row for type minus 1, once that type's COUNCIL_SKILL_Levels entry passes a
 * threshold. Column 0 raises maxHp and column 2 raises attack for each type. Columns 1 and 3 give
 * type 1 dodge and extra hp, type 2 crit and attackAllRate, type 3 speed and defendFarRate, and
 * type 4 range and crit. On the council path, type must be at least 1, and type, horde and level
 * must be set before these setters run.
 */
package android.qjsg.ayx.data;

import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.Council;

public class SoldierData {
    public int id;
    public int x;
    public int y;
    public int type;//兵种
    public int horde;//部队
    public String name;
    public int hp;//血量
    public int atk;//攻击
    public int dodge;//闪避
    public float aspd;//攻速
    public int str;//力量
    public int agi;//敏捷
    public int vit;//体力
    public int cri; //暴击
    public int range;//攻击范围
    public float speed;//移动速度
    public int maxHp;
    public boolean isAttacking;
    public boolean isCanRemove;
    public boolean isJianGong;
    public boolean isDead;
    public int attackAllRate;
    public int defendFarRate;
    public boolean isFrozen;// 是否被冰冻
    public boolean isHitBySkill;// 是否在被技能攻击
    //伤害相关
    public int attackedCount;//被攻击次数
    //中毒
    public boolean isInfectDot;//是否中毒
    public int dotValue;//中毒每次损血值
    public int beDotTime;//中毒时间
    public boolean isXuanyun;//是否晕眩
    public int beDurationTime;//晕眩时间
    public int useSkillHeroID;
    public boolean isInjured;//是否受伤
    public boolean isWuDi;//是否无敌
    
    public int restrainType;//克制
    public int beRestrainType;//被克制
    public int exp;
    public boolean isMove;//是否走起来
    public boolean isPlayDeadOver;//死亡动画是否播放完
    
    /**
     * The default 10 leaves base stats unchanged; 15 would scale them by 1.5 before level growth.
     */
    public int soldierDifficulty = 10;//资质
	/**
	 * Indexed by type minus 1 for types 1 to 4 only, so any other index throws.
	 */
	private int[] restrain = new int[]{ 2,3,4,1 };//克制关系
	private int[] beRestrain = new int[]{ 4,1,2,3 };//被克制关系
	/**
	 * Read by setStr, setAgi and setVit, so set it before recomputing those stats.
	 */
	public int level = 1;
    public int getId() {
        return id;
    }

    public int getMaxHp() {
        return maxHp;
    }

    /**
     * Base is 20*vit+200, e.g. vit 40 gives 1000. Type 1 with COUNCIL_SKILL_Levels[0] above 3 sums
     * two percents, columns 3 and 0, so bonuses of 10 and 20 turn 1000 into 1300. Otherwise only
     * column 0 of the type's row applies, and that includes type 1 at levels 1 to 3.
     */
    public void setMaxHp(int vit,boolean hasCoucil) {
        maxHp=20*vit+200;
        if(hasCoucil&&horde==0){
        	if(type==1&&DataManagement.COUNCIL_SKILL_Levels[0]>3){
        		maxHp=maxHp*(100+Council.c_LevelUp_Pro[0][3]+Council.c_LevelUp_Pro[0][0])/100;
        	}else if(DataManagement.COUNCIL_SKILL_Levels[type-1]>0){
				maxHp=maxHp*(100+Council.c_LevelUp_Pro[type-1][0])/100;				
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
     * Uses 2*str+50 as heroes do, but the percent comes from column 2 of the type's row and needs
     * that type's council level above 2.
     */
    public void setAtk(int str,boolean hasCoucil) {
        this.atk = 2*str + 50;
        
        if(hasCoucil&&horde==0){
        	if(DataManagement.COUNCIL_SKILL_Levels[type-1]>2){
        		this.atk=(100+Council.c_LevelUp_Pro[type-1][2])*this.atk/100;			
			}
        }
    }


    public int getDodge() {
        return dodge;
    }


    /**
     * Only type 1 gets a council bonus: a flat c_LevelUp_Pro[0][1] added to agi/15 once its level
     * is above 1.
     */
    public void setDodge(int agi,boolean hasCoucil) {
        this.dodge = agi/15;
        
        if(hasCoucil&&horde==0){
        	if(type==1&&DataManagement.COUNCIL_SKILL_Levels[0]>1){
        		this.dodge+=Council.c_LevelUp_Pro[0][1];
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
     * There is no star term here. With soldierDifficulty 10, str 50 and level 3, the result is 50
     * + 2*50*10/100 = 60, so each level above 1 adds a tenth of the base.
     */
    public void setStr(int str) {
        this.str = soldierDifficulty * str/10;
        if (horde==0) {
            this.str = soldierDifficulty * str/10+(level-1)*str*soldierDifficulty/100;
        }
    }


    public int getAgi() {
        return agi;
    }


    /**
     * Same level growth as setStr.
     */
    public void setAgi(int agi) {
        this.agi = soldierDifficulty * agi/10;
        if (horde==0) {
            this.agi = soldierDifficulty * agi/10+(level-1)*agi*soldierDifficulty/100;
        }
    }


    public int getVit() {
        return vit;
    }


    /**
     * Same level growth as setStr.
     */
    public void setVit(int vit) {
        this.vit = soldierDifficulty * vit/10;
        if (horde==0) {
            this.vit = soldierDifficulty * vit/10+(level-1)*vit*soldierDifficulty/100;
        }
    }


    public int getCri() {
        return cri;
    }


    /**
     * Type 2 gets column 1 once its council level is above 1, and type 4 gets column 3 only above
     * 3. Types 1 and 3 keep just wit/15.
     */
    public void setCri(int wit,boolean hasCoucil) {
        this.cri = wit/15;
        if(hasCoucil&&horde==0){
			if(type == 2&&DataManagement.COUNCIL_SKILL_Levels[1]>1){
				this.cri+=Council.c_LevelUp_Pro[1][1];	
			}
			else if(type == 4&&DataManagement.COUNCIL_SKILL_Levels[3]>3){
				this.cri+=Council.c_LevelUp_Pro[3][3];	
			}
		}
    }


    public int getRange() {
        return range;
    }


    /**
     * For type 4 with council level above 1, range grows by c_LevelUp_Pro[3][1] percent with
     * integer truncation, e.g. 150 with a bonus of 10 gives 165.
     */
    public void setRange(int range,boolean hasCouncil) {
        this.range = range;
        if(hasCouncil&&horde==0){
			if(type==4&&DataManagement.COUNCIL_SKILL_Levels[3]>1){
				this.range=this.range*(100+Council.c_LevelUp_Pro[3][1])/100;
			}
		}
    }


    public float getSpeed() {
        return speed;
    }


    /**
     * speed is a float, so the type 3 percent bonus keeps its fraction instead of truncating the
     * way range does.
     */
    public void setSpeed(float speed, boolean hasCouncil) {
        this.speed = speed;
        if(hasCouncil&&horde==0){
			if(type==3&&DataManagement.COUNCIL_SKILL_Levels[2]>1){
				this.speed=this.speed*(100+Council.c_LevelUp_Pro[2][1])/100;//速度加成
			}
		}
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

    public int getUseSkillHeroID() {
        return useSkillHeroID;
    }

    public void setUseSkillHeroID(int useSkillHeroID) {
        this.useSkillHeroID = useSkillHeroID;
    }
    
    public int getAttackAllRate() {
        return attackAllRate;
    }

    /**
     * Resets to 0 first, so a call without the bonus clears any earlier value. The type argument
     * selects the bonus, not the type field. Only type 2 with council level above 3 gets
     * c_LevelUp_Pro[1][3].
     */
    public void setAttackAllRate(int type,boolean hasCoucil) {
    	attackAllRate=0;
    	if(hasCoucil&&horde==0){
			if(type == 2&&DataManagement.COUNCIL_SKILL_Levels[1]>3){
				this.attackAllRate=Council.c_LevelUp_Pro[1][3];	
			}
		}
    }
    
    public int getDefendFarRate() {
        return defendFarRate;
    }

    /**
     * Same reset rule as setAttackAllRate; only type 3 with council level above 3 gets
     * c_LevelUp_Pro[2][3].
     */
    public void setDefendFarRate(int type,boolean hasCoucil) {
    	defendFarRate=0;
    	if(hasCoucil&&horde==0){
			if(type == 3&&DataManagement.COUNCIL_SKILL_Levels[2]>3){
				this.defendFarRate=Council.c_LevelUp_Pro[2][3];	
			}
		}
    }
    
    public int getRestrainType() {
        return restrainType;
    }

    /**
     * index must be 1 to 4.
     */
    public void setRestrainType(int index) {
        this.restrainType = restrain[index-1];
    }

    public int getBeRestrainType() {
        return beRestrainType;
    }

    public void setBeRestrainType(int index) {
        this.beRestrainType = beRestrain[index-1];
    }

    public int getExp() {
        return exp;
    }

    /**
     * Unlike HeroData.setExp, this stores the given amount directly.
     */
    public void setExp(int exp) {
        this.exp = exp;
    }

    
    public boolean isMove() {
        return isMove;
    }

    public void setMove(boolean isMove) {
        this.isMove = isMove;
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
	public int nextExp;
	public int getNextExp() {
		return nextExp;
	}
	/**
	 * Same 100*level*(level+1) curve as heroes, taken from the argument.
	 */
	public void setNextExp(int level) {
		this.nextExp = level*level*100 + level * 100;
	}
	public int getSoldierDifficulty() {
		return soldierDifficulty;
	}
	public void setSoldierDifficulty(int soldierDifficulty) {
		this.soldierDifficulty = soldierDifficulty;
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
}
