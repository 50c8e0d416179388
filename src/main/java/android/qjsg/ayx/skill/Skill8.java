/*
 * Runs a travelling-wave ultimate through the inherited states: START plays the cast effect, SHOUT
 * shows the portrait and collects targets within 600, CAST moves the wave and applies damage, and
 * END frees the loaded images. init fixes the wave's end point from the caster's position, and
 * CAST walks the animation toward it in tenths. SHOUT clears each target's hit-by-skill flag and a
 * hit sets it, so a unit is struck at most once per cast. Struck soldiers also get a
 * damage-over-time effect.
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
 * 姜维大招
 * 
 */
public class Skill8 extends SkillFather {

	public Hero h;
	/**
	 * Holds the soldier being tested in CAST.
	 */
	Soldier soldier;
	public Vector target;
	/**
	 * Current wave position, starting at 0,0; record_x and record_y are the fixed end point and
	 * also set the step size.
	 */
	public int x, y;
	public int record_x, record_y;

	public Skill8(Hero h) {
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
		state = START;
		this.h = h;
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
		dc_head = new DCharacter(ResManager.getDAnimat("/by_08.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_08.png"));
		if (h.hd.horde == 0) {
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
		animation = new DCharacter(ResManager.getDAnimat("/jiangwei_2.role", 1));
		// The end point lies 300 pixels ahead of the caster on screen and is captured here, so
		// later caster movement does not shift it.
		record_x = h.hd.x + Hero.offX + 300;
		record_y = h.hd.y;
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(h.hd.x + Hero.offX, h.hd.y - 40);
			break;
		case SHOUT:
			if (isFindTar) {
				isFindTar = false;
				target = getAllEnemyInRange(h, 600);
				if (target == null) {
					return;
				}
				if (target.size() != 0) {
					for (int i = 0; i < target.size(); i++) {
						if (target.elementAt(i) instanceof Hero) {
							((Hero) target.elementAt(i)).hd
									.setHitBySkill(false);
						}
						if (target.elementAt(i) instanceof Soldier) {
							((Soldier) target.elementAt(i)).sd
									.setHitBySkill(false);
						}
					}
				}
			}
			break;
		case CAST:
			animation.logicAnimation(x, y);
			// Steps a tenth of the end point per tick. With record_x 500 and record_y 200 the wave
			// is drawn at 0,0, then 50,20 and so on; x reaches 550 on tick 11 and the check below
			// ends CAST.
			x += record_x / 10;
			y += record_y / 10;
			if (target != null && target.size() != 0) {
				for (int i = 0; i < target.size(); i++) {
					if (target.elementAt(i) instanceof Hero
							&& Collision.atkAndCol(animation,
									((Hero) target.elementAt(i)).character)
							&& !((Hero) target.elementAt(i)).hd.isHitBySkill()) {
						h.setHeroState(((Hero) target.elementAt(i)),
								h.hd.atk, true, false, false);
						((Hero) target.elementAt(i)).hd.setHitBySkill(true);
					}
					if (target.elementAt(i) instanceof Soldier) {
						soldier = (Soldier) target.elementAt(i);
						if (Collision.atkAndCol(animation, soldier.character)
								&& !soldier.sd.isHitBySkill()) {
							h.setSoldierState(soldier, h.hd.atk, false,
									false);
							soldier.hero_texiao2 = new DCharacter(
									ResManager.getDAnimat("/jiangwei_3.role",
											1));
							// (horde + 1) % 2 maps 0 to 1 and 1 to 0, so the effect faces away
							// from the soldier's own side.
							soldier.hero_texiao2
									.setDire((soldier.sd.horde + 1) % 2);
							soldier.sd.setHitBySkill(true);
							// Sets the infection flag and starts the duration and DoT timers from
							// the caster's skillDurationCD and skillDotCD; the DoT value is the
							// caster's atk at hit time.
							soldier.sd.setInfectDot(true);
							soldier.sd.setBeDurationTime(h.hd.skillDurationCD);
							soldier.beDurationCD.start(h.hd.skillDurationCD);
							soldier.sd.setBeDotTime(h.hd.skillDotCD);
							soldier.beDotCD.start(h.hd.skillDotCD);
							soldier.sd.setDotValue(h.hd.atk);
						}
					}
				}
			}
			if (x > record_x) {
				changeState();
			}
			break;
		case END:
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;

			ResManager.remove("/jiangwei_2.role");
			animation.removeAllImage();
			animation = null;

			ImageCreat.removeImage("/head/by_08.png");
			if (head !=null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_08.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
