package app.cluster;

/**
 * An area an edge's end lies in; the path search collects those it reaches.
 */
public final class Region
  {
  }
