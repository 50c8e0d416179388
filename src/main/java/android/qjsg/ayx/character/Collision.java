/*
 * Static overlap tests between the attack boxes and collision boxes of sprites, read through
 * CollisionFather or straight from DCharacter, plus point-in-rectangle helpers. Every box test is
 * an axis-aligned check with inclusive edges, so boxes that only touch count as overlapping.
 */
package android.qjsg.ayx.character;

import android.graphics.Bitmap;
import android.qjsg.ayx.scene.DCharacter;

public class Collision {
	// 判断攻击和攻击是否碰撞
	public static boolean atkAndAtk(CollisionFather collision1, CollisionFather collision2) {
		// Reports overlap unless one box lies wholly to one side on x or on y. Boxes at x 0 width
		// 10 and x 10 width 5 touch and return true; starting the second at 11 returns false.
		if (collision1.getAtkX() <= collision2.getAtkX() + collision2.getAtkW()
				&& collision1.getAtkX() + collision1.getAtkW() >= collision2.getAtkX()
				&& collision1.getAtkY() <= collision2.getAtkY() + collision2.getAtkH()
				&& collision1.getAtkY() + collision1.getAtkH() >= collision2.getAtkY()) {
			return true;
		}
		return false;
	}

	// 判断攻击和碰撞是否碰撞
	public static boolean atkAndCol(CollisionFather collision1, CollisionFather collision2) {
		// Argument order matters: the first object's attack box is tested against the second
		// object's body box.
		if (collision1.getAtkX() <= collision2.getColX() + collision2.getColW()
				&& collision1.getAtkX() + collision1.getAtkW() >= collision2.getColX()
				&& collision1.getAtkY() <= collision2.getColY() + collision2.getColH()
				&& collision1.getAtkY() + collision1.getAtkH() >= collision2.getColY()) {
			return true;
		}
		return false;
	}

	// 判断攻击和碰撞是否碰撞
	public static boolean atkAndCol(CollisionFather collision1, CollisionFather collision2, int disX) {
		// A gap of up to disX on either axis still counts as a hit: an attack box ending at x 100
		// and a body box starting at 108 give true with disX 10.
		if (collision1.getAtkX() <= collision2.getColX() + collision2.getColW() + disX
				&& collision1.getAtkX() + collision1.getAtkW() + disX >= collision2.getColX()
				&& collision1.getAtkY() <= collision2.getColY() + collision2.getColH() + disX
				&& collision1.getAtkY() + collision1.getAtkH() + disX >= collision2.getColY()) {
			return true;
		}
		return false;
	}

	// 判断攻击和碰撞是否碰撞
	public static boolean atkAndCol(CollisionFather collision1, final DCharacter collision2) {
		// Same inclusive check, with the second object's body box read directly from the sprite.
		if (collision1.getAtkX() <= collision2.getColX() + collision2.getColW()
				&& collision1.getAtkX() + collision1.getAtkW() >= collision2.getColX()
				&& collision1.getAtkY() <= collision2.getColY() + collision2.getColH()
				&& collision1.getAtkY() + collision1.getAtkH() >= collision2.getColY()) {
			return true;
		}
		return false;
	}

	// 判断攻击和碰撞是否碰撞
	public static boolean atkAndCol(final DCharacter collision1, final DCharacter collision2) {
		if (collision1.getAtkX() <= collision2.getColX() + collision2.getColW()
				&& collision1.getAtkX() + collision1.getAtkW() >= collision2.getColX()
				&& collision1.getAtkY() <= collision2.getColY() + collision2.getColH()
				&& collision1.getAtkY() + collision1.getAtkH() >= collision2.getColY()) {
			return true;
		}
		return false;
	}

	// 判断碰撞和攻击是否碰撞
	public static boolean colAndAtk(CollisionFather collision1, final DCharacter collision2) {
		// Roles are reversed: the first object's body box is tested against the sprite's attack
		// box.
		if (collision1.getColX() <= collision2.getAtkX() + collision2.getAtkW()
				&& collision1.getColX() + collision1.getColW() >= collision2.getAtkX()
				&& collision1.getColY() <= collision2.getAtkY() + collision2.getAtkH()
				&& collision1.getColY() + collision1.getColH() >= collision2.getAtkY()) {
			return true;
		}
		return false;
	}

	// 判断碰撞和碰撞是否碰撞
	public static boolean colAndCol(CollisionFather collision1, CollisionFather collision2) {
		if (collision1.getColX() <= collision2.getColX() + collision2.getColW()
				&& collision1.getColX() + collision1.getColW() >= collision2.getColX()
				&& collision1.getColY() <= collision2.getColY() + collision2.getColH()
				&& collision1.getColY() + collision1.getColH() >= collision2.getColY()) {
			return true;
		}
		return false;
	}

	// 判断碰撞和碰撞是否碰撞
	public static boolean colAndCol(CollisionFather collision1, final DCharacter collision2) {
		if (collision1.getColX() <= collision2.getColX() + collision2.getColW()
				&& collision1.getColX() + collision1.getColW() >= collision2.getColX()
				&& collision1.getColY() <= collision2.getColY() + collision2.getColH()
				&& collision1.getColY() + collision1.getColH() >= collision2.getColY()) {
			return true;
		}
		return false;
	}

	// 判断碰撞和碰撞是否碰撞
	public static boolean colAndCol(final DCharacter collision1, final DCharacter collision2) {
		if (collision1.getColX() <= collision2.getColX() + collision2.getColW()
				&& collision1.getColX() + collision1.getColW() >= collision2.getColX()
				&& collision1.getColY() <= collision2.getColY() + collision2.getColH()
				&& collision1.getColY() + collision1.getColH() >= collision2.getColY()) {
			return true;
		}
		return false;
	}

	/**
	 * 碰撞和点
	 * */
	public static boolean colAndDian(CollisionFather collision1, int x, int y) {
		// Tests only the horizontal extent of the collision box: true when its left edge is at
		// most x + y and its right edge is at least x.
		if (collision1.getColX() <= x + y && collision1.getColX() + collision1.getColW() >= x) {
			return true;

		}
		return false;
	}

	/**
	 * 点是否在矩形内
	 * */
	public static boolean pointInRect(int x, int y, int px, int py, int pw, int ph) {
		// All four edges are inclusive: with px 10 and pw 20, any x from 10 to 30 is inside.
		if (x >= px && x <= px + pw && y >= py && y <= py + ph) {
			return true;

		}
		return false;
	}

	/**
	 * 点是否在矩形内
	 * */
	public static boolean pointInRect(int x, int y, int px, int py, Bitmap bm) {
		// The bitmap's pixel size serves as the rectangle's width and height.
		int pw = bm.getWidth();
		int ph = bm.getHeight();
		return pointInRect(x, y, px, py, pw, ph);
	}

}
