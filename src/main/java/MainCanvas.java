import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas {
   int selectedIndex;
   int startTime;
   int scrollOffset;
   int subIndex;
   boolean firstFrame = true;
   InputStream resourceStream;
   byte[] arrowBytes;
   Image adImage;
   Image logoImage;
   Image arrowSheet;
   Image leftArrow;
   Image rightArrow;
   boolean mainMenuActive = true;
   boolean subMenuActive = true;
   boolean splashDone;
   boolean splashActive;
   BaseCanvas currentScreen;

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
      this.currentScreen = Bimmer.gameScreen;

      try {
         Runtime.getRuntime();
         this.adImage = Image.createImage("/reclama.png");
         this.logoImage = Image.createImage("/logo.png");
         this.resourceStream = this.getClass().getResourceAsStream("/res/arrows.png");
         this.arrowBytes = Bimmer.readResource(this.resourceStream);
         // the image data starts after a 100-byte header
         this.arrowSheet = Image.createImage(this.arrowBytes, 100, this.arrowBytes.length - 100);
         this.leftArrow = Image.createImage(this.arrowSheet, 2, 0, 12, 40, 0);
         this.rightArrow = Image.createImage(this.arrowSheet, 51, 0, 12, 40, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (this.mainMenuActive && SaveStore.getInstance().saveData[8] == 0) {
         graphics.drawImage(this.leftArrow, 10, 20 * this.selectedIndex + 100, 20);
         graphics.drawImage(this.rightArrow, 152, 20 * this.selectedIndex + 100, 20);
         this.currentScreen.drawText(graphics, this.currentScreen.baseSymbolCodesQ, 94, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseSymbolCodesQ)) / 2);
         this.currentScreen.drawText(graphics, this.currentScreen.baseWidthTableAc, 114, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseWidthTableAc)) / 2);
         this.currentScreen.drawText(graphics, this.currentScreen.baseWidthTableAb, 134, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseWidthTableAb)) / 2);
         this.currentScreen.drawText(graphics, this.currentScreen.baseWidthTableX, 154, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseWidthTableX)) / 2);
         this.currentScreen.drawText(graphics, this.currentScreen.baseWidthTableAd, 174, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseWidthTableAd)) / 2);
      } else if (this.subMenuActive) {
         graphics.drawImage(this.leftArrow, 10, 20 * this.subIndex + 100, 20);
         graphics.drawImage(this.rightArrow, 152, 20 * this.subIndex + 100, 20);
         this.currentScreen.drawText(graphics, this.currentScreen.baseSymbolCodesE, 94, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseSymbolCodesE)) / 2);
         this.currentScreen.drawText(graphics, this.currentScreen.baseWidthTableZ, 114, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseWidthTableZ)) / 2);
         this.currentScreen.drawText(graphics, this.currentScreen.baseWidthTableAa, 134, (this.getWidth() - this.currentScreen.textWidth(this.currentScreen.baseWidthTableAa)) / 2);
      } else if (this.splashActive) {
         graphics.drawImage(this.adImage, 0, 0, 20);
         if ((int)System.currentTimeMillis() - this.startTime >= 3000) {
            this.splashActive = false;
            this.splashDone = true;
            if (Bimmer.getInstance().musicEnabled) {
               Bimmer.getInstance().startMusic();
            }
         }
      } else if (this.splashDone) {
         if (this.firstFrame) {
            initLoader();
            this.firstFrame = false;
         }

         if (this.scrollOffset < 163) {
            this.scrollOffset += 4;
         } else {
            runGameStep();
         }

         graphics.drawImage(this.logoImage, 176 - this.scrollOffset, 44, 20);
      }

      graphics.setColor(255, 0, 0);
      graphics.setColor(0, 0, 0);
      System.currentTimeMillis();
   }

   public final void keyReleased(int keyCode) {
   }

   public final void keyPressed(int keyCode) {
      if (keyCode == -62 || keyCode == 54 || keyCode == -4) {
         if (!this.mainMenuActive || SaveStore.getInstance().saveData[8] != 0) {
            if (this.subMenuActive) {
               if (this.subIndex == 1) {
                  this.subIndex = 0;
                  Bimmer.getInstance().musicEnabled = true;
               } else {
                  Bimmer.getInstance().musicEnabled = false;
                  this.subIndex = 1;
               }
            }
         }
      }

      if (keyCode == -60 || keyCode == 56 || keyCode == -2) {
         if (this.mainMenuActive) {
            if (this.selectedIndex < 3) {
               ++this.selectedIndex;
            } else {
               this.selectedIndex = 0;
            }
         }

         if (this.subMenuActive && (!this.mainMenuActive || SaveStore.getInstance().saveData[8] != 0)) {
            if (this.subIndex == 1) {
               this.subIndex = 0;
               Bimmer.getInstance().musicEnabled = true;
            } else {
               Bimmer.getInstance().musicEnabled = false;
               this.subIndex = 1;
            }
         }
      }

      if (keyCode == -59 || keyCode == 50 || keyCode == -1) {
         if (this.mainMenuActive) {
            if (this.selectedIndex > 0) {
               --this.selectedIndex;
            } else {
               this.selectedIndex = 3;
            }
         }

         if (this.subMenuActive && (!this.mainMenuActive || SaveStore.getInstance().saveData[8] != 0)) {
            if (this.subIndex == 1) {
               this.subIndex = 0;
               Bimmer.getInstance().musicEnabled = true;
            } else {
               Bimmer.getInstance().musicEnabled = false;
               this.subIndex = 1;
            }
         }
      }

      if (keyCode == -61 || keyCode == 52 || keyCode == -3) {
         if (!this.mainMenuActive || SaveStore.getInstance().saveData[8] != 0) {
            if (this.subMenuActive) {
               if (this.subIndex == 1) {
                  this.subIndex = 0;
                  Bimmer.getInstance().musicEnabled = true;
               } else {
                  Bimmer.getInstance().musicEnabled = false;
                  this.subIndex = 1;
               }
            }
         }
      }

      if (keyCode == -26 || keyCode == 53 || keyCode == -5) {
         if (this.mainMenuActive && SaveStore.getInstance().saveData[8] == 0) {
            SaveStore.getInstance().saveData[8] = 1;
            SaveStore.getInstance().saveData[9] = (byte)this.selectedIndex;
            SaveStore.getInstance().saveRecord();
            this.mainMenuActive = false;
            this.selectedIndex = 0;
            if (SaveStore.getInstance().saveData[9] == 0) {
               Bimmer.gameScreen = new EasyCanvas();
            }

            if (SaveStore.getInstance().saveData[9] == 1) {
               Bimmer.gameScreen = new BitmapFont();
            }

            if (SaveStore.getInstance().saveData[9] == 2) {
               Bimmer.gameScreen = new LabelRenderer();
            }

            if (SaveStore.getInstance().saveData[9] == 3) {
               Bimmer.gameScreen = new FontCanvas();
            }

            this.currentScreen = Bimmer.gameScreen;
            return;
         }

         if (this.subMenuActive) {
            this.subMenuActive = false;
            this.startTime = (int)System.currentTimeMillis();
            this.splashActive = true;
         }
      }

   }

   private static void runGameStep() {
      Bimmer.getInstance().showIntro();
   }

   private static void initLoader() {
      Bimmer.introScreen = new HelpCanvas();
   }
}
