/*
 * One falling leaf. It starts just outside a random edge of a 1280x720 area and gets a fixed
 * velocity toward (640, 500), scaled by its state. Each run() moves it and may swap its animation.
 * The constructor calls init, which runs getXY before getSpeed. Its animations are the static
 * ViewEffectGroup.dc entries, so every leaf shares them and the change1/change2 flags set on them;
 * ViewEffectGroup must have loaded dc before any leaf is created.
 */
package android.qjsg.ayx.ui;

import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.utils.Maths;

import javax.microedition.lcdui.Graphics;

public class ViewEffect {
	public int x, y;
	int randomDir, random;
	/**
	 * Step length per run() for states 0, 1 and 2; getSpeed splits the chosen one between x and y.
	 */
	double speed1 = 25, speed2 = 30, speed3 = 45;
	int temp = 0;
	/**
	 * Points at one of the shared ViewEffectGroup.dc animations, not a copy of its own; it starts
	 * at dc[0] and run() swaps it.
	 */
	DCharacter dCharacter_leaf;
	int[][] arrayXY = { { 640, -50 }, { -50, 360 }, { 1330, 360 },
			{ 640, 770 }, new int[2], { 1280, 0 }, { 0, 720 }, { 1280, 720 } };
	double speedX, speedY;
	int state;

	public ViewEffect(int state) {
		this.state = state;
		init();
	}

	public void draw(Graphics g) {
		if (dCharacter_leaf != null) {
			// The animation is shared by many leaves, so each one places it at its own x, y
			// just before drawing.
			dCharacter_leaf.paint(g, x, y);
		}
	}

	/**
	 * Frees whichever shared dc animation this leaf holds now and nulls the reference, after which
	 * draw and run do nothing.
	 */
	public void free() {
		if (dCharacter_leaf != null) {
			dCharacter_leaf.free();
			dCharacter_leaf = null;
		}
	}

	/** 获得飘速 */
	public int getDifferentSpeed() {
		// Maps state 0, 1 and 2 to 5, 7 and 10; any other state also gives 10.
		switch (state) {
		case 0:
			return 5;
		case 1:
			return 7;
		case 2:
			return 10;
		}
		return 10;
	}

	/** 获得速度以及随机飘的方向 */
	public void getSpeed() {
		// (640, 500) is the point every leaf is aimed at. Because init sets x and y off screen
		// first, the distance d is never zero.
		int x1 = 640;
		int y1 = 500;
		int d = (int) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
		int disX = Math.abs(x - x1);
		int disY = Math.abs(y - y1);
		switch (state) {
		case 0: {

			// Scales the unit vector toward the target by the state's speed; e.g. a start at (640,
			// -50) in state 0 gives d = 550, speedX = 0 and speedY = 25.
			speedX = disX * speed1 / d;

			speedY = disY * speed1 / d;
		}
			break;
		case 1: {
			speedX = disX * speed2 / d;

			speedY = disY * speed2 / d;
		}
			break;
		case 2: {
			speedX = disX * speed3 / d;

			speedY = disY * speed3 / d;
		}
			break;
		}

		// The magnitudes above are never negative, so the signs come from the start edge. From the
		// left edge (case 1), x always grows and y shrinks only when the leaf starts below 500.
		// From the bottom, x is flipped only past 720, not 640.
		switch (randomDir) {
		case 0:
			if (x > x1) {
				speedX = -speedX;
			}
			break;
		case 1:
			if (y > y1) {
				speedY = -speedY;
			}
			break;
		case 2:

			speedX = -speedX;
			if (y > y1) {
				speedY = -speedY;
			}
			break;
		case 3:
			speedY = -speedY;
			if (x > x1 + 80) {
				speedX = -speedX;
			}
			break;
		}
	}

	/** 获得起始点位置 */
	public void getXY() {
		// Edge 0 is top, 1 left, 2 right, 3 bottom; randomDir is kept for getSpeed and run.
		randomDir = Maths.nextInt(4);
		switch (randomDir) {
		case 0:
			x = Maths.nextInt(1280 + 70) - 50;
			y = -50;
			break;
		case 1:
			x = -50;
			y = Maths.nextInt(720 + 80) - 50;
			break;
		case 2:
			x = 1280 + 20;
			y = Maths.nextInt(720 + 80) - 50;
			break;
		case 3:
			x = Maths.nextInt(1280 + 70) - 50;
			y = 720 + 30;
			break;
		}
	}

	/** 初始化 */
	public void init() {
		random = Maths.nextInt(8);
		dCharacter_leaf = ViewEffectGroup.dc[0];
		// getXY must come first, since getSpeed reads randomDir, x and y.
		getXY();
		getSpeed();
	}

	/** 逻辑 */
	public void run() {
		if (dCharacter_leaf != null) {

			// The compound assignment casts back to int, so the fractional part of each step is
			// dropped.
			x += speedX;
			y += speedY;
			// Swaps to dc[1] inside a band part way to the target and to dc[2] once past it. The
			// flag is read on the animation held now and set on the one just taken, so a leaf
			// already holding dc[1] or dc[2] does not switch to it again.
			switch (randomDir) {
			case 0:
				if (y >= 20 && y <= 350) {
					if (!dCharacter_leaf.change1) {
						dCharacter_leaf = ViewEffectGroup.dc[1];
						dCharacter_leaf.change1 = true;
					}
				} else if (y > 350) {
					if (!dCharacter_leaf.change2) {
						dCharacter_leaf = ViewEffectGroup.dc[2];
						dCharacter_leaf.change2 = true;
					}
				}
				break;
			case 1:
				if (x >= 220 && x <= 430) {
					if (!dCharacter_leaf.change1) {
						dCharacter_leaf = ViewEffectGroup.dc[1];
						dCharacter_leaf.change1 = true;
					}
				} else if (x > 430) {
					if (!dCharacter_leaf.change2) {
						dCharacter_leaf = ViewEffectGroup.dc[2];
						dCharacter_leaf.change2 = true;
					}
				}
				break;
			case 2:
				if (x <= 1060 && x >= 850) {
					if (!dCharacter_leaf.change1) {
						dCharacter_leaf = ViewEffectGroup.dc[1];
						dCharacter_leaf.change1 = true;
					}
				} else if (x < 850) {
					if (!dCharacter_leaf.change2) {
						dCharacter_leaf = ViewEffectGroup.dc[2];
						dCharacter_leaf.change2 = true;
					}
				}
				break;
			case 3:
				if (y >= 560 && y <= 620) {
					if (!dCharacter_leaf.change1) {
						dCharacter_leaf = ViewEffectGroup.dc[1];
						dCharacter_leaf.change1 = true;
					}
				} else if (y < 560) {
					if (!dCharacter_leaf.change2) {
						dCharacter_leaf = ViewEffectGroup.dc[2];
						dCharacter_leaf.change2 = true;
					}
				}
				break;

			}
		}

	}
}
