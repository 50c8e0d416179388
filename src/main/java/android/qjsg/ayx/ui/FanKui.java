/*
 * Runs the feedback and info screen. The constructor loads the title, button and label bitmaps and
 * builds the shared background. draw paints a back button at the bottom right, a feedback button
 * at the bottom left and a block of info text. A touch release or the BACK key over the back area
 * requests the menu through MainCanvas.needState. A release over the feedback area plays a click
 * and opens FeedbackAgent's feedback activity. free recycles everything, so draw requires that
 * free has not run since init.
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
import com.umeng.fb.FeedbackAgent;

import javax.microedition.lcdui.Graphics;

public class FanKui {

	public Bitmap img_Title, img_feedback, img_return;
	GeneralBG gBg;
	public int touchX, touchY;
	public Bitmap img_button;

	public FanKui() {
		init();
	}

	public void init() {
		gBg = new GeneralBG();
		img_Title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/biaoti_24.png"));
		img_return = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		// Scaled to 210x40 so it fits inside the left button.
		img_feedback = Tools.scaleBitmap("/common/zi_137.png",210,40);
		img_button = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));

	}

	public void keyDown(int key) {

		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			MainCanvas.needState = MainCanvas.SCREEN_MENU;
			break;
		}
	}

	public void free() {
		if (gBg != null) {
			gBg.free();
			gBg = null;
		}
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_return != null) {
			img_return.recycle();
			img_return = null;
		}
		if (img_feedback != null) {
			img_feedback.recycle();
			img_feedback = null;
		}
		if (img_button != null) {
			img_button.recycle();
			img_button = null;
		}

	}

	public void run() {

	}

	public void draw(Graphics g) {

		gBg.draw(g, img_Title);
		// Anchored 100 px from the right edge and 25 px from the bottom. isBack uses fixed numbers
		// rather than these sizes, so changing the image or offsets means updating isBack too.
		Tools.drawImage(g, img_button, 1280 - img_button.getWidth() - 100, 720
				- img_button.getHeight() - 25, 0);
		Tools.drawImage(
				g,
				img_return,
				(1280 - img_button.getWidth() - 100 + (img_button.getWidth() - img_return
						.getWidth()) / 2),
				(720 - img_button.getHeight() - 25 + (img_button.getHeight() - img_return
						.getHeight()) / 2), 0);

		Tools.drawImage(g, img_button, 100, 720 - img_button.getHeight() - 25,
				0);
		// Sits 8 px right of and 8 px below the left button's corner: x 108 versus 100, and y
		// offset 17 versus 25.
		Tools.drawImage(g, img_feedback, 108, 720 - img_button.getHeight()
				- 17, 0);

		drawHelp(g);

	}

	public void drawHelp(Graphics g) {
		String help = "中文名称：Q将三国演义" + "\n应用类型：角色扮演"
				+ "\n公司名称：示例游戏工作室" + "\n客服电话：000-00000000"
				+ "\n客服QQ:000000000" + "\nsupport@mail.example" + "\n版本号:"
				+ MainCanvas.mc.getContext().getString(R.string.version) + "\n";

		// The version line is read from the string resources at draw time, so it follows the
		// build's resources.
		Tools.drawString(g, help, 100, 140, 1100, 44, -1, 0, false,
				0);
	}

	public void touchEvent(final MotionEvent event) {
		// Converts screen pixels into the 1280x720 design space by dividing by the activity's
		// scale factors.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		// Only a release acts. Back is tested before feedback, so back wins if the areas ever
		// overlap.
		case MotionEvent.ACTION_UP:
			if (isBack()) {
				MainCanvas.needState = MainCanvas.SCREEN_MENU;
				MainCanvas.mc.sound.start(0, 0);
			} else if (isFeedback()) {
				MainCanvas.mc.sound.start(0, 0);
				FeedbackAgent agent = new FeedbackAgent(QJSGActivity.DEFAULT_ACTIVITY);
				agent.startFeedbackActivity();

			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return;
	}

	boolean isFeedback() {
		// Fixed area from x 80 to 345 and y 626 to 718, covering the bottom-left button.
		return touchX >= (80) && touchX <= (-45 + 390) && touchY >= (626)
				&& touchY <= (-1 + 719);
	}

	boolean isBack() {
		return touchX >= 935 && touchX <= 1200 && touchY >= 626
				&& touchY <= (719 - 1);
	}

	boolean isLeftOnRight() {
		return (touchX >= 45 && touchX <= (-180 + 1392) && touchY >= 93 && touchY <= (-57 + 720));
	}

	int sdX, sdY, stX, stY;
}
