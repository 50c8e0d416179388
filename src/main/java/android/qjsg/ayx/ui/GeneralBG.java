/*
 * Draws a dark filled panel with a tiled border on a 1280-pixel-wide screen, in several fixed
 * layouts, with an optional heading bitmap centred above it. The border is built from nine
 * bitmaps: four corner pieces, four edge tiles and a title plate. Every variant fills a rectangle
 * first, then places the corner pieces and repeats the edge tiles a fixed number of times from the
 * top-left piece. The nine frame bitmaps are decoded when the object is built and are shared by
 * all variants. draw2 also loads two extra images on its first call. free recycles the frame
 * bitmaps and nulls them, so every draw method reads b_lu.getWidth() afterwards and throws
 * NullPointerException.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class GeneralBG {
    /**
     * Origin of the large frame drawn by draw and draw3. The smaller frames derive their origin
     * from these values: x * 9 + 10 = 217 and y * 3 - 15 = 87.
     */
    int x = 23;
    int y = 34;
    /**
     * These decode in field initializers, so building a GeneralBG reads all nine files at once.
     * b_lu sits at the origin, b_ru ends the top row, b_lb starts the bottom row and b_rb ends it.
     * b_u, b_l, b_r and b_b are the tiles repeated along the top, left, right and bottom edges.
     */
    Bitmap b_lu = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_6.png"));
    Bitmap b_ru = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_1.png"));
    Bitmap b_lb = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_5.png"));
    Bitmap b_rb = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_2.png"));
    Bitmap b_u = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_4.png"));
    Bitmap b_l = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_55.png"));
    Bitmap b_b = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_0.png"));
    Bitmap b_r = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_3.png"));
    Bitmap b_title = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_18.png"));
    /**
     * Loaded on the first draw2 call and kept for later calls. free does not touch these two
     * fields.
     */
    private Bitmap img_Title1 = null;
    private Bitmap img_qizi = null;

    /**
     * Large frame. It fills a 1220x624 rectangle at (23, 34) and draws 10 top tiles, 10 tiles down
     * each side and 9 bottom tiles. Each position is derived from the widths and heights of the
     * pieces before it. For example, with b_lu 40 wide and b_u 100 wide, b_ru lands at x 23 + 40 +
     * 1000 = 1063.
     */
    public void draw(Graphics g, Bitmap renwu) {
        Tools.fillRect(g, this.x, this.y, 1220, 624, 1773584);
        Tools.drawImage(g, this.b_lu, this.x, this.y, 0);
        for (int j = 0; j < 10; j++) {
            Tools.drawImage(g, this.b_u, this.x + this.b_lu.getWidth() + (this.b_u.getWidth() * j), this.y + 4, 0);
        }
        Tools.drawImage(g, this.b_ru, this.x + this.b_lu.getWidth() + (this.b_u.getWidth() * 10), this.y, 0);
        for (int k = 0; k < 10; k++) {
            Tools.drawImage(g, this.b_l, this.x + 4, this.y + this.b_lu.getHeight() + (this.b_l.getHeight() * k), 0);
        }
        for (int l = 0; l < 10; l++) {
            // Right column x is the right end of the top row (x + lu + 10 tiles + ru) minus the
            // b_r width, pulled 4 px inward to mirror the +4 used for the left column.
            Tools.drawImage(g, this.b_r, ((this.x - 4) + this.b_lu.getWidth() + (this.b_u.getWidth() * 10) + this.b_ru.getWidth()) - this.b_r.getWidth(), this.y + this.b_ru.getHeight() + (this.b_r.getHeight() * l), 0);
        }
        Tools.drawImage(g, this.b_lb, this.x + 2, this.y + this.b_lu.getHeight() + (this.b_l.getHeight() * 10), 0);
        for (int i = 0; i < 9; i++) {
            // Bottom row y is the height of the right column, plus 4, plus the b_lb height, minus
            // the b_b height, minus 7. The row's baseline therefore tracks the corner rather than
            // the tile.
            Tools.drawImage(g, this.b_b, this.x + this.b_lb.getWidth() + (this.b_b.getWidth() * i), ((this.y + 4) + this.b_ru.getHeight() + (this.b_r.getHeight() * 10) + this.b_lb.getHeight()) - this.b_b.getHeight() - 7, 0);
        }
        Tools.drawImage(g, this.b_rb, (this.x + this.b_lu.getWidth() + (this.b_u.getWidth() * 10) + this.b_ru.getWidth()) - this.b_rb.getWidth() - 2, this.y + this.b_ru.getHeight() + (this.b_r.getHeight() * 10), 0);
        if (renwu != null) {
            // `1280 - w >> 1` parses as (1280 - w) >> 1 because subtraction binds tighter than
            // shift, which centres the image horizontally. For example, w = 300 gives x 490. The
            // plate sits 28 px above the frame and renwu 14 px above it, so renwu is drawn over
            // the plate.
            Tools.drawImage(g, this.b_title, 1280 - this.b_title.getWidth() >> 1, this.y - 28, 0);
            Tools.drawImage(g, renwu, 1280 - renwu.getWidth() >> 1, this.y - 14, 0);
        }
    }

    /**
     * Smaller frame: 6 top tiles, 8 tiles per side and 6 bottom tiles. The fill is 780x430 at
     * (237, 147). The top corners and tiles are shifted 40 px down, to y 127. The bottom corners
     * and bottom row are shifted 30 px up compared with draw4.
     */
    public void draw1(Graphics g, Bitmap renwu) {
        Tools.fillRect(g, (this.x * 9) + 30, (this.y * 3) - 15 + 60, 780, 430, 1773584);
        Tools.drawImage(g, this.b_lu, (this.x * 9) + 10, (this.y * 3) - 15 + 40, 0);
        for (int j = 0; j < 6; j++) {
            Tools.drawImage(g, this.b_u, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * j), ((this.y * 3) - 15) + 4 + 40, 0);
        }
        Tools.drawImage(g, this.b_ru, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6), (this.y * 3) - 15 + 40, 0);
        if (renwu != null) {
            // Heading y is 87 - 4 - 75 = 8, which places renwu above the frame top, centred like
            // in draw.
            Tools.drawImage(g, renwu, 1280 - renwu.getWidth() >> 1, ((this.y * 3) - 15) - 4 - 75, 0);
        }
        for (int i = 0; i < 8; i++) {
            Tools.drawImage(g, this.b_l, (this.x * 9) + 10 + 4, ((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * i), 0);
        }
        for (int i2 = 0; i2 < 8; i2++) {
            Tools.drawImage(g, this.b_r, (((this.x * 9) + 10) - 4 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_r.getWidth(), (this.y * 3) - 15 + this.b_ru.getHeight() + (this.b_r.getHeight() * i2), 0);
        }
        Tools.drawImage(g, this.b_lb, (this.x * 9) + 10 + 2, (((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * 8)) - 30, 0);
        for (int i3 = 0; i3 < 6; i3++) {
            // The sixth bottom tile is pulled 5 px left, so it overlaps the fifth and ends 5 px
            // before the normal spacing.
            if (i3 == 5) {
                Tools.drawImage(g, this.b_b, (((this.x * 9) + 10) + this.b_lb.getWidth() + (this.b_b.getWidth() * i3)) - 5, ((((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8) + this.b_lb.getHeight()) - this.b_b.getHeight()) - 7 - 30, 0);
            } else {
                Tools.drawImage(g, this.b_b, (this.x * 9) + 10 + this.b_lb.getWidth() + (this.b_b.getWidth() * i3), ((((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8) + this.b_lb.getHeight()) - this.b_b.getHeight()) - 7 - 30, 0);
            }
        }
        Tools.drawImage(g, this.b_rb, ((this.x * 9) + 8 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_rb.getWidth(), (((this.y * 3) - 15) + this.b_ru.getHeight() + (this.b_r.getHeight() * 8)) - 30, 0);
    }

    /**
     * Same as draw1 except that height sets the number of side tiles instead of 8. The bottom
     * corners and bottom row move down by height times the side-tile height, so height 8 matches
     * the two-argument draw1. With height 0 or less, both side loops draw nothing and the bottom
     * pieces sit right under the top corners, still 30 px raised.
     */
    public void draw1(Graphics g, Bitmap renwu, int height) {
        Tools.fillRect(g, (this.x * 9) + 30, (this.y * 3) - 15 + 60, 780, 430, 1773584);
        Tools.drawImage(g, this.b_lu, (this.x * 9) + 10, (this.y * 3) - 15 + 40, 0);
        for (int j = 0; j < 6; j++) {
            Tools.drawImage(g, this.b_u, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * j), ((this.y * 3) - 15) + 4 + 40, 0);
        }
        Tools.drawImage(g, this.b_ru, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6), (this.y * 3) - 15 + 40, 0);
        if (renwu != null) {
            Tools.drawImage(g, renwu, 1280 - renwu.getWidth() >> 1, ((this.y * 3) - 15) - 4 - 75, 0);
        }
        for (int i = 0; i < height; i++) {
            Tools.drawImage(g, this.b_l, (this.x * 9) + 10 + 4, ((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * i), 0);
        }
        for (int i2 = 0; i2 < height; i2++) {
            Tools.drawImage(g, this.b_r, (((this.x * 9) + 10) - 4 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_r.getWidth(), (this.y * 3) - 15 + this.b_ru.getHeight() + (this.b_r.getHeight() * i2), 0);
        }
        Tools.drawImage(g, this.b_lb, (this.x * 9) + 10 + 2, (((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * height)) - 30, 0);
        for (int i3 = 0; i3 < 6; i3++) {
            if (i3 == 5) {
                Tools.drawImage(g, this.b_b, (((this.x * 9) + 10) + this.b_lb.getWidth() + (this.b_b.getWidth() * i3)) - 5, ((((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * height) + this.b_lb.getHeight()) - this.b_b.getHeight()) - 7 - 30, 0);
            } else {
                Tools.drawImage(g, this.b_b, (this.x * 9) + 10 + this.b_lb.getWidth() + (this.b_b.getWidth() * i3), ((((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * height) + this.b_lb.getHeight()) - this.b_b.getHeight()) - 7 - 30, 0);
            }
        }
        Tools.drawImage(g, this.b_rb, ((this.x * 9) + 8 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_rb.getWidth(), (((this.y * 3) - 15) + this.b_ru.getHeight() + (this.b_r.getHeight() * height)) - 30, 0);
    }

    /**
     * Frame identical to draw4 at top y 87 with a 780x520 fill. In addition it draws img_qizi
     * twice near the top of the screen and a centred img_Title1.
     */
    public void draw2(Graphics g, Bitmap renwu) {
        if (this.img_Title1 == null) {
            this.img_Title1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_68.png"));
        }
        if (this.img_qizi == null) {
            this.img_qizi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_65.png"));
        }
        Tools.fillRect(g, (this.x * 9) + 30, (this.y * 3) - 15, 780, 520, 1773584);
        Tools.drawImage(g, this.b_lu, (this.x * 9) + 10, (this.y * 3) - 15, 0);
        for (int j = 0; j < 6; j++) {
            Tools.drawImage(g, this.b_u, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * j), ((this.y * 3) - 15) + 4, 0);
        }
        Tools.drawImage(g, this.b_ru, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6), (this.y * 3) - 15, 0);
        Tools.drawImage(g, this.img_qizi, 50, -20, 0);
        // Draws the whole img_qizi again at x 920 through drawRegion with transform value 2. The
        // first copy is a plain draw at (50, -20), so both start 20 px above the screen top.
        Tools.drawRegion(g, this.img_qizi, 0, 0, this.img_qizi.getWidth(), this.img_qizi.getHeight(), 2, 920, -20, 0);
        // The title is centred with the same (1280 - w) >> 1 rule, with its top at 102 - 50 = 52,
        // above the frame top at 87.
        Tools.drawImage(g, this.img_Title1, 1280 - this.img_Title1.getWidth() >> 1, (this.y * 3) - 50, 0);
        for (int i = 0; i < 8; i++) {
            Tools.drawImage(g, this.b_l, (this.x * 9) + 10 + 4, ((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * i), 0);
        }
        for (int i2 = 0; i2 < 8; i2++) {
            Tools.drawImage(g, this.b_r, (((this.x * 9) + 10) - 4 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_r.getWidth(), (this.y * 3) - 15 + this.b_ru.getHeight() + (this.b_r.getHeight() * i2), 0);
        }
        Tools.drawImage(g, this.b_lb, (this.x * 9) + 10 + 2, ((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * 8), 0);
        for (int i3 = 0; i3 < 6; i3++) {
            if (i3 == 5) {
                Tools.drawImage(g, this.b_b, (((this.x * 9) + 10) + this.b_lb.getWidth() + (this.b_b.getWidth() * i3)) - 5, (((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8) + this.b_lb.getHeight()) - this.b_b.getHeight() - 7, 0);
            } else {
                Tools.drawImage(g, this.b_b, (this.x * 9) + 10 + this.b_lb.getWidth() + (this.b_b.getWidth() * i3), (((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8) + this.b_lb.getHeight()) - this.b_b.getHeight() - 7, 0);
            }
        }
        Tools.drawImage(g, this.b_rb, ((this.x * 9) + 8 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_rb.getWidth(), (this.y * 3) - 15 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8), 0);
    }

    /**
     * Large frame without its bottom row or bottom corners. The top and side edges use the same
     * positions as draw, but the fill is 1182x624 at (40, 85).
     */
    public void draw3(Graphics g, Bitmap renwu) {
        Tools.fillRect(g, 40, 85, 1182, 624, 1773584);
        Tools.drawImage(g, this.b_lu, this.x, this.y, 0);
        for (int j = 0; j < 10; j++) {
            Tools.drawImage(g, this.b_u, this.x + this.b_lu.getWidth() + (this.b_u.getWidth() * j), this.y + 4, 0);
        }
        Tools.drawImage(g, this.b_ru, this.x + this.b_lu.getWidth() + (this.b_u.getWidth() * 10), this.y, 0);
        for (int k = 0; k < 10; k++) {
            Tools.drawImage(g, this.b_l, this.x + 4, this.y + this.b_lu.getHeight() + (this.b_l.getHeight() * k), 0);
        }
        for (int l = 0; l < 10; l++) {
            Tools.drawImage(g, this.b_r, ((this.x - 4) + this.b_lu.getWidth() + (this.b_u.getWidth() * 10) + this.b_ru.getWidth()) - this.b_r.getWidth(), this.y + this.b_ru.getHeight() + (this.b_r.getHeight() * l), 0);
        }
        // This second fill is painted after the edge tiles, so it covers any part of them that
        // falls within x 40 to 610 and y 85 to 465.
        Tools.fillRect(g, 40, 85, 570, 380, 1773584);
        if (renwu != null) {
            // The title plate and renwu are drawn 14 px lower than in draw, at y - 14 and y - 4.
            Tools.drawImage(g, this.b_title, 1280 - this.b_title.getWidth() >> 1, this.y - 14, 0);
            Tools.drawImage(g, renwu, 1280 - renwu.getWidth() >> 1, this.y - 4, 0);
        }
    }

    /**
     * Plain smaller frame with origin (217, 87), a 780x520 fill at (237, 87), 6 top tiles, 8 side
     * tiles and 6 bottom tiles, and no heading. draw2 repeats this layout and adds its images.
     */
    public void draw4(Graphics g) {
        Tools.fillRect(g, (this.x * 9) + 30, (this.y * 3) - 15, 780, 520, 1773584);
        Tools.drawImage(g, this.b_lu, (this.x * 9) + 10, (this.y * 3) - 15, 0);
        for (int j = 0; j < 6; j++) {
            Tools.drawImage(g, this.b_u, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * j), ((this.y * 3) - 15) + 4, 0);
        }
        Tools.drawImage(g, this.b_ru, (this.x * 9) + 10 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6), (this.y * 3) - 15, 0);
        for (int i = 0; i < 8; i++) {
            Tools.drawImage(g, this.b_l, (this.x * 9) + 10 + 4, ((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * i), 0);
        }
        for (int i2 = 0; i2 < 8; i2++) {
            Tools.drawImage(g, this.b_r, (((this.x * 9) + 10) - 4 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_r.getWidth(), (this.y * 3) - 15 + this.b_ru.getHeight() + (this.b_r.getHeight() * i2), 0);
        }
        Tools.drawImage(g, this.b_lb, (this.x * 9) + 10 + 2, ((this.y * 3) - 15) + this.b_lu.getHeight() + (this.b_l.getHeight() * 8), 0);
        for (int i3 = 0; i3 < 6; i3++) {
            if (i3 == 5) {
                Tools.drawImage(g, this.b_b, (((this.x * 9) + 10) + this.b_lb.getWidth() + (this.b_b.getWidth() * i3)) - 5, (((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8) + this.b_lb.getHeight()) - this.b_b.getHeight() - 7, 0);
            } else {
                Tools.drawImage(g, this.b_b, (this.x * 9) + 10 + this.b_lb.getWidth() + (this.b_b.getWidth() * i3), (((this.y * 3) - 15) + 4 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8) + this.b_lb.getHeight()) - this.b_b.getHeight() - 7, 0);
            }
        }
        // The right-bottom corner x uses +8 instead of +10, which sets it 2 px left of the right
        // end of the top row.
        Tools.drawImage(g, this.b_rb, ((this.x * 9) + 8 + this.b_lu.getWidth() + (this.b_u.getWidth() * 6) + this.b_ru.getWidth()) - this.b_rb.getWidth(), (this.y * 3) - 15 + this.b_ru.getHeight() + (this.b_r.getHeight() * 8), 0);
    }

    /**
     * Each non-null frame bitmap is recycled and its field nulled, so a second call does nothing.
     * After this, getB_title returns null.
     */
    public void free() {
        if (this.b_lu != null) {
            this.b_lu.recycle();
            this.b_lu = null;
        }
        if (this.b_ru != null) {
            this.b_ru.recycle();
            this.b_ru = null;
        }
        if (this.b_lb != null) {
            this.b_lb.recycle();
            this.b_lb = null;
        }
        if (this.b_rb != null) {
            this.b_rb.recycle();
            this.b_rb = null;
        }
        if (this.b_l != null) {
            this.b_l.recycle();
            this.b_l = null;
        }
        if (this.b_u != null) {
            this.b_u.recycle();
            this.b_u = null;
        }
        if (this.b_b != null) {
            this.b_b.recycle();
            this.b_b = null;
        }
        if (this.b_r != null) {
            this.b_r.recycle();
            this.b_r = null;
        }
        if (this.b_title != null) {
            this.b_title.recycle();
            this.b_title = null;
        }
    }

    public Bitmap getB_title() {
        return this.b_title;
    }

    /**
     * The bitmap set here is the plate drawn by draw and draw3. free recycles whatever bitmap this
     * field holds at that point, including one passed in here.
     */
    public void setB_title(Bitmap b_title) {
        this.b_title = b_title;
    }
}
