package app.cluster.flow;

/**
 * A step of a context's routing that listeners publish results to and request results of.
 */
enum Stage
  {
    /** The nodes found in a context's area besides those it already knows. */
    COLLECTED
  }
