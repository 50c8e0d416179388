/*
 * A background thread, started by its own constructor, ticks its TimerFactory at most about every
 * 50 ms. isPause true means running: pauseThread sets it false and restartThread sets it true.
 */
package android.qjsg.ayx.time;

public class TimerThread implements Runnable {
	//为false时暂停整个计时器
	public static boolean isPause = true;
	public TimerFactory timerFactory;
	public boolean isRun = true;

	public TimerThread() {
		timerFactory = new TimerFactory();
		new Thread(this).start();
		
	}
	public static void pauseThread(){
		isPause = false;
	}
	public static void restartThread(){
		isPause = true;
	}
	public void run() {
		long alltime = 0;
		while (isRun) {
			if(isPause){
				long time = System.currentTimeMillis();
				// alltime starts at 0, so the first pass ticks at once.
				if (time >= alltime + 50) {
					alltime = time;
					timerFactory.run();
				} else {
					try {
						Thread.sleep(100 + alltime - time);
					} catch (InterruptedException e) {
					}
				}
			}
		
		}

	}
	
}
