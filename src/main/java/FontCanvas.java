/*
 * Draws text from one font sprite sheet, with each string held as an array of integer codes
 * instead of characters. The constructor cuts the sheet into glyph images through loadFonts, then
 * copies its fixed code arrays into arrays it inherits from BaseCanvas. drawText and drawSmallText
 * walk a code array left to right, drawing one glyph per code and moving x by that glyph's cell
 * width. textWidth sums the same widths that drawText uses, so callers can measure before drawing.
 * addScore, setPlace and the two toggle setters overwrite single codes in the copied arrays before
 * they are drawn.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FontCanvas extends BaseCanvas
{

	int[] phrase1 = { 2, 9, 13, 13, 5, 18, 0, 19, 20, 18, 5, 5, 20, 0, 18, 1, 3, 9, 14, 7, 0, 103, 4 };

	int[] phrase2 = { 102, 100, 100, 106, 0, 6, 1, 12, 3, 15, 14, 0, 13, 15, 2, 9, 12, 5, 0, 9, 14, 3, 112 };

	int[] phrase3 = { 1, 12, 12, 0, 18, 9, 7, 8, 20, 19, 0, 18, 5, 19, 5, 18, 22, 5, 4 };

	int[] phrase4 = { 23, 23, 23, 112, 6, 1, 12, 3, 15, 14, 13, 15, 2, 9, 12, 5, 112, 3, 15, 13 };

	int[] phrase5 = { 20, 8, 9, 19, 0, 19, 15, 6, 20, 23, 1, 18, 5, 0, 9, 19, 0, 16, 18, 15, 22, 9, 4, 5, 4 };

	int[] phrase6 = { 23, 9, 20, 8, 15, 21, 20, 0, 23, 1, 18, 18, 1, 14, 20, 25, 0, 15, 6, 0, 1, 14, 25 };

	int[] phrase7 = { 11, 9, 14, 4 };

	int[] phrase8 = { 1, 12, 12, 0, 3, 1, 18, 19, 0, 1, 14, 4, 0, 14, 1, 13, 5, 19, 0, 19, 8, 15, 23, 14 };

	int[] phrase9 = { 9, 14, 0, 20, 8, 9, 19, 0, 7, 1, 13, 5, 0, 1, 18, 5, 0, 9, 14, 22, 5, 14, 20, 5, 4 };

	int[] phrase10 = { 1, 14, 25, 0, 3, 15, 14, 3, 21, 18, 18, 5, 14, 3, 5, 0, 9, 19, 0, 3, 1, 19, 21, 1, 12 };

	int[] phrase11 = { 3, 15, 21, 18, 19, 5 };

	int[] phrase12 = { 10, 15, 21, 5, 21, 18 };

	int[] phrase13 = { 18, 5, 20, 15, 21, 18 };

	int[] phrase14 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 19, 5, 12, 5, 3, 20 };

	int[] phrase15 = { 7, 1, 18, 1, 7, 5 };

	int[] phrase16 = { 13, 5, 14, 21, 0, 16, 18, 9, 14, 3, 9, 16, 1, 12 };

	int[] phrase17 = { 18, 1, 16, 9, 4, 5, 0, 3, 15, 21, 18, 19, 5 };

	int[] phrase18 = { 6, 15, 14, 3, 5 };

	int[] phrase19 = { 15, 16, 20, 9, 15, 14, 19 };

	int[] phrase20 = { 17, 21, 9, 20, 20, 5, 18 };

	int[] phrase21 = { 14, 15, 13 };

	int[] phrase22 = { 5, 14, 20, 5, 18, 0, 14, 15, 13 };

	/**
	 * Ten zeros; copied into history by the constructor.
	 */
	int[] digitBuffer = new int[10];

	int[] phrase23 = { 6, 16, 19, 113, 15, 6, 6 };

	int[] phrase24 = { 7, 5, 18, 13, 1, 14 };

	int[] phrase25 = { 1, 3, 8, 5, 20, 5, 18 };

	int[] phrase26 = { 3, 1, 19, 8, 113, 0, 0, 0, 0, 0, 0, 120 };

	int[] phrase27 = { 3, 8, 15, 9, 24, 0, 22, 15, 9, 20, 21, 18, 5 };

	int[] phrase28 = { 22, 15, 9, 20, 21, 18, 5, 0, 22, 5, 18, 18, 15, 21, 9, 12, 12, 5, 5 };

	int[] phrase29 = { 16, 15, 19, 9, 20, 9, 15, 14, 113, 0 };

	int[] phrase30 = { 16, 18, 9, 24, 0, 0, 0, 100, 100, 100, 121 };

	int[] phrase31 = { 12, 1, 14, 7, 21, 5, 113, 6, 18, 1, 14, 3, 1, 9, 19 };

	int[] phrase32 = { 19, 15, 14, 113 };

	int[] phrase33 = { 19, 15, 14, 113, 0, 0, 15, 14, 0 };

	int[] phrase34 = { 22, 5, 18, 18, 15, 21, 9, 12, 12, 5 };

	int[] phrase35 = { 3, 15, 14, 20, 9, 14, 21, 5, 18 };

	int[] phrase36 = { 14, 15, 21, 22, 5, 1, 21 };

	int[] phrase37 = { 3, 15, 21, 18, 19, 5 };

	int[] phrase38 = { 20, 18, 1, 19, 1, 101 };

	int[] phrase39 = { 20, 18, 1, 19, 1, 102 };

	int[] phrase40 = { 20, 18, 1, 19, 1, 103 };

	int[] phrase41 = { 20, 18, 1, 19, 1, 104 };

	int[] phrase42 = { 20, 18, 1, 19, 1, 105 };

	int[] phrase43 = { 20, 18, 1, 19, 1, 106 };

	int[] phrase44 = { 15, 21, 9 };

	int[] phrase45 = { 14, 15, 14 };

	int[] phrase46 = { 14, 15, 21, 22, 5, 1, 21 };

	int[] phrase47 = { 14, 5, 21, 22, 5, 1, 21 };

	int[] phrase48 = { 16, 1, 21, 19, 5 };

	int[] phrase49 = { 18, 5, 14, 14, 15, 21, 22, 5, 12, 5, 18 };

	int[] phrase50 = { 17, 21, 9, 20, 20, 5, 18 };

	int[] phrase51 = { 3, 15, 13, 13, 1, 14, 4, 5, 19 };

	int[] phrase52 = { 1, 0, 16, 18, 15, 16, 15, 19 };

	int[] phrase53 = { 1, 0, 16, 18, 15, 16, 15, 19, 113 };

	int[] phrase54 = { 12, 1, 14, 7, 21, 1, 7, 5 };

	int[] phrase55 = { 6, 18, 5, 14, 3, 8 };

	int[] phrase56 = { 18, 21, 19, 19, 9, 1, 14 };

	int[] phrase57 = { 0, 5, 14, 7, 12, 9, 19, 8 };

	int[] phrase58 = { 6, 9, 14, 1, 12, 5 };

	/**
	 * Start x of each cell in the sheet's first letter set. Cell n runs from entry n-1 to entry n,
	 * so code 1 spans x 0 to 11, which is 11 pixels wide.
	 */
	int[] glyphBoundsA = { 0, 11, 21, 31, 41, 50, 59, 70, 81, 86, 96, 108, 117, 129, 140, 151, 160, 171, 182, 191, 202, 213,
			224, 239, 250, 263, 272 };

	/**
	 * Same layout for the second letter set, used by drawSmallText. Code 1 there spans x 493 to
	 * 502, which is 9 pixels wide.
	 */
	int[] glyphBoundsB = { 493, 502, 509, 516, 523, 530, 536, 544, 551, 554, 560, 568, 575, 584, 591, 599, 606, 614, 621,
			628, 635, 642, 651, 662, 671, 680, 688 };

	/**
	 * Cell edges for codes 100 and above as drawn by drawText. Code 105 spans x 309 to 318, which
	 * is 9 pixels.
	 */
	int[] smallGlyphBounds = { 272, 280, 289, 299, 309, 318, 327, 336, 345, 354, 363, 368, 373, 378, 383, 392, 401, 410, 415,
			427, 437, 446, 458 };

	/**
	 * Cell edges for codes 100 and above as drawn by drawSmallText.
	 */
	int[] smallGlyphBoundsB = { 688, 693, 700, 707, 715, 722, 729, 736, 743, 750, 757, 760, 763, 766, 769, 774, 782, 785, 796,
			803, 810, 819 };

	boolean initFlag;

	Image[] smallGlyphs;

	Image[] largeGlyphs;

	Image[] glyphImagesA = new Image[27];

	Image[] glyphImagesB = new Image[27];

	Image fontSheet;

	InputStream fontStream;

	byte[] fontBytes;

	/**
	 * A failed font load is only printed, so the code arrays below are still copied.
	 */
	public FontCanvas()
	{
		try
		{
			loadFonts();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Each loop copies a phrase into the inherited array of the same role. The target must be
		// at least as long as the phrase, and elements past the phrase length keep their earlier
		// values.
		for (int i = 0; i < phrase11.length; i++)
		{
			menuText[i] = phrase11[i];
		}
		for (int i = 0; i < phrase53.length; i++)
		{
			detailSubIntro[i] = phrase53[i];
		}
		for (int i = 0; i < phrase1.length; i++)
		{
			detailCodesK[i] = phrase1[i];
		}
		for (int i = 0; i < phrase2.length; i++)
		{
			detailCodesL[i] = phrase2[i];
		}
		for (int i = 0; i < phrase3.length; i++)
		{
			detailCodesM[i] = phrase3[i];
		}
		for (int i = 0; i < phrase4.length; i++)
		{
			detailCodesN[i] = phrase4[i];
		}
		for (int i = 0; i < phrase5.length; i++)
		{
			detailCodesO[i] = phrase5[i];
		}
		for (int i = 0; i < phrase6.length; i++)
		{
			detailCodesP[i] = phrase6[i];
		}
		for (int i = 0; i < phrase7.length; i++)
		{
			detailCodesQ[i] = phrase7[i];
		}
		for (int i = 0; i < phrase8.length; i++)
		{
			detailCodesR[i] = phrase8[i];
		}
		for (int i = 0; i < phrase9.length; i++)
		{
			detailCodesS[i] = phrase9[i];
		}
		for (int i = 0; i < phrase10.length; i++)
		{
			detailCodesT[i] = phrase10[i];
		}
		for (int i = 0; i < phrase37.length; i++)
		{
			listCodesX[i] = phrase37[i];
		}
		for (int i = 0; i < phrase38.length; i++)
		{
			itemD[i] = phrase38[i];
		}
		for (int i = 0; i < phrase39.length; i++)
		{
			itemE[i] = phrase39[i];
		}
		for (int i = 0; i < phrase13.length; i++)
		{
			topCodes[i] = phrase13[i];
		}
		for (int i = 0; i < phrase14.length; i++)
		{
			sideCodes[i] = phrase14[i];
		}
		for (int i = 0; i < phrase12.length; i++)
		{
			versionCodesCopy[i] = phrase12[i];
		}
		for (int i = 0; i < phrase15.length; i++)
		{
			headerIndices[i] = phrase15[i];
		}
		for (int i = 0; i < phrase16.length; i++)
		{
			mainMenuTitle[i] = phrase16[i];
		}
		for (int i = 0; i < phrase17.length; i++)
		{
			startItem[i] = phrase17[i];
		}
		for (int i = 0; i < phrase18.length; i++)
		{
			newGameItem[i] = phrase18[i];
		}
		for (int i = 0; i < phrase19.length; i++)
		{
			settingsItem[i] = phrase19[i];
		}
		for (int i = 0; i < phrase20.length; i++)
		{
			exitItem[i] = phrase20[i];
		}
		for (int i = 0; i < phrase21.length; i++)
		{
			headerCodesCopy[i] = phrase21[i];
		}
		for (int i = 0; i < phrase22.length; i++)
		{
			infoCodesCopy[i] = phrase22[i];
		}
		// Fills the first ten history entries with zeros.
		for (int i = 0; i < digitBuffer.length; i++)
		{
			history[i] = digitBuffer[i];
		}
		for (int i = 0; i < phrase23.length; i++)
		{
			keyboardCodesCopy[i] = phrase23[i];
		}
		for (int i = 0; i < phrase25.length; i++)
		{
			titleIndices[i] = phrase25[i];
		}
		for (int i = 0; i < phrase26.length; i++)
		{
			digitIndices[i] = phrase26[i];
		}
		for (int i = 0; i < phrase27.length; i++)
		{
			lapIndices[i] = phrase27[i];
		}
		for (int i = 0; i < phrase48.length; i++)
		{
			pauseText[i] = phrase48[i];
		}
		for (int i = 0; i < phrase31.length; i++)
		{
			variantItem[i] = phrase31[i];
		}
		for (int i = 0; i < phrase32.length; i++)
		{
			baseSymbolCodesE[i] = phrase32[i];
		}
		for (int i = 0; i < phrase44.length; i++)
		{
			baseWidthTableZ[i] = phrase44[i];
		}
		for (int i = 0; i < phrase45.length; i++)
		{
			baseWidthTableAa[i] = phrase45[i];
		}
		for (int i = 0; i < phrase49.length; i++)
		{
			quitText[i] = phrase49[i];
		}
		for (int i = 0; i < phrase50.length; i++)
		{
			backText[i] = phrase50[i];
		}
		for (int i = 0; i < phrase51.length; i++)
		{
			detailItem[i] = phrase51[i];
		}
		for (int i = 0; i < phrase52.length; i++)
		{
			detailSubItem[i] = phrase52[i];
		}
		for (int i = 0; i < phrase33.length; i++)
		{
			valueCodesCopy[i] = phrase33[i];
		}
		for (int i = 0; i < phrase40.length; i++)
		{
			itemF[i] = phrase40[i];
		}
		for (int i = 0; i < phrase41.length; i++)
		{
			itemC[i] = phrase41[i];
		}
		for (int i = 0; i < phrase42.length; i++)
		{
			itemB[i] = phrase42[i];
		}
		for (int i = 0; i < phrase43.length; i++)
		{
			itemA[i] = phrase43[i];
		}
		for (int i = 0; i < phrase30.length; i++)
		{
			scoreCodesCopy[i] = phrase30[i];
		}
		for (int i = 0; i < phrase29.length; i++)
		{
			recordCodesCopy[i] = phrase29[i];
		}
		for (int i = 0; i < phrase58.length; i++)
		{
			headerText[i] = phrase58[i];
		}
		for (int i = 0; i < phrase47.length; i++)
		{
			resumeText[i] = phrase47[i];
		}
		for (int i = 0; i < phrase28.length; i++)
		{
			noticeIndices[i] = phrase28[i];
		}
		for (int i = 0; i < phrase34.length; i++)
		{
			lockCodes[i] = phrase34[i];
		}
		for (int i = 0; i < phrase36.length; i++)
		{
			retryText[i] = phrase36[i];
		}
		for (int i = 0; i < phrase35.length; i++)
		{
			noItem[i] = phrase35[i];
		}
		for (int i = 0; i < phrase46.length; i++)
		{
			yesItem[i] = phrase46[i];
		}
		for (int i = 0; i < phrase24.length; i++)
		{
			baseWidthTableX[i] = phrase24[i];
		}
		for (int i = 0; i < phrase55.length; i++)
		{
			baseWidthTableAd[i] = phrase55[i];
		}
		for (int i = 0; i < phrase56.length; i++)
		{
			baseWidthTableAb[i] = phrase56[i];
		}
		for (int i = 0; i < phrase57.length; i++)
		{
			baseWidthTableAc[i] = phrase57[i];
		}
		for (int i = 0; i < phrase54.length; i++)
		{
			baseSymbolCodesQ[i] = phrase54[i];
		}
		// initFlag is set nowhere in this class, so readyCopy receives false.
		readyCopy = initFlag;
	}

	private void loadFonts() throws Exception
	{
		try
		{
			// readResource closes fontStream after reading, so the field holds a closed stream
			// afterwards.
			fontStream = this.getClass().getResourceAsStream("/res/fonts.png");
			fontBytes = Bimmer.readResource(fontStream);
			// The image is decoded from the bytes after offset 100; the first 100 bytes are
			// skipped.
			fontSheet = Image.createImage(fontBytes, 100, fontBytes.length - 100);
			smallGlyphs = new Image[smallGlyphBounds.length + 1];
			// Slot d is cut from bounds d-1 to d, so slot 1 is 8 pixels wide starting at x 272.
			// Every glyph is 16 pixels tall in a single row at y 0.
			for (int i = 1; i <= (smallGlyphBounds.length - 1); i++)
			{
				smallGlyphs[i] = Image.createImage(fontSheet, smallGlyphBounds[i - 1], 0, smallGlyphBounds[i]
						- smallGlyphBounds[i - 1], 16, 0);
			}
			// Slot 0 repeats the cell from bounds 9 to 10 (x 354, 9 pixels wide), the same cell as
			// slot 10. Code 100 draws this cell.
			smallGlyphs[0] = Image.createImage(fontSheet, smallGlyphBounds[9], 0, smallGlyphBounds[10]
					- smallGlyphBounds[9], 16, 0);
			// Builds 26 images for codes 1 to 26. The 27th slot of glyphImagesA stays null.
			for (int i = 0; i < (glyphBoundsA.length - 1); i++)
			{
				// Image.createImage(Image image, int x, int y,
				// int width, int height,
				// int transform)
				glyphImagesA[i] = Image.createImage(fontSheet, glyphBoundsA[i], 0, glyphBoundsA[i + 1]
						- glyphBoundsA[i], 16, 0);
			}
			for (int i = 0; i < (glyphBoundsB.length - 1); i++)
			{
				// Image.createImage(Image image, int x, int y,
				// int width, int height,
				// int transform)
				glyphImagesB[i] = Image.createImage(fontSheet, glyphBoundsB[i], 0, glyphBoundsB[i + 1]
						- glyphBoundsB[i], 16, 0);
			}
			// Uses the same slot layout as smallGlyphs, but with the second set of bounds.
			largeGlyphs = new Image[smallGlyphBoundsB.length + 1];
			for (int i = 1; i <= (smallGlyphBoundsB.length - 1); i++)
			{
				largeGlyphs[i] = Image.createImage(fontSheet, smallGlyphBoundsB[i - 1], 0, smallGlyphBoundsB[i]
						- smallGlyphBoundsB[i - 1], 16, 0);
			}
			// Slot 0 is cut from x 750 with width 7, the same cell as slot 10.
			largeGlyphs[0] = Image.createImage(fontSheet, smallGlyphBoundsB[9], 0, smallGlyphBoundsB[10]
					- smallGlyphBoundsB[9], 16, 0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Adds each code's cell width: codes 1 to 26 use glyphBoundsA, 100 and above use
	 * smallGlyphBounds, 99 adds nothing and 0 adds 3. For {1, 0, 105} the result is 11 + 3 + 9 =
	 * 23. These are drawText's widths, not drawSmallText's.
	 */
	final int textWidth(int[] codes)
	{
		int width = 0;
		for (int index = 0; index < codes.length; index++)
		{
			// Letter codes must be 1 to 26, because glyphBoundsA has 27 entries.
			if ((codes[index] != 0) && (codes[index] < 99))
			{
				width += (glyphBoundsA[codes[index]] - glyphBoundsA[codes[index] - 1]);
			}
			else if (codes[index] >= 100)
			{
				// Code 100 is drawn from slot 0, which is cut at bounds 9 to 10, so its width is
				// measured there too.
				if (codes[index] == 100)
				{
					width += (smallGlyphBounds[10] - smallGlyphBounds[9]);
				}
				else
				{
					width += (smallGlyphBounds[codes[index] - 100] - smallGlyphBounds[codes[index] - 100 - 1]);
				}
			}
			else if (codes[index] == 99)
			{
				// code 99 takes no space
			}
			else
			{
				width += 3;
			}
		}
		return width;
	}

	/**
	 * Note that y comes before x in the parameters. Each glyph is anchored at its top-left, and x
	 * moves right by that glyph's cell width.
	 */
	final void drawText(Graphics g, int[] codes, int yPosition, int xPosition)
	{
		for (int index = 0; index < codes.length; index++)
		{
			if ((codes[index] != 0) && (codes[index] < 99))
			{
				g.drawImage(glyphImagesA[codes[index] - 1], xPosition, yPosition, Graphics.TOP | Graphics.LEFT);
				xPosition += (glyphBoundsA[codes[index]] - glyphBoundsA[codes[index] - 1]);
			}
			else if (codes[index] >= 100)
			{
				if (codes[index] == 100)
				{
					// codes[index] - 100 is 0 here, which is the slot 0 image.
					g.drawImage(smallGlyphs[codes[index] - 100], xPosition, yPosition, Graphics.TOP | Graphics.LEFT);
					xPosition += (smallGlyphBounds[10] - smallGlyphBounds[9]);
				}
				else
				{
					g.drawImage(smallGlyphs[codes[index] - 100], xPosition, yPosition, Graphics.TOP | Graphics.LEFT);
					xPosition += (smallGlyphBounds[codes[index] - 100] - smallGlyphBounds[codes[index] - 100 - 1]);
				}
			}
			else if (codes[index] == 99)
			{
				// code 99 takes no space
			}
			else
			{
				xPosition += 3; // just space
			}
		}
	}

	/**
	 * Same walk as drawText, but it uses glyphImagesB and largeGlyphs with their bounds. Its
	 * widths therefore differ from what textWidth returns.
	 */
	final void drawSmallText(Graphics g, int[] codes, int yPosition, int xPosition)
	{
		for (int index = 0; index < codes.length; index++)
		{
			if ((codes[index] != 0) && (codes[index] < 99))
			{
				g.drawImage(glyphImagesB[codes[index] - 1], xPosition, yPosition, Graphics.TOP | Graphics.LEFT);
				xPosition += (glyphBoundsB[codes[index]] - glyphBoundsB[codes[index] - 1]);
			}
			else if (codes[index] >= 100)
			{
				if (codes[index] == 100)
				{
					g.drawImage(largeGlyphs[codes[index] - 100], xPosition, yPosition, Graphics.TOP | Graphics.LEFT);
					xPosition += (smallGlyphBoundsB[10] - smallGlyphBoundsB[9]);
				}
				else
				{
					g.drawImage(largeGlyphs[codes[index] - 100], xPosition, yPosition, Graphics.TOP | Graphics.LEFT);
					xPosition += (smallGlyphBoundsB[codes[index] - 100] - smallGlyphBoundsB[codes[index] - 100 - 1]);
				}
			}
			else if (codes[index] == 99)
			{
				// code 99 takes no space
			}
			else
			{
				xPosition += 3; // just space
			}
		}
	}

	/**
	 * Writes the score as digit codes 100 + d into slots 5 and 6. A score of 7 gives 0 (a 3-pixel
	 * gap) and 107, and 42 gives 104 and 102. Scores are expected to be 0 to 99.
	 */
	final void addScore(int score)
	{
		if (score < 10)
		{
			scoreCodesCopy[5] = 0;
			scoreCodesCopy[6] = 100 + score;
		}
		if (score >= 10)
		{
			scoreCodesCopy[5] = 100 + (score / 10);
			scoreCodesCopy[6] = 100 + (score % 10);
		}
	}

	final void setPlace(int level)
	{
		// Index 9 is the last element of the phrase29 copy; a level of 3 writes code 103.
		recordCodesCopy[9] = 100 + level;
	}

	/**
	 * Overwrites the last three codes (indices 4 to 6) of the seven-code phrase23 copy with one of
	 * two fixed three-code words.
	 */
	final void setToggleOne(boolean stat)
	{
		if (stat == false)
		{
			keyboardCodesCopy[4] = 14;
			keyboardCodesCopy[5] = 15;
			keyboardCodesCopy[6] = 14;
		}
		else
		{
			keyboardCodesCopy[4] = 15;
			keyboardCodesCopy[5] = 21;
			keyboardCodesCopy[6] = 9;
		}
	}

	final void setToggleTwo(boolean stat)
	{
		// Overwrites indices 6 to 8, the last three codes of the nine-code phrase33 copy, in the
		// same way as setToggleOne.
		if (stat == false)
		{
			valueCodesCopy[6] = 14;
			valueCodesCopy[7] = 15;
			valueCodesCopy[8] = 14;
		}
		else
		{
			valueCodesCopy[6] = 15;
			valueCodesCopy[7] = 21;
			valueCodesCopy[8] = 9;
		}
	}
}
