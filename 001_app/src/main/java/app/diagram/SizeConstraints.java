package app.diagram;

import app.geom.Size2D;

/**
 * The smallest and largest size a node may take.
 */
public interface SizeConstraints {
  /**
   * The lower limit of the node's size; getMaximumSize gives the upper one.
   */
  Size2D getMinimumSize();

  Size2D getMaximumSize();
}
