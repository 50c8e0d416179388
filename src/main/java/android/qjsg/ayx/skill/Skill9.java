/*
 * Runs one hero's ninth skill as a per-frame state machine taken from SkillFather, where run
 * advances the logic and draw paints whatever the current state shows. START plays the release
 * effect at the caster until it ends, SHOUT slides a portrait in and out with the hero's spoken
 * line, and CAST drives the caster forward while pushing and damaging each foe its attack
 * animation overlaps. END frees every loaded image, then hands over to CHANGE. Which side counts
 * as foe follows the caster's horde, 0 or 1. The constructor calls init, which loads the
 * animations and clears each foe's hit-by-skill flag so that a target takes damage at most once
 * per cast.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Collision;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**************************
 *第九技能
 * 
 *
 */

public class Skill9 extends SkillFather{
	public Hero h;
	int loop;
	public Skill9(Hero hero){
		this.h = hero;
		castEffect = new DCharacter(ResManager.getDAnimat("/shifang_1.role", 1));
		state = START;
		isRun = true;
		init();
	}


	public void draw(Graphics g){
		switch (state) {
		case START:
			castEffect.drawAnimation(g);
			break;
		case SHOUT:
			drawShout(g);
			break;
		case CAST:
			animation.drawAnimation(g);
			break;
		default:
			break;
		}


	}

	/**
	 * SHOUT advances only here, during drawing: shout or shout1 moves the portrait and finally
	 * calls changeState to reach CAST, which is why run has no SHOUT case.
	 */
	public void drawShout(Graphics g){
		if(t_gd.isCD()){
			if(h.hd.horde==0){
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT/2);
				shout();
			}else if(h.hd.horde==1){
				dc_head.paint(g, Bit.SCREEN_WIDTH-headX, Bit.SCREEN_HEIGHT/2);
				shout1();
			}

			if(isShowWord){
				Tools.drawString(g, h.hd.sayWord,head.getWidth()+80, Bit.SCREEN_HEIGHT/2-head.getHeight()/2-h.hd.horde*60,0xffffff, 0);
			}
		}
	}

	public void init(){
		dc_head = new DCharacter(ResManager.getDAnimat("/by_09.role", 9));
		dc_head.setDire(h.hd.horde);
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_09.png"));
		// A horde 0 portrait starts just off the left edge. A horde 1 portrait is drawn at
		// SCREEN_WIDTH-headX, so 0 places it at the right edge.
		if(h.hd.horde==0){
			headX = -head.getWidth();
		}else{
			headX = 0;
		}
		animation = new DCharacter(ResManager.getDAnimat("/machao_2.role", 1));
		animation.setDire(h.hd.horde);
		Hero foe = h.hd.horde == 0 ? GameUI.hero_enemy : GameUI.hero_own;
		Vector foes = h.hd.horde == 0 ? GameUI.vs_enemy_soldier : GameUI.vs_own_soldier;
		if(foe!=null){
			foe.hd.setHitBySkill(false);
		}
		for (int i = 0; i < foes.size(); i++) {
			((Soldier)foes.elementAt(i)).sd.setHitBySkill(false);
		}
	}


	public void run(){

		switch (state) {

		case START:
			runCastEffect(h.hd.x+Hero.offX,h.hd.y-40);
			break;
		case CAST:
			// dir is 1 for a horde 0 caster and -1 for horde 1, whose foes stand to its left.
			int dir = 1 - 2 * h.hd.horde;
			Hero foe = h.hd.horde == 0 ? GameUI.hero_enemy : GameUI.hero_own;
			Vector foes = h.hd.horde == 0 ? GameUI.vs_enemy_soldier : GameUI.vs_own_soldier;
			animation.logicAnimation(h.hd.x+Hero.offX+35*dir, h.hd.y-20);
			// The caster steps 25 px each frame, and each foe it touches is pushed 26 px the same
			// way.
			h.hd.x += 25*dir;
			if(foe!=null&&Collision.atkAndCol(animation, foe.character)){
				foe.hd.x+=26*dir;
				// The flag set in init lets each target take atk*3 only once, even though the
				// animation overlaps it for several frames.
				if(!foe.hd.isHitBySkill()){
					foe.hd.setHitBySkill(true);
					h.setHeroState(foe, h.hd.atk*3, true, false, false);
				}
			}

			for (int i = 0; i < foes.size(); i++) {
				Soldier soldier = (Soldier)foes.elementAt(i);
				if(Collision.atkAndCol(animation, soldier.character)){
					soldier.sd.x+=26*dir;
					if(!soldier.sd.isHitBySkill()){
						soldier.sd.setHitBySkill(true);
						h.setSoldierState(soldier,  h.hd.atk*3, false, false);
					}
				}
			}

			// loop goes from 0 to 14 over 14 frames, and the 15th CAST frame calls changeState, so
			// the caster travels about 15*25 = 375 px.
			if(loop<14){
				loop++;
			}else{
				changeState();
			}
			break;
		case END:
			ResManager.remove("/shifang_1.role");
			castEffect.removeAllImage();
			castEffect = null;
			
			ResManager.remove("/machao_2.role");
			animation.removeAllImage();
			animation = null;
			
			ImageCreat.removeImage("/head/by_09.png");
			if(head!=null){
				head.recycle();
				head = null;
			}
			ResManager.remove("/by_09.role");
			dc_head.removeAllImage();
			dc_head = null;
			// The state goes from END to CHANGE, which clears isBlack and rebuilds the map.
			changeState();
			break;

		}
	}
}
