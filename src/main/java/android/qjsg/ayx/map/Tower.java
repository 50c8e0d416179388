/*
 * Runs an arrow tower for one side of a lane battle, where horde 0 is the player's side and horde
 * 1 the computer's. The constructor loads the tower sprite and builds its stats from entry 3 of
 * the shared soldier table. Each tick, run() fires arrows at opposing heroes and soldiers read
 * from GameUI's static lists, settles hits, then moves the arrows along. Hits go through
 * setHeroState or setSoldierState, which change the target's hp, death state and floating damage
 * labels and, for horde 0, DataManagement's kill and exp counters. draw renders the tower and its
 * arrows, and free releases the bitmap, the arrows and the timer.
 */
package android.qjsg.ayx.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Arrow;
import android.qjsg.ayx.character.Collision;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.SoldierData;
import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.time.Timer;
import android.qjsg.ayx.time.TimerFactory;
import android.qjsg.ayx.utils.Tools;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/***
 * 箭塔
 */
public class Tower {
	/** 距离主塔的坐标 * */
	public static int tower_x_own = 330, tower_x_enemy = 1550;

	/** 角色属性 * */
	SoldierData sd;

	/**
	 * Only horde 0 and 1 load an image; addArrow and draw read its width, so the tower must be
	 * built with one of those values.
	 */
	Bitmap img_tower;
	/**
	 * Holds the Arrow objects in flight; addArrow adds to it, and attactArrow and runArrow remove
	 * from it while looping, so each removal is followed by i-- to stay on the next element.
	 */
	Vector v_jian;
	/**
	 * arrow and soldier are scratch fields that the loops reuse on each step, not lasting state.
	 */
	Arrow arrow;
	Soldier soldier;
	/**
	 * A single cooldown covers every target and pass, so whichever check runs first while isCD is
	 * set gets the shot.
	 */
	Timer atkCD;
	/**
	 * Draws the dodge and crit rolls, each a value from 0 to 99.
	 */
	Random random;

	public Tower(int horde) {
		if (horde == 0) {
			img_tower = BitmapFactory.decodeStream(ResManager.openFileStream("/game/map_5.png"));
		} else if (horde == 1) {
			img_tower = BitmapFactory.decodeStream(ResManager.openFileStream("/game/map_6.png"));
		}
		v_jian = new Vector();
		random = new Random();
		atkCD = TimerFactory.createTimer();
		initData(horde);
	}

	/**
	 * Scans in four passes: targets past the tower's edge, then targets inside range, for the hero
	 * first and soldiers second. For horde 0 the distance is target x minus tower_x_own minus the
	 * sprite width. With width 100 and range 300, an enemy at x 400 gives -30, the first kind of
	 * shot; at 500 it gives 70, in range; at 800 it gives 370 and no arrow. Each shot restarts
	 * atkCD for sd.aspd / 10.
	 */
	public void addArrow() {
		if (sd.horde == 0) {
			if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()) {
				// A negative distance here builds Arrow(1, 1, 0), while the in-range passes below
				// build Arrow(1, 0, 0).
				if (GameUI.hero_enemy.hd.x - tower_x_own - img_tower.getWidth() < 0) {// 表示英雄在射程内,立即攻击
					if (atkCD.isCD) {
						v_jian.addElement(new Arrow(1, 1, 0));
						atkCD.start(sd.aspd / 10f);
					}
				}
			}
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				if (!soldier.sd.isDead) {
					if (soldier.sd.x - tower_x_own - img_tower.getWidth() < 0) {// 表示士兵在射程内,立即攻击
						if (atkCD.isCD) {
							v_jian.addElement(new Arrow(1, 1, 0));
							atkCD.start(sd.aspd / 10f);
						}
					}
				}
			}
			// Both ends of the window count, so a distance of exactly 0 or exactly sd.range still
			// fires.
			if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()) {
				if (GameUI.hero_enemy.hd.x - tower_x_own - img_tower.getWidth() <= sd.range
						&& GameUI.hero_enemy.hd.x - tower_x_own - img_tower.getWidth() >= 0) {// 表示英雄在射程内,立即攻击
					if (atkCD.isCD) {
						v_jian.addElement(new Arrow(1, 0, 0));
						atkCD.start(sd.aspd / 10f);
					}
				}
			}
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				if (!soldier.sd.isDead) {
					if (soldier.sd.x - tower_x_own - img_tower.getWidth() <= sd.range
							&& soldier.sd.x - tower_x_own - img_tower.getWidth() >= 0) {// 表示士兵在射程内,立即攻击
						if (atkCD.isCD) {
							v_jian.addElement(new Arrow(1, 0, 0));
							atkCD.start(sd.aspd / 10f);
						}
					}
				}
			}
		} else if (sd.horde == 1) {
			if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
				// For horde 1 the distance is tower_x_enemy minus target x, with no sprite width
				// taken off. The two arrow kinds are swapped relative to horde 0: past the tower
				// gives Arrow(1, 0, 0), and in range gives Arrow(1, 1, 0).
				if (tower_x_enemy - GameUI.hero_own.hd.x < 0) {// 表示英雄在射程内,立即攻击
					if (atkCD.isCD) {
						v_jian.addElement(new Arrow(1, 0, 0));
						atkCD.start(sd.aspd / 10f);
					}
				}
			}
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if (!soldier.sd.isDead) {
					if (tower_x_enemy - soldier.sd.x < 0) {// 表示士兵在射程内,立即攻击
						if (atkCD.isCD) {
							v_jian.addElement(new Arrow(1, 0, 0));
							atkCD.start(sd.aspd / 10f);
						}
					}
				}
			}
			if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
				// Example: with range 300, an own hero at x 1400 gives 1550 - 1400 = 150, which is
				// inside the window.
				if (tower_x_enemy - GameUI.hero_own.hd.x <= sd.range && tower_x_enemy - GameUI.hero_own.hd.x >= 0) {// 表示英雄在射程内,立即攻击
					if (atkCD.isCD) {
						v_jian.addElement(new Arrow(1, 1, 0));
						atkCD.start(sd.aspd / 10f);
					}
				}
			}
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if (!soldier.sd.isDead) {
					if (tower_x_enemy - soldier.sd.x <= sd.range && tower_x_enemy - soldier.sd.x >= 0) {// 表示士兵在射程内,立即攻击
						if (atkCD.isCD) {
							v_jian.addElement(new Arrow(1, 1, 0));
							atkCD.start(sd.aspd / 10f);
						}
					}
				}
			}
		}
	}

	/**
	 * Each arrow is first tested against the opposing hero, then against living soldiers. A hit is
	 * dodged when a 0 to 99 roll falls below dodge; otherwise a second roll below sd.cri doubles
	 * the damage. Matching the restrain type adds 30% and matching the be-restrain type takes 20%
	 * off, using integer math. With atk 50 that gives 65 or 130 crit, 40 or 80 crit, and 50 or 100
	 * crit otherwise.
	 */
	public void attactArrow() {
		if (sd.horde == 0) {
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()) {
					if (Collision.colAndCol(arrow, GameUI.hero_enemy)) {
						if (random.nextInt(100) >= GameUI.hero_enemy.hd.dodge) {// 没有闪避,计算伤害
							if (random.nextInt(100) < sd.cri) {// 暴击伤害
								if (sd.getRestrainType() == GameUI.hero_enemy.hd.getType()) {// 克制伤害
									setHeroState(GameUI.hero_enemy, (sd.atk + sd.atk * 30 / 100) * 2, true, false);
								} else if (sd.getBeRestrainType() == GameUI.hero_enemy.hd.getType()) {// 被克制伤害
									setHeroState(GameUI.hero_enemy, (sd.atk - sd.atk * 20 / 100) * 2, true, false);
								} else {
									setHeroState(GameUI.hero_enemy, sd.atk * 2, true, false);
								}
							} else {
								if (sd.getRestrainType() == GameUI.hero_enemy.hd.getType()) {// 克制伤害
									setHeroState(GameUI.hero_enemy, sd.atk + sd.atk * 30 / 100, false, false);
								} else if (sd.getBeRestrainType() == GameUI.hero_enemy.hd.getType()) {// 被克制伤害
									setHeroState(GameUI.hero_enemy, sd.atk - sd.atk * 20 / 100, false, false);
								} else {
									setHeroState(GameUI.hero_enemy, sd.atk, false, false);
								}
							}
						} else {
							setHeroState(GameUI.hero_enemy, 0, false, true);
						}

						// A hit consumes the arrow, so an arrow removed here never reaches the
						// soldier pass below.
						arrow.free();
						v_jian.removeElementAt(i);
						i--;
						MainCanvas.mc.sound.start(7, 0);
					}
				}
			}

			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);

				for (int j = 0; j < GameUI.vs_enemy_soldier.size(); j++) {
					soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(j);
					if (!soldier.sd.isDead) {
						if (Collision.colAndCol(arrow, soldier)) {
							if (random.nextInt(100) >= soldier.sd.dodge) {// 没有闪避,计算伤害
								if (random.nextInt(100) < sd.cri) {// 暴击伤害
									if (sd.getRestrainType() == soldier.sd.getType()) {// 克制伤害
										setSoldierState(soldier, (sd.atk + sd.atk * 30 / 100) * 2, true, false);
									} else if (sd.getBeRestrainType() == soldier.sd.getType()) {// 被克制伤害
										setSoldierState(soldier, (sd.atk - sd.atk * 20 / 100) * 2, true, false);
									} else {
										setSoldierState(soldier, sd.atk * 2, true, false);
									}
								} else {
									if (sd.getRestrainType() == soldier.sd.getType()) {// 克制伤害
										setSoldierState(soldier, sd.atk + sd.atk * 30 / 100, false, false);
									} else if (sd.getBeRestrainType() == soldier.sd.getType()) {// 被克制伤害
										setSoldierState(soldier, sd.atk - sd.atk * 20 / 100, false, false);
									} else {
										setSoldierState(soldier, sd.atk, false, false);
									}
								}
							} else {
								setSoldierState(soldier, 0, false, true);
							}

							arrow.free();
							v_jian.removeElementAt(i);
							i--;
							MainCanvas.mc.sound.start(7, 0);
							// The break stops the soldier scan after the first hit, so one arrow
							// damages at most one soldier.
							break;
						}
					}
				}
			}
		} else if (sd.horde == 1) {
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
					if (Collision.colAndCol(arrow, GameUI.hero_own)) {
						if (random.nextInt(100) >= GameUI.hero_own.hd.dodge) {// 没有闪避,计算伤害
							if (random.nextInt(100) < sd.cri) {// 暴击伤害
								if (sd.getRestrainType() == GameUI.hero_own.hd.getType()) {// 克制伤害
									setHeroState(GameUI.hero_own, (sd.atk + sd.atk * 30 / 100) * 2, true, false);
								} else if (sd.getBeRestrainType() == GameUI.hero_own.hd.getType()) {// 被克制伤害
									setHeroState(GameUI.hero_own, (sd.atk - sd.atk * 20 / 100) * 2, true, false);
								} else {
									setHeroState(GameUI.hero_own, sd.atk * 2, true, false);
								}
							} else {
								if (sd.getRestrainType() == GameUI.hero_own.hd.getType()) {// 克制伤害
									setHeroState(GameUI.hero_own, sd.atk + sd.atk * 30 / 100, false, false);
								} else if (sd.getBeRestrainType() == GameUI.hero_own.hd.getType()) {// 被克制伤害
									setHeroState(GameUI.hero_own, sd.atk - sd.atk * 20 / 100, false, false);
								} else {
									setHeroState(GameUI.hero_own, sd.atk, false, false);
								}
							}
						} else {
							setHeroState(GameUI.hero_own, 0, false, true);
						}

						arrow.free();
						v_jian.removeElementAt(i);
						i--;
						MainCanvas.mc.sound.start(7, 0);
					}
				}
			}

			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);

				for (int j = 0; j < GameUI.vs_own_soldier.size(); j++) {
					soldier = (Soldier) GameUI.vs_own_soldier.elementAt(j);
					if (!soldier.sd.isDead) {
						if (Collision.colAndCol(arrow, soldier)) {
							// Against horde 0 soldiers, defendFarRate is added to the dodge
							// chance: dodge 10 plus rate 15 dodges rolls 0 to 24, a 25% chance.
							if (random.nextInt(100) >= soldier.sd.dodge + soldier.sd.defendFarRate) {// 没有闪避,计算伤害
								if (random.nextInt(100) < sd.cri) {// 暴击伤害
									if (sd.getRestrainType() == soldier.sd.getType()) {// 克制伤害
										setSoldierState(soldier, (sd.atk + sd.atk * 30 / 100) * 2, true, false);
									} else if (sd.getBeRestrainType() == soldier.sd.getType()) {// 被克制伤害
										setSoldierState(soldier, (sd.atk - sd.atk * 20 / 100) * 2, true, false);
									} else {
										setSoldierState(soldier, sd.atk * 2, true, false);
									}
								} else {
									if (sd.getRestrainType() == soldier.sd.getType()) {// 克制伤害
										setSoldierState(soldier, sd.atk + sd.atk * 30 / 100, false, false);
									} else if (sd.getBeRestrainType() == soldier.sd.getType()) {// 被克制伤害
										setSoldierState(soldier, sd.atk - sd.atk * 20 / 100, false, false);
									} else {
										setSoldierState(soldier, sd.atk, false, false);
									}
								}
							} else {
								setSoldierState(soldier, 0, false, true);
							}

							arrow.free();
							v_jian.removeElementAt(i);
							i--;
							MainCanvas.mc.sound.start(7, 0);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Arrows are placed from the tower's horizontal centre, shifted by Hero.offX, at a fixed y of
	 * 425, while the tower sprite itself uses the x and y passed in.
	 */
	public void draw(Graphics g, int x, int y) {
		Tools.drawImage(g, img_tower, x, y, 0);

		for (int i = 0; i < v_jian.size(); i++) {
			if (sd.horde == 0) {
				((Arrow) v_jian.elementAt(i)).draw(g, tower_x_own + Hero.offX + img_tower.getWidth() / 2, 425);
			} else if (sd.horde == 1) {
				((Arrow) v_jian.elementAt(i)).draw(g, tower_x_enemy + Hero.offX + img_tower.getWidth() / 2, 425);
			}
		}
	}

	/**
	 * After this, img_tower is null and v_jian is empty, so addArrow and draw must not be called
	 * again on this tower.
	 */
	public void free() {
		if (img_tower != null) {
			img_tower.recycle();
			img_tower = null;
		}
		// Marks the cooldown timer with isFree rather than dropping the reference.
		atkCD.isFree = true;
		for (int i = 0; i < v_jian.size(); i++) {
			((Arrow) v_jian.elementAt(i)).free();
		}
		v_jian.removeAllElements();
	}

	/**
	 * Horde 0 takes its level from barLevel[3][0]. Horde 1 gets a difficulty instead: in
	 * GAME_EXIST mode it is WUJIN[0] / 2 + 20, so WUJIN[0] 15 gives 27. Otherwise it is the stage
	 * base plus LEVEL times add1 plus (LEVEL_Difficulty - 1) times add2; base 10, LEVEL 3, add1 2,
	 * LEVEL_Difficulty 2 and add2 5 give 21.
	 */
	public void initData(int horde) {
		sd = new SoldierData();
		sd.setHorde(horde);

		if (sd.horde == 0) {
			sd.setLevel(DataManagement.barLevel[3][0]);
		} else {// 一定是电脑产生的.
			if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
				sd.setSoldierDifficulty((DataManagement.WUJIN[0] / 2) * 1 + 20);
			} else {
				sd.setSoldierDifficulty(StageData.soldierDifficulty + DataManagement.LEVEL * StageData.soldierDifficultyAdd1 + (DataManagement.LEVEL_Difficulty - 1)
						* StageData.soldierDifficultyAdd2);
			}
		}
		// Name, type, str, agi, range and aspd all come from soldierData entry 3. The true or
		// false flag on the setters follows the horde.
		sd.setName(DataManagement.soldierData.elementAt(3).getName());
		sd.setType(DataManagement.soldierData.elementAt(3).getType());
		sd.setStr(DataManagement.soldierData.elementAt(3).getStr());
		sd.setAgi(DataManagement.soldierData.elementAt(3).getAgi());
		if (sd.horde == 0) {
			sd.setAtk(sd.str, true);
			sd.setCri(sd.agi, true);
			sd.setRange(DataManagement.soldierData.elementAt(3).getRange(), true);
			// Only the player's tower gets a next-exp threshold.
			sd.setNextExp(sd.level);
		} else {
			sd.setAtk(sd.str, false);
			sd.setCri(sd.agi, false);
			sd.setRange(DataManagement.soldierData.elementAt(3).getRange(), false);
		}
		// Adds half again to the attack, using integer math: 40 becomes 60 and 41 becomes 61.
		sd.atk += sd.atk / 2;
		sd.setAspd(DataManagement.soldierData.elementAt(3).getAspd());
		// Both restrain fields are derived from the tower's own type.
		sd.setRestrainType(sd.type);
		sd.setBeRestrainType(sd.type);
	}

	/**
	 * Firing comes before hit checks, and hit checks before movement, so a new arrow is tested for
	 * collision once before its first move.
	 */
	public void run() {
		addArrow();
		attactArrow();
		runArrow();
	}

	public void runArrow() {
		for (int i = 0; i < v_jian.size(); i++) {
			arrow = (Arrow) v_jian.elementAt(i);
			arrow.run();

			// Arrows whose offX passes 1280 leave the list here, and the index is stepped back to
			// cover the shifted element.
			if (arrow.offX > 1280) {
				v_jian.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Any call flags the tower as attacking. A dodge only adds a label carrying the passed atk,
	 * which is 0 from attactArrow, and leaves hp untouched. The label sits 20 above the hero's
	 * collision box, to its left for horde 0 and to its right for horde 1.
	 */
	public void setHeroState(Hero hero, int atk, boolean isCri, boolean isDodge) {
		sd.setAttacking(true);
		if (isDodge) {
			if (hero.hd.horde == 0) {
				hero.v_value.addElement(new Damage(hero.character, hero.getColX() - hero.getColW(), hero.getColY() - 20, atk, 0, 1, false, isDodge));
			} else if (hero.hd.horde == 1) {
				hero.v_value.addElement(new Damage(hero.character, hero.getColX() + hero.getColW(), hero.getColY() - 20, atk, 1, 1, false, isDodge));
			}
		} else {
			// An invincible hero takes no damage and gets no label at all.
			if (!hero.hd.isWuDi()) {// 不是无敌
				// The hero's injury reduction is a percentage: atk 65 with reduction 20 gives 65 -
				// 13 = 52.
				int value = atk - (atk * hero.hd.getLessInjuryValue() / 100);
				hero.hd.setInjuredValue(value);
				hero.hd.hp -= value;
				hero.hd.setInjured(true);
				hero.hd.attackedCount++;
				if (hero.hd.horde == 0) {
					hero.v_value.addElement(new Damage(hero.character, hero.getColX() - hero.getColW(), hero.getColY() - 20, value, 0, 1, isCri, false));
				} else if (hero.hd.horde == 1) {
					hero.v_value.addElement(new Damage(hero.character, hero.getColX() + hero.getColW(), hero.getColY() - 20, value, 1, 1, isCri, false));
				}
				// On death, hp is clamped to 0 and the direction is set to horde * 5 + 3, which is
				// 3 or 8, played once.
				if (hero.hd.hp <= 0) {
					hero.hd.hp = 0;
					hero.hd.setDead(true);
					hero.character.setDire(hero.hd.horde * 5 + 3);
					hero.character.playOnce = true;
					// Only the death of a horde 1 hero adds its exp to barLevel[3][1] and counts
					// it in renWu[3][0].
					if (hero.hd.horde == 1) {
						DataManagement.barLevel[3][1] += hero.hd.exp;
						DataManagement.renWu[3][0]++;
					}
					MainCanvas.mc.sound.start(3, 0);
				}
			}
		}
	}

	/**
	 * Unlike heroes, soldiers have no invincibility check and no damage reduction, so the full atk
	 * is taken from hp.
	 */
	public void setSoldierState(Soldier soldier, int atk, boolean isCri, boolean isDodge) {
		sd.setAttacking(true);
		if (isDodge) {
			if (soldier.sd.horde == 0) {
				soldier.v_value.addElement(new Damage(soldier.character, soldier.getColX() - soldier.getColW(), soldier.getColY() - 20, atk, soldier.sd.horde, 1, false, isDodge));
			} else if (soldier.sd.horde == 1) {
				soldier.v_value.addElement(new Damage(soldier.character, soldier.getColX() + soldier.getColW(), soldier.getColY() - 20, atk, soldier.sd.horde, 1, false, isDodge));
			}
		} else {
			soldier.sd.hp -= atk;
			if (soldier.sd.horde == 0) {
				soldier.v_value.addElement(new Damage(soldier.character, soldier.getColX() - soldier.getColW(), soldier.getColY() - 20, atk, soldier.sd.horde, 1, isCri, false));
			} else if (soldier.sd.horde == 1) {
				soldier.v_value.addElement(new Damage(soldier.character, soldier.getColX() + soldier.getColW(), soldier.getColY() - 20, atk, soldier.sd.horde, 1, isCri, false));
			}
			soldier.sd.attackedCount++;
			soldier.sd.setInjured(true);
			if (soldier.sd.hp <= 0) {
				soldier.sd.hp = 0;
				soldier.sd.setDead(true);
				// Soldiers use direction 2 for death whatever their side.
				soldier.character.setDire(2);
				soldier.character.playOnce = true;
				// Kill counts and exp are only credited when this tower belongs to horde 0.
				if (sd.horde == 0) {
					DataManagement.killed_SoldierCount++;
					DataManagement.barLevel[3][1] += soldier.sd.exp;
					DataManagement.renWu[2][0]++;
				}
				MainCanvas.mc.sound.start(3, 0);
			}
		}
	}
}
