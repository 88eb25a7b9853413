/*
 * Paints an element as a filled rectangle with its text layout centered inside. paint first
 * refreshes the layout, then fills bounds with fillColor, then draws the text in color; a null
 * fillColor or a null text color skips that step.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public abstract class ColorFilledPainter extends PageTextElement
{
    /**
     * Defaults to light gray; setting it to null turns the fill off.
     */
    Color fillColor = Color.lightGray;

    public void paint( Graphics2D g )
    {
        updateLayout(  );

        if ( fillColor != null )
        {
            g.setColor( fillColor );
            g.fill( bounds );
        }

        if ( ( color != null ) && ( layout != null ) )
        {
            g.setColor( color );

            Rectangle2D b = layout.getBounds(  );

            // centers the text inside the bounds
            layout.draw(
                g, (float)( bounds.x + ( ( bounds.width - b.getWidth(  ) ) / 2D ) ),
                (float)( ( ( bounds.y - b.getY(  ) ) + ( ( bounds.height - b.getHeight(  ) ) / 2D ) ) )
            );
        }
    }

    public Color getFillColor(  )
    {
        return fillColor;
    }

    public void setFillColor( Color fillColor )
    {
        this.fillColor = fillColor;
    }
}
