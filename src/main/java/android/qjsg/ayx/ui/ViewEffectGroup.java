/*
 * Keeps a Vector of leaves and the three shared leaf animations, loaded once into the static dc
 * array from "/ye1" to "/ye3". The constructor runs init, which must happen before addLeaves
 * because each new leaf reads dc[0]. run moves each leaf and drops those that reach the central
 * box; draw paints them in vector order.
 */
package android.qjsg.ayx.ui;

import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Maths;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ViewEffectGroup {
	public Vector effectVector;
	int loop;
	public static DCharacter[] dc = new DCharacter[3];

	
	public ViewEffectGroup() {
		init();
	}

	/** 添加效果*/
	public void addLeaves() {
		
		// Adds five leaves, each with a random state 0 to 2 that selects its speed.
		for (int i = 1; i < 5+1; i++) {
			Maths.nextInt(15, 3);
			Maths.nextInt(360, 1);
			effectVector.addElement(new ViewEffect(Maths.nextInt(3)));
		}
	
	}

	public void draw(Graphics g) {
		for (int i = 0; i < effectVector.size(); i++) {
			ViewEffect viewEffect = (ViewEffect) effectVector.elementAt(i);
			viewEffect.draw(g);
		}
	}

	/** 释放效果资源 */
	public void free() {
		for (int i = 0; i < effectVector.size(); i++) {
			((ViewEffect) effectVector.elementAt(i)).free();
			effectVector.removeElementAt(i);
		}
	}

	/** 初始化 */
	public void init() {
		// Only empty slots are loaded, so the animations are created once and reused by later
		// groups.
		for (int i = 0; i < dc.length; i++) {
			if (dc[i] == null) {
				dc[i] = new DCharacter(ResManager.getDAnimat("/ye"+(i+1), 0));
			}
		}
		effectVector = new Vector();
	}

	/** 判断是否出框 */
	public boolean outFrame(ViewEffect viewEffect) {
		// This box surrounds (640, 500), where getSpeed aims leaves, so a leaf is removed when it
		// arrives.
		if ( viewEffect.x >= 600 && viewEffect.x <= 680
				&& viewEffect.y > 420
				&& viewEffect.y < 580) {
			return true;
		}
		return false;
	}

	/** 逻辑处理*/
	public void run() {
		for (int i = 0; i < effectVector.size(); i++) {
			ViewEffect viewEffect1 = (ViewEffect) effectVector.elementAt(i);
			viewEffect1.run();
			if (outFrame(viewEffect1)) {
				effectVector.removeElementAt(i);
				// Steps back so the element shifted into slot i is not skipped.
				i--;
			}
		}
	}

	/** 设置三射效果 */
	public void sanShe(ViewEffect v, int xie, double angle) {
		// Sets speed xie along an angle in radians; e.g. xie 10 gives (10, 0) at angle 0 and (0,
		// 10) at angle π/2.
		double contentCos = xie * Math.cos(angle);
		double contentCos1 = xie * Math.sin(angle);
		v.speedX = contentCos;
		v.speedY = contentCos1;
	}

}
