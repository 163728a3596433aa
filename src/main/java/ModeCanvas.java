/*
 * Shows a six-row track list on a full-screen MIDP canvas and, on select, sets Bimmer's track
 * number and reversed flag and starts loading. Rows unlock in order from the sum of save slots
 * 2..7: countUnlocked gives that sum minus one, and both paint (lock icon and message) and the
 * select keys compare it with cursor - 1. Rows 0..2 choose tracks 3, 2 and 1 in normal direction;
 * rows 3..5 choose tracks 1, 2 and 3 reversed. The left soft key returns to the garage without
 * changing the track.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ModeCanvas extends Canvas {
    /**
     * Selected row 0..5, wrapping at both ends.
     */
    int cursor = 0;
    Image upImage;
    Image downImage;
    Image arrowsImage;
    Image leftArrowImage;
    Image rightArrowImage;
    Image lockImage;
    Image menuPicImage;
    BaseCanvas menu;
    BaseCanvas englishTexts;
    InputStream resourceStream;
    byte[] resourceBytes;

    public ModeCanvas() {
        this.setFullScreenMode(true);
        try {
            this.loadImages();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        System.currentTimeMillis();
    }

    private void loadImages() throws Exception {
        // menu is assigned before the try block, so it is set even if an image fails to load.
        this.menu = Bimmer.texts;
        try {
            // Image resources carry a 100-byte prefix before the image data.
            this.resourceStream = this.getClass().getResourceAsStream("/res/menu_pic.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.menuPicImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            this.resourceStream = this.getClass().getResourceAsStream("/res/menu_up.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.upImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            this.resourceStream = this.getClass().getResourceAsStream("/res/menu_down.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.downImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            this.resourceStream = this.getClass().getResourceAsStream("/res/arrows.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.arrowsImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            // The arrows are cropped before arrowsImage is replaced below, so the crops keep the
            // first strip.
            this.leftArrowImage = Image.createImage(this.arrowsImage, 2, 0, 12, 40, 0);
            this.rightArrowImage = Image.createImage(this.arrowsImage, 51, 0, 12, 40, 0);
            Image.createImage(this.arrowsImage, 51, 0, 12, 40, 5);
            Image.createImage(this.arrowsImage, 2, 0, 12, 40, 5);
            this.resourceStream = this.getClass().getResourceAsStream("/res/arrowsm.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            // Replaces arrowsImage with the arrowsm resource; leftArrowImage and rightArrowImage
            // stay the crops already made.
            this.arrowsImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            this.resourceStream = this.getClass().getResourceAsStream("/res/lock.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.lockImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            this.englishTexts = new EasyCanvas();
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    protected final void paint(Graphics graphics) {
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.menuPicImage, 0, 10, 20);
        graphics.drawImage(this.upImage, 0, 0, 20);
        graphics.drawImage(this.downImage, 0, 184, 20);
        // Arrow y is 45 + 20 * cursor - 6, so cursor 0 puts them at y 39 and cursor 5 at y 139.
        graphics.drawImage(this.leftArrowImage, 152, 45 + 20 * this.cursor - 6, 20);
        graphics.drawImage(this.rightArrowImage, 10, 45 + 20 * this.cursor - 6, 20);
        this.menu.drawText(graphics, this.menu.listCodesX, 5, 20);
        // The items are drawn in shuffled order; by y the rows read itemD 54, itemE 74, itemF 94,
        // itemC 114, itemB 134 and itemA 154.
        this.englishTexts.drawText(graphics, this.englishTexts.itemF, 94, (this.getWidth() - this.englishTexts.textWidth(this.englishTexts.itemF)) / 2);
        this.englishTexts.drawText(graphics, this.englishTexts.itemE, 74, (this.getWidth() - this.englishTexts.textWidth(this.englishTexts.itemE)) / 2);
        this.englishTexts.drawText(graphics, this.englishTexts.itemD, 54, (this.getWidth() - this.englishTexts.textWidth(this.englishTexts.itemD)) / 2);
        this.englishTexts.drawText(graphics, this.englishTexts.itemC, 114, (this.getWidth() - this.englishTexts.textWidth(this.englishTexts.itemC)) / 2);
        this.englishTexts.drawText(graphics, this.englishTexts.itemB, 134, (this.getWidth() - this.englishTexts.textWidth(this.englishTexts.itemB)) / 2);
        this.englishTexts.drawText(graphics, this.englishTexts.itemA, 154, (this.getWidth() - this.englishTexts.textWidth(this.englishTexts.itemA)) / 2);
        this.menu.drawText(graphics, this.menu.topCodes, 190, 5);
        this.menu.drawText(graphics, this.menu.sideCodes, 190, 72);
        // A row is locked when countUnlocked() < cursor - 1, which is the same as slot sum <
        // cursor; with a sum of 2, rows 3..5 show the lock.
        if (ModeCanvas.countUnlocked() < this.cursor - 1) {
            // The lock icon follows the row at 55 + 20 * cursor - 6, and the lock message is drawn
            // near the top at y 24.
            graphics.drawImage(this.lockImage, this.getWidth() - 45, 55 + 20 * this.cursor - 6, 20);
            this.menu.drawText(graphics, this.menu.lockCodes, 24, (this.getWidth() - this.menu.textWidth(this.menu.lockCodes)) / 2);
        }
        graphics.setColor(255, 0, 0);
        graphics.setColor(0, 0, 0);
    }

    public final void keyReleased(int n) {
    }

    public final void keyPressed(int n) {
        // Down
        if (n == -60 || n == 56 || n == -2) {
            if (this.cursor == 5) {
                this.cursor = 0;
            } else {
                ++this.cursor;
            }
        }
        // Up
        if (n == -59 || n == 50 || n == -1) {
            if (this.cursor == 0) {
                this.cursor = 5;
            } else {
                --this.cursor;
            }
        }
        // Fire / select, only for unlocked entries
        if ((n == -26 || n == 53 || n == -5) && ModeCanvas.countUnlocked() >= this.cursor - 1) {
            // Rows 3..5 give track cursor - 2, so 3, 4 and 5 give 1, 2 and 3, all reversed.
            if (this.cursor == 3 || this.cursor == 4 || this.cursor == 5) {
                Bimmer.getInstance().track = this.cursor + 1 - 3;
                Bimmer.getInstance().reversed = true;
            } else {
                // Rows 0..2 start as cursor + 1, then rows 0 and 2 are swapped: 0 gives 3, 1 gives
                // 2, 2 gives 1.
                Bimmer.getInstance().track = this.cursor + 1;
                Bimmer.getInstance().reversed = false;
                if (this.cursor == 0) {
                    Bimmer.getInstance().track = 3;
                }
                if (this.cursor == 2) {
                    Bimmer.getInstance().track = 1;
                }
            }
            Bimmer.getInstance().showLoading();
        }
        // Right soft key, only for unlocked entries
        if (n == -7 && ModeCanvas.countUnlocked() >= this.cursor - 1) {
            if (this.cursor == 3 || this.cursor == 4 || this.cursor == 5) {
                Bimmer.getInstance().track = this.cursor + 1 - 3;
                Bimmer.getInstance().reversed = true;
            } else {
                Bimmer.getInstance().track = this.cursor + 1;
                Bimmer.getInstance().reversed = false;
                if (this.cursor == 0) {
                    Bimmer.getInstance().track = 3;
                }
                if (this.cursor == 2) {
                    Bimmer.getInstance().track = 1;
                }
            }
            Bimmer.getInstance().showLoading();
        }
        // Left soft key
        if (n == -6) {
            Bimmer.getInstance().showGarage();
        }
    }

    // Sums the saved flags in slots 2..7, minus one.
    private static int countUnlocked() {
        // Adds saveData[2] through saveData[7]; all zero gives -1, and each saved 1 opens one more
        // row.
        int n = 0;
        for (int i = 0; i < 6; ++i) {
            n += SaveStore.getInstance().saveData[i + 2];
        }
        return n - 1;
    }
}
