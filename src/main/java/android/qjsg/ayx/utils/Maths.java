/*
 * Static helpers that convert between strings, int arrays and row-major grids, split delimited
 * text, and draw random numbers. Parsing goes through Integer.parseInt or valueOf, so non-numeric
 * text throws NumberFormatException.
 */
package android.qjsg.ayx.utils;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class Maths {
	public static String addString(String dep, String[] s) {
		String str = "";
		for (int i = 0; i < s.length; i++) {
			if (i > 0)
				str += dep;
			str = str + s[i];
		}
		return str;
	}

	public static float getFloatValue(String s) {
		return Float.valueOf(s);
	}

	public static int getInt(String str) {
		return Integer.parseInt(str.toString());
	}

	public static int[] getIntArray(String[] s) {
		int[] i = new int[s.length];
		for (int m = 0; m < i.length; m++) {
			i[m] = getInt(s[m]);
		}
		return i;
	}

	/**
	 * mRow is the length of each row, and the row count is sData.length / mRow, so trailing items
	 * that do not fill a row are dropped. For example, 7 items with mRow 3 give a 2x3 grid built
	 * from the first 6.
	 */
	public static int[][] getIntArrayData(String[] sData, int mRow) {
		int[] size = { sData.length / mRow, mRow };
		int[][] iData = new int[size[0]][size[1]];

		for (int i = 0; i < iData.length; i++) {
			for (int j = 0; j < iData[0].length; j++) {
				iData[i][j] = getInt(sData[i * mRow + j]);
			}
		}
		return iData;
	}

	public static int getIntValue(String s) {
		return Integer.valueOf(s);
	}

	/**
	 * Follows smaller values. It finds the first index whose value is below a[o] and recurses from
	 * there, ending at an index with no smaller value. For {5,3,1} starting at 0, the search moves
	 * to 1, then to 2, and returns 2.
	 */
	public static int getLow(int[] a, int o) {
		int j = o;
		for (int i = 0; i < a.length; i++) {
			if (a[i] < a[o]) {
				j = i;
				break;
			}
		}
		return j != o ? getLow(a, j) : o;
	}

	/**
	 * Swaps a random element from the first max - mMin slots into slot max-1-mMin and returns it,
	 * changing the caller's array. Calling it with mMin 0, 1, 2 and so on draws values without
	 * repeats. mMin must be below the array length.
	 */
	public static int getRandomNum(int mMin, int[] mNum) {
		Random mRan = new Random();
		int max = mNum.length;
		// Clearing the sign bit keeps the remainder non-negative.
		int ran = (mRan.nextInt() & Integer.MAX_VALUE) % (max - mMin);
		int temp = mNum[max - 1 - mMin];
		mNum[max - 1 - mMin] = mNum[ran];
		mNum[ran] = temp;
		return mNum[max - 1 - mMin];
	}

	public static String getString(int i) {
		return Integer.toString(i);
	}

	public static String getString(Hashtable targetLvl, String cur_lvl) {
		return targetLvl.get(cur_lvl).toString();
	}

	public static String[] getStringArray(int[] i) {
		String[] s = new String[i.length];
		for (int m = 0; m < s.length; m++) {
			s[m] = getString(i[m]);
		}
		return s;
	}

	public static String[] getStringArrayData(int[][] iData) {
		String[] sData = new String[iData.length * iData[0].length];
		for (int i = 0; i < sData.length; i++) {
			int m = i / iData[0].length;
			int n = i % iData[0].length;
			sData[i] = getString(iData[m][n]);
		}
		return sData;
	}

	public static int[] getVectorArray(Vector v) {
		int[] i = new int[v.size()];
		for (int m = 0; m < i.length; m++) {
			i[m] = getVectorInt(v, m);
		}
		return i;
	}

	public static int getVectorInt(Vector v, int index) {
		return (Integer) v.elementAt(index);
	}

	public static final Random r = new Random();

	public static final int nextInt(int num) {
		return (r.nextInt() & Integer.MAX_VALUE) % num;
	}

	/**
	 * Draws values in [0, num) until one is at least i, so the result lies in [i, num). When i is
	 * 0 or less it returns 0 without drawing, and i must be below num for the loop to finish.
	 */
	public static final int nextInt(int num, int i) {
		int j = 0;
		while (j < i) {
			j = (r.nextInt(num) & Integer.MAX_VALUE) % num;
		}

		return j;
	}

	/**
	 * Splits on s and skips empty pieces; after each match only one character is skipped, so s
	 * must be one character long. For example, ",a,,b" with "," gives {"a","b"}.
	 */
	public static String[] spiltString(String str, String s) {
		Vector vec = new Vector();
		int pos;
		while ((pos = str.indexOf(s)) != -1) {
			String param = str.substring(0, pos);
			str = str.substring(pos + 1);
			if (!param.equals(""))
				vec.addElement(param);
		}
		if (!str.equals(""))
			vec.addElement(str);
		String[] strLines = new String[vec.size()];
		vec.copyInto(strLines);
		return strLines;
	}

	/**
	 * Splits on a single-character s and keeps empty pieces, so "a,,b" gives {"a","","b"}.
	 */
	public static String[] split(String str, String s) {
		// 初始化字符串数组，长度为字符串的长度加一，可根据字符串长度优化
		String[] ss = new String[str.length() + 1];
		// 记录字符串数组的个数
		int count = 0;
		int before = 0;
		for (int i = 0; i < str.length(); i++) {
			// 如果遇到s则截取前面的并添加进字符串数组
			if (str.substring(i, i + 1).equals(s)) {
				ss[count] = str.substring(before, i);
				before = i + 1;
				count++;
			}
		}
		// 继续添加最后一个。
		if (str.indexOf(s) != str.length()) {
			// indexOf never returns the string's length, so the last piece is always added, even
			// when it is empty: "a," gives {"a",""}.
			ss[count] = str.substring(before, str.length());
			count++;
		}
		// 拷贝到标准长度的数组并返回
		String[] sss = new String[count];
		System.arraycopy(ss, 0, sss, 0, count);

		return sss;
	}
}
