package app.cluster.flow;

/**
 * Plans the order in which edges are routed.
 */
interface Planner
  {
  }
