/*
 * A single reusable dialog box that a caller fills through one of the setMsg overloads, opens with
 * showMsg, feeds key codes through key, and paints once per frame through draw. draw works as a
 * per-frame state machine: after showMsg it spends one frame loading bitmaps for the current
 * msgType, and after closeMsg it spends one frame releasing them. Otherwise it advances the timers
 * in run and draws the layout for msgType. cmdID holds the selected button and msgEvent tags the
 * dialog; both can be read back through getters. Layout coordinates assume a 1280x720 screen.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;

// 消息框
public class Message {
	public static final byte TYPE_TIPS = 1; // 点确定的提示框
	public static final byte TYPE_REPLY = 2; // 点左右键的提示框
	/**
	 * Type 0: showMsg leaves isShow untouched for it, and draw never calls free() for it.
	 */
	public static final byte TYPE_CORNER = 0;
	public static final byte TYPE_TEACHER = 3; // 点确定的提示框
	public static final byte TYPE_NONE = 16; // 无按键
	/**
	 * With this type, key cycles cmdID through 0, 1 and 2 with wraparound.
	 */
	public static final byte TYPE_TRIPLE = 17;
	public static final byte TYPE_ZJPAY = 18;
	/**
	 * Drawn only while less than 2000 ms have passed since oldtime, which setMsgv or setOldTime
	 * sets; after that draw closes it.
	 */
	public static final byte TYPE_VANISH = 19;//自动消失
	/**
	 * Selected button index: 0 or 1 for reply and pay boxes, 0 to 2 for triple boxes. closeMsg
	 * resets it to 0.
	 */
	private int cmdID = 0; // 哪个按钮被选中
	private boolean isShow = false; // 是否显示
	/**
	 * Stays -1 until a setMsg call; loadRes and draw have no branch for -1.
	 */
	private byte msgType = -1; // 消息框类型
	private byte msgEvent = -1; // 消息框事件
	private int sellMoney = 0; // 出售价格
	private String zjMoney = "";
	private int itemID;

	private int itemNum;
	public String getZjMoney() {
		return zjMoney;
	}

	public void setZjMoney(String zjMoney) {
		this.zjMoney = zjMoney;
	}

	private int maxNum = 0; // 最大可以操作数量

	private String msgTitle = ""; // 标题
	private String msgInfo = ""; // 消息内容
	private String buttonString1 = ""; // 第一个按钮文字
	private String buttonString2 = ""; // 第二个按钮文字
	private String buttonString3 = ""; // 第三个按扭文字
	private String itemName = ""; // 物品名
	private String goldName = ""; // 仙元类型名
	/**
	 * Countdown in seconds, recomputed by run from totalTime and startTime, which showMsg
	 * captures.
	 */
	private int time = 0; // 剩余时间（秒）
	private int totalTime = 0; // 总计等待时间
	private long startTime = 0; // 开始的时间
	private int msgWidth = 0;

	private int startX = 0;

	private int top; // 顶部位置
	private int zuo; // 左侧偏移

	/**
	 * Set by closeMsg; the next draw frees the bitmaps instead of painting.
	 */
	boolean isFree; // 是否释放资源
	/**
	 * Set by showMsg; the next draw loads the bitmaps instead of painting.
	 */
	boolean isLoading;; // 是否读取资源

	/**
	 * loop, isShan and state form a blink oscillator stepped once per run call.
	 */
	private int loop;
	private long oldtime;
	private boolean isShan;
	private int myGold;
	private int state;
	/**
	 * Frame counter for TYPE_NONE. The box auto-closes on the 21st draw, and the counter resets to
	 * 0 then.
	 */
	public int loopTime;

	/**
	 * Slot i is decoded from strName[i]; how many slots are filled depends on msgType in loadRes.
	 */
	private Bitmap[] msgImg; // 消息框背景
	private Bitmap msgImg1;
	private String inputStr = "";
	private Bitmap itemImage;

	private boolean showIcon = true; // 是否显示物品的icon

	/**
	 * Base names of the PNG files under /dialogbox/ that loadRes decodes into msgImg, by index.
	 */
	private String[] strName = { "ui_10", "ui_8", "ui_7", "zi_11", "zi_12",
			"ui_57", "zi_47" };

	/**
	 * Only index 1 is loaded, as the extra picture for TYPE_TEACHER.
	 */
	private String[] strName1 = { "ui_36", "ui_37" };

	public Message() {

	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * Clamps only from above. With maxNum 5, setNumber(8) stores "5". The value -1 is kept as
	 * "-1", which getNumber and getNumberString report as 1.
	 */
	public void setNumber(int number) {
		if (number > getMaxNum()) {
			number = getMaxNum();
		}
		numberString = number + "";
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	public void setStrMsg(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setMsgEvent(byte msgEvent) {
		this.msgEvent = msgEvent;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;

	}

	public void setCmdID(int cmdID) {
		this.cmdID = cmdID;
	}

	public void setGoldName(String goldName) {
		this.goldName = goldName;
	}

	public void setSellMoney(int sellMoney) {
		this.sellMoney = sellMoney;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setZuo(int zuo) {
		this.zuo = zuo;
	}

	/**
	 * Fills default confirm and cancel labels after delegating. The four-argument overload does
	 * not touch button labels, so delegating overloads keep these unless they overwrite them
	 * afterwards.
	 */
	public void setMsg(String text, byte type, byte event) {
		setMsg("提示", text, type, event);
		buttonString1 = "确  定";
		buttonString2 = "取  消";
	}

	/**
	 * Every overload ends up here. It resets top to 217 and zuo to 0, so setTop or setZuo must be
	 * called after setMsg to take effect.
	 */
	public void setMsg(String title, String text, byte type, byte event) {
		setMsgTitle(title);
		setStrMsg(text);
		setMsgType(type);
		setMsgEvent(event);
		setTop(217);
		setZuo(0);
	}

	public void setMsg(String msg, String itemName, String zjMoney, byte type,
			byte event) {
		setItemName(itemName);
		setZjMoney(zjMoney);
		// Starts with the second button selected; the delegated setMsg does not change cmdID.
		setCmdID(1);
		setMsg(msg, type, event);

	}

	public void setMsg(String msg, String itemName, String goldName,
			String buttons, byte type, byte event, int price, int myGold,
			int maxNum) {
		setItemName(itemName);
		setGoldName(goldName);
		setMyGold(myGold);
		setSellMoney(price);
		// maxNum must be set before setNumber(-1), because setNumber clamps against it.
		setMaxNum(maxNum);
		setNumber(-1);
		setCmdID(1);
		setMsg("提示", msg, type, event);
		buttonString1 = buttons;
		buttonString2 = "取  消";
	}

	/**
	 * 
	 * @param text
	 *            消息内容
	 * @param type
	 *            消息框类型
	 * @param event
	 *            消息框事件
	 * @param time
	 *            运行时间
	 */
	public void setMsg(String text, byte type, byte event, int time) {
		setMsg(text, type, event);
		// Only stores the seconds; the countdown clock starts in showMsg.
		setTime(time);
	}

	public void setMsg(String text, byte type, byte event, int itemId,
			int itemNum, boolean showIcon) {
		setMsg(text, type, event);
		setItemID(itemId);
		setItemNum(itemNum);
		setShowIcon(showIcon);
	}

	public void setMsg(String text, byte type, byte event, String btn1,
			String btn2) {
		setMsg("提示", text, type, event);
		buttonString1 = btn1;
		buttonString2 = btn2;
	}

	public void setMsg(String text, byte type, byte event, String btn1,
			String btn2, String btn3) {
		setMsg("提示", text, type, event);
		buttonString1 = btn1;
		buttonString2 = btn2;
		buttonString3 = btn3;
	}

	public void setMsgv(String text, byte type, byte event) {
		setMsg("提示", text, type, event);
		// Stamps the start of the TYPE_VANISH display window. Time spent before the first paint
		// counts against the 2000 ms.
		oldtime = System.currentTimeMillis();
	}

	/**
	 * 显示消息框
	 */
	public void showMsg() {
		// Bitmaps are not loaded here. The flag defers loading to the next draw call.
		isLoading = true;
		if (getMsgType() != 0) {
			setShow(true);
		}
		// Snapshots the start instant and the full duration so run can derive the remaining
		// seconds.
		if (getTime() > 0) {
			// 表示需要倒计时
			startTime = System.currentTimeMillis();
			totalTime = getTime();
		}
	}

	/**
	 * 关闭消息框
	 */
	public void closeMsg() {
		setStrMsg("");
		setMsgEvent((byte) -1);
		setShow(false);
		setCmdID(0);
		// Resources are not released here. msgType is left as it is so the next draw can still see
		// whether the type is TYPE_CORNER.
		isFree = true;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setItemID(int iD) {
		itemID = iD;
	}

	public void setItemNum(int iNum) {
		itemNum = iNum;
	}

	public void setShowIcon(boolean showItem) {
		showIcon = showItem;
	}

	/**
	 * Recycles every loaded bitmap and nulls the references, then calls ImageCreat.removeAllImage.
	 */
	public void free() {
		if (msgImg != null) {
			for (int i = 0; i < msgImg.length; i++) {
				msgImg[i].recycle();
				msgImg[i] = null;
			}
			msgImg = null;
		}
		if (msgImg1 != null) {
			msgImg1.recycle();
			msgImg1 = null;
		}
		if (itemImage != null) {
			itemImage.recycle();
			itemImage = null;
		}
		ImageCreat.removeAllImage();
	}

	/**
	 * Slot counts by type: TIPS, ZJPAY and VANISH load 7; REPLY, TRIPLE, NONE and TEACHER load 5,
	 * and TEACHER also loads msgImg1. Any other type leaves msgImg unchanged.
	 */
	public void loadRes() {
		if (getMsgType() == 1) {
			msgImg = new Bitmap[7];
			for (int i = 0; i < 7; i++) {
				if (i != 6) {
					msgImg[i] = BitmapFactory.decodeStream(ResManager
							.openFileStream("/dialogbox/" + strName[i] + ".png"));
				} else {
					msgImg[i] = BitmapFactory.decodeStream(ResManager
							.openFileStream("/dialogbox/" + strName[i] + ".png"));
				}

			}
		} else if (getMsgType() == TYPE_ZJPAY) {
			msgImg = new Bitmap[strName.length];
			for (int i = 0; i < msgImg.length; i++) {
				msgImg[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/dialogbox/" + strName[i] + ".png"));
			}
		} else if (getMsgType() == TYPE_VANISH) {
			msgImg = new Bitmap[strName.length];
			for (int i = 0; i < msgImg.length; i++) {
				msgImg[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/dialogbox/" + strName[i] + ".png"));
			}
		} else if (getMsgType() == TYPE_REPLY || getMsgType() == TYPE_TRIPLE) {
			msgImg = new Bitmap[5];
			for (int i = 0; i < 5; i++) {
				msgImg[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/dialogbox/" + strName[i] + ".png"));
			}
		} else if (getMsgType() == TYPE_TEACHER) {
			msgImg = new Bitmap[5];
			for (int i = 0; i < 5; i++) {
				msgImg[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/dialogbox/" + strName[i] + ".png"));
			}
			msgImg1 = BitmapFactory.decodeStream(ResManager
					.openFileStream("/dialogbox/" + strName1[1] + ".png"));
		} else if (getMsgType() == TYPE_NONE) {
			msgImg = new Bitmap[5];
			for (int i = 0; i < 5; i++) {
				msgImg[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/dialogbox/" + strName[i] + ".png"));
			}
		}
	}

	/**
	 * TIPS and TEACHER close on DPAD_CENTER. REPLY and ZJPAY move the selection between 0 and 1
	 * without wrapping and close on BACK. TRIPLE wraps, so LEFT from 0 gives 2. NONE and VANISH
	 * ignore keys.
	 */
	public void key(int key) {
		switch (getMsgType()) {
		case TYPE_TIPS:
		case TYPE_TEACHER:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				closeMsg();
				break;
			}
			break;
		case TYPE_REPLY:
		case TYPE_ZJPAY:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (getCmdID() > 0) {
					setCmdID(getCmdID() - 1);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (getCmdID() < 1) {
					setCmdID(getCmdID() + 1);
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				closeMsg();
				break;
			}
			break;
		case TYPE_TRIPLE:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (cmdID == 0) {
					cmdID = 2;
				} else {
					cmdID--;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (cmdID == 2) {
					cmdID = 0;
				} else {
					cmdID++;
				}
				break;
			}
			break;
		}

	}

	public String getString() {
		return inputStr;
	}

	public void setString(String inputStr) {
		this.inputStr = inputStr;
	}

	public void draw(Graphics g) {
		// The free check comes before the load check. If closeMsg and showMsg both happen before
		// the next frame, the old bitmaps are freed on one frame and the new ones are loaded on
		// the following frame.
		if (isFree) {
			if (getMsgType() != TYPE_CORNER) {
				free();
			}
			isFree = false;
			return;
		} else if (isLoading) {
			loadRes();
			isLoading = false;
			return;
		}
		// 首先执行必要的逻辑
		run();
		int x = 0;
		// 然后绘制
		switch (getMsgType()) {
		case TYPE_TIPS: // 点确定关闭的提示框
			drawKuang(g);

			// Example: x = 640 - 65 = 575, then text starts at 410 for 11 or more characters, or
			// at 455 otherwise. On the role-select screen the width is 160, so x starts at 560.
			x = 1280 / 2;
			int multwidth = 130;
			if (MainCanvas.mc.screenIndex == MainCanvas.SCREEN_SLTROLE) {
				multwidth += 30;
			}
			x -= (multwidth / 2);
			g.setColor(0xffffff);
			if (getStrMsg().length() >= 11) {
				Tools.drawMultiString(g, getStrMsg(), x -= 165, top - 30 + 80, 0,
						multwidth, 0, Tools.FontMediumBold);
			} else {
				Tools.drawMultiString(g, getStrMsg(), x -= 120, top - 30 + 80, 0,
						multwidth, 0, Tools.FontMediumBold);
			}
			break;
		case TYPE_REPLY:
			drawKuang(g);
			x = 1120 / 2;
			g.setColor(0xffffff);
			if (getStrMsg().length() >= 11) {
				Tools.drawMultiString(g, getStrMsg(), zuo + 395, top - 30 + 80, 0,
						160, 0, Tools.FontMediumBold);
			} else {
				Tools.drawMultiString(g, getStrMsg(), zuo + 440, top - 30 + 80, 0,
						160, 0, Tools.FontMediumBold);
			}
			break;
		case TYPE_ZJPAY:
			drawKuang(g);
			// top is changed after the frame is drawn and keeps 189 until the next setMsg resets
			// it to 217.
			top = 189;
			break;
		case TYPE_TRIPLE:
			drawKuang(g);
			x = 1150 / 2;
			g.setColor(0xffffff);
			if (getStrMsg().length() >= 11) {
				Tools.drawMultiString(g, getStrMsg(), x -= 145, top - 30 + 80, 0,
						130, 0, Tools.FontMediumBold);
			} else {
				Tools.drawMultiString(g, getStrMsg(), x -= 120, top - 30 + 80, 0,
						130, 0, Tools.FontMediumBold);
			}
			break;
		case TYPE_TEACHER:
			drawKuang(g);
			x = 1150 / 2;
			g.setColor(0xffffff);
			if (getStrMsg().length() >= 11) {
				Tools.drawMultiString(g, getStrMsg(), x -= 145, top - 30 + 80, 0,
						130, 0, Tools.FontMediumBold);
			} else {
				Tools.drawMultiString(g, getStrMsg(), x -= 120, top - 30 + 80, 0,
						130, 0, Tools.FontMediumBold);
			}
			break;
		case TYPE_NONE:
			loopTime++;
			// loopTime grows by one per draw, so the box is painted on 20 frames and closed on the
			// 21st.
			if (loopTime > 20) {
				loopTime = 0;
				closeMsg();
				return;
			}
			drawKuang(g);
			x = 334 / 2;
			g.setColor(0xffffff);
			Tools.drawMultiString(g, getStrMsg(), x, top - 30, 0, 310, 1,
					Tools.FontMediumBold);
			break;
		case TYPE_VANISH:
			// Time is measured from oldtime, not from showMsg, so the window depends on when
			// setMsgv was called.
			if ((System.currentTimeMillis() - oldtime) < 2000) {
				drawKuang(g);
				x = 970 / 2;
				Tools.drawMultiString(g, getStrMsg(), x, top, 0, 310, 1,
						Tools.FontMediumBold);

			} else {
				closeMsg();
			}
			break;
		}

	}

	/**
	 * 绘制消息里面的背景
	 * 
	 * @param g
	 */
	public void drawKuang(Graphics g) {
		// Integer division puts the background at (298, 172).
		int x = 597 / 2;
		int y = 345 / 2;
		int len = 7 - 1;

		g.setColor(g.getColor());
		Tools.drawImage(g, msgImg[0], x, y, 0);
		// Button slots: left x = (1280 - w0) / 2 + w1, right x = (1280 + w0) / 2 - 2 * w1, both at
		// y = (h0 + 720) / 2 - 2 * h1 + 60. Example: w0 = 600 and w1 = 100 give x = 440 and x =
		// 740.
		switch (msgType) {

		case TYPE_REPLY:
		case TYPE_ZJPAY:
			// 用图片绘制
			Tools.drawImage(g, msgImg[2], (1280 - msgImg[0].getWidth()) / 2
					+ msgImg[1].getWidth(), (msgImg[0].getHeight() + 720) / 2
					- 2 * msgImg[1].getHeight() + 60, 0);
			Tools.drawImage(
					g,
					msgImg[2],
					(msgImg[0].getWidth() + 1280) / 2
							- 2
							* msgImg[1].getWidth(),
					(msgImg[0].getHeight() + 720) / 2 - 2
							* msgImg[1].getHeight() + 60, 0);

			// The slot frame msgImg[2] is drawn at both positions first, and the highlight
			// msgImg[1] is drawn over the one cmdID selects.
			if (cmdID == 0) {
				// 画选中
				Tools.drawImage(g, msgImg[1],
						(1280 - msgImg[0].getWidth()) / 2
								+ msgImg[1].getWidth(),
						(msgImg[0].getHeight() + 720) / 2 - 2
								* msgImg[1].getHeight() + 60, 0);
			} else {
				// 画选中
				Tools.drawImage(
						g,
						msgImg[1],
						(msgImg[0].getWidth() + 1280) / 2
								- 2
								* msgImg[1].getWidth(),
						(msgImg[0].getHeight() + 720) / 2 - 2
								* msgImg[1].getHeight() + 60, 0);
			}
			// Labels msgImg[3] and msgImg[4] are centred inside each slot, both using msgImg[3]'s
			// size for the offset.
			Tools.drawImage(
					g,
					msgImg[3],
					(1280 - msgImg[0].getWidth()) / 2
							+ msgImg[1].getWidth()
							+ (msgImg[1].getWidth() - msgImg[3].getWidth()) / 2,
					(msgImg[0].getHeight() + 720) / 2 - 2
							* msgImg[1].getHeight()
							+ (msgImg[1].getHeight() - msgImg[3].getHeight())
							/ 2 + 60, 0);
			Tools.drawImage(
					g,
					msgImg[4],
					(msgImg[0].getWidth() + 1280) / 2
							- 2
							* msgImg[1].getWidth()
							+ (msgImg[1].getWidth() - msgImg[3].getWidth()) / 2,
					(msgImg[0].getHeight() + 720) / 2 - 2
							* msgImg[1].getHeight()
							+ (msgImg[1].getHeight() - msgImg[3].getHeight())
							/ 2 + 60, 0);
			break;
		case TYPE_TEACHER:
			// msgImg1 sits at a fixed point; msgImg[1] and its label msgImg[3] are centred
			// horizontally, 10 px apart vertically.
			Tools.drawImage(g, msgImg1, 130, 20, 0);
			Tools.drawImage(g, msgImg[1],
					(1280 - msgImg[1].getWidth()) / 2, 268, 0);
			Tools.drawImage(g, msgImg[3],
					(1280 - msgImg[3].getWidth()) / 2, 278, 0);
			break;
		case TYPE_TIPS:
			Tools.drawImage(g, msgImg[5],
					(1280 - msgImg[5].getWidth()) / 2,
					(msgImg[0].getHeight() + 720) / 2
							- msgImg[5].getHeight() * 2 + 60, 0);
			// msgImg[6] is centred both ways inside the msgImg[5] button.
			Tools.drawImage(g, msgImg[6],
					(1280 - msgImg[6].getWidth()) / 2,
					(msgImg[0].getHeight() + 720) / 2
							- msgImg[5].getHeight() * 2
							+ (msgImg[5].getHeight() - msgImg[6].getHeight()) / 2
							+ 60, 0);
			break;
		}

	}

	/**
	 * 实现逻辑
	 */
	public void run() {

		if (getTime() > 0) {
			// Example: totalTime 10 and 3500 ms elapsed give costTime 3, so time becomes 7. Once
			// time reaches 0 it stays 0.
			int costTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
			setTime(totalTime - costTime);

		} else {
			setTime(0);
		}
		// loop rises to 6, which sets isShan, then falls to -1, which clears it, giving roughly a
		// 14-frame cycle.
		switch (state) {

		case 0:
			loop++;
			if (loop > 5) {
				isShan = true;
				state = 1;
			}
			break;
		case 1:
			loop--;
			if (loop < 0) {
				isShan = false;
				state = 0;
			}
			break;
		}
	}

	public boolean isShow() {
		return isShow;
	}

	public int getZuo() {
		return zuo;
	}

	public int getTop() {
		return top;
	}

	public byte getMsgType() {
		return msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public int getSellMoney() {
		return sellMoney;
	}

	public byte getMsgEvent() {
		return msgEvent;
	}

	public int getCmdID() {
		return cmdID;
	}

	public String getItemName() {
		return itemName;
	}

	public int getItemID() {
		return itemID;
	}

	public String getStrMsg() {
		return msgInfo;
	}

	public int getTime() {
		return time;
	}

	public String getGoldName() {
		return goldName;
	}

	public int getItemNum() {
		return itemNum;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public int getMaxNum() {
		return maxNum;
	}

	private String numberString;

	public int getNumber() {
		// An empty string reads as 0 and "-1" reads as 1; anything else goes through
		// Integer.parseInt.
		if (numberString.equals("")) {
			return 0;
		}
		if (numberString.equals("-1")) {
			return 1;
		}
		return Integer.parseInt(numberString);
	}

	public String getNumberString() {
		// Maps the same "-1" placeholder to "1" for display, matching getNumber.
		return numberString.equals("-1") ? "1" : numberString;
	}

	public void setOldTime(long oldtime) {
		this.oldtime = oldtime;
	}

	public int getMyGold() {
		return myGold;
	}

	public void setMyGold(int myGold) {
		this.myGold = myGold;
	}

}
