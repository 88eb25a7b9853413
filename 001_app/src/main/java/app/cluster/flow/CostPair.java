/*
 * Pairs two nodes, prices each one by whether it is fixed or mixed, and exposes each node's key
 * alongside its cost.
 */
package app.cluster.flow;

class CostPair
  {
    CostPair(Node node1, Node node2)
      {
        first  = node1;
        second = node2;
      }

    int firstCost()
      {
        return costOf(first);
      }

    int secondCost()
      {
        return costOf(second);
      }

    /**
     * Fixed nodes cost 0, mixed nodes that are not fixed cost 100, and all others cost 10000. A
     * node that is both fixed and mixed counts as fixed.
     */
    private int costOf(final Node n)
      {
        return !n.isFixed()? n.isMixed()? MIXED_COST : 10000 : 0;
      }

    Object firstKey()
      {
        return first.key();
      }

    Object secondKey()
      {
        return second.key();
      }

    private final Node first;

    private final Node second;

    private static final int MIXED_COST = 100;
  }
