/*
 * Debug output helpers that write to standard output only while the static SHOW flag is true. It
 * is false by default, so every call does nothing until it is switched on.
 */
package android.qjsg.ayx.utils;

public class Debug {
	public static boolean SHOW=false;
	public static void debugCatch(Exception e){
		if(SHOW) System.out.print(e);
	}
	public static void debugPrint(String func, String message){
		if(SHOW) System.out.print(func + ":" + message);
	}
	public static void p(String str) {
		if(SHOW) System.out.print(str);
	}
	public static void pl(int i) {
		if(SHOW) System.out.println(i);
	}
	public static void pl(String s) {
		if(SHOW) System.out.println(s);
	}
	public static void pl(boolean b) {
		if(SHOW) System.out.println(b);
	}
	/**
	 * This prints without a trailing newline, the same as p.
	 */
	public static void println(String str) {
		if(SHOW) System.out.print(str);
	}
	/**
	 * This only prints the text and never throws.
	 */
	public static void throwException(String s) {
		if(SHOW) System.out.print(s);
	}

}
