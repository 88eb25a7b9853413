/*
 * Computes a repaint rectangle and paints a bracket figure next to a node rectangle, using the
 * startValue and endValue kept by BracketBase plus the extent, an orientation and a side.
 * Orientation 0 lays the figure out horizontally, with the values as y coordinates; any other
 * orientation swaps the axes, so the values act as x coordinates. getBoundsFor and paintBracket
 * derive the same limits from the node rectangle, so a change to one should be mirrored in the
 * other.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class BracketPainter extends BracketBase
{
    /**
     * The coordinate of an extra guide line, on the same axis as startValue and endValue; it
     * widens the bounds and is joined to the node edge by the second bracket.
     */
    private final double extent;

    public BracketPainter( byte sourceSide, byte targetSide, app.geom.Point startPosition, double sourceXPos, double sourceYPos, Object parentEdgeStart, double valueStart, double valueRef, double valueEnd, double extent )
    {
        super(sourceSide, targetSide, startPosition, sourceXPos, sourceYPos, parentEdgeStart, valueStart, valueRef, valueEnd);
        this.extent = extent;
    }

    /**
     * Wraps this painter and the given rectangle in a BracketHandle.
     */
    public ShapeNode createHandle( Rectangle2D b )
    {
        return new BracketHandle( this, b );
    }

    public Rectangle getBoundsFor( Rectangle2D n )
    {
        // In orientation 0, x runs from the node's left edge or the start coordinate, less an
        // 8-unit margin, to the end point. y spans the node edge, the extent and both values.
        if ( getOrientation(  ) == 0 )
        {
            // The 8-unit margin leaves room for the brackets that paintBracket draws at minX.
            double minX = ( Math.min( n.getX(  ), getStartCoordinate(  ) ) - 8D );
            double maxX = Math.max( n.getX(  ), getEndPoint(  ).x );
            // Side 1 uses the node's top edge; any other side uses its bottom edge.
            double minY = ( ( getSide(  ) == 1 ) ? n.getY(  ) : ( n.getY(  ) + n.getHeight(  ) ) );

            // Height starts at zero and is set on the next line to span from the smallest to the
            // largest of extent, node edge and both values. Example: extent 40, node edge 10 and
            // values 20 and 60 give y 10 and height 50.
            Rectangle2D.Double b = new Rectangle2D.Double( Math.min( minX, maxX ), Math.min( Math.min( extent, minY ), Math.min( startValue, endValue ) ), Math.abs( ( maxX - minX ) ), 0D );
            b.height = ( ( ( Math.max( Math.max( extent, minY ), Math.max( startValue, endValue ) ) - b.y ) ) );

            Rectangle r = b.getBounds(  );
            // grow(20, 20) adds 20 on every side, so the width and the height each increase by 40.
            r.grow( 20, 20 );

            return r;
        }
        else
        {
            // Side 4 uses the node's left edge; any other side uses its right edge.
            double minX = ( ( getSide(  ) == 4 ) ? n.getX(  ) : ( n.getX(  ) + n.getWidth(  ) ) );
            double minY = ( Math.min( n.getY(  ), getStartCoordinate(  ) ) - 8D );
            double maxY = Math.max( n.getY(  ), getEndPoint(  ).y );

            Rectangle2D.Double b = new Rectangle2D.Double( Math.min( Math.min( extent, minX ), Math.min( startValue, endValue ) ), Math.min( minY, maxY ), 0D, Math.abs( ( maxY - minY ) ) );
            b.width = ( ( ( Math.max( Math.max( extent, minX ), Math.max( startValue, endValue ) ) - b.x ) ) );

            Rectangle r = b.getBounds(  );
            r.grow( 20, 20 );

            return r;
        }
    }

    public void paintBracket( Graphics2D gfx, Rectangle2D n )
    {
        double minX;
        double maxX;
        double minY;

        // For a non-zero orientation the names swap meaning: minY holds the x coordinate of the
        // node edge, and minX and maxX hold y limits, matching the vertical branch of
        // getBoundsFor.
        if ( getOrientation(  ) != 0 )
        {
            minY = ( ( getSide(  ) == 4 ) ? n.getX(  ) : ( n.getX(  ) + n.getWidth(  ) ) );
            minX = ( Math.min( n.getY(  ), getStartCoordinate(  ) ) - 8D );
            maxX = Math.max( n.getY(  ), getEndPoint(  ).y );
        }
        else
        {
            minX = ( Math.min( n.getX(  ), getStartCoordinate(  ) ) - 8D );
            maxX = Math.max( n.getX(  ), getEndPoint(  ).x );
            minY = ( ( getSide(  ) == 1 ) ? n.getY(  ) : ( n.getY(  ) + n.getHeight(  ) ) );

            if ( Frame.altFlow )
            {
                minY = ( ( getSide(  ) == 4 ) ? n.getX(  ) : ( n.getX(  ) + n.getWidth(  ) ) );
                minX = ( Math.min( n.getY(  ), getStartCoordinate(  ) ) - 8D );
                maxX = Math.max( n.getY(  ), getEndPoint(  ).y );
            }
        }

        if ( getOrientation(  ) == 0 )
        {
            // Four parallel lines cross the range, at startValue, endValue, extent and the node
            // edge.
            gfx.draw( new Line2D.Double( minX, startValue, maxX, startValue ) );
            gfx.draw( new Line2D.Double( minX, endValue, maxX, endValue ) );

            gfx.draw( new Line2D.Double( minX, extent, maxX, extent ) );
            gfx.draw( new Line2D.Double( minX, minY, maxX, minY ) );

            // Brackets at the near end of the range join startValue to endValue and the extent to
            // the node edge.
            BracketLines.drawBracket( gfx, minX, startValue, minX, endValue );

            BracketLines.drawBracket( gfx, minX, extent, minX, minY );
            
            if ( Frame.altFlow )
            {
                gfx.draw( new Line2D.Double( startValue, minX, startValue, maxX ) );
                gfx.draw( new Line2D.Double( endValue, minX, endValue, maxX ) );

                gfx.draw( new Line2D.Double( extent, minX, extent, maxX ) );
                gfx.draw( new Line2D.Double( minY, minX, minY, maxX ) );

                BracketLines.drawBracket( gfx, startValue, minX, endValue, minX );

                BracketLines.drawBracket( gfx, extent, minX, minY, minX );
                return;
            }
        }
        else
        {
            // Draws the same four lines and two brackets with x and y swapped.
            gfx.draw( new Line2D.Double( startValue, minX, startValue, maxX ) );
            gfx.draw( new Line2D.Double( endValue, minX, endValue, maxX ) );

            gfx.draw( new Line2D.Double( extent, minX, extent, maxX ) );
            gfx.draw( new Line2D.Double( minY, minX, minY, maxX ) );

            BracketLines.drawBracket( gfx, startValue, minX, endValue, minX );

            BracketLines.drawBracket( gfx, extent, minX, minY, minX );
        }
    }
}
