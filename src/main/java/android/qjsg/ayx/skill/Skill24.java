/*
 * The same flow as the xiahouyuan skill, using the menghuo_2 effect and the by_024 portrait.
 * Construction loads the release effect and calls init(), which loads the portrait and places the
 * lasting effect on the hero. After the release effect plays, the shout is drawn. CAST advances
 * immediately. END starts the hero's duration timer and frees the skill's own resources.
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

public class Skill24 extends SkillFather {
	Hero h;
	public Skill24(Hero h) {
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
		default:
			break;
		}
	}
	public void drawShout(Graphics g) {
		// Drawing is gated on t_gd.isCD().
		if (t_gd.isCD()) {
			if (h.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (h.hd.horde == 1) {
				dc_head.paint(g, Bit.SCREEN_WIDTH - headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			if (isShowWord) {
				// Horizontal text position depends only on portrait width. The vertical position
				// moves up 60 pixels per side value.
				Tools.drawString(g, h.hd.sayWord, head.getWidth() + 80,
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - h.hd.horde
								* 60, 0xffffff, 0);
			}
		}
	}
	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_024.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager
				.openFileStream("/head/by_024.png"));
		
		// Kept on the hero in hero_texiao1 and faced to the hero's side. This class never removes
		// it.
		h.hero_texiao1= new DCharacter(ResManager.getDAnimat("/menghuo_2.role", 1));
		h.hero_texiao1.setDire(h.hd.horde);
			
		//根据立场设置喊话者头像位置
		if (h.hd.horde == 0) {
			// For side 0, headX = -width puts the portrait just past the left edge.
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
			// With no cast animation, this state lasts a single tick.
			changeState();
			break;
		case END:
			// The duration timer starts only once resources are released here, at the end of the
			// skill.
			h.durationCD.start(h.hd.getSkillDurationCD());// 开始计算英雄技能的持续时间
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;

			ImageCreat.removeImage("/head/by_024.png");
			if (head != null)
				head.recycle();
			head = null;
			ResManager.remove("/by_024.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		default:
			break;
		}
	}

}
