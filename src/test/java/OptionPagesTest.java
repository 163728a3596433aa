/*
 * The test first switches language, then opens the controls page, paints it into an image and
 * checks each line's row for text. It then changes to BitmapFont and checks the about page's rows
 * the same way.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The controls and about pages take the lines a language lacks from the English instance. */
public class OptionPagesTest {
   static boolean textOnRow(Image page, int y) {
      int[] row = new int[170];
      // Reads 170 pixels from x 2 on row y plus 2, so y names a line's top and the check looks two
      // rows lower.
      page.getRGB(row, 0, row.length, 2, y + 2, row.length, 1);
      for (int pixel : row) {
         // A row counts as text when any of its pixels has RGB 0xc85a00, with alpha ignored.
         if ((pixel & 0xffffff) == 0xc85a00) {
            return true;
         }
      }
      return false;
   }

   @Test
   public void pagesShowEnglishLinesForTheLanguagesThatLackThem() throws Exception {
      Phone.start();
      Phone.press(Phone.DOWN, Phone.DOWN);
      MainCanvas2 menu = Phone.toMainMenu();
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertTrue(menu.inDetail);
      Image controls = Phone.paint(menu);
      // Seven lines, 10 pixels apart, from 44 to 104.
      for (int y = 44; y <= 104; y += 10) {
         assertTrue("controls line at " + y, textOnRow(controls, y));
      }

      Phone.press(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.UP, Phone.FIRE);
      assertTrue(Bimmer.texts instanceof BitmapFont);
      assertTrue(menu.inDetailSub);
      Image about = Phone.paint(menu);
      for (int y : new int[] {34, 54, 64, 78}) {
         assertTrue("about line at " + y, textOnRow(about, y));
      }
   }
}
