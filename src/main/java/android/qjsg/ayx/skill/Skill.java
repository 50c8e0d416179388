/*
 * Dispatches one hero's active skill. The constructor maps the hero's id to one of 28 skill
 * subclasses, loads a bitmap that is shared through static SkillFather fields, and builds only
 * that subclass through init. Callers then drive run and draw, which both switch on the same id,
 * so only the matching field is touched and the rest stay null. run advances the skill and drops
 * it once it reports CHANGE, clearing the shared isRun flag. It then ticks the shared timers and
 * keeps the hero turned toward the cast direction until isRun goes false, when the saved direction
 * is restored once.
 */
package android.qjsg.ayx.skill;

import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.scene.ResManager;

import javax.microedition.lcdui.Graphics;

/**
 * 人物技能类。
 * 
 * @see SkillFather
 * 
 */
public class Skill {

	MainGame mg;
	Hero hero;
	public int oldDir = -1;// 释放技能前英雄的方向，-1表示已恢复。
	int id;// 技能id。
	/**
	 * Only the field matching id is ever created by init; all the others stay null for the life of
	 * this object, and the matching one is set to null again once its skill reaches CHANGE.
	 */
	public Skill1 skill1;
	public Skill2 skill2;
	public Skill3 skill3;
	public Skill4 skill4;
	public Skill5 skill5;
	public Skill6 skill6;
	public Skill7 skill7;
	public Skill8 skill8;
	public Skill9 skill9;
	public Skill10 skill10;
	public Skill11 skill11;
	public Skill12 skill12;
	public Skill13 skill13;
	public Skill14 skill14;
	public Skill15 skill15;
	public Skill16 skill16;
	public Skill17 skill17;
	public Skill18 skill18;
	public Skill19 skill19;
	public Skill20 skill20;
	public Skill21 skill21;
	public Skill22 skill22;
	public Skill23 skill23;
	public Skill24 skill24;
	public Skill25 skill25;
	public Skill26 skill26;
	public Skill27 skill27;
	public Skill28 skill28;

	public static final String[] log = { "" };

	/**
	 * The hero's hd and character must already be set, since they are read at once. Each
	 * construction reloads the shared bitmap into static fields, so a later Skill overwrites what
	 * an earlier one stored.
	 */
	public Skill(MainGame mg, Hero hero) {
		this.mg = mg;
		this.hero = hero;
		// Hero ids start at 1 here: id 1 becomes 0 and selects Skill1, and id 10 becomes 9 and
		// selects Skill10.
		id = hero.hd.getId() - 1;

		// Remembered so that run can turn the hero back after the skill ends; run resets it to -1
		// after restoring, so the restore happens once.
		oldDir = hero.character.direCur;
		// The bitmap is kept in static SkillFather fields, so every skill subclass reads the same
		// image and width.
		SkillFather.gd = BitmapFactory.decodeStream (
				ResManager.openFileStream("/head/shiguang.png"));
		SkillFather.gdW = SkillFather.gd.getWidth();
		// Number of bitmap widths that fit across the screen, plus two. With a screen 800 wide and
		// an image 100 wide this is 800 / 100 + 2 = 10; integer division drops any remainder.
		SkillFather.maxGD = Bit.SCREEN_WIDTH / SkillFather.gdW + 2;
		// Builds only the subclass for this id. An id outside 0..27 builds nothing, and draw and
		// run then skip the skill part entirely.
		init(id);
		mg.mc.sound.start(8, 0);
	}

	/**
	 * Paints the current skill's frame, and nothing for it once run has set its field to null.
	 */
	public void draw(Graphics g) {
		g.setColor(0x0ff00000);
		switch (id) {
		case 0:
			if (skill1 != null)
				skill1.draw(g);
			break;
		case 1:
			if (skill2 != null)
				skill2.draw(g);
			break;
		case 2:
			if (skill3 != null)
				skill3.draw(g);
			break;
		case 3:
			if (skill4 != null)
				skill4.draw(g);
			break;
		case 4:
			if (skill5 != null)
				skill5.draw(g);
			break;
		case 5:
			if (skill6 != null)
				skill6.draw(g);
			break;
		case 6:
			if (skill7 != null)
				skill7.draw(g);
			break;
		case 7:
			if (skill8 != null)
				skill8.draw(g);
			break;
		case 8:
			if (skill9 != null)
				skill9.draw(g);
		case 9:
			if (skill10 != null)
				skill10.draw(g);
			break;
		case 10:
			if (skill11 != null)
				skill11.draw(g);
			break;
		case 11:
			if (skill12 != null)
				skill12.draw(g);
			break;
		case 12:
			if (skill13 != null)
				skill13.draw(g);
			break;
		case 13:
			if (skill14 != null)
				skill14.draw(g);
			break;
		case 14:
			if (skill15 != null)
				skill15.draw(g);
			break;
		case 15:
			if (skill16 != null)
				skill16.draw(g);
			break;
		case 16:
			if (skill17 != null)
				skill17.draw(g);
			break;
		case 17:
			if (skill18 != null)
				skill18.draw(g);
			break;
		case 18:
			if (skill19 != null)
				skill19.draw(g);
			break;
		case 19:
			if (skill20 != null)
				skill20.draw(g);
			break;
		case 20:
			if (skill21 != null)
				skill21.draw(g);
			break;
		case 21:
			if (skill22 != null)
				skill22.draw(g);
			break;
		case 22:
			if (skill23 != null)
				skill23.draw(g);
			break;
		case 23:
			if (skill24 != null)
				skill24.draw(g);
			break;
		case 24:
			if (skill25 != null)
				skill25.draw(g);
			break;
		case 25:
			if (skill26 != null)
				skill26.draw(g);
			break;
		case 26:
			if (skill27 != null)
				skill27.draw(g);
			break;
		case 27:
			if (skill28 != null)
				skill28.draw(g);
			break;
		}
	}

	/**
	 * Creates the subclass for i and stores it in the matching field; Skill1 and Skill10 both set
	 * the shared isRun to true in their constructors. Values outside 0..27 match no case and leave
	 * every field null.
	 */
	public void init(int i) {
		switch (i) {
		case 0:
			skill1 = new Skill1(hero);
			break;
		case 1:
			skill2 = new Skill2(hero);
			break;
		case 2:
			skill3 = new Skill3(hero);
			break;
		case 3:
			skill4 = new Skill4(hero);
			break;
		case 4:
			skill5 = new Skill5(hero);
			break;
		case 5:
			skill6 = new Skill6(hero);
			break;
		case 6:
			skill7 = new Skill7(hero);
			break;
		case 7:
			skill8 = new Skill8(hero);
			break;
		case 8:
			skill9 = new Skill9(hero);
			break;
		case 9:
			skill10 = new Skill10(hero);
			break;
		case 10:
			skill11 = new Skill11(hero);
			break;
		case 11:
			skill12 = new Skill12(hero);
			break;
		case 12:
			skill13 = new Skill13(hero);
			break;
		case 13:
			skill14 = new Skill14(hero);
			break;
		case 14:
			skill15 = new Skill15(hero);
			break;
		case 15:
			skill16 = new Skill16(hero);
			break;
		case 16:
			skill17 = new Skill17(hero);
			break;
		case 17:
			skill18 = new Skill18(hero);
			break;
		case 18:
			skill19 = new Skill19(hero);
			break;
		case 19:
			skill20 = new Skill20(hero);
			break;
		case 20:
			skill21 = new Skill21(hero);
			break;
		case 21:
			skill22 = new Skill22(hero);
			break;
		case 22:
			skill23 = new Skill23(hero);
			break;
		case 23:
			skill24 = new Skill24(hero);
			break;
		case 24:
			skill25 = new Skill25(hero);
			break;
		case 25:
			skill26 = new Skill26(hero);
			break;
		case 26:
			skill27 = new Skill27(hero);
			break;
		case 27:
			skill28 = new Skill28(hero);
			break;
		}
	}

	/**
	 * Per-frame step for the current skill, followed by shared work that runs even when no skill
	 * object remains.
	 */
	public void run() {
		switch (id) {
		case 0:
			if (skill1 != null)
				{
				skill1.run();
				// Once the skill reports CHANGE, setting the field to null lets it be collected
				// and makes later draw and run calls skip it. Clearing isRun starts the direction
				// restore at the end of this method.
				if (skill1.state == SkillFather.CHANGE) {
					skill1 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 1:
			if (skill2 != null) {
				skill2.run();
				if (skill2.state == SkillFather.CHANGE) {
					skill2 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 2:
			if (skill3 != null) {
				skill3.run();
				if (skill3.state == SkillFather.CHANGE) {
					skill3 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 3:
			if (skill4 != null) {
				skill4.run();
				if (skill4.state == SkillFather.CHANGE) {
					skill4 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 4:
			if (skill5 != null) {
				skill5.run();
				if (skill5.state == SkillFather.CHANGE) {
					skill5 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 5:
			if (skill6 != null) {
				skill6.run();
				if (skill6.state == SkillFather.CHANGE) {
					skill6 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 6:
			if (skill7 != null) {
				skill7.run();
				if (skill7.state == SkillFather.CHANGE) {
					skill7 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 7:
			if (skill8 != null) {
				skill8.run();
				if (skill8.state == SkillFather.CHANGE) {
					skill8 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 8:
			if (skill9 != null) {
				skill9.run();
				if (skill9.state == SkillFather.CHANGE) {
					skill9 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 9:
			if (skill10 != null) {
				skill10.run();
				if (skill10.state == SkillFather.CHANGE) {
					skill10 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 10:
			if (skill11 != null) {
				skill11.run();
				if (skill11.state == SkillFather.CHANGE) {
					skill11 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 11:
			if (skill12 != null) {
				skill12.run();
				if (skill12.state == SkillFather.CHANGE) {
					skill12 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 12:
			if (skill13 != null) {
				skill13.run();
				if (skill13.state == SkillFather.CHANGE) {
					skill13 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 13:
			if (skill14 != null) {
				skill14.run();
				if (skill14.state == SkillFather.CHANGE) {
					skill14 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 14:
			if (skill15 != null) {
				skill15.run();
				if (skill15.state == SkillFather.CHANGE) {
					skill15 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 15:
			if (skill16 != null) {
				skill16.run();
				if (skill16.state == SkillFather.CHANGE) {
					skill16 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 16:
			if (skill17 != null) {
				skill17.run();
				if (skill17.state == SkillFather.CHANGE) {
					skill17 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 17:
			if (skill18 != null) {
				skill18.run();
				if (skill18.state == SkillFather.CHANGE) {
					skill18 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 18:
			if (skill19 != null) {
				skill19.run();
				if (skill19.state == SkillFather.CHANGE) {
					skill19 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 19:
			if (skill20 != null) {
				skill20.run();
				if (skill20.state == SkillFather.CHANGE) {
					skill20 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 20:
			if (skill21 != null) {
				skill21.run();
				if (skill21.state == SkillFather.CHANGE) {
					skill21 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 21:
			if (skill22 != null) {
				skill22.run();
				if (skill22.state == SkillFather.CHANGE) {
					skill22 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 22:
			if (skill23 != null) {
				skill23.run();
				if (skill23.state == SkillFather.CHANGE) {
					skill23 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 23:
			if (skill24 != null) {
				skill24.run();
				if (skill24.state == SkillFather.CHANGE) {
					skill24 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 24:
			if (skill25 != null) {
				skill25.run();
				if (skill25.state == SkillFather.CHANGE) {
					skill25 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 25:
			if (skill26 != null) {
				skill26.run();
				if (skill26.state == SkillFather.CHANGE) {
					skill26 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 26:
			if (skill27 != null) {
				skill27.run();
				if (skill27.state == SkillFather.CHANGE) {
					skill27 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		case 27:
			if (skill28 != null) {
				skill28.run();
				if (skill28.state == SkillFather.CHANGE) {
					skill28 = null;
					SkillFather.isRun = false;
				}
			}
			break;
		}

		// These shared timers tick on every call, whether or not a skill is still active; the
		// subclasses' drawShout reads t_gd.
		SkillFather.t_gd.run();
		SkillFather.t_word.run();
		if (SkillFather.isRun) {
			// While the skill runs, the hero is turned to horde * 5 on every call: horde 0 faces
			// direction 0 and horde 1 faces direction 5.
			hero.character.setDire(hero.hd.horde * 5);
		} else if (oldDir != -1){
			hero.character.setDire(oldDir);
			oldDir = -1;
		}
	}
}
