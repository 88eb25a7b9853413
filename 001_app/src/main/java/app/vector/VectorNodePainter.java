/*
 * Paints a VectorDocument as the look of a diagram node, drawing it into the node's bounds, and
 * draws nothing while the node is not visible.
 */
package app.vector;

import app.diagram.Frame;
import app.diagram.AbstractNodeRealizer;

import java.awt.Graphics2D;
import java.net.URL;

public class VectorNodePainter extends AbstractNodeRealizer
{
   public VectorNodePainter(URL url)
   {
      document = new VectorDocument(url);
   }

   public VectorNodePainter(VectorDocument doc)
   {
      document = doc;
   }
   
   /**
    * The selection flag is ignored, so selected and unselected nodes draw alike.
    */
   protected void paintNode(Frame node, Graphics2D g, boolean bSel)
   {
      if (node.isVisible())
         document.paint(g, node.getX(), node.getY(), node.getWidth(), node.getHeight());
   }
   
   public VectorDocument getDocument()
   {
      return document;
   }
   
   public void setDocument(VectorDocument doc)
   {
      document = doc;
   }
   
   private VectorDocument document;
}
