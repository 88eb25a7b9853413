package app.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class FramedEdgePainter extends EdgePainter
{
    /**
     * Property key whose Color value becomes the fill paint of the frame.
     */
    public static final String FILL_COLOR_KEY = "FramedEdgePainter.fillColor";

    /**
     * Paints the frame of the edge, once with the flag set and once without,
     * depending on which passes are enabled.
     *
     * @param edgeContext context for the edge realizer
     * @param edgeView the edge view
     * @param gp the edge path
     * @param gfx the <code>Graphics2D</code> object used to paint
     * @param selected the flag passed to the pass checks
     */
    protected void paintFramedEdge(
        RealizerContext edgeContext, View edgeView, GeneralPath gp, Graphics2D gfx, boolean selected
    )
    {
        // The first pass paints with the selected offsets and the second with the plain ones;
        // either pass or both may run.
        if ( isFirstPassEnabled( edgeContext, gfx, selected ) )
            paintFrame( edgeContext, gfx, gp, true );

        if ( isSecondPassEnabled( edgeContext, gfx, selected ) )
            paintFrame( edgeContext, gfx, gp, false );
    }

    /**
     * Paints the frame of the edge. The stroked path and the arrow shapes that
     * can be merged form the outline, which is filled and drawn; the other
     * arrows are painted separately afterwards.
     *
     * @param ctx Specifies the edge context
     * @param g Specifies the graphics context to paint to
     * @param path Specifies the path that was used to draw an edge with
     * @param selected Specifies whether the offsets of the selected state are used
     */
    protected void paintFrame( RealizerContext ctx, Graphics2D g, GeneralPath path, boolean selected )
    {
        // The current paint and stroke are saved, because fillOutline and drawOutline replace
        // them.
        Paint p = g.getPaint(  );
        Stroke s = g.getStroke(  );

        boolean paintStartArrow = false;
        boolean paintEndArrow = false;

        // The outline starts as the area of the path stroked with the current stroke.
        Area a = new Area( s.createStrokedShape( path ) );
        
        Arrow startArrow = ctx.getSourceArrow(  );

        startArrowBlock:
        if ( startArrow != Arrow.NONE )
        {
            Shape d = startArrow.getShape(  );

            // Arrows that have no shape, or that are of a line kind, are not merged into the
            // outline; they are painted separately after the outline.
            if ( ( d == null ) || !isDecorated( startArrow ) )
            {
                paintStartArrow = true;

                // With the flag set, a line-kind arrow is still merged and is also painted afterwards.
                if ( ( d == null ) || !Frame.altFlow )
                    break startArrowBlock;
            }

            AffineTransform dt = startTransform( ctx, path, startArrow, selected );
            a.add( new Area( dt.createTransformedShape( d ) ) );
        }

        Arrow endArrow = ctx.getTargetArrow(  );

        endArrowBlock:
        if ( endArrow != Arrow.NONE )
        {
            Shape d = endArrow.getShape(  );

            if ( ( d == null ) || !isDecorated( endArrow ) )
            {
                paintEndArrow = true;

                if ( ( d == null ) || !Frame.altFlow )
                    break endArrowBlock;
            }

            AffineTransform dt = endTransform( ctx, path, endArrow, selected );
            a.add( new Area( dt.createTransformedShape( d ) ) );
        }

        GeneralPath outline = new GeneralPath(  );
        outline.append( a.getPathIterator( null ), false );

        fillOutline( ctx, g, path, outline, selected );
        // The paint is reset between fill and draw, so the outline is drawn with the original
        // paint and not the fill paint.
        g.setPaint( p );
        drawOutline( ctx, g, path, outline, selected );

        // The original stroke and paint are restored before the separate arrows, so they paint
        // like ordinary edges.
        g.setStroke( s );
        g.setPaint( p );

        if ( paintStartArrow )
            drawStartDecorator( ctx, g, path, startArrow, startTransform( ctx, path, startArrow, selected ) );

        if ( paintEndArrow )
            drawEndDecorator( ctx, g, path, endArrow, endTransform( ctx, path, endArrow, selected ) );
    }

    /**
     * Draws the outline of the shape.
     *
     * @param ctx specifies the edge realizer context
     * @param g specifies the graphics context to use
     * @param path specifies the path to draw
     * @param p1 specifies the outline path
     * @param selected specifies whether the edge is selected or not
     */
    protected void drawOutline(
        RealizerContext ctx, Graphics2D g, GeneralPath path, GeneralPath p1, boolean selected
    )
    {
        g.setStroke( getOutlineStroke( ctx, selected ) );
        g.draw( p1 );
    }

    /**
     * Fill outline of shape.
     *
     * @param ctx specifies the edge realizer context
     * @param g specifies the graphics context to use
     * @param path specifies the path to draw
     * @param p1 specifies the outline path
     * @param selected specifies whether the edge is selected or not
     */
    protected void fillOutline(
        RealizerContext ctx, Graphics2D g, GeneralPath path, GeneralPath p1, boolean selected
    )
    {
        Paint fp = getFillPaint( ctx, selected );

        if ( fp != null )
        {
            g.setPaint( fp );
            g.fill( p1 );
        }
    }

    /**
     * Returns the transformation for rendering the start decoration.
     *
     * @param ctx Specifies the edge context
     * @param path Specifies the edge path
     * @param d Specifies the start decoration
     * @param selected Specifies whether the edge is selected
     *
     * @return the transformation for rendering the start decoration.
     */
    protected AffineTransform startTransform( RealizerContext ctx, GeneralPath path, Arrow d, boolean selected )
    {
        return ctx.getArrowTransform( path, d, startOffset( ctx, d, selected ), true );
    }

    /**
     * Returns the start offset of the source decoration.
     *
     * @param ctx Specifies the edge context
     * @param d Specifies the start decoration
     * @param selected Specifies whether the edge is selected
     *
     * @return the start offset of the source decoration.
     */
    protected double startOffset( RealizerContext ctx, Arrow d, boolean selected )
    {
        // Selected edges move the arrow 0.5 further along. For example, an offset of 2 becomes
        // 2.5.
        double sel = selected ? 0.5d : 0;

        return ctx.getArrowOffset(  ) + sel;
    }

    /**
     * Returns the transformation for rendering the end decoration.
     *
     * @param ctx Specifies the edge context
     * @param path Specifies the edge path
     * @param d Specifies the end decoration
     * @param selected Specifies whether the edge is selected
     *
     * @return the transformation for rendering the end decoration.
     */
    protected AffineTransform endTransform( RealizerContext ctx, GeneralPath path, Arrow d, boolean selected )
    {
        return ctx.getArrowTransform( path, d, endOffset( ctx, d, selected ), false );

    }

    /**
     * Returns the end offset of the target decoration.
     *
     * @param ctx Specifies the edge context
     * @param d Specifies the end decoration
     * @param selected Specifies whether the edge is selected
     *
     * @return the end offset of the target decoration.
     */
    protected double endOffset( RealizerContext ctx, Arrow d, boolean selected )
    {
        double sel = selected ? 0.5d : 0;

        return ctx.getArrowOffset(  ) + sel;
    }

    /**
     * Checks whether a decoration's shape is merged into the frame outline.
     *
     * @param d  the decoration to be checked.
     * @return true, if the decoration is not one of the separately painted kinds.
     */
    private boolean isDecorated( Arrow d )
    {
        // Plain, dash, slash and bar line arrows are excluded from merging.
        return ( ( Arrow.PLAIN_LINE != d ) && ( Arrow.DASH_LINE != d ) && ( Arrow.SLASH_LINE != d ) && ( Arrow.BAR_LINE != d ) );
    }

    /**
     * Draws the start decoration of an edge.
     *
     * @param ctx Specifies the edge context
     * @param g Specifies the graphics context to paint to
     * @param path Specifies the path that was used to draw an edge with
     * @param d Specifies the start decoration to render
     * @param dt Specifies the transformation for rendering
     */
    protected void drawStartDecorator( RealizerContext ctx, Graphics2D g, GeneralPath path, Arrow d, AffineTransform dt )
    {
        d.paint( g, dt );
    }

    /**
     * Draws the end decoration of an edge.
     *
     * @param ctx Specifies the edge context
     * @param g Specifies the graphics context to paint to
     * @param path Specifies the path that was used to draw an edge with
     * @param d Specifies the end decoration to render
     * @param dt Specifies the transformation for rendering
     */
    protected void drawEndDecorator( RealizerContext ctx, Graphics2D g, GeneralPath path, Arrow d, AffineTransform dt )
    {
        d.paint( g, dt );
    }

    /**
     * Returns the Paint with which the framed edge should be filled.<br>
     * It is read from the fill color property of the context.
     * @param ctx the context for which the fill paint is needed.
     * @param selected specifies whether the edge is selected or not
     * @return the fill paint of the edge, or <code>null</code>.
     */
    protected Paint getFillPaint( RealizerContext ctx, boolean selected )
    {
        // Only property contexts can supply a fill; any other context, or a value that is not a
        // Color, gives null, and then no fill is painted.
        if ( ctx instanceof PropertyRealizerContext )
        {
            PropertyRealizerContext realizerContext = (PropertyRealizerContext)ctx;
            Object colorObj = realizerContext.getProperty( FILL_COLOR_KEY );

            if ( colorObj instanceof Color )
                return (Color)colorObj;
        }

        return null;
    }

    /**
     * The outline is always 1 wide. Type 127 keeps the custom cap, join and dash settings.
     */
    protected Stroke getOutlineStroke( RealizerContext ctx, boolean selected )
    {
        LineStyle cS = ctx.getLineStyle(  );

        if ( cS.getType(  ) == 127 )
            return new BasicStroke(
                1.0F, cS.getEndCap(  ), cS.getLineJoin(  ), cS.getMiterLimit(  ), cS.getDashArray(  ),
                cS.getDashPhase(  )
            );
        else
            return LineStyle.getInstance( 1, cS.getType(  ) );
    }

    /**
     * Type 0 styles are used unchanged. Other styles become type 0 with their width rounded, so
     * 2.6 becomes 3.
     */
    protected Stroke getEdgeStroke( RealizerContext ctx, boolean selected )
    {
        LineStyle cS = ctx.getLineStyle(  );

        if ( cS.getType(  ) == 0 )
            return cS;
        else
            return LineStyle.getInstance( Math.round( cS.getLineWidth(  ) ), (byte)0 );
    }
}
