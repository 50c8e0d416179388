/*
 * A hero skill run as a state machine that turns one soldier into a new soldier one type lower,
 * standing 40 pixels away and fighting for the caster's side. run() steps through START (release
 * effect above the hero), SHOUT (portrait and spoken line while a soldier is chosen), CAST (a
 * one-shot animation at the hero) and END (the conversion and the freeing of resources). draw()
 * renders only the part that belongs to the current state. All resources are loaded in the
 * constructor and init(), and END sets each of those fields back to null.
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

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Skill22 extends SkillFather {
	/**
	 * Chosen again on every SHOUT tick and used in END. END then sets it back to null so the
	 * conversion happens at most once.
	 */
	Soldier nearestSoldier;
	public Vector target;
	Hero h;
	public Skill22(Hero h) {
		this.h = h;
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
			if (animation != null) {
				animation.drawAnimation(g);
			}	
			break;
		default:
			break;
		}
	}
	public void drawShout(Graphics g) {
		// The portrait and text appear only while the inherited timer t_gd reports isCD(). Outside
		// that window nothing is drawn.
		if (t_gd.isCD()) {
			if (h.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (h.hd.horde == 1) {
				// The side-1 portrait is mirrored. headX is 0 for that side, so it is painted at
				// the right screen edge.
				dc_head.paint(g, Bit.SCREEN_WIDTH - headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			if (isShowWord) {
				// The text sits level with the portrait for side 0 and 60 pixels higher for side
				// 1. For example, with a screen height of 480 and a portrait height of 100, the
				// text y is 190 for side 0 and 130 for side 1.
				Tools.drawString(g, h.hd.sayWord, head.getWidth() + 80,
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - h.hd.horde
								* 60, 0xffffff, 0);
			}
		}
	}
	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_022.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager
				.openFileStream("/head/by_022.png"));
		
		animation = new DCharacter(ResManager.getDAnimat("/caocao_2.role", 1));
		animation.playOnce = true;
			
		//根据立场设置喊话者头像位置
		if (h.hd.horde == 0) {
			// The side-0 portrait starts one full image width left of the screen, entirely out of
			// view.
			headX = -head.getWidth();
		} else {
			headX = 0;
		}

	}
	public void run() {
		switch (state) {
		case START:
			// The release animation plays 40 pixels above the hero; SkillFather's runCastEffect() is
			// expected to advance the state when it finishes.
			runCastEffect(h.hd.x + Hero.offX, h.hd.y - 40);
			break;
		case SHOUT:
			// Runs every SHOUT tick, so the soldier kept is the one returned for range 1280 on the
			// last tick before the state changes.
			nearestSoldier = getNearestSoldier(h, 1280);
			break;
		case CAST:
			if (animation!=null) {
				animation.logicAnimation(h.hd.x + Hero.offX, h.hd.y - h.c_h / 2);
				if (animation.isOver) {
					changeState();
				}
				
			}else {
				changeState();
			}		
			
			break;
		case END:
			if (nearestSoldier!=null) {			
			// The old soldier is only flagged for removal. Its replacement has type - 1 and is
			// placed 40 pixels behind it: x - 40 for side 0, x + 40 for side 1.
			nearestSoldier.sd.setCanRemove(true);
			if (h.hd.horde == 0) {
				GameUI.vs_own_soldier.addElement(new Soldier(
						0, nearestSoldier.sd.type - 1,
						nearestSoldier.sd.x - 40,
						nearestSoldier.sd.y));
			} else if (h.hd.horde == 1) {
				GameUI.vs_enemy_soldier.addElement(new Soldier(
						1, nearestSoldier.sd.type - 1,
						nearestSoldier.sd.x + 40,
						nearestSoldier.sd.y));
			}
			nearestSoldier = null;
			}
			
			// Each resource is released from ResManager and its images are cleared before the
			// field is nulled. changeState() comes last.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			

			ResManager.remove("/caocao_2.role");
			animation.removeAllImage();
			animation = null;
			
			
			ImageCreat.removeImage("/head/by_022.png");
			if (head != null)
				head.recycle();
			head = null;
			ResManager.remove("/by_022.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		default:
			break;
		}
	}

	

}
