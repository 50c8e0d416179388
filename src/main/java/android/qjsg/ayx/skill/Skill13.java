/*
 * Command skill that charges the casting hero forward and damages and stuns the first target its
 * charge animation touches. The constructor loads the cast effect, and init loads the portrait,
 * the head animation and the charge animation facing the hero's horde. In CAST, each run tick
 * moves the hero 20 pixels forward and tests for collisions until a hit or until 300 pixels have
 * been covered. END frees every loaded resource.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Collision;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * 指令技
 * 向前冲锋，撞到的第一个目标受到伤害并被眩晕
 * */
public class Skill13 extends SkillFather{
	Hero hero;
	Soldier soldier;
	
	/**
	 * Distance charged so far; it starts at 0 and grows by 20 per CAST tick, so 15 ticks reach the
	 * 300 limit.
	 */
	int x;
	int targetX;
	
	public Skill13(Hero hero){
		this.hero = hero;
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
		
		state = START;
		isRun = true;
		init();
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
			if(animation != null)
				animation.drawAnimation(g);
			break;
		}
	}

	

	public void drawShout(Graphics g) {
		if(t_gd.isCD()){
			if(hero.hd.horde == 0){
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			}
			else if(hero.hd.horde == 1){
				dc_head.paint(g, Bit.SCREEN_WIDTH - headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			
			if(isShowWord)
				Tools.drawString(g, hero.hd.sayWord, head.getWidth() + 80, Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - hero.hd.horde * 60, 0xffffff, 0);
			
		}
	}
	
	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_013.role", 9));
		dc_head.setDire(hero.hd.horde);
		
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_013.png"));
		
		animation = new DCharacter(ResManager.getDAnimat("/huaxiong_2.role", 1));
		animation.setDire(hero.hd.horde);
		
		if(hero.hd.horde == 0)
			headX = -head.getWidth();
		else
			headX = 0;
	}

	public void run() {
		switch (state) {
		case START://动画片段
			runCastEffect(hero.hd.x + hero.offX, hero.hd.y - 60);
			break;
			
		case CAST:
			if(hero.hd.horde == 0){
				if(animation != null){
					// The animation is drawn 40 pixels ahead of the hero and 40 above its
					// position, so it moves with the hero.
					animation.logicAnimation(hero.hd.x + hero.offX + 40,hero.hd.y - 40);
					hero.hd.x += 20;
					x += 20;
				
					// 冲锋距离达到300后结束
					if(x >= 300)
						changeState();	
				}
				
				// The enemy hero is tested before the soldiers; the break after a hit leaves the
				// whole switch case, so soldiers are skipped on that tick.
				if(GameUI.hero_enemy != null){
					if(Collision.atkAndCol(animation, GameUI.hero_enemy.character)){
						hero.setHeroState(GameUI.hero_enemy, hero.hd.atk * 2, true, false, false);
						// Stops the hero one hero-width short of the target, so it ends up pressed
						// against it instead of passing through.
						hero.hd.x = GameUI.hero_enemy.hd.x - hero.c_w;
						// The stun and its timers are set only when the hero carries no extra
						// effect yet, so an effect already in place blocks the stun.
						if(GameUI.hero_enemy.additional_texiao == null){
							GameUI.hero_enemy.additional_texiao = new DCharacter(ResManager.getDAnimat("/xuanyun.role", 1));
							GameUI.hero_enemy.hd.setXuanyun(true);

							GameUI.hero_enemy.hd.setBeDotTime(hero.hd.skillDotCD);//被动效果持续时间
							GameUI.hero_enemy.beDotCD.start(hero.hd.skillDotCD);
						}
						
						changeState();
						break;
					}
				}
				
				for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
					soldier = (Soldier)GameUI.vs_enemy_soldier.elementAt(i);
					// Soldiers are tested in list order, and the loop stops at the first
					// collision, so only one soldier is hit.
					if(Collision.atkAndCol(animation, soldier.character)){
						hero.setSoldierState(soldier, hero.hd.atk * 2, false, false);
						hero.hd.x = soldier.sd.x - hero.c_w;
						if(soldier.additional_texiao == null){
							soldier.additional_texiao = new DCharacter(ResManager.getDAnimat("/xuanyun.role", 1));
						}
						// Unlike the hero case, a soldier is stunned and its timers restarted even
						// when it already has an effect; only the animation is kept.
						soldier.sd.setXuanyun(true);
						
						soldier.sd.setBeDotTime(hero.hd.skillDotCD);//被动效果持续时间
						soldier.beDotCD.start(hero.hd.skillDotCD);
						
						changeState();
						break;
					}
				}
			}
			else if(hero.hd.horde == 1){
				// Mirror of horde 0: the hero moves left, and the animation leads by 40 pixels on
				// the left side.
				if(animation != null){
					animation.logicAnimation(hero.hd.x + hero.offX -40,hero.hd.y - 40);
					hero.hd.x -= 20;
					x += 20;
				
					// 冲锋距离达到300后结束
					if(x >= 300)
						changeState();	
				}
				
				if(GameUI.hero_own != null){
					if(Collision.atkAndCol(animation, GameUI.hero_own.character)){
						hero.setHeroState(GameUI.hero_own, hero.hd.atk * 2, true, false, false);
						// Stops the hero one target-width to the right of the target it hit.
						hero.hd.x = GameUI.hero_own.hd.x + GameUI.hero_own.c_w;
						if(GameUI.hero_own.additional_texiao == null){
							GameUI.hero_own.additional_texiao = new DCharacter(ResManager.getDAnimat("/xuanyun.role", 1));
							GameUI.hero_own.hd.setXuanyun(true);

							GameUI.hero_own.hd.setBeDotTime(hero.hd.skillDotCD);//被动效果持续时间
							GameUI.hero_own.beDotCD.start(hero.hd.skillDotCD);
						}
						
						changeState();
						break;
					}
				}
				
				for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
					soldier = (Soldier)GameUI.vs_own_soldier.elementAt(i);
					if(Collision.atkAndCol(animation, soldier.character)){
						hero.setSoldierState(soldier, hero.hd.atk * 2, false, false);
						hero.hd.x = soldier.sd.x + soldier.c_w;
						if(soldier.additional_texiao == null){
							soldier.additional_texiao = new DCharacter(ResManager.getDAnimat("/xuanyun.role", 1));

						}
						soldier.sd.setXuanyun(true);
						soldier.sd.setBeDotTime(hero.hd.skillDotCD);//被动效果持续时间
						soldier.beDotCD.start(hero.hd.skillDotCD);
						changeState();
						break;
					}
				}
			}
			break;
			
		case END:
			// Frees the role and image data loaded by the constructor and init, then advances the
			// state.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			
			ResManager.remove("/huaxiong_2.role");
			animation.removeAllImage();
			animation = null;
			
			ImageCreat.removeImage("/head/by_013.png");
			if(head != null){
				head.recycle();
				head = null;
			}
			
			ResManager.remove("/by_013.role");
			dc_head.removeAllImage();
			dc_head = null;
			
			changeState();
			break;
		}
	}

}
