/*
 * Holds a side, growing bounds and an offset for placing items along that side, and turns a
 * distance into an anchor point centred across the bounds. margin is set once, at construction, as
 * the bounds' extent along the side's axis minus the initial offset. shift later unions in more
 * bounds and adds to the offset without recomputing margin.
 */
package app.cluster.flow;

import app.geom.Point;
import app.geom.Rect;
import app.layout.LayoutMode;

class Placement
  {
    Placement(final LayoutMode side, final Rect bounds, final double offset)
      {
        this.side   = side;
        this.bounds = bounds;
        this.offset = offset;
        this.margin = (side.isHorizontal()? bounds.width() : bounds.height()) - offset;
      }

    public LayoutMode getSide()
      {
        return side;
      }

    public Rect getBounds()
      {
        return bounds;
      }

    public double getOffset()
      {
        return offset;
      }

    public void shift(final Rect r, final double delta)
      {
        bounds = Rects.union(bounds, r);
        offset += delta;
      }

    Point anchorPoint(final double n)
      {
        if (side.isHorizontal())
          {
            final double y = bounds.y() + bounds.height() / 2;
            // On LEFT the point moves right from x + margin by n. On the other horizontal side it
            // moves left from the right edge by the same amount. Width 50 and offset 10 give
            // margin 40, so n 5 with x 0 on LEFT yields x 45.
            final double x = side == LayoutMode.LEFT? bounds.x() + margin + n : bounds.x() + bounds.width() - margin - n;

            return new Point(x, y);
          }
        else
          {
            final double x = bounds.x() + bounds.width() / 2;
            // Mirrors the horizontal case on the y axis, with TOP counting down from the top edge
            // and the other side counting up from the bottom.
            final double y = side == LayoutMode.TOP? bounds.y() + margin + n : bounds.y() + bounds.height() - margin - n;

            return new Point(x, y);
          }
      }

    static double offsetOf(final Placement p)
      {
        return p.offset;
      }

    private final LayoutMode side;

    private Rect   bounds;

    private double offset;

    private double margin;
  }
