/*
 * Command skill that, after its cast and shout phases, attaches a timed effect animation to the
 * casting hero. The constructor loads the cast effect, and init loads the portrait and head
 * animation. run advances the state machine inherited from SkillFather. draw paints only the START
 * and SHOUT visuals, so nothing is drawn during CAST. The two horde branches of run do the same
 * work.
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
 * 指令技
 * 为英雄附加持续一段时间的特效
 * */
public class Skill12 extends SkillFather{
	Hero hero;
	
	public Skill12(Hero hero){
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
		}
	}

	

	public void drawShout(Graphics g) {
		if(t_gd.isCD()){
			if(hero.hd.horde == 0){
				dc_head.paint(g, headX, Bit.SCREEN_HEIGHT / 2);
				shout();
			}
			else if(hero.hd.horde == 1){
				dc_head.paint(g, Bit.SCREEN_WIDTH - headX, Bit.SCREEN_HEIGHT / 2);
				shout1();
			}
			
			if(isShowWord)
				Tools.drawString(g, hero.hd.sayWord, head.getWidth() + 80, Bit.SCREEN_HEIGHT / 2 - head.getHeight() / 2 - hero.hd.horde * 60, 0xffffff, 0);
			
		}
	}
	
	public void init() {
		dc_head = new DCharacter(ResManager.getDAnimat("/by_012.role", 9));
		dc_head.setDire(hero.hd.horde);
		
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/by_012.png"));
		
		if(hero.hd.horde == 0)
			headX = -head.getWidth();
		else
			headX = 0;
	}

	public void run() {
		// Only horde values 0 and 1 are handled; for any other horde, run does nothing and the
		// state never advances here.
		switch (hero.hd.horde) {
		case 0:
			switch (state) {
			case START://动画片段
				
				runCastEffect(hero.hd.x + hero.offX, hero.hd.y - 60);
				
				break;
				
			case CAST:
				
				// There is no strike animation, so CAST advances on its first tick.
				changeState();

				break;
				
			case END:
				// Gives the hero its effect animation and starts durationCD with the skill's
				// duration, then releases this skill's own resources.
				hero.hero_texiao1 = new DCharacter(ResManager.getDAnimat("/dongzhuo_2.role", 1));
				hero.durationCD.start(hero.hd.getSkillDurationCD());
				ResManager.remove("/shifang_1.role");
				castEffect.removeAllImage();
				castEffect = null;
				
				ImageCreat.removeImage("/head/by_012.png");
				// The null check keeps recycle from being called on a portrait that was never
				// decoded or was already cleared.
				if(head != null){
					head.recycle();
					head = null;
				}
				
				ResManager.remove("/by_012.role");
				
				dc_head.removeAllImage();
				dc_head = null;
				
				changeState();
				break;
				
	
			}
			break;
			
		case 1:
			switch (state) {
			case START://动画片段
				runCastEffect(hero.hd.x + hero.offX, hero.hd.y - 60);
				break;
				
			case CAST:
				changeState();
				break;
				
			case END:
				hero.hero_texiao1 = new DCharacter(ResManager.getDAnimat("/dongzhuo_2.role", 1));
				hero.durationCD.start(hero.hd.getSkillDurationCD());
				ResManager.remove("/shifang_1.role");
				castEffect.removeAllImage();
				castEffect = null;
				
				ImageCreat.removeImage("/head/by_012.png");
				if(head != null){
					head.recycle();
					head = null;
				}
				
				ResManager.remove("/by_012.role");
				
				dc_head.removeAllImage();
				dc_head = null;

				changeState();
				break;
				
	
			}
			break;
		}
		
			
	}

}
