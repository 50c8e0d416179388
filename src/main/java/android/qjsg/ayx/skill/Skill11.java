/*
 * Command skill that strikes the nearest target ahead of the casting hero for five times its
 * attack. The constructor loads the cast effect, and init loads the portrait, the head animation
 * and the strike animation. run advances the state machine inherited from SkillFather, and draw
 * paints the visual for the current state. In CAST, getTarget damages its targets once, and the
 * strike animation plays at the chosen spot until it finishes.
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

/**
 * 指令技
 * 对前方最近的目标造成伤害
 * */
public class Skill11 extends SkillFather{
	Hero hero;
	
	/**
	 * Spot where the strike animation plays; it stays at -200,-200 when getTarget finds no target
	 * in range.
	 */
	int x = -200;
	int y = -200;
	
	/**
	 * Guard that lets getTarget act only on its first call, although run calls it on every CAST
	 * tick, so damage is dealt once.
	 */
	boolean isUse = true;
	
	public Skill11(Hero hero){
		this.hero = hero;
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
		
		state = START;
		isRun = true;
		init();
	}
	
	/**
	 * Two passes per side. The first finds the smallest forward distance to a living target less
	 * than a screen width away; the second damages every target at exactly that distance, so ties
	 * are all hit. Example: hero at x 100, soldiers at 180 and 250 and enemy hero at 180 give
	 * nearest 80, so the soldier and the hero at 180 each take atk*5. With nothing in range,
	 * nearest stays SCREEN_WIDTH, which no candidate can equal, so nothing is hit.
	 */
	private void getTarget(){
		if(isUse){
			int nearest = Bit.SCREEN_WIDTH;
			if(hero.hd.horde == 0){
				for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
					Soldier soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
					if(!soldier.sd.isDead() && soldier.sd.x - hero.hd.x < Bit.SCREEN_WIDTH && soldier.sd.x > hero.hd.x){
						if(nearest > soldier.sd.x - hero.hd.x){
							nearest = soldier.sd.x - hero.hd.x;
						}
					}
				}
				if(GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead() && GameUI.hero_enemy.hd.x - hero.hd.x < Bit.SCREEN_WIDTH && GameUI.hero_enemy.hd.x > hero.hd.x){
					if(nearest > GameUI.hero_enemy.hd.x - hero.hd.x){
						nearest = GameUI.hero_enemy.hd.x - hero.hd.x;
					}
				}
				
				for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
					Soldier soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
					if(!soldier.sd.isDead() && soldier.sd.x - hero.hd.x < Bit.SCREEN_WIDTH && soldier.sd.x > hero.hd.x){
						if(nearest == soldier.sd.x - hero.hd.x){
							x = soldier.sd.x + Hero.offX;
							y = soldier.sd.y + soldier.c_h / 4;
							hero.setSoldierState(soldier, hero.hd.atk*5, false, false);
						}
					}
				}
				
				if(GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead() && GameUI.hero_enemy.hd.x - hero.hd.x < Bit.SCREEN_WIDTH && GameUI.hero_enemy.hd.x > hero.hd.x){
					if(nearest == GameUI.hero_enemy.hd.x - hero.hd.x){
						x = GameUI.hero_enemy.hd.x + Hero.offX;
						y = GameUI.hero_enemy.hd.y + GameUI.hero_enemy.c_h / 4;
						hero.setHeroState(GameUI.hero_enemy, hero.hd.atk*5, true, false, false);
					}
				}
			}
			else if(hero.hd.horde == 1){
				for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
					Soldier soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
					if(!soldier.sd.isDead() && hero.hd.x - soldier.sd.x < Bit.SCREEN_WIDTH && soldier.sd.x < hero.hd.x){
						if(nearest > hero.hd.x - soldier.sd.x){
							nearest = hero.hd.x - soldier.sd.x;
						}
					}
				}
				if(GameUI.hero_own != null && !GameUI.hero_own.hd.isDead() && hero.hd.x - GameUI.hero_own.hd.x < Bit.SCREEN_WIDTH && GameUI.hero_own.hd.x < hero.hd.x){
					if(nearest > hero.hd.x - GameUI.hero_own.hd.x){
						nearest = hero.hd.x - GameUI.hero_own.hd.x;
					}
				}
				
				for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
					Soldier soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
					if(!soldier.sd.isDead() && hero.hd.x - soldier.sd.x < Bit.SCREEN_WIDTH && soldier.sd.x < hero.hd.x){
						if(nearest == hero.hd.x - soldier.sd.x){
							x = soldier.sd.x + Hero.offX;
							y = soldier.sd.y + soldier.c_h / 4;
							hero.setSoldierState(soldier, hero.hd.atk*5, false, false);
						}
					}
				}
				
				if(GameUI.hero_own != null && !GameUI.hero_own.hd.isDead() && hero.hd.x - GameUI.hero_own.hd.x < Bit.SCREEN_WIDTH && GameUI.hero_own.hd.x < hero.hd.x){
					if(nearest == hero.hd.x - GameUI.hero_own.hd.x){
						x = GameUI.hero_own.hd.x + Hero.offX;
						y = GameUI.hero_own.hd.y + GameUI.hero_own.c_h / 4;
						hero.setHeroState(GameUI.hero_own, hero.hd.atk*5, true, false, false);
					}
				}

			}
			
			isUse = false;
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
			if(animation != null)
				animation.drawAnimation(g);
			break;
		}
	}

	

	public void drawShout(Graphics g) {
		// Portrait and speech line show only while t_gd reports its countdown running; horde 1
		// draws the head from the right edge and lifts the text 60 pixels.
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
		dc_head = new DCharacter(ResManager.getDAnimat("/by_011.role", 9));
		dc_head.setDire(hero.hd.horde);
		
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_011.png"));
		
		animation = new DCharacter(ResManager.getDAnimat("/zhangjiao_2.role", 1));
		// Horde 0 starts headX one portrait width left of x 0; horde 1 starts at 0, which
		// drawShout turns into the right screen edge.
		if(hero.hd.horde == 0)
			headX = -head.getWidth();
		else
			headX = 0;
	}

	public void run() {
		switch (state) {
		case START://动画片段
			runCastEffect(hero.hd.x + hero.offX, hero.hd.y - 40);
		break;
			
		case CAST:
			getTarget();
			
			if(animation != null){
				animation.logicAnimation(x,y);
			  // State advances only once the strike animation reports it is over; with no
			  // animation it advances at once.
			  if(animation.isOver){
				  changeState();
			    }
			}else{
			  changeState();
		    }
			break;
			
		case END:
			// Frees the role and image data loaded by the constructor and init and nulls the
			// fields.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			ResManager.remove("/zhangjiao_2.role");
			animation.removeAllImage();
			animation = null;
			
			ImageCreat.removeImage("/head/by_011.png");
			head.recycle();
			head = null;
			ResManager.remove("/by_011.role");
			dc_head.removeAllImage();
			dc_head = null;
			
			changeState();
			break;
		}
	}

}
