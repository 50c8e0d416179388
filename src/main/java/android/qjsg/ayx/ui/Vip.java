/*
 * Shows the VIP tier screen. init decodes every bitmap. draw paints the shared background with a
 * title, a return button and four tier rows; when DataManagement.VIPLEVER[0] is not negative, it
 * also shows that tier's icon and benefit text. keyDown goes back to the menu on the back key, and
 * free recycles the bitmaps and nulls the fields.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;

public class Vip {
	MainCanvas mc;
	GeneralBG gBg;
	public Bitmap img_Title;
	public Bitmap[] img_vipLv;
	public Bitmap img_return;
	public Bitmap img_button;
	public Bitmap img_vip;
	public Bitmap img_vipNow;
	public Bitmap img_vipMsg;
	/**
	 * Row captions for the four tiers, each drawn beside the img_vipLv of the same index.
	 */
	public String[] strMsg1 = new String[] { "充值10元宝可获得", "充值100元宝可获得",
			"充值200元宝可获得", "充值300元宝可获得" };
	/**
	 * Benefit text for tiers 0 to 3, picked by DataManagement.VIPLEVER[0].
	 */
	public String[] strMsg = new String[] { "当前特权：1瓶高粱酒、1颗强化宝石。",
			"特权：1瓶高粱酒、2颗强化宝石。", "特权：1瓶高粱酒、3颗强化宝石。",
			"特权：1瓶高粱酒、4颗强化宝石。" };
	public Bitmap img_vipLvBack;

	public Vip(MainCanvas mc) {
		this.mc = mc;
		init();
	}

	public void draw(Graphics g) {
		gBg.draw(g, img_Title);

		// The button sits 1.25 button widths plus 200 px from the right edge and 1.5 heights from
		// the bottom; e.g. a 100 px wide button starts at SCREEN_WIDTH - 325.
		Tools.drawImage(g, img_button, Bit.SCREEN_WIDTH - img_button.getWidth()
				* 5 / 4 - 200, Bit.SCREEN_HEIGHT - img_button.getHeight() * 3
				/ 2, 0);
		// Adds half the size difference on each axis to centre the label on the button; e.g. a
		// 100x50 button with a 60x30 label shifts it by 20 and 10.
		Tools.drawImage(g, img_return, Bit.SCREEN_WIDTH - img_button.getWidth()
				* 5 / 4 + (img_button.getWidth() - img_return.getWidth()) / 2
				- 200, Bit.SCREEN_HEIGHT - img_button.getHeight() * 3 / 2
				+ (img_button.getHeight() - img_return.getHeight()) / 2, 0);
		drawVip(g);
	}

	public void drawVip(Graphics g) {
		// Four tier rows, each 92 px below the one before, starting at y 87.
		for (int i = 0; i < 4; i++) {
			Tools.drawSquares(g, img_vipLvBack, 363, 75, 40, 87 + i * 92);
			Tools.drawImage(g, img_vip, 57, 105 + i * 92, 0);
			Tools.drawImage(g, img_vipLv[i], 142, 100 + i * 92, 0);
			Tools.drawString(g, strMsg1[i], 202, 115 + i * 92, 0, 0, 0x00ffff00);
		}
		Tools.drawImage(g, img_vipMsg, 445, 100, 0);
		Tools.drawImage(g, img_vipNow, 405, 270, 0);
		Tools.drawMultiString(g,
				"充值元宝可获得相对应的VIP等级，等级越高，获得的奖励也更丰富哦~！", 412, 140,
				0x00ffff00, 180, 0, Tools.FontMediumBold);
		// A negative value draws no current tier. Any other value indexes strMsg and img_vipLv, so
		// it must be 0 to 3.
		if(DataManagement.VIPLEVER[0]>-1){
			Tools.drawMultiString(g, strMsg[DataManagement.VIPLEVER[0]], 412,
					320, 0x00ffff00, 200, 0, Tools.FontMediumBold);
			Tools.drawImage(g, img_vipLv[DataManagement.VIPLEVER[0]], 570, 260, 0);
		}
	}

	public void free() {
		gBg.free();
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_return != null) {
			img_return.recycle();
			img_return = null;
		}
		if (img_button != null) {
			img_button.recycle();
			img_button = null;
		}
		if (img_vip != null) {
			img_vip.recycle();
			img_vip = null;
		}
		if (img_vipNow != null) {
			img_vipNow.recycle();
			img_vipNow = null;
		}
		if (img_vipMsg != null) {
			img_vipMsg.recycle();
			img_vipMsg = null;
		}
		if (img_vipLvBack != null) {
			img_vipLvBack.recycle();
			img_vipLvBack = null;
		}
		if (img_vipLv != null) {
			for (int i = 0; i < img_vipLv.length; i++) {
				if (img_vipLv[i] != null)
					img_vipLv[i].recycle();

			}
			// Each entry is recycled on its own before the array is dropped.
			img_vipLv = null;
		}
		ImageCreat.removeAllImage();
	}

	/**
	 * Must run before draw, which reads these bitmaps. free nulls them, so draw after free would
	 * throw at img_button.
	 */
	public void init() {
		gBg = new GeneralBG();
		img_vipLv = new Bitmap[4];

		img_Title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/title/b_13.png"));

		img_return = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		img_button = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));

		img_vip = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_72.png"));
		img_vipMsg = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_277.png"));
		img_vipNow = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_333.png"));

		img_vipLvBack = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_60.png"));
		// Tier icons come from ui_13.png to ui_16.png; e.g. i = 2 loads ui_15.png.
		for (int i = 0; i < img_vipLv.length; i++) {
			img_vipLv[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_" + (13 + i) + ".png"));

		}
	}

	/**
	 * Only the back key is handled: it asks for the menu through MainCanvas.needState, and other
	 * keys are ignored.
	 */
	public void keyDown(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_BACK: // back key
			MainCanvas.needState = MainCanvas.SCREEN_MENU;
			break;
		}
	}

	/**
	 * The screen has no per-frame logic.
	 */
	public void run() {
	}
}
