package app.cluster.flow;

/**
 * A node as routing costs see it: known by its key, fixed in place or not, mixed or not.
 */
final class Node
  {
    /**
     * Key, fixed and mixed are set once here and never change afterwards.
     */
    Node(Object key, boolean fixed, boolean mixed)
      {
        this.key = key;
        this.fixed = fixed;
        this.mixed = mixed;
      }

    Object key()
      {
        return key;
      }

    boolean isFixed()
      {
        return fixed;
      }

    boolean isMixed()
      {
        return mixed;
      }

    private final Object key;
    private final boolean fixed;
    private final boolean mixed;
  }
