/*
 * Base for skills: it holds the state constants, the portrait and animation fields that subclasses
 * fill, and statics shared by all skills, such as both Timers and the darkened-map flag.
 * Subclasses call changeState to walk START, SHOUT, CAST, END, CHANGE. Entering SHOUT starts t_gd
 * and frees the map, and entering CHANGE restores it. shout and shout1 animate the portrait for
 * horde 0 and horde 1. The target helpers judge distance by x alone.
 */
package android.qjsg.ayx.skill;

import android.graphics.Bitmap;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.time.Timer;

import java.util.Vector;

public class SkillFather {
	public static final int START = 0;
	public static final int SHOUT = 1;
	public static final int CAST = 2;
	public static final int END = 3;
	public static final int CHANGE = 4;
	public int headY = 100;
	public int state;
	public static boolean isRun;
	public int shout_loop;
	public int speed = 20;
	public static Timer t_gd = new Timer();
	public static Timer t_word = new Timer();
	public static int maxGD;
	public int x;
	public static int gdW;
	public static boolean isBlack;
	public boolean isFindTar;
	public static int gdX;
	public Bitmap head;
	public int headX;
	public boolean isAddX;
	public boolean isShowWord;
	public DCharacter castEffect;
	public DCharacter animation; 
	public DCharacter dc_head;
	public static  Bitmap gd;
	public  Bitmap bg;
	public SkillFather() {

	}

	/**
	 * Scrolls gdX left 60 per call and wraps it by one map width. For example, with mapWidth 480,
	 * -420 becomes -480 and then 0.
	 */
	public static void gdXrun(int mapWidth) {
		gdX -= 60;
		if (gdX <= -mapWidth) {
			gdX +=  mapWidth;
		}
	}
	/**
	 * Collects the living hero_enemy and enemy soldiers whose x lies within range of the hero,
	 * inclusive. getAllEnemyInRange1 does the same over the own side.
	 */
	public static Vector getAllEnemyInRange(Hero hero,int range){
		Vector vector = new Vector();
		if(GameUI.hero_enemy!=null&&!GameUI.hero_enemy.hd.isDead()){
			if(Math.abs(hero.hd.x-GameUI.hero_enemy.hd.x)<=range){
				vector.addElement(GameUI.hero_enemy);
			}
		}
		for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
			if(!((Soldier)GameUI.vs_enemy_soldier.elementAt(i)).sd.isDead()&&Math.abs(hero.hd.x-((Soldier)GameUI.vs_enemy_soldier.elementAt(i)).sd.x)<=range){
				vector.addElement((Soldier)GameUI.vs_enemy_soldier.elementAt(i));
			}
		}
		return vector;
	}
	public static Vector getAllEnemyInRange1(Hero hero,int range){
		Vector vector = new Vector();
		if(GameUI.hero_own!=null&&!GameUI.hero_own.hd.isDead()){
			if(Math.abs(hero.hd.x-GameUI.hero_own.hd.x)<=range){
				vector.addElement(GameUI.hero_own);
			}
		}
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
			if(!((Soldier)GameUI.vs_own_soldier.elementAt(i)).sd.isDead()&&Math.abs(hero.hd.x-((Soldier)GameUI.vs_own_soldier.elementAt(i)).sd.x)<=range){
				vector.addElement((Soldier)GameUI.vs_own_soldier.elementAt(i));
			}
		}
		return vector;
	}
	/**
	 * Every known state moves one step forward. CHANGE, or any other value, becomes -1.
	 */
	public void changeState(){
		int temp = CAST;
		if(state==START){
			temp = SHOUT;
		}else if(state==SHOUT){
			temp = CAST;
		}else if(state==CAST){
			temp = END;
		}else if(state==END){
			temp = CHANGE;
		} else {
			temp = -1;
		}
		state = temp;
		if(state == SHOUT){
			// 0.3 s gives maxTime 6 ticks, and shout waits until t_gd reports isCD again.
			t_gd.start(0.3f);
			isAddX = true;
			isBlack = true;
			isFindTar = false;
			GameUI.freeMap();
		}
		if(state == CHANGE){
			isBlack = false;
			GameUI.initMap();
		}
	}
	/**
	 * The first pass narrows range to the smallest living distance below it. The second pass
	 * returns the first soldier at exactly that distance. For example, with range 100 and
	 * distances 80 and 40, it returns the soldier at 40. A soldier at exactly range still
	 * qualifies, and a hero of any other horde gets null.
	 */
	public Soldier getNearestSoldier(Hero hero,int range){
		//是敌人
		if(hero.hd.horde==0){
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				Soldier soldier = (Soldier)GameUI.vs_enemy_soldier.elementAt(i);
				if(!soldier.sd.isDead()&&range>Math.abs(hero.hd.x-soldier.sd.x)){
					range = Math.abs(hero.hd.x-soldier.sd.x);
				}
			}
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				Soldier temp = (Soldier)GameUI.vs_enemy_soldier.elementAt(i);
				if(!temp.sd.isDead()&&range==Math.abs(hero.hd.x-temp.sd.x)){
					return temp;
				}
			}
		}else if(hero.hd.horde==1){
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				Soldier soldier = (Soldier)GameUI.vs_own_soldier.elementAt(i);
				if(!soldier.sd.isDead()&&range>Math.abs(hero.hd.x-soldier.sd.x)){
					range = Math.abs(hero.hd.x-soldier.sd.x);
				}
			}
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				Soldier temp = (Soldier)GameUI.vs_own_soldier.elementAt(i);
				if(!temp.sd.isDead()&&range==Math.abs(hero.hd.x-temp.sd.x)){
					return temp;
				}
			}
		}
		return null;
	}
	/**
	 * The caster's state changes only once the effect animation reports isOver.
	 */
	public void runCastEffect(int x,int y){
		castEffect.logicAnimation(x,y);
		if(castEffect.isOver){
			changeState();
		}
	}
	
	public void shout(){
		// The portrait moves only while both the t_gd and t_word timings have finished.
		if(t_gd.isCD()){
			if(t_word.isCD()){
				if(isAddX){
					if(headX<250){
						// Speed grows by 4 each frame (20, 24, 28...), and headX is clamped at
						// 250.
						headX+=speed;
						if(headX>=250){
							headX = 250;
							isShowWord = true;
							isAddX = false;
							isFindTar = true;
							// The word stays up for 1.2 s (24 ticks), after which the portrait
							// slides back with its speed falling by 4 each frame.
							t_word.start(1.2f);
						}else{
							speed+=4;
						}
					}
				}else{

					isShowWord = false;
					if(headX>-head.getWidth()){
						headX-=speed;
						if(headX<=-head.getWidth()){
							headX = -head.getWidth();
							isAddX = true;
							speed = 20;
							// Back off screen, the portrait resets isAddX and speed for the next
							// skill and moves the state on to CAST.
							changeState();
						}else{
							speed-=4;
						}
					}
				}
			}

		}
	}
	
	public void shout1(){
		if(t_gd.isCD()){
			if(t_word.isCD()){
				if(isAddX){
					if(headX<250){
						headX+=speed;
						if(headX>=250){
							headX = 250;
							isShowWord = true;
							isAddX = false;
							isFindTar = true;
							t_word.start(1.2f);
						}else{
							speed+=4;
						}
					}
				}else{

					isShowWord = false;
					// shout1 matches shout, except that its resting position is 0, the right edge
					// as drawn by Skill9.
					if(headX>0){
						headX-=speed;
						if(headX<=0){
							headX = 0;
							isAddX = true;
							speed = 20;
							changeState();
						}else{
							speed-=4;
						}
					}
				}
			}

		}
	}
}
