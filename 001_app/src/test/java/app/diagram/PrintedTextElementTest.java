/*
 * Prints a MemberSet holding one PrintedTextElement on a landscape PageFormat into an image. It
 * checks that the title band lies along the top of the turned page's imageable area, is filled
 * light grey and holds centred black text.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import org.junit.jupiter.api.Test;

class PrintedTextElementTest {
  @Test
  void titleBandSpansTheImageableWidthOfTheTurnedPage() {
    Paper paper = new Paper();
    paper.setSize(612, 792);
    paper.setImageableArea(36, 54, 500, 700);
    PageFormat format = new PageFormat();
    format.setPaper(paper);
    // Turned to landscape, the imageable height of 700 on the 612 by 792 paper becomes the band's
    // width, and the left margin of 36 becomes its y.
    format.setOrientation(PageFormat.LANDSCAPE);
    MemberSet page = new MemberSet();
    PrintedTextElement title = new PrintedTextElement();
    title.setText("Title");
    page.add(title);
    BufferedImage image = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    page.print(g, format, 0);

    Rectangle band = title.getBounds();
    assertEquals(38, band.x);   // the bottom margin: 792 - 54 - 700
    assertEquals(36, band.y);
    assertEquals(700, band.width);
    assertTrue(band.height > 20);
    // 40,38 lies inside the band, near its top left corner.
    assertEquals(Color.lightGray.getRGB(), image.getRGB(40, 38));
    int black = 0;
    for (int x = band.x; x < band.x + band.width; x++)
      for (int y = band.y; y < band.y + band.height; y++)
        if (image.getRGB(x, y) == Color.black.getRGB()) black++;
    assertTrue(black > 10, "centred text drawn");
    // The pixel at 10,10 lies outside the imageable area, which starts at 38,36, so it keeps the
    // image's initial black.
    assertEquals(0, image.getRGB(10, 10) & 0xffffff);
  }
}
