/*
 * Draws text held as int code arrays with bitmap strips cut from one font sheet, and fills the
 * superclass's label buffers with fixed code arrays. The constructor loads the sheet, slices it
 * into 16-pixel-high strips using the offset tables, then copies each labelText array into a
 * superclass buffer. textWidth, drawText and drawSmallText walk a code array by the same rules: 1
 * to 98 pick a letter strip, 100 and up pick a symbol strip, 0 advances 3 pixels, and 99 adds
 * nothing. addScore, setPlace and the two toggle setters then patch fixed slots of those buffers
 * in place.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LabelRenderer extends BaseCanvas
{
	/**
	 * Read only at the end of the constructor, where its value is copied into readyCopy.
	 */
	boolean useAltFont;
	
	InputStream fontStream;
	/**
	 * Strip images are indexed by code minus 1 for letters and by code minus 100 for symbols; the
	 * alt arrays hold the mostly narrower set that drawSmallText uses.
	 */
	Image[] symbolImages, altSymbolImages, glyphImages = new Image[27],
		altGlyphImages = new Image[27];
	Image fontSheet;
	
	byte[] fontBytes;
	
	/**
	 * Each label uses the drawText code scheme, and the constructor copies it element by element
	 * into a superclass buffer, so it must not be longer than that buffer.
	 */
	int[] labelTextA = {2, 9, 13, 13, 5, 18, 0, 19, 20, 18, 5, 5, 20, 0, 18, 1, 3, 9, 14, 7, 0, 103, 4};
	int[] labelTextB = {102, 100, 100, 106, 0, 6, 1, 12, 3, 15, 14, 0, 13, 15, 2, 9, 12, 5, 0, 9, 14, 3, 112};
	int[] labelTextC = {1, 12, 12, 0, 18, 9, 7, 8, 20, 19, 0, 18, 5, 19, 5, 18, 22, 5, 4};
	int[] labelTextD = {23, 23, 23, 112, 6, 1, 12, 3, 15, 14, 13, 15, 2, 9, 12, 5, 112, 3, 15, 13};
	int[] labelTextE = {20, 8, 9, 19, 0, 19, 15, 6, 20, 23, 1, 18, 5, 0, 9, 19, 0, 16, 18, 15, 22, 9, 4, 5, 4};
	int[] labelTextF = {23, 9, 20, 8, 15, 21, 20, 0, 23, 1, 18, 18, 1, 14, 20, 25, 0, 15, 6, 0, 1, 14, 25};
	int[] labelTextG = {11, 9, 14, 4};
	int[] labelTextH = {1, 12, 12, 0, 3, 1, 18, 19, 0, 1, 14, 4, 0, 14, 1, 13, 5, 19, 0, 19, 8, 15, 23, 14};
	int[] labelTextI = {9, 14, 0, 20, 8, 9, 19, 0, 7, 1, 13, 5, 0, 1, 18, 5, 0, 9, 14, 22, 5, 14, 20, 5, 4};
	int[] labelTextJ = {1, 14, 25, 0, 3, 15, 14, 3, 21, 18, 18, 5, 14, 3, 5, 0, 9, 19, 0, 3, 1, 19, 21, 1, 12};
	int[] labelTextK = {19, 20, 18, 5, 3, 11, 5};
	int[] labelTextL = {19, 16, 9, 5, 12, 5, 18, 0, 0, 0};
	int[] labelTextM = {26, 21, 18, 21, 3, 11};
	/**
	 * The thirteen leading zeros each advance 3 pixels, so the visible codes start 39 pixels to
	 * the right.
	 */
	int[] labelTextN = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 21, 19, 23};
	int[] labelTextO = {23, 5, 18, 11, 19, 20, 1, 20, 20};
	int[] labelTextP = {8, 1, 21, 16, 20, 0, 13, 5, 14, 21};
	int[] labelTextQ = {10, 5, 20, 26, 20, 0, 6, 1, 8, 18, 5, 14};
	int[] labelTextR = {11, 1, 18, 18, 9, 5, 18, 5};
	int[] labelTextS = {15, 16, 20, 9, 15, 14, 5, 14};
	int[] labelTextT = {2, 5, 5, 14, 4, 5, 14};
	int[] labelTextU = {5, 9, 7, 5, 2, 5, 14};
	int[] labelTextV = {14, 1, 13, 5, 14, 0, 5, 9, 7, 5, 2, 5, 14};
	/**
	 * All zeros; the constructor copies it over the first ten entries of history, which clears
	 * them.
	 */
	int[] scoreBuffer = new int[10];
	int[] labelTextX = {6, 16, 19, 113, 15, 6, 6};
	int[] labelTextY = {7, 5, 18, 13, 1, 14};
	int[] labelTextZ = {26, 21, 0, 11, 1, 21, 6, 5, 14};

	int[] labelTextCapA = {11, 15, 14, 20, 15, 0, 0, 0, 0, 0, 0, 120};
	int[] labelTextCapB = {23, 1, 7, 5, 14, 0, 23, 1, 8, 12, 5, 14};
	int[] labelTextCapC = {23, 1, 7, 5, 14, 0, 9, 19, 20, 0, 7, 5, 19, 16, 5, 18, 18, 20};
	/**
	 * The last slot (9) is overwritten by setPlace in the copy held as recordCodesCopy, and slots
	 * 5 and 6 of the next array's copy are overwritten by addScore.
	 */
	int[] labelTextCapD = {16, 15, 19, 9, 20, 9, 15, 14, 113, 0};
	int[] labelTextCapE = {16, 18, 5, 9, 19, 0, 0, 100, 100, 100, 121};
	int[] labelTextCapF = {19, 16, 18, 1, 3, 8, 5, 113, 0, 4, 5, 21, 20, 19, 8};
	int[] labelTextCapG = {20, 15, 14, 113};
	int[] labelTextCapH = {20, 15, 14, 113, 0, 0, 15, 14, 0};
	int[] labelTextCapI = {7, 5, 19, 16, 5, 18, 18, 20};
	int[] labelTextCapJ = {23, 5, 9, 20, 5, 18};
	int[] labelTextCapK = {23, 5, 9, 4, 0, 18, 5, 14, 14, 5, 14};
	int[] labelTextCapL = {19, 20, 18, 5, 3, 11, 5};
	/**
	 * These six differ only in their final symbol code, 101 through 106; the constructor copies
	 * them into itemD, itemE, itemF, itemC, itemB and itemA.
	 */
	int[] labelTextCapM = {20, 18, 1, 19, 1, 101};
	int[] labelTextCapN = {20, 18, 1, 19, 1, 102};
	int[] labelTextCapO = {20, 18, 1, 19, 1, 103};
	int[] labelTextCapP = {20, 18, 1, 19, 1, 104};
	int[] labelTextCapQ = {20, 18, 1, 19, 1, 105};
	int[] labelTextCapR = {20, 18, 1, 19, 1, 106};

	int[] labelTextCapS = {10, 1};
	int[] labelTextCapT = {14, 5, 9, 14};
	int[] labelTextCapU = {14, 5, 21};
	int[] labelTextCapV = {14, 5, 21, 0, 19, 20, 1, 18, 20};
	int[] labelTextCapW = {16, 1, 21, 19, 5};
	int[] labelTextCapX = {23, 5, 9, 20, 5, 18};
	int[] labelTextCapY = {2, 5, 5, 14, 4, 5, 14};
	int[] labelTextCapZ = {19, 16, 9, 5, 12, 15, 16, 20, 9, 15, 14, 5, 14};
	
	int[] labelTextAa = {9, 14, 6, 15};
	int[] labelTextAb = {9, 14, 6, 15, 113};
	int[] labelTextAc = {12, 1, 14, 7, 21, 1, 7, 5};
	int[] labelTextAd = {6, 18, 5, 14, 3, 8};
	int[] labelTextAe = {18, 21, 19, 19, 9, 1, 14};
	int[] labelTextAf = {5, 14, 7, 12, 9, 19, 8};
	
	int[] labelTextAg = {26, 9, 5, 12};

	/**
	 * Left edges of the 26 letter strips: code c spans glyphOffsets[c-1] to glyphOffsets[c], so
	 * code 1 is 11 pixels wide. The last entry, 272, is also where symbolOffsets begins.
	 */
	int[] glyphOffsets = {0, 11, 21, 31, 41, 50, 59, 70, 81, 86, 96, 108, 117, 129, 140, 151, 160, 171, 182, 191, 202, 213, 224, 239,
			250, 263, 272};
	/**
	 * Same layout for the small letters, starting at x 493; its last entry, 688, is where
	 * altSymbolOffsets begins.
	 */
	int[] altGlyphOffsets = {493, 502, 509, 516, 523, 530, 536, 544, 551, 554, 560, 568, 575, 584, 591, 599, 606, 614, 621, 628, 635, 642,
			651, 662, 671, 680, 688};
	/**
	 * Code 100+k, for k at least 1, spans symbolOffsets[k-1] to symbolOffsets[k], so 101 is 280 -
	 * 272 = 8 pixels wide; code 100 reuses the 5-pixel span between entries 9 and 10.
	 */
	int[] symbolOffsets = {272, 280, 289, 299, 309, 318, 327, 336, 345, 354, 363, 368, 373, 378, 383, 392, 401, 410, 415, 427, 437, 446,
			458};
	/**
	 * Small symbols follow the same rule; code 100 here is the 3-pixel span from 757 to 760.
	 */
	int[] altSymbolOffsets = {688, 693, 700, 707, 715, 722, 729, 736, 743, 750, 757, 760, 763, 766, 769, 774, 782, 785, 796, 803, 810,
			819};

	/**
	 * Font loading errors are printed rather than thrown, so the label buffers are filled even if
	 * the strip arrays stay empty.
	 */
	public LabelRenderer()
	{
		try
		{
			loadFonts();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Each loop overwrites only the first length entries of an existing superclass array; any
		// later entries keep their earlier values.
		for (int i = 0; i < labelTextK.length; i++)
			menuText[i] = labelTextK[i];
		for (int i = 0; i < labelTextAb.length; i++)
			detailSubIntro[i] = labelTextAb[i];
		for (int i = 0; i < labelTextA.length; i++)
			detailCodesK[i] = labelTextA[i];
		for (int i = 0; i < labelTextB.length; i++)
			detailCodesL[i] = labelTextB[i];
		for (int i = 0; i < labelTextC.length; i++)
			detailCodesM[i] = labelTextC[i];
		for (int i = 0; i < labelTextD.length; i++)
			detailCodesN[i] = labelTextD[i];
		for (int i = 0; i < labelTextE.length; i++)
			detailCodesO[i] = labelTextE[i];
		for (int i = 0; i < labelTextF.length; i++)
			detailCodesP[i] = labelTextF[i];
		for (int i = 0; i < labelTextG.length; i++)
			detailCodesQ[i] = labelTextG[i];
		for (int i = 0; i < labelTextH.length; i++)
			detailCodesR[i] = labelTextH[i];
		for (int i = 0; i < labelTextI.length; i++)
			detailCodesS[i] = labelTextI[i];
		for (int i = 0; i < labelTextJ.length; i++)
			detailCodesT[i] = labelTextJ[i];
		for (int i = 0; i < labelTextCapL.length; i++)
			listCodesX[i] = labelTextCapL[i];
		for (int i = 0; i < labelTextCapM.length; i++)
			itemD[i] = labelTextCapM[i];
		for (int i = 0; i < labelTextCapN.length; i++)
			itemE[i] = labelTextCapN[i];
		for (int i = 0; i < labelTextM.length; i++)
			topCodes[i] = labelTextM[i];
		for (int i = 0; i < labelTextN.length; i++)
			sideCodes[i] = labelTextN[i];
		for (int i = 0; i < labelTextL.length; i++)
			versionCodesCopy[i] = labelTextL[i];
		for (int i = 0; i < labelTextO.length; i++)
			headerIndices[i] = labelTextO[i];
		for (int i = 0; i < labelTextP.length; i++)
			mainMenuTitle[i] = labelTextP[i];
		for (int i = 0; i < labelTextQ.length; i++)
			startItem[i] = labelTextQ[i];
		for (int i = 0; i < labelTextR.length; i++)
			newGameItem[i] = labelTextR[i];
		for (int i = 0; i < labelTextS.length; i++)
			settingsItem[i] = labelTextS[i];
		for (int i = 0; i < labelTextT.length; i++)
			exitItem[i] = labelTextT[i];
		for (int i = 0; i < labelTextU.length; i++)
			headerCodesCopy[i] = labelTextU[i];
		for (int i = 0; i < labelTextV.length; i++)
			infoCodesCopy[i] = labelTextV[i];
		for (int i = 0; i < scoreBuffer.length; i++)
			history[i] = scoreBuffer[i];
		for (int i = 0; i < labelTextX.length; i++)
			keyboardCodesCopy[i] = labelTextX[i];
		for (int i = 0; i < labelTextZ.length; i++)
			titleIndices[i] = labelTextZ[i];
		for (int i = 0; i < labelTextCapA.length; i++)
			digitIndices[i] = labelTextCapA[i];
		for (int i = 0; i < labelTextCapB.length; i++)
			lapIndices[i] = labelTextCapB[i];
		for (int i = 0; i < labelTextCapW.length; i++)
			pauseText[i] = labelTextCapW[i];
		for (int i = 0; i < labelTextCapF.length; i++)
			variantItem[i] = labelTextCapF[i];
		for (int i = 0; i < labelTextCapG.length; i++)
			baseSymbolCodesE[i] = labelTextCapG[i];
		for (int i = 0; i < labelTextCapS.length; i++)
			baseWidthTableZ[i] = labelTextCapS[i];
		for (int i = 0; i < labelTextCapT.length; i++)
			baseWidthTableAa[i] = labelTextCapT[i];
		for (int i = 0; i < labelTextCapX.length; i++)
			quitText[i] = labelTextCapX[i];
		for (int i = 0; i < labelTextCapY.length; i++)
			backText[i] = labelTextCapY[i];
		for (int i = 0; i < labelTextCapZ.length; i++)
			detailItem[i] = labelTextCapZ[i];
		for (int i = 0; i < labelTextAa.length; i++)
			detailSubItem[i] = labelTextAa[i];
		for (int i = 0; i < labelTextCapH.length; i++)
			valueCodesCopy[i] = labelTextCapH[i];
		for (int i = 0; i < labelTextCapO.length; i++)
			itemF[i] = labelTextCapO[i];
		for (int i = 0; i < labelTextCapP.length; i++)
			itemC[i] = labelTextCapP[i];
		for (int i = 0; i < labelTextCapQ.length; i++)
			itemB[i] = labelTextCapQ[i];
		for (int i = 0; i < labelTextCapR.length; i++)
			itemA[i] = labelTextCapR[i];
		for (int i = 0; i < labelTextCapE.length; i++)
			scoreCodesCopy[i] = labelTextCapE[i];
		for (int i = 0; i < labelTextCapD.length; i++)
			recordCodesCopy[i] = labelTextCapD[i];
		for (int i = 0; i < labelTextAg.length; i++)
			headerText[i] = labelTextAg[i];
		for (int i = 0; i < labelTextCapV.length; i++)
			resumeText[i] = labelTextCapV[i];
		for (int i = 0; i < labelTextCapC.length; i++)
			noticeIndices[i] = labelTextCapC[i];
		for (int i = 0; i < labelTextCapI.length; i++)
			lockCodes[i] = labelTextCapI[i];
		for (int i = 0; i < labelTextCapK.length; i++)
			retryText[i] = labelTextCapK[i];
		for (int i = 0; i < labelTextCapJ.length; i++)
			noItem[i] = labelTextCapJ[i];
		for (int i = 0; i < labelTextCapU.length; i++)
			yesItem[i] = labelTextCapU[i];
		for (int i = 0; i < labelTextY.length; i++)
			baseWidthTableX[i] = labelTextY[i];
		for (int i = 0; i < labelTextAd.length; i++)
			baseWidthTableAd[i] = labelTextAd[i];
		for (int i = 0; i < labelTextAe.length; i++)
			baseWidthTableAb[i] = labelTextAe[i];
		for (int i = 0; i < labelTextAf.length; i++)
			baseWidthTableAc[i] = labelTextAf[i];
		for (int i = 0; i < labelTextAc.length; i++)
			baseSymbolCodesQ[i] = labelTextAc[i];
		
		readyCopy = useAltFont;
	}

	/**
	 * Any exception is printed and swallowed here, so a missing or bad resource leaves the
	 * remaining strip slots unfilled.
	 */
	private void loadFonts() throws Exception
	{
		try
		{
			fontStream = getClass().getResourceAsStream("/res/fonts.png");
			fontBytes = Bimmer.readResource(fontStream);

			// the image data starts after a 100-byte header
			fontSheet = Image.createImage(fontBytes, 100, fontBytes.length - 100);
			
			// One slot more than there are offsets; the loop fills slots 1 to 22 from consecutive
			// offset pairs and leaves slot 23 null.
			symbolImages = new Image[symbolOffsets.length + 1];
			for (int i = 1; i <= symbolOffsets.length - 1; i++)
				symbolImages[i] = Image.createImage(fontSheet, symbolOffsets[i - 1], 0, symbolOffsets[i] - symbolOffsets[i - 1], 16, 0);

			// Slot 0 backs code 100 and is cut from the same span as slot 10, x 363 to 368.
			symbolImages[0] = Image.createImage(fontSheet, symbolOffsets[9], 0, symbolOffsets[10] - symbolOffsets[9], 16, 0);

			// Only 26 of the 27 slots get a strip, one per consecutive offset pair, and code c
			// draws slot c-1.
			for (int i = 0; i < glyphOffsets.length - 1; i++)
				glyphImages[i] = Image.createImage(fontSheet, glyphOffsets[i], 0, glyphOffsets[i + 1] - glyphOffsets[i], 16, 0);
			for (int i = 0; i < altGlyphOffsets.length - 1; i++)
				altGlyphImages[i] = Image.createImage(fontSheet, altGlyphOffsets[i], 0, altGlyphOffsets[i + 1] - altGlyphOffsets[i], 16, 0);
			
			// Same scheme for the small symbols: slots 1 to 21 come from offset pairs, slot 0 from
			// x 757 to 760, and slot 22 stays null.
			altSymbolImages = new Image[altSymbolOffsets.length + 1];
			for (int i = 1; i <= altSymbolOffsets.length - 1; i++)
				altSymbolImages[i] = Image.createImage(fontSheet, altSymbolOffsets[i - 1], 0, altSymbolOffsets[i] - altSymbolOffsets[i - 1], 16, 0);

			altSymbolImages[0] = Image.createImage(fontSheet, altSymbolOffsets[9], 0, altSymbolOffsets[10] - altSymbolOffsets[9], 16, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// get the pixel width of a string in pixels
	final int textWidth(int[] text)
	{
		int textWidth = 0;
		for (int charCode = 0; charCode < text.length; charCode++)
		{
			// Widths come from the same tables that cut the full-size strips, so this matches how
			// far drawText advances. For {1, 0, 101} it returns 11 + 3 + 8 = 22.
			if (text[charCode] != 0 && text[charCode] < 99)
			{
				textWidth += glyphOffsets[text[charCode]] - glyphOffsets[text[charCode] - 1];
			}
			else if (text[charCode] >= 100)
			{
				// Code 100 needs its own case because code minus 101 would index -1; it uses the
				// span that matches symbolImages[0].
				if (text[charCode] == 100)
					textWidth += symbolOffsets[10] - symbolOffsets[9];
				else
					textWidth += symbolOffsets[text[charCode] - 100] - symbolOffsets[text[charCode] - 100 - 1];
			}
			else if (text[charCode] != 99)
				textWidth += 3;
		}
		return textWidth;
	}

	// render a string in the custom font
	final void drawText(Graphics g, int[] text, int baseY, int baseX)
	{
		// baseY comes before baseX in the parameters. Each strip is anchored top-left at the
		// running x, which then moves right by that strip's width.
		int baseXOffset = baseX;
		for (int charCode = 0; charCode < text.length; charCode++)
		{
			if (text[charCode] != 0 && text[charCode] < 99)
			{
				g.drawImage(glyphImages[text[charCode] - 1], baseXOffset, baseY, Graphics.TOP | Graphics.LEFT);
				baseXOffset += glyphOffsets[text[charCode]] - glyphOffsets[text[charCode] - 1];
			}
			else if (text[charCode] >= 100)
			{
				// Both branches draw symbolImages[code - 100]; only the width used to advance
				// differs, as in textWidth.
				if (text[charCode] == 100)
				{
					g.drawImage(symbolImages[text[charCode] - 100], baseXOffset, baseY,
							Graphics.TOP | Graphics.LEFT);
					baseXOffset += symbolOffsets[10] - symbolOffsets[9];
				}
				else
				{
					g.drawImage(symbolImages[text[charCode] - 100], baseXOffset, baseY,
							Graphics.TOP | Graphics.LEFT);
					baseXOffset += symbolOffsets[text[charCode] - 100] - symbolOffsets[text[charCode] - 100 - 1];
				}
			}
			else if (text[charCode] != 99)
				baseXOffset += 3;
		}
	}

	/**
	 * Same walk as drawText but over the small strips and alt offsets; textWidth measures only the
	 * full-size set, so it does not give this width.
	 */
	final void drawSmallText(Graphics g, int[] text, int baseY, int baseX)
	{
		int baseXOffset = baseX;
		for (int i = 0; i < text.length; i++)
		{
			if (text[i] != 0 && text[i] < 99)
			{
				g.drawImage(altGlyphImages[text[i] - 1], baseXOffset, baseY,
						Graphics.TOP | Graphics.LEFT);
				baseXOffset += altGlyphOffsets[text[i]] - altGlyphOffsets[text[i] - 1];
			}
			else if (text[i] >= 100)
			{
				if (text[i] == 100)
				{
					g.drawImage(altSymbolImages[text[i] - 100], baseXOffset, baseY,
							Graphics.TOP | Graphics.LEFT);
					baseXOffset += altSymbolOffsets[10] - altSymbolOffsets[9];
				}
				else
				{
					g.drawImage(altSymbolImages[text[i] - 100], baseXOffset, baseY,
							Graphics.TOP | Graphics.LEFT);
					baseXOffset += altSymbolOffsets[text[i] - 100] - altSymbolOffsets[text[i] - 100 - 1];
				}
			}
			else if (text[i] != 99)
				baseXOffset += 3;
		}
	}

	/**
	 * Writes value as two symbol codes into slots 5 and 6 of scoreCodesCopy, with digit d as code
	 * 100+d. For 7, slot 5 becomes 0 (a 3-pixel gap) and slot 6 becomes 107; for 42 they become
	 * 104 and 102. Each slot holds one digit only for values 0 to 99.
	 */
	final void addScore(int value)
	{
		if (value < 10)
		{
			scoreCodesCopy[5] = 0;
			scoreCodesCopy[6] = 100 + value;
		}
		if (value >= 10)
		{
			scoreCodesCopy[5] = 100 + (value / 10);
			scoreCodesCopy[6] = 100 + (value % 10);
		}
	}

	/**
	 * There is a single digit slot, so one digit fits; for 3, slot 9 becomes 103.
	 */
	final void setPlace(int value)
	{
		recordCodesCopy[9] = 100 + value;
	}

	/**
	 * Overwrites slots 4 to 7 of keyboardCodesCopy with one of two fixed code sets. The on set
	 * pads its two letters with two zeros, so both sets fill all four slots and no earlier code
	 * stays behind.
	 */
	final void setToggleOne(boolean on)
	{
		if (!on)
		{
			keyboardCodesCopy[4] = 14;
			keyboardCodesCopy[5] = 5;
			keyboardCodesCopy[6] = 9;
			keyboardCodesCopy[7] = 14;
		}
		else
		{
			keyboardCodesCopy[4] = 10;
			keyboardCodesCopy[5] = 1;
			keyboardCodesCopy[6] = 0;
			keyboardCodesCopy[7] = 0;
		}
	}

	/**
	 * Same as setToggleOne, but on slots 6 to 9 of valueCodesCopy.
	 */
	final void setToggleTwo(boolean on)
	{
		if (!on)
		{
			valueCodesCopy[6] = 14;
			valueCodesCopy[7] = 5;
			valueCodesCopy[8] = 9;
			valueCodesCopy[9] = 14;
		}
		else
		{
			valueCodesCopy[6] = 10;
			valueCodesCopy[7] = 1;
			valueCodesCopy[8] = 0;
			valueCodesCopy[9] = 0;
		}
	}
}
