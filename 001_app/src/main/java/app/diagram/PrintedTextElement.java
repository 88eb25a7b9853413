/*
 * Computes the bounding box of a printed text element from its owner's page format. The box is the
 * text height plus 20 tall and laid over the imageable area as mapped for portrait, landscape or
 * reverse landscape. It is then shifted by the owner's alignment factors and widened by its width
 * factor.
 */
package app.diagram;

import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

/** 
 * <p>Text element whose bounding box is laid out across the imageable
 * area of the printed page, depending on the page orientation. </p>
 */
public class PrintedTextElement extends ColorFilledPainter
{
    
    /** Update the bounding box of the text element. */
    void updateLayout()
     {
boolean forspeed = Frame.fastPath;

        // Cleared first so null or empty text yields a zero box instead of a stale one.
        bounds.setFrame( 0.0, 0.0, 0.0, 0.0 );
        if( text != null && !"".equals( text ) )
        {

            // get text layout
            layout = new TextLayout( text, font, 
                owner.graphics.getFontRenderContext() );
            // Rebuilt on every update from the owner's graphics font render context.
            double height = layout.getBounds().getHeight() + 20.0;

            // get page format
            Paper paper = owner.pageFormat.getPaper();
            
            orientation:
            {
            if( owner.pageFormat.getOrientation() 
                == PageFormat.PORTRAIT )
             {
                bounds = new Rectangle2D.Double(
                    paper.getImageableX(),
                    paper.getImageableY(),
                    paper.getImageableWidth(),
                    height
                );
if(!forspeed)
break orientation;
            }
            if( owner.pageFormat.getOrientation() 
                == PageFormat.LANDSCAPE )
            {

                // Landscape starts the box at the paper margin below the imageable area; paper
                // height 792, imageable y 72 and imageable height 648 give 72.
                double diff = paper.getHeight() 
                    - paper.getImageableY() 
                    - paper.getImageableHeight();
                double dist = paper.getImageableX();
                bounds = new Rectangle2D.Double(
                    diff, dist,
                    paper.getImageableHeight(),
                    height
                );
if(!forspeed)
            break orientation;
            }
            if( owner.pageFormat.getOrientation() 
                == PageFormat.REVERSE_LANDSCAPE )
            {
                bounds = new Rectangle2D.Double(
                    paper.getImageableY(),
                    paper.getWidth() - paper.getImageableX() 
                    - paper.getImageableWidth(), 
                    paper.getImageableHeight(),
                    height
                );
            }
            }
       
            // xAlign shifts by a share of the box width, so 0.5 on a 468 wide box moves it 234
            // left; yAlign shifts by a share of the imageable height instead.
            bounds.x -= owner.xAlign * bounds.width;
            bounds.y -= owner.yAlign * paper.getImageableHeight();
            bounds.width *= owner.widthFactor;
        }
    }
}
