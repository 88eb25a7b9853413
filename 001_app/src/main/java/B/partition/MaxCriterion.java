package B.partition;

import app.reflect.CandidateSet;
import app.reflect.Labeling;

/**
 * The cohesion of the most cohesive part. A part's cohesion is its inner edges over its inner
 * edges plus the edge ends leaving it; a part without edges counts as 0.
 */
class MaxCriterion extends Criterion {
    MaxCriterion(Object unused) {
    }

    double score(CandidateSet[] edges, Labeling labels, int partitionCount) {
        double[][] stats = edgeStats(edges, labels, partitionCount);
        double result = 0.0;
        for (int p = 0; p < partitionCount; p++) {
            // stats[0] holds inner edges and stats[1] the edge ends leaving, per part; 3 inner and
            // 1 leaving give 0.75.
            double cohesion = stats[0][p] + stats[1][p] == 0.0 ? 0.0 : stats[0][p] / (stats[0][p] + stats[1][p]);
            // The first part seeds the result, so MinCriterion's minimum never starts from 0.
            result = p == 0 ? cohesion : pick(result, cohesion);
        }
        return result;
    }

    double pick(double best, double candidate) {
        return Math.max(best, candidate);
    }
}
