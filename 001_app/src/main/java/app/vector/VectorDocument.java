package app.vector;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.net.URL;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.ViewBox;

/**
 * A vector drawing (SVG) that paints itself scaled into a box.
 */
public class VectorDocument
{
   private final SVGDocument document;

   /** Loads the drawing; it is empty when the URL holds none. */
   public VectorDocument(URL url)
   {
      // The loader gives null when no drawing can be read; the null checks below cover that.
      document = new SVGLoader().load(url);
   }

   /** The drawing's own size; 0 by 0 when empty. */
   public Dimension2D getSize()
   {
      if (document == null)
         return new java.awt.Dimension();
      return document.size();
   }

   /** Paints the drawing scaled to the box. */
   public void paint(Graphics2D g, double x, double y, double width, double height)
   {
      if (document != null)
         document.render(null, g, new ViewBox((float) x, (float) y, (float) width, (float) height));
   }
}
