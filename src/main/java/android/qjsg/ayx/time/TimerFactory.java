/*
 * Keeps a static list of Timers that run ticks together, dropping any Timer whose isFree is set.
 * The list is created only by the constructor, so a TimerFactory must exist before createTimer or
 * addCollDown is called.
 */
package android.qjsg.ayx.time;

import java.util.Vector;

public class TimerFactory {
	public static Vector vector;
	public TimerFactory() {
		vector = new Vector();
	}
	/**
	 * 将计时器添加起来
	 * @param timer
	 */
	public static void addCollDown(Timer timer) {
		vector.addElement(timer);
	}
	/**
	 * 把创建好的计时器交由他管理
	 * @return 计时器
	 */
	public static Timer createTimer() {
		Timer timer = new Timer();
		addCollDown(timer);
		return timer;
	}
	/**
	 * 获取指定的某个计时器
	 * @param i 存放计时器的序号索引
	 * @return 计时器
	 */
	public Timer getTime(int i) {
		return (Timer) vector.elementAt(i);
	}
	/** 释放所有计时器 */
	public void removeAll() {
		if (!vector.isEmpty()) {
			vector.removeAllElements();
		}
	}
	public void run() {
		if(vector!=null){
		for (int i = 0; i < vector.size(); i++) {
			getTime(i).run();
			if (getTime(i).isFree) {
				// 如果该计时器已空闲
				// 则删除该实例
				vector.removeElementAt(i);
				// Stepping back keeps the timer that shifted into slot i from being skipped.
				i--;
			}
		}
		}
	}
}
