package app.diagram;

import app.geom.Point;

import java.awt.geom.Point2D;

/**
 * A snap candidate that shows a painter while a drag is snapped to it. It moves no point itself:
 * snap passes the mask on, and it matches no point. Its sensitivity is in view units, unless
 * ignoreZoom; the layer orders candidates, the context is what the candidate was made for.
 */
class PaintedSnapCandidate extends SnapCandidate {
  private final double sensitivity;
  private final ShapeNode renderer;
  private final boolean ignoreZoom;
  private final double layer;
  private final Object context;

  PaintedSnapCandidate(double sensitivity, ShapeNode renderer, boolean ignoreZoom, double layer, Object context) {
    // The superclass gets the raw sensitivity and painter; the copies kept here serve the
    // zoom-aware getter.
    super(sensitivity, renderer);
    this.sensitivity = sensitivity;
    this.renderer = renderer;
    this.ignoreZoom = ignoreZoom;
    this.layer = layer;
    this.context = context;
  }

  /** The sensitivity in world units at the zoom. */
  double getSensitivity(double zoom) {
    // Sensitivity 6 at zoom 2 gives 3 world units; with ignoreZoom it stays 6. Without ignoreZoom,
    // a zoom of 0 gives infinity, or NaN when the sensitivity is 0.
    return ignoreZoom ? sensitivity : sensitivity / zoom;
  }

  double getLayer() {
    return layer;
  }

  Object getContext() {
    return context;
  }

  /** What shows the drag snapped to the target point: the candidate's painter. */
  public ShapeNode getPainter(SnapContext session, Point targetPoint) {
    return renderer;
  }

  /**
   * Returns the mask unchanged and never writes to modifiable.
   */
  public byte snap(Point specified, Point2D.Double modifiable, byte mask) {
    return mask;
  }

  /**
   * Never matches any point.
   */
  public boolean matches(Point specified, Point point, byte mask) {
    return false;
  }
}
