/*
 * Heals the hero by up to four times its attack, capped at maximum health. Along the way it plays
 * a cast animation, shows a portrait with a spoken line, and plays a battlefield animation with
 * the heal number. The constructor fixes the number shown and calls init to load the portrait and
 * animation. run and draw then follow the shared state, and END frees everything this skill
 * loaded.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.map.Damage;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * 回复生命的技能。
 * 
 *         <p>
 *         状态0释放动画，状态1头像动画+喊话，
 *         状态2战场动画+回复生命，状态3释放资源。
 */
public class Skill1 extends SkillFather {
	Hero hero;
	Damage da;

	public Skill1(Hero hero) {
		this.hero = hero;
		// The number shown is min(maxHp - hp, atk * 4), fixed at construction. For example, maxHp
		// 500, hp 450 and atk 20 give min(50, 80) = 50.
		da = new Damage(this.hero.character, this.hero.hd.x + Hero.offX - 40,
				this.hero.hd.y - 100,
				this.hero.hd.maxHp - this.hero.hd.hp > this.hero.hd.atk * 4 ? this.hero.hd.atk * 4
						: this.hero.hd.maxHp - this.hero.hd.hp, 0, 0, false,
				false);
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role",
				1));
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
			animation.drawAnimation(g);
			da.drawValue(g);
			break;
		}
	}

	public void drawShout(Graphics g) {
		// Draws only while the shared t_gd timer reports isCD. Horde 1 mirrors the portrait to the
		// right side and raises the spoken line by 60 pixels.
		if (t_gd.isCD()) {
			if (hero.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (hero.hd.horde == 1) {
				dc_head.paint(g, Bit.SCREEN_WIDTH - headX,
						Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			if (isShowWord) {
				Tools.drawString(g, hero.hd.sayWord, head.getWidth() + 80,
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2
								- (hero.hd.horde) * 60, 0xffffff, 0);
			}

		}
	}

	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_01.role", 9));
		dc_head.setDire(hero.hd.horde);
		head = BitmapFactory.decodeStream (ResManager
				.openFileStream("/head/by_01.png"));
		// Horde 0 starts the portrait one full width left of the screen edge; horde 1 starts at 0,
		// which draw mirrors to the right edge.
		if (hero.hd.horde == 0) {
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
		animation = new DCharacter(ResManager.getDAnimat("/liubei_2.role",
				1));
		// The animation plays once and reports isOver, which ends state 2.
		animation.playOnce = true;
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(this.hero.hd.x + Hero.offX, this.hero.hd.y - 40);
			break;
		case CAST:
			animation.logicAnimation(this.hero.hd.x + Hero.offX,
					this.hero.hd.y - 15);
			if (animation.isOver) {
				// Uses the same cap as the shown number: hp 450 + 80 = 530 is cut to maxHp 500.
				this.hero.hd.hp = this.hero.hd.hp + this.hero.hd.atk * 4 >= this.hero.hd.maxHp ? this.hero.hd.maxHp
						: this.hero.hd.hp + this.hero.hd.atk * 4;
				changeState();
			}
			da.run();
			break;
		case END:
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			ResManager.remove("/liubei_2.role");
			animation.removeAllImage();
			animation = null;
			ImageCreat.removeImage("/head/by_01.png");
			head.recycle();
			head = null;
			ResManager.remove("/by_01.role");
			dc_head.removeAllImage();
			dc_head = null;
			da.free();
			changeState();
			break;
		}
	}
}
