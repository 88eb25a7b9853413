package B.partition;

import app.reflect.CandidateSet;
import app.reflect.Labeling;

/**
 * The share of parts that hold at least as many inner edges as edge ends leaving them.
 */
class ThresholdCriterion extends Criterion {
    ThresholdCriterion(Object unused) {
    }

    double score(CandidateSet[] edges, Labeling labels, int partitionCount) {
        // Guards the division below; no parts score 1.
        if (partitionCount == 0) {
            return 1.0;
        }
        double[][] stats = edgeStats(edges, labels, partitionCount);
        int strong = 0;
        for (int p = 0; p < partitionCount; p++) {
            // Ties count as strong: 2 inner edges and 2 leaving ends pass.
            if (stats[0][p] >= stats[1][p]) {
                strong++;
            }
        }
        return (double) strong / partitionCount;
    }
}
