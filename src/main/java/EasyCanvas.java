/*
 * Renders text from a bitmap font on a Java ME canvas, where each string is an int array of glyph
 * codes rather than characters. The constructor declares code arrays for screen texts, loads the
 * font sheet and slices it into glyph images, then copies most arrays into matching arrays
 * inherited from BaseCanvas. textWidth, drawText and drawSmallText walk a code array left to right
 * using the same offset tables that sliced the sheet, so measured and drawn widths agree. The
 * remaining setters patch fixed slots in those inherited copies to show a score, a place or one of
 * two toggle states.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every glyph image is 16 px tall and cut from the top of one sheet, so the only per-glyph metric
 * kept is its width, taken as the difference of two neighbouring offsets.
 */
final class EasyCanvas extends BaseCanvas {
   /**
    * Code arrays the constructor copies into inherited arrays; later edits by the setters go to
    * those copies and leave these originals unchanged.
    */
   int[] titleText;
   int[] bodyText;
   int[] footerText;
   int[] shortCodes;
   int[] menuText;
   int[] toolbarText;
   int[] tipText;
   int[] nameCodes;
   int[] prefixCodes;
   int[] protocolCodes;
   int[] keyCodes;
   int[] tagCodes;
   int[] pageCodes;
   int[] sourceCodes;
   int[] messageCodes;
   int[] priceCodes;
   int[] quoteCodes;
   int[] resultCodes;
   int[] statusCodes;
   int[] rowCodes;
   int[] unitCodes;
   int[] errorCodes;
   int[] warningCodes;
   int[] exitCodes;
   int[] versionCodes;
   int[] extCodes;
   int[] authorCodes;
   int[] buttonCodes;
   int[] clockCodes;
   int[] dateCodes;
   int[] emptyCodes;
   int[] formCodes;
   int[] gridCodes;
   int[] headerCodes;
   int[] infoCodes;
   /**
    * Ten zeros, used to clear the first ten entries of the inherited history array.
    */
   int[] scratchCodes;
   int[] keyboardCodes;
   int[] lessonCodes;
   int[] modeCodes;
   int[] numberCodes;
   int[] optionCodes;
   int[] paperCodes;
   int[] queueCodes;
   int[] recordCodes;
   int[] scoreCodes;
   int[] timeCodes;
   int[] unlockCodes;
   int[] valueCodes;
   int[] wordCodes;
   int[] extraCodes;
   int[] yearCodes;
   int[] zoneCodes;
   int[] artCodes;
   int[] abbrCodes;
   int[] accountCodes;
   int[] addressCodes;
   int[] attributeCodes;
   int[] afterCodes;
   int[] agentCodes;
   int[] hintCodes;
   int[] itemCodes;
   int[] jointCodes;
   int[] keepCodes;
   int[] lineCodes;
   int[] markCodes;
   int[] noteCodes;
   int[] orderCodes;
   int[] panelCodes;
   int[] queryCodes;
   int[] rangeCodes;
   int[] sampleCodes;
   int[] blockCodes;
   int[] borderCodes;
   /**
    * Edges of the first font's glyphs in the sheet: code n spans charOffsetsA[n-1] to
    * charOffsetsA[n], so 27 edges give glyphs for codes 1 to 26.
    */
   int[] charOffsetsA;
   /**
    * The same layout for the second font, further right in the sheet; its code 1 is 502 - 493 = 9
    * px wide.
    */
   int[] charOffsetsB;
   /**
    * Edges of the first font's slices for codes 100 and up; 23 edges give 22 slices.
    */
   int[] widthOffsetsA;
   /**
    * The same for the second font; 22 edges give 21 slices.
    */
   int[] widthOffsetsB;
   /**
    * Not assigned in this class, so it still holds the default false when copied to readyCopy.
    */
   boolean ready;
   /**
    * Indexed by code minus 100: slot i holds the slice between widthOffsetsA[i-1] and
    * widthOffsetsA[i], and slot 0 repeats slot 10.
    */
   Image[] imagesA;
   Image[] imagesB;
   /**
    * Slot n-1 holds the image for code n.
    */
   Image[] glyphsA;
   Image[] glyphsB;
   Image fontSheet;
   InputStream fontStream;
   /**
    * The whole font resource; the image data begins 100 bytes in, past a prefix the loader skips.
    */
   byte[] fontBytes;

   public EasyCanvas() {
      // Each literal is a code sequence; its length alone decides how many leading slots of the
      // inherited target get overwritten.
      this.titleText = new int[]{3, 15, 13, 5, 0, 6, 9, 18, 19, 20, 0, 20, 15, 0, 20, 8, 5, 0, 6, 9, 14, 9, 19, 8};
      this.bodyText = new int[]{1, 14, 4, 0, 23, 9, 14, 0, 5, 22, 5, 18, 25, 0, 18, 1, 3, 5, 112};
      this.footerText = new int[]{5, 1, 18, 14, 0, 13, 15, 14, 5, 25, 0, 1, 14, 4, 0, 2, 21, 25, 0, 14, 5, 23};
      this.shortCodes = new int[]{3, 1, 18, 19};
      this.menuText = new int[]{20, 8, 5, 0, 13, 15, 18, 5, 0, 18, 1, 3, 5, 19, 0, 25, 15, 21, 0, 23, 9, 14};
      this.toolbarText = new int[]{20, 8, 5, 0, 13, 15, 18, 5, 0, 3, 15, 21, 18, 19, 5, 19, 0, 23, 9, 12, 12, 0, 2, 5};
      this.tipText = new int[]{1, 3, 3, 5, 19, 19, 9, 2, 12, 5, 0, 20, 15, 0, 25, 15, 21};
      this.nameCodes = new int[]{7, 1, 13, 5, 0, 3, 15, 14, 20, 18, 15, 12, 19};
      this.prefixCodes = new int[]{103, 0, 14, 9, 20, 18, 15};
      this.protocolCodes = new int[]{102, 0, 1, 3, 3, 5, 12, 5, 18, 1, 20, 9, 15, 14};
      this.keyCodes = new int[]{101, 0, 2, 1, 3, 11, 0, 20, 15, 0, 18, 15, 1, 4};
      this.tagCodes = new int[]{104, 0, 12, 5, 6, 20};
      this.pageCodes = new int[]{106, 0, 18, 9, 7, 8, 20};
      this.sourceCodes = new int[]{107, 0, 16, 1, 21, 19, 5};
      this.messageCodes = new int[]{2, 9, 13, 13, 5, 18, 0, 19, 20, 18, 5, 5, 20, 0, 18, 1, 3, 9, 14, 7, 0, 103, 4};
      this.priceCodes = new int[]{102, 100, 100, 106, 0, 6, 1, 12, 3, 15, 14, 0, 13, 15, 2, 9, 12, 5, 0, 9, 14, 3, 112};
      this.quoteCodes = new int[]{1, 12, 12, 0, 18, 9, 7, 8, 20, 19, 0, 18, 5, 19, 5, 18, 22, 5, 4};
      this.resultCodes = new int[]{23, 23, 23, 112, 6, 1, 12, 3, 15, 14, 13, 15, 2, 9, 12, 5, 112, 3, 15, 13};
      this.statusCodes = new int[]{20, 8, 9, 19, 0, 19, 15, 6, 20, 23, 1, 18, 5, 0, 9, 19, 0, 16, 18, 15, 22, 9, 4, 5, 4};
      this.rowCodes = new int[]{23, 9, 20, 8, 15, 21, 20, 0, 23, 1, 18, 18, 1, 14, 20, 25, 0, 15, 6, 0, 1, 14, 25};
      this.unitCodes = new int[]{11, 9, 14, 4};
      this.errorCodes = new int[]{1, 12, 12, 0, 3, 1, 18, 19, 0, 1, 14, 4, 0, 14, 1, 13, 5, 19, 0, 19, 8, 15, 23, 14};
      this.warningCodes = new int[]{9, 14, 0, 20, 8, 9, 19, 0, 7, 1, 13, 5, 0, 1, 18, 5, 0, 9, 14, 22, 5, 14, 20, 5, 4};
      this.exitCodes = new int[]{1, 14, 25, 0, 3, 15, 14, 3, 21, 18, 18, 5, 14, 3, 5, 0, 9, 19, 0, 3, 1, 19, 21, 1, 12};
      this.versionCodes = new int[]{16, 12, 1, 25, 5, 18, 0, 0, 0, 0};
      this.extCodes = new int[]{2, 1, 3, 11};
      this.authorCodes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 5, 24, 20};
      this.buttonCodes = new int[]{7, 1, 18, 1, 7, 5};
      this.clockCodes = new int[]{13, 1, 9, 14, 0, 13, 5, 14, 21};
      this.dateCodes = new int[]{17, 21, 9, 3, 11, 0, 18, 1, 3, 5};
      this.emptyCodes = new int[]{3, 1, 18, 5, 5, 18};
      this.formCodes = new int[]{15, 16, 20, 9, 15, 14, 19};
      this.gridCodes = new int[]{17, 21, 9, 20};
      this.headerCodes = new int[]{14, 1, 13, 5};
      this.infoCodes = new int[]{5, 14, 20, 5, 18, 0, 14, 1, 13, 5, 113};
      this.scratchCodes = new int[10];
      this.keyboardCodes = new int[]{6, 16, 19, 113, 15, 6, 6};
      this.lessonCodes = new int[]{14, 5, 24, 20, 0, 18, 1, 3, 5};
      this.modeCodes = new int[]{7, 5, 18, 13, 1, 14};
      this.numberCodes = new int[]{2, 21, 25};
      this.optionCodes = new int[]{3, 1, 19, 8, 113, 0, 0, 0, 0, 0, 0, 120};
      this.paperCodes = new int[]{19, 5, 12, 5, 3, 20, 0, 3, 1, 18};
      this.queueCodes = new int[]{3, 1, 14, 14, 15, 20, 0, 2, 21, 25};
      this.recordCodes = new int[]{16, 12, 1, 3, 5, 113, 0};
      // Slots 5 and 6 start as 0, each drawn as a 3-px gap, until addScore fills them.
      this.scoreCodes = new int[]{16, 18, 9, 26, 5, 0, 0, 100, 100, 100, 121};
      this.timeCodes = new int[]{12, 1, 14, 7, 113, 5, 14, 7, 12, 9, 19, 8};
      this.unlockCodes = new int[]{19, 15, 21, 14, 4, 113};
      this.valueCodes = new int[]{19, 15, 21, 14, 4, 113, 15, 14, 0};
      this.wordCodes = new int[]{12, 15, 3, 11, 5, 4};
      this.extraCodes = new int[]{3, 15, 14, 20, 9, 14, 21, 5};
      this.yearCodes = new int[]{18, 1, 3, 5, 0, 1, 7, 1, 9, 14};
      this.zoneCodes = new int[]{18, 1, 3, 5};
      this.artCodes = new int[]{3, 9, 20, 25, 0, 8, 1, 12, 12};
      this.abbrCodes = new int[]{20, 5, 18, 13, 9, 14, 1, 12};
      this.accountCodes = new int[]{4, 15, 23, 14, 20, 15, 23, 14};
      this.addressCodes = new int[]{3, 5, 14, 20, 18, 1, 12};
      this.attributeCodes = new int[]{19, 15, 21, 20, 8, 0, 23, 1, 25};
      this.afterCodes = new int[]{105, 20, 8, 0, 19, 20, 18, 5, 5, 20};
      this.agentCodes = new int[]{25, 5, 19};
      this.hintCodes = new int[]{14, 15};
      this.itemCodes = new int[]{14, 5, 23};
      this.jointCodes = new int[]{18, 5, 19, 20, 1, 18, 20};
      this.keepCodes = new int[]{16, 1, 21, 19, 5};
      this.lineCodes = new int[]{18, 5, 20, 21, 18, 14};
      this.markCodes = new int[]{5, 24, 9, 20};
      this.noteCodes = new int[]{3, 15, 14, 20, 18, 15, 12, 19};
      this.orderCodes = new int[]{1, 2, 15, 21, 20};
      this.panelCodes = new int[]{1, 2, 15, 21, 20, 113};
      this.queryCodes = new int[]{12, 1, 14, 7, 21, 1, 7, 5};
      this.rangeCodes = new int[]{6, 18, 5, 14, 3, 8};
      this.sampleCodes = new int[]{18, 21, 19, 19, 9, 1, 14};
      this.blockCodes = new int[]{5, 14, 7, 12, 9, 19, 8};
      this.borderCodes = new int[]{6, 9, 14, 9, 19, 8};
      // Offsets must rise so that every difference is a positive width: code 1 is 11 - 0 = 11 px,
      // code 23 is 239 - 224 = 15 px.
      this.charOffsetsA = new int[]{0, 11, 21, 31, 41, 50, 59, 70, 81, 86, 96, 108, 117, 129, 140, 151, 160, 171, 182, 191, 202, 213, 224, 239, 250, 263, 272};
      this.charOffsetsB = new int[]{493, 502, 509, 516, 523, 530, 536, 544, 551, 554, 560, 568, 575, 584, 591, 599, 606, 614, 621, 628, 635, 642, 651, 662, 671, 680, 688};
      this.widthOffsetsA = new int[]{272, 280, 289, 299, 309, 318, 327, 336, 345, 354, 363, 368, 373, 378, 383, 392, 401, 410, 415, 427, 437, 446, 458};
      this.widthOffsetsB = new int[]{688, 693, 700, 707, 715, 722, 729, 736, 743, 750, 757, 760, 763, 766, 769, 774, 782, 785, 796, 803, 810, 819};
      // Sized 27 though only 26 glyphs are cut from each table, so the last slot stays null.
      this.glyphsA = new Image[27];
      this.glyphsB = new Image[27];

      // loadGlyphImages catches its own exceptions, so construction carries on even if the sheet
      // failed to load, with any uncut image slots left null.
      try {
         this.loadGlyphImages();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Each loop copies element by element, so each inherited target must be at least as long as
      // its source; target entries past the source length keep their values.
      int i;
      for(i = 0; i < this.titleText.length; ++i) {
         this.detailCodesU[i] = this.titleText[i];
      }

      for(i = 0; i < this.bodyText.length; ++i) {
         this.detailCodesV[i] = this.bodyText[i];
      }

      for(i = 0; i < this.footerText.length; ++i) {
         this.detailCodesW[i] = this.footerText[i];
      }

      for(i = 0; i < this.shortCodes.length; ++i) {
         this.detailCodesX[i] = this.shortCodes[i];
      }

      for(i = 0; i < this.menuText.length; ++i) {
         this.detailCodesY[i] = this.menuText[i];
      }

      for(i = 0; i < this.toolbarText.length; ++i) {
         this.detailCodesZ[i] = this.toolbarText[i];
      }

      for(i = 0; i < this.tipText.length; ++i) {
         this.detailCodesAA[i] = this.tipText[i];
      }

      // super is needed because this class's own menuText field hides the inherited one;
      // this.menuText would name the array declared here.
      for(i = 0; i < this.lessonCodes.length; ++i) {
         super.menuText[i] = this.lessonCodes[i];
      }

      for(i = 0; i < this.panelCodes.length; ++i) {
         this.detailSubIntro[i] = this.panelCodes[i];
      }

      for(i = 0; i < this.messageCodes.length; ++i) {
         this.detailCodesK[i] = this.messageCodes[i];
      }

      for(i = 0; i < this.priceCodes.length; ++i) {
         this.detailCodesL[i] = this.priceCodes[i];
      }

      for(i = 0; i < this.quoteCodes.length; ++i) {
         this.detailCodesM[i] = this.quoteCodes[i];
      }

      for(i = 0; i < this.resultCodes.length; ++i) {
         this.detailCodesN[i] = this.resultCodes[i];
      }

      for(i = 0; i < this.statusCodes.length; ++i) {
         this.detailCodesO[i] = this.statusCodes[i];
      }

      for(i = 0; i < this.rowCodes.length; ++i) {
         this.detailCodesP[i] = this.rowCodes[i];
      }

      for(i = 0; i < this.unitCodes.length; ++i) {
         this.detailCodesQ[i] = this.unitCodes[i];
      }

      for(i = 0; i < this.errorCodes.length; ++i) {
         this.detailCodesR[i] = this.errorCodes[i];
      }

      for(i = 0; i < this.warningCodes.length; ++i) {
         this.detailCodesS[i] = this.warningCodes[i];
      }

      for(i = 0; i < this.exitCodes.length; ++i) {
         this.detailCodesT[i] = this.exitCodes[i];
      }

      for(i = 0; i < this.nameCodes.length; ++i) {
         this.detailSubtitle[i] = this.nameCodes[i];
      }

      for(i = 0; i < this.prefixCodes.length; ++i) {
         this.headerCodesE[i] = this.prefixCodes[i];
      }

      for(i = 0; i < this.protocolCodes.length; ++i) {
         this.headerCodesF[i] = this.protocolCodes[i];
      }

      for(i = 0; i < this.keyCodes.length; ++i) {
         this.headerCodesA[i] = this.keyCodes[i];
      }

      for(i = 0; i < this.tagCodes.length; ++i) {
         this.headerCodesD[i] = this.tagCodes[i];
      }

      for(i = 0; i < this.pageCodes.length; ++i) {
         this.headerCodesC[i] = this.pageCodes[i];
      }

      for(i = 0; i < this.sourceCodes.length; ++i) {
         this.headerCodesB[i] = this.sourceCodes[i];
      }

      for(i = 0; i < this.zoneCodes.length; ++i) {
         this.listCodesX[i] = this.zoneCodes[i];
      }

      for(i = 0; i < this.artCodes.length; ++i) {
         this.itemD[i] = this.artCodes[i];
      }

      for(i = 0; i < this.abbrCodes.length; ++i) {
         this.itemE[i] = this.abbrCodes[i];
      }

      for(i = 0; i < this.extCodes.length; ++i) {
         this.topCodes[i] = this.extCodes[i];
      }

      for(i = 0; i < this.authorCodes.length; ++i) {
         this.sideCodes[i] = this.authorCodes[i];
      }

      for(i = 0; i < this.versionCodes.length; ++i) {
         this.versionCodesCopy[i] = this.versionCodes[i];
      }

      for(i = 0; i < this.buttonCodes.length; ++i) {
         this.headerIndices[i] = this.buttonCodes[i];
      }

      for(i = 0; i < this.clockCodes.length; ++i) {
         this.mainMenuTitle[i] = this.clockCodes[i];
      }

      for(i = 0; i < this.dateCodes.length; ++i) {
         this.startItem[i] = this.dateCodes[i];
      }

      for(i = 0; i < this.emptyCodes.length; ++i) {
         this.newGameItem[i] = this.emptyCodes[i];
      }

      for(i = 0; i < this.formCodes.length; ++i) {
         this.settingsItem[i] = this.formCodes[i];
      }

      for(i = 0; i < this.gridCodes.length; ++i) {
         this.exitItem[i] = this.gridCodes[i];
      }

      for(i = 0; i < this.headerCodes.length; ++i) {
         this.headerCodesCopy[i] = this.headerCodes[i];
      }

      for(i = 0; i < this.infoCodes.length; ++i) {
         this.infoCodesCopy[i] = this.infoCodes[i];
      }

      // The source is all zeros, so this clears history's first ten entries.
      for(i = 0; i < this.scratchCodes.length; ++i) {
         this.history[i] = this.scratchCodes[i];
      }

      // keyboardCodesCopy is the array setToggleOne later patches in slots 4 to 6.
      for(i = 0; i < this.keyboardCodes.length; ++i) {
         this.keyboardCodesCopy[i] = this.keyboardCodes[i];
      }

      for(i = 0; i < this.numberCodes.length; ++i) {
         this.titleIndices[i] = this.numberCodes[i];
      }

      for(i = 0; i < this.optionCodes.length; ++i) {
         this.digitIndices[i] = this.optionCodes[i];
      }

      for(i = 0; i < this.paperCodes.length; ++i) {
         this.lapIndices[i] = this.paperCodes[i];
      }

      for(i = 0; i < this.keepCodes.length; ++i) {
         this.pauseText[i] = this.keepCodes[i];
      }

      for(i = 0; i < this.timeCodes.length; ++i) {
         this.variantItem[i] = this.timeCodes[i];
      }

      for(i = 0; i < this.unlockCodes.length; ++i) {
         this.baseSymbolCodesE[i] = this.unlockCodes[i];
      }

      for(i = 0; i < this.agentCodes.length; ++i) {
         this.baseWidthTableZ[i] = this.agentCodes[i];
      }

      for(i = 0; i < this.hintCodes.length; ++i) {
         this.baseWidthTableAa[i] = this.hintCodes[i];
      }

      for(i = 0; i < this.lineCodes.length; ++i) {
         this.quitText[i] = this.lineCodes[i];
      }

      for(i = 0; i < this.markCodes.length; ++i) {
         this.backText[i] = this.markCodes[i];
      }

      for(i = 0; i < this.noteCodes.length; ++i) {
         this.detailItem[i] = this.noteCodes[i];
      }

      for(i = 0; i < this.orderCodes.length; ++i) {
         this.detailSubItem[i] = this.orderCodes[i];
      }

      // valueCodesCopy is the array setToggleTwo later patches in slots 6 to 8.
      for(i = 0; i < this.valueCodes.length; ++i) {
         this.valueCodesCopy[i] = this.valueCodes[i];
      }

      for(i = 0; i < this.accountCodes.length; ++i) {
         this.itemF[i] = this.accountCodes[i];
      }

      for(i = 0; i < this.addressCodes.length; ++i) {
         this.itemC[i] = this.addressCodes[i];
      }

      for(i = 0; i < this.attributeCodes.length; ++i) {
         this.itemB[i] = this.attributeCodes[i];
      }

      for(i = 0; i < this.afterCodes.length; ++i) {
         this.itemA[i] = this.afterCodes[i];
      }

      // scoreCodesCopy is the array addScore rewrites in slots 5 and 6.
      for(i = 0; i < this.scoreCodes.length; ++i) {
         this.scoreCodesCopy[i] = this.scoreCodes[i];
      }

      // recordCodesCopy is the array setPlace rewrites in slot 6.
      for(i = 0; i < this.recordCodes.length; ++i) {
         this.recordCodesCopy[i] = this.recordCodes[i];
      }

      for(i = 0; i < this.borderCodes.length; ++i) {
         this.headerText[i] = this.borderCodes[i];
      }

      for(i = 0; i < this.jointCodes.length; ++i) {
         this.resumeText[i] = this.jointCodes[i];
      }

      for(i = 0; i < this.queueCodes.length; ++i) {
         this.noticeIndices[i] = this.queueCodes[i];
      }

      for(i = 0; i < this.wordCodes.length; ++i) {
         this.lockCodes[i] = this.wordCodes[i];
      }

      for(i = 0; i < this.yearCodes.length; ++i) {
         this.retryText[i] = this.yearCodes[i];
      }

      for(i = 0; i < this.extraCodes.length; ++i) {
         this.noItem[i] = this.extraCodes[i];
      }

      for(i = 0; i < this.itemCodes.length; ++i) {
         this.yesItem[i] = this.itemCodes[i];
      }

      for(i = 0; i < this.modeCodes.length; ++i) {
         this.baseWidthTableX[i] = this.modeCodes[i];
      }

      for(i = 0; i < this.rangeCodes.length; ++i) {
         this.baseWidthTableAd[i] = this.rangeCodes[i];
      }

      for(i = 0; i < this.sampleCodes.length; ++i) {
         this.baseWidthTableAb[i] = this.sampleCodes[i];
      }

      for(i = 0; i < this.blockCodes.length; ++i) {
         this.baseWidthTableAc[i] = this.blockCodes[i];
      }

      for(i = 0; i < this.queryCodes.length; ++i) {
         this.baseSymbolCodesQ[i] = this.queryCodes[i];
      }

      this.readyCopy = this.ready;
   }

   // The font sheet image starts 100 bytes into the resource; glyphs are cut out of it by the offset tables.
   private void loadGlyphImages() throws Exception {
      try {
         // The leading slash makes the path absolute on the classpath instead of relative to this
         // class's package.
         this.fontStream = this.getClass().getResourceAsStream("/res/fonts.png");
         this.fontBytes = Bimmer.readResource(this.fontStream);
         // Only the bytes from offset 100 to the end are decoded; this one image is then shared as
         // the source of every slice below.
         this.fontSheet = Image.createImage(this.fontBytes, 100, this.fontBytes.length - 100);
         // One slot more than the edge count so that a code's slot is simply code minus 100.
         this.imagesA = new Image[this.widthOffsetsA.length + 1];

         int i;
         // Slot i takes x from widthOffsetsA[i-1] and width widthOffsetsA[i] minus that, height
         // 16, transform 0 (no rotation or mirroring); i = 1 gives x 272, width 8, and slot 23
         // stays null.
         for(i = 1; i <= this.widthOffsetsA.length - 1; ++i) {
            this.imagesA[i] = Image.createImage(this.fontSheet, this.widthOffsetsA[i - 1], 0, this.widthOffsetsA[i] - this.widthOffsetsA[i - 1], 16, 0);
         }

         // Code 100 maps to slot 0, cut from edges 9 and 10 (x 345, 9 px), the same pixels as slot
         // 10; addScore writes 100 plus a digit, so codes 100 to 109 carry its digits.
         this.imagesA[0] = Image.createImage(this.fontSheet, this.widthOffsetsA[9], 0, this.widthOffsetsA[10] - this.widthOffsetsA[9], 16, 0);

         // The loop stops one short of the edge count because each glyph needs its right edge; 26
         // glyphs fill glyphsA[0] to glyphsA[25].
         for(i = 0; i < this.charOffsetsA.length - 1; ++i) {
            this.glyphsA[i] = Image.createImage(this.fontSheet, this.charOffsetsA[i], 0, this.charOffsetsA[i + 1] - this.charOffsetsA[i], 16, 0);
         }

         // The same cut for the second font, starting at x 493.
         for(i = 0; i < this.charOffsetsB.length - 1; ++i) {
            this.glyphsB[i] = Image.createImage(this.fontSheet, this.charOffsetsB[i], 0, this.charOffsetsB[i + 1] - this.charOffsetsB[i], 16, 0);
         }

         // Sized like imagesA, one slot per edge, so the slot index again equals code minus 100.
         this.imagesB = new Image[this.widthOffsetsB.length + 1];

         for(i = 1; i <= this.widthOffsetsB.length - 1; ++i) {
            this.imagesB[i] = Image.createImage(this.fontSheet, this.widthOffsetsB[i - 1], 0, this.widthOffsetsB[i] - this.widthOffsetsB[i - 1], 16, 0);
         }

         // Slot 0 repeats slot 10 here too: x 750, width 7.
         this.imagesB[0] = Image.createImage(this.fontSheet, this.widthOffsetsB[9], 0, this.widthOffsetsB[10] - this.widthOffsetsB[9], 16, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Codes 1-98 pick a glyph from the first table, 100 and up from the second; 0 adds a 3-pixel gap and 99 adds nothing.
   final int textWidth(int[] codes) {
      // Uses only the first font's tables, the same ones drawText advances by; for {1, 0, 103} it
      // adds 11 + 3 + 10 = 24.
      int width = 0;

      for(int i = 0; i < codes.length; ++i) {
         // Valid codes in this branch run from 1 to 26, the span covered by charOffsetsA's 27
         // edges.
         if (codes[i] != 0 && codes[i] < 99) {
            width += this.charOffsetsA[codes[i]] - this.charOffsetsA[codes[i] - 1];
         } else if (codes[i] >= 100) {
            // Code 100 has no left edge at index -1, so it borrows the width between edges 9 and
            // 10 (354 - 345 = 9 px), matching the slot-0 image.
            if (codes[i] == 100) {
               width += this.widthOffsetsA[10] - this.widthOffsetsA[9];
            } else {
               // Codes 101 and up read edges code-101 and code-100; for 121 that is 446 - 437 = 9
               // px, and the 23 edges allow codes up to 122.
               width += this.widthOffsetsA[codes[i] - 100] - this.widthOffsetsA[codes[i] - 100 - 1];
            }
         } else if (codes[i] != 99) {
            // Only 0 reaches here: 99 is excluded and every other value met an earlier branch.
            width += 3;
         }
      }

      return width;
   }

   /**
    * Draws from x with anchor 20 (Graphics.TOP | Graphics.LEFT), so y is the top of the glyph row;
    * x advances by exactly what textWidth sums, ending at x plus textWidth(codes). The argument
    * order is y before x.
    */
   final void drawText(Graphics graphics, int[] codes, int y, int x) {
      for(int i = 0; i < codes.length; ++i) {
         if (codes[i] != 0 && codes[i] < 99) {
            // glyphsA[code-1] is the slice between charOffsetsA[code-1] and charOffsetsA[code], so
            // this advance equals its width.
            graphics.drawImage(this.glyphsA[codes[i] - 1], x, y, 20);
            x += this.charOffsetsA[codes[i]] - this.charOffsetsA[codes[i] - 1];
         } else if (codes[i] >= 100) {
            if (codes[i] == 100) {
               // Slot 0 is the copy of slice 10, hence the width from edges 9 and 10.
               graphics.drawImage(this.imagesA[codes[i] - 100], x, y, 20);
               x += this.widthOffsetsA[10] - this.widthOffsetsA[9];
            } else {
               graphics.drawImage(this.imagesA[codes[i] - 100], x, y, 20);
               // Slot code-100 was cut between edges code-101 and code-100, so this advance is its
               // width.
               x += this.widthOffsetsA[codes[i] - 100] - this.widthOffsetsA[codes[i] - 100 - 1];
            }
         } else if (codes[i] != 99) {
            x += 3;
         }
      }

   }

   /**
    * Same walk as drawText over the second font's images and tables; textWidth measures the first
    * font, so it does not give this method's width, e.g. code 1 advances 9 px here but 11 px in
    * drawText.
    */
   final void drawSmallText(Graphics graphics, int[] codes, int y, int x) {
      for(int i = 0; i < codes.length; ++i) {
         if (codes[i] != 0 && codes[i] < 99) {
            graphics.drawImage(this.glyphsB[codes[i] - 1], x, y, 20);
            x += this.charOffsetsB[codes[i]] - this.charOffsetsB[codes[i] - 1];
         } else if (codes[i] >= 100) {
            if (codes[i] == 100) {
               graphics.drawImage(this.imagesB[codes[i] - 100], x, y, 20);
               // For code 100 the advance is 757 - 750 = 7 px.
               x += this.widthOffsetsB[10] - this.widthOffsetsB[9];
            } else {
               graphics.drawImage(this.imagesB[codes[i] - 100], x, y, 20);
               x += this.widthOffsetsB[codes[i] - 100] - this.widthOffsetsB[codes[i] - 100 - 1];
            }
         } else if (codes[i] != 99) {
            // The gap for code 0 is 3 px in both fonts.
            x += 3;
         }
      }

   }

   /**
    * Writes a number as two codes in slots 5 and 6: 7 gives {0, 107}, a gap then one digit, 42
    * gives {104, 102} and 10 gives {101, 100}; no other slot changes.
    */
   final void addScore(int number) {
      if (number < 10) {
         // Slot 5 becomes a 3-px gap rather than a leading zero digit, and single digits still sit
         // in slot 6.
         this.scoreCodesCopy[5] = 0;
         this.scoreCodesCopy[6] = 100 + number;
      }

      if (number >= 10) {
         this.scoreCodesCopy[5] = 100 + number / 10;
         this.scoreCodesCopy[6] = 100 + number % 10;
      }

   }

   /**
    * Fills slot 6, which recordCodes leaves as 0; a value of 3 becomes code 103.
    */
   final void setPlace(int value) {
      this.recordCodesCopy[6] = 100 + value;
   }

   /**
    * Overwrites slots 4 to 6 of keyboardCodesCopy with one of two fixed triples; the false triple
    * ends in 0, a 3-px gap, so both states fill all three slots and no earlier code lingers.
    */
   final void setToggleOne(boolean enabled) {
      if (!enabled) {
         this.keyboardCodesCopy[4] = 14;
         this.keyboardCodesCopy[5] = 15;
         this.keyboardCodesCopy[6] = 0;
      } else {
         this.keyboardCodesCopy[4] = 25;
         this.keyboardCodesCopy[5] = 5;
         this.keyboardCodesCopy[6] = 19;
      }

   }

   /**
    * The same two triples as setToggleOne, written to slots 6 to 8 of valueCodesCopy.
    */
   final void setToggleTwo(boolean enabled) {
      if (!enabled) {
         this.valueCodesCopy[6] = 14;
         this.valueCodesCopy[7] = 15;
         this.valueCodesCopy[8] = 0;
      } else {
         this.valueCodesCopy[6] = 25;
         this.valueCodesCopy[7] = 5;
         this.valueCodesCopy[8] = 19;
      }

   }
}
