package app.cluster.flow;

import java.util.Map;

/**
 * An edge to route: the items its source and target stand on, what its ends ask, and the limits
 * of its search. It is empty without both items.
 */
final class Edge
  {
    Edge(Item source, Item target, Ends ends, Params params)
      {
        this.source = source;
        this.target = target;
        this.ends = ends;
        this.params = params;
      }

    Item getSource()
      {
        return source;
      }

    Item getTarget()
      {
        return target;
      }

    Ends getEnds()
      {
        return ends;
      }

    /** The edge's segment in a map of edges to their segments. */
    Segment segmentIn(Map segments)
      {
        // null when the map holds no entry for this edge.
        return (Segment) segments.get(this);
      }

    boolean isEmpty()
      {
        return source == null || target == null;
      }

    Limits getLimits()
      {
        // A new Limits on each call; every one reads this edge's params.
        return new Limits();
      }

    /** The limits of the edge's search. */
    final class Limits
      {
        Params getParams()
          {
            return params;
          }
      }

    private final Item source;
    private final Item target;
    private final Ends ends;
    private final Params params;
  }
