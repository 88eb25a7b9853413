package app.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A basic painter implementation.
 */
public abstract class BasePainter implements LabelPainter {
  /**
   * Width 1 serves borders and the inner outline line; width 3 serves the dark outer outline line.
   */
  final BasicStroke thinStroke = createStroke(1);
  final BasicStroke thickStroke = createStroke(3);

  boolean shadowEnabled;

  public boolean getShadowEnabled() {
    return shadowEnabled;
  }

  public void setShadowEnabled(boolean shadowEnabled) {
    this.shadowEnabled = shadowEnabled;
  }

  public void paintWithShadow(final TextElement label,
                                final Graphics2D g) {
    final boolean legacy = Frame.legacyMode;
    // Only visible labels are painted
    if(label.visible) {
      app.geom.Bounds bounds = label.getBox();
      // A scale of -1 paints plain text with the anchor as its bottom-left corner, since y is
      // moved up by the height. Outside legacy mode nothing more is drawn.
      if(bounds.getScale() == -1.0D) {
        double height = bounds.getHeight();
        label.paintText(g, bounds.getAnchorX(), bounds.getAnchorY() - height, bounds.getWidth(), height);
        if(!legacy) {
          return;
        }
      }
      // All transforms go on a copy so they never reach the caller's graphics; every path below
      // disposes the copy.
      final Graphics2D gc = (Graphics2D)g.create();
      double w = bounds.getWidth();
      double h = bounds.getHeight();
      double shear = bounds.getShear();
      double scale = bounds.getScale();

      // With shadows on and a positive scale, outside legacy mode this transform replaces the one
      // below. In legacy mode the one below is applied on top of it. With scale 1 and shear 0 it
      // is a plain shift covering anchorX-w..anchorX, anchorY..anchorY+h, upright.
      if (getShadowEnabled() && scale > 0.0) {
        gc.transform(
          new AffineTransform(
            scale, -shear, shear,
            scale, bounds.getAnchorX() - (scale * w),
            bounds.getAnchorY() + shear * w));
        if(!legacy) {
          label.paintText(gc, 0.0, 0.0, w, h);
          gc.dispose();
          return;
        }
      }
      // With scale 1 and shear 0 this is a half-turn mapping the box (0,0)-(w,h) onto the same
      // area, anchorX-w..anchorX and anchorY..anchorY+h.
      gc.transform(
          new AffineTransform(
            -scale, shear, -shear,
            -scale, bounds.getAnchorX() + shear * h,
            bounds.getAnchorY() + scale * h));

      label.paintText(gc, 0.0, 0.0, w, h);
      gc.dispose();
    }
  }

  /**
   * Paints the node at the specified position and of the specified size.
   *
   * @param g the graphics object to use
   * @param x the x coordinate of the top-left corner
   * @param y the y coordinate of the top-left corner
   * @param width the drawing width
   * @param height the drawing height
   */
  public void paintBox(final TextElement node,
                         final Graphics2D g,
                         final double x, final double y,
                         final double width, final double height) {
    // fillPaint, drawBorder and paintOutline change color, paint and stroke, so all three are
    // saved here and restored at the end.
    final Color oldColor = g.getColor();
    final Paint oldFill = g.getPaint();
    final Stroke oldStroke = g.getStroke();

    // Select fill? then fill as appropriate
    if(fillPaint(node, g)) {
      // The shared rectangle from RenderContext is reused, and setFrame resets it before every use
      // here.
      final Rectangle2D rect = RenderContext.get().rectangle;
      rect.setFrame(x, y, width, height);
      g.fill(rect);
    }

    // If painting a border? then draw a box
    if(drawBorder(node, g)) {
      final Rectangle2D rect = RenderContext.get().rectangle;
      rect.setFrame(x, y, width, height);
      g.draw(rect);
    }

    // Paint an outline as well?
    paintOutline(node, g, x, y, width, height);

    // Restore graphics
    g.setStroke(oldStroke);
    g.setPaint(oldFill);
    g.setColor(oldColor);
  }

  /** Paints a thick white/black border
   * @param node the node to use
   * @param g the graphics object to use
   * @param x the x coordinate of the top-left corner
   * @param y the y coordinate of the top-left corner
   * @param width the drawing width
   * @param height the drawing height
   */
  protected void paintOutline(final TextElement node,
                                          final Graphics2D g,
                                          final double x, final double y,
                                          final double width, final double height) {
    // Only when isVisibleIn holds, meaning the element counts as selected for this graphics. A
    // 3-wide black line gets a 1-wide white line on top, 2 units outside the box: box
    // (10,10,20,20) gives outline (8,8,24,24).
    if(isVisibleIn(node, g)) {
      // Paint an outline as well
      final Rectangle2D rect = RenderContext.get().rectangle;
      rect.setFrame(x - 2, y - 2, width + 4, height + 4);
      g.setColor(Color.BLACK);
      g.setStroke(thickStroke);
      g.draw(rect);
      g.setStroke(thinStroke);
      g.setColor(Color.WHITE);
      g.draw(rect);
    }
  }

  /**
   * Fills the inside of the node. This default implementation selects
   * the paint according to the value returned by the {@link #choosePaint(TextElement, boolean)}  method.
   * @param node the node to use
   * @param g the graphics object to use
   */
  protected boolean fillPaint(final TextElement node,
                                          final Graphics2D g) {
    // A null paint means no fill; returns whether the graphics now hold the fill paint.
    final Paint paint = choosePaint(node, isVisibleIn(node, g));
    if(paint != null) {
      g.setPaint(paint);
      return true;
    }
    else
      return false;
  }

  protected Paint choosePaint(final TextElement node,
                                       final boolean selected) {
    return chooseColor(node, selected);
  }

  /**
   * Returns the color used for filling the inside of the node. This default
   * uses the value of {@link TextElement#fillColor}.
   *
   * @param node the node to examine
   * @param selected <CODE>true</CODE> if the node has been selected
   */
  protected Color chooseColor(final TextElement node,
                                        final boolean selected) {
    return node.fillColor;
  }

  /**
   * Draws the border of the node. This default implementation
   * chooses the border paint based on the value returned by the
   * {@link #chooseBorderPaint(TextElement, boolean)}  method
   * and the stroke returned by chooseStroke.
   * @param node the node to use
   * @param g the graphics object to use
   */
  protected boolean drawBorder(final TextElement node,
                                          final Graphics2D g) {
    final boolean selected = isVisibleIn(node, g);
    final Paint paint = chooseBorderPaint(node, selected);
    // A null border paint leaves both stroke and paint untouched and skips the border.
    if(paint != null) {
      g.setStroke(chooseStroke(node, selected));
      g.setPaint(paint);
      return true;
    }
    else
      return false;
  }

  protected Stroke chooseStroke(final TextElement node,
                                          final boolean selected) {
    return thinStroke;
  }

  /**
   * By default the border paint is the element's lineColor, through chooseShadowColor.
   */
  protected Paint chooseBorderPaint(final TextElement flowNode,
                                                 final boolean selected) {
    return chooseShadowColor(flowNode, selected);
  }

  protected Color chooseShadowColor(final TextElement flowNode,
                                                 final boolean selected) {
    return flowNode.lineColor;
  }

  // This method mirrors the geometry for shadows
  app.geom.Bounds translateShadow(final TextElement edge, app.geom.Bounds bounds) {
    final app.geom.Bounds realBounds = edge.getBox();
    return realBounds.getScale() > 0.0 ?
        new app.geom.Bounds(
          realBounds.getWidth() - bounds.getAnchorX(),
          -realBounds.getHeight() - bounds.getAnchorY(), bounds.getWidth(), bounds.getHeight(),
          -bounds.getShear(), -bounds.getScale())
        : bounds;
  }

  /**
   * Square caps and mitre joins with a miter limit of 1.6.
   */
  private static BasicStroke createStroke(final int width) {
    return new BasicStroke(width, BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_MITER, 1.6f);
  }

  private static boolean isVisibleIn(final TextElement node, final Graphics2D g) {
    return TextElement.isSelected(node, g);
  }

  /**
   * Constructs an instance of the painter that will draw a
   * drop-shadow.
   *
   * @param painter the painter to decorate
   * @return a shadow enabled label painter
   */
  public static LabelPainter withShadow(final LabelPainter painter) {
    // The decorator only delegates and mirrors; shadows are switched on here, not in its
    // constructor.
    final BasePainter result = new PainterDecorator(painter);
    result.setShadowEnabled(true);
    return result;
  }
}
