/*
 * Runs a sweeping-strike ultimate through the inherited states: START plays the cast effect, SHOUT
 * shows the portrait and finds targets, CAST moves the strike and deals damage, and END frees the
 * loaded images. Targets are searched once, within 400, while isFindTar is set during SHOUT, so
 * CAST only tests that fixed list. hitTargets holds the units already struck, limiting each to one
 * hit of twice the caster's atk. CAST ends when the animation reports isOver.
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
 * 魏延大招
 * 
 */
public class Skill7 extends SkillFather {

	public Hero h;
	/**
	 * Units within 400 of the caster, filled once in SHOUT; if it is null or empty, CAST deals no
	 * damage.
	 */
	public Vector target;
	/**
	 * Units already struck this cast; it is checked before every collision test.
	 */
	private Vector hitTargets = new Vector();

	public Skill7(Hero h) {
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
			break;// 出现时特效
		case CAST:
			animation.drawAnimation(g);
			break;
		}
	}

	public void drawShout(Graphics g) {
		if (t_gd.isCD()) {
			if (h.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (h.hd.horde == 1) {
				dc_head.paint(g, Bit.SCREEN_WIDTH - headX,
						Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			if (isShowWord) {
				Tools.drawString(g, h.hd.sayWord, head.getWidth() + 80,
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2
								- h.hd.horde * 60, 0xffffff, 0x000000);
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_07.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_07.png"));
		if (h.hd.horde == 0) {
			// For horde 0 the portrait starts one head width off the left edge; horde 1 uses 0,
			// which drawShout places at the right edge.
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
		animation = new DCharacter(ResManager.getDAnimat("/weiyan_2.role", 1));
		// playOnce stops the animation after one pass. Phase 2 ends when animation.isOver is set.
		animation.playOnce = true;
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(h.hd.x + Hero.offX, h.hd.y - 40);
			break;
		case SHOUT:
			if (isFindTar) {
				// Clearing the flag first makes the search run once, although SHOUT runs every
				// tick.
				isFindTar = false;
				target = getAllEnemyInRange(h, 400);
			}
			break;
		case CAST:
			// The strike is placed 240 pixels ahead of the caster on each tick, at the caster's
			// current y.
			animation.logicAnimation(h.hd.x + 20 + Hero.offX + 220,
					h.hd.y);
			if (target != null && target.size() != 0) {
				for (int i = 0; i < target.size(); i++) {
					if (hitTargets.contains(target.elementAt(i))) {
						continue;
					}
					if (target.elementAt(i) instanceof Hero
							&& Collision.atkAndCol(animation,
									((Hero) target.elementAt(i)).character)) {
						// Damage and stun go to GameUI.hero_enemy, not to the Hero that collided.
						// Each target is recorded in hitTargets, so 2x atk applies only once
						// while the looping animation runs.
						h.setHeroState(GameUI.hero_enemy, h.hd.atk * 2,
								true, false, false);
						hitTargets.addElement(target.elementAt(i));
						// The stun is set up only when the enemy hero has no effect attached, so
						// an existing effect is not replaced and its timer is not restarted.
						if (GameUI.hero_enemy.additional_texiao == null) {
							GameUI.hero_enemy.additional_texiao = new DCharacter(
									ResManager.getDAnimat("/xuanyun.role", 1));
							GameUI.hero_enemy.hd.setXuanyun(true);
							GameUI.hero_enemy.hd.setBeDotTime(h.hd.skillDotCD);
							GameUI.hero_enemy.beDotCD.start(h.hd.skillDotCD);
						}
					}
					if (target.elementAt(i) instanceof Soldier
							&& Collision.atkAndCol(animation,
									((Soldier) target.elementAt(i)).character)) {
						h.setSoldierState((Soldier) target.elementAt(i),
								h.hd.atk * 2, false, false);
						// Soldiers get their stun and timers started on the first colliding frame
						// only. The effect object creation is also guarded.
						if (((Soldier) target.elementAt(i)).additional_texiao == null) {
							((Soldier) target.elementAt(i)).additional_texiao = new DCharacter(
									ResManager.getDAnimat("/xuanyun.role", 1));
						}
						((Soldier) target.elementAt(i)).sd.setXuanyun(true);
						((Soldier) target.elementAt(i)).sd.setBeDotTime(h.hd.skillDotCD);
						((Soldier) target.elementAt(i)).beDotCD.start(h.hd.skillDotCD);
						hitTargets.addElement(target.elementAt(i));
					}
				}
			}
			if (animation.isOver) {
				changeState();
			}
			break;
		case END:
			// After this, castEffect, animation and dc_head are null, so no earlier state may run
			// again.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;

			ResManager.remove("/weiyan_2.role");
			animation.removeAllImage();
			animation = null;

			ImageCreat.removeImage("/head/by_07.png");
			if (head !=null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_07.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
