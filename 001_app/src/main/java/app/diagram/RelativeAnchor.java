package app.diagram;

import app.geom.Point;

/**
 * An anchor that resolves to a preview at an offset from the endpoint.
 */
class RelativeAnchor extends PaintedSnapCandidate {
  private final ResizeSnapHelper outer;

  RelativeAnchor(ResizeSnapHelper owner, double distance, ShapeNode parent, boolean flags, double param, Object image) {
    super(distance, parent, flags, param, image);
    outer = owner;
   }

  /** Creates a preview for the offset of the point from the endpoint's location. */
  public ShapeNode resolve(Endpoint endpoint, Point from) {
    // The preview holds the point's offset from the endpoint. Endpoint (10,5) and point (13,9)
    // give dx 3, dy 4.
    double dx = from.x - endpoint.getLocation().x;
    double dy = from.y - endpoint.getLocation().y;
    ShapeNode node = new LinkPreview(this, dx, dy);
    return node;
  }

  /** The resize whose corners the preview joins. */
  static ResizeSnapHelper getView(RelativeAnchor anchor) {
    return anchor.outer;
  }
}
