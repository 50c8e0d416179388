/*
 * Runs a hero skill as a state machine (START, SHOUT, CAST, END) that both run and draw switch on
 * each tick. START plays the release effect at the hero. SHOUT shows the portrait and caption,
 * gathers enemies within 1280 once and clears their hit flags. CAST slides a projectile animation
 * 10 px per tick away from the hero and deals triple attack to each enemy it touches, once each.
 * END frees the images and role resources. Horde 0 (player) moves right and horde 1 (computer)
 * moves left; target and the per-unit hit flags carry state from SHOUT into CAST.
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
 * 吕布技能
 */
public class Skill14 extends SkillFather {

	/**
	 * Caster whose horde picks the direction, whose atk sets the damage and whose position anchors
	 * every effect.
	 */
	Hero h;
	/**
	 * Stays null until SHOUT fills it; CAST checks for null and empty before looping.
	 */
	public Vector target;//技能范围内的敌人

	/**
	 * The release effect is loaded here and init loads the rest, so every resource exists before
	 * the first run or draw.
	 */
	public Skill14(Hero h) {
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

	/**
	 * Nothing is drawn until t_gd.isCD() is true. The player portrait is placed headX from the
	 * left edge, and the computer's is mirrored as SCREEN_WIDTH - headX.
	 */
	public void drawShout(Graphics g) {
		if (t_gd.isCD()) {
			if (h.hd.horde == 0) {
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			} else if (h.hd.horde == 1) {
				dc_head.paint(g, Bit.SCREEN_WIDTH-headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			// Caption x is head width + 80 for horde 0 and just 80 for horde 1, because the width
			// is subtracted once. With a 100 px head that gives 180 and 80. Horde 1 also lifts the
			// caption 60 px.
			if (isShowWord) {
				Tools.drawString(g, h.hd.sayWord, head.getWidth()+80-h.hd.horde*head.getWidth(),
						Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2-h.hd.horde*60,
						0xffffff,0);
			}
		}
	}

	public void init() {
		dc_head = new DCharacter(
				ResManager.getDAnimat("/by_014.role", 9));
		dc_head.setDire(h.hd.horde);

		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_014.png"));
        // The player portrait starts fully off-screen at minus its width. The computer's starts at
        // 0, measured from the right edge.
        if(h.hd.horde == 0)headX=-head.getWidth();
        else headX=0;
		
		animation = new DCharacter(ResManager.getDAnimat("/lvbu_2.role", 1));	
		animation.setDire(h.hd.horde);
	}

	public void run() {
		switch (h.hd.horde) {
		//player
		case 0:
			switch (state) {
			case START:
				runCastEffect(h.hd.x+ Hero.offX, h.hd.y-60);
				break;
			case SHOUT:
				// isFindTar limits the search to one pass, even though run is called every tick
				// while in SHOUT.
				if (isFindTar) {
					isFindTar = false;
					target = getAllEnemyInRange(h, 1280);
					
					// Clearing the flags first means a unit hit by an earlier cast can be hit
					// again by this one.
					for(int i=0;i<target.size();i++){
						//初始化掉血状态值
						if(target.elementAt(i) instanceof Hero)	((Hero)target.elementAt(i)).hd.setHitBySkill(false);
						if(target.elementAt(i) instanceof Soldier)	((Soldier)target.elementAt(i)).sd.setHitBySkill(false);
					}
				}
				break;
			case CAST:
				if (animation != null) {
					// At 10 px per tick, x reaches 500 after 50 ticks. The sprite is drawn 40 px
					// beyond hero x + offX + x.
					x += 10;
					animation.logicAnimation(h.hd.x+ Hero.offX + x + 40, h.hd.y-40);
					if(target!=null && target.size()!=0){
						for(int i=0;i<target.size();i++){
							// A hit needs box overlap, the opposite horde and an unset flag.
							// Setting the flag stops the unit being hit again on later ticks while
							// still overlapping. With atk 40, each hit deals 120.
							if (target.elementAt(i) instanceof Hero&&
									Collision.atkAndCol(animation,((Hero)target.elementAt(i)).character)
									&& ((Hero)target.elementAt(i)).hd.horde != h.hd.horde
									&& (((Hero) target.elementAt(i)).hd.isHitBySkill() == false)) {
								h.setHeroState(((Hero)target.elementAt(i)), h.hd.atk*3, true, false, false);
								((Hero) target.elementAt(i)).hd.setHitBySkill(true);
							}
							if (target.elementAt(i) instanceof Soldier&&
									((Soldier)target.elementAt(i)).sd.horde != h.hd.horde
									&& (((Soldier) target.elementAt(i)).sd.isHitBySkill() == false)
									&& Collision.atkAndCol(animation,((Soldier)target.elementAt(i)).character)) {
								h.setSoldierState((Soldier)target.elementAt(i), h.hd.atk*3, false, false);
								((Soldier) target.elementAt(i)).sd.setHitBySkill(true);
							}
						}
						// CAST ends at x >= 500 whether or not any target was found or hit.
						if (x >=500)	changeState();
					}else if(x>=500)	changeState();
				}
				break;
			// Each resource is dropped from ResManager and from its owning DCharacter, then set to
			// null, before changeState. The draw guard on animation relies on that null.
			case END:
				{
					ResManager.remove("/shifang_1.role");
					castEffect.removeAllImage();
					castEffect = null;
					
					ResManager.remove("/lvbu_2.role");
					animation.removeAllImage();
					animation = null;
					
					ImageCreat.removeImage("/head/by_014.png");
					if(head!=null){
						head.recycle();
						head=null;
					}
					
					ResManager.remove("/by_014.role");
					dc_head.removeAllImage();
					dc_head = null;
					changeState();
				}
				break;
			}
			break;
			//computer
		case 1:
			switch (state) {
			case START:
				runCastEffect(h.hd.x+ Hero.offX, h.hd.y-60);
				break;
			case SHOUT:
				if (isFindTar) {
					isFindTar = false;
					target = getAllEnemyInRange1(h, 1280);
					
					for(int i=0;i<target.size();i++){
						//初始化掉血状态值
						if(target.elementAt(i) instanceof Hero)	((Hero)target.elementAt(i)).hd.setHitBySkill(false);
						if(target.elementAt(i) instanceof Soldier)	((Soldier)target.elementAt(i)).sd.setHitBySkill(false);
					}
				}
				break;
			case CAST:
				if (animation != null) {
					// Mirror of the player branch: x falls 10 per tick, the sprite sits 60 px
					// behind and 60 px up, and CAST ends at -500.
					x -= 10;
					animation.logicAnimation(h.hd.x+ Hero.offX + x - 60, h.hd.y-60);
					if(target!=null && target.size()!=0){
						for(int i=0;i<target.size();i++){
							if (target.elementAt(i) instanceof Hero&&
									Collision.atkAndCol(animation,((Hero)target.elementAt(i)).character)
									&& ((Hero)target.elementAt(i)).hd.horde != h.hd.horde
									&& (((Hero) target.elementAt(i)).hd.isHitBySkill() == false)) {
								h.setHeroState(((Hero)target.elementAt(i)), h.hd.atk*3, true, false, false);
								((Hero) target.elementAt(i)).hd.setHitBySkill(true);
							}
							if (target.elementAt(i) instanceof Soldier&&
									((Soldier)target.elementAt(i)).sd.horde != h.hd.horde
									&& (((Soldier) target.elementAt(i)).sd.isHitBySkill() == false)
									&& Collision.atkAndCol(animation,((Soldier)target.elementAt(i)).character)) {
								h.setSoldierState((Soldier)target.elementAt(i), h.hd.atk*3, false, false);
								((Soldier) target.elementAt(i)).sd.setHitBySkill(true);
							}
						}
						if (x <= -500)	changeState();
					}else if(x <= -500)	changeState();
				}
				break;
			case END:
				{
					ResManager.remove("/shifang_1.role");
					castEffect.removeAllImage();
					castEffect = null;
					
					ResManager.remove("/lvbu_2.role");
					animation.removeAllImage();
					animation = null;
					
					ImageCreat.removeImage("/head/by_014.png");
					if(head!=null){
						head.recycle();
						head=null;
					}
					
					ResManager.remove("/by_014.role");
					dc_head.removeAllImage();
					dc_head = null;
					changeState();
				}
				break;
			}
			break;
		}
	}
}
