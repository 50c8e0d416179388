/*
 * Drives the enemy side each frame. run() moves the spawn anchor initX to the player's front line,
 * may spawn the enemy hero, generates and queues enemy soldiers, pans the camera toward the lead
 * soldier, then checks for a win or a loss. Every step reads or writes shared static state in
 * GameUI, DataManagement, MainGame and Hero, so the call order in run() decides what each step
 * sees.
 */
package android.qjsg.ayx.character;

import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.time.Timer;
import android.qjsg.ayx.time.TimerFactory;

import java.util.Random;
import java.util.Vector;

public class AI {
	public Timer makeCD; // 生成兵冷却
	public Timer addCD; // 加入兵冷却
	/**
	 * Enemy soldiers that have been generated but not yet released; addSoldier moves them into
	 * GameUI.vs_enemy_soldier under addCD.
	 */
	Vector v_soldier;
	Random random;
	MainGame mainGame;
	int[] saveIndex = { 4, 5 };
	/**
	 * Spawn anchor; new enemy soldiers, and the hero in endless mode and difficulty 1, appear 1280
	 * to its right. It is static, so the constructor resets it for each battle.
	 */
	public static int initX = 620;

	public AI(MainGame mainGame) {
		super();
		this.mainGame = mainGame;
		this.random = new Random();
		this.v_soldier = new Vector();
		this.makeCD = TimerFactory.createTimer();
		this.addCD = TimerFactory.createTimer();
		initX = 620;
	}

	/**
	 * Runs after gameWin in run(), so if both conditions hold in one frame turnState ends as LOSE
	 * with both flags set.
	 */
	private void gameOver() {
		if (GameUI.base_own_HP <= 0) {
			DataManagement.isGameOver = true;
			mainGame.loseState = 1;
			MainGame.turnState = MainGame.LOSE;
		}
	}

	/**
	 * Endless mode needs the enemy hero killed and at least 30 kills, and adds 1000 + WUJIN[0] *
	 * 50 to slot 3 of the hero's save data (WUJIN[0] = 4 adds 1200). Story mode depends on
	 * difficulty: 0 needs the stage kill quota, 1 the enemy hero killed, 2 the hero killed and
	 * enemy base HP at or below 0.
	 */
	private void gameWin() {
		if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
			// 无尽
			if (DataManagement.killed_HeroEnemy) {
				if (DataManagement.killed_SoldierCount >= 30) {
					DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] += 1000 + DataManagement.WUJIN[0] * 50;
					DataManagement.isGameWin = true;
					MainGame.turnState = MainGame.WIN;
				}
			}
		} else {
			// 主线
			if (DataManagement.LEVEL_Difficulty == 0) {
				if (DataManagement.killed_SoldierCount >= StageData.needToKilledSoldierCount[DataManagement.LEVEL]) {
					DataManagement.isGameWin = true;
					MainGame.turnState = MainGame.WIN;
				}
			} else if (DataManagement.LEVEL_Difficulty == 1) {
				if (DataManagement.killed_HeroEnemy) {
					DataManagement.isGameWin = true;
					MainGame.turnState = MainGame.WIN;
				}
			} else if (DataManagement.LEVEL_Difficulty == 2) {
				if (DataManagement.killed_HeroEnemy && GameUI.base_enemy_HP <= 0) {
					DataManagement.isGameWin = true;
					MainGame.turnState = MainGame.WIN;
				}
			}
		}
	}

	/**
	 * Returns the first living soldier, in list order, with the largest x, or null if none is
	 * alive. The maximum starts at 0, so if every living soldier is below x 0 the result is null.
	 */
	private Soldier getFarestSoldier() {
		Soldier mSoldier = null;
		int oriMaxX = 0;
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
			Soldier soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
			if (!soldier.sd.isDead()) {
				if (oriMaxX < soldier.sd.x) {
					oriMaxX = soldier.sd.x;
				}
			}

		}
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
			Soldier soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
			if (!soldier.sd.isDead()) {
				if (oriMaxX == soldier.sd.x) {
					mSoldier = soldier;
					break;
				}
			}
		}
		return mSoldier;
	}

	/**
	 * Runs only when slot 13 of the hero's save data is 1 and the player has no hero on the field.
	 * Puts the lead soldier at screen x 590: x 900 gives -310, x 500 gives 90 clamped to 0, and x
	 * 1500 gives -910, clamped to -720 on difficulty 2.
	 */
	private void runHeroOffx() {
		// 相机跟随运动
		if (DataManagement.SAVEHERODATA[DataManagement.selectHeroID][13] == 1) {
			if (GameUI.hero_own == null) {
				Soldier soldier = getFarestSoldier();
				if (soldier != null) {
					Hero.offX = 590 - soldier.sd.x;
					if (Hero.offX > 0) {
						Hero.offX = 0;
					}
					if (DataManagement.LEVEL_Difficulty == 2) {
						if (Hero.offX < -720) {
							Hero.offX = -720;
						}
					}

				} else {
					Hero.offX = 0;
				}
			}
		}
	}

	private void saveData() {
		if (DataManagement.isGameOver || DataManagement.isGameWin) {
			// 存档
			MainCanvas.saveData(); // 保存数据
		}
	}

	/**
	 * initX only grows here, to the farthest x among the player's hero and all own soldiers,
	 * living or dead; difficulty 2 pins it at 620.
	 */
	public void AddSoldierX() {
		if (DataManagement.LEVEL_Difficulty == 2) {
			initX = 620;
		} else {
			if (GameUI.hero_own != null) {
				if (initX < GameUI.hero_own.hd.x) {
					initX = GameUI.hero_own.hd.x;
				}
			}
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				if (initX < ((Soldier) GameUI.vs_own_soldier.elementAt(i)).sd.x) {
					initX = ((Soldier) GameUI.vs_own_soldier.elementAt(i)).sd.x;
				}
			}
		}
	}

	/**
	 * The null check and killed_HeroEnemy allow at most one enemy hero per battle. Endless mode
	 * spawns it at 30 kills and difficulty 1 at the kill quota; difficulty 2 waits for
	 * isAttackEnemyBase and uses a fixed x of 1800. Difficulty 0 never spawns one here.
	 */
	public void addHero() {
		if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
			if (DataManagement.killed_SoldierCount >= 30) {
				if (GameUI.hero_enemy == null && !DataManagement.killed_HeroEnemy) {
					// 无尽
					GameUI.hero_enemy = new Hero(1, GameUI.enemyHeroID, initX + 1280, 550);
					DataManagement.isEnemyHeroAppear = true;
				}
			}
		} else {
			if (DataManagement.LEVEL_Difficulty == 1) {
				if (DataManagement.killed_SoldierCount >= StageData.needToKilledSoldierCount[DataManagement.LEVEL]) {
					if (GameUI.hero_enemy == null && !DataManagement.killed_HeroEnemy) {
						GameUI.hero_enemy = new Hero(1, GameUI.enemyHeroID, initX + 1280, 550);
						DataManagement.isEnemyHeroAppear = true;
					}
				}
			} else if (DataManagement.LEVEL_Difficulty == 2) {
				if (DataManagement.isAttackEnemyBase) {
					if (GameUI.hero_enemy == null && !DataManagement.killed_HeroEnemy) {
						GameUI.hero_enemy = new Hero(1, GameUI.enemyHeroID, 1800, 550);
						DataManagement.isEnemyHeroAppear = true;
					}
				}
			}
		}
	}

	public void addSoldier() {
		if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
			if (makeCD.isCD) {
				// Rolls of 0-49 give one soldier (50%), 50-79 give two (30%) and 80-99 give three
				// (20%).
				int soldierCount = random.nextInt(100);
				if (soldierCount < 50) {
					soldierCount = 1;
				} else if (soldierCount >= 50 && soldierCount < 80) {
					soldierCount = 2;
				} else if (soldierCount >= 80 && soldierCount < 100) {
					soldierCount = 3;
				}
				for (int i = 0; i < soldierCount; i++) {
					// Gives 48 to 58, passed to makeCD.start as 4.8 to 5.8; every soldier in the
					// wave calls start with its own roll.
					int addTime = 48 + random.nextInt(11);
					int soldierLevel = random.nextInt(100);
					if (soldierLevel < 25) {
						soldierLevel = 0;
					} else if (soldierLevel >= 25 && soldierLevel < 50) {
						soldierLevel = 1;
					} else if (soldierLevel >= 50 && soldierLevel < 75) {
						soldierLevel = 2;
					} else if (soldierLevel >= 75 && soldierLevel < 100) {
						soldierLevel = 3;
					}
					makeCD.start(addTime / 10f);
					// Higher levels stand higher on screen: y is 545 at level 0 and 530 at level
					// 3.
					v_soldier.addElement(new Soldier(1, soldierLevel, initX + 1280, 550 - (soldierLevel + 1) * 5));
				}
			}
		} else {
			if (makeCD.isCD) {
				// Cumulative stage percentages: with soldiersCountRate [40, 35], rolls of 0-39
				// give one soldier, 40-74 two and 75-99 three.
				int soldierCount = random.nextInt(100);
				if (soldierCount < StageData.soldiersCountRate[DataManagement.LEVEL][0]) {
					soldierCount = 1;
				} else if (soldierCount >= StageData.soldiersCountRate[DataManagement.LEVEL][0]
						&& soldierCount < StageData.soldiersCountRate[DataManagement.LEVEL][0]
								+ StageData.soldiersCountRate[DataManagement.LEVEL][1]) {
					soldierCount = 2;
				} else if (soldierCount >= StageData.soldiersCountRate[DataManagement.LEVEL][0]
						+ StageData.soldiersCountRate[DataManagement.LEVEL][1] && soldierCount < 100) {
					soldierCount = 3;
				}

				for (int i = 0; i < soldierCount; i++) {
					// Drawn uniformly from the inclusive range timeInterval[min..max]; if max is
					// below min, nextInt throws IllegalArgumentException.
					int addTime = StageData.timeInterval[DataManagement.LEVEL][0] + random.nextInt(
							StageData.timeInterval[DataManagement.LEVEL][1] - StageData.timeInterval[DataManagement.LEVEL][0] + 1);
					// Cumulative buckets over soldiersTypeRate[0..2], with the remainder below 100
					// going to level 3: [30, 30, 20] gives 30/30/20/20%.
					int soldierLevel = random.nextInt(100);
					if (soldierLevel < StageData.soldiersTypeRate[DataManagement.LEVEL][0]) {
						soldierLevel = 0;
					} else if (soldierLevel >= StageData.soldiersTypeRate[DataManagement.LEVEL][0] && soldierLevel < StageData.soldiersTypeRate[DataManagement.LEVEL][0]
									+ StageData.soldiersTypeRate[DataManagement.LEVEL][1]) {
						soldierLevel = 1;
					} else if (soldierLevel >= StageData.soldiersTypeRate[DataManagement.LEVEL][0] + StageData.soldiersTypeRate[DataManagement.LEVEL][1]
									&& soldierLevel < StageData.soldiersTypeRate[DataManagement.LEVEL][0] + StageData.soldiersTypeRate[DataManagement.LEVEL][1]
													+ StageData.soldiersTypeRate[DataManagement.LEVEL][2]) {
						soldierLevel = 2;
					} else if (soldierLevel >= StageData.soldiersTypeRate[DataManagement.LEVEL][0] + StageData.soldiersTypeRate[DataManagement.LEVEL][1]
									+ StageData.soldiersTypeRate[DataManagement.LEVEL][2] && soldierLevel < 100) {
						soldierLevel = 3;
					}
					makeCD.start(addTime / 10f);
					v_soldier.addElement(new Soldier(1, soldierLevel, initX + 1280, 550 - (soldierLevel + 1) * 5));
				}
			}
		}
		for (int i = 0; i < v_soldier.size(); i++) {
			if (addCD.isCD) {
				addCD.start(0.5f);
				GameUI.vs_enemy_soldier.addElement(v_soldier.elementAt(i));
				v_soldier.removeElementAt(i);
				// Removing an element shifts later ones down, so i steps back to recheck the
				// element now in slot i.
				i--;
			}
		}
	}

	public void run() {
		if (!DataManagement.isGameOver && !DataManagement.isGameWin) {
			AddSoldierX();
			addHero();
			addSoldier();
			runHeroOffx();
			gameWin();
			gameOver();

			saveData();
		}
	}
}
