/*
 * Starts a timed hero effect. After the cast animation and the portrait with its spoken line, the
 * skill starts the hero's durationCD timer and frees its own images. The effect animation it
 * creates is stored on the hero, so it stays after this object is dropped.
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

/**
 * 持续性技能。
 * 
 *         <p>
 *         状态0释放动画，状态1头像动画+喊话，
 *         状态3开始持续时间计时并释放资源。
 */
public class Skill10 extends SkillFather {
	public Hero h;

	public Skill10(Hero h) {
		this.h = h;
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
								- (h.hd.horde) * 60, 0xffffff, 0);
			}

		}
	}

	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_010.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream (ResManager
				.openFileStream("/head/by_010.png"));
		if (h.hd.horde == 0) {
			headX = -head.getWidth();
		} else {
			headX = 0;
		}
		// Stored on the hero rather than on this skill, so END does not release it.
		h.hero_texiao1 = new DCharacter(ResManager.getDAnimat("/zhaoyun_2.role",
				1));
	}

	public void run() {
		switch (state) {
		case START:
			runCastEffect(this.h.hd.x + Hero.offX, this.h.hd.y - 40);
			break;
		// There is no battlefield animation here, so the cast state moves on within a single call.
		case CAST:
			changeState();
			break;
		case END:
			// Started before the resources are freed; the timer belongs to the hero and keeps
			// running after Skill drops this instance.
			h.durationCD.start(h.hd.getSkillDurationCD());
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			ImageCreat.removeImage("/head/by_010.png");
			head.recycle();
			head = null;
			ResManager.remove("/by_010.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		}
	}
}
