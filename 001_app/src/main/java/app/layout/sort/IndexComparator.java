/*
 * Orders objects ascending by the integer position that the hypergraph's index map stores for each
 * object's key.
 */
package app.layout.sort;

import app.reflect.Hypergraph;
import app.util.NumberUtil;
import java.util.Comparator;

final class IndexComparator implements Comparator
  {
    IndexComparator(final Hypergraph graph)
      {
        this.graph = graph;
      }

    public int compare(final Object o1, final Object o2)
      {
        // Both keys must map to Integer values, because each lookup is cast and unboxed before
        // comparing.
        return NumberUtil.compare(((Integer)graph.index.map.get(graph.key(o1))).intValue(),
            ((Integer)graph.index.map.get(graph.key(o2))).intValue());
      }

    private final Hypergraph graph;
  }
