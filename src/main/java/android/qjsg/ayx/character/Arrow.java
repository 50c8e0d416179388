/*
 * A projectile that moves away from its owner's side. Each run() call adds 40 to its offset, and
 * draw() adds that offset for horde 0 and subtracts it for horde 1.
 */
package android.qjsg.ayx.character;

import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Debug;

import javax.microedition.lcdui.Graphics;

public class Arrow extends CollisionFather {
	public int horde; // 所属阵营0我方1敌方
	public int offX; // 水平偏移

	public Arrow(int type, int horde, int group) {
		super();
		this.horde = horde;
		// 箭的资源和方向
		if (group == 0) {
			if (type == 0) {
				character = new DCharacter(ResManager.getDAnimat("/jian.role", 1));
			} else if (type == 1) {
				character = new DCharacter(ResManager.getDAnimat("/jian.role", 1));
			}
			if (horde == 0) {
				character.setDire(0);
			} else if (horde == 1) {
				character.setDire(1);
			}
		} else if (group == 1) {
			character = new DCharacter(ResManager.getDAnimat("/shu_1.role", 1));
			character.setDire(0);
		}
		// 播放声音
		MainCanvas.mc.sound.start(11, 0);
	}

	public void draw(Graphics g, int offX, int offY) {
		if (horde == 0) {
			character.paint(g, offX + this.offX, offY);
		} else if (horde == 1) {
			character.paint(g, offX - this.offX, offY);
		}
		// 显示碰撞框
		if (Debug.SHOW) {
			character.colKuang(g);
		}
	}

	/**
	 * 释放资源
	 */
	public void free() {
		// The null check makes a second call to free do nothing.
		if (character != null) {
			character.free();
			character = null;
		}
	}

	public void run() {
		offX += 40;
	}
}
