/*
 * Renders text stored as integer code arrays, using glyphs cut from one font sheet image, and
 * fills the shared text arrays inherited from BaseCanvas with this renderer's code sequences. The
 * constructor first slices the sheet into four glyph sets, then copies each local code array
 * element by element into an inherited array. Callers later draw those inherited arrays with
 * drawText or drawSmallText and centre them with textWidth. Codes 1 to 98 index glyphImagesA or
 * glyphImagesB, codes from 100 index smallGlyphImages or bigGlyphImages, and the setters patch
 * single slots of the inherited arrays in place before they are drawn.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each int array below is a code sequence in the scheme textWidth reads. The constructor copies
 * them index by index, so every inherited target must be at least as long as its source or
 * construction throws ArrayIndexOutOfBoundsException.
 */
final class BitmapFont extends BaseCanvas {
   int[] positionTableA = new int[]{17, 18, 10, 5, 10, 20, 6, 0, 12, 0, 22, 10, 15, 10, 26, 21, 0, 17, 6, 18, 3, 29, 14, 112};
   int[] positionTableB = new int[]{15, 1, 0, 3, 29, 10, 4, 18, 1, 15, 15, 29, 6, 0, 5, 6, 15, 28, 4, 10};
   int[] labelCodesC = new int[]{17, 16, 12, 21, 17, 1, 11, 20, 6, 0, 15, 16, 3, 29, 6, 0};
   int[] labelCodesD = new int[]{1, 3, 20, 16, 14, 16, 2, 10, 13, 10, 112};
   int[] labelCodesE = new int[]{3, 1, 14, 0, 2, 21, 5, 21, 20, 0, 5, 16, 19, 20, 21, 17, 15, 29};
   int[] labelCodesF = new int[]{15, 16, 3, 29, 6, 0, 20, 18, 1, 19, 19, 29};
   int[] labelCodesG = new int[]{3, 19, 6, 0, 17, 18, 1, 3, 1, 0, 9, 1, 27, 10, 27, 6, 15, 29};
   int[] labelCodesH = new int[]{3, 19, 6, 0, 14, 16, 5, 6, 13, 10, 0, 14, 1, 26, 10, 15, 0, 10};
   int[] labelCodesI = new int[]{15, 1, 9, 3, 1, 15, 10, 33, 0, 3, 0, 10, 4, 18, 6};
   int[] labelCodesJ = new int[]{3, 29, 14, 29, 26, 13, 6, 15, 15, 29, 6};
   int[] labelCodesK = new int[]{13, 32, 2, 16, 6, 0, 19, 23, 16, 5, 19, 20, 3, 16, 0, 19, 13, 21, 25, 1, 11, 15, 16};
   int[] digitCodesL = new int[]{19, 13, 112, 0, 4, 16, 15, 12, 1};
   int[] digitCodesM = new int[]{10, 4, 18, 16, 12, 0, 0, 0, 0, 0};
   int[] digitCodesN = new int[]{15, 1, 9, 1, 5};
   /**
    * The ten leading zeros each advance 3 pixels without drawing, shifting the following glyphs 30
    * pixels right.
    */
   int[] digitCodesO = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 17, 6, 18, 6, 5};
   int[] digitCodesP = new int[]{4, 1, 18, 1, 8};
   int[] digitCodesQ = new int[]{4, 13, 1, 3, 15, 16, 6, 0, 14, 6, 15, 32};
   int[] digitCodesR = new int[]{2, 29, 19, 20, 18, 29, 11, 0, 19, 20, 1, 18, 20};
   int[] digitCodesS = new int[]{12, 1, 18, 28, 6, 18, 1};
   int[] digitCodesT = new int[]{16, 17, 24, 10, 10};
   int[] digitCodesU = new int[]{3, 29, 23, 16, 5};
   int[] digitCodesV = new int[]{10, 14, 33};
   int[] digitCodesW = new int[]{3, 3, 6, 5, 10, 20, 6, 0, 10, 14, 33, 113};
   int[] scratchBuffer = new int[10];
   /**
    * Slots 4 to 6 of the copy, keyboardCodesCopy, are rewritten by setToggleOne.
    */
   int[] symbolCodesY = new int[]{22, 17, 19, 113, 15, 6, 6};
   int[] symbolCodesZ = new int[]{12, 21, 17, 10, 20, 28};
   int[] symbolCodesA = new int[]{12, 31, 26, 113, 0, 0, 0, 0, 0, 0, 0, 123};
   int[] symbolCodesB = new int[]{3, 29, 2, 18, 1, 20, 28, 0, 1, 3, 20, 16};
   int[] symbolCodesC = new int[]{6, 27, 7, 0, 18, 1, 9};
   int[] symbolCodesD = new int[]{33, 9, 29, 12, 113, 18, 21, 19, 19, 12, 10, 11};
   int[] symbolCodesE = new int[]{9, 3, 21, 12, 113};
   /**
    * Slots 5 to 7 of the copy, valueCodesCopy, are rewritten by setToggleTwo.
    */
   int[] symbolCodesF = new int[]{9, 3, 21, 12, 113, 5, 1, 0};
   int[] symbolCodesG = new int[]{17, 18, 16, 5, 16, 13, 8, 10, 20, 28};
   /**
    * Slot 6 of the copy, recordCodesCopy, is replaced by setPlace with a code from 100 up.
    */
   int[] symbolCodesH = new int[]{14, 6, 19, 20, 16, 113, 0};
   /**
    * Slots 5 and 6 of the copy, scoreCodesCopy, are zero placeholders that addScore fills.
    */
   int[] symbolCodesI = new int[]{17, 18, 10, 9, 113, 0, 0, 100, 100, 100, 123};
   int[] symbolCodesJ = new int[]{20, 18, 1, 19, 19, 1};
   /**
    * This and the next five arrays share symbolCodesJ's prefix and differ only in the last code,
    * 101 to 106, which selects smallGlyphImages slots 1 to 6.
    */
   int[] symbolCodesK = new int[]{20, 18, 1, 19, 19, 1, 101};
   int[] symbolCodesL = new int[]{20, 18, 1, 19, 19, 1, 102};
   int[] symbolCodesM = new int[]{20, 18, 1, 19, 19, 1, 103};
   int[] symbolCodesN = new int[]{20, 18, 1, 19, 19, 1, 104};
   int[] symbolCodesO = new int[]{20, 18, 1, 19, 19, 1, 105};
   int[] symbolCodesP = new int[]{20, 18, 1, 19, 19, 1, 106};
   int[] symbolCodesQ = new int[]{33, 9, 29, 12};
   int[] symbolCodesR = new int[]{15, 6, 13, 28, 9, 33};
   int[] symbolCodesS = new int[]{15, 6, 13, 28, 9, 33};
   int[] symbolCodesT = new int[]{9, 1, 15, 16, 3, 16};
   int[] symbolCodesU = new int[]{21, 17, 18, 1, 3, 13, 6, 15, 10, 6};
   int[] symbolCodesV = new int[]{1, 3, 20, 16, 18, 29};
   int[] widthTableW = new int[]{22, 10, 15, 10, 26};
   int[] widthTableX = new int[]{15, 6, 14, 6, 24, 12, 10, 11};
   int[] widthTableY = new int[]{15, 16, 3, 1, 33};
   int[] widthTableZ = new int[]{5, 1};
   int[] widthTableAa = new int[]{15, 6, 20};
   int[] widthTableAb = new int[]{18, 21, 19, 19, 12, 10, 11};
   int[] widthTableAc = new int[]{1, 15, 4, 13, 10, 11, 19, 12, 10, 11};
   int[] widthTableAd = new int[]{22, 18, 1, 15, 24, 21, 9, 19, 12, 10, 11};
   int[] widthTableAe = new int[]{17, 1, 21, 9, 1};
   int[] widthTableAf = new int[]{15, 1, 9, 1, 5};
   int[] widthTableAg = new int[]{3, 29, 23, 16, 5};
   // x offsets of the glyphs inside the font sheet
   int[] glyphEdges = new int[]{0, 11, 21, 31, 40, 53, 62, 71, 86, 95, 106, 117, 127, 139, 151, 162, 173, 184, 193, 203, 214, 225, 238, 249, 261, 271, 286, 302, 312, 326, 340, 350, 365, 376};
   /**
    * Same shape as glyphEdges, 34 edges bounding 33 slices, read by drawSmallText; code 1 spans
    * 604 to 613, so it is 9 pixels wide.
    */
   int[] glyphEdgesB = new int[]{604, 613, 620, 627, 633, 642, 649, 656, 667, 674, 681, 688, 695, 703, 712, 719, 727, 734, 741, 748, 755, 762, 769, 778, 786, 793, 802, 812, 819, 828, 837, 844, 854, 861};
   /**
    * 25 edges bounding 24 slices; code 100 + k for k from 1 to 24 spans edges k - 1 and k, so 101
    * spans 376 to 384, 8 pixels.
    */
   int[] smallGlyphEdges = new int[]{376, 384, 393, 402, 413, 422, 431, 440, 449, 458, 467, 472, 477, 482, 487, 496, 505, 514, 523, 528, 533, 545, 555, 564, 577};
   int[] bigGlyphEdges = new int[]{861, 866, 873, 880, 888, 895, 902, 909, 916, 923, 930, 933, 936, 939, 942, 947, 952, 960, 967, 971, 974, 985, 992, 999, 1008};
   /**
    * One slot more than the edge count: slots 1 to 24 hold slices, slot 0 repeats slice 10, and
    * loadFontImages leaves slot 25 null.
    */
   Image[] smallGlyphImages;
   Image[] bigGlyphImages;
   /**
    * Index c - 1 holds the slice for letter code c.
    */
   Image[] glyphImagesA = new Image[33];
   Image[] glyphImagesB = new Image[33];
   Image fontSheet;
   boolean enabledFlag;
   InputStream fontStream;
   byte[] fontBytes;

   /**
    * Loading failures are printed and swallowed, so the copies below still run; a glyph slot left
    * null then throws NullPointerException only when it is drawn.
    */
   public BitmapFont() {
      try {
         this.loadFontImages();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Copies only source.length entries, so any longer tail of the inherited target keeps its
      // earlier contents.
      for(int i = 0; i < this.positionTableA.length; ++i) {
         this.detailCodesU[i] = this.positionTableA[i];
      }

      for(int i = 0; i < this.positionTableB.length; ++i) {
         this.detailCodesV[i] = this.positionTableB[i];
      }

      for(int i = 0; i < this.labelCodesC.length; ++i) {
         this.detailCodesW[i] = this.labelCodesC[i];
      }

      for(int i = 0; i < this.labelCodesD.length; ++i) {
         this.detailCodesX[i] = this.labelCodesD[i];
      }

      for(int i = 0; i < this.labelCodesE.length; ++i) {
         this.detailCodesY[i] = this.labelCodesE[i];
      }

      for(int i = 0; i < this.labelCodesF.length; ++i) {
         this.detailCodesZ[i] = this.labelCodesF[i];
      }

      for(int i = 0; i < this.digitCodesL.length; ++i) {
         this.menuText[i] = this.digitCodesL[i];
      }

      for(int i = 0; i < this.labelCodesG.length; ++i) {
         this.detailCodesM[i] = this.labelCodesG[i];
      }

      for(int i = 0; i < this.labelCodesH.length; ++i) {
         this.detailCodesR[i] = this.labelCodesH[i];
      }

      for(int i = 0; i < this.labelCodesI.length; ++i) {
         this.detailCodesS[i] = this.labelCodesI[i];
      }

      for(int i = 0; i < this.labelCodesK.length; ++i) {
         this.detailCodesT[i] = this.labelCodesK[i];
      }

      for(int i = 0; i < this.labelCodesJ.length; ++i) {
         this.detailCodesO[i] = this.labelCodesJ[i];
      }

      for(int i = 0; i < this.symbolCodesJ.length; ++i) {
         this.listCodesX[i] = this.symbolCodesJ[i];
      }

      for(int i = 0; i < this.symbolCodesK.length; ++i) {
         this.itemD[i] = this.symbolCodesK[i];
      }

      for(int i = 0; i < this.symbolCodesL.length; ++i) {
         this.itemE[i] = this.symbolCodesL[i];
      }

      for(int i = 0; i < this.digitCodesN.length; ++i) {
         this.topCodes[i] = this.digitCodesN[i];
      }

      for(int i = 0; i < this.digitCodesO.length; ++i) {
         this.sideCodes[i] = this.digitCodesO[i];
      }

      for(int i = 0; i < this.digitCodesM.length; ++i) {
         this.versionCodesCopy[i] = this.digitCodesM[i];
      }

      for(int i = 0; i < this.digitCodesP.length; ++i) {
         this.headerIndices[i] = this.digitCodesP[i];
      }

      for(int i = 0; i < this.digitCodesQ.length; ++i) {
         this.mainMenuTitle[i] = this.digitCodesQ[i];
      }

      for(int i = 0; i < this.digitCodesR.length; ++i) {
         this.startItem[i] = this.digitCodesR[i];
      }

      for(int i = 0; i < this.digitCodesS.length; ++i) {
         this.newGameItem[i] = this.digitCodesS[i];
      }

      for(int i = 0; i < this.digitCodesT.length; ++i) {
         this.settingsItem[i] = this.digitCodesT[i];
      }

      for(int i = 0; i < this.digitCodesU.length; ++i) {
         this.exitItem[i] = this.digitCodesU[i];
      }

      for(int i = 0; i < this.digitCodesV.length; ++i) {
         this.headerCodesCopy[i] = this.digitCodesV[i];
      }

      for(int i = 0; i < this.digitCodesW.length; ++i) {
         this.infoCodesCopy[i] = this.digitCodesW[i];
      }

      for(int i = 0; i < this.scratchBuffer.length; ++i) {
         this.history[i] = this.scratchBuffer[i];
      }

      for(int i = 0; i < this.symbolCodesY.length; ++i) {
         this.keyboardCodesCopy[i] = this.symbolCodesY[i];
      }

      for(int i = 0; i < this.symbolCodesZ.length; ++i) {
         this.titleIndices[i] = this.symbolCodesZ[i];
      }

      for(int i = 0; i < this.symbolCodesA.length; ++i) {
         this.digitIndices[i] = this.symbolCodesA[i];
      }

      for(int i = 0; i < this.symbolCodesB.length; ++i) {
         this.lapIndices[i] = this.symbolCodesB[i];
      }

      for(int i = 0; i < this.widthTableAe.length; ++i) {
         this.pauseText[i] = this.widthTableAe[i];
      }

      for(int i = 0; i < this.symbolCodesD.length; ++i) {
         this.variantItem[i] = this.symbolCodesD[i];
      }

      for(int i = 0; i < this.symbolCodesE.length; ++i) {
         this.baseSymbolCodesE[i] = this.symbolCodesE[i];
      }

      for(int i = 0; i < this.widthTableZ.length; ++i) {
         this.baseWidthTableZ[i] = this.widthTableZ[i];
      }

      for(int i = 0; i < this.widthTableAa.length; ++i) {
         this.baseWidthTableAa[i] = this.widthTableAa[i];
      }

      for(int i = 0; i < this.widthTableAf.length; ++i) {
         this.quitText[i] = this.widthTableAf[i];
      }

      for(int i = 0; i < this.widthTableAg.length; ++i) {
         this.backText[i] = this.widthTableAg[i];
      }

      for(int i = 0; i < this.symbolCodesU.length; ++i) {
         this.detailItem[i] = this.symbolCodesU[i];
      }

      for(int i = 0; i < this.symbolCodesV.length; ++i) {
         this.detailSubItem[i] = this.symbolCodesV[i];
      }

      for(int i = 0; i < this.symbolCodesF.length; ++i) {
         this.valueCodesCopy[i] = this.symbolCodesF[i];
      }

      for(int i = 0; i < this.symbolCodesM.length; ++i) {
         this.itemF[i] = this.symbolCodesM[i];
      }

      for(int i = 0; i < this.symbolCodesN.length; ++i) {
         this.itemC[i] = this.symbolCodesN[i];
      }

      for(int i = 0; i < this.symbolCodesO.length; ++i) {
         this.itemB[i] = this.symbolCodesO[i];
      }

      for(int i = 0; i < this.symbolCodesP.length; ++i) {
         this.itemA[i] = this.symbolCodesP[i];
      }

      for(int i = 0; i < this.symbolCodesI.length; ++i) {
         this.scoreCodesCopy[i] = this.symbolCodesI[i];
      }

      for(int i = 0; i < this.symbolCodesH.length; ++i) {
         this.recordCodesCopy[i] = this.symbolCodesH[i];
      }

      for(int i = 0; i < this.widthTableW.length; ++i) {
         this.headerText[i] = this.widthTableW[i];
      }

      for(int i = 0; i < this.symbolCodesT.length; ++i) {
         this.resumeText[i] = this.symbolCodesT[i];
      }

      for(int i = 0; i < this.symbolCodesR.length; ++i) {
         this.noticeIndices[i] = this.symbolCodesR[i];
      }

      for(int i = 0; i < this.symbolCodesS.length; ++i) {
         this.lockCodes[i] = this.symbolCodesS[i];
      }

      for(int i = 0; i < this.symbolCodesC.length; ++i) {
         this.retryText[i] = this.symbolCodesC[i];
      }

      for(int i = 0; i < this.symbolCodesG.length; ++i) {
         this.noItem[i] = this.symbolCodesG[i];
      }

      for(int i = 0; i < this.widthTableY.length; ++i) {
         this.yesItem[i] = this.widthTableY[i];
      }

      for(int i = 0; i < this.widthTableX.length; ++i) {
         this.baseWidthTableX[i] = this.widthTableX[i];
      }

      for(int i = 0; i < this.widthTableAd.length; ++i) {
         this.baseWidthTableAd[i] = this.widthTableAd[i];
      }

      for(int i = 0; i < this.widthTableAb.length; ++i) {
         this.baseWidthTableAb[i] = this.widthTableAb[i];
      }

      for(int i = 0; i < this.widthTableAc.length; ++i) {
         this.baseWidthTableAc[i] = this.widthTableAc[i];
      }

      for(int i = 0; i < this.symbolCodesQ.length; ++i) {
         this.baseSymbolCodesQ[i] = this.symbolCodesQ[i];
      }

      // enabledFlag has no assignment in this class, so readyCopy receives the default false here.
      this.readyCopy = this.enabledFlag;
   }

   /**
    * Reads the whole font resource, decodes the sheet from it, and cuts every glyph set as
    * 18-pixel-high sub-images at y 0 with no transform.
    */
   private void loadFontImages() throws Exception {
      try {
         this.fontStream = this.getClass().getResourceAsStream("/res/fontsrus.png");
         this.fontBytes = Bimmer.readResource(this.fontStream);
         // the image data starts after a 100-byte header
         this.fontSheet = Image.createImage(this.fontBytes, 100, this.fontBytes.length - 100);
         // One slot larger than the edge table, so code 100 + k can index slot k directly for k up
         // to 24.
         this.smallGlyphImages = new Image[this.smallGlyphEdges.length + 1];

         int i;
         // Slot i covers the gap ending at edge i; for i = 1 that is x 376 to 384.
         for(i = 1; i <= this.smallGlyphEdges.length - 1; ++i) {
            this.smallGlyphImages[i] = Image.createImage(this.fontSheet, this.smallGlyphEdges[i - 1], 0, this.smallGlyphEdges[i] - this.smallGlyphEdges[i - 1], 18, 0);
         }

         // Cut from edges 9 and 10, the same region as slot 10, so codes 100 and 110 draw the same
         // glyph.
         this.smallGlyphImages[0] = Image.createImage(this.fontSheet, this.smallGlyphEdges[9], 0, this.smallGlyphEdges[10] - this.smallGlyphEdges[9], 18, 0);

         // Slot i starts at edge i, one index lower than in smallGlyphImages, which is why callers
         // subtract 1 from letter codes.
         for(i = 0; i < this.glyphEdges.length - 1; ++i) {
            this.glyphImagesA[i] = Image.createImage(this.fontSheet, this.glyphEdges[i], 0, this.glyphEdges[i + 1] - this.glyphEdges[i], 18, 0);
         }

         for(i = 0; i < this.glyphEdgesB.length - 1; ++i) {
            this.glyphImagesB[i] = Image.createImage(this.fontSheet, this.glyphEdgesB[i], 0, this.glyphEdgesB[i + 1] - this.glyphEdgesB[i], 18, 0);
         }

         // Built exactly like smallGlyphImages, with slot 0 again copying the edges 9 to 10 region
         // (923 to 930).
         this.bigGlyphImages = new Image[this.bigGlyphEdges.length + 1];

         for(i = 1; i <= this.bigGlyphEdges.length - 1; ++i) {
            this.bigGlyphImages[i] = Image.createImage(this.fontSheet, this.bigGlyphEdges[i - 1], 0, this.bigGlyphEdges[i] - this.bigGlyphEdges[i - 1], 18, 0);
         }

         this.bigGlyphImages[0] = Image.createImage(this.fontSheet, this.bigGlyphEdges[9], 0, this.bigGlyphEdges[10] - this.bigGlyphEdges[9], 18, 0);
      } catch (Exception e) {
         // A failure part-way leaves the remaining glyph arrays null or partly filled.
         e.printStackTrace();
      }
   }

   /**
    * Digit 4 gives code 104, drawn from smallGlyphImages[4]; digit 0 gives 100, which draws the
    * slot-10 glyph.
    */
   final void setPlace(int digit) {
      this.recordCodesCopy[6] = 100 + digit;
   }

   /**
    * Below 10, slot 5 becomes 0, a blank 3-pixel gap, so 7 gives 0, 107; from 10 up, 47 gives 104,
    * 107. Numbers from 100 up keep number / 10 in one slot (125 gives 112), and negatives produce
    * codes below 100, read as letters.
    */
   final void addScore(int number) {
      if (number < 10) {
         this.scoreCodesCopy[5] = 0;
         this.scoreCodesCopy[6] = 100 + number;
      }

      if (number >= 10) {
         this.scoreCodesCopy[5] = 100 + number / 10;
         this.scoreCodesCopy[6] = 100 + number % 10;
      }

   }

   // codes 1..98 are letters, 100 and up are digits, 99 is skipped, anything else is a 3px space
   final int textWidth(int[] codes) {
      // Sums the same advances drawText applies, so it matches drawText exactly but not
      // drawSmallText, whose edge tables differ.
      int width = 0;

      for(int i = 0; i < codes.length; ++i) {
         // Letter code c needs glyphEdges[c], so only 1 to 33 are valid; code 1 measures 11 - 0 =
         // 11 pixels.
         if (codes[i] != 0 && codes[i] < 99) {
            width += this.glyphEdges[codes[i]] - this.glyphEdges[codes[i] - 1];
         } else if (codes[i] >= 100) {
            if (codes[i] == 100) {
               // Code 100 is measured from edges 9 to 10 (467 - 458 = 9), matching the slice in
               // smallGlyphImages[0].
               width += this.smallGlyphEdges[10] - this.smallGlyphEdges[9];
            } else {
               // Uses edges k - 1 and k for code 100 + k; 124 is the highest code with both edges
               // present.
               width += this.smallGlyphEdges[codes[i] - 100] - this.smallGlyphEdges[codes[i] - 100 - 1];
            }
         } else if (codes[i] != 99) {
            width += 3;
         }
      }

      return width;
   }

   /**
    * Anchor 20 is Graphics.TOP | Graphics.LEFT, so each glyph's top-left sits at the pen. The
    * argument order is y before x; callers centre text by passing (width - textWidth) / 2 as x.
    */
   final void drawText(Graphics graphics, int[] codes, int y, int x) {
      for(int i = 0; i < codes.length; ++i) {
         if (codes[i] != 0 && codes[i] < 99) {
            // Code c draws slot c - 1, because glyphImagesA[0] spans glyphEdges[0] to
            // glyphEdges[1].
            graphics.drawImage(this.glyphImagesA[codes[i] - 1], x, y, 20);
            x += this.glyphEdges[codes[i]] - this.glyphEdges[codes[i] - 1];
         } else if (codes[i] >= 100) {
            if (codes[i] == 100) {
               graphics.drawImage(this.smallGlyphImages[codes[i] - 100], x, y, 20);
               x += this.smallGlyphEdges[10] - this.smallGlyphEdges[9];
            } else {
               graphics.drawImage(this.smallGlyphImages[codes[i] - 100], x, y, 20);
               x += this.smallGlyphEdges[codes[i] - 100] - this.smallGlyphEdges[codes[i] - 100 - 1];
            }
         } else if (codes[i] != 99) {
            // Code 99 reaches no branch, so it adds neither image nor advance.
            x += 3;
         }
      }

   }

   /**
    * Same walk as drawText but with glyphImagesB, bigGlyphImages and their edge tables, so code 1
    * advances 9 pixels here instead of 11 and textWidth only approximates the drawn width.
    */
   final void drawSmallText(Graphics graphics, int[] codes, int y, int x) {
      for(int i = 0; i < codes.length; ++i) {
         if (codes[i] != 0 && codes[i] < 99) {
            graphics.drawImage(this.glyphImagesB[codes[i] - 1], x, y, 20);
            x += this.glyphEdgesB[codes[i]] - this.glyphEdgesB[codes[i] - 1];
         } else if (codes[i] >= 100) {
            if (codes[i] == 100) {
               graphics.drawImage(this.bigGlyphImages[codes[i] - 100], x, y, 20);
               x += this.bigGlyphEdges[10] - this.bigGlyphEdges[9];
            } else {
               graphics.drawImage(this.bigGlyphImages[codes[i] - 100], x, y, 20);
               x += this.bigGlyphEdges[codes[i] - 100] - this.bigGlyphEdges[codes[i] - 100 - 1];
            }
         } else if (codes[i] != 99) {
            x += 3;
         }
      }

   }

   /**
    * Rewrites the last three codes in place, keeping the length at 7. The enabled form ends with
    * 0, which draws nothing but still advances 3 pixels, so textWidth changes with the flag.
    */
   final void setToggleOne(boolean enabled) {
      if (!enabled) {
         this.keyboardCodesCopy[4] = 15;
         this.keyboardCodesCopy[5] = 6;
         this.keyboardCodesCopy[6] = 20;
      } else {
         this.keyboardCodesCopy[4] = 5;
         this.keyboardCodesCopy[5] = 1;
         this.keyboardCodesCopy[6] = 0;
      }

   }

   /**
    * Same pattern as setToggleOne, applied to slots 5 to 7 of valueCodesCopy, whose length of 8
    * stays fixed.
    */
   final void setToggleTwo(boolean enabled) {
      if (!enabled) {
         this.valueCodesCopy[5] = 15;
         this.valueCodesCopy[6] = 6;
         this.valueCodesCopy[7] = 20;
      } else {
         this.valueCodesCopy[5] = 5;
         this.valueCodesCopy[6] = 1;
         this.valueCodesCopy[7] = 0;
      }

   }
}
