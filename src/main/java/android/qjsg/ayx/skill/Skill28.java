/*
 * Runs a freezing area skill through the START, SHOUT, CAST and END states that draw and run
 * switch on. The constructor and init load the cast effect, the portrait animation and the head
 * bitmap. CAST gathers enemies once with range 600, and END applies the effect to each gathered
 * Hero or Soldier before freeing the loaded resources. Enemies are held in target between those
 * two states, so END depends on CAST having filled it.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Skill28 extends SkillFather {

	/**
	 * Enemies found in CAST and consumed in END; it stays null until CAST runs for horde 0 or 1.
	 */
	public Vector target;
	Hero hero;

	public Skill28(Hero hero) {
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
			break;
		}
	}

	public void drawShout(Graphics g) {
		if (t_gd.isCD()) {
			if (hero.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (hero.hd.horde == 1) {
				dc_head.paint(g, Bit.SCREEN_WIDTH - headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}

			if (isShowWord) {
				Tools.drawString(g, hero.hd.sayWord, head.getWidth() + 80, Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - hero.hd.horde * 60,
						0xffffff, 0x000000);
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_028.role", 9));
		dc_head.setDire(hero.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_028.png"));

		if (hero.hd.horde == 0) {
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(hero.hd.x + hero.offX, hero.hd.y - 40);
			break;
		case SHOUT:
			break;
		case CAST:
			// Horde 0 searches with getAllEnemyInRange and horde 1 with getAllEnemyInRange1;
			// clearing isFindTar stops the search repeating on later frames, and any other horde
			// leaves target unchanged.
			switch (hero.hd.horde) {
			case 0:
				if (isFindTar) {
					isFindTar = false;
					target = getAllEnemyInRange(hero, 600);
				}
				break;
			case 1:
				if (isFindTar) {
					isFindTar = false;
					target = getAllEnemyInRange1(hero, 600);
				}
				break;
			}
			changeState();
			break;
		case END:
			for (int i = 0; i < target.size(); i++) {
				// Each Hero target gets two effects facing (horde + 1) % 2, the opposite side (0
				// becomes 1, 1 becomes 0); it is then frozen, and its duration timer is started
				// with the caster's skillDurationCD.
				if (target.elementAt(i) instanceof Hero) {
					((Hero) target.elementAt(i)).additional_texiao = new DCharacter(ResManager.getDAnimat(
							"/simayi_2.role", 1));
					((Hero) target.elementAt(i)).additional_texiao.setDire((((Hero) target.elementAt(i)).hd.horde + 1) % 2);
					((Hero) target.elementAt(i)).hero_texiao2 = new DCharacter(ResManager.getDAnimat("/simayi_3.role", 1));
					((Hero) target.elementAt(i)).hero_texiao2.setDire((((Hero) target.elementAt(i)).hd.horde + 1) % 2);
					((Hero) target.elementAt(i)).hd.setFrozen(true);
					((Hero) target.elementAt(i)).hd.setBeDurationTime(hero.hd.skillDurationCD);
					((Hero) target.elementAt(i)).beDurationCD.start(hero.hd.skillDurationCD);
					// The damage passed is twice the caster's attack, so atk 35 gives 70.
					hero.setHeroState((Hero) target.elementAt(i), hero.hd.atk * 2, true, false, false);
				}
				// Soldiers receive the same effects, freeze and timer as heroes, through their sd
				// data and setSoldierState.
				if (target.elementAt(i) instanceof Soldier) {

					((Soldier) target.elementAt(i)).additional_texiao = new DCharacter(ResManager.getDAnimat(
							"/simayi_2.role", 1));
					((Soldier) target.elementAt(i)).additional_texiao.setDire((((Soldier) target.elementAt(i)).sd.horde + 1) % 2);
					((Soldier) target.elementAt(i)).hero_texiao2 = new DCharacter(ResManager.getDAnimat("/simayi_3.role", 1));
					((Soldier) target.elementAt(i)).hero_texiao2.setDire((((Soldier) target.elementAt(i)).sd.horde + 1) % 2);
					((Soldier) target.elementAt(i)).sd.setFrozen(true);
					((Soldier) target.elementAt(i)).sd.setBeDurationTime(hero.hd.skillDurationCD);
					((Soldier) target.elementAt(i)).beDurationCD.start(hero.hd.skillDurationCD);
					hero.setSoldierState((Soldier) target.elementAt(i), hero.hd.atk * 2, false, false);
				}
			}
			// After the loop, the cast effect, head bitmap and portrait are released and nulled,
			// so draw must not be called in START or SHOUT after this.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			ImageCreat.removeImage("/head/by_028.png");
			if (head != null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_028.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
