/*
 * Draws and drives the main menu on a full-screen MIDP canvas. It covers a four-row main menu, a
 * yes/no confirmation before a new game, a five-row settings list, two text pages opened from
 * settings, and a 26-row list that only responds while inSubmenu is true. The flags inOverlay,
 * inSettings, inDetail and inDetailSub choose what paint draws and how keyPressed reacts, and
 * keyPressed changes only those flags, the cursors and shared game state. Text goes through the
 * BaseCanvas in Bimmer.texts, which settings row 4 replaces with one of four renderers whose index
 * is persisted in SaveStore saveData[9]. Option changes are written into the Bimmer singleton and
 * the SaveStore record as soon as a key changes them.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all menu state in package-private fields, so other classes in the package can read or set
 * them directly.
 */
public final class MainCanvas2 extends Canvas {
    /**
     * Selected main-menu row 0..3 (start, new game, settings, exit), or 0..25 while inSubmenu is
     * true; also the value pushed onto menu.history.
     */
    int cursor = 0;
    /**
     * Number of cursor values pushed onto menu.history; Right pushes only below 9, Left pops only
     * above 0.
     */
    int depth = 0;
    /**
     * Renderer choice 0..3, kept equal to saveData[9]: 0 EasyCanvas, 1 BitmapFont, 2
     * LabelRenderer, 3 FontCanvas.
     */
    int settingIndex;
    /**
     * Selected settings row 0..4: show-FPS toggle, music toggle, detail page, detail-sub page,
     * renderer cycle.
     */
    int menuCursor = 0;
    /**
     * Confirmation row: 0 is the yes row drawn at y 74 and wipes progress on select; 1 is the no
     * row at y 94 and keeps it.
     */
    int subCursor = 0;
    boolean inSubmenu = false;
    boolean inSettings = false;
    /**
     * Local copy of Bimmer.showFps, also passed to menu.setToggleOne so the renderer shows the
     * current state.
     */
    boolean toggleOn;
    /**
     * Local copy of Bimmer.musicEnabled, also passed to menu.setToggleTwo.
     */
    boolean toggleSound;
    /**
     * When inSettings is true, opens the detail page; paint checks inDetailSub first, so that page
     * wins if both are set.
     */
    boolean inDetail = false;
    boolean inDetailSub = false;
    /**
     * Shows the yes/no confirmation in place of the main menu; both select keys clear it before
     * acting.
     */
    boolean inOverlay = false;
    Image upImage;
    Image downImage;
    Image arrowsImage;
    Image leftArrowImage;
    Image rightArrowImage;
    Image menuPicImage;
    BaseCanvas menu;
    BaseCanvas englishTexts;
    /**
     * Scratch stream and buffer reused for every resource read in loadImages.
     */
    InputStream resourceStream;
    byte[] resourceBytes;

    public MainCanvas2() {
        // Full-screen mode gives paint the whole display, which the fixed coordinates below
        // (footer at y 184, text at y 190) rely on.
        this.setFullScreenMode(true);
        try {
            this.loadImages();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Runtime.getRuntime();
        System.currentTimeMillis();
        // Seed both toggles from the live game state so the settings rows open showing the current
        // values.
        this.toggleSound = Bimmer.getInstance().musicEnabled;
        this.toggleOn = Bimmer.getInstance().showFps;
        // menu is assigned in loadImages before its try block, so it is set here even when an
        // image fails to load.
        this.menu.setToggleOne(this.toggleOn);
        this.menu.setToggleTwo(this.toggleSound);
        // Start the renderer cycle from the persisted choice so Left and Right step from the index
        // already in use.
        this.settingIndex = SaveStore.getInstance().saveData[9];
    }

    private void loadImages() throws Exception {
        // Share the active renderer; after a renderer change in keyPressed this field is
        // reassigned to the new Bimmer.texts.
        this.menu = Bimmer.texts;
        try {
            // Image resources carry a 100-byte prefix before the image data.
            this.resourceStream = this.getClass().getResourceAsStream("/res/menu_up.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            // Decodes from offset 100 with length total minus 100; a 1,100-byte resource decodes
            // its last 1,000 bytes.
            this.upImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            this.resourceStream = this.getClass().getResourceAsStream("/res/menu_down.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.downImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            this.resourceStream = this.getClass().getResourceAsStream("/res/arrows.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.arrowsImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            // Crops two 12x40 arrow images from the strip at x 2 and x 51; they are taken before
            // any later reuse of arrowsImage.
            this.leftArrowImage = Image.createImage(this.arrowsImage, 2, 0, 12, 40, 0);
            this.rightArrowImage = Image.createImage(this.arrowsImage, 51, 0, 12, 40, 0);
            Image.createImage(this.arrowsImage, 51, 0, 12, 40, 5);
            Image.createImage(this.arrowsImage, 2, 0, 12, 40, 5);
            this.resourceStream = this.getClass().getResourceAsStream("/res/menu_pic.png");
            this.resourceBytes = Bimmer.readResource(this.resourceStream);
            this.menuPicImage = Image.createImage(this.resourceBytes, 100, this.resourceBytes.length - 100);
            // Stays an EasyCanvas whatever renderer is chosen, supplying lines that paint always
            // draws with it.
            this.englishTexts = new EasyCanvas();
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    protected final void paint(Graphics graphics) {
        // Clears the whole screen with the current color; the calls at the end of paint leave
        // black set.
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.menuPicImage, 0, 10, 20);
        graphics.drawImage(this.upImage, 0, 0, 20);
        graphics.drawImage(this.downImage, 0, 184, 20);
        // drawText takes y before x, as the centered items show: the fourth argument is (width -
        // textWidth) / 2.
        this.menu.drawText(graphics, this.menu.topCodes, 190, 5);
        this.menu.drawText(graphics, this.menu.sideCodes, 190, 72);
        // Branch order decides the screen: main menu or overlay when inSettings is false, then
        // settings list, detail page and detail-sub page; with inSubmenu true and inSettings false
        // only the shared frame is drawn.
        if (!this.inSettings) {
            if (!this.inSubmenu) {
                if (this.inOverlay) {
                    this.menu.drawText(graphics, this.menu.newGameItem, 5, 20);
                    // Arrow y is 65 + 20 * subCursor - 6, so subCursor 0 puts the 40-pixel-high
                    // arrows at y 59 and 1 at y 79, 20 pixels apart like the rows.
                    graphics.drawImage(this.leftArrowImage, 152, 65 + 20 * this.subCursor - 6, 20);
                    graphics.drawImage(this.rightArrowImage, 10, 65 + 20 * this.subCursor - 6, 20);
                    this.menu.drawText(graphics, this.menu.yesItem, 74, (this.getWidth() - this.menu.textWidth(this.menu.yesItem)) / 2);
                    this.menu.drawText(graphics, this.menu.noItem, 94, (this.getWidth() - this.menu.textWidth(this.menu.noItem)) / 2);
                } else {
                    // Same arrow formula keyed by cursor: cursor 3 gives 65 + 60 - 6 = 119, beside
                    // the exit row at y 134.
                    graphics.drawImage(this.leftArrowImage, 152, 65 + 20 * this.cursor - 6, 20);
                    graphics.drawImage(this.rightArrowImage, 10, 65 + 20 * this.cursor - 6, 20);
                    this.menu.drawText(graphics, this.menu.mainMenuTitle, 5, 20);
                    // Items sit 20 pixels apart from y 74 in cursor order 0..3 and are centered
                    // with (getWidth() - textWidth) / 2.
                    this.menu.drawText(graphics, this.menu.startItem, 74, (this.getWidth() - this.menu.textWidth(this.menu.startItem)) / 2);
                    this.menu.drawText(graphics, this.menu.newGameItem, 94, (this.getWidth() - this.menu.textWidth(this.menu.newGameItem)) / 2);
                    this.menu.drawText(graphics, this.menu.settingsItem, 114, (this.getWidth() - this.menu.textWidth(this.menu.settingsItem)) / 2);
                    this.menu.drawText(graphics, this.menu.exitItem, 134, (this.getWidth() - this.menu.textWidth(this.menu.exitItem)) / 2);
                }
            }
        } else if (!this.inDetail && !this.inDetailSub) {
            // Settings arrows sit at x 157 and x 5, using menuCursor over five rows at y 74..154.
            graphics.drawImage(this.leftArrowImage, 157, 65 + 20 * this.menuCursor - 6, 20);
            graphics.drawImage(this.rightArrowImage, 5, 65 + 20 * this.menuCursor - 6, 20);
            this.menu.drawText(graphics, this.menu.settingsItem, 5, 15);
            this.menu.drawText(graphics, this.menu.keyboardCodesCopy, 74, (this.getWidth() - this.menu.textWidth(this.menu.keyboardCodesCopy)) / 2);
            this.menu.drawText(graphics, this.menu.valueCodesCopy, 94, (this.getWidth() - this.menu.textWidth(this.menu.valueCodesCopy)) / 2);
            this.menu.drawText(graphics, this.menu.detailItem, 114, (this.getWidth() - this.menu.textWidth(this.menu.detailItem)) / 2);
            this.menu.drawText(graphics, this.menu.detailSubItem, 134, (this.getWidth() - this.menu.textWidth(this.menu.detailSubItem)) / 2);
            this.menu.drawText(graphics, this.menu.variantItem, 154, (this.getWidth() - this.menu.textWidth(this.menu.variantItem)) / 2);
        } else if (!this.inDetailSub) {
            this.menu.drawText(graphics, this.menu.detailItem, 5, 15);
            this.menu.drawText(graphics, this.menu.detailSubtitle, 24, (this.getWidth() - this.menu.textWidth(this.menu.detailSubtitle)) / 2);
            // Six header lines from englishTexts at y 119..169, drawn whichever renderer is
            // active.
            this.englishTexts.drawSmallText(graphics, this.englishTexts.headerCodesA, 119, 30);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.headerCodesF, 129, 30);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.headerCodesE, 139, 30);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.headerCodesD, 149, 30);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.headerCodesC, 159, 30);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.headerCodesB, 169, 30);
            // Renderer choice 1 draws these seven lines with the active renderer; every other
            // choice draws them with englishTexts.
            if (SaveStore.getInstance().saveData[9] == 1) {
                this.menu.drawSmallText(graphics, this.menu.detailCodesU, 44, 2);
                this.menu.drawSmallText(graphics, this.menu.detailCodesV, 54, 2);
                this.menu.drawSmallText(graphics, this.menu.detailCodesW, 64, 2);
                this.menu.drawSmallText(graphics, this.menu.detailCodesX, 74, 2);
                this.menu.drawSmallText(graphics, this.menu.detailCodesY, 84, 2);
                this.menu.drawSmallText(graphics, this.menu.detailCodesZ, 94, 2);
                this.menu.drawSmallText(graphics, this.menu.detailCodesAA, 104, 2);
            } else {
                this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesU, 44, 2);
                this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesV, 54, 2);
                this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesW, 64, 2);
                this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesX, 74, 2);
                this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesY, 84, 2);
                this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesZ, 94, 2);
                this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesAA, 104, 2);
            }
        } else if (SaveStore.getInstance().saveData[9] != 1) {
            this.menu.drawText(graphics, this.menu.detailSubItem, 5, 15);
            this.menu.drawText(graphics, this.menu.detailSubIntro, 22, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesK, 34, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesL, 54, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesM, 64, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesN, 74, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesO, 94, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesP, 104, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesQ, 114, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesR, 124, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesS, 134, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesT, 144, 2);
        } else {
            // Renderer choice 1 mixes sources: five lines from the active renderer at their own y
            // values, and lines K, L and N from englishTexts at y 34, 54 and 78.
            this.menu.drawText(graphics, this.menu.detailSubItem, 5, 15);
            this.menu.drawText(graphics, this.menu.detailSubIntro, 22, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesM, 64, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesR, 98, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesS, 108, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesO, 118, 2);
            this.menu.drawSmallText(graphics, this.menu.detailCodesT, 128, 2);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesK, 34, 2);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesL, 54, 2);
            this.englishTexts.drawSmallText(graphics, this.englishTexts.detailCodesN, 78, 2);
        }
        graphics.setColor(255, 0, 0);
        // The second setColor overrides the first, so paint finishes with black set.
        graphics.setColor(0, 0, 0);
        System.currentTimeMillis();
    }

    public final void keyReleased(int n) {
    }

    /**
     * Each key group is a separate if; a code belongs to one group, so one press runs at most one
     * group. 50, 52, 53, 54 and 56 are the MIDP keypad codes KEY_NUM2, KEY_NUM4, KEY_NUM5,
     * KEY_NUM6 and KEY_NUM8.
     */
    public final void keyPressed(int n) {
        // Right
        if (n == -62 || n == 54 || n == -4) {
            // While inSubmenu is true, Right goes one level deeper: it saves the cursor at
            // history[depth] and restarts the new level at row 1.
            if (this.depth < 9 && this.inSubmenu) {
                this.menu.history[this.depth] = this.cursor;
                ++this.depth;
                this.cursor = 1;
            }
            // Rows 0 and 1 flip on Right exactly as on Left, so either arrow toggles them.
            if (this.inSettings && !this.inDetail && !this.inDetailSub) {
                if (this.menuCursor == 0) {
                    if (!this.toggleOn) {
                        this.toggleOn = true;
                        this.menu.setToggleOne(this.toggleOn);
                        Bimmer.getInstance().showFps = this.toggleOn;
                    } else {
                        this.toggleOn = false;
                        this.menu.setToggleOne(this.toggleOn);
                        Bimmer.getInstance().showFps = this.toggleOn;
                    }
                } else if (this.menuCursor == 1) {
                    if (!this.toggleSound) {
                        this.toggleSound = true;
                        this.menu.setToggleTwo(this.toggleSound);
                        Bimmer.getInstance().musicEnabled = this.toggleSound;
                        // musicPlaying is cleared before startMusic or stopMusic runs, so those
                        // calls start from a not-playing state.
                        Bimmer.getInstance().musicPlaying = false;
                        Bimmer.getInstance().startMusic();
                    } else {
                        this.toggleSound = false;
                        this.menu.setToggleTwo(this.toggleSound);
                        Bimmer.getInstance().musicEnabled = this.toggleSound;
                        Bimmer.getInstance().musicPlaying = false;
                        Bimmer.getInstance().stopMusic();
                    }
                } else if (this.menuCursor == 4) {
                    // Steps the renderer forward with wraparound, 0 to 1 to 2 to 3, then back to
                    // 0.
                    if (this.settingIndex < 3) {
                        ++this.settingIndex;
                    } else {
                        this.settingIndex = 0;
                    }
                    // Persist the choice at once so the same renderer is chosen next time the
                    // record is read.
                    SaveStore.getInstance().saveData[9] = (byte)this.settingIndex;
                    SaveStore.getInstance().saveRecord();
                    // Exactly one of these four checks matches, because settingIndex stays within
                    // 0..3.
                    if (SaveStore.getInstance().saveData[9] == 0) {
                        Bimmer.texts = new EasyCanvas();
                    }
                    if (SaveStore.getInstance().saveData[9] == 1) {
                        Bimmer.texts = new BitmapFont();
                    }
                    if (SaveStore.getInstance().saveData[9] == 2) {
                        Bimmer.texts = new LabelRenderer();
                    }
                    if (SaveStore.getInstance().saveData[9] == 3) {
                        Bimmer.texts = new FontCanvas();
                    }
                    // The new renderer does not carry the toggle state, so menu is repointed and
                    // both toggles are re-read and pushed into it.
                    this.menu = Bimmer.texts;
                    this.toggleSound = Bimmer.getInstance().musicEnabled;
                    this.toggleOn = Bimmer.getInstance().showFps;
                    this.menu.setToggleOne(this.toggleOn);
                    this.menu.setToggleTwo(this.toggleSound);
                }
            }
        }
        // Down
        if (n == -60 || n == 56 || n == -2) {
            // With only two confirmation rows, Down and Up both flip subCursor between 0 and 1.
            if (this.inOverlay) {
                if (this.subCursor == 1) {
                    this.subCursor = 0;
                } else {
                    this.subCursor = 1;
                }
            }
            if (this.inSubmenu) {
                // The deeper list wraps over 26 rows: from 25, Down goes to 0.
                if (this.cursor < 25) {
                    ++this.cursor;
                } else {
                    this.cursor = 0;
                }
            } else {
                // In the settings list menuCursor wraps over 0..4; cursor below also moves in
                // settings and the overlay, which is why every exit back to the main menu resets
                // cursor to 0.
                if (this.inSettings && !this.inDetail && !this.inDetailSub) {
                    if (this.menuCursor < 4) {
                        ++this.menuCursor;
                    } else {
                        this.menuCursor = 0;
                    }
                }
                if (this.cursor < 3) {
                    ++this.cursor;
                } else {
                    this.cursor = 0;
                }
            }
        }
        // Up
        if (n == -59 || n == 50 || n == -1) {
            if (this.inOverlay) {
                if (this.subCursor == 1) {
                    this.subCursor = 0;
                } else {
                    this.subCursor = 1;
                }
            }
            if (this.inSubmenu) {
                if (this.cursor > 0) {
                    --this.cursor;
                } else {
                    // Up from row 0 wraps to the last row, 25.
                    this.cursor = 25;
                }
            } else {
                if (this.inSettings && !this.inDetail && !this.inDetailSub) {
                    if (this.menuCursor > 0) {
                        --this.menuCursor;
                    } else {
                        this.menuCursor = 4;
                    }
                }
                if (this.cursor > 0) {
                    --this.cursor;
                } else {
                    this.cursor = 3;
                }
            }
        }
        // Left
        if (n == -61 || n == 52 || n == -3) {
            // Left pops one level: it clears the slot at the current depth, then restores the
            // cursor saved one level up.
            if (this.depth > 0 && this.inSubmenu) {
                this.menu.history[this.depth] = 0;
                --this.depth;
                this.cursor = this.menu.history[this.depth];
            }
            if (this.inSettings && !this.inDetail && !this.inDetailSub) {
                if (this.menuCursor == 0) {
                    if (!this.toggleOn) {
                        this.toggleOn = true;
                        this.menu.setToggleOne(this.toggleOn);
                        Bimmer.getInstance().showFps = this.toggleOn;
                    } else {
                        this.toggleOn = false;
                        this.menu.setToggleOne(this.toggleOn);
                        Bimmer.getInstance().showFps = this.toggleOn;
                    }
                } else if (this.menuCursor == 1) {
                    if (!this.toggleSound) {
                        this.toggleSound = true;
                        this.menu.setToggleTwo(this.toggleSound);
                        Bimmer.getInstance().musicEnabled = this.toggleSound;
                        Bimmer.getInstance().musicPlaying = false;
                        Bimmer.getInstance().startMusic();
                    } else {
                        this.toggleSound = false;
                        this.menu.setToggleTwo(this.toggleSound);
                        Bimmer.getInstance().musicEnabled = this.toggleSound;
                        Bimmer.getInstance().musicPlaying = false;
                        Bimmer.getInstance().stopMusic();
                    }
                } else if (this.menuCursor == 4) {
                    // Steps the renderer backward with wraparound: from 0, Left gives 3
                    // (FontCanvas).
                    if (this.settingIndex > 0) {
                        --this.settingIndex;
                    } else {
                        this.settingIndex = 3;
                    }
                    SaveStore.getInstance().saveData[9] = (byte)this.settingIndex;
                    SaveStore.getInstance().saveRecord();
                    if (SaveStore.getInstance().saveData[9] == 0) {
                        Bimmer.texts = new EasyCanvas();
                    }
                    if (SaveStore.getInstance().saveData[9] == 1) {
                        Bimmer.texts = new BitmapFont();
                    }
                    if (SaveStore.getInstance().saveData[9] == 2) {
                        Bimmer.texts = new LabelRenderer();
                    }
                    if (SaveStore.getInstance().saveData[9] == 3) {
                        Bimmer.texts = new FontCanvas();
                    }
                    this.menu = Bimmer.texts;
                    this.toggleSound = Bimmer.getInstance().musicEnabled;
                    this.toggleOn = Bimmer.getInstance().showFps;
                    this.menu.setToggleOne(this.toggleOn);
                    this.menu.setToggleTwo(this.toggleSound);
                }
            }
        }
        // Fire / select
        if (n == -26 || n == 53 || n == -5) {
            // Both confirmation paths go to the garage; only row 0 (yes) first resets slots 0..7
            // and saves.
            if (this.inOverlay) {
                this.inOverlay = false;
                if (this.subCursor == 1) {
                    Bimmer.getInstance().showGarage();
                } else {
                    SaveStore.getInstance().saveData[0] = 0;
                    // A new game resets slot 1 to 35 and slots 0 and 2..7 to 0; slot 9, the
                    // renderer choice, is not touched.
                    SaveStore.getInstance().saveData[1] = 35;
                    SaveStore.getInstance().saveData[2] = 0;
                    SaveStore.getInstance().saveData[3] = 0;
                    SaveStore.getInstance().saveData[4] = 0;
                    SaveStore.getInstance().saveData[5] = 0;
                    SaveStore.getInstance().saveData[6] = 0;
                    SaveStore.getInstance().saveData[7] = 0;
                    SaveStore.getInstance().saveRecord();
                    Bimmer.getInstance().showGarage();
                }
            } else if (!this.inSettings) {
                if (this.inSubmenu) {
                    Bimmer.getInstance().showGarage();
                } else {
                    // These ifs are checked in order, so row 2 setting cursor to 0 cannot set off
                    // the start action, which is checked before it.
                    if (this.cursor == 0) {
                        // Start goes straight to loading with quickRace and noPrize set.
                        Bimmer.getInstance().noPrize = true;
                        Bimmer.getInstance().quickRace = true;
                        Bimmer.getInstance().showLoading();
                    }
                    if (this.cursor == 1) {
                        // New game only opens the confirmation; the save is wiped only when yes is
                        // chosen there.
                        this.inOverlay = true;
                        Bimmer.getInstance().quickRace = false;
                    }
                    if (this.cursor == 2) {
                        this.inSettings = true;
                        this.cursor = 0;
                    }
                    if (this.cursor == 3) {
                        Bimmer.exitGame();
                    }
                }
            } else if (!this.inDetail && !this.inDetailSub) {
                // Rows 0, 1 and 4 leave settings and write showFps again; rows 2 and 3 open their
                // text pages.
                if (this.menuCursor == 0 || this.menuCursor == 1 || this.menuCursor == 4) {
                    this.inSettings = false;
                    this.cursor = 0;
                    Bimmer.getInstance().showFps = this.toggleOn;
                } else if (this.menuCursor == 2) {
                    this.inDetail = true;
                } else if (this.menuCursor == 3) {
                    this.inDetailSub = true;
                }
            } else if (!this.inDetailSub) {
                this.inDetail = false;
            } else {
                this.inDetailSub = false;
            }
        }
        // Right soft key
        if (n == -7) {
            if (this.inOverlay) {
                this.inOverlay = false;
                if (this.subCursor == 1) {
                    Bimmer.getInstance().showGarage();
                } else {
                    SaveStore.getInstance().saveData[0] = 0;
                    SaveStore.getInstance().saveData[1] = 35;
                    SaveStore.getInstance().saveData[2] = 0;
                    SaveStore.getInstance().saveData[3] = 0;
                    SaveStore.getInstance().saveData[4] = 0;
                    SaveStore.getInstance().saveData[5] = 0;
                    SaveStore.getInstance().saveData[6] = 0;
                    SaveStore.getInstance().saveData[7] = 0;
                    SaveStore.getInstance().saveRecord();
                    Bimmer.getInstance().showGarage();
                }
            } else if (!this.inSettings) {
                if (this.inSubmenu) {
                    Bimmer.getInstance().showGarage();
                } else {
                    if (this.cursor == 0) {
                        Bimmer.getInstance().noPrize = true;
                        Bimmer.getInstance().quickRace = true;
                        Bimmer.getInstance().showLoading();
                    }
                    if (this.cursor == 1) {
                        this.inOverlay = true;
                        Bimmer.getInstance().quickRace = false;
                    }
                    if (this.cursor == 2) {
                        this.inSettings = true;
                        this.cursor = 0;
                    }
                    if (this.cursor == 3) {
                        Bimmer.exitGame();
                    }
                }
            } else if (!this.inDetail && !this.inDetailSub) {
                if (this.menuCursor == 0 || this.menuCursor == 1 || this.menuCursor == 4) {
                    this.inSettings = false;
                    this.cursor = 0;
                    Bimmer.getInstance().showFps = this.toggleOn;
                } else if (this.menuCursor == 2) {
                    this.inDetail = true;
                } else if (this.menuCursor == 3) {
                    this.inDetailSub = true;
                }
            } else if (!this.inDetailSub) {
                this.inDetail = false;
            } else {
                this.inDetailSub = false;
            }
        }
        // Left soft key
        if (n == -6) {
            // Back: outside settings it closes the deeper list or the overlay; inside settings it
            // leaves the list, or closes whichever text page is open.
            if (!this.inSettings) {
                if (this.inSubmenu) {
                    this.inSubmenu = false;
                    this.cursor = 0;
                } else {
                    this.inOverlay = false;
                    this.cursor = 0;
                }
            } else if (!this.inDetail && !this.inDetailSub) {
                this.inSettings = false;
                this.cursor = 0;
                Bimmer.getInstance().showFps = this.toggleOn;
            } else if (!this.inDetailSub) {
                this.inDetail = false;
            } else {
                this.inDetailSub = false;
            }
        }
    }
}
