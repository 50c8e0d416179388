/*
 * Base for colliding objects that passes every box query on to the sprite in character. Subclasses
 * must set character before any getter is called, or the call throws NullPointerException.
 */
package android.qjsg.ayx.character;

import android.qjsg.ayx.scene.DCharacter;

public abstract class CollisionFather {
	public DCharacter character; // 精灵

	public int getAtkH() {
		return character.getAtkH();
	}

	public int getAtkW() {
		return character.getAtkW();
	}

	public int getAtkX() {
		return character.getAtkX();
	}

	public int getAtkY() {
		return character.getAtkY();
	}

	public int getColH() {
		return character.getColH();
	}

	public int getColW() {
		return character.getColW();
	}

	public int getColX() {
		return character.getColX();
	}

	public int getColY() {
		return character.getColY();
	}
}
