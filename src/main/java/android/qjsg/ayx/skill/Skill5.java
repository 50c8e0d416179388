/*
 * Runs a seven-fireball ultimate as a state machine: draw and run both switch on the inherited
 * state. START plays the cast effect, SHOUT shows the portrait and caption, CAST drops fireballs
 * and deals damage, and END frees every loaded image. Targets within 600 are fixed once in init,
 * which the constructor calls, and their hit-by-skill flags are cleared there so each unit can be
 * damaged once per cast.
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
 * 诸葛亮大招
 * 
 */
public class Skill5 extends SkillFather {

	public Hero h;
	public DCharacter[] hit = new DCharacter[7];// 碰撞
	public DCharacter[] fireBall = new DCharacter[7];// 火球
	/**
	 * Fireball positions before the draw offset; placement adds Hero.offX + 80 to x.
	 */
	public int[] x = new int[7];
	public int[] y = new int[7];
	Vector target;
	/**
	 * CAST tick counter, capped at 34, that sets how many fireballs are launched.
	 */
	public int loop;

	public Skill5(Hero h) {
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
			for (int i = 0; i < 7; i++) {
				fireBall[i].drawAnimation(g);
				hit[i].drawAnimation(g);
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

	public void fireBallRun(int n) {
		for (int i = 0; i < n; i++) {
			// A ball lands once it reaches 10 above the caster's y. For a caster at y 230 that
			// takes 10 steps of 22 (y 220) and moves the ball 50 pixels right. Its fireball is
			// then moved to -1000 so only the impact shows.
			if (y[i] >= h.hd.y - 10) {
				fireBall[i].logicAnimation(-1000, -1000);
				hit[i].logicAnimation(x[i] + Hero.offX + 80, y[i]);
				if (hit[i].isOver) {
					// Parks the finished impact off-screen; y stays past the landing line, so the
					// ball never flies again.
					x[i] = 2000;
					y[i] = 1000;
				}
			} else {
				fireBall[i].logicAnimation(x[i] + Hero.offX + 80, y[i]);
				x[i] += 5;
				y[i] += 22;
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_05.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_05.png"));
		if (h.hd.horde == 0) {
			// For horde 0 the portrait starts one head width off the left edge; horde 1 uses 0,
			// which drawShout turns into the right edge.
			headX = -head.getWidth();
		} else {
			headX = 0;
		}

		for (int i = 0; i < 7; i++) {
			fireBall[i] = new DCharacter(ResManager.getDAnimat(
					"/zhugeliang_2.role", 1));
			hit[i] = new DCharacter(ResManager.getDAnimat("/zhugeliang_3.role",
					1));
			x[i] = h.hd.x + i * 30;
			y[i] = 0;
		}
		target = getAllEnemyInRange(h, 600);
		if (target == null) {
			return;
		}
		if (target.size() != 0) {
			for (int i = 0; i < target.size(); i++) {
				if (target.elementAt(i) instanceof Hero) {
					((Hero) target.elementAt(i)).hd.setHitBySkill(false);
				}
				if (target.elementAt(i) instanceof Soldier) {
					((Soldier) target.elementAt(i)).sd.setHitBySkill(false);
				}
			}
		}
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(h.hd.x + Hero.offX, h.hd.y - 40);
			break;
		case CAST:
			// Launches one more ball every 5 ticks: loop 0 runs 1 ball and loop 30 runs 7, and the
			// cap at 34 keeps n at 7.
			fireBallRun(loop / 5 + 1);
			if (loop < 34) {
				loop++;
			}
			if (target != null && target.size() != 0) {
				for (int i = 0; i < target.size(); i++) {
					for (int j = 0; j < 7; j++) {
						// Every target is tested against all seven balls, but the hit-by-skill
						// flag allows only one triple-atk hit per cast.
						if (target.elementAt(i) instanceof Hero
								&& Collision.atkAndCol(fireBall[j],
										((Hero) target.elementAt(i)).character)
								&& !((Hero) target.elementAt(i)).hd
										.isHitBySkill()) {
							// 是我方的火球与敌方碰撞
							h.setHeroState(((Hero) target.elementAt(i)),
									h.hd.atk * 3, true, false, false);
							((Hero) target.elementAt(i)).hd.setHitBySkill(true);
						}
						if (target.elementAt(i) instanceof Soldier
								&& Collision.atkAndCol(fireBall[j],
										((Soldier) target.elementAt(i)).character)
								&& !((Soldier) target.elementAt(i)).sd
										.isHitBySkill()) {
							// 是我方的火球与敌方碰撞
							h.setSoldierState(
									((Soldier) target.elementAt(i)),
									h.hd.atk * 3, false, false);
							((Soldier) target.elementAt(i)).sd
									.setHitBySkill(true);
						}
					}
				}
			}

			// Ball 6 launches last, so the end of its impact ends the cast.
			if (hit[6].isOver) {
				changeState();
			}
			break;
		case END:
			// After this, castEffect, fireBall, hit and dc_head are null, so START and CAST must
			// not run again.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;

			ResManager.remove("/zhugeliang_2.role");
			for (int i = 0; i < 7; i++) {
				fireBall[i].removeAllImage();
				fireBall[i] = null;
			}
			ResManager.remove("/zhugeliang_3.role");
			for (int i = 0; i < 7; i++) {
				hit[i].removeAllImage();
				hit[i] = null;
			}

			ImageCreat.removeImage("/head/by_05.png");
			if (head !=null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_05.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
