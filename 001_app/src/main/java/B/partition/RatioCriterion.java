/*
 * Sums row 0 of edgeStats, each part's inner edges, and divides by all edges. With no edges the
 * result is 1.
 */
package B.partition;

import app.reflect.CandidateSet;
import app.reflect.Labeling;

/**
 * The share of edges that stay inside a part.
 */
class RatioCriterion extends Criterion {
    RatioCriterion(Object unused) {
    }

    double score(CandidateSet[] edges, Labeling labels, int partitionCount) {
        if (edges.length == 0) {
            return 1.0;
        }
        double[][] stats = edgeStats(edges, labels, partitionCount);
        double inner = 0.0;
        for (int p = 0; p < partitionCount; p++) {
            inner += stats[0][p];
        }
        // For example, 6 of 8 edges inside parts gives 0.75.
        return inner / edges.length;
    }
}
