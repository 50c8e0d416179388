/*
 * Shows one floating combat number over a character: a dodge image, a rising heal number (type 0),
 * or a damage number (type 1) that can drift sideways and arc. The constructor loads only the
 * bitmaps and effect animation that its case needs. Each frame the caller calls run to move the
 * offsets, then drawValue to paint. Once run sets isOver it frees the bitmaps at once, so
 * drawValue must not be called after that.
 */
package android.qjsg.ayx.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class Damage {
	Bitmap img_num_add;
	Bitmap img_add;
	Bitmap img_num_reduce;
	Bitmap img_reduce;
	Bitmap img_dodge;
	/**
	 * Motion accumulated by run and added to x, y when drawing; both start at 0.
	 */
	int offX,offY;
	int speed_x = 10;
	/**
	 * Negated by run when a damage number reaches the top of its arc, so the same subtraction then
	 * moves it down.
	 */
	int speed_y = 5;
	int x,y;
	/**
	 * For damage, 0 drifts left, 1 drifts right, -1 only rises like a heal, and any other value
	 * arcs with no sideways drift.
	 */
	int horde;
	int type;
	/**
	 * Count of empty leading cells in the five-cell number row, used to place the sign image just
	 * before the first drawn digit.
	 */
	int digits;
	DCharacter dc;
	int value;
	public boolean isOver;
	public boolean isDodge;
	DCharacter dc_texiao;
	public boolean isCri;

	public Damage(DCharacter dc, int x, int y, int value, int horde, int type, boolean cri, boolean dodge)// x, y是担当者的坐标
	{
		this.dc = dc;
		this.x = x;
		this.y = y;
		this.value = value;
		this.horde = horde;
		this.type = type;
		isDodge = dodge;
		isCri = cri;
		// A dodge loads only its image, so digits stays 0 and there is no effect animation.
		if (isDodge) {
			img_dodge = BitmapFactory.decodeStream(ResManager.openFileStream("/common/shanbi.png"));
		} else {
			if (type == 0) {
				img_num_add = BitmapFactory.decodeStream(ResManager.openFileStream("/common/num4.png"));
				img_add = BitmapFactory.decodeStream(ResManager.openFileStream("/common/nei7.png"));

				dc_texiao = new DCharacter(ResManager.getDAnimat("/liubei_2.role", 1));
				dc_texiao.playOnce = true;
			} else {
				// A critical hit changes only the digit strip, not the sign image or the effect.
				if (cri) {
					img_num_reduce = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m1.png"));
				} else {
					img_num_reduce = BitmapFactory.decodeStream(ResManager.openFileStream("/common/num3.png"));
				}
				img_reduce = BitmapFactory.decodeStream(ResManager.openFileStream("/common/nei8.png"));

				dc_texiao = new DCharacter(ResManager.getDAnimat("/sword1.role", 1));
				dc_texiao.playOnce = true;
			}
			getValueDigits();
		}
	}

	/**
	 * 获取血量的位数
	 */
	private void getValueDigits() {
		// Example: 357 leaves cells 0 and 1 empty, so digits is 2; values up to 9, negatives
		// included, give 4.
		if (value > 9999) {
			digits = 0;
		} else if (value > 999) {
			digits = 1;
		} else if (value > 99) {
			digits = 2;
		} else if (value > 9) {
			digits = 3;
		} else {
			digits = 4;
		}
	}

	public void drawValue(Graphics g) {
		if (isDodge) {
			Tools.drawImage(g, img_dodge, x + offX, y + offY, 0);
		} else {
			if (type == 0) {
				// The effect is painted at the centre of the character's box until it has played
				// once; a null character skips it.
				if (dc != null && !dc_texiao.isOver()) {
					dc_texiao.paint(g, dc.getColX() + dc.getColW() / 2, dc.getColY() + dc.getColH() / 2);
				}
				// The sign's right edge lands at x + digits cells; for 357 that is x + 2 cells,
				// just left of the hundreds cell.
				Tools.drawImage(g, img_add, x - img_add.getWidth() + img_num_add.getWidth() * digits / 10 + offX,
						y + (img_num_add.getHeight() - img_add.getHeight()) / 2 + offY, 0);
				// The digit strip holds ten glyphs side by side, each width/10 wide. Cell k is
				// clipped at x + k cells, and the strip is drawn at x + (k - d) cells so glyph d
				// shows through. Example: the 3 of 357 in cell 2 is drawn at x - 1 cell.
				if (value > 9999) {
					g.setClip(x + offX, y + offY, img_num_add.getWidth() / 10, img_num_add.getHeight());
					Tools.drawImage(g, img_num_add,
							x - ((value / 10000) % 10) * img_num_add.getWidth() / 10 + offX, y + offY, 0);
				}
				if (value > 999) {
					g.setClip(x + img_num_add.getWidth() / 10 + offX, y + offY, img_num_add.getWidth() / 10,
							img_num_add.getHeight());
					Tools.drawImage(g, img_num_add,
							x + (1 - value / 1000 % 10) * img_num_add.getWidth() / 10 + offX, y + offY, 0);
				}
				if (value > 99) {
					g.setClip(x + img_num_add.getWidth() / 5 + offX, y + offY, img_num_add.getWidth() / 10,
							img_num_add.getHeight());
					Tools.drawImage(g, img_num_add,
							x + (2 - value / 100 % 10) * img_num_add.getWidth() / 10 + offX, y + offY, 0);
				}
				if (value > 9) {
					g.setClip(x + img_num_add.getWidth() * 3 / 10 + offX, y + offY, img_num_add.getWidth() / 10,
							img_num_add.getHeight());
					Tools.drawImage(g, img_num_add,
							x + (3 - value / 10 % 10) * img_num_add.getWidth() / 10 + offX, y + offY, 0);
				}
				// The ones cell is drawn even for 0.
				g.setClip(x + img_num_add.getWidth() * 2 / 5 + offX, y + offY, img_num_add.getWidth() / 10,
						img_num_add.getHeight());
				Tools.drawImage(g, img_num_add,
						x + (4 - value % 10) * img_num_add.getWidth() / 10 + offX, y + offY, 0);
			} else if (type == 1) {
				if (dc != null && !dc_texiao.isOver()) {
					dc_texiao.paint(g, dc.getColX() + dc.getColW() / 2, dc.getColY() + dc.getColH() / 2);
				}
				Tools.drawImage(g, img_reduce,
						x - img_reduce.getWidth() + img_num_reduce.getWidth() * digits / 10 + offX,
						y + (img_num_reduce.getHeight() - img_reduce.getHeight()) / 2 + offY, 0);
				if (value > 9999) {
					g.setClip(x + offX, y + offY, img_num_reduce.getWidth() / 10, img_num_reduce.getHeight());
					Tools.drawImage(g, img_num_reduce,
							x - ((value / 10000) % 10) * img_num_reduce.getWidth() / 10 + offX, y + offY, 0);
				}
				if (value > 999) {
					g.setClip(x + img_num_reduce.getWidth() / 10 + offX, y + offY, img_num_reduce.getWidth() / 10,
							img_num_reduce.getHeight());
					Tools.drawImage(g, img_num_reduce,
							x + (1 - value / 1000 % 10) * img_num_reduce.getWidth() / 10 + offX, y + offY, 0);
				}
				if (value > 99) {
					g.setClip(x + img_num_reduce.getWidth() / 5 + offX, y + offY, img_num_reduce.getWidth() / 10,
							img_num_reduce.getHeight());
					Tools.drawImage(g, img_num_reduce,
							x + (2 - value / 100 % 10) * img_num_reduce.getWidth() / 10 + offX, y + offY, 0);
				}
				if (value > 9) {
					g.setClip(x + img_num_reduce.getWidth() * 3 / 10 + offX, y + offY, img_num_reduce.getWidth() / 10,
							img_num_reduce.getHeight());
					Tools.drawImage(g, img_num_reduce,
							x + (3 - value / 10 % 10) * img_num_reduce.getWidth() / 10 + offX, y + offY, 0);
				}
				g.setClip(x + img_num_reduce.getWidth() * 2 / 5 + offX, y + offY, img_num_reduce.getWidth() / 10,
						img_num_reduce.getHeight());
				Tools.drawImage(g, img_num_reduce,
						x + (4 - value % 10) * img_num_reduce.getWidth() / 10 + offX, y + offY, 0);
			}
		}
		// Restores a fixed 1280 by 720 clip so later drawing is not cut to the last digit cell.
		g.setClip(0, 0, 1280, 720);
	}

	public void free() {
		// Frees only the resources the constructor loaded for this case, and nulls them so
		// repeated calls do nothing.
		if (isDodge) {
			if (img_dodge != null) {
				img_dodge.recycle();
				img_dodge = null;
			}
		} else {
			if (type == 0) {
				if (img_num_add != null) {
					img_num_add.recycle();
					img_num_add = null;
				}
				if (img_add != null) {
					img_add.recycle();
					img_add = null;
				}
			} else {
				if (img_num_reduce != null) {
					img_num_reduce.recycle();
					img_num_reduce = null;
				}
				if (img_reduce != null) {
					img_reduce.recycle();
					img_reduce = null;
				}
			}
			if (dc_texiao != null) {
				dc_texiao.free();
				dc_texiao = null;
			}
		}

	}

	public void run() {
		// A heal rises 5 per frame and ends when offY passes -50, after 11 frames.
		if (type == 0) {
			offY -= speed_y;
			if (offY < -50) {
				isOver = true;
			}
		} else if (type == 1) {
			if (horde == 0) {
				offX -= speed_x;
			} else if (horde == 1) {
				offX += speed_x;
			}
			offY -= speed_y;
			if (horde == -1) {
				if (offY < -50) {
					isOver = true;
				}
			} else {
				// Arc: offY falls to -35 after 7 frames, the direction flips, and it ends 8 frames
				// later at offY 5.
				if (offY < -30) {
					speed_y = -speed_y;
				} else if (offY > 0) {
					isOver = true;
				}
			}
		}
		if (isOver) {
			free();
		}
	}
}
