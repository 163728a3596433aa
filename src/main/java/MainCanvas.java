/*
 * Runs the start-up screens on a full-screen canvas as a chain of flags checked in paint: a
 * four-entry language menu, a two-choice sound prompt, a timed image splash, then a scrolling logo
 * that hands off to the intro. keyPressed moves the highlight and advances the chain. Confirming a
 * language stores it in SaveStore and swaps Bimmer.texts for the matching renderer, which this
 * canvas then draws with. paint schedules no repaint itself, so the splash timer and logo scroll
 * advance only as often as paint is called.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas {
   int selectedIndex;
   int startTime;
   int scrollOffset;
   /**
    * 0 means music on: a toggle that lands on 0 sets musicEnabled true, and landing on 1 sets it
    * false.
    */
   int soundChoice;
   boolean firstFrame = true;
   InputStream resourceStream;
   byte[] arrowBytes;
   Image adImage;
   Image logoImage;
   Image arrowSheet;
   Image leftArrow;
   Image rightArrow;
   /**
    * Stays true when a language is already saved; paint and keyPressed also test saveData[8],
    * which then skips the menu.
    */
   boolean languageMenuActive = true;
   boolean soundPromptActive = true;
   boolean splashDone;
   boolean splashActive;
   /**
    * Draws every label; it is taken from Bimmer.texts when the images load and replaced after a
    * language is confirmed.
    */
   BaseCanvas texts;

   public MainCanvas() {
      this.setFullScreenMode(true);

      try {
         this.loadImages();
      } catch (Exception e) {
         e.printStackTrace();
      }

      System.currentTimeMillis();
   }

   private void loadImages() throws Exception {
      this.texts = Bimmer.texts;

      // One try covers every load, so a missing file leaves it and all later image fields null.
      try {
         Runtime.getRuntime();
         this.adImage = Image.createImage("/reclama.png");
         this.logoImage = Image.createImage("/logo.png");
         this.resourceStream = this.getClass().getResourceAsStream("/res/arrows.png");
         this.arrowBytes = Bimmer.readResource(this.resourceStream);
         // the image data starts after a 100-byte header
         this.arrowSheet = Image.createImage(this.arrowBytes, 100, this.arrowBytes.length - 100);
         // Both arrows are 12 x 40 slices of the sheet, at x 2 and x 51.
         this.leftArrow = Image.createImage(this.arrowSheet, 2, 0, 12, 40, 0);
         this.rightArrow = Image.createImage(this.arrowSheet, 51, 0, 12, 40, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (this.languageMenuActive && SaveStore.getInstance().saveData[8] == 0) {
         graphics.drawImage(this.leftArrow, 10, 20 * this.selectedIndex + 100, 20);
         graphics.drawImage(this.rightArrow, 152, 20 * this.selectedIndex + 100, 20);
         // Each label is centred by halving the screen width minus its textWidth; rows sit 20
         // pixels apart from y 94.
         this.texts.drawText(graphics, this.texts.baseSymbolCodesQ, 94, (this.getWidth() - this.texts.textWidth(this.texts.baseSymbolCodesQ)) / 2);
         this.texts.drawText(graphics, this.texts.baseWidthTableAc, 114, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableAc)) / 2);
         this.texts.drawText(graphics, this.texts.baseWidthTableAb, 134, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableAb)) / 2);
         this.texts.drawText(graphics, this.texts.baseWidthTableX, 154, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableX)) / 2);
         this.texts.drawText(graphics, this.texts.baseWidthTableAd, 174, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableAd)) / 2);
      } else if (this.soundPromptActive) {
         graphics.drawImage(this.leftArrow, 10, 20 * this.soundChoice + 100, 20);
         graphics.drawImage(this.rightArrow, 152, 20 * this.soundChoice + 100, 20);
         this.texts.drawText(graphics, this.texts.baseSymbolCodesE, 94, (this.getWidth() - this.texts.textWidth(this.texts.baseSymbolCodesE)) / 2);
         this.texts.drawText(graphics, this.texts.baseWidthTableZ, 114, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableZ)) / 2);
         this.texts.drawText(graphics, this.texts.baseWidthTableAa, 134, (this.getWidth() - this.texts.textWidth(this.texts.baseWidthTableAa)) / 2);
      } else if (this.splashActive) {
         graphics.drawImage(this.adImage, 0, 0, 20);
         // Both times are truncated to int, but the int subtraction still gives the right elapsed
         // time for intervals far below 2^31 ms.
         if ((int)System.currentTimeMillis() - this.startTime >= 3000) {
            this.splashActive = false;
            this.splashDone = true;
            if (Bimmer.getInstance().musicEnabled) {
               Bimmer.getInstance().startMusic();
            }
         }
      } else if (this.splashDone) {
         // The intro canvas is created once, on the first frame after the splash, before the logo
         // scroll starts.
         if (this.firstFrame) {
            createIntro();
            this.firstFrame = false;
         }

         // Steps 0, 4, ... 160, then 164, which ends the scroll, so the logo stops at x 176 - 164
         // = 12 and showIntro runs on every later frame.
         if (this.scrollOffset < 163) {
            this.scrollOffset += 4;
         } else {
            showIntro();
         }

         graphics.drawImage(this.logoImage, 176 - this.scrollOffset, 44, 20);
      }

      graphics.setColor(255, 0, 0);
      graphics.setColor(0, 0, 0);
      System.currentTimeMillis();
   }

   public final void keyReleased(int keyCode) {
   }

   /**
    * 54, 56, 50, 52 and 53 are the Canvas number-key codes for 6, 8, 2, 4 and 5, each grouped with
    * two other codes handled alike. Every direction toggles the sound choice, but only the 8 and 2
    * groups move the language highlight.
    */
   public final void keyPressed(int keyCode) {
      if (keyCode == -62 || keyCode == 54 || keyCode == -4) {
         if (!this.languageMenuActive || SaveStore.getInstance().saveData[8] != 0) {
            if (this.soundPromptActive) {
               if (this.soundChoice == 1) {
                  this.soundChoice = 0;
                  Bimmer.getInstance().musicEnabled = true;
               } else {
                  Bimmer.getInstance().musicEnabled = false;
                  this.soundChoice = 1;
               }
            }
         }
      }

      // Moves the highlight down through the four entries, wrapping 3 to 0.
      if (keyCode == -60 || keyCode == 56 || keyCode == -2) {
         if (this.languageMenuActive) {
            if (this.selectedIndex < 3) {
               ++this.selectedIndex;
            } else {
               this.selectedIndex = 0;
            }
         }

         if (this.soundPromptActive && (!this.languageMenuActive || SaveStore.getInstance().saveData[8] != 0)) {
            if (this.soundChoice == 1) {
               this.soundChoice = 0;
               Bimmer.getInstance().musicEnabled = true;
            } else {
               Bimmer.getInstance().musicEnabled = false;
               this.soundChoice = 1;
            }
         }
      }

      // Moves the highlight up, wrapping 0 to 3.
      if (keyCode == -59 || keyCode == 50 || keyCode == -1) {
         if (this.languageMenuActive) {
            if (this.selectedIndex > 0) {
               --this.selectedIndex;
            } else {
               this.selectedIndex = 3;
            }
         }

         if (this.soundPromptActive && (!this.languageMenuActive || SaveStore.getInstance().saveData[8] != 0)) {
            if (this.soundChoice == 1) {
               this.soundChoice = 0;
               Bimmer.getInstance().musicEnabled = true;
            } else {
               Bimmer.getInstance().musicEnabled = false;
               this.soundChoice = 1;
            }
         }
      }

      if (keyCode == -61 || keyCode == 52 || keyCode == -3) {
         if (!this.languageMenuActive || SaveStore.getInstance().saveData[8] != 0) {
            if (this.soundPromptActive) {
               if (this.soundChoice == 1) {
                  this.soundChoice = 0;
                  Bimmer.getInstance().musicEnabled = true;
               } else {
                  Bimmer.getInstance().musicEnabled = false;
                  this.soundChoice = 1;
               }
            }
         }
      }

      if (keyCode == -26 || keyCode == 53 || keyCode == -5) {
         if (this.languageMenuActive && SaveStore.getInstance().saveData[8] == 0) {
            // Marks the language as chosen and stores its index, then persists both before
            // switching renderers.
            SaveStore.getInstance().saveData[8] = 1;
            SaveStore.getInstance().saveData[9] = (byte)this.selectedIndex;
            SaveStore.getInstance().saveRecord();
            this.languageMenuActive = false;
            this.selectedIndex = 0;
            // Indices 0 to 3 each select a different BaseCanvas subclass.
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

            this.texts = Bimmer.texts;
            // Returning stops the same press from reaching the check below and dismissing the
            // sound prompt at once.
            return;
         }

         if (this.soundPromptActive) {
            this.soundPromptActive = false;
            // Starts the 3000 ms splash timer that paint checks.
            this.startTime = (int)System.currentTimeMillis();
            this.splashActive = true;
         }
      }

   }

   private static void showIntro() {
      Bimmer.getInstance().showIntro();
   }

   /**
    * Only stores a new HelpCanvas in Bimmer.introScreen; showing it is left to showIntro.
    */
   private static void createIntro() {
      Bimmer.introScreen = new HelpCanvas();
   }
}
