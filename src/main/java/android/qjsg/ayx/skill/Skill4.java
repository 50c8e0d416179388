/*
 * Runs a projectile skill through START, SHOUT, CAST and END, with draw and run switching on the
 * shared state. SHOUT gathers enemies once with range 1280 and clears their hit-by-skill flag. In
 * CAST, each run call moves the projectile forward 40 pixels, and the projectile hits each enemy
 * it overlaps once, with damage that decays after every hit. END frees every loaded resource.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Collision;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 黄忠
 *
 */
public class Skill4 extends SkillFather {

	public Vector target;
	/**
	 * Offset of the projectile from the hero; it starts at 0 and grows by 40 on each CAST frame.
	 */
	public int x;
	public DCharacter hit;
	public Hero h;
	/**
	 * Damage base copied from the caster at construction and reduced by a fifth after each hit.
	 */
	public int atk;

	public Skill4(Hero hero) {
		this.h = hero;
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
		state = START;
		isRun = true;
		atk = hero.hd.atk;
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
			animation.drawAnimation(g);
			hit.drawAnimation(g);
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
				Tools.drawString(g, h.hd.sayWord, head.getWidth() + 80, Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - h.hd.horde * 60,
						0xffffff, 0x000000);
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_04.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_04.png"));

		if (h.hd.horde == 0) {
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
		animation = new DCharacter(ResManager.getDAnimat("/huangzhong_2.role", 1));
		hit = new DCharacter(ResManager.getDAnimat("/huangzhong_3.role", 1));
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(h.hd.x + h.offX, h.hd.y - 60);
			break;
		case SHOUT:
			if (isFindTar) {
				isFindTar = false;
				target = getAllEnemyInRange(h, 1280);
				// Clearing the flag lets each gathered enemy be hit once in CAST, where the flag
				// is set again right after the hit.
				if (target != null && target.size() != 0) {
					for (int i = 0; i < target.size(); i++) {
						if (target.elementAt(i) instanceof Hero) {
							((Hero) target.elementAt(i)).hd.setHitBySkill(false);
						}
						if (target.elementAt(i) instanceof Soldier) {
							((Soldier) target.elementAt(i)).sd.setHitBySkill(false);
						}
					}
				}
				// init already assigns hit, so a new one with playOnce is made only when hit is
				// null.
				if (hit == null) {
					hit = new DCharacter(ResManager.getDAnimat("/huangzhong_3.role", 1));
					hit.playOnce = true;
				}
			}
			break;
		case CAST:
			if (animation != null) {
				animation.logicAnimation(h.hd.x + h.offX + x, h.hd.y - 60);
				x += 40;
				if (target != null && target.size() != 0) {
					for (int i = 0; i < target.size(); i++) {
						if (target.elementAt(i) instanceof Hero) {
							// A hit needs both an overlap with the projectile and a cleared hit
							// flag, so a target that stays inside the projectile for several
							// frames takes only one hit.
							if (Collision.atkAndCol(animation, ((Hero) target.elementAt(i)).character)
									&& !((Hero) target.elementAt(i)).hd.isHitBySkill()) {
								hit.logicAnimation(((Hero) target.elementAt(i)).hd.x + h.offX, ((Hero) target.elementAt(i)).hd.y);
								h.setHeroState((Hero) target.elementAt(i), atk * 3, true, false, false);
								((Hero) target.elementAt(i)).hd.setHitBySkill(true);
								// The decay uses integer math and follows vector order, so earlier
								// targets take more: atk 100 deals 300, then 80 deals 240, then 64
								// deals 192, leaving 52.
								atk -= atk / 5;
							}
						}
						if (target.elementAt(i) instanceof Soldier) {
							if (Collision.atkAndCol(animation, ((Soldier) target.elementAt(i)).character)
									&& !((Soldier) target.elementAt(i)).sd.isHitBySkill()) {
								hit.logicAnimation(((Soldier) target.elementAt(i)).sd.x + h.offX,
										((Soldier) target.elementAt(i)).sd.y);
								h.setSoldierState((Soldier) target.elementAt(i), atk * 3, false, false);
								((Soldier) target.elementAt(i)).sd.setHitBySkill(true);
								atk -= atk / 5;
							}
						}
					}
				}
				// Either distance limit ends CAST; with hero x 200 and offX 0, the second test
				// passes first, when x reaches 1160 after 29 run calls, while the first needs x at
				// 1200.
				if (x - h.hd.x >= 1000 || h.hd.x + x + h.offX >= 1350) {
					changeState();
				}
			}
			break;
		case END:
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			ResManager.remove("/huangzhong_3.role");
			hit.removeAllImage();
			hit = null;
			ResManager.remove("/huangzhong_2.role");
			animation.removeAllImage();
			animation = null;
			ImageCreat.removeImage("/head/by_04.png");
			if (head != null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_04.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
