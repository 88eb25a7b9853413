package app.reflect;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A graph's numbering as a map: map gives each node and edge of the graph its number (an Integer),
 * and null for anything else. It follows the graph as numbers close up.
 */
public final class ElementIndex {
    private final Hypergraph graph;

    public final Map map = new AbstractMap() {
        // Looks up the live number, so it follows renumbering; nodes and edges both count from 0,
        // so a node and an edge can share a number.
        public Object get(Object key) {
            if (key instanceof LayoutNodeRef && graph.contains((LayoutNodeRef) key)) {
                return Integer.valueOf(((LayoutNodeRef) key).index());
            }
            if (key instanceof CandidateSet && graph.contains((CandidateSet) key)) {
                return Integer.valueOf(((CandidateSet) key).index());
            }
            return null;
        }

        // A fresh snapshot on every call; iteration, size and containsKey each rebuild it. The map
        // is read-only, as AbstractMap.put throws.
        public Set entrySet() {
            Map all = new HashMap();
            for (LayoutNodeRef node : graph.nodeArray()) {
                all.put(node, Integer.valueOf(node.index()));
            }
            for (CandidateSet edge : graph.edgeArray()) {
                all.put(edge, Integer.valueOf(edge.index()));
            }
            return all.entrySet();
        }
    };

    ElementIndex(Hypergraph graph) {
        this.graph = graph;
    }
}
