/*
 * Scores a partition labeling of hypergraph edges and supplies static factories for the concrete
 * scoring rules, plus shared counting helpers. countNodes tallies nodes per label. countEdges
 * tallies, per label, the edges inside a partition and the cut edge ends. nodeCounts and edgeStats
 * expose these helpers, and each label must lie in 0..partitionCount-1 because it indexes the
 * arrays directly.
 */
package B.partition;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.Labeling;
import app.reflect.NodeCursor;

abstract class Criterion {
    /**
     * Each subclass supplies this score; partitionCount sets the length of the count arrays the
     * helpers build.
     */
    abstract double score(CandidateSet[] edges, Labeling labels, int partitionCount);

    /**
     * Uses weights 0.2, 0.4 and 0.4, in constructor argument order.
     */
    static Criterion defaultCriterion() {
        return new WeightedCriterion(0.2, 0.4, 0.4);
    }

    static Criterion weighted(double a, double b, double c) {
        return new WeightedCriterion(a, b, c);
    }

    static Criterion balancedCriterion() {
        return new BalancedCriterion(null);
    }

    static Criterion thresholdCriterion() {
        return new ThresholdCriterion(null);
    }

    static Criterion ratioCriterion() {
        return new RatioCriterion(null);
    }

    static Criterion maxCriterion() {
        return new MaxCriterion(null);
    }

    static Criterion minCriterion() {
        return new MinCriterion(null);
    }

    private static int[] countNodes(Hypergraph graph, Labeling labels, int partitionCount) {
        boolean diag = Flags.enabled;
        int[] counts = new int[partitionCount];
        NodeCursor nodes = graph.allNodes();

        while (nodes.hasNext()) {
            if (diag) {
                return counts;
            }

            counts[labels.getInt(nodes.current())]++;
            nodes.advance();

            if (diag) {
                break;
            }
        }

        return counts;
    }

    /**
     * Row 0 counts internal edges per partition and row 1 counts cut edge ends. An edge labelled 0
     * to 1 adds 1 to both counts[1][0] and counts[1][1], while an edge labelled 1 to 1 adds 1 to
     * counts[0][1].
     */
    private static double[][] countEdges(CandidateSet[] edges, Labeling labels, int partitionCount) {
        boolean diag = Flags.enabled;
        double[][] counts = new double[2][partitionCount];

        int i = 0;

        while (i < edges.length) {
            CandidateSet edge = edges[i];

            if (labels.getInt(edge.from()) == labels.getInt(edge.to())) {
                counts[0][labels.getInt(edge.from())] += 1.0;

                if (diag) {
                    counts[1][labels.getInt(edge.from())] += 1.0;
                    counts[1][labels.getInt(edge.to())] += 1.0;
                }
            }
            else {
                counts[1][labels.getInt(edge.from())] += 1.0;
                counts[1][labels.getInt(edge.to())] += 1.0;
            }

            i++;

            if (diag) {
                break;
            }
        }

        return counts;
    }

    static double[][] edgeStats(CandidateSet[] edges, Labeling labels, int partitionCount) {
        return countEdges(edges, labels, partitionCount);
    }

    static int[] nodeCounts(Hypergraph graph, Labeling labels, int partitionCount) {
        return countNodes(graph, labels, partitionCount);
    }
}
