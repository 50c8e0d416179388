/*
 * Runs a wave skill through START, SHOUT, CAST and END, with draw and run switching on the shared
 * state. SHOUT gathers enemies once with range 500 and creates a one-pass hit effect. On each
 * frame, CAST places a one-pass wave ahead of the hero, then damages every gathered enemy the wave
 * touches for the first time and sets its xuanyun flag. Hit enemies are recorded in struck. END
 * frees every loaded resource.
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
 * 张飞
 *
 */
public class Skill3 extends SkillFather {
	/**
	 * Enemies found once in SHOUT; this stays null until then, and CAST skips its loop when it is
	 * null or empty.
	 */
	public Vector target;
	public DCharacter hit;
	public Hero h;
	/**
	 * Targets already damaged in CAST; nothing here clears it, so each target is hit at most once
	 * per Skill3 object.
	 */
	private Vector struck = new Vector();

	public Skill3(Hero hero) {
		this.h = hero;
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
			// hit is not null-checked here because it is created in SHOUT, so drawing in CAST
			// relies on SHOUT having run.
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
		dc_head = new DCharacter(ResManager.getDAnimat("/by_03.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_03.png"));

		if (h.hd.horde == 0) {
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
		// This is the wave that CAST moves and tests for collisions against each target's
		// character.
		animation = new DCharacter(ResManager.getDAnimat("/zhangfei_2.role", 1));
		animation.playOnce = true;
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(h.hd.x + h.offX, h.hd.y - 40);
			break;
		case SHOUT:
			if (isFindTar) {
				isFindTar = false;
				target = getAllEnemyInRange(h, 500);
				hit = new DCharacter(ResManager.getDAnimat("/zhangfei_3.role", 1));
				// playOnce stops the hit effect after one pass.
				hit.playOnce = true;
			}
			break;
		case CAST:
			if (animation != null) {
				// The wave is anchored 220 pixels ahead of hd.x + offX and c_h / 2 above hd.y,
				// recomputed each frame from the hero's current position.
				animation.logicAnimation(h.hd.x + h.offX + 220, h.hd.y - h.c_h / 2);

				if (target != null && target.size() != 0) {
					for (int i = 0; i < target.size(); i++) {
						if (target.elementAt(i) instanceof Hero) {
							// Each target is damaged and stunned only once, on the first frame
							// it overlaps the wave.
							if (!struck.contains(target.elementAt(i)) && Collision.atkAndCol(animation, ((Hero) target.elementAt(i)).character)) {
								struck.addElement(target.elementAt(i));
								hit.logicAnimation(((Hero) target.elementAt(i)).hd.x + h.offX, ((Hero) target.elementAt(i)).hd.y - 20);
								// Damage is atk * 5 / 2 in integer math: atk 40 gives 100, and atk
								// 41 gives 102.
								h.setHeroState((Hero) target.elementAt(i), h.hd.atk * 5 / 2, true, false, false);
								// An effect is attached only if the target has none, so an
								// existing additional effect is kept; the xuanyun flag and dot
								// timer are set either way from the caster's skillDotCD.
								if (((Hero) target.elementAt(i)).additional_texiao == null) {
									((Hero) target.elementAt(i)).additional_texiao = new DCharacter(ResManager.getDAnimat("/xuanyun.role", 1));
								}
								((Hero) target.elementAt(i)).hd.setXuanyun(true);
								((Hero) target.elementAt(i)).hd.setBeDotTime(h.hd.skillDotCD);
								((Hero) target.elementAt(i)).beDotCD.start(h.hd.skillDotCD);
							}
						}
						// Soldiers follow the same once-only collision and damage path through
						// their sd data.
						if (target.elementAt(i) instanceof Soldier) {

							if (!struck.contains(target.elementAt(i)) && Collision.atkAndCol(animation, ((Soldier) target.elementAt(i)).character)) {
								struck.addElement(target.elementAt(i));
								hit.logicAnimation(((Soldier) target.elementAt(i)).sd.x + h.offX,
										((Soldier) target.elementAt(i)).sd.y - 20);
								h.setSoldierState((Soldier) target.elementAt(i), h.hd.atk * 5 / 2, false, false);
								if (((Soldier) target.elementAt(i)).additional_texiao == null) {
									((Soldier) target.elementAt(i)).additional_texiao = new DCharacter(ResManager.getDAnimat("/xuanyun.role", 1));
								}
								((Soldier) target.elementAt(i)).sd.setXuanyun(true);
								((Soldier) target.elementAt(i)).sd.setBeDotTime(h.hd.skillDotCD);
								((Soldier) target.elementAt(i)).beDotCD.start(h.hd.skillDotCD);
							}
						}
					}
				}
				// The state ends when the animation reports isOver at the end of its one pass.
				if (animation.isOver) {
					changeState();
				}

			} else {
				changeState();
			}
			break;
		case END:
			// Every effect, the head bitmap and the portrait are released and nulled here, so a
			// second pass through END would fail.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			ResManager.remove("/zhangfei_3.role");
			hit.removeAllImage();
			hit = null;
			ResManager.remove("/zhangfei_2.role");
			animation.removeAllImage();
			animation = null;
			ImageCreat.removeImage("/head/by_03.png");
			if (head != null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_03.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
