package app.cluster;

/**
 * A side of a routing area an edge's end may leave by; the path search collects those it reaches.
 */
public final class Boundary
  {
  }
