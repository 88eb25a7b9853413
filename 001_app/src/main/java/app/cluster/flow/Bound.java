package app.cluster.flow;

/**
 * A bound of a channel, counted under its key.
 */
final class Bound
  {
    Bound(Object key)
      {
        this.key = key;
      }

    /**
     * The key is fixed at construction.
     */
    static Object key(Bound bound)
      {
        return bound.key;
      }

    private final Object key;
  }
