/*
 * Runs the title flow: a cover screen with a bobbing title and hero, then, after any key or touch,
 * a 4 by 2 grid of menu options that slides in from both sides. The flag
 * DataManagement.isNotShowAnykey selects which phase the constructor loads, draw paints, run
 * animates and the input methods handle, and run sets it once the cover has slid away. run
 * advances the shared animation state each frame and draw reads it. keyDown and touchEvent move
 * the focus and choose the next screen by setting MainCanvas.needState. A shared Message dialog is
 * drawn over the screen for the VIP gift and the exit prompt, and while it shows it receives key
 * input.
 */
package android.qjsg.ayx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Maths;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Menu {
	private int offX;// 偏移X坐标
	private int offCoverX;// 封面偏移X坐标
	private int offMenuX;// Menu偏移X坐标
	/**
	 * Set by any key or touch on the cover; run then slides the cover out.
	 */
	public boolean isMoveCover;
	/**
	 * True while the grid slides in; keys and touches on the grid are ignored until run clears it.
	 */
	public boolean isMoveMenu;
	private int stage;// loop 增减阶段
	/**
	 * Ranges from -1 to 11: stage 0 counts up until it passes 10, and stage 1 counts down until it
	 * drops below 0. draw uses it as the vertical bob of the titles and the sideways sway of the
	 * hero.
	 */
	private int loop;// 标题与英雄的往返偏移
	MainCanvas mc;
	public boolean isBlink;
	/**
	 * Holds the time of the last isBlink toggle; run flips isBlink again once more than 500 ms
	 * have passed since then.
	 */
	long blinkTime;// 目标时间
	Bitmap img_cover;// 背景
	Bitmap img_title_large;// 封面标题
	Bitmap img_go;// 封面跳跃焦点
	Bitmap img_hero;// 封面英雄
	Bitmap img_title_small;// 菜单标题
	Bitmap img_border;// 关卡选择边框
	Bitmap img_focus;// 关卡焦点
	/**
	 * Indexed [row][col] and loaded from file number row*2+col+1; for example, row 2, col 1 loads
	 * fz6.
	 */
	Bitmap[][] img_Option;// 各选项
	/**
	 * loop_row runs 0..3 and loop_col runs 0..1; together they name the focused cell, which draw
	 * highlights and confirm maps to a screen.
	 */
	public int loop_col, loop_row;// 菜单列，菜单行
	DCharacter c_NPC;
	private int touchX, touchY;

	Bitmap img_laba;
	Bitmap img_laba1;

	int menu_loop;
	public ViewEffectGroup viewEffectGroup;

	Bitmap img_txtBack;
	/**
	 * Time of the last idle-action roll in runNPC.
	 */
	long t_npc;

	Message msg = new Message();

	public Menu(MainCanvas mc) {
		this.mc = mc;
		if (DataManagement.isNotShowAnykey) {
			initMenu();
		} else {
			initCover();
		}
		viewEffectGroup = new ViewEffectGroup();
	}

	// 加载封面
	private void initCover() {
		img_cover = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f1.png"));// 背景
		img_go = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f2.png"));
		img_title_large = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f3.png"));
		img_hero = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f4.png"));// 英雄
	}

	// 加载选择界面
	private void initMenu() {
		img_cover = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f1.png"));// 背景
		c_NPC = new DCharacter(ResManager.getDAnimat("/zhu6.role",
				7));

		img_txtBack = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zhao.png"));

		img_laba = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/shengyin_0.png"));
		img_laba1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/shengyin_1.png"));

		// 二维数组 关卡选择界面菜单
		img_Option = new Bitmap[4][2];
		for (int row = 0; row < img_Option.length; row++) {
			for (int col = 0; col < img_Option[row].length; col++) {
				// The file number counts cells row by row from 1, so the grid order matches the
				// option order.
				img_Option[row][col] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/menu/fz"
								+ (row * img_Option[row].length + col + 1)
								+ ".png"));
			}
		}

		img_focus = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/an2.png"));

		img_title_small = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f5.png"));
		img_border = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/an1.png"));
	}

	/**
	 * Action 1 plays once and then falls back to action 0. Separately, at most once per second it
	 * rolls 0..99, and a result of 0..29 (30 in 100) starts action 1 again.
	 */
	private void runNPC() {
		if (c_NPC.direCur == 1 && c_NPC.isOver()) {
			c_NPC.setDire(0);
		}// 动作1播放完毕后恢复动作0
		if (System.currentTimeMillis() - t_npc >= 1000) {//隔一秒换个休闲动作
			t_npc = System.currentTimeMillis();
			random = Math.abs(Maths.r.nextInt()) % 100;//产生随机数
			if (random < 30) {//30概率
				c_NPC.setDire(1);
			}
		}
	}

	int random;
	/*********************************** DRAW **************************************/
	/***
	 * 显示
	 * 
	 * @param g
	 */
	public void draw(Graphics g) {
		// 封面界面
		Tools.drawImage(g, img_cover, 0, 0, 0);// 背景
		viewEffectGroup.draw(g);
		// Menu phase: small title, the grid, then the speaker icon.
		if (DataManagement.isNotShowAnykey) {
			Tools.drawImage(g, img_title_small, 940, loop + 0, 0);
			// While the exit prompt (event 88) shows, the grid is hidden so the NPC and its line
			// of text have the screen.
			if (!(msg.isShow()&&msg.getMsgEvent()==88)) {
			for (int row = 0; row < 4; row++) {// 关卡选择界面
				for (int col = 0; col < 2; col++) {
					// During the slide-in, even rows start one screen width to the left and odd
					// rows one width to the right. As offMenuX reaches SCREEN_WIDTH, both arrive
					// at their resting x.
					if (isMoveMenu) {

						if (row % 2 == 0) {
							// 基本框
							Tools.drawImage(g,
									img_border,
									(img_border.getWidth() + 50) * col + 190
											- Bit.SCREEN_WIDTH + offMenuX,
									(img_border.getHeight() + 30) * row + 150
											- offH, 0);

							// 选项
							Tools.drawImage(
									g,
									img_Option[row][col],
									((img_border.getWidth() + 50) * col + 75)
											- Bit.SCREEN_WIDTH
											+ offMenuX
											+ (img_border.getWidth() - img_Option[row][col]
													.getWidth()) / 2,
									(img_border.getHeight() + 30)
											* row
											+ 150
											+ (img_border.getHeight() - img_Option[row][col]
													.getHeight()) / 2 - offH, 0);
						} else {

							// 基本框
							Tools.drawImage(g,
									img_border,
									(img_border.getWidth() + 50) * col + 190
											+ Bit.SCREEN_WIDTH - offMenuX,
									(img_border.getHeight() + 30) * row + 150
											- offH, 0);

							// 选项
							Tools.drawImage(
									g,
									img_Option[row][col],
									(img_border.getWidth() + 50)
											* col
											+ 190
											+ Bit.SCREEN_WIDTH
											- offMenuX
											+ (img_border.getWidth() - img_Option[row][col]
													.getWidth()) / 2,
									(img_border.getHeight() + 30)
											* row
											+ 150
											+ (img_border.getHeight() - img_Option[row][col]
													.getHeight()) / 2 - offH, 0);
						}

					} else {
						// Outside the slide, the focus image replaces the border only for the
						// focused cell. Cells sit at x=(borderW+50)*col+190 and
						// y=(borderH+30)*row+150-offH, so with offH at -20 row 0 is at y 170, and
						// each option is centred by half the size difference.
						if (row == loop_row && col == loop_col) {
							// 焦点
							Tools.drawImage(g, img_focus,
									(img_focus.getWidth() + 50) * col + 190,
									(img_focus.getHeight() + 30) * row + 150
											- offH, 0);
						} else {
							// 基本框
							Tools.drawImage(g, img_border,
									(img_border.getWidth() + 50) * col + 190,
									(img_border.getHeight() + 30) * row + 150
											- offH, 0);
						}

						// 选项
						Tools.drawImage(g, img_Option[row][col],
								(img_border.getWidth() + 50) * col + 190
										+ (img_border.getWidth() - img_Option[row][col]
												.getWidth()) / 2, (img_border.getHeight() + 30) * row + 150
										+ (img_border.getHeight() - img_Option[row][col]
												.getHeight()) / 2 - offH, 0);

					}

				}
			}
			}
			// The muted speaker shows only when both music and sound are off.
			if(GameSet.isMusic==false&&GameSet.isSoud==false){
				Tools.drawImage(g, img_laba1, 15, 15, 0);
			}else {
				Tools.drawImage(g, img_laba, 15, 15, 0);
			}
		} else {
			// The hero is anchored to the bottom-right corner and pushed right by offCoverX as the
			// cover slides out, while the large title moves left by the same amount.
			Tools.drawImage(g, img_hero, Bit.SCREEN_WIDTH - (img_hero.getWidth())
					+ offCoverX + loop, Bit.SCREEN_HEIGHT
					- (img_hero.getHeight()), 0);
			Tools.drawImage(g, img_title_large, -offCoverX, loop + 0, 0);
			// The blinking go prompt shows only while the canvas targets the menu screen and the
			// slide-out has not started.
			if (MainCanvas.goWhere == MainCanvas.SCREEN_MENU) {
				if (isBlink && !isMoveCover) {
					Tools.drawImage(g, img_go, 20, Bit.SCREEN_HEIGHT
							- img_go.getHeight() * 3 / 2, 0);
				}
			}
		}

		if (msg.isShow()) {
			msg.draw(g);

			// Type 1, event 1 is the VIP gift dialog; the level image file is chosen from
			// VIPLEVER[0].
			if (msg.getMsgType() == 1) {
				if (msg.getMsgEvent() == 1) {
					img_vip = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_72.png"));
					img_vipLv = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/ui_" + (DataManagement.VIPLEVER[0] + 13) + ".png"));

					Tools.drawImage(g,  img_vip, 165,  130, 0);
					Tools.drawImage(g,  img_vipLv, 245, 120, 0);
				}
			} else if (msg.getMsgType() == 2) {
				if (msg.getMsgEvent() == 88) {
					// The text panel is anchored to the bottom-right of a 1280-wide layout, and
					// the NPC is drawn at the left edge.
					Tools.drawImage(g, img_txtBack, 1280
							- img_txtBack.getWidth(), Bit.SCREEN_HEIGHT
							- img_txtBack.getHeight() + 47, 0);
					c_NPC.paint(g, 0, Bit.SCREEN_HEIGHT - 327);
					Tools.drawString(g, "主公~记得下次来看我哟~ 您真的要离开小貂了么?", 370,
							Bit.SCREEN_HEIGHT - 60 + 5, 0, 24, 0xffffff);
				}
			}

		}

	}

	Bitmap img_vip;
	Bitmap img_vipLv;
	/***
	 * 释放资源
	 */
	public void free() {
		if (DataManagement.isNotShowAnykey) {
			if (c_NPC != null) {
				c_NPC.free();
				c_NPC = null;
			}

			if (img_laba != null) {
				img_laba.recycle();
				img_laba = null;
			}
			if (img_laba1 != null) {
				img_laba1.recycle();
				img_laba1 = null;
			}

			if (img_txtBack != null) {
				img_txtBack.recycle();
				img_txtBack = null;
			}

			if (img_focus != null) {
				img_focus.recycle();
				img_focus = null;
			}
			if (img_cover != null) {
				img_cover.recycle();
				img_cover = null;
			}
			if (img_title_small != null) {
				img_title_small.recycle();
				img_title_small = null;
			}

			if (img_border != null) {
				img_border.recycle();
				img_border = null;
			}
			if (img_Option != null) {
				for (int row = 0; row < img_Option.length; row++) {
					for (int col = 0; col < img_Option[row].length; col++) {
						if (img_Option[row][col] != null) {
							img_Option[row][col].recycle();
						}
					}
				}
				// Inner entries are recycled but not nulled; dropping the array releases them all.
				img_Option = null;
			}
			ImageCreat.removeAllImage();
		} else {
			if (img_go != null) {
				img_go.recycle();
				img_go = null;
			}
			if (img_title_large != null) {
				img_title_large.recycle();
				img_title_large = null;
			}
			if (img_hero != null) {
				img_hero.recycle();
				img_hero = null;
			}

			initMenu();// 加载选择界面
		}
		if (img_vip != null) {
			img_vip.recycle();
			img_vip = null;
		}
		if (img_vipLv != null) {
			img_vipLv.recycle();
			img_vipLv = null;
		}
		viewEffectGroup.free();
	}

	/*********************************** key **************************************/
	// 偏移速度
	private int offSpeed = 1;
	// 图片滑动速度
	private int imgSpeed = 30;

	/***
	 * 按键事件
	 */
	public void keyDown(int keyCode) {
		// While a dialog shows, every key goes to keyMsg instead of the menu.
		if (msg.isShow()) {
			keyMsg(keyCode);
		} else {

			// On the cover, any key starts the slide-out.
			if (!DataManagement.isNotShowAnykey) {
				isMoveCover = true;
			} else {
				if (!isMoveMenu) {

					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
						// Down wraps 3 to 0 and up wraps 0 to 3. Entering row 0 resets the column
						// to 0, and left or right on row 0 keep it at 0, so keys select only
						// column 0 on row 0.
						loop_row++;
						loop_row = loop_row > img_Option.length - 1 ? 0
								: loop_row;
						if (loop_row == 0) {
							loop_col = 0;
						}
						mc.sound.start(0, 0);
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						loop_row--;
						loop_row = loop_row < 0 ? img_Option.length - 1
								: loop_row;
						if (loop_row == 0) {
							loop_col = 0;
						}
						mc.sound.start(0, 0);
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (loop_row != 0) {
							loop_col--;
							loop_col = loop_col < 0 ? img_Option[loop_row].length - 1
									: loop_col;
						} else {
							loop_col = 0;
						}
						mc.sound.start(0, 0);
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (loop_row != 0) {
							loop_col++;
							loop_col = loop_col > img_Option[loop_row].length - 1 ? 0
									: loop_col;
						} else {
							loop_col = 0;
						}
						mc.sound.start(0, 0);
						break;
					// Confirm maps the focused cell to the next screen through
					// MainCanvas.needState. At (0,0), a first play (FIRST[0] == -1) sets up the
					// tutorial at level 0, difficulty 0 and hero 0 and goes straight to the game;
					// otherwise it opens the scene screen. Cell (1,3) ends the activity with no
					// prompt.
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if (!DataManagement.isNotShowAnykey) {
							return;
						}
						if (isMoveMenu) {
							return;
						}
						if (loop_col == 0) {// 关卡选择界面
							if (loop_row == 0) {
								if (DataManagement.FIRST[0] == -1) {// 第一次进入游戏
									DataManagement.isTeach = true;
									DataManagement.LEVEL = 0;
									DataManagement.LEVEL_Difficulty=0;
									DataManagement.selectHeroID = 0;
									MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
									MainCanvas.needState = MainCanvas.SCREEN_GAME;
								} else {
									MainCanvas.needState = MainCanvas.SCREEN_SCENE;
								}

								mc.sound.start(0, 0);
							} else if (loop_row == 1) {
								MainCanvas.needState = MainCanvas.SCREEN_SHOP;
								mc.sound.start(0, 0);
							} else if (loop_row == 2) {
								MainCanvas.needState = MainCanvas.SCREEN_HELP;
								mc.sound.start(0, 0);
							} else if (loop_row == 3) {
								MainCanvas.needState = MainCanvas.SCREEN_ABOUT;
								mc.sound.start(0, 0);
							}
						} else if (loop_col == 1) {
							if (loop_row == 0) {
								MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
								mc.sound.start(0, 0);
							} else if (loop_row == 1) {
								MainCanvas.needState = MainCanvas.SCREEN_SET;
								mc.sound.start(0, 0);
							} else if (loop_row == 2) {
								MainCanvas.needState = MainCanvas.SCREEN_RANKLIST;
								mc.sound.start(0, 0);
							} else if (loop_row == 3) {
								mc.sound.start(0, 0);
								QJSGActivity.getInstance().onDestroy();
							}
						}
						break;
					// Back opens the exit confirmation instead of leaving at once.
					case KeyEvent.KEYCODE_BACK:// 退出
						msg.setMsg("是否退出?", (byte) 2, (byte) 88);
						msg.showMsg();
						msg.setZuo(100);
						break;
					default:
						break;
					}
				}
			}
		}

	}

	/**
	 * 提示对话框
	 */
	public void keyMsg(int keyCode) {
		// 对话框
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Only confirm acts on the dialog; any other key goes to msg.key.
			if (msg.getMsgType() == 1) {
				if (msg.getMsgEvent() == 0) {
					msg.closeMsg();
				} else if (msg.getMsgEvent() == 1) {// VIP领取礼品对话框
					// The VIP gift adds 1 to PROPNUM[5] and VIPLEVER[0] + 1 to PROPNUM[1]. For
					// example, level 2 adds 3. It is saved before the dialog closes, so it is not
					// lost if the app exits.
					DataManagement.PROPNUM[5]++;
					
					DataManagement.PROPNUM[1]+=DataManagement.VIPLEVER[0] + 1;
					MainCanvas.saveData();
					msg.closeMsg();
				}
			} else if (msg.getMsgType() == 2) {
				if (msg.getMsgEvent() == 88) {// 是否退出对话框
					// cmdID 0 is the confirm choice; on touch, isYes sets it.
					if (msg.getCmdID() == 0) {
						// 退出
						QJSGActivity.getInstance().onDestroy();
					} else {
						msg.closeMsg();
					}
				}
			}
		} else {
			msg.key(keyCode);
		}
	}
	/**
	 * Opens a web page through an ACTION_VIEW intent started from the canvas context.
	 */
	public void moreGames(){
		Uri uri = Uri.parse("http://wapgame.189.cn/hd/yx?CAF=YOUR_CAF_ID");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mc.getContext().startActivity(it);
	}
	/**
	 * Negative, so subtracting it shifts the grid and the isGo box down 20 px.
	 */
	int offH = -20;// 菜单纵向偏移量
	/***已下为菜单事件**/
	/***
	 * 运行
	 */
	public void run() {
		// Leaves are added at counts 10 and 20, and at 20 the counter resets to 1, so spawns come
		// about every 9 to 10 frames.
		menu_loop++;
		if (menu_loop % 10 == 0) {
			viewEffectGroup.addLeaves();
			if (menu_loop > 10) {
				menu_loop = 1;
			}
		}
		viewEffectGroup.run();
		if (DataManagement.isNotShowAnykey) {
			// jiangli is a one-shot request: it is cleared as soon as the dialog opens, so the
			// gift dialog shows once per request.
			if (MainCanvas.jiangli) {// vip奖励对话框
				msg.setMsg(vipJiangli(DataManagement.VIPLEVER[0]), (byte) 1,(byte) 1);
				msg.setTop(220);
				msg.showMsg();
				MainCanvas.jiangli = false;
			}
			/**************
			 * 选择
			 ******************/
			if (isMoveMenu) {
				// offMenuX gains 30, 40, 50 and so on each frame, and once it passes SCREEN_WIDTH
				// it is clamped and the slide ends.
				offMenuX += imgSpeed;
				imgSpeed += 10;
				if (offMenuX > Bit.SCREEN_WIDTH) {
					offMenuX = Bit.SCREEN_WIDTH;
					isMoveMenu = false;
				}
			} else {
				// 偏移速度
				offX += offSpeed;
				// offX bounces between -1 and 5, reversing as it steps past either end.
				if (offX > 4 || offX < 0) {
					offSpeed = -offSpeed;
				}
			}
			runNPC();
		} else {
			/**************
			 * 封面
			 ******************/
			if (isMoveCover) {
				// offCoverX gains 30, 45, 60 and so on until it passes the hero width.
				offCoverX += imgSpeed;
				imgSpeed += 15;
				if (offCoverX > img_hero.getWidth()) {
					// 释放资源
					free();
					DataManagement.isNotShowAnykey = true;
					isMoveMenu = true;
					imgSpeed = 30;
				}
			} else {
				if (System.currentTimeMillis() - blinkTime > 500) {
					blinkTime = System.currentTimeMillis();
					isBlink = !isBlink;
				}
			}
		}

		// 处理上下移动
		switch (stage) {
		case 0:
			loop++;
			if (loop > 10) {
				stage = 1;
			}
			break;
		case 1:
			loop--;
			if (loop < 0) {
				stage = 0;
			}
			break;
		}
	}

	boolean isGo() {
		// Box spans x 403..832 and y 150-offH..253-offH, which is y 170..273 with offH at -20.
		if (touchX >= 403 && touchY >= 150 - offH && touchX <= 832
				&& touchY <= 253 - offH) {
			return true;
		}
		return false;
	}

	boolean isNo() {
		// A hit also sets cmdID to 1, so the caller's cmdID check then passes.
		if (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544) {
			msg.setCmdID(1);
			return true;
		}
		return false;
	}

	boolean isTouch() {

		for (int row = 0; row < 4; row++) {// 关卡选择界面
			for (int col = 0; col < 2; col++) {
				// Uses the cell layout x=(borderW+50)*col+190 and y=(borderH+30)*row+150 to test
				// the point against each border.
				if (touchX >= (img_border.getWidth() + 50) * col + 190
						&& touchX <= ((img_border.getWidth() + 50) * col + 190 + img_border
								.getWidth())
						&& touchY >= (img_border.getHeight() + 30) * row + 150
						&& touchY <= ((img_border.getHeight() + 30) * row + 150 + img_border
								.getHeight())) {
					return true;
				}
			}
		}

		return false;
	}

	boolean isYes() {
		// A hit also sets cmdID to 0 for the caller's exit check.
		if (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544) {
			msg.setCmdID(0);
			return true;
		}
		return false;
	}

	public void touchEvent(MotionEvent e) {
		// Divides by the activity's scale factors to turn screen pixels into the layout
		// coordinates that all hit boxes use.
		touchX = (int) (e.getX() / QJSGActivity.sx);
		touchY = (int) (e.getY() / QJSGActivity.sy);
		// On the cover, any touch starts the slide-out.
		if (!DataManagement.isNotShowAnykey) {
			// 封面事件
			isMoveCover = true;
		} else {

			if (isMoveMenu) {
				return;
			}
			// 选择关卡事件
			if (msg.isShow()) {
				// The dialog acts only when the finger lifts.
				if (e.getAction() == MotionEvent.ACTION_UP) {
					if (msg.getMsgType() == 2) {
						if (msg.getMsgEvent() == 88) {// 是否退出对话框
							if (isYes()) {//yes
								if (msg.getCmdID() == 0) {
									// 退出
									QJSGActivity.getInstance().onDestroy();
								}
							} else if (isNo()) {
								if (msg.getCmdID() == 1) {
									msg.closeMsg();
								}
							}
						}

					}
				}
			} else {
				if (isTouch()) {

					if (e.getAction() == MotionEvent.ACTION_MOVE
							|| e.getAction() == MotionEvent.ACTION_DOWN) {
						// Integer division by a fixed pitch picks the cell; for example, a touch
						// at (700,300) gives row (300-150)/138=1 and col (700-190)/479=1.
						loop_row = (touchY - 150) / 138;
						loop_col = (touchX - 190) / 479;
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
						if (!DataManagement.isNotShowAnykey) {
							return;
						}
						if (isMoveMenu) {
							return;
						}
						if (loop_col == 0) {// 关卡选择界面
							if (loop_row == 0) {
								if (DataManagement.FIRST[0] == -1) {// 第一次进入游戏
									DataManagement.isTeach = true;
									DataManagement.LEVEL = 0;
									DataManagement.LEVEL_Difficulty=0;
									DataManagement.selectHeroID = 0;
									MainCanvas.GAME_TYPE = MainCanvas.GAME_NORMAL;
									MainCanvas.needState = MainCanvas.SCREEN_GAME;
								} else {
									MainCanvas.needState = MainCanvas.SCREEN_SCENE;
								}

								mc.sound.start(0, 0);
							} else if (loop_row == 1) {
								MainCanvas.needState = MainCanvas.SCREEN_SHOP;
								mc.sound.start(0, 0);
							} else if (loop_row == 2) {
								MainCanvas.needState = MainCanvas.SCREEN_HELP;
								mc.sound.start(0, 0);
							} else if (loop_row == 3) {
								MainCanvas.needState = MainCanvas.SCREEN_ABOUT;
								mc.sound.start(0, 0);
							}
						} else if (loop_col == 1) {
							if (loop_row == 0) {
								MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
								mc.sound.start(0, 0);
							} else if (loop_row == 1) {
								MainCanvas.needState = MainCanvas.SCREEN_SET;
								mc.sound.start(0, 0);
							} else if (loop_row == 2) {
								MainCanvas.needState = MainCanvas.SCREEN_RANKLIST;
								mc.sound.start(0, 0);
							} else if (loop_row == 3) {
								msg.setMsg("是否退出?", (byte) 2, (byte) 88);
								msg.showMsg();
								msg.setZuo(100);
								mc.sound.start(0, 0);
							}
						}
					}
				}
			}
			// 开启关闭声音
				if (e.getAction() == MotionEvent.ACTION_UP) {
					// 音效按钮
					if ((touchX > 10 && touchX < 127 && touchY > 10 && touchY < 127)) {
						// A lift inside the top-left square at 10..127 toggles audio, even while a
						// dialog shows. If the player is not playing and sound is off, music and
						// sound are turned on and MUSIC[0..1] become 0; otherwise both are turned
						// off, the player pauses and MUSIC[0..1] become -1.
						if(!mc.music.player.isPlaying()&&GameSet.isSoud==false){
							GameSet.isMusic = true;
							GameSet.isSoud =true;
							mc.music.music_start(0, true);
							mc.music.player.start();
							DataManagement.MUSIC[0] = 0;
							DataManagement.MUSIC[1] = 0;
						}else{
							GameSet.isMusic = false;
							GameSet.isSoud = false;
							mc.music.player.pause();
							DataManagement.MUSIC[0] = -1;
							DataManagement.MUSIC[1] = -1;
						}

					}
			}

		}

	}
	/**
	 * vip请领取相应的是礼品
	 * @param level
	 * @return
	 */
	public String vipJiangli(int level){
		// Returns the gift text for VIP levels 0..3 and null for any other level; the gem count
		// shown is level+1, which matches the PROPNUM[1] grant in keyMsg.
		String jiangli = null;
		switch (level) {
		case 0:
			jiangli = "特权：恭喜获得1瓶高粱酒、1颗强化宝石。";
			break;
		case 1:
			jiangli = "特权：恭喜得1瓶高粱酒、2颗强化宝石。";
			break;
		case 2:
			jiangli = "特权：恭喜获得1瓶高粱酒、3颗强化宝石。";
			break;
		case 3:
			jiangli = "特权：恭喜获得1瓶高粱酒、4颗强化宝石。";
			break;
		default:
			break;
		}
		return jiangli;
	}

}
