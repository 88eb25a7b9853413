package app.cluster.flow;

/**
 * An item value that marks an edge's end as lying on the routing area's border: such an edge
 * needs no search.
 */
final class Sentinel
  {
  }
