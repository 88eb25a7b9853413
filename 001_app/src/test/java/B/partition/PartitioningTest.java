/*
 * Tests page partitioning on small cliques. Two 4-cliques joined by one bridge must split into one
 * page each. A leaf hanging off a clique lands on its own page when pruning is off, but stays with
 * its neighbour under the default settings.
 */
package B.partition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import org.junit.jupiter.api.Test;

class PartitioningTest {
    /**
     * Builds a complete graph: node i gets an edge from each earlier node, so size n yields
     * n(n-1)/2 edges, which is 6 for n = 4.
     */
    private static LayoutNodeRef[] clique(Hypergraph g, int size) {
        LayoutNodeRef[] nodes = new LayoutNodeRef[size];
        for (int i = 0; i < size; i++) {
            nodes[i] = g.createNode();
            for (int j = 0; j < i; j++) {
                g.createEdge(nodes[j], nodes[i]);
            }
        }
        return nodes;
    }

    @Test
    void cutsTheBridgeBetweenTwoCliques() {
        Hypergraph g = new Hypergraph();
        LayoutNodeRef[] left = clique(g, 4);
        LayoutNodeRef[] right = clique(g, 4);
        g.createEdge(left[3], right[0]);

        Partitioning result = Partitioning.run(g, new Settings().setPageSizeLimit(4).setCriterion("ratio"));

        assertEquals(2, result.getPageCount());
        for (int i = 1; i < 4; i++) {
            assertEquals(result.pageOf(left[0]), result.pageOf(left[i]));
            assertEquals(result.pageOf(right[0]), result.pageOf(right[i]));
        }
        assertNotEquals(result.pageOf(left[0]), result.pageOf(right[0]));
        assertEquals(12.0 / 13.0, result.getScore(), 1e-9);
        // Partitioning must leave the graph unchanged: the 6 + 6 clique edges plus the bridge
        // still make 13.
        assertEquals(13, g.edgeCount());
    }

    @Test
    void pruningKeepsALeafWithItsNeighbours() {
        Hypergraph g = new Hypergraph();
        LayoutNodeRef[] core = clique(g, 4);
        LayoutNodeRef leaf = g.createNode();
        g.createEdge(core[0], leaf);

        Partitioning peeled = Partitioning.run(g, new Settings().setPageSizeLimit(4).setPruning(false));
        Partitioning pruned = Partitioning.run(g, new Settings().setPageSizeLimit(4));

        assertEquals(2, peeled.getPageCount());
        assertNotEquals(peeled.pageOf(core[0]), peeled.pageOf(leaf));
        assertEquals(pruned.pageOf(core[0]), pruned.pageOf(leaf));
    }
}
