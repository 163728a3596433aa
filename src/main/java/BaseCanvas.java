/*
 * Each language's text is held here as int arrays of glyph codes, one per character. A screen
 * measures an array with textWidth and draws it with drawText or drawSmallText. In the codes the
 * tests use, 100 plus n is the digit n, 113 is a colon, 0 is a three-column blank and 99 takes no
 * room. Some arrays are templates: addScore, setPlace and the two toggles overwrite their slots in
 * place, so the next draw of the same array shows the new value.
 */
import javax.microedition.lcdui.Graphics;

// The texts of one language as glyph codes for the bitmap fonts: each language class copies its
// arrays into these fields, and the screens draw them through the methods below.
abstract class BaseCanvas {
   int[] detailCodesU = new int[24];
   int[] detailCodesV = new int[20];
   int[] detailCodesW = new int[22];
   int[] detailCodesX = new int[11];
   int[] detailCodesY = new int[22];
   int[] detailCodesZ = new int[24];
   int[] detailCodesAA = new int[17];
   int[] menuText = new int[9];
   int[] detailSubIntro = new int[9];
   int[] detailCodesK = new int[23];
   int[] detailCodesL = new int[23];
   int[] detailCodesM = new int[19];
   int[] detailCodesN = new int[20];
   int[] detailCodesO = new int[25];
   int[] detailCodesP = new int[23];
   int[] detailCodesQ = new int[4];
   int[] detailCodesR = new int[24];
   int[] detailCodesS = new int[25];
   int[] detailCodesT = new int[25];
   int[] detailSubtitle = new int[13];
   int[] headerCodesE = new int[7];
   int[] headerCodesF = new int[14];
   int[] headerCodesA = new int[14];
   int[] headerCodesD = new int[6];
   int[] headerCodesC = new int[7];
   int[] headerCodesB = new int[7];
   int[] listCodesX = new int[7];
   int[] itemD = new int[9];
   int[] itemE = new int[8];
   int[] topCodes = new int[6];
   int[] sideCodes = new int[19];
   int[] versionCodesCopy = new int[10];
   int[] headerIndices = new int[9];
   int[] mainMenuTitle = new int[14];
   int[] startItem = new int[13];
   int[] newGameItem = new int[8];
   int[] settingsItem = new int[8];
   int[] exitItem = new int[7];
   int[] headerCodesCopy = new int[7];
   int[] infoCodesCopy = new int[13];
   int[] history = new int[10];
   int[] keyboardCodesCopy = new int[8];
   int[] titleIndices = new int[9];
   /**
    * The garage reads its cash readout from slots 5 to 10 of this array.
    */
   int[] digitIndices = new int[12];
   int[] lapIndices = new int[13];
   int[] pauseText = new int[5];
   int[] variantItem = new int[15];
   int[] baseSymbolCodesE = new int[6];
   int[] baseWidthTableZ = new int[3];
   int[] baseWidthTableAa = new int[4];
   int[] quitText = new int[11];
   int[] backText = new int[7];
   int[] detailItem = new int[13];
   int[] detailSubItem = new int[8];
   int[] valueCodesCopy = new int[10];
   int[] itemF = new int[8];
   int[] itemC = new int[7];
   int[] itemB = new int[9];
   int[] itemA = new int[10];
   int[] scoreCodesCopy = new int[11];
   int[] recordCodesCopy = new int[10];
   int[] headerText = new int[6];
   int[] resumeText = new int[9];
   int[] noticeIndices = new int[19];
   int[] lockCodes = new int[10];
   int[] retryText = new int[11];
   int[] noItem = new int[10];
   int[] yesItem = new int[7];
   int[] baseWidthTableX = new int[8];
   int[] baseWidthTableAd = new int[11];
   int[] baseWidthTableAb = new int[7];
   int[] baseWidthTableAc = new int[10];
   int[] baseSymbolCodesQ = new int[8];
   boolean readyCopy;

   /**
    * Width in pixel columns, summed over the codes: {0} gives 3 and {99} gives 0. drawText moves
    * right by exactly this much, so a caller can use it to right-align or centre text.
    */
   abstract int textWidth(int[] codes);

   abstract void drawText(Graphics graphics, int[] codes, int y, int x);

   /**
    * Small text keeps the same spacing rules, with three blank columns for a 0 and none for a 99,
    * but its glyph widths need not match textWidth.
    */
   abstract void drawSmallText(Graphics graphics, int[] codes, int y, int x);

   /**
    * Writes the score as two glyphs into scoreCodesCopy slots 5 and 6, tens first, with a 0 blank
    * when the tens digit would be zero: 5 gives {0, 105} and 15 gives {101, 105}.
    */
   abstract void addScore(int score);

   /**
    * Writes 100 plus the place into a single slot of recordCodesCopy, slot 6 or slot 9 depending
    * on the language, so 3 becomes 103; every other slot is left alone.
    */
   abstract void setPlace(int place);

   /**
    * Rewrites only the word after the colon (113) in keyboardCodesCopy; the codes up to and
    * including the colon stay unchanged.
    */
   abstract void setToggleOne(boolean enabled);

   /**
    * Does the same as setToggleOne, but on valueCodesCopy.
    */
   abstract void setToggleTwo(boolean enabled);
}
