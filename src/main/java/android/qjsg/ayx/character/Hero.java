/*
 * Runs one hero unit on either side of a side-scrolling battle, for both horde 0 (fighting
 * hero_enemy, vs_enemy_soldier and base_enemy) and horde 1 (fighting the own-side ones in GameUI).
 * Each frame run() does one of two things: it plays the death slide and blink until the unit can
 * be removed, or it calls normalRun, which reads touch, key or sensor input for horde 0, stops or
 * retreats horde 1 automatically, moves, and attacks in melee or with arrows. Every hit goes
 * through setHeroState, setSoldierState or setBaseState, which lower HP, queue Damage popups and
 * write kills and experience into DataManagement. Skill effects are kept alive frame by frame in
 * runSkill, freeHeroRes and drawSkill, using the durationCD, beDurationCD and beDotCD timers, and
 * the static offX scroll is shared by every hero drawn.
 */
package android.qjsg.ayx.character;

import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.map.Damage;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.time.Timer;
import android.qjsg.ayx.time.TimerFactory;
import android.qjsg.ayx.utils.Debug;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A unit whose stats live in hd and whose sprite is the inherited character, both built in the
 * constructor; the fields soldier and arrow are scratch references overwritten by most loops, so
 * their values mean nothing between calls.
 */
public class Hero extends CollisionFather {

	/**
	 * Overlay for a status put on this hero by the opposing hero's skill (stun, frozen, JianGong);
	 * effectSkill or other code loads it, drawSkill paints it, and freeHeroRes unloads it once the
	 * status is over.
	 */
	public DCharacter additional_texiao;

	/**
	 * Set once a retreat at below 10% HP has actually started, so that threshold can start a
	 * retreat at most once; a failed chance roll leaves it false and the roll is tried again next
	 * frame.
	 */
	private boolean isGoBack10;
	/**
	 * Same one-shot guard for the below-30% retreat threshold.
	 */
	private boolean isGoBack30;
	/**
	 * isInRange is set by isMove when horde 0 has a target within move_range and blocks starting a
	 * move right; isTouchLeft/isTouchRight hold the requested direction from touch or keys;
	 * isSensorMode is true while the tilt reading is outside [-1, 1].
	 */
	boolean isInRange, isTouchLeft, isTouchRight, isSensorMode;
	/**
	 * True while skill 21's thrown axe is in flight; runSkill clears it on the first target hit or
	 * once xhd_x passes ±960.
	 */
	public boolean isShowFeijian;
	/**
	 * Current walking direction for horde 0; move() reads them, and attacks only run while both
	 * are false.
	 */
	private boolean moveLeft, moveRight;
	/**
	 * Last touch position scaled into game coordinates by touchEvent.
	 */
	private int touchX, touchY;

	/**
	 * Zero-based index into resName and DataManagement.heroData (the constructor's id minus one).
	 */
	private int heroID;
	/**
	 * Shared cooldown for melee and arrow attacks, restarted with hd.aspd / 10.
	 */
	private Timer atkCD;
	/**
	 * durationCD times this hero's own skill; while its isCD flag is false the skill counts as
	 * active in runSkill and draw. beDurationCD and beDotCD time effects received from the
	 * opposing hero (stun length, poison ticks, frozen and JianGong duration).
	 */
	public Timer durationCD, beDurationCD, beDotCD;
	/** 武将数据 */
	public HeroData hd;
	/**
	 * Arrows fired by this hero that are still in flight; only heroes with hd.type of 4 or more
	 * add to it.
	 */
	private Vector v_jian;
	/**
	 * Floating damage and heal numbers shown over this hero, advanced by runDamage and removed
	 * once they report isOver.
	 */
	public Vector v_value;
	/**
	 * hero_texiao1 is this hero's own skill effect (also the axe sprite for skill 21);
	 * hero_texiao2 is the effect played when a skill hits this hero.
	 */
	public DCharacter hero_texiao1, hero_texiao2;
	/**
	 * feijian_x is the axe start x and xhd_x its travelled offset; c_h and c_w cache the collision
	 * box size used for the health bar and effect placement.
	 */
	public int feijian_x, xhd_x, c_h, c_w;
	/**
	 * Toggled during the death blink to hide the sprite on alternate steps.
	 */
	private boolean isNotShowRole;
	
	/**
	 * Number of visibility toggles done during the death blink; four of them mark the hero
	 * removable.
	 */
	private int blinkCount;
	/**
	 * Paces the death blink at 0.2 per toggle.
	 */
	private Timer blinkCD;

	private Arrow arrow;

	/**
	 * s_back is the soldier horde 1 retreats behind; while it is non-null, isMove, enemyHeroGoback
	 * and the attack step all skip this hero.
	 */
	private Soldier soldier, s_back;

	/**
	 * Source for the dodge, critical and retreat rolls; each roll is nextInt(100) compared with a
	 * percentage.
	 */
	Random r;

	/**
	 * Distance at which horde 0 stops walking toward a target; normally hd.range, but set to 60
	 * when right is pressed while already in range, so the hero can close in further.
	 */
	int move_range;

	/**
	 * horde selects the side (0 or 1) and id is one-based; timers and hd must exist before init,
	 * because init writes every stat into hd.
	 */
	public Hero(int horde, int id, int x, int y) {
		heroID = id - 1;
		atkCD = TimerFactory.createTimer();
		durationCD = TimerFactory.createTimer();
		beDurationCD = TimerFactory.createTimer();
		beDotCD = TimerFactory.createTimer();
		blinkCD = TimerFactory.createTimer();
		character = new DCharacter(ResManager.getDAnimat("/" + resName[heroID]
				+ ".role", 1));
		// 5 * horde + horde equals 6 * horde, so the starting direction is 0 for horde 0 and 6 for
		// horde 1.
		character.setDire(5 * horde + horde);
		hd = new HeroData();
		v_jian = new Vector();
		v_value = new Vector();
		r = new Random();
		// Needs heroID already set, because init reads DataManagement.heroData at that index.
		init(horde, x, y);
		// Records the id of the opposing side's hero; setHeroState passes it to effectSkill, and
		// freeHeroRes uses it to decide which status overlays to unload.
		if (horde == 0)
			hd.setUseSkillHeroID(GameUI.enemyHeroID);
		else if (horde == 1)
			hd.setUseSkillHeroID(GameUI.ownHeroID);
		// Read after init, because hd.range is only filled in there.
		move_range = hd.range;
	}

	/**
	 * Melee attack on the enemy city; all melee methods share one cycle: when atkCD.isCD is set,
	 * the timer is restarted and the attacking flag cleared, otherwise one hit may land while not
	 * attacking. The set* methods set attacking, so at most one melee hit lands per atkCD restart.
	 */
	private void attackBase() {
		// 攻击敌方城
		if (hd.horde == 0 && GameUI.base_enemy != null) {
			// Gap between this hero's front edge (colX + colW) and the base's left edge; for
			// example colX 300, colW 40, base at 380 and range 50 gives |340 − 380| = 40, which is
			// in range.
			if (Math
					.abs(getColX() + getColW()
							- GameUI.base_enemy.getColX()) <= hd.range) {
				if (atkCD.isCD) {
					atkCD.start(hd.aspd / 10);
					hd.setAttacking(false);
				} else if (!hd.isAttacking()) {
					character.setDire(2);
					if (GameUI.base_enemy_HP > 0
							&& Collision.atkAndCol(this, GameUI.base_enemy)) {
						// Critical chance is hd.cri out of 100 equally likely draws 0..99, so a
						// cri of 25 crits a quarter of the time and doubles the damage.
						if (r.nextInt(100) < hd.cri)// 暴击
							setBaseState(hd.atk * 2, true);
						else
							// 普通攻击
							setBaseState(hd.atk, false);
					}
				}
			}
			// 攻击己方城
		} else if (hd.horde == 1 && GameUI.base_own != null) {
			// For horde 1 the gap runs from this hero's left edge to the own base's right edge
			// (base colX + colW).
			if (Math.abs(getColX() - GameUI.base_own.getColW()
					- GameUI.base_own.getColX()) <= hd.range) {
				if (atkCD.isCD) {
					atkCD.start(hd.aspd / 10);
					hd.setAttacking(false);
				} else if (!hd.isAttacking()) {
					character.setDire(7);
					if (GameUI.base_own_HP > 0
							&& Collision.atkAndCol(this, GameUI.base_own)) {
						if (r.nextInt(100) < hd.cri)// 暴击
							setBaseState(hd.atk * 2, true);
						else
							// 普通攻击
							setBaseState(hd.atk, false);
					}
				}
			}
		}
	}

	/** 攻击敌方武将/己方武将 */
	private void attackHero() {
		// Melee attack on the opposing hero: a dodge roll against the target's dodge comes first
		// and records a 0-value hit; otherwise the type matchup applies +30% (restrain) or −20%
		// (be-restrained), and a critical doubles the result afterwards. With atk 100 the possible
		// hits are 130/260, 80/160 or 100/200, and integer division floors small values (atk 7
		// restrained gives 7 + 2 = 9).
		if (hd.horde == 0 && GameUI.hero_enemy != null) {
			if (!GameUI.hero_enemy.hd.isDead())
				if (Math.abs(GameUI.hero_enemy.getColX() - getColX()
						- getColW()) <= hd.range) {
					if (atkCD.isCD) {
						atkCD.start(hd.aspd / 10);
						hd.setAttacking(false);
					} else if (!hd.isAttacking()) {
						character.setDire(2);
						if (GameUI.hero_enemy.hd.hp > 0
								&& Collision.atkAndCol(this,
										GameUI.hero_enemy)) {
							// The dodge and the critical use separate draws, so both can only fail
							// or pass independently.
							if (r.nextInt(100) < GameUI.hero_enemy.hd.dodge)// 闪避
								setHeroState(GameUI.hero_enemy, 0, false, false,
										true);
							else {
								if (r.nextInt(100) < hd.cri)// 暴击
									if (hd.getRestrainType() == GameUI.hero_enemy.hd
											.getType()) // 克制
										setHeroState(GameUI.hero_enemy,
												(hd.atk + hd.atk * 30 / 100) * 2,
												false, true, false);
									else if (hd.getBeRestrainType() == GameUI.hero_enemy.hd
											.getType()) // 被克制
										setHeroState(GameUI.hero_enemy,
												(hd.atk - hd.atk * 20 / 100) * 2,
												false, true, false);
									else
										// 普通攻击
										setHeroState(GameUI.hero_enemy,
												hd.atk * 2, false, true, false);
								else if (hd.getRestrainType() == GameUI.hero_enemy.hd
										.getType()) // 克制
									setHeroState(GameUI.hero_enemy, hd.atk + hd.atk
											* 30 / 100, false, false, false);
								else if (hd.getBeRestrainType() == GameUI.hero_enemy.hd
										.getType()) // 被克制
									setHeroState(GameUI.hero_enemy, hd.atk - hd.atk
											* 20 / 100, false, false, false);
								else
									// 普通攻击
									setHeroState(GameUI.hero_enemy, hd.atk,
											false, false, false);
							}
						}
					}
				}
		} else if (hd.horde == 1 && GameUI.hero_own != null
				&& !GameUI.hero_own.hd.isDead())
			if (Math.abs(getColX() - GameUI.hero_own.getColX()
					- GameUI.hero_own.getColW()) <= hd.range) {
				// Mirror of the branch above for horde 1, measuring from this hero's left edge to
				// the target's right edge.
				if (atkCD.isCD) {
					atkCD.start(hd.aspd / 10);
					hd.setAttacking(false);
				} else if (!hd.isAttacking()) {
					character.setDire(7);
					if (GameUI.hero_own.hd.hp > 0
							&& Collision.atkAndCol(this, GameUI.hero_own)) {
						if (r.nextInt(100) < GameUI.hero_own.hd.dodge)// 闪避
							setHeroState(GameUI.hero_own, 0, false, false, true);
						else {
							if (r.nextInt(100) < hd.cri)// 暴击
								if (hd.getRestrainType() == GameUI.hero_own.hd
										.getType()) // 克制
									setHeroState(GameUI.hero_own,
											(hd.atk + hd.atk * 30 / 100) * 2,
											false, false, false);
								else if (hd.getBeRestrainType() == GameUI.hero_own.hd
										.getType()) // 被克制
									setHeroState(GameUI.hero_own,
											(hd.atk - hd.atk * 20 / 100) * 2,
											false, false, false);
								else
									// 普通攻击
									setHeroState(GameUI.hero_own, hd.atk * 2,
											false, false, false);
							else if (hd.getRestrainType() == GameUI.hero_own.hd
									.getType()) // 克制
								setHeroState(GameUI.hero_own, hd.atk + hd.atk * 30
										/ 100, false, false, false);
							else if (hd.getBeRestrainType() == GameUI.hero_own.hd
									.getType()) // 被克制
								setHeroState(GameUI.hero_own, hd.atk - hd.atk * 20
										/ 100, false, false, false);
							else
								// 普通攻击
								setHeroState(GameUI.hero_own, hd.atk, false,
										false, false);
						}
					}
				}
			}
	}

	/** 攻击敌方步兵/己方步兵 */
	private void attackSoldier() {
		// Same melee cycle against soldiers, scanned in list order; after the first hit sets
		// attacking, later in-range soldiers in the same frame take no hit.
		if (hd.horde == 0) {
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				// Dead soldiers stay in the list, so the isDead check is what keeps them from
				// being targeted.
				if (!soldier.sd.isDead)
					if (Math.abs(soldier.getColX() - getColX() - getColW()) <= hd.range) {
						// setSoldierState takes (damage, isCritical, isDodge), so a dodge passes 0
						// with isDodge true.
						if (atkCD.isCD) {
							atkCD.start(hd.aspd / 10);
							hd.setAttacking(false);
						} else if (!hd.isAttacking()) {
							character.setDire(2);
							if (soldier.sd.hp > 0
									&& Collision.atkAndCol(this, soldier)) {
								if (r.nextInt(100) < soldier.sd.dodge)// 闪避
									setSoldierState(soldier, 0, false, true);
								else {
									if (r.nextInt(100) < hd.cri)// 暴击
										if (hd.getRestrainType() == soldier.sd
												.getType()) // 克制
											setSoldierState(soldier, (hd.atk + hd.atk
													* 30 / 100) * 2, true, false);
										else if (hd.getBeRestrainType() == soldier.sd
												.getType()) // 被克制
											setSoldierState(soldier, (hd.atk - hd.atk
													* 20 / 100) * 2, true, false);
										else
											// 普通攻击
											setSoldierState(soldier, hd.atk * 2,
													true, false);
									else if (hd.getRestrainType() == soldier.sd
											.getType())// 克制
										setSoldierState(soldier, hd.atk + hd.atk * 30
												/ 100, false, false);
									else if (hd.getBeRestrainType() == soldier.sd
											.getType())// 被克制
										setSoldierState(soldier, hd.atk - hd.atk * 20
												/ 100, false, false);
									else
										// 普通攻击
										setSoldierState(soldier, hd.atk, false,
												false);
								}
							}
						}
					}
			}
		} else if (hd.horde == 1) {
			// Mirror for horde 1 against own-side soldiers, measuring from this hero's left edge
			// to each soldier's right edge.
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if (!soldier.sd.isDead)
					if (Math.abs(getColX() - soldier.getColX() - soldier.getColW()) <= hd.range) {
						if (atkCD.isCD) {
							atkCD.start(hd.aspd / 10);
							hd.setAttacking(false);
						} else if (!hd.isAttacking()) {
							character.setDire(7);
							if (soldier.sd.hp > 0
									&& Collision.atkAndCol(this, soldier)) {
								if (r.nextInt(100) < soldier.sd.dodge) // 闪避
									setSoldierState(soldier, 0, false, true);
								else {
									if (r.nextInt(100) < hd.cri)// 暴击
										if (hd.getRestrainType() == soldier.sd
												.getType()) // 克制
											setSoldierState(soldier, (hd.atk + hd.atk
													* 30 / 100) * 2, true, false);
										else if (hd.getBeRestrainType() == soldier.sd
												.getType()) // 被克制
											setSoldierState(soldier, (hd.atk - hd.atk
													* 20 / 100) * 2, true, false);
										else
											// 普通攻击
											setSoldierState(soldier, hd.atk * 2,
													true, false);
									else if (hd.getRestrainType() == soldier.sd
											.getType())// 克制
										setSoldierState(soldier, hd.atk + hd.atk * 30
												/ 100, false, false);
									else if (hd.getBeRestrainType() == soldier.sd
											.getType())// 被克制
										setSoldierState(soldier, hd.atk - hd.atk * 20
												/ 100, false, false);
									else
										// 普通攻击
										setSoldierState(soldier, hd.atk, false,
												false);
								}
							}
						}
					}
			}
		}
	}

	/** 检查左右移动（重力传感或触屏控制） */
	private void checkLeftOrRight() {
		// Only horde 0 reads input here. Tilt takes priority over touch and clears both touch
		// flags when it starts a move. A move right is refused while isInRange is set or while the
		// current direction is 2, which the horde-0 attack code sets.
		if (hd.horde == 0) {
			// 重力传感控制
			isSensorMode = !isStopSensor();
			// isStopSensor covers exactly [-1, 1], so sensor mode means the tilt is outside that
			// band.
			if (isSensorMode) {
				if (isLeftSensor() && !moveLeft) {
					moveLeft = true;
					moveRight = false;
					character.setDire(6);
					// Heroes with id 10 or below use direction 5 instead of 6 for walking left.
					if (hd.id <= 10)
						character.setDire(5);
					move_range = hd.range;
					isTouchLeft = false;
					isTouchRight = false;
				} else if (isRightSensor() && !moveRight && !isInRange
						&& character.direCur != 2) {
					moveRight = true;
					moveLeft = false;
					character.setDire(1);
					isTouchLeft = false;
					isTouchRight = false;
				}
				// 手动触屏控制
			} else if (isTouchLeft && !moveLeft) {
				// Touch control only runs when tilt is neutral; the flags come from touchEvent or
				// keyDown.
				moveLeft = true;
				moveRight = false;
				character.setDire(6);
				if (hd.id <= 10)
					character.setDire(5);
				move_range = hd.range;
			} else if (isTouchRight && !moveRight && !isInRange
					&& character.direCur != 2) {
				moveRight = true;
				moveLeft = false;
				character.setDire(1);
			} else if (!isTouchLeft && !isTouchRight) {
				// With no touch direction held the hero stops and goes to direction 0, unless it
				// is standing in attack range, where the attack direction is kept.
				moveLeft = false;
				moveRight = false;
				if (!isInRange)
					character.setDire(0);
			}
		}
	}

	/** 敌方武将撤退 */
	private void enemyHeroGoback() {
		// Retreat logic for horde 1 only, while alive and not already retreating. Below 10% HP it
		// falls back behind the 5th soldier from the left, and below 30% behind the 2nd. The
		// chance is rolled every frame until it succeeds. Once the 10% retreat has run, a
		// still-unused 30% retreat can fire through the else-if.
		if (hd.horde == 1 && !hd.isDead() && s_back == null) {
			if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
				if (hd.hp < hd.maxHp / 10 && !isGoBack10) {
					// Chance in this mode is (WUJIN[0] / 2 + 60) * 15 / 10 percent; for WUJIN[0] =
					// 10 that is (5 + 60) * 15 / 10 = 97, and any value of 100 or more always
					// succeeds.
					if (r.nextInt(100) < (DataManagement.WUJIN[0] / 2 * 1 + 60) * 15 / 10) {
						// getBackSoldier returns null with no enemy soldiers; s_back then stays
						// null and move() keeps walking left.
						s_back = getBackSoldier(5);
						hd.setMove(true);
						isGoBack10 = true;
					}
				} else if (hd.hp < hd.maxHp * 3 / 10 && !isGoBack30) {
					if (r.nextInt(100) < (DataManagement.WUJIN[0] / 2 * 1 + 60) * 15 / 10) {
						s_back = getBackSoldier(2);
						hd.setMove(true);
						isGoBack30 = true;
					}
				}
			} else {
				if (hd.hp < hd.maxHp / 10 && !isGoBack10) {
					// Stage mode uses the same difficulty sum as init, times 1.5; for example
					// heroDifficulty 20, LEVEL 3, add1 5, LEVEL_Difficulty 2 and add2 10 gives (20
					// + 15 + 10) * 15 / 10 = 67 percent.
					if (r.nextInt(100) < (StageData.heroDifficulty + DataManagement.LEVEL
							* StageData.heroDifficultyAdd1 + (DataManagement.LEVEL_Difficulty - 1)
							* StageData.heroDifficultyAdd2) * 15 / 10) {
						s_back = getBackSoldier(5);
						hd.setMove(true);
						isGoBack10 = true;
					}
				} else if (hd.hp < hd.maxHp * 3 / 10 && !isGoBack30) {
					if (r.nextInt(100) < (StageData.heroDifficulty + DataManagement.LEVEL
							* StageData.heroDifficultyAdd1 + (DataManagement.LEVEL_Difficulty - 1)
							* StageData.heroDifficultyAdd2) * 15 / 10) {
						s_back = getBackSoldier(2);
						hd.setMove(true);
						isGoBack30 = true;
					}
				}
			}
		}
	}

	/**
	 * Returns the soldier to fall back behind: the num-th from the left of vs_enemy_soldier by x,
	 * or the rightmost when fewer than num exist. Returns null when there are no enemy soldiers, in
	 * which case no retreat target is set.
	 */
	private Soldier getBackSoldier(int num) {
		Soldier n_s = null;
		if (GameUI.vs_enemy_soldier.size() > 0) {
			// Parallel arrays of soldier x and list index, so sorting x carries the original
			// indices along.
			int[] test = new int[GameUI.vs_enemy_soldier.size()];
			int[] indexs = new int[GameUI.vs_enemy_soldier.size()];
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				test[i] = soldier.sd.x;
				indexs[i] = i;
			}
			int temp, temp_idx;
			// Exchange sort into ascending x, swapping indices with values; x = [300, 100, 200]
			// ends as indexs = [1, 2, 0], so num 2 picks list element 2.
			for (int i = 0; i < test.length - 1; i++) {
				for (int j = i + 1; j < test.length; j++) {
					if (test[i] > test[j]) {
						// 位置交换
						temp_idx = indexs[i];
						indexs[i] = indexs[j];
						indexs[j] = temp_idx;
						// 数字交换
						temp = test[i];
						test[i] = test[j];
						test[j] = temp;
					}
				}
			}
			// When fewer than num soldiers exist, the rightmost one (largest x) is used.
			if (num > GameUI.vs_enemy_soldier.size())
				n_s = (Soldier) GameUI.vs_enemy_soldier.elementAt(indexs[GameUI.vs_enemy_soldier.size() - 1]);
			else
				n_s = (Soldier) GameUI.vs_enemy_soldier.elementAt(indexs[num - 1]);
		}
		return n_s;
	}

	/** 判断英雄是否可以移动 */
	private void isMove() {
		// Decides whether to stop: horde 0 stops when a target lies within move_range, sets
		// isInRange and cancels only moveRight, so walking left away is still possible. Horde 1
		// stops via hd.setMove(false) within hd.range. Returning early skips the injury-flag
		// update and the isInRange reset below.
		if (!hd.isDead() && s_back == null) {// 非死亡状态，可移动键
			// 如果是己方移动
			if (hd.horde == 0) {
				// 攻击敌方武将
				if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead())
					if (Math.abs(GameUI.hero_enemy.getColX() - getColX() - getColW()) <= move_range) {
						move_range = hd.range;
						moveRight = false;
						isInRange = true;
						return;
					}
				// 攻击敌方步兵
				for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
					// A soldier counts as near if any pairing of this hero's collision or attack
					// box front edge with the soldier's collision or attack box left edge is
					// within move_range.
					soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
					if (!soldier.sd.isDead())
						if (Math.abs(soldier.getColX() - getColX() - getColW()) <= move_range
								|| Math.abs(soldier.getColX() - getAtkX() - getAtkW()) <= move_range
								|| Math.abs(soldier.getAtkX() - getAtkX() - getAtkW()) <= move_range
								|| Math.abs(soldier.getAtkX() - getColX() - getColW()) <= move_range) {
							move_range = hd.range;
							moveRight = false;
							isInRange = true;
							return;
						}
				}
				// 攻击敌方城
				if (GameUI.base_enemy != null)
					if (Math.abs(getColX() + getColW() - GameUI.base_enemy.getColX()) <= move_range) {
						move_range = hd.range;
						moveRight = false;
						isInRange = true;
						return;
					}
				// 如果是敌方移动
			} else if (hd.horde == 1) {
				// 攻击己方武将
				if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead())
					if (Math.abs(getColX() - GameUI.hero_own.getColX()
							- GameUI.hero_own.getColW()) <= hd.range) {
						// Horde 1 checks use hd.range directly, not move_range.
						hd.setMove(false);
						return;
					}
				// 攻击己方步兵
				for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
					soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
					if (!soldier.sd.isDead())
						if (Math.abs(getColX() - soldier.getColX() - soldier.getColW()) <= hd.range) {
							hd.setMove(false);
							return;
						}
				}
				// 攻击己方城
				if (GameUI.base_own != null)
					if (Math.abs(getColX() - GameUI.base_own.getColW()
							- GameUI.base_own.getColX()) <= hd.range) {
						hd.setMove(false);
						return;
					}
			}
			// Only reached with no target in range, so the hero may walk again.
			hd.setMove(true);
			// 受伤动作
			if (hd.attackedCount == 0) {
				// attackedCount counts hits since the last pass; any hit keeps the injured flag
				// (and the health bar) on for one more pass and resets the count, and none turns
				// it off.
				hd.setInjured(false);
			} else {
				hd.setInjured(true);
				hd.attackedCount = 0;
			}
			// A free-walking horde 1 hero faces direction 6, and clears the attacking flag once
			// atkCD is done.
			if (hd.horde == 1) {
				character.setDire(6);
				if (atkCD.isCD)
					hd.setAttacking(false);
			}
			isInRange = false;
		}
	}

	/** 移动英雄 */
	private void move() {
		// Moves only when alive and hd.isMove is set; for horde 0 the camera follows by changing
		// the shared offX, so the on-screen x (hd.x + offX) stays roughly between 590 and 690.
		if (!hd.isDead() && hd.isMove()) {// 非死亡状态，可移动
			if (hd.horde == 0) {//己方
				if (moveLeft) {//向左移动
					hd.x -= hd.speed;
					// Walking left with the screen x under 690 scrolls back while offX < 0; for
					// example hd.x 800, offX −200, speed 4 gives hd.x 796 and offX −196, so the
					// screen x stays at 600. Once offX reaches 0, hd.x is clamped at 100.
					if (hd.x + Hero.offX < 690) {
						if (Hero.offX < 0)
							Hero.offX += hd.speed;
						else if (hd.x < 100)
							hd.x = 100;
					}
				} else if (moveRight) {//向右移动
					hd.x += hd.speed;
					// Walking right past screen x 590 scrolls the world instead; hd.x 604 with
					// offX 0 gives offX −4, so the hero stays at 600 on screen.
					if (hd.x + Hero.offX > 590) {
						// On LEVEL_Difficulty 2 the scroll stops at −720.
						if (DataManagement.LEVEL_Difficulty == 2)
							if (Hero.offX <= -720)
								Hero.offX = -720;
							else
								Hero.offX -= hd.speed;
						else
							Hero.offX -= hd.speed;
					}
				}
			} else if (hd.horde == 1) {//敌方
				// Without a retreat target, horde 1 always walks left.
				if (s_back == null) {//向左移动
					hd.x -= hd.speed;
				} else if (DataManagement.LEVEL_Difficulty == 2
						&& hd.x >= 1900) {
					// On LEVEL_Difficulty 2 a retreat ends at x 1900 whatever the target soldier's
					// position.
					hd.x = 1900;
					character.setDire(6);
					s_back = null;
				} else {//向右移动（撤退）
					character.setDire(1);
					hd.x += hd.speed;
					// The retreat ends 60 units right of the chosen soldier; the hero is clamped
					// there, turned back to direction 6, and s_back cleared so normal movement
					// resumes.
					if (hd.x > s_back.sd.x + 60) {
						hd.x = s_back.sd.x + 60;
						character.setDire(6);
						s_back = null;
					}
				}
			}
		}
	}

	/** 武将动画资源名 */
	String[] resName = { "liubei", "guanyu", "zhangfei", "huangzhong", //0,1,2,3,
			"zugeliang", "pangtong", "weiyan", "jiangwei",// 4,5,6,7,
			"machao", "zhaoyun", "zhangjiao", "dongzhuo", //8,9,10,11
			"huaxiong", "lvbu","zhangliao", "guojia",//12, 13,14,15,
			"yuanshao", "xuchu", "zhanghe", "caoren",//16,17,18,19,
			"xiahoudun", "caocao", "xiahouyuan", "menghuo",//20,21,22,23,
			"luxun", "lvmeng", "sunquan", "simayi",//24,25,26,27,
			"diaochan" };//28

	/** 更新英雄的位置、状态、动作 */
	public void run() {
		// While dead, arrows are freed at once. The body slides 5 units per frame toward its own
		// side until the death animation reports isOver, then blinks, and after four toggles
		// canRemove is set.
		if (hd.isDead()) {
			if (v_jian.size() > 0) {
				for (int i = 0; i < v_jian.size(); i++)
					((Arrow) v_jian.elementAt(i)).free();
				v_jian.removeAllElements();
			}
			if (!hd.isPlayDeadOver()) {
				if (character.isOver)
					hd.isPlayDeadOver = true;
				else if (hd.horde == 0)
					hd.x -= 5;
				else if (hd.horde == 1)
					hd.x += 5;
			} else {
				character.setDire(hd.horde * 5 + 4);
				// Each time blinkCD is done the sprite visibility flips and the timer restarts for
				// another 0.2.
				if (blinkCD.isCD()) {
					isNotShowRole = !isNotShowRole;
					blinkCD.start(0.2f);
					++blinkCount;
				}
				if (blinkCount == 4)
					hd.setCanRemove(true);
			}
		} else {
			// Skill upkeep only runs while alive.
			normalRun();
			runSkill(hd.id);
		}
		// Runs even while dead, so damage popups already queued finish playing.
		runArrow();
		runDamage();
		// Checked every frame, so experience granted by any kill is turned into levels at once.
		levelUp();// 武将升级
	}

	/**
	 * Per-frame upkeep of this hero's own skill, keyed by hd.id. While durationCD.isCD is false
	 * the effect is applied; once it is set, base values are restored from DataManagement.heroData
	 * and the effect image is unloaded. Because each frame restarts from the table value, effects
	 * do not compound: case 12 halves the table aspd every frame instead of halving again and
	 * again.
	 */
	public void runSkill(int id){
		switch (id) {
		case 10:// 赵云：技能持续期间减伤50％
			if (durationCD.isCD) {
				// The value is a percentage that setHeroState removes from incoming hits: 50 turns
				// a 200 hit into 100.
				hd.setLessInjuryValue(0);
				if (hero_texiao1 != null) {
					ResManager.remove("/zhaoyun_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			} else
				hd.setLessInjuryValue(50);
			break;
		case 12:// 董卓：双倍攻击，攻击间隔减半
			// On skill end the table aspd and the normal str-based attack are restored, with the
			// horde flag matching the side as in init.
			if (durationCD.isCD) {
				hd.setAspd(DataManagement.heroData.elementAt(heroID)
						.getAspd());
				if (hd.horde == 0)
					hd.setAtk(hd.str, true);
				else if (hd.horde == 1)
					hd.setAtk(hd.str, false);
				if (hero_texiao1 != null) {
					ResManager.remove("/dongzhuo_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			} else {
				hd.setAspd(DataManagement.heroData.elementAt(heroID)
						.getAspd());
				// Table aspd 20 becomes 10 for as long as the skill lasts.
				hd.aspd /= 2;
				if (hd.horde == 0)
					hd.setAtk(hd.str * 2, true);
				else if (hd.horde == 1)
					hd.setAtk(hd.str * 2, false);
			}
			break;
		case 18:// 许褚：技能持续期间无敌
			if (durationCD.isCD) {
				hd.setWuDi(false);
				if (hero_texiao1 != null) {
					ResManager.remove("/xuchu_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			} else
				hd.setWuDi(true);
			break;
		case 19:// 张郃：技能结束后释放特效
			if (durationCD.isCD) {
				if (hero_texiao1 != null) {
					ResManager.remove("/zhanghe_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			}
			break;
		case 20:// 曹仁：攻击力三倍，攻击间隔加倍
			if (durationCD.isCD) {
				hd.setAspd(DataManagement.heroData.elementAt(heroID)
						.getAspd());
				hd.setAtk(hd.str, true);
				if (hero_texiao1 != null) {
					ResManager.remove("/caoren_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			} else {
				// Rebuilt from base each frame before scaling: table aspd 20 becomes 40 and atk
				// 100 becomes 300.
				hd.setAspd(DataManagement.heroData.elementAt(heroID)
						.getAspd());
				hd.setAtk(hd.str, true);
				hd.aspd *= 2;
				hd.atk *= 3;
			}
			break;
		case 21:// 夏侯惇：飞斧直线飞行，命中第一个目标造成5倍攻击伤害
			// The axe moves 3 × speed per frame; the isShowFeijian checks inside the loops mean
			// only the first target touched takes the 5 × atk hit, and it leaves the screen at a
			// travelled offset of 960.
			if (isShowFeijian) {
				if (hd.horde == 0) {
					xhd_x += hd.speed * 3;
					for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
						soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
						if (isShowFeijian) {
							if (Collision.colAndAtk(soldier, hero_texiao1)) {
								isShowFeijian = false;
								soldier.sd.setHitBySkill(true);
								soldier.hero_texiao2 = new DCharacter(ResManager
										.getDAnimat("/xiahoudun_3.role", 1));
								soldier.hero_texiao2.setDire(0);
								setSoldierState(soldier, hd.atk * 5, false,
										false);
							}
						}
					}
					if (GameUI.hero_enemy != null) {
						if (isShowFeijian) {
							if (Collision.colAndAtk(GameUI.hero_enemy,
									hero_texiao1)) {
								isShowFeijian = false;
								GameUI.hero_enemy.hd.setHitBySkill(true);
								GameUI.hero_enemy.hero_texiao2 = new DCharacter(
										ResManager.getDAnimat(
												"/xiahoudun_3.role", 1));
								GameUI.hero_enemy.hero_texiao2.setDire(0);
								// isJisu true, so a hero hit by the axe does not set this hero's
								// attacking flag or change its facing on a kill.
								setHeroState(GameUI.hero_enemy, hd.atk * 5,
										true, false, false);
							}
						}
					}
					if (xhd_x > 960)
						isShowFeijian = false;
				} else if (hd.horde == 1) {
					// Mirror for horde 1, flying left and ending at −960.
					xhd_x -= hd.speed * 3;
					for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
						soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
						if (isShowFeijian) {
							if (Collision.colAndAtk(soldier, hero_texiao1)) {
								isShowFeijian = false;
								soldier.sd.setHitBySkill(true);
								soldier.hero_texiao2 = new DCharacter(ResManager
										.getDAnimat("/xiahoudun_3.role", 1));
								soldier.hero_texiao2.setDire(1);
								setSoldierState(soldier, hd.atk * 5, false,
										false);
							}
						}
					}
					if (GameUI.hero_own != null) {
						if (isShowFeijian) {
							if (Collision.colAndAtk(GameUI.hero_own,
									hero_texiao1)) {
								isShowFeijian = false;
								GameUI.hero_own.hd.setHitBySkill(true);
								GameUI.hero_own.hero_texiao2 = new DCharacter(
										ResManager.getDAnimat(
												"/xiahoudun_3.role", 1));
								GameUI.hero_own.hero_texiao2.setDire(1);
								setHeroState(GameUI.hero_own, hd.atk * 5, true,
										false, false);
							}
						}
					}
					if (xhd_x < -960)
						isShowFeijian = false;
				}
			} else {
				if (hero_texiao1 != null) {
					ResManager.remove("/xiahoudun_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			}
			break;
		// Fixes aspd at 5, so atkCD restarts with 5 / 10 while the skill lasts.
		case 23:// 夏侯渊：技能持续期间攻击间隔固定为5
			if (durationCD.isCD) {
				hd.setAspd(DataManagement.heroData.elementAt(heroID)
						.getAspd());
				if (hero_texiao1 != null) {
					ResManager.remove("/xiahouyuan_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			} else
				hd.setAspd(5f);
			break;
		// While active, incoming hits are cut by 30%, and the damage recorded by setHeroState
		// (injuredValue) heals own-side soldiers in list order until it is used up. For example 50
		// recorded: a soldier missing 20 gets 20, the next missing 40 gets the remaining 30. Any
		// unspent amount is dropped at the end of the frame.
		case 24:// 孟获：技能持续期间减伤30％，并用所受伤害为友方步兵回血
			if (durationCD.isCD) {
				hd.setLessInjuryValue(0);
				hd.setInjuredValue(0);
				if (hero_texiao1 != null) {
					ResManager.remove("/menghuo_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			} else {
				hd.setLessInjuryValue(30);
				if (!durationCD.isCD) {
					if (hd.horde == 0) {
						// Horde 0 heals vs_own_soldier; horde 1 heals vs_enemy_soldier.
						for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
							if (hd.getInjuredValue() > 0) {
								soldier = (Soldier) GameUI.vs_own_soldier
										.elementAt(i);
								if (soldier.sd.hp < soldier.sd.maxHp) {
									if (soldier.sd.hp < soldier.sd.maxHp) {
										// 可回复量超过步兵所缺血量时，回满血
										if (hd.getInjuredValue()
												+ soldier.sd.hp > soldier.sd.maxHp) {
											// Heal popups use the same Damage list as hits, with
											// the soldier's side passed as the direction argument.
											soldier.v_value
													.addElement(new Damage(
															soldier.character,
															soldier
																	.getColX()
																	- soldier
																			.getColW()
																	/ 2,
															soldier
																	.getColY() - 20,
															soldier.sd.maxHp
																	- soldier.sd.hp,
															0, 0, false, false));
											hd
													.setInjuredValue(hd
															.getInjuredValue()
															- (soldier.sd.maxHp - soldier.sd.hp));
											soldier.sd
													.setHp(soldier.sd.maxHp);
										} else {
											soldier.v_value
													.addElement(new Damage(
															soldier.character,
															soldier
																	.getColX()
																	- soldier
																			.getColW()
																	/ 2,
															soldier
																	.getColY() - 20,
															hd
																	.getInjuredValue(),
															0, 0, false, false));
											soldier.sd
													.setHp(soldier.sd.hp
															+ hd
																	.getInjuredValue());
											hd.setInjuredValue(0);
										}
									}
								}
							}
						}
					} else if (hd.horde == 1) {
						for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
							if (hd.getInjuredValue() > 0) {
								soldier = (Soldier) GameUI.vs_enemy_soldier
										.elementAt(i);
								if (soldier.sd.hp < soldier.sd.maxHp) {
									if (soldier.sd.maxHp
											- soldier.sd.hp > 0) {
										// 可回复量超过步兵所缺血量时，回满血
										if (hd.getInjuredValue() > soldier.sd.maxHp
												- soldier.sd.hp) {
											soldier.v_value
													.addElement(new Damage(
															soldier.character,
															soldier
																	.getColX()
																	+ soldier
																			.getColW()
																	/ 2,
															soldier
																	.getColY() - 20,
															soldier.sd.maxHp
																	- soldier.sd.hp,
															1, 0, false, false));
											hd
													.setInjuredValue(hd
															.getInjuredValue()
															- (soldier.sd.maxHp - soldier.sd.hp));
											soldier.sd
													.setHp(soldier.sd.maxHp);
										} else {
											soldier.v_value
													.addElement(new Damage(
															soldier.character,
															soldier
																	.getColX()
																	+ soldier
																			.getColW()
																	/ 2,
															soldier
																	.getColY() - 20,
															hd
																	.getInjuredValue(),
															1, 0, false, false));
											soldier.sd
													.setHp(soldier.sd.hp
															+ hd
																	.getInjuredValue());
											hd.setInjuredValue(0);
										}
									}
								}
							}
						}
					}
				}
				// Clears what is left, so damage taken in one frame only heals during that frame.
				hd.setInjuredValue(0);
			}
			break;
		case 27:// 孙权：技能结束后释放特效
			if (durationCD.isCD) {
				if (hero_texiao1 != null) {
					ResManager.remove("/sunquan_2.role");
					hero_texiao1.removeAllImage();
					hero_texiao1 = null;
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Arrows are run each frame and dropped from v_jian once their offX passes 1280.
	 */
	private void runArrow() {
		for (int i = 0; i < v_jian.size(); i++) {
			arrow = (Arrow) v_jian.elementAt(i);
			arrow.run();
			// i-- after removing keeps the loop from skipping the element that moved into slot i.
			if (arrow.offX > 1280) {
				v_jian.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Removes popups once they report isOver, with the same index step-back.
	 */
	private void runDamage() {
		for (int i = 0; i < v_value.size(); i++) {
			((Damage) v_value.elementAt(i)).run();
			if (((Damage) v_value.elementAt(i)).isOver) {
				v_value.removeElementAt(i);
				i--;
			}
		}
	}

	/** 记录碰撞框尺寸（只记录一次） */
	private void savePro() {
		// c_w == 0 marks "not yet read"; the box size is read from character once and reused by
		// draw and drawSkill.
		if (c_w == 0) {
			c_h = character.getColH();
			c_w = character.getColW();
		}
	}

	/**
	 * Stun blocks everything until beDotCD is done, and frozen blocks everything until drawSkill
	 * clears it. Otherwise the steps keep this order: input sets the direction, isMove may cancel
	 * it, the retreat may start, move applies it, and attacks only run while standing still and
	 * not retreating.
	 */
	private void normalRun() {
		// A stunned hero stays in its side's base direction (horde × 5).
		if (hd.isXuanyun()) {
			if (beDotCD.isCD)
				hd.setXuanyun(false);
			character.setDire(hd.horde * 5);
		} else if (hd.isFrozen())
			character.setDire(hd.horde * 5);
		else {
			// Must run before anything that reads c_w or c_h.
			savePro();
			checkLeftOrRight();
			// 判断是否让武将移动
			isMove();
			// 让敌将撤退
			enemyHeroGoback();
			// 移动武将
			move();
			// 攻击目标
			if (getColX() != 0 && !moveLeft && !moveRight && !hd.isDead()
					&& s_back == null) {
				// Types 0–3 fight in melee; type 4 and up fire arrows, whose Arrow kind is type −
				// 4.
				if (hd.type < 4) {
					attackHero();
					attackSoldier();
					attackBase();
				} else
					addArrow();
				// When the attack animation ends, the hero goes back to its side's base direction.
				if (character.isOver())
					character.setDire(hd.horde * 5);
			}
			// Arrow hits are checked every frame, even while walking.
			attactArrow();
			// 中剧毒，降血量
			if (hd.isInfectDot())
				if (beDotCD.isCD)
					setHeroState(this, hd.getDotValue(), true, false, false);
		}
		// Runs even while stunned or frozen, so overlays are unloaded as soon as their status
		// ends.
		freeHeroRes();
	}

	/** 根据出现技能武将释放技能后的持续效果，来释放资源 */
	public void freeHeroRes() {
		// 【眩晕】
		if (hd.getUseSkillHeroID() == 3 || hd.getUseSkillHeroID() == 7
				|| hd.getUseSkillHeroID() == 13) {
			// Stun overlays from heroes 3, 7 and 13 are unloaded once the stun flag is off and
			// beDotCD is done.
			if (!hd.isXuanyun() && beDotCD.isCD) {
				// 释放眩晕图片
				if (additional_texiao != null) {
					ResManager.remove("/xuanyun.role");
					additional_texiao.removeAllImage();
					additional_texiao = null;
				}
			}
		}
		// Frozen overlays from hero 28 are unloaded once drawSkill has cleared the frozen flag.
		if (hd.getUseSkillHeroID() == 28) {// 司马懿：冰冻结束后释放特效
			if (!hd.isFrozen()) {
				if (additional_texiao != null) {
					ResManager.remove("/simayi_2.role");
					additional_texiao.removeAllImage();
					additional_texiao = null;
				}
				if (hero_texiao2 != null) {
					ResManager.remove("/simayi_3.role");
					hero_texiao2.removeAllImage();
					hero_texiao2 = null;
				}
			}
		}
		// 张郃    【眩晕】
		if (hd.getUseSkillHeroID() == 19) {
			// Hero 19's stun overlay is kept until the opposing hero's skill duration ends, not
			// when the stun itself ends.
			if (!hd.isXuanyun()) {
				if (hd.horde == 0) {
					// 对方技能持续结束后，释放眩晕图片
					if (GameUI.hero_enemy != null) {
						if (GameUI.hero_enemy.durationCD.isCD) {
							if (additional_texiao != null) {
								ResManager.remove("/xuanyun.role");
								additional_texiao.removeAllImage();
								additional_texiao = null;
							}
						}
					}
				} else if (hd.horde == 1) {
					// 对方技能持续结束后，释放眩晕图片
					if (GameUI.hero_own != null) {
						if (GameUI.hero_own.durationCD.isCD) {
							if (additional_texiao != null) {
								ResManager.remove("/xuanyun.role");
								additional_texiao.removeAllImage();
								additional_texiao = null;
							}
						}
					}
				}
			}
		}
		// 庞统 【横江铁索】
		if (hd.getUseSkillHeroID() == 6) {
			// The attack restore is tied to unloading the image, so it runs once when the JianGong
			// effect is released.
			if (!hd.isJianGong() && beDurationCD.isCD) {
				// 释放横江铁索图片
				if (additional_texiao != null) {
					ResManager.remove("/pangtong_2.role");
					additional_texiao.removeAllImage();
					additional_texiao = null;
					// 恢复武将攻击力
					if (hd.horde == 0)
						hd.setAtk(hd.str, true);
					else if (hd.horde == 1)
						hd.setAtk(hd.str, false);
				}
			}
		}
		
	}
	
	/**
	 * @param id    对方释放技能的武将ID
	 * @param value 伤害值
	 */
	public void effectSkill(int id, int value) {
		// Called on the attacker by setHeroState with the attacker's useSkillHeroID, meaning the
		// opposing hero's skill reacts to this hero landing a hit. value is half the damage dealt
		// after reduction, so a hit of 80 rebounds 40 in case 27.
		switch (id) {
		case 19:// 张郃【眩晕】对方技能持续期间，攻击时眩晕2秒
			if (hd.horde == 0) {
				if (GameUI.hero_enemy != null) {
					// The stun only applies while the opposing hero's skill is active, and lasts 2
					// on beDotCD.
					if (!GameUI.hero_enemy.durationCD.isCD) {
						hd.setXuanyun(true);
						beDotCD.start(2);
						// 加载眩晕图片
						if (additional_texiao == null)
							additional_texiao = new DCharacter(ResManager.getDAnimat(
									"/xuanyun.role", 1));
					}
				}
			} else if (hd.horde == 1) {
				if (GameUI.hero_own != null) {
					if (!GameUI.hero_own.durationCD.isCD) {
						hd.setXuanyun(true);
						beDotCD.start(2);
						// 加载眩晕图片
						if (additional_texiao == null)
							additional_texiao = new DCharacter(ResManager.getDAnimat(
									"/xuanyun.role", 1));
					}
				}
			}
			break;
		case 26:// 吕蒙【剧毒】
			// While beDurationCD runs, each hit restarts the poison tick timer; after it ends the
			// poison flag and its effect are cleared.
			if (!beDurationCD.isCD)
				beDotCD.start(hd.getBeDotTime());
			else {
				hd.setInfectDot(false);
				if (hero_texiao2 != null) {
					ResManager.remove("/lvmeng_3.role");
					hero_texiao2.removeAllImage();
					hero_texiao2 = null;
				}
			}
			break;
		case 27:// 孙权：对方技能持续期间，反弹伤害
			// Rebound only applies while the opposing hero's skill is active.
			if (hd.horde == 0) {
				if (GameUI.hero_enemy != null) {
					if (!GameUI.hero_enemy.durationCD.isCD)
						reboundDamage(value);
				}
			} else if (hd.horde == 1) {
				if (GameUI.hero_own != null) {
					if (!GameUI.hero_own.durationCD.isCD)
						reboundDamage(value);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/** 像较远距离（范围）内的敌人发射剑（飞的攻击） */
	public void addArrow() {
		// Ranged attacks fire when atkCD.isCD is set, which is the reverse of the melee cycle;
		// each shot restarts the timer. Targets are checked in the order hero, soldiers, base.
		if (hd.horde == 0) {
			if (GameUI.hero_enemy != null) {
				if (!GameUI.hero_enemy.hd.isDead())
					if (Math.abs(GameUI.hero_enemy.getColX() - getColX()
							- getColW()) <= hd.range)
						if (atkCD.isCD) {
							// The second Arrow argument follows the side (0 here, 1 for horde 1).
							v_jian.addElement(new Arrow(0, 0, hd.type - 4));
							atkCD.start(hd.aspd / 10);
							hd.setAttacking(false);
							character.setDire(2);
						}
			}
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				if (!soldier.sd.isDead)
					if (Math.abs(soldier.getColX() - getColX() - getColW()) <= hd.range) {
						if (atkCD.isCD) {
							v_jian.addElement(new Arrow(0, 0, hd.type - 4));
							atkCD.start(hd.aspd / 10);
							hd.setAttacking(false);
							character.setDire(2);
						}
					}
			}
			// Arrows are only fired at a base that still has HP.
			if (GameUI.base_enemy != null && GameUI.base_enemy_HP > 0)
				if (Math
						.abs(getColX() + getColW()
								- GameUI.base_enemy.getColX()) <= hd.range)
					if (atkCD.isCD) {
						v_jian.addElement(new Arrow(0, 0, hd.type - 4));
						atkCD.start(hd.aspd / 10);
						hd.setAttacking(false);
						character.setDire(2);
					}
		} else if (hd.horde == 1) {
			if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead())
				if (Math.abs(getColX() - GameUI.hero_own.getColX()
						- GameUI.hero_own.getColW()) <= hd.range)
					if (atkCD.isCD) {
						v_jian.addElement(new Arrow(0, 1, hd.type - 4));
						atkCD.start(hd.aspd / 10);
						hd.setAttacking(false);
						character.setDire(7);
					}
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if (!soldier.sd.isDead)
					if (Math.abs(getColX() - soldier.getColX() - soldier.getColW()) <= hd.range) {
						if (atkCD.isCD) {
							v_jian.addElement(new Arrow(0, 1, hd.type - 4));
							atkCD.start(hd.aspd / 10);
							hd.setAttacking(false);
							character.setDire(7);
						}
					}
			}
			if (GameUI.base_own != null && GameUI.base_own_HP > 0)
				if (Math.abs(getColX() - GameUI.base_own.getColW()
						- GameUI.base_own.getColX()) <= hd.range)
					if (atkCD.isCD) {
						v_jian.addElement(new Arrow(0, 1, hd.type - 4));
						atkCD.start(hd.aspd / 10);
						hd.setAttacking(false);
						character.setDire(7);
					}
		}
	}

	/** 计算中了剑的伤害 */
	public void attactArrow() {
		// Three passes per side (hero, soldiers, base), each using the same dodge, matchup and
		// critical rules as melee. An arrow that hits is freed and removed, so each arrow damages
		// at most one target, and later passes only see arrows still flying.
		if (hd.horde == 0) {
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				// Stays inside the loop because a kill earlier in the same pass makes the hero
				// dead.
				if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()) {
					if (Collision.atkAndCol(arrow, GameUI.hero_enemy)) {
						if (r.nextInt(100) < GameUI.hero_enemy.hd.dodge)// 闪避
							setHeroState(GameUI.hero_enemy, 0, false, false,
									true);
						else {
							if (r.nextInt(100) < hd.cri)// 暴击
								if (hd.getRestrainType() == GameUI.hero_enemy.hd
										.getType()) // 克制
									setHeroState(GameUI.hero_enemy,
											(hd.atk + hd.atk * 30 / 100) * 2,
											false, true, false);
								else if (hd.getBeRestrainType() == GameUI.hero_enemy.hd
										.getType()) // 被克制
									setHeroState(GameUI.hero_enemy,
											(hd.atk - hd.atk * 20 / 100) * 2,
											false, true, false);
								else
									// 普通攻击
									setHeroState(GameUI.hero_enemy, hd.atk * 2,
											false, true, false);
							else if (hd.getRestrainType() == GameUI.hero_enemy.hd
									.getType()) // 克制
								setHeroState(GameUI.hero_enemy, hd.atk + hd.atk
										* 30 / 100, false, false, false);
							else if (hd.getBeRestrainType() == GameUI.hero_enemy.hd
									.getType()) // 被克制
								setHeroState(GameUI.hero_enemy, hd.atk - hd.atk
										* 20 / 100, false, false, false);
							else
								// 普通攻击
								setHeroState(GameUI.hero_enemy, hd.atk, false,
										false, false);
						}
						// 移除命中的剑
						arrow.free();
						// i-- after removing keeps the next arrow from being skipped.
						v_jian.removeElementAt(i);
						i--;
					}
				}
			}
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				for (int j = 0; j < GameUI.vs_enemy_soldier.size(); j++) {
					soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(j);
					if (!soldier.sd.isDead)
						if (Collision.atkAndCol(arrow, soldier)) {
							if (r.nextInt(100) < soldier.sd.dodge)// 闪避
								setSoldierState(soldier, 0, false, true);
							else {
								if (r.nextInt(100) < hd.cri)// 暴击
									if (hd.getRestrainType() == soldier.sd
											.getType()) // 克制
										setSoldierState(soldier, (hd.atk + hd.atk
												* 30 / 100) * 2, true, false);
									else if (hd.getBeRestrainType() == soldier.sd
											.getType()) // 被克制
										setSoldierState(soldier, (hd.atk - hd.atk
												* 20 / 100) * 2, true, false);
									else
										// 普通攻击
										setSoldierState(soldier, hd.atk * 2,
												true, false);
								else if (hd.getRestrainType() == soldier.sd
										.getType())// 克制
									setSoldierState(soldier, hd.atk + hd.atk * 30
											/ 100, false, false);
								else if (hd.getBeRestrainType() == soldier.sd
										.getType())// 被克制
									setSoldierState(soldier, hd.atk - hd.atk * 20
											/ 100, false, false);
								else
									// 普通攻击
									setSoldierState(soldier, hd.atk, false,
											false);
							}
							// 移除命中的剑
							arrow.free();
							// Steps back for the removed arrow; the break stops the inner loop
							// from reading it against more soldiers.
							v_jian.removeElementAt(i);
							i--;
							break;
						}
				}
			}
			// Base hits have no dodge or type matchup, only the critical roll.
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				if (GameUI.base_enemy != null && GameUI.base_enemy_HP > 0)
					if (Collision.atkAndCol(arrow, GameUI.base_enemy)) {
						if (r.nextInt(100) < hd.cri)// 暴击
							setBaseState(hd.atk * 2, true);
						else
							// 普通攻击
							setBaseState(hd.atk, false);
						// 移除命中的剑
						arrow.free();
						v_jian.removeElementAt(i);
						i--;
					}
			}
		} else if (hd.horde == 1) {
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead())
					if (Collision.atkAndCol(arrow, GameUI.hero_own)) {
						if (r.nextInt(100) < GameUI.hero_own.hd.dodge)// 闪避
							setHeroState(GameUI.hero_own, 0, false, false, true);
						else {
							if (r.nextInt(100) < hd.cri)// 暴击
								if (hd.getRestrainType() == GameUI.hero_own.hd
										.getType()) // 克制
									setHeroState(GameUI.hero_own,
											(hd.atk + hd.atk * 30 / 100) * 2,
											false, false, false);
								else if (hd.getBeRestrainType() == GameUI.hero_own.hd
										.getType()) // 被克制
									setHeroState(GameUI.hero_own,
											(hd.atk - hd.atk * 20 / 100) * 2,
											false, false, false);
								else
									// 普通攻击
									setHeroState(GameUI.hero_own, hd.atk * 2,
											false, false, false);
							else if (hd.getRestrainType() == GameUI.hero_own.hd
									.getType()) // 克制
								setHeroState(GameUI.hero_own, hd.atk + hd.atk
										* 30 / 100, false, false, false);
							else if (hd.getBeRestrainType() == GameUI.hero_own.hd
									.getType()) // 被克制
								setHeroState(GameUI.hero_own, hd.atk - hd.atk
										* 20 / 100, false, false, false);
							else
								// 普通攻击
								setHeroState(GameUI.hero_own, hd.atk, false,
										false, false);
						}
						// 移除命中的剑
						arrow.free();
						v_jian.removeElementAt(i);
						i--;
					}
			}
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				for (int j = 0; j < GameUI.vs_own_soldier.size(); j++) {
					soldier = (Soldier) GameUI.vs_own_soldier.elementAt(j);
					if (!soldier.sd.isDead)
						if (Collision.atkAndCol(arrow, soldier)) {
							if (r.nextInt(100) < soldier.sd.dodge)// 闪避
								setSoldierState(soldier, 0, false, true);
							else {
								if (r.nextInt(100) < hd.cri)// 暴击
									if (hd.getRestrainType() == soldier.sd
											.getType()) // 克制
										setSoldierState(soldier, (hd.atk + hd.atk
												* 30 / 100) * 2, true, false);
									else if (hd.getBeRestrainType() == soldier.sd
											.getType()) // 被克制
										setSoldierState(soldier, (hd.atk - hd.atk
												* 20 / 100) * 2, true, false);
									else
										// 普通攻击
										setSoldierState(soldier, hd.atk * 2,
												true, false);
								else if (hd.getRestrainType() == soldier.sd
										.getType())// 克制
									setSoldierState(soldier, hd.atk + hd.atk * 30
											/ 100, false, false);
								else if (hd.getBeRestrainType() == soldier.sd
										.getType())// 被克制
									setSoldierState(soldier, hd.atk - hd.atk * 20
											/ 100, false, false);
								else
									// 普通攻击
									setSoldierState(soldier, hd.atk, false,
											false);
							}
							// 移除命中的剑
							arrow.free();
							v_jian.removeElementAt(i);
							i--;
							break;
						}
				}
			}
			for (int i = 0; i < v_jian.size(); i++) {
				arrow = (Arrow) v_jian.elementAt(i);
				if (GameUI.base_own != null && GameUI.base_own_HP > 0)
					if (Collision.atkAndCol(arrow, GameUI.base_own)) {
						if (r.nextInt(100) < hd.cri)// 暴击
							setBaseState(hd.atk * 2, true);
						else
							// 普通攻击
							setBaseState(hd.atk, false);
						// 移除命中的剑
						arrow.free();
						v_jian.removeElementAt(i);
						i--;
					}
			}
		}
	}

	/**
	 * Releases images and clears the arrow and damage lists, as Soldier.free does. hd stays, since
	 * the battle still reads it after the free.
	 */
	public void free() {
		if (character != null) {
			character.removeAllImage();
			character = null;
		}
		if (hero_texiao1 != null) {
			hero_texiao1.removeAllImage();
			hero_texiao1 = null;
		}
		if (hero_texiao2 != null) {
			hero_texiao2.removeAllImage();
			hero_texiao2 = null;
		}
		if (additional_texiao != null) {
			additional_texiao.removeAllImage();
			additional_texiao = null;
		}
		// Popups are freed before the list is cleared.
		for (int i = 0; i < v_value.size(); i++) {
			((Damage) v_value.elementAt(i)).free();
		}
		v_value.removeAllElements();
		for (int i = 0; i < v_jian.size(); i++) {
			((Arrow) v_jian.elementAt(i)).free();
		}
		v_jian.removeAllElements();
	}
	
	/**
	 * The health bar only shows while alive and injured. It is drawn dark at full width, then red
	 * through a clip shifted left by the missing fraction: c_w 40 with hp 75 of 100 shifts the
	 * clip by 40 × 25 / 100 = 10, so 30 px of red (75%) show.
	 */
	public void draw(Graphics g, boolean flash) {
		if (character != null) {
			if (!hd.isDead() && hd.isInjured()) {// 未死亡并且已受伤
				// 受伤时，头顶血条
				Tools.fillRect(g, hd.x + offX - c_w / 2, hd.y - c_h - 30, c_w,
						5, 0x571500);
				// 血条减去已受伤量
				g
						.setClip(hd.x + offX - c_w / 2 - (c_w * (hd.maxHp - hd.hp))
								/ hd.maxHp, hd.y - c_h - 30, c_w, 5);
				Tools.fillRect(g, hd.x + offX - c_w / 2, hd.y - c_h - 30, c_w,
						5, 0xff0000);
				// The clip goes back to the full 1280 × 720 game area so later drawing is not cut
				// off.
				g.setClip(0, 0, 1280, 720);
			}
			// logicAnimation runs even when flash is false, so the animation keeps advancing on
			// frames where it is not painted.
			if (!isNotShowRole) {
				// 绘制武将
				character.logicAnimation(hd.x + offX, hd.y);
				if (flash)
					character.drawAnimation(g);
				if (Debug.SHOW)
					character.colKuang(g);
				// While this hero's skill is active, its effect is painted at mid-body, except for
				// ids 21, 25, 26 and 28, which draw their effects elsewhere.
				if (!hd.isDead()) {
					// 技能持续期间绘制自身技能特效
					if (!durationCD.isCD() && hd.id != 21 && hd.id != 25
							&& hd.id != 26 && hd.id != 28)
						hero_texiao1.paint(g, hd.x + offX, hd.y - c_h / 2);
					drawSkill(g);
				}
				// 绘制被技能命中的特效
				if (hd.isHitBySkill() && hero_texiao2 != null) {
					hero_texiao2.paint(g, hd.x + offX, hd.y - c_h / 2);
					// A skill-hit effect plays once, then clears the hit flag and releases itself.
					if (hero_texiao2.isOver()) {
						hd.setHitBySkill(false);
						hero_texiao2.removeAllImage();
						hero_texiao2 = null;
					}
				}
			}
			// 绘制剑
			for (int i = 0; i < v_jian.size(); i++)
				((Arrow) v_jian.elementAt(i)).draw(g, character.getColX()
						+ character.getColW() / 2, character.getColY()
						+ character.getColH() / 2);
			// 绘制伤害数值
			for (int i = 0; i < v_value.size(); i++)
				((Damage) v_value.elementAt(i)).drawValue(g);
		}
	}
	
	
	/**
	 * 		xhd_x : 飞斧飞行位移；
	 */
	public void drawSkill(Graphics g){
		// 绘制眩晕图片
		if (hd.isXuanyun()) // 以[角色上方]为y轴的原点
			if (additional_texiao != null)
				additional_texiao.paint(g, hd.x + offX, hd.y - c_h);
		// The axe is drawn at feijian_x + xhd_x, half a body width ahead of the thrower's front.
		if (hd.id == 21) {// 夏侯惇：绘制飞斧
			if (isShowFeijian) {
				if (hd.horde == 0)
					hero_texiao1.paint(g, feijian_x + xhd_x + c_w / 2, hd.y
							- c_h / 2);
				else if (hd.horde == 1)
					hero_texiao1.paint(g, feijian_x + xhd_x - c_w / 2, hd.y
							- c_h / 2);
			}
		}
		
		// The poison effect reuses hero_texiao2 at mid-body.
		if (hd.isInfectDot())
			hero_texiao2.paint(g, hd.x + offX, hd.y - c_h / 2);
		// Frozen shows additional_texiao while beDurationCD runs; afterwards the break effect
		// hero_texiao2 plays, and the frozen flag is only cleared when it finishes, which is what
		// releases normalRun.
		if (hd.isFrozen()) {
			if (!beDurationCD.isCD)
				additional_texiao.paint(g, hd.x + offX, hd.y - c_h / 4);
			else {
				hero_texiao2.paint(g, hd.x + offX, hd.y - c_h / 4);
				if (hero_texiao2.isOver())
					hd.setFrozen(false);
			}
		}
		// JianGong ends here once beDurationCD is done; freeHeroRes then unloads the overlay and
		// restores attack.
		if (hd.isJianGong()) {
			if (!beDurationCD.isCD)
				additional_texiao.paint(g, hd.x + offX, hd.y);
			else
				hd.setJianGong(false);
		}
	}
	
	/** 本武将受到反弹伤害 */
	public void reboundDamage(int injuryValue) {
		// 反弹伤害
		hd.hp -= injuryValue;
		// Rebound damage skips the invincibility and damage-reduction checks that setHeroState
		// applies.
		if (hd.horde == 0)
			v_value.addElement(new Damage(character, getColX() - getColW(),
					getColY() - 20, injuryValue, hd.horde, 1, false, false));
		else if (hd.horde == 1)
			v_value.addElement(new Damage(character, getColX() + getColW(),
					getColY() - 20, injuryValue, hd.horde, 1, false, false));
		// Counts as a hit for isMove, so the health bar shows.
		hd.setInjured(true);
		hd.attackedCount++;
		if (hd.hp <= 0) {
			hd.hp = 0;
			hd.setDead(true);
			character.setDire(hd.horde * 5 + 3);
			character.playOnce = true;
			if (hd.horde == 1) {
				// Killing the enemy hero this way still credits its exp and the kill count to the
				// selected saved hero.
				DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] += hd.exp;
				// 杀敌记录
				DataManagement.renWu[3][0]++;
			}
			MainCanvas.mc.sound.start(3, 0);
		}
	}

	/**
	 * Fills hd in dependency order: identity and type from the table, then level or difficulty,
	 * then base stats, then derived HP, attack, dodge and crit, and finally HP, speed, cooldowns
	 * and matchups.
	 */
	public void init(int horde, int x, int y) {
		// 设置坐标
		hd.setX(x);
		hd.setY(y);
		hd.setId(DataManagement.heroData.elementAt(heroID).getId());
		hd.setName(DataManagement.heroData.elementAt(heroID).getName());
		hd.setSayWord(DataManagement.heroData.elementAt(heroID).getSayWord());
		hd.setType(DataManagement.heroData.elementAt(heroID).getType());
		// 设置阵营
		hd.setHorde(horde);
		// 设置等级，品质
		if (hd.horde == 0) {
			// SAVEHERODATA row selectHeroID holds column 1 for star level, 2 for level and 3 for
			// experience (levelUp spends column 3).
			hd.setLevel(DataManagement.SAVEHERODATA[DataManagement.selectHeroID][2]);
			hd.setStarLevel(DataManagement.SAVEHERODATA[DataManagement.selectHeroID][1]);
		} else if (hd.horde == 1) {
			if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST)
				hd.setHeroDifficulty(DataManagement.WUJIN[0] / 2 + 70);
			else
				hd.setHeroDifficulty(StageData.heroDifficulty + DataManagement.LEVEL
						* StageData.heroDifficultyAdd1	+ (DataManagement.LEVEL_Difficulty - 1)
						* StageData.heroDifficultyAdd2);	
		}
		hd.setQualityByStarLevel(hd.starLevel);
		// 设置体质，力量，敏捷，生命值，攻击力
		if (hd.horde == 0) {
			// Bonuses to each stat come from three save columns summed: 4, 7, 10 for vit, 5, 8, 11
			// for str and 6, 9, 12 for agi.
			hd.setVit(DataManagement.heroData.elementAt(heroID).getVit(),
					DataManagement.SAVEHERODATA[DataManagement.selectHeroID][4]
							+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][7]
							+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][10]);
			hd.setStr(DataManagement.heroData.elementAt(heroID).getStr(),
					DataManagement.SAVEHERODATA[DataManagement.selectHeroID][5]
							+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][8]
							+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][11]);
			hd.setAgi(DataManagement.heroData.elementAt(heroID).getAgi(),
					DataManagement.SAVEHERODATA[DataManagement.selectHeroID][6]
							+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][9]
							+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][12]);
			hd.setMaxHp(hd.vit, true);
			hd.setAtk(hd.str, true);
			// 计算敏捷产生的闪避和暴击
			hd.setDodge(hd.agi, true);
			hd.setCri(hd.agi, true);
			// 获取武将下一等级所需经验值
			hd.setNextExp(hd.level);
		} else if (hd.horde == 1) {
			// Horde 1 gets no saved bonus; the false flag passed to the derived setters selects
			// the enemy formulas.
			hd.setVit(DataManagement.heroData.elementAt(heroID).getVit(), 0);
			hd.setStr(DataManagement.heroData.elementAt(heroID).getStr(), 0);
			hd.setAgi(DataManagement.heroData.elementAt(heroID).getAgi(), 0);
			hd.setMaxHp(hd.vit, false);
			hd.setAtk(hd.str, false);
			// 计算敏捷产生的闪避和暴击
			hd.setDodge(hd.agi, false);
			hd.setCri(hd.agi, false);
			hd.setExp_Difficulty1(DataManagement.heroData.elementAt(heroID)
					.getExp_Difficulty1());
			hd.setExp_Difficulty2(DataManagement.heroData.elementAt(heroID)
					.getExp_Difficulty2());
			hd.setExp_Difficulty3(DataManagement.heroData.elementAt(heroID)
					.getExp_Difficulty3());
			// Kill experience for an enemy hero depends on LEVEL_Difficulty.
			hd.setExp(DataManagement.LEVEL_Difficulty);
		}
		// 当前生命值
		hd.setHp(hd.maxHp);
		// 设置攻击速度，攻击范围，移动速度，技能CD时间
		hd.setAspd(DataManagement.heroData.elementAt(heroID).getAspd());
		hd.setRange(DataManagement.heroData.elementAt(heroID).getRange());
		// Table speed is divided by 10 with the result used as the per-frame step in move().
		hd.setSpeed(DataManagement.heroData.elementAt(heroID).getSpeed() / 10);
		
		hd.setSkillCD(DataManagement.heroData.elementAt(heroID).getSkillCD());
		hd.setSkillDurationCD(DataManagement.heroData.elementAt(
				heroID).getSkillDurationCD());
		hd.setSkillDotCD(DataManagement.heroData.elementAt(heroID).getSkillDotCD());
		
		// Both matchup types are derived from the hero's own type.
		hd.setRestrainType(hd.type);
		hd.setBeRestrainType(hd.type);
		if (hd.horde == 0)
			Debug.pl("己方武将--ID:" + hd.id + ",名字："
					+ hd.name + ",等级：" + hd.level + ",难度："
					+ hd.heroDifficulty + ",体质:" + hd.vit + ",力量:"
					+ hd.str + ",敏捷:" + hd.agi + ",血量:" + hd.maxHp
					+ ",攻击：" + hd.atk + ",击杀经验值：" + hd.exp + ",品质："
					+ hd.starLevel);
		else
			Debug.pl("敌方武将--ID:" + hd.id + ",名字："
					+ hd.name + ",等级：" + hd.level + ",难度："
					+ hd.heroDifficulty + ",体质:" + hd.vit + ",力量:"
					+ hd.str + ",敏捷:" + hd.agi + ",血量:" + hd.maxHp
					+ ",攻击：" + hd.atk + ",击杀经验值：" + hd.exp + ",品质："
					+ hd.starLevel);
	}

	/**
	 * A touch counts as left or right only when it is more than 50 units from the hero's on-screen
	 * x; with the hero at 400 on screen, touches below 350 go left, above 450 go right, and in
	 * between do nothing.
	 */
	boolean isLeft() {
		return touchX < (hd.x + Hero.offX) - 50;
	}

	/**
	 * The tilt reading falls into exactly one of three bands: below −1 left, above 1 right, [-1,
	 * 1] stop.
	 */
	boolean isLeftSensor() {
		return QJSGActivity.y < -1;
	}

	boolean isRight() {
		return touchX > (hd.x + Hero.offX) + 50;
	}

	boolean isRightSensor() {
		return QJSGActivity.y > 1;
	}

	boolean isStopSensor() {
		return QJSGActivity.y <= 1 && QJSGActivity.y >= -1;
	}

	/**
	 * Ignored while dead, stunned or frozen. When standing, a key starts a move; when moving, the
	 * opposite key only stops the current move, and a second press is needed to go the other way.
	 */
	public void keyDown(int key) {
		if (!hd.isDead() && !hd.isXuanyun() && !hd.isFrozen()) {
			if (!moveLeft && !moveRight) {
				switch (key) {
				case KeyEvent.KEYCODE_DPAD_LEFT:// 左
					moveLeft = true;
					moveRight = false;
					isTouchLeft = true;
					isTouchRight = false;
					character.setDire(6);
					if (hd.id <= 10)
						character.setDire(5);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
					// Pressing right while already in range lowers move_range to 60, so the hero
					// can close to 60 units before isMove stops it again.
					if (isInRange)
						move_range = 60;
					else
						move_range = hd.range;
					moveRight = true;
					moveLeft = false;
					isTouchRight = true;
					isTouchLeft = false;
					character.setDire(1);
					break;
				}
			} else {
				switch (key) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (moveRight) {
						moveRight = false;
						isTouchRight = false;
						character.setDire(0);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (moveLeft) {
						moveLeft = false;
						isTouchLeft = false;
						character.setDire(0);
					}
					break;
				}
			}
		}
	}

	/**
	 * Key releases are ignored, so a key-started move ends only through another key press or the
	 * other input paths.
	 */
	public void keyUp(int key) {
	}

	/** 武将升级 */
	public void levelUp() {
		// Only horde 0 levels. The loop handles several levels from one large gain: 250 exp with
		// next thresholds 100 then 150 gives two levels and 0 left over. Stats are rebuilt from
		// the table and save bonuses, which raises maxHp but leaves current hp unchanged.
		if (hd.horde == 0) {
			// 经验足够时升级
			while (DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] >= hd
					.getNextExp()) {
				DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] -= hd
						.getNextExp();
				DataManagement.SAVEHERODATA[DataManagement.selectHeroID][2]++;
				hd.setLevel(DataManagement.SAVEHERODATA[DataManagement.selectHeroID][2]);
				hd.setVit(DataManagement.heroData.elementAt(heroID)
						.getVit(),
						DataManagement.SAVEHERODATA[DataManagement.selectHeroID][4]
								+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][7]
								+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][10]);
				hd.setStr(DataManagement.heroData.elementAt(heroID)
						.getStr(),
						DataManagement.SAVEHERODATA[DataManagement.selectHeroID][5]
								+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][8]
								+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][11]);
				hd.setAgi(DataManagement.heroData.elementAt(heroID).getAgi(),
						DataManagement.SAVEHERODATA[DataManagement.selectHeroID][6]
								+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][9]
								+ DataManagement.SAVEHERODATA[DataManagement.selectHeroID][12]);
				hd.setMaxHp(hd.vit, true);
				hd.setAtk(hd.str, true);
				// 计算敏捷产生的闪避和暴击
				hd.setDodge(hd.agi, true);
				hd.setCri(hd.agi, true);
				// 获取武将下一等级所需经验值
				hd.setNextExp(hd.level);
				Debug.pl("武将升级---ID:" + hd.id
						+ ",名字：" + hd.name + ",等级：" + hd.level
						+ ",难度：" + hd.heroDifficulty + ",体质:" + hd.vit
						+ ",力量:" + hd.str + ",敏捷:" + hd.agi + ",血量:"
						+ hd.maxHp + ",攻击：" + hd.atk);
			}
		}
	}

	/** 计算对武将造成的伤害及其状态 */
	public void setHeroState(Hero h, int atk, boolean isJisu,
			boolean isCritical, boolean isDodge) {
		// isJisu marks skill, axe and poison hits; these neither set the attacker's attacking flag
		// (so no attack cycle is used) nor change the attacker's facing on a kill.
		if (!isJisu) {
			hd.setAttacking(true);
		}
		// Plays the type-based attack sound, index type + 3.
		if (hd.isAttacking)
			MainCanvas.mc.sound.start(hd.getType() + 4 - 1, 0);
		// A dodge only shows a popup with the passed value and deals no damage.
		if (isDodge) {// 闪避
			if (h.hd.horde == 0)
				h.v_value.addElement(new Damage(h.character, h.getColX()
						- h.getColW(), h.getColY() - 20, atk, 0, 1, false,
						isDodge));
			else if (h.hd.horde == 1)
				h.v_value.addElement(new Damage(h.character, h.getColX()
						+ h.getColW(), h.getColY() - 20, atk, 1, 1, false,
						isDodge));
		} else {
			// 非无敌状态才受到伤害
			if (!h.hd.isWuDi()) {
				// Reduction is a percentage with integer division: atk 200 with 30 gives 200 − 60
				// = 140, and this reduced value is what gets recorded and shown.
				atk = atk - h.hd.getLessInjuryValue() * atk / 100;
				// 记录受到的伤害
				h.hd.setInjuredValue(atk);
				// Invincible targets take no damage, get no popup, and trigger no effectSkill.
				h.hd.hp -= atk;
				h.hd.setInjured(true);// 设置受伤
				h.hd.attackedCount++;
				// Popups sit left of the box for horde 0 and right of it for horde 1.
				if (h.hd.horde == 0)
					h.v_value.addElement(new Damage(h.character, h.getColX()
							- h.getColW(), h.getColY() - 20, atk, 0, 1,
							isCritical, false));
				else if (h.hd.horde == 1)
					h.v_value.addElement(new Damage(h.character, h.getColX()
							+ h.getColW(), h.getColY() - 20, atk, 1, 1,
							isCritical, false));
				// 触发对方武将技能效果
				effectSkill(this.hd.getUseSkillHeroID(), h.hd
						.getInjuredValue() / 2);
				// effectSkill runs before the death check, so rebound or stun can apply even on a
				// killing hit.
				if (h.hd.hp <= 0) {// 武将死亡
					h.hd.hp = 0;
					h.hd.setDead(true);
					h.character.setDire(h.hd.horde * 5 + 3);
					h.character.playOnce = true;
					// A normal attack that kills turns the attacker to 5 − 5 × victim horde: 5
					// after killing an own-side hero, 0 after killing an enemy.
					if (!isJisu)
						character.setDire(5 - h.hd.horde
								* 5);
					// Only killing an enemy hero credits experience and the kill count to the
					// selected saved hero.
					if (h.hd.horde == 1) {
						DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] += h.hd.exp;
						// 杀敌记录
						DataManagement.renWu[3][0]++;
					}
					MainCanvas.mc.sound.start(3, 0);
				}
			}
		}
	}

	/** 计算对步兵造成的伤害及其状态 */
	public void setSoldierState(Soldier s, int atk, boolean isCritical,
			boolean isDodge) {
		// Unlike setHeroState, every call sets the attacking flag, including skill hits.
		hd.setAttacking(true);
		if (hd.isAttacking)
			MainCanvas.mc.sound.start(hd.getType() + 4 - 1, 0);
		if (isDodge) {// 闪避
			if (s.sd.horde == 0)
				s.v_value.addElement(new Damage(s.character, s.getColX()
						- s.getColW(), s.getColY() - 20, atk, s.sd.horde, 1,
						false, isDodge));
			else if (s.sd.horde == 1)
				s.v_value.addElement(new Damage(s.character, s.getColX()
						+ s.getColW(), s.getColY() - 20, atk, s.sd.horde, 1,
						false, isDodge));
		} else {
			// Soldiers only check invincibility; no damage reduction applies.
			if (!s.sd.isWuDi()) {
				s.sd.hp -= atk;
				if (s.sd.horde == 0)
					s.v_value.addElement(new Damage(s.character, s.getColX()
							- s.getColW(), s.getColY() - 20, atk,
							s.sd.horde, 1, isCritical, false));
				else if (s.sd.horde == 1)
					s.v_value.addElement(new Damage(s.character, s.getColX()
							+ s.getColW(), s.getColY() - 20, atk,
							s.sd.horde, 1, isCritical, false));
				s.sd.setInjured(true);// 设置受伤
				s.sd.attackedCount++;
				// HP is clamped at 0 and the soldier is marked dead; it stays in its list, which
				// is why the attack loops check isDead.
				if (s.sd.hp <= 0) {// 大兵死亡
					s.sd.hp = 0;
					s.sd.setDead(true);
					s.character.setDire(2);
					s.character.playOnce = true;
					// Only horde 0 kills count toward killed_SoldierCount, experience and
					// renWu[2][0].
					if (hd.horde == 0) {
						DataManagement.killed_SoldierCount++;
						DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] += s.sd.exp;
						// 杀敌记录
						DataManagement.renWu[2][0]++;
						character.setDire(0);
					} else if (hd.horde == 1)
						character.setDire(5);
					MainCanvas.mc.sound.start(3, 0);
				}
			}
		}
	}

	/**
	 * Base HP lives in GameUI statics; the popup is created with side −1 at the base's collision
	 * origin.
	 */
	public void setBaseState(int atk, boolean isCritical) {
		hd.setAttacking(true);
		if (hd.isAttacking)
			MainCanvas.mc.sound.start(hd.getType() + 4 - 1, 0);
		// 己方武将 攻击 敌方的城
		if (hd.horde == 0) {
			// Sets isAttackEnemyBase on every hit.
			GameUI.base_enemy_HP -= atk;
			GameUI.v_value.addElement(new Damage(GameUI.base_enemy,
					GameUI.base_enemy.getColX(), GameUI.base_enemy.getColY(), atk, -1,
					1, isCritical, false));
			DataManagement.isAttackEnemyBase = true;
			// A destroyed base is released and its reference set to null, which stops attackBase,
			// addArrow and attactArrow through their null checks.
			if (GameUI.base_enemy_HP <= 0) {
				GameUI.base_enemy_HP = 0;
				GameUI.base_enemy.removeAllImage();
				GameUI.base_enemy = null;
				character.setDire(0);
			}
			// 敌方武将 攻击 己方的城
		} else if (hd.horde == 1) {
			// Mirror for horde 1 hitting the own base.
			GameUI.base_own_HP -= atk;
			GameUI.v_value.addElement(new Damage(GameUI.base_own,
					GameUI.base_own.getColX(), GameUI.base_own.getColY(), atk, -1, 1,
					isCritical, false));
			DataManagement.isAttackOwnBase = true;
			if (GameUI.base_own_HP <= 0) {
				GameUI.base_own_HP = 0;
				GameUI.base_own.removeAllImage();
				GameUI.base_own = null;
				character.setDire(5);
			}
		}
	}

	/** 触屏控制左右移动 */
	public void touchEvent(MotionEvent event) {
		// Screen coordinates are divided by the activity scale to get game coordinates, the same
		// space as hd.x + offX.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		// Only a press (action 0) counts, and only while tilt is neutral, alive, not stunned and
		// not frozen.
		if (!hd.isDead() && !hd.isXuanyun() && !hd.isFrozen()
				&& event.getAction() == 0 && !isSensorMode) {
			// Tapping opposite to the current direction cancels it instead of reversing;
			// checkLeftOrRight then stops the hero, and a second tap starts the new direction.
			if (isLeft()) {
				if (isTouchRight)
					isTouchRight = false;
				else {
					isTouchLeft = true;
					isTouchRight = false;
				}
				move_range = hd.range;
			} else if (isRight()) {
				// Tapping right while in range sets move_range to 60 so the hero can advance
				// closer, as keyDown does.
				move_range = hd.range;
				if (isTouchLeft)
					isTouchLeft = false;
				else {
					isTouchLeft = false;
					isTouchRight = true;
					if (isInRange)
						move_range = 60;
				}
			}
		}
	}

	/**
	 * Shared horizontal scroll for all heroes. Only horde 0's move() changes it, moving it toward
	 * 0 when walking left and down (to at most −720 on difficulty 2) when walking right, and every
	 * draw adds it to hd.x.
	 */
	public static int offX;
}
