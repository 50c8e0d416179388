/*
 * A single-target strike on the closest living opponent in front of the hero. The hero's side
 * decides which way "in front" is. During CAST, getTarget() runs once: it deals five times the
 * hero's attack, flags the target as hit by a skill, gives it the luxun_3 effect, and records its
 * position. The luxun_2 animation then plays at that position until it finishes. END releases the
 * release effect, cast animation and portrait, then advances the state.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class Skill25 extends SkillFather {
	/**
	 * Default animation position. If no target is found it stays at (-200, -200), so the animation
	 * plays off screen.
	 */
	int x = -200;
	int y = -200;
	/**
	 * Cleared after the first search so that later CAST ticks do not strike again.
	 */
	boolean isUse=true;
	Hero h;
	
public Skill25(Hero h) {
	this.h=h;
	castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
	state = START;
	isRun = true;
	init();

}
/**
 * Uses two passes over the opposing side's soldiers and hero. The first pass finds the smallest
 * forward distance below SCREEN_WIDTH. The second pass strikes every unit at exactly that
 * distance, so ties are all hit. If nothing qualifies, len stays at SCREEN_WIDTH, no distance can
 * equal it, and x and y stay at -200. For example, with the hero at x 100, soldiers at 300 and 250
 * and the enemy hero at 250, len becomes 150 and both units at 250 are hit.
 */
private void getTarget(){
	if(isUse) {
		/**
		 * 查找在可见区域内离英雄距离最近的敌方，改变其状态和特效并造成技能伤害，只执行一次
		 */
		int len=Bit.SCREEN_WIDTH;
		// Side 0 looks at units with a greater x than the hero, searching vs_enemy_soldier and
		// hero_enemy.
		if(h.hd.horde==0){
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				Soldier soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				// The unit must be alive, strictly ahead of the hero, and closer than one screen
				// width.
				if(soldier.sd.isDead()==false&&soldier.sd.x-h.hd.x<Bit.SCREEN_WIDTH && soldier.sd.x>h.hd.x ){
					if(len>soldier.sd.x-h.hd.x){
						len=soldier.sd.x-h.hd.x;
					}
				}
			}
			if(GameUI.hero_enemy!=null&&GameUI.hero_enemy.hd.isDead()==false&&GameUI.hero_enemy.hd.x-h.hd.x<Bit.SCREEN_WIDTH && GameUI.hero_enemy.hd.x>h.hd.x){
				if(len>GameUI.hero_enemy.hd.x-h.hd.x){
					len=GameUI.hero_enemy.hd.x-h.hd.x;
				}
			}
			// The second pass uses the len found above. Only units whose distance matches it
			// exactly are struck.
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				Soldier soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				if(soldier.sd.isDead()==false&&soldier.sd.x-h.hd.x<Bit.SCREEN_WIDTH && soldier.sd.x>h.hd.x ){
					if(len==soldier.sd.x-h.hd.x){
						x=soldier.sd.x+Hero.offX;
						// The animation is anchored a quarter of the target's height below its y.
						y=soldier.sd.y+soldier.c_h/4;
						soldier.sd.setHitBySkill(true);
						soldier.hero_texiao2 = new DCharacter(ResManager.getDAnimat("/luxun_3.role", 1));
						
						// Damage is atk * 5; an attack of 20 deals 100.
						h.setSoldierState(soldier, h.hd.atk*5, false, false);
					}
				}
			}
			if(GameUI.hero_enemy!=null&&GameUI.hero_enemy.hd.isDead()==false&&GameUI.hero_enemy.hd.x-h.hd.x<Bit.SCREEN_WIDTH && GameUI.hero_enemy.hd.x>h.hd.x){
				if(len==GameUI.hero_enemy.hd.x-h.hd.x){
					x=GameUI.hero_enemy.hd.x+Hero.offX;
					y=GameUI.hero_enemy.hd.y+GameUI.hero_enemy.c_h/4;
					GameUI.hero_enemy.hd.setHitBySkill(true);
					GameUI.hero_enemy.hero_texiao2 = new DCharacter(ResManager.getDAnimat("/luxun_3.role", 1));
					
					h.setHeroState(GameUI.hero_enemy, h.hd.atk*5, true, false, false);
				}
			}
		}else if(h.hd.horde==1){
			// Side 1 mirrors the search leftward, over vs_own_soldier and hero_own, with the
			// distance measured as hero x minus target x.
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				Soldier soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if(soldier.sd.isDead()==false&&h.hd.x-soldier.sd.x<Bit.SCREEN_WIDTH && soldier.sd.x<h.hd.x ){
					if(len>h.hd.x-soldier.sd.x){
						len=h.hd.x-soldier.sd.x;
					}
				}
			}
			if(GameUI.hero_own!=null&&GameUI.hero_own.hd.isDead()==false&&h.hd.x-GameUI.hero_own.hd.x<Bit.SCREEN_WIDTH && GameUI.hero_own.hd.x<h.hd.x){
				if(len>h.hd.x-GameUI.hero_own.hd.x){
					len=h.hd.x-GameUI.hero_own.hd.x;
				}
			}
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				Soldier soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if(soldier.sd.isDead()==false&&h.hd.x-soldier.sd.x<Bit.SCREEN_WIDTH && soldier.sd.x<h.hd.x ){
					if(len==h.hd.x-soldier.sd.x){
						x=soldier.sd.x+Hero.offX;
						y=soldier.sd.y+soldier.c_h/4;
						soldier.sd.setHitBySkill(true);
						soldier.hero_texiao2 = new DCharacter(ResManager.getDAnimat("/luxun_3.role", 1));
						
						h.setSoldierState(soldier, h.hd.atk*5, false, false);
					}
				}
			}
			if(GameUI.hero_own!=null&&GameUI.hero_own.hd.isDead()==false&&h.hd.x-GameUI.hero_own.hd.x<Bit.SCREEN_WIDTH && GameUI.hero_own.hd.x<h.hd.x){
				if(len==h.hd.x-GameUI.hero_own.hd.x){
					x=GameUI.hero_own.hd.x+Hero.offX;
					y=GameUI.hero_own.hd.y+GameUI.hero_own.c_h/4;
					GameUI.hero_own.hd.setHitBySkill(true);
					GameUI.hero_own.hero_texiao2 = new DCharacter(ResManager.getDAnimat("/luxun_3.role", 1));
					
					h.setHeroState(GameUI.hero_own, h.hd.atk*5, true, false, false);
				}
			}
		}
		// Set even when nothing was found, so an empty search is never repeated during the same
		// cast.
		isUse=false;
	}
	
}
public void draw(Graphics g) {
	switch (state) {
	case START:
		castEffect.drawAnimation(g);
		break;
	case SHOUT:
		drawShout(g);
		break;
	case CAST:
		if (animation != null) {
			animation.drawAnimation(g);
		}		
		break;
	default:
		break;
	}
}
public void drawShout(Graphics g) {
	if (t_gd.isCD()) {
		if (h.hd.horde == 0) {
			dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
			shout();
		} else if (h.hd.horde == 1) {
			dc_head.paint(g, Bit.SCREEN_WIDTH - headX, Bit.SCREEN_HEIGHT / 2);
			shout1();
		}
		if (isShowWord) {
			Tools.drawString(g, h.hd.sayWord, head.getWidth() + 80,
					Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - h.hd.horde
							* 60, 0xffffff, 0);
		}
	}
}
public void init() {
	dc_head = new DCharacter(ResManager.getDAnimat("/by_025.role", 9));
	dc_head.setDire(h.hd.horde);
	head = BitmapFactory.decodeStream(ResManager
			.openFileStream("/head/by_025.png"));
	
	animation = new DCharacter(ResManager
			.getDAnimat("/luxun_2.role", 1));
	animation.playOnce = true;
	
	//根据立场设置喊话者头像位置
	if (h.hd.horde == 0) {
		headX = -head.getWidth();
	} else {
		headX = 0;
	}

}
public void run() {
	switch (state) {
	case START:
		runCastEffect(h.hd.x + Hero.offX, h.hd.y - 40);
		break;
	case CAST:
		// Called on every CAST tick, but after the first call isUse is false and nothing more
		// happens. The animation then follows the stored x, y.
		getTarget();
		if (animation!=null) {
			animation.logicAnimation(x, y);
			if (animation.isOver) {
				changeState();
			}
			
		}else {
			changeState();
		}
		
		break;
	case END:
		ResManager.remove("/shifang_1.role");
		castEffect.removeAllImage();
		castEffect = null;
		
		ResManager.remove("/luxun_2.role");
		animation.removeAllImage();
		animation = null;
		
		ImageCreat.removeImage("/head/by_025.png");
		if (head!= null)
			head.recycle();
		head = null;
		ResManager.remove("/by_025.role");
		dc_head.removeAllImage();
		dc_head = null;
		
		// The last step, after every resource field has been nulled.
		changeState();
		break;
	default:
		break;
	}
}


}
