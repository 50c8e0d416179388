/*
 * Counts ticks, one per call to run. Once time reaches maxTime, the timing stops and isCD becomes
 * true, meaning nothing is pending. start(second) sets maxTime to second*20 ticks, so 1.2 s gives
 * 24. A maxTime of 0 counts forever.
 */
package android.qjsg.ayx.time;

public class Timer {
	public long maxTime;// 如果为0, 将永远循环
	public long time = 0;
	public boolean isRun, isFree;// true表示空闲的
	public boolean isCD = true;

	public Timer() {
	}

	/** @return String类型的时间 */
	public String format(long second, int i) {
		long a = second % i;
		return (a < 10 ? "0" + a : a + "");
	}

	/** 解析出时间 */
	public String formatTime(long time) {
		// Treats time as hundredths. For example, 12345 gives ms 123, s 2 and m 0, which formats
		// as 00:02:03:45.
		long ms = time / 100;
		long s = ms / 60;
		long m = s / 60;
		String mseconds, seconds, minutes, hour;
		mseconds = this.format(time, 100);
		seconds = this.format(ms, 60);
		minutes = this.format(s, 60);
		hour = this.format(m, 100);
		return hour + ":" + minutes + ":" + seconds + ":" + mseconds;
	}
	public String getStrTime(){
		return formatTime(time);
	}
	public int getTime(){
		return (int)time;
	}
	/**
	 * 
	 * @return 是否能够动作
	 */
	public boolean isCD(){
		return isCD;
	}
	/**
	 * 计时器归零
	 */
	public void reset() {
		isRun = false;
		time = 0;
	}

	/**
	 * 计时器归零，并且开始计时
	 */
	public void restart() {
		isRun = true;
		time = 0;
		isCD =false;
	}
	/** 计时器跑一个单位 */
	public void run() {
		if (isRun) {
			time++;
			// Only an exact match ends the timing. reset leaves isCD untouched.
			if (maxTime != 0 && time == maxTime) {
				isRun = false;
				isCD = true;
			}
		}
	}
	/** 设置计时器最大值 */
	public void setMax(float second) {
		maxTime = (long) (10.0F * second * 2.0F);
		isCD = true;
	}
	/** 开始计时 */
	public void start() {
		isRun = true;
	}

	/** 计时器开始,并设置好最大计时 */
	public void start(float second) {
		isRun = true;
		maxTime = (long) (10.0F * second * 2.0F);
		time = 0;
		isCD = false;
	}
}
