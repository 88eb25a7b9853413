package app.cluster.flow;

import app.geom.Rect;

/**
 * An obstacle of a frame: its box and the key it was added under.
 */
final class Item
  {
    Item(Rect bounds, Object key)
      {
        this.bounds = bounds;
        this.key = key;
      }

    Rect bounds()
      {
        return bounds;
      }

    Object key()
      {
        return key;
      }

    private final Rect bounds;
    private final Object key;
  }
