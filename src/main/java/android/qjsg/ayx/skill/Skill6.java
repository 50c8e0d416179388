/*
 * Runs a one-shot debuff skill through the inherited states: START plays the cast effect, SHOUT
 * shows the portrait and caption, CAST weakens the enemies, and END frees the loaded images. CAST
 * does all its work in a single tick and calls changeState at once. It affects GameUI.hero_enemy
 * and every element of GameUI.vs_enemy_soldier rather than the result of a range search.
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
 * 庞统大招
 * 
 */
public class Skill6 extends SkillFather {

	public Hero h;

	public Skill6(Hero h) {
		this.h = h;
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
		state = START;
		init();
		isRun = true;
	}

	public void draw(Graphics g) {
		switch (state) {
		case START:
			castEffect.drawAnimation(g);
			break;
		case SHOUT:
			drawShout(g);
			break;// 出现时特效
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
		dc_head = new DCharacter(ResManager.getDAnimat("/by_06.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_06.png"));
		// For horde 0 the portrait starts one head width off the left edge; horde 1 uses 0, which
		// drawShout places at the right edge.
		if (h.hd.horde == 0) {
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(h.hd.x + Hero.offX, h.hd.y - 40);
			break;
		case CAST:
			// Each affected unit gets the effect animation, the jianGong flag and a duration timer
			// set to the caster's skillDurationCD.
			if (GameUI.hero_enemy != null) {
				GameUI.hero_enemy.additional_texiao = new DCharacter(
						ResManager.getDAnimat("/pangtong_2.role", 1));
				GameUI.hero_enemy.hd.setJianGong(true);
				GameUI.hero_enemy.hd.setBeDurationTime(h.hd.skillDurationCD);
				GameUI.hero_enemy.beDurationCD.start(h.hd.skillDurationCD);
				// Cuts atk by 30 percent in integer math: 55 loses 55*3/10 = 16 and becomes 39.
				// Repeated cuts compound, so 100 becomes 70 and then 49.
				GameUI.hero_enemy.hd.atk = GameUI.hero_enemy.hd.atk
						- GameUI.hero_enemy.hd.atk * 3 / 10;
			}
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				Soldier soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				soldier.additional_texiao = new DCharacter(
						ResManager.getDAnimat("/pangtong_2.role", 1));
				soldier.sd.setJianGong(true);
				soldier.sd.setBeDurationTime(h.hd.skillDurationCD);
				soldier.beDurationCD.start(h.hd.skillDurationCD);
				soldier.sd.atk = soldier.sd.atk - soldier.sd.atk * 3 / 10;
			}
			changeState();
			break;
		case END:
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			
			ImageCreat.removeImage("/head/by_06.png");
			if (head !=null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_06.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
