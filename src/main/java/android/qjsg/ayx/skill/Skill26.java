/*
 * An area skill that places a damage-over-time effect on every opponent within range 500 of the
 * hero. During CAST the lvmeng_2 animation plays at the hero, and the range query runs once,
 * guarded by isFindTar. END walks the collected targets. Each Hero or Soldier gets the lvmeng_3
 * effect, a DoT flag, a tick value of half the caster's attack, and duration and tick settings,
 * and both of its timers are started. After that the skill's own resources are released.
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

public class Skill26 extends SkillFather {
	/**
	 * Filled by the CAST range query and read in END. END expects it to be non-null.
	 */
	public Vector target;
	Hero h;
	public Skill26(Hero h) {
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
			if (animation != null) {
				animation.drawAnimation(g);
			}
			break;
		default:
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
				Tools.drawString(g, h.hd.sayWord, head.getWidth() + 80,
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - h.hd.horde
								* 60, 0xffffff, 0);
			}
		}
	}
	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_026.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager
				.openFileStream("/head/by_026.png"));
		
		animation = new DCharacter(ResManager.getDAnimat("/lvmeng_2.role", 1));
		animation.playOnce = true;
			
		//根据立场设置喊话者头像位置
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
			if (animation != null) {
				animation.logicAnimation(h.hd.x + Hero.offX, h.hd.y - h.c_h / 2);
				
				// The hero's side chooses the query. Side 0 uses getAllEnemyInRange and side 1
				// uses getAllEnemyInRange1, both with range 500.
				switch (h.hd.horde) {
				case 0:
					// isFindTar is cleared on first use, so the target list is taken once per cast
					// even though CAST spans many ticks.
					if (isFindTar) {
						isFindTar = false;
						target = getAllEnemyInRange(h, 500);
					}
					break;
				case 1:
					if (isFindTar) {
						isFindTar = false;
						target = getAllEnemyInRange1(h, 500);
					}
					break;
				}
				
				if (animation.isOver) {
					changeState();
				}
			}else {
				changeState();
			}	
			
			break;
		case END:			
			// Each element is checked against both Hero and Soldier, so a mixed list is handled.
			// Elements of any other type are skipped.
			for (int i = 0; i < target.size(); i++) {
				// The effect faces (horde + 1) % 2, which is the opposite of the target's own
				// side: 0 becomes 1 and 1 becomes 0. Dot value is atk / 2 in integer division, so
				// an attack of 25 gives 12 per tick.
				if (target.elementAt(i) instanceof Hero) {
	
					((Hero) target.elementAt(i)).hero_texiao2 = new DCharacter(ResManager.getDAnimat("/lvmeng_3.role", 1));
					((Hero) target.elementAt(i)).hero_texiao2.setDire((((Hero) target.elementAt(i)).hd.horde + 1) % 2);
														
					((Hero) target.elementAt(i)).hd.setInfectDot(true);
					((Hero) target.elementAt(i)).hd.setDotValue(h.hd.atk/2);
					((Hero) target.elementAt(i)).hd.setBeDurationTime(h.hd.skillDurationCD);
					((Hero) target.elementAt(i)).hd.setBeDotTime(h.hd.skillDotCD);
								
					((Hero) target.elementAt(i)).beDotCD.start(h.hd.skillDotCD);
					((Hero) target.elementAt(i)).beDurationCD.start(h.hd.skillDurationCD);
				} 
				
				// Soldiers get the same DoT setup as heroes, through their sd data and their own
				// beDotCD and beDurationCD timers.
				if (target.elementAt(i) instanceof Soldier) {
					
					((Soldier) target.elementAt(i)).hero_texiao2 = new DCharacter(ResManager.getDAnimat("/lvmeng_3.role", 1));
					((Soldier) target.elementAt(i)).hero_texiao2.setDire((((Soldier) target.elementAt(i)).sd.horde + 1) % 2);
														
					((Soldier) target.elementAt(i)).sd.setInfectDot(true);
					((Soldier) target.elementAt(i)).sd.setDotValue(h.hd.atk/2);
					((Soldier) target.elementAt(i)).sd.setBeDurationTime(h.hd.skillDurationCD);
					((Soldier) target.elementAt(i)).sd.setBeDotTime(h.hd.skillDotCD);
								
					((Soldier) target.elementAt(i)).beDotCD.start(h.hd.skillDotCD);
					((Soldier) target.elementAt(i)).beDurationCD.start(h.hd.skillDurationCD);
				} 
				
			}
			
			// Freeing happens after the DoT loop, because that loop only needs the caster's data,
			// not these resources.
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			
			ResManager.remove("/lvmeng_2.role");
			animation.removeAllImage();
			animation = null;
			
			
			ImageCreat.removeImage("/head/by_026.png");
			if (head != null)
				head.recycle();
			head = null;
			ResManager.remove("/by_026.role");
			dc_head.removeAllImage();
			dc_head = null;
			changeState();
			break;
		default:
			break;
		}
	}

}
