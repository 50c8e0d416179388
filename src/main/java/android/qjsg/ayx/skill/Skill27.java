/*
 * Plays a hero skill as a state machine in which draw and run switch on the shared state field.
 * The constructor and init load a cast effect, a portrait animation, a head bitmap and an effect
 * set on the hero. START runs the cast effect at the hero, and SHOUT draws the portrait and speech
 * line. CAST passes straight on through changeState, and END starts the hero's duration cooldown
 * and frees the loaded resources.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class Skill27 extends SkillFather {
	Hero hero;

	public Skill27(Hero hero) {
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
				// The line sits 80 pixels right of the head width and is raised 60 pixels for
				// horde 1; with a 480 high screen and a 100 high head, y is 190 for horde 0 and
				// 130 for horde 1.
				Tools.drawString(g, hero.hd.sayWord, head.getWidth() + 80, Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - hero.hd.horde * 60,
						0xffffff, 0x000000);
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_027.role", 9));
		dc_head.setDire(hero.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_027.png"));
		hero.hero_texiao1 = new DCharacter(ResManager.getDAnimat("/sunquan_2.role", 1));
		hero.hero_texiao1.setDire(hero.hd.horde);

		// Horde 0 starts the portrait one full width off the left edge, while drawShout mirrors
		// any other horde from the right edge.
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
			changeState();
			break;
		case END:
			hero.durationCD.start(hero.hd.getSkillDurationCD());
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			// Every resource loaded in the constructor and init is released here; a later draw
			// would throw because castEffect and dc_head become null.
			ImageCreat.removeImage("/head/by_027.png");
			if (head != null) {
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_027.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
