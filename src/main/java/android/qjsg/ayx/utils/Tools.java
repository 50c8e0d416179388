package android.qjsg.ayx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.zip.ZipUtil;
import android.text.ClipboardManager;
import android.util.Base64;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Tools{
	public final static int SIZE_MEDIUM = 0;
	public final static int SIZE_SMALL = 8;
	public final static int SIZE_LARGE = 16;
	
	public final static int ANCHOR_LEFTTOP       = 20;
	public final static int ANCHOR_CENTERTOP     = 80;
	public final static int ANCHOR_RIGHTTOP      = 24;
	
	public final static int ANCHOR_LEFTCENTER    = 36;
	public final static int ANCHOR_CENTER        = 96;
	public final static int ANCHOR_RIGHTCENTER   = 40;
			
	public final static int ANCHOR_LEFTBOM       = 6;
	public final static int ANCHOR_CENTERBOM     = 66;
	public final static int ANCHOR_RIGHTBOM      = 10;
	
	public final static int TRANS_NONE               = 0;
	/**
	 * Transform codes follow the MIDP Sprite numbering used by Graphics.drawRegion.
	 */
	public final static int TRANS_ROT90              = 5;
	public final static int TRANS_ROT180             = 3;
	public final static int TRANS_ROT270             = 6;
	public final static int TRANS_MIRROR             = 2;
	public final static int TRANS_MIRROR_ROT90       = 7;
	public final static int TRANS_MIRROR_ROT180      = 1;
	public final static int TRANS_MIRROR_ROT270      = 4;
	
	public static final int RED = 0xffff0000;//红色
	public static final int BLUE = 0xff0000ff;//蓝色	
	public static final int WHITE = 0xffffffff;//白色	
	public static final int BLACK = 0xff000000;//黑色
	public static final int GREEN = 0xff00ff00;//绿色
	public static final int YELLOW = 0xffffff00;//黄色
	public static final int CYAN = 0xff00ffff;//青色    
	public static final int MAGENTA = 0xffff00ff;//玫瑰红色	
	public static final int DKGRAY = 0xff444444;//深灰色	
	public static final int LTGRAY = 0xffcccccc;//浅灰色	
	public static final int GRAY = 0xff888888;//灰色

	public static final int AT_LEFT = 0;
	public static final int AT_MIDDLE = 1;
	public static final int AT_RIGHT = 2;
	
	public final static Font FONT_SMALL = Font.getFont( 0, 0,24);  //小号字
	public final static Font FONT_HEIGHT = Font.getFont( 0, 0,24);//单个汉字
	public final static Font FontMediumBold = Font.getFont( 1 == 1 ? 0 : 0, 1,24);//中号粗体
	public final static int FONT_SMALL_HEIGHT = FONT_SMALL.getHeight();
	public final static int FONT_SMALL_W = FONT_SMALL.getSize();
	public static double actTan( double x) {
		// Rational arctangent approximation for |x| <= 1. For x = 1 it gives 1/1.28 = 0.78125,
		// against a true value of about 0.785.
		if( Math.abs( x) <= 1) {
			return x / (1 + 0.28 * x * x);
		}else {
			// For |x| > 1 it uses atan(x) = ±π/2 - atan(1/x), written out with the same 0.28 term,
			// so the result stays within (-π/2, π/2).
			double value = -x / (x * x + 0.28);
			if( x < -1) {
				return value - Math.PI / 2;
			}else {
				return value + Math.PI / 2;
			}
		}
	}
	/**
	 * 反三角函数
	 * @param x
	 * @param y
	 * @return
	 */
	public static double actTan( double x, double y) {
		// Angle of the vector (x, y). The origin gives 0. With x == 0 the result is π/2 for
		// positive y and -π/2 for negative y.
		if( y == 0 && x == 0 ) {
			return 0.0;
		}else if( x > 0 ){
			return actTan( y / x);
		}else if( x < 0){
			// For x < 0 the result is moved into the left half-plane. A negative y gives a value
			// in (-π, -π/2], otherwise a value in [π/2, π].
			if( y < 0) {
				return -( Math.PI - actTan( y / x ));
			}else{
				return Math.PI - actTan( -y / x );
			}
		}else {
			return y < 0 ? -Math.PI / 2 : Math.PI / 2;
		}
	}

	/**
	 * 从指定偏移读取4字节大端序整数
	 * @param bytes
	 * @param offset
	 * @return
	 */
	public static int bytes2Int( byte []bytes, int offset ) {
		if( bytes == null ) {
			throw new NullPointerException("output array is null");
		}
		// Needs four readable bytes from offset. A negative offset is not rejected here and fails
		// on the array access instead.
		if( offset + 4 > bytes.length ) {
			throw new IndexOutOfBoundsException("offset or size of input array is not correct");
		}
		// Big-endian: bytes[offset] is the high byte. Each byte is masked with 0xFF so a negative
		// byte does not sign-extend over the higher bits. For example, 00 00 01 02 gives 258.
		return ( (bytes[offset] & 0xFF)     << 24 ) | 
		       ( (bytes[offset + 1] & 0xFF) << 16 ) |
		       ( (bytes[offset + 2] & 0xFF) << 8 ) |
		       ( (bytes[offset + 3] & 0xFF) );
	}

	/**
	 * 分段裁剪图片
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param align
	 * @param anchor
	 */
	public static void cilpImage(Graphics g, Bitmap img, int x, int y, int width, int height,int align,int anchor){
		int n = 1;
		if (anchor == ANCHOR_LEFTTOP)
			n = 0;
		// With a non-left align the clip keeps the right and bottom part of the image. Any anchor
		// other than LEFTTOP shifts the clip up by the full image height, as for a bottom-anchored
		// image.
		g.setClip(x + (align == AT_LEFT ? 0 : img.getWidth() - width), y + (align == AT_LEFT ? 0 : img.getHeight() - height) - img.getHeight() * n, width, height);
		g.drawImage(img, x, y, anchor);
		// The clip is restored to the whole screen, not to whatever clip the caller had.
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
	}
	/**
	 * 分段裁剪图片
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param align
	 */
	public static void cilpRegionImage( Graphics g, Bitmap img, int x, int y, int width, int height, int align )	{
		g.setClip(x + (align == AT_LEFT ? 0 : img.getWidth() - width), y + (align == AT_LEFT ? 0 : img.getHeight() - height), width, height);
		// Always draws the image mirrored, then clips it the same way as cilpImage.
		drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), TRANS_MIRROR, x, y, ANCHOR_LEFTTOP);
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
	}
	/**
	 * 拷贝文本
	 * @param s 文本
	 */
	public static void copy(String s){
		 // Uses the legacy text clipboard service from the main activity, then confirms with a
		 // toast.
		 ClipboardManager clip = (ClipboardManager) QJSGActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE); 
		 clip.setText(s); // 复制 	 
		 Toas.show("\""+s+"\""+"已复制到剪贴板");
		
	}
   /**
    * 创建一张图片
    * @param filename 路径及文件名称
    * @return Bitmap
    */
	public static Bitmap creatBitmap( String filename ) {
		return BitmapFactory.decodeStream( ResManager.openFileStream( filename ) );
	}
	/**
	 * 绘制居中的图片
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public static void drawCentreImage( Graphics g, Bitmap img, int x, int y, int anchor ) {
		// The image is offset by half its size before the anchor is applied.
		g.drawImage( img, x - img.getWidth() / 2, y - img.getHeight() / 2, anchor );
	}
	/**
	 * 绘制图片
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public static void drawImage( Graphics g, Bitmap img, int x, int y, int anchor ) {
		// null or recycled bitmaps are skipped silently. anchor is ignored; x, y is always the
		// top-left corner.
		if( img == null || img.isRecycled() ) {
			return;
		}
		g.drawImage( img, x, y);
	}
	/**
	 * 绘制直线
	 * @param g 
	 * @param x0 直线起点 X
	 * @param y0 直线起点 Y
	 * @param x1 直线终点 X
	 * @param y1 直线终点 Y
	 * @param lineColor 直线颜色
	 * @param lineWidth 直线宽度
	 * @param directionType 直线的方向
	 */
	public static void drawLine(Graphics g, int x0, int y0, int x1, int y1, int lineColor, int lineWidth, int directionType){
		g.setColor(lineColor);
		// Thickness is made from parallel 1 px lines. directionType 0 shifts them right along x;
		// any other value shifts them down along y.
		for(int a=0; a<lineWidth; a++){
			if(directionType==0){
				g.drawLine(x0+a,y0,x1+a,y1);
			}else{
				g.drawLine(x0,y0+a,x1,y1+a);
			}
			
		}
	}
	/**
	 * 绘制折线
	 * @param g
	 * @param point
	 * @param lineColor
	 */
	public static void drawLine(Graphics g, int[][] point, int lineColor) {
		g.setColor(lineColor);
		// Draws a connected polyline. Fewer than two points draw nothing.
		for(int i=0; i<point.length - 1; i++) {
			g.drawLine(point[i][0], point[i][1], point[i+1][0], point[i+1][1]);
		}
	}

	/**
	 * 绘制多行汉子
	 * @param g
	 * @param str 字符串
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param c 颜色
	 * @param width 宽度
	 */
	public static void drawMultiString(Graphics g, String str, int x, int y, int c, int width) {
		drawMultiString(g, str, x, y, c, width, 0);
	}
	/**
	 * 绘制多行汉子
	 * @param g
	 * @param str 字符串
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param c 颜色
	 * @param width 宽度
	 * @param align 横向位置值
	 */
	public static void drawMultiString(Graphics g, String str, int x, int y, int c, int width, int align) {
		drawMultiString(g, str, x, y, c, width, align, FONT_HEIGHT);
	}
	static Hashtable strHashtable = new Hashtable();
	/**
	 * 绘制多行汉子
	 * @param g
	 * @param str 字符串
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param c 颜色
	 * @param width 宽度
	 * @param align 横向位置值
	 * @param font 字体
	 */
	public static void drawMultiString(Graphics g, String str, int x, int y, int c, int width, int align, Font font) {
		g.setFont(font);
		Font oldFont = g.getFont();
		g.setColor(c);
		String[] strArray;
		// Wrapped lines are cached by text only. Width and font are not part of the key, so the
		// first call for a given string fixes its wrapping for all later calls. The cache is never
		// cleared.
		if((strArray = ( String[] )strHashtable.get( str )) == null){
			strArray = getStrByWidth( g, str, width, font );
			strHashtable.put( str, strArray );
		}
		for (int i = 0; i < strArray.length; i++) {
			if (align == AT_MIDDLE) {
				// Line pitch is a fixed 45 px, whatever the font height.
				g.drawString(strArray[i], (width - g.getFont().stringWidth(strArray[i])) / 2 + x, i * 45 + y);
			} else {
				g.drawString(strArray[i], x, i * 45 + y);
			}
		}
		g.setFont(oldFont);
	}
	/**
	 * 绘制数字
	 * @param g
	 * @param img
	 * @param value 数值
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param align 横向位置值
	 */
	public static void drawNum(Graphics g, Bitmap img, int value, int x, int y, int align) {
		// The digit strip holds 10 equal glyphs, 0 to 9 from left to right, so one cell is a tenth
		// of the image width.
		int gw = img.getWidth() / 10;
		int gh = img.getHeight();
		int temp = value;
		int delit = 0;
		// Counts the extra digits, so value 305 gives delit = 2. A negative value is never divided
		// here and is treated as one digit.
		while (value > 9) {
			value /= 10;
			delit++;
		}
		int[] num = new int[delit + 1];
		// Digits are stored least significant first, so 305 becomes {5, 0, 3}.
		for (int i = 0; i < num.length; ++i) {
			num[i] = temp % 10;
			temp /= 10;
		}
		int len = num.length;
		if (align != AT_LEFT) {
			if (align == AT_RIGHT) {
				x = x - (gw * len);
			} else if (align == AT_MIDDLE) {
				x = x - ((gw * len) >> 1);
			}
		}
		for (int i = 0; i < len; i++) {
			g.setClip(gw * i + x, y, gw, gh);
			// Only cell i is clipped. Shifting the whole strip left by digit*gw puts that digit's
			// glyph under the clip. For 305 at i = 0 the digit is 3, so the strip is drawn at x -
			// 3*gw.
			g.drawImage(img, (i - num[len - 1 - i]) * gw + x, y, 0);
			// The clip is reset to a fixed 1280x720 area, not to Bit.SCREEN_WIDTH/HEIGHT.
			g.setClip(0, 0, 1280, 720);
		}

	}
	/**
	 * 绘制数字
	 * @param b
	 * @param g
	 * @param img
	 * @param value 数值
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param align 横向位置值
	 */
	public static void drawNum(boolean b, Graphics g, Bitmap img, int value, int x, int y, int align) {

		int gw = img.getWidth() / 10;
		int gh = img.getHeight();
		int temp = value;
		int delit = 0;
		while (value > 9) {
			value /= 10;
			delit++;
		}
		int[] num = new int[delit + 1];
		for (int i = 0; i < num.length; ++i) {
			num[i] = temp % 10;
			temp /= 10;
		}
		// AT_LEFT lays the digits out leftwards from x, least significant first. Any other align
		// lays them out rightwards, most significant first.
		if (align == AT_LEFT) {
			for (int i = 0; i < delit + 1; i++) {
				g.setClip(x - (gw * delit) / 2 - (i * gw), y, gw, gh);
				g.drawImage(img, x - (gw * delit) / 2 - (num[i] * gw) - (i * gw), y);
				g.setClip(0, 0, 1280, 720);
			}
		} else {
			for (int i = delit; i >= 0; i--) {
				g.setClip(x - (gw * delit) / 2 + ((-i + delit) * gw), y, gw, gh);
				g.drawImage(img, x - (gw * delit) / 2 - (num[i] * gw) + ((-i + delit) * gw), y);
				g.setClip(0, 0, 1280, 720);
			}
		}
	}
	/**
	 * 绘制居中的数字
	 * 	@param g
	 * @param img
	 * @param value 数值
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param align 横向位置值
	 */
	public static void drawNumCenter(Graphics g, Bitmap img, int value, int x, int y, int align) {
		// This strip holds 6 glyphs.
		int gw = img.getWidth()  / 6;
		int gh = img.getHeight();
		// Value 1 maps to glyph 0. Digits are then taken in base 6 from value - 1, so value 3
		// shows glyph 2.
		int temp = value - 1;
		int delit = 0;
		while (value > 6) {
			value /= 7;
			delit++;
		}
		int[] num = new int[delit + 1];
		for (int i = 0; i < num.length; ++i) {
			num[i] = temp % 6;
			temp /= 6;
		}
		if(align == AT_LEFT) {
			for(int i = 0; i < num.length; i ++) {
				drawRegion( g, img, gw * num[i], 0, gw, gh, 0, x - gw - (i * gw), y, 0);
			}
		}else if(align == AT_MIDDLE) {
			for (int i = delit; i >= 0; i--) {
				drawRegion( g, img, gw * num[i], 0, gw, gh, 0, x + ((-i + delit) * gw), y, 0);
			}
		}else {
			for (int i = delit; i >= 0; i--) {
				drawRegion( g, img, gw * num[i], 0, gw, gh, 0, x - (((delit + 1) * gw) / 2) + ((-i + delit) * gw), y, 0);
			}
		}
	}
	/**
	 * 绘制扩展名图片效果的数值
	 * @param g
	 * @param img
	 * @param value 数值
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param align 横向位置值
	 * @param type 类型分
	 */
	public static void drawNumFloat(Graphics g, Bitmap img, double value, int x, int y, int align, int type) {
		int gw = img.getWidth() / 10;
		int gh = img.getHeight();
		// Only the integer part is drawn as digits. The tenths digit is drawn afterwards behind a
		// separator glyph.
		int temp = (int) (value / 1);
		int delit = 0;
		while (temp > 9) {
			temp /= 10;
			delit++;
		}
		int next = (int) (value / 1);
		int[] num = new int[delit + 1];
		for (int i = 0; i < num.length; ++i) {
			num[i] = next % 10;
			next /= 10;
		}
		int len = num.length;
		if (align != AT_LEFT) {
			if (align == AT_RIGHT) {
				x = x - (gw * len);
			} else if (align == AT_MIDDLE) {
				x = x - ((gw * len) >> 1);
			}
		}
		Bitmap numImage;
		// The separator image is decoded from a file on every call. type selects one of three
		// files, and any type above 1 uses the last one.
		if (type == 0) {
			numImage = BitmapFactory.decodeStream(ResManager.openFileStream("/ziti/zit_91.png"));
		} else if (type == 1) {
			numImage = BitmapFactory.decodeStream(ResManager.openFileStream("/ziti/zit_92.png"));
		} else {
			numImage = BitmapFactory.decodeStream(ResManager.openFileStream("/ziti/zit_93.png"));
		}
		// Tenths digit, truncated rather than rounded. 12.34 gives 123.4 % 10 = 3.4, so 3.
		int point = (int) ((10 * value) % 10);
		for (int i = 0; i < len; i++) {
			g.setClip(gw * i + x, y, gw, gh);
			g.drawImage(img, (i - num[len - 1 - i]) * gw + x, y, 0);
			g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
			// After the last integer digit, the separator is drawn bottom-aligned with the digits,
			// 2 px to the right, and the tenths digit follows 2 px after it.
			if (i == len - 1) {
				Tools.drawImage(g, numImage, gw * i + x + gw + 2, y + gh - numImage.getHeight(), ANCHOR_LEFTTOP);
				Tools.drawNum(g, img, point, gw * i + x + gw + 4 + numImage.getWidth(), y, 0);
			}
		}
	}
	/**
	 * 绘制数字
	 * @param g
	 * @param imgNum 
	 * @param str
	 * @param imgNumStr
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param offset
	 * @param align 横向位置值
	 */
	public static void drawNumber(Graphics g, String str, Bitmap imgNum, String imgNumStr, int x, int y, int offset,int align) {
		if (imgNum == null)
			return;
		// Each character of str is drawn as the glyph at its own index in imgNumStr, and the image
		// is split into that many equal cells.
		int strWidth = imgNumStr.length();
		int gw = str.length();
		int[] num = new int[gw];
		for (int i = 0; i < num.length; i++) {
			num[i] = imgNumStr.indexOf(str.charAt(i));
			// If any character is missing from imgNumStr, nothing at all is drawn.
			if (num[i] == -1)
				return;
		}
		// gh is the width of one glyph cell, not a height.
		int gh  = imgNum.getWidth() / strWidth;
		if (align == AT_LEFT) {
			for (int i = 0; i < gw; ++i) {
				drawRegion(g, imgNum, num[i] * gh, 0, gh, imgNum.getHeight(), TRANS_NONE, x + (gh + offset) * i, y, 0);
			}
		} else if (align == AT_MIDDLE) {
			// AT_MIDDLE draws from the last character leftwards, so x is the left edge of the
			// final glyph.
			for (int i = gw - 1; i >= 0; --i) {
				drawRegion(g, imgNum, num[i] * gh, 0, gh, imgNum.getHeight(), TRANS_NONE, x - ((gh + offset) * (gw - i - 1)), y, 0);
			}
		} else if (align == AT_RIGHT) {
			// AT_RIGHT centres the run on x, using gh*gw as the width without the offsets.
			for (int i = 0; i < gw; ++i) {
				drawRegion(g, imgNum, num[i] * gh, 0, gh, imgNum.getHeight(), TRANS_NONE, x - ((gh * gw) / 2) + ((gh + offset) * i), y, 0);
			}
		}
	}
	/**
	 * 绘制矩形
	 * @param g
	 * @param x1 横坐标
	 * @param y1 纵坐标
	 * @param width 宽度
	 * @param height 高度
	 * @param color 颜色
	 */
	public static void drawRect(Graphics g, int x1, int y1, int width, int height, int color) {
		g.setColor( color);
		g.drawRect( x1, y1, width, height);
	}
	/**
	 * 绘制图片区域
	 * @param g
	 * @param src
	 * @param x_src
	 * @param y_src
	 * @param width
	 * @param height
	 * @param transform
	 * @param x_dest
	 * @param y_dest
	 * @param anchor
	 */
	public static void drawRegion(Graphics g, Bitmap src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		g.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}
	/**
	 * 绘制九宫格图
	 * @param g
	 * @param src 图片
	 * @param width 宽度
	 * @param height 高度
	 * @param dest_x 横坐标
	 * @param dest_y 纵坐标
	 */
	public static void drawSquares(Graphics g, Bitmap src, int width, int height, int dest_x, int dest_y) {
		drawSquares(g, src, width, height, dest_x, dest_y, 0);
	}
	/**
	 * 绘制九宫格图
	 * @param g
	 * @param src 图片
	 * @param width 宽度
	 * @param height 高度
	 * @param dest_x 横坐标
	 * @param dest_y 纵坐标
	 * @param type 类型值
	 */
	public static void drawSquares(Graphics g, Bitmap src, int width, int height, int dest_x, int dest_y, int type) {
		if (src == null) {
			return;
		}
		// The frame image is 9 cells in one row: 0 top-left, 1 top, 2 top-right, 3 right, 4
		// bottom-right, 5 bottom, 6 bottom-left, 7 left, 8 centre.
		int gw = src.getWidth() / 9;
		int gh = src.getHeight();
		// Ceiling of the inner span divided by the tile size. With width 100 and gw 20 this is
		// (100-40-1)/20+1 = 3 tiles covering 60 px. The last tile may run past the inner span; the
		// corner drawn afterwards covers it.
		int x_count = (width - gw * 2 - 1) / gw + 1;
		int y_count = (height - gh * 2 - 1) / gh + 1;

		// If the box is no larger than two corners, only the corners are drawn, and they may
		// overlap.
		if (width <= gw * 2) {
			x_count = 0;
		}
		if (height <= gh * 2) { 
			y_count = 0;
		}
		drawRegion(g, src, gw * 0, 0, gw, gh, TRANS_NONE, dest_x, dest_y, 0);// 左上角
		for (int i = 0; i < x_count; i++) {
			drawRegion(g, src, gw * 1, 0, gw, gh, TRANS_NONE, dest_x + gw + gw * i, dest_y, 0);// 上边
		}
		drawRegion(g, src, gw * 2, 0, gw, gh, TRANS_NONE, dest_x + width - gw, dest_y, 0);// 右上角
		// type 0 fills every inner row. type 1 draws only the side edges. type 2 fills only the
		// first inner row with centre tiles, then draws side edges for the rest. Any other type
		// leaves the middle empty.
		if (type == 0) {
			for (int i = 0; i < y_count; i++) {
				drawRegion(g, src, gw * 7, 0, gw, gh, TRANS_NONE, dest_x, dest_y + gh + gh * i, 0);// 左边
				for (int j = 0; j < x_count; j++) {
					drawRegion(g, src, gw * 8, 0, gw, gh, TRANS_NONE, dest_x + gw + gw * j, dest_y + gh + gh * i, 0);// 中部；
				}
				drawRegion(g, src, gw * 3, 0, gw, gh, TRANS_NONE, dest_x + width - gw, dest_y + gh + gh * i, 0);// 右边;
			}
		} else if (type == 1) {
			for (int i = 0; i < y_count; i++) {
				drawRegion(g, src, gw * 7, 0, gw, gh, TRANS_NONE, dest_x, dest_y + gh + gh * i, 0);// 左边
				drawRegion(g, src, gw * 3, 0, gw, gh, TRANS_NONE, dest_x + width - gw, dest_y + gh + gh * i, 0);// 右边;
			}
		} else if (type == 2) {
			drawRegion(g, src, gw * 7, 0, gw, gh, TRANS_NONE, dest_x, dest_y + gh + gh * 0, 0);// 左边
			for (int j = 0; j < x_count; j++) {
				drawRegion(g, src, gw * 8, 0, gw, gh, TRANS_NONE, dest_x + gw + gw * j, dest_y + gh + gh * 0, 0);// 中部；
			}
			drawRegion(g, src, gw * 3, 0, gw, gh, TRANS_NONE, dest_x + width - gw,  dest_y + gh + gh * 0, 0);// 右边;
			for (int i = 1; i < y_count; i++) {
				drawRegion(g, src, gw * 7, 0, gw, gh, TRANS_NONE, dest_x, dest_y + gh + gh * i, 0);// 左边
				drawRegion(g, src, gw * 3, 0, gw, gh, TRANS_NONE, dest_x + width - gw, dest_y + gh + gh * i, 0);// 右边;
			}
		}
		drawRegion(g, src, gw * 6, 0, gw, gh, TRANS_NONE, dest_x, dest_y + height - gh, 0);// 左下角
		for (int i = 0; i < x_count; i++) {
			drawRegion(g, src, gw * 5, 0, gw, gh, TRANS_NONE, dest_x + gw + gw * i, dest_y + height - gh, 0);// 底边
		}
		drawRegion(g, src, gw * 4, 0, gw, gh, TRANS_NONE, dest_x + width - gw, dest_y + height - gh, 0);// 右底边
	}
	/**
	 * 绘制文本
	 * @param g
	 * @param str 文本
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param color 颜色
	 * @param anchor 位置值
	 */
	public static void drawString( Graphics g, String str, int x, int y, int color, int anchor ) {
		g.setColor( color);
		g.drawString( str, x, y );
	}
	/**
	 * 绘制文本
	 * @param g
	 * @param str 文本
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param anchor 位置值
	 * @param fontSize 字体大小
	 * @param color 颜色
	 */
	public static void drawString( Graphics g, String str, int x, int y, int anchor, int fontSize, int color ) {
		g.setFont( Font.getFont(0, 0, fontSize));
		g.setColor(color);
		g.drawString( str, x, y );
	}
	/**
	 * 绘制文本
	 * @param g
	 * @param str 文本
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param width 宽度
	 * @param height 行高
	 * @param color 颜色
	 * @param fontSize 字体大小
	 * @param lineNum 行数
	 * @param width1 字个数
	 * @param lineColor 该行前段的颜色
	 */
	public static void drawString(Graphics g, String str, int x, int y, int width, int height, int color, int fontSize, int lineNum, int width1, int lineColor) {
		Font font = Font.getFont(0, 0, fontSize);
		g.setFont(font);
		Vector strVector = splitStr(font, str, width);
		for (int i = 0; i < strVector.size(); i++) {
			if (i == lineNum) {
				String string = (String) strVector.elementAt(i);
				// width1 must not exceed the length of line lineNum, or substring throws. Only
				// that line is drawn in two colours, the first width1 characters in lineColor.
				String string1 = string.substring(0, width1);
				g.setColor(lineColor);
				g.drawString(string1, x, i * height + y);
				int lineWidth = g.getFont().stringWidth(string1);
				String string2 = string.substring(width1, string.length());
				g.setColor(color);
				g.drawString(string2, x + lineWidth, i * height + y);
			} else {
				g.setColor(color);
				g.drawString((String) strVector.elementAt(i), x, i * height + y);
			}
		}
	}
	/**
	 * 绘制文本
	 * @param g
	 *  @param str 文本
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param width 宽度
	 * @param height 高度
	 * @param color 颜色
	 * @param fontSize 字体大小
	 * @param isDrawEdge 是否绘制边缘
	 * @param edgeColor 边缘色
	 */
	public static void drawString(Graphics g, String str, int x, int y, int width, int height, int color, int fontSize, boolean isDrawEdge, int edgeColor) {
		Font font = Font.getFont(0, 0, fontSize);
		g.setFont(font);
		Vector strVector = splitStr(font, str, width);
		if (isDrawEdge) {
			g.setColor(edgeColor);
			// The outline is four copies offset by -1 and +1 on each axis, drawn before the main
			// text so the text sits on top.
			for (int j = 0; j < 2; j++) {
				for (int i = 0; i < strVector.size(); i++) {
					g.drawString((String) strVector.elementAt(i), x + j * 2 - 1, i * height + y);
					g.drawString((String) strVector.elementAt(i), x, y + j * 2 - 1 + i * height);
				}
			}
		}
		g.setColor(color);
		for (int i = 0; i < strVector.size(); i++) {
			g.drawString((String) strVector.elementAt(i), x, i * height + y);
		}
	}
	/**
	 * 绘制文本
	 * @param g
	 * @param str 文本
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param color 颜色
	 * @param fontSize 字体大小
	 * @param isDrawEdge 是否绘制边缘
	 * @param edgeColor 边缘色
	 * @param align 横向位置值
	 */
	public static void drawString(Graphics g, String str, int x, int y, int color, int fontSize, boolean isDrawEdge, int edgeColor,
			int align) {
		Font font = Font.getFont(0, 0, fontSize);

		// The shift is measured with the new font before it is set on g. Unknown align values
		// leave x unchanged.
		switch (align) {
		case AT_MIDDLE:
			x -= font.stringWidth(str) / 2;
			break;

		case AT_RIGHT:
			x -= font.stringWidth(str);
			break;
		}

		g.setFont(font);
		if (isDrawEdge) {
			g.setColor(edgeColor);
			for (int j = 0; j < 2; j++) {
				g.drawString(str, x + j * 2 - 1, y);
				g.drawString(str, x, y + j * 2 - 1);
			}
		}
		g.setColor(color);
		g.drawString(str, x, y);
	}
	/**
	 * 绘制文本居中
	 * @param g
	 * @param str 文本
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param width 宽度
	 * @param height 高度
	 * @param color 颜色
	 * @param offset 增减值
	 */
	public static void drawStringMiddle(Graphics g, String str, int x, int y, int width, int height, int color, int offset) {
		g.setColor(color);
		// Width is estimated as a fixed offset per character, not measured from the font.
		int strWidth = str.length() * offset;
		if (width == 0) {
			g.drawString(str, x - strWidth / 2, y);
		} else {
			// Each line holds width/offset characters. For example, 10 characters with offset 20
			// and width 100 give 3 lines of up to 5. When the length divides exactly, the last
			// line is empty.
			int y_count = strWidth / width + 1;
			int x_count = width / offset;
			for (int i = 0; i < y_count; i++) {
				if (i != y_count - 1) {
					g.drawString(str.substring(x_count * i, x_count * i + x_count), x - x_count * offset / 2, i * height + y);
				} else {
					g.drawString(str.substring(x_count * i), x - x_count * offset / 2, i * height + y);
				}
			}
		}
	}
	/**
	 * 用ARGB颜色分量绘制一个矩形
	 * @param g
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param width 宽度
	 * @param height 高度
	 * @param color 颜色
	 */
	public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}
	/**
	 * 得到抛物线
	 * @param x1
	 * @param y1
	 * @param vertical
	 * @param gao
	 * @return
	 */
	public static double[] geParabola(int x1, int y1, int vertical ,int gao) {
		// Returns {a, b, c} for y = ax² + bx + c through (x1, y1), the apex (x1 + vertical/2, y1 -
		// gao) and (x1 + vertical, y1). A smaller y is higher on screen.
		double[] parabola = new double[3];
		int x2 = x1 + vertical/2;
		int y2 = y1 - gao;
		int x3 = x1 + vertical;
		int y3 = y1;
		// Numerator and denominator are int expressions; the numerator is widened to double so b
		// keeps its fraction. Equal x values make the denominator 0 and give a non-finite b.
		parabola[1] = (double)((y1 - y3) * (x1 * x1 - x2 * x2) - (y1 - y2)
				* (x1 * x1 - x3 * x3))
				/ ((x1 - x3) * (x1 * x1 - x2 * x2) - (x1 - x2)
						* (x1 * x1 - x3 * x3));
		parabola[0] = (y1 - y2 - parabola[1] * (x1 - x2)) / (x1 * x1 - x2 * x2);
		parabola[2] = y1 - parabola[0] * x1 * x1 - parabola[1] * x1;
		return parabola;
	}
	/**
	 * 得到抛物线
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param angle
	 * @return
	 */
	public static double[] geParabola(int x1, int y1, int x2, int y2, double angle){
		double[] parabola = new double[3];
		// The third point's x is the midpoint of x1 and x2. Its y is raised from y2 by tan(angle)
		// times half the distance between them.
		int x3 = (x1+x2)>>1;
		int y3 = y2 - (int)(Math.abs((x1-x2)>>1)*Math.tan(angle));
		parabola[1] = (double)((y1 - y3) * (x1 * x1 - x2 * x2) - (y1 - y2)
				* (x1 * x1 - x3 * x3))
				/ ((x1 - x3) * (x1 * x1 - x2 * x2) - (x1 - x2)
						* (x1 * x1 - x3 * x3));
		parabola[0] = (y1 - y2 - parabola[1] * (x1 - x2)) / (x1 * x1 - x2 * x2);
		parabola[2] = y1 - parabola[0] * x1 * x1 - parabola[1] * x1;
		return parabola;
	}
	/**
	 * 得到抛物线
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 * @return
	 */
	public static double[] geParabola(int x1, int y1, int x2, int y2, int x3, int y3) {
		double[] parabola = new double[3];
		// Same three-point solve, with the numerator widened to double for b. Duplicate x values
		// give a non-finite b.
		parabola[1] = (double)((y1 - y3) * (x1 * x1 - x2 * x2) - (y1 - y2)
				* (x1 * x1 - x3 * x3))
				/ ((x1 - x3) * (x1 * x1 - x2 * x2) - (x1 - x2)
						* (x1 * x1 - x3 * x3));
		parabola[0] = (y1 - y2 - parabola[1] * (x1 - x2)) / (x1 * x1 - x2 * x2);
		parabola[2] = y1 - parabola[0] * x1 * x1 - parabola[1] * x1;
		return parabola;
	}
	/**
	 * 得到压缩字符串
	 * @param str 你够得到压缩的字符串
	 * @return 压缩后的字符串
	 */
	public static String getCompressString( String str ) {
		try {
			// UTF-8 bytes are compressed, then Base64 encoded. Any failure returns null instead of
			// throwing.
			return Base64.encodeToString( ZipUtil.compress( str.getBytes( "utf-8" ) ), Base64.NO_WRAP );
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 得到解压缩字符串
	 * @param str 解压缩的字符串
	 * @return 解压缩后的文本
	 */
	public static String getDecompressString( String str ) {
		try {
			// Inverse of getCompressString. Malformed input returns null.
			return new String( ZipUtil.decompress( Base64.decode( str, Base64.DEFAULT ) ), "utf-8" );
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 得到指定宽度文本
	 * @param g
	 * @param str 文本
	 * @param width 宽度
	 * @param font 字体
	 * @return String[] 文本数组
	 */
	public static String[] getStrByWidth(Graphics g, String str, int width, Font font) {
		String[] v;
		Font oldFont = g.getFont();
		g.setFont(font);
		int start = 0, offset = 0;
		Vector vector = new Vector();
		// The trailing '\n' makes the loop flush the last partial line. An empty string therefore
		// yields one empty line.
		str = str + '\n';
		for (int ii = 0, nsize = str.length(); ii < nsize; ii++) {
			offset += g.getFont().charWidth(str.charAt(ii));
			// The character that reaches the width is not put on the current line. start stays on
			// it, so it begins the next line.
			if (offset >= width || str.charAt(ii) == '\n') {
				vector.addElement(new String(str.substring(start, ii)));
				start = ii;
				if (str.charAt(ii) == '\n') {
					start++;
				}
				offset = 0;
			}
		}
		v = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			v[i] = (String) vector.elementAt(i);
		}
		vector.removeAllElements();
		g.setFont(oldFont);
		return v;
	}
	/**
	 * 得到x的值
	 * @param radius 半径
	 * @param x 横坐标
	 * @param radian 角度
	 * @param startRadian 起始角度
	 * @return x 横坐标
	 */
	public static int getX(int radius, int x, int radian, int startRadian) {
		// Angles are in degrees and measured from startRadian.
		return x + (int) (radius * Math.cos((radian - startRadian) * Math.PI / 180));
	}
	/**
	 * 返回y的值
	 * @param radius 半径
	 * @param y 纵坐标
	 * @param radian 角度
	 * @param startRadian 起始角度
	 * @return y 纵坐标
	 */
	public static int getY(int radius, int y, int radian, int startRadian) {
		return y + (int) (radius * Math.sin((radian - startRadian) * Math.PI / 180));
	}
	/**
	 * 构造一个设备标识
	 * @return IMEI
	 */
	public static String makeIMEI() {
		// Five groups from 100 to 899, each three digits, giving a 15-digit string.
		String imei = "";
		for (int i = 0; i < 5; i++)
			imei += String.valueOf((Math.abs(Maths.r.nextInt()) % 800 + 100));
		return imei;
	}
	/**
	 * 缩放图片
	 * @param bmpOriginal 图片
	 * @param newWidth 宽度
	 * @param newHeight 高度
	 * @return 缩放后的图片
	 */
	public static Bitmap scaleBitmap(Bitmap bmpOriginal, int newWidth, int newHeight) {
		Bitmap bmpResult = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas cvsResult = new Canvas(bmpResult);
		// Scales drawing so the whole source fills the target. A 200x100 source into 100x100 gives
		// factors 0.5 and 1.0. A null source throws here.
		cvsResult.scale((float) bmpResult.getWidth() / (float) bmpOriginal.getWidth(), (float) bmpResult.getHeight() / (float) bmpOriginal.getHeight());
		cvsResult.drawBitmap(bmpOriginal, 0.0f, 0.0f, new Paint());
		cvsResult.save();
		return bmpResult;
	}
	/**
	 * 缩放图片
	 * @param filepath 路径
	 * @param width 宽度
	 * @param height 高度
	 * @return
	 */
	public static Bitmap scaleBitmap(String filepath, int width, int height) {
		return scaleBitmap(creatBitmap(filepath), width, height);
	}
	/**
	 * 切割字符串为源字符串，指定分行显示的宽度
	 * @param font 字体
	 * @param str 文本
	 * @param width 宽度
	 * @return
	 */
	public static Vector splitStr(Font font, String str, int width) {
		// null text returns null rather than an empty Vector, so callers that iterate over the
		// result need a non-null string.
		if (str == null)
			return null;
		Vector vector = new Vector();
		char[] chars = str.toCharArray();
		
		int t_length = 0;
		StringBuffer tmp= new StringBuffer();

		for (int i = 0; i < chars.length; i++){
			t_length += font.charWidth(chars[i]);
			// A character that would overflow starts the next line, and its width is carried over.
			// A '\n' ends the line and is dropped, so consecutive newlines give empty lines.
			if (t_length > width || chars[i] == '\n'){
				vector.addElement(tmp.toString());
				tmp = new StringBuffer();
				t_length = font.charWidth(chars[i]);
				if (chars[i] == '\n')
					continue;
			}
			tmp.append(chars[i]);
		}
		// Text ending in '\n' adds no empty final line.
		if (tmp.length() > 0)
			vector.addElement(tmp.toString());
		return vector;
	}
	/**
	 * 得到字符长度
	 * @param g
	 * @param strings 文本
	 * @param font 字体
	 * @return width 长度
	 */
	public static int strWidth(Graphics g, String strings, Font font) {
		// Returns -1 for null text. g's font is restored afterwards.
		int width = -1;
		if (strings != null) {
			Font oldFont = g.getFont();
			g.setFont(font);
			width = g.getFont().stringWidth(strings);
			g.setFont(oldFont);
		}
		return width;
	}
}
