/*
 * Wraps a VectorDocument as a Swing Icon. The icon's width and height are the document's size cut
 * down to whole pixels, and painting passes those same dimensions to the document along with the
 * position given.
 */
package app.vector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.net.URL;

import javax.swing.Icon;

public class VectorIcon implements Icon
{
   public VectorIcon(URL url)
   {
      document = new VectorDocument(url);
   }   

   public VectorIcon(VectorDocument doc)
   {
      document = doc;
   }
   
   /**
    * Leaves document null, so setDocument must be called before any size or paint call.
    */
   public VectorIcon()
   {
   }

   public int getIconHeight()
   {
      return (int)document.getSize().getHeight();
   }
   
   public int getIconWidth()
   {
      return (int)document.getSize().getWidth();
   }
   
   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      document.paint((Graphics2D)g, x, y, getIconWidth(), getIconHeight());
   }   

   public VectorDocument getDocument()
   {
      return document;
   }
   
   public void setDocument(VectorDocument doc)
   {
      document = doc;
   }
   
   VectorDocument document;
}
