/*
 * Checks the text behaviour that all four language classes share. Width and placement are read
 * back from the pixels of one drawn row. The number and toggle writers are checked by comparing
 * each array before and after the call.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The four language classes' text methods, drawn with the blank font sheets. */
public class LanguageTextTest {
   /**
    * A letter, a blank, a skipped 99, the digit 1, a blank and the digit 0. When drawn, these
    * should give three ink runs separated by two 3-column gaps, with 99 adding nothing.
    */
   static final int[] LETTER_GAP_SKIP_DIGIT_GAP_ZERO = {1, 0, 99, 101, 0, 100};
   static BaseCanvas[] languages;

   @BeforeClass
   public static void startPhone() {
      Phone.start();
      // The four instances are built after the phone starts, and every test loops over all of
      // them.
      languages = new BaseCanvas[] {new EasyCanvas(), new BitmapFont(), new LabelRenderer(), new FontCanvas()};
   }

   /** Start and end columns of each run of drawn pixels on the second row. */
   static List<Integer> runs(Image image) {
      int[] row = new int[image.getWidth()];
      image.getRGB(row, 0, row.length, 0, 1, row.length, 1);
      List<Integer> runs = new ArrayList<Integer>();
      for (int x = 0; x < row.length; x++) {
         // A pixel counts as drawn unless its RGB is white, with alpha ignored. Each change
         // between drawn and undrawn records the column, so a run covering columns 10 to 12 adds
         // 10 and 13.
         boolean drawn = (row[x] & 0xffffff) != 0xffffff;
         boolean before = x > 0 && (row[x - 1] & 0xffffff) != 0xffffff;
         if (drawn != before) {
            runs.add(x);
         }
      }
      return runs;
   }

   @Test
   public void drawTextAdvancesByTextWidth() {
      for (BaseCanvas language : languages) {
         assertEquals(3, language.textWidth(new int[] {0}));
         assertEquals(0, language.textWidth(new int[] {99}));
         int letter = language.textWidth(new int[] {1});
         int digit = language.textWidth(new int[] {101});
         int zero = language.textWidth(new int[] {100});
         Image image = Image.createImage(176, 20);
         language.drawText(image.getGraphics(), LETTER_GAP_SKIP_DIGIT_GAP_ZERO, 0, 10);

         // The expected runs are: the letter from 10, a 3-column gap, the digit, another gap, and
         // the zero ending at 10 plus the whole width. If 99 took any room, the digit's start
         // would shift and the assertion would fail.
         int end = 10 + language.textWidth(LETTER_GAP_SKIP_DIGIT_GAP_ZERO);
         assertEquals(language.getClass().getName(), Arrays.asList(10, 10 + letter, 13 + letter, 13 + letter + digit,
               end - zero, end), runs(image));
      }
   }

   @Test
   public void drawSmallTextLeavesThreeColumnsForABlankAndNoneFor99() {
      for (BaseCanvas language : languages) {
         Image image = Image.createImage(176, 20);
         language.drawSmallText(image.getGraphics(), LETTER_GAP_SKIP_DIGIT_GAP_ZERO, 0, 10);
         List<Integer> runs = runs(image);
         assertEquals(language.getClass().getName(), 6, runs.size());
         assertEquals(10, (int)runs.get(0));
         // Small text fixes only the gap widths, because its glyphs may be narrower or wider than
         // drawText's.
         assertEquals(3, runs.get(2) - runs.get(1));
         assertEquals(3, runs.get(4) - runs.get(3));
      }
   }

   @Test
   public void addScoreWritesOneOrTwoDigits() {
      for (BaseCanvas language : languages) {
         language.addScore(5);
         assertEquals(0, language.scoreCodesCopy[5]);
         assertEquals(105, language.scoreCodesCopy[6]);
         language.addScore(15);
         assertEquals(101, language.scoreCodesCopy[5]);
         assertEquals(105, language.scoreCodesCopy[6]);
      }
   }

   @Test
   public void setPlaceWritesOnlyThePlaceDigit() {
      // The slot that setPlace writes in each language, in the same order as the languages array.
      int[] placeIndex = {6, 6, 9, 9};
      for (int i = 0; i < 4; i++) {
         // The expected array is a copy with only that slot changed, so a write to any other slot
         // fails the comparison.
         int[] expected = languages[i].recordCodesCopy.clone();
         expected[placeIndex[i]] = 103;
         languages[i].setPlace(3);
         assertArrayEquals(languages[i].getClass().getName(), expected, languages[i].recordCodesCopy);
      }
   }

   @Test
   public void togglesWriteOnlyAfterTheColon() {
      for (BaseCanvas language : languages) {
         language.setToggleOne(true);
         language.setToggleTwo(true);
         int[] oneOn = language.keyboardCodesCopy.clone();
         int[] twoOn = language.valueCodesCopy.clone();
         language.setToggleOne(false);
         language.setToggleTwo(false);
         assertWordAfterColon(oneOn, language.keyboardCodesCopy);
         assertWordAfterColon(twoOn, language.valueCodesCopy);
      }
   }

   static void assertWordAfterColon(int[] on, int[] off) {
      int colon = 0;
      // Finds the first colon in the on state. The codes up to and including it must match the off
      // state, and something after it must differ.
      while (on[colon] != 113) {
         colon++;
      }
      assertArrayEquals(Arrays.copyOf(on, colon + 1), Arrays.copyOf(off, colon + 1));
      assertFalse(Arrays.equals(on, off));
   }
}
