package app.cluster.flow;

import app.geom.Rect;

/**
 * Something in a frame's plane: its box, the key it was added under and the value it stands for
 * (an obstacle's node, an edge's Endpoint, a Terminal, a Sentinel).
 */
final class Item
  {
    /**
     * value may be null, as for obstacles not keyed by a NodeRef.
     */
    Item(Rect bounds, Object key, Object value)
      {
        this.bounds = bounds;
        this.key = key;
        this.value = value;
      }

    Object getKey()
      {
        return key;
      }

    Object getValue()
      {
        return value;
      }

    Rect bounds()
      {
        return bounds;
      }

    /**
     * Same as getKey.
     */
    Object key()
      {
        return key;
      }

    private final Rect bounds;
    private final Object key;
    private final Object value;
  }
