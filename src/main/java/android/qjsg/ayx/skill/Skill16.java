/*
 * Runs a single-target projectile skill whose CAST phase has its own sub-states in _state. In
 * _state1 the projectile advances 10 px per tick until it touches the first enemy, which takes
 * triple attack, and the skill switches to _state2. _state2 makes one pass that deals plain attack
 * to units the attack box reaches without body overlap; _state3 then ends CAST. For hero hits the
 * damage goes to GameUI.hero_enemy on the player side and to GameUI.hero_own on the computer side.
 * END releases the resources.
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

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 郭嘉技能
 */
public class Skill16 extends SkillFather {

	/**
	 * Caster providing horde, atk and position.
	 */
	Hero h;
	public Vector target;//技能范围内的敌人

	public Skill16(Hero h) {
		this.h = h;
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
        state = START;
        isRun = true;
		init();
	}

	/**
	 * Both CAST sub-states draw the same projectile animation; _state3 lasts one tick and draws
	 * nothing.
	 */
	public void draw(Graphics g) {
		switch (state) {
		case START:
			castEffect.drawAnimation(g);
			break;
		case SHOUT:
			drawShout(g);
			break;
		case CAST:
			switch (_state) {
			case _state1:
				if (animation != null) {
					animation.drawAnimation(g);
				}
				break;
			case _state2:
				if (animation != null) {
					animation.drawAnimation(g);
				}
				break;
			}
			break;
		}
	}

	public void drawShout(Graphics g) {
		if (t_gd.isCD()) {
			if (h.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (h.hd.horde == 1) {
				dc_head.paint(g, Bit.SCREEN_WIDTH-headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			// Caption x is head width + 80 for both hordes; the computer's caption is raised 60
			// px.
			if (isShowWord) {
				Tools.drawString(g, h.hd.sayWord, head.getWidth() + 80,
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2-h.hd.horde*60,
						0xffffff,0);
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(
				ResManager.getDAnimat("/by_016.role", 9));
		dc_head.setDire(h.hd.horde);

		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_016.png"));
        // The player portrait starts at minus its width, off the left edge.
        if(h.hd.horde == 0)headX=-head.getWidth();
        else headX=0;
		
		animation = new DCharacter(ResManager.getDAnimat("/guojia_2.role", 1));	
		animation.setDire(h.hd.horde);
	}

	/**
	 * Distance the projectile has travelled from the hero. It is signed: it grows for the player
	 * and shrinks for the computer.
	 */
	int x;//技能增量
	int targetX;
	/**
	 * Sub-state inside CAST; the int default of 0 makes CAST begin in _state1.
	 */
	int _state;
	/**
	 * Sub-states of CAST: flying, the follow-up pass, and exit.
	 */
	final int _state1=0;
	final int _state2=1;
	final int _state3=2;
	public void run() {
		switch (h.hd.horde) {
		//player
		case 0:
			switch (state) {
			case START:
				runCastEffect(h.hd.x+ Hero.offX, h.hd.y-60);
				break;
			case SHOUT:
				if (isFindTar) {
					isFindTar = false;
					// Fills target once per SHOUT, using isFindTar as the guard.
					target = getAllEnemyInRange(h, 1280);
				}
				break;
			case CAST:
				switch (_state) {
				case _state1:{
					if (animation != null) {
						// At 10 px per tick, x reaches 1280 after 128 ticks.
						x += 10;
						if(target!=null && target.size()!=0){
							animation.logicAnimation(h.hd.x+ Hero.offX +x,h.hd.y-60);//未打到人，继续动画
							if(target!=null && target.size()!=0){
								for(int i=0;i<target.size();i++){
									// The break stops at the first unit touched, so only one unit
									// takes the atk*3 hit before _state2. For heroes the damage is
									// applied to GameUI.hero_enemy.
									if (target.elementAt(i) instanceof Hero&&
											Collision.atkAndCol(animation,((Hero)target.elementAt(i)).character)) {
										h.setHeroState(GameUI.hero_enemy, h.hd.atk*3, true, false, false);
										_state = _state2;
										break;
									}
									if (target.elementAt(i) instanceof Soldier 
											&& Collision.atkAndCol(animation,((Soldier)target.elementAt(i)).character)) {
										h.setSoldierState((Soldier)target.elementAt(i), h.hd.atk*3, false, false);
										_state = _state2;
										break;
									}
								}
							}
							// Targets are picked on both sides, but the projectile only flies
							// forward: past 1280 it has missed them all.
							if(_state==_state1&&x>=1280){
								changeState();
							}
						}else{
							animation.logicAnimation(h.hd.x+ Hero.offX +x,h.hd.y-60);//未打到人，继续动画
							// With no enemies in range, the flight ends at 400 (40 ticks) instead
							// of 1280.
							if(x>=400){
								changeState();
							}
						}
					}
					else
						changeState();
					}
					break;
				case _state2:{
					// The one follow-up pass hits units whose attack box overlaps the animation
					// while their body box does not, for plain atk. For example, atk 40 deals 40
					// here after 120 from the first hit.
					if(target!=null && target.size()!=0){
						for(int i=0;i<target.size();i++){
							if(target.elementAt(i) instanceof Hero &&
							Collision.atkAndCol(animation,((Hero)target.elementAt(i)).character)&&
							!Collision.colAndCol(animation,((Hero)target.elementAt(i)).character)){//普通攻击
								h.setHeroState(GameUI.hero_enemy, h.hd.atk, true, false, false);
							}
							if(target.elementAt(i) instanceof Soldier&&
							Collision.atkAndCol(animation,((Soldier)target.elementAt(i)).character)&&
							!Collision.colAndCol(animation,((Soldier)target.elementAt(i)).character)){//普通攻击
								h.setSoldierState((Soldier)target.elementAt(i), h.hd.atk, false, false);
							}
						}
						// Moving to _state3 makes the next tick end CAST, so the follow-up is
						// applied only once.
						_state = _state3;
					}
				}
				break;
				case _state3:
					changeState();
				break;
				}
			break;
			// changeState is called partway through, and the cleanup after it still runs in the
			// same call.
			case END:
				ResManager.remove("/shifang_1.role");
				castEffect.removeAllImage();
				castEffect = null;
				
				ResManager.remove("/guojia_2.role");
				animation.removeAllImage();
				animation = null;
				changeState();
				
				ResManager.remove("/guojia_3.role");
				ImageCreat.removeImage("/head/by_016.png");
				if(head!=null){
					head.recycle();
					head=null;
				}
				
				ResManager.remove("/by_016.role");
				dc_head.removeAllImage();
				dc_head = null;
				break;
			}
		break;
			//computer
		case 1:
			// Computer side; it switches on horde again.
			switch (h.hd.horde) {
			//player
			case 0:
				switch (state) {
				case START:
					runCastEffect(h.hd.x+ Hero.offX, h.hd.y-60);
				break;
				case SHOUT:
					if (isFindTar) {
						isFindTar = false;
						target = getAllEnemyInRange1(h, 1280);
					}
				break;
				case END:
					ResManager.remove("/shifang_1.role");
					castEffect.removeAllImage();
					castEffect = null;
					
					ResManager.remove("/guojia_2.role");
					animation.removeAllImage();
					animation = null;
					changeState();
					
					ResManager.remove("/guojia_3.role");
					ImageCreat.removeImage("/head/by_016.png");
					if(head!=null){
						head.recycle();
						head=null;
					}
					break;
				}
			break;
			//computer
			case 1:
				// Mirrors the player flow with x decreasing. Hero hits are applied to
				// GameUI.hero_own, and CAST ends at -1280, or at -400 with no targets.
				switch (state) {
				case START:
					runCastEffect(h.hd.x+ Hero.offX, h.hd.y-60);
				break;
				case SHOUT:
					if (isFindTar) {
						isFindTar = false;
						target = getAllEnemyInRange1(h, 1280);
					}
				break;
				case CAST:
					switch (_state) {
					case _state1:
						if (animation != null) {
								x -= 10;
								if(target!=null && target.size()!=0){
									animation.logicAnimation(h.hd.x+ Hero.offX +x,h.hd.y-60);//未打到人，继续动画
									if(target!=null && target.size()!=0){
										for(int i=0;i<target.size();i++){
											if (target.elementAt(i) instanceof Hero&&
													Collision.atkAndCol(animation,((Hero)target.elementAt(i)).character)) {
												h.setHeroState(GameUI.hero_own, h.hd.atk*3, true, false, false);
												_state = _state2;
												break;
											}
											if (target.elementAt(i) instanceof Soldier 
													&& Collision.atkAndCol(animation,((Soldier)target.elementAt(i)).character)) {
												h.setSoldierState((Soldier)target.elementAt(i), h.hd.atk*3, false, false);
												_state = _state2;
												break;
											}
										}
									}
									// Only ends CAST if no unit was hit this tick; otherwise
									// _state2 handles the exit.
									if(_state==_state1&&x<=-1280){
										changeState();
									}
								}else{
									animation.logicAnimation(h.hd.x+ Hero.offX +x,h.hd.y-60);//未打到人，继续动画
									if(x<=-400){
										changeState();
									}
								}
						}
						else
							changeState();
						break;
					case _state2:{
						if(target!=null && target.size()!=0){
							for(int i=0;i<target.size();i++){
								if(target.elementAt(i) instanceof Hero &&
								Collision.atkAndCol(animation,((Hero)target.elementAt(i)).character)&&
								!Collision.colAndCol(animation,((Hero)target.elementAt(i)).character)){//普通攻击
									h.setHeroState(GameUI.hero_own, h.hd.atk, true, false, false);
								}
								if(target.elementAt(i) instanceof Soldier&&
								Collision.atkAndCol(animation,((Soldier)target.elementAt(i)).character)&&
								!Collision.colAndCol(animation,((Soldier)target.elementAt(i)).character)){//普通攻击
									h.setSoldierState((Soldier)target.elementAt(i), h.hd.atk, false, false);
								}
							}
							_state = _state3;
						}
					}
					break;
					case _state3:
						changeState();
					break;
					}
				break;
				// Releases only the release effect and the projectile animation before
				// changeState.
				case END:
					ResManager.remove("/shifang_1.role");
					castEffect.removeAllImage();
					castEffect = null;
					
					ResManager.remove("/guojia_2.role");
					animation.removeAllImage();
					animation = null;
					changeState();
					break;
				}
			break;
			}
		break;
		}
	}
}
