/*
 * Shows an information screen: five text lines drawn over a shared background with a title image,
 * and a return button in the lower-right corner. init loads the strings and three bitmaps, so it
 * must run before draw. free recycles the bitmaps and nulls the fields, so draw would need init
 * again afterwards. A touch released inside the button area, or the back key, asks the main canvas
 * to switch to the menu screen; only the touch path also plays a sound.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hj.qjsg_mm_mobile.R;

import javax.microedition.lcdui.Graphics;

public class About{

	int sdX,sdY,stX,stY;
	public Bitmap img_Title;
	public Bitmap img_return;
	public Bitmap img_button;
	public String[] help;
	public int touchX,touchY;
	GeneralBG gBg;
	
	public About(){
		init();
	}

	public void draw(Graphics g) {
		gBg.draw(g, img_Title);
		Tools.drawImage(g, img_button, 1280-img_button.getWidth()-100, 720-img_button.getHeight()-25, 0);
		// Centres the label on the button: x = 1280 - buttonWidth - 100 + (buttonWidth -
		// labelWidth) / 2, and the same for y.
		Tools.drawImage(g, img_return, 1280-img_button.getWidth()-100+(img_button.getWidth()-img_return.getWidth())/2, 720-img_button.getHeight()-25+(img_button.getHeight()-img_return.getHeight())/2, 0);
		drawHelp(g);
	}
	
	public void drawHelp(Graphics g){
		for(int i=0;i<help.length;i++)
			Tools.drawString(g, help[i], 79, 114+(i*50), 1122, 45, 0xffffff, 0, false, 0);
	}
	
	public void free() {
		if (gBg != null) {gBg.free();gBg = null;}
		if (img_Title != null) {img_Title.recycle();img_Title = null;}
		if (img_return != null) {img_return.recycle();img_return = null;}
		if (img_button != null) {img_button.recycle();img_button = null;}
	}

	public void init() {
		help = new String[5];
		help[0] = "游戏名称：Q将三国演义";
        help[1] = "公司名称：Example Studio";
        help[2] = "客服邮箱：service@studio.example";
        help[3] = "客服电话：000-00000000";
        // The version is read from the app's string resources through MainCanvas.mc, so mc must
        // already exist when init runs.
        help[4] = "游戏版本：" + MainCanvas.mc.getContext().getString(R.string.version);
		gBg = new GeneralBG();
		img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_17.png"));
		img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
	}

	public void run() {}

	public void touchEvent(MotionEvent event) {
		int touchType = event.getAction();
		// Dividing by the activity's scale factors maps device pixels to 1280x720 logical
		// coordinates; with sx 1.5, a raw x of 1500 gives 1000.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		switch(touchType){
		case MotionEvent.ACTION_UP:
			if (isBack()) {
				MainCanvas.needState = MainCanvas.SCREEN_MENU;
				MainCanvas.mc.sound.start(0, 0);
			}
			break;
		}
	}

	// Hit area of the return button, in 1280x720 screen coordinates
	boolean isBack() {
		return ((touchX >= 935 && touchX <= 1200) && (touchY >= 626 && touchY <= 718));
	}

	boolean isLeftOnRight() {
		return ((touchX >= 45 && touchX <= 1212) && (touchY >= 93 && touchY <= 663));
	}

	public void keyDown(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				MainCanvas.needState = MainCanvas.SCREEN_MENU;
				break;
		}
	}
}
