package app.cluster;

/**
 * What an item's key must be for an edge's end to count as reached there: the key it equals.
 */
public final class Condition
  {
    public Condition(Object key)
      {
        this.key = key;
      }

    public boolean matches(Object key)
      {
        // The constructor's key must not be null, since equals is called on it.
        return this.key.equals(key);
      }

    private final Object key;
  }
