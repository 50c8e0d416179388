/*
 * Runs an area skill through the same START, SHOUT, CAST, END states as its siblings. SHOUT
 * gathers enemies within 500 once, using the search that matches the caster's horde. CAST plays a
 * one-shot area animation 80 px in front of the hero until it reports isOver. Damage is dealt only
 * in END, to every gathered target whether or not it touched the animation. Each damaged unit gets
 * a hit effect, and then the skill's own resources are freed.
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

/**
 * 张辽技能
 * 一片区域
 */
public class Skill15 extends SkillFather {

	/**
	 * Caster supplying horde for direction, atk for damage and x/y for placement.
	 */
	Hero h;
	public Vector target;//技能范围内的敌人

	public Skill15(Hero h) {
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
		}
	}

	public void drawShout(Graphics g) {
		if (t_gd.isCD()) {
			if (h.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (h.hd.horde == 1) {
				dc_head.paint(g, Bit.SCREEN_WIDTH-headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			// Unlike its siblings, the caption x is head width + 80 for both hordes. Only y shifts
			// up 60 for the computer.
			if (isShowWord) {
				Tools.drawString(g, h.hd.sayWord, head.getWidth()+80,
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2-h.hd.horde*60,
						0xffffff,0);
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(
				ResManager.getDAnimat("/by_015.role", 9));
		dc_head.setDire(h.hd.horde);

		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_015.png"));
        // The player portrait starts off-screen left at minus its width, and the computer's at 0
        // from the right edge.
        if(h.hd.horde == 0)headX=-head.getWidth();
        else headX=0;
		
		animation = new DCharacter(ResManager.getDAnimat("/zhangliao_2.role", 1));	
		// The area animation plays once, and state 2 waits for isOver to move on.
		animation.playOnce=true;
		animation.setDire(h.hd.horde);
	}

	public void run() {
		switch (state) {
			case START:
				runCastEffect(h.hd.x+ Hero.offX, h.hd.y-60);
				break;
			case SHOUT:
				// Runs once per SHOUT. A horde other than 0 or 1 leaves target null, which END
				// tolerates.
				if (isFindTar) {
					isFindTar = false;
					if(h.hd.horde == 0){
						target = getAllEnemyInRange(h, 500);
					}else if(h.hd.horde == 1){
						target = getAllEnemyInRange1(h, 500);
					}
				}
				break;
			case CAST:
				// If animation is null, CAST ends at once instead of waiting for isOver.
				if (animation != null) {
					if(h.hd.horde == 0){
						animation.logicAnimation(h.hd.x + Hero.offX + 80,h.hd.y-40);
					}else if(h.hd.horde == 1){
						animation.logicAnimation(h.hd.x + Hero.offX - 80,h.hd.y-40);
					}
					if (animation.isOver) {
						changeState();
					}
				} else
					changeState();
				break;
			case END:
			{
				if(target!=null && target.size()!=0){
					for(int i=0;i<target.size();i++){
						// A null hero_texiao2 works as the once-only guard. A unit already
						// carrying a hit effect is skipped, so it cannot take atk*3 twice. Each
						// newly hit unit gets its own zhangliao_3 effect.
						if (target.elementAt(i) instanceof Hero&&((Hero)target.elementAt(i)).hero_texiao2==null) {
							h.setHeroState(((Hero) target
									.elementAt(i)), h.hd.atk*3,true, false, false);
							((Hero)target.elementAt(i)).hero_texiao2 = new DCharacter(ResManager.getDAnimat("/zhangliao_3.role", 1));
							((Hero)target.elementAt(i)).hd.setHitBySkill(true);
						}
						if (target.elementAt(i) instanceof Soldier&&((Soldier)target.elementAt(i)).hero_texiao2==null) {
							h.setSoldierState(((Soldier) target
									.elementAt(i)), h.hd.atk*3,false, false);
							((Soldier)target.elementAt(i)).hero_texiao2 = new DCharacter(ResManager.getDAnimat("/zhangliao_3.role", 1));
							((Soldier)target.elementAt(i)).sd.setHitBySkill(true);
						}
					}
				}
				// The zhangliao_3 effects attached above stay on the targets; only the caster's
				// release effect, area animation and portrait are released.
				ResManager.remove("/shifang_1.role");
				castEffect.removeAllImage();
				castEffect = null;
				
				ResManager.remove("/zhangliao_2.role");
				animation.removeAllImage();
				animation = null;
				
				ImageCreat.removeImage("/head/by_015.png");
				if(head!=null){
					head.recycle();
					head=null;
				}
				
				ResManager.remove("/by_015.role");
				dc_head.removeAllImage();
				dc_head = null;
				
				changeState();
			}
				break;
		}
	}
}
