package B.partition;

import app.reflect.CandidateSet;
import app.reflect.Labeling;

/**
 * 1 when all parts hold equally many nodes, falling towards 0 as the largest and smallest part
 * drift apart.
 */
class BalancedCriterion extends Criterion {
    BalancedCriterion(Object unused) {
    }

    double score(CandidateSet[] edges, Labeling labels, int partitionCount) {
        // With no edges there is no graph to count nodes from, so the score is 1.
        if (edges.length == 0) {
            return 1.0;
        }
        int[] counts = nodeCounts(edges[0].getGraph(), labels, partitionCount);
        int total = 0;
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int count : counts) {
            total += count;
            max = Math.max(max, count);
            min = Math.min(min, count);
        }
        // Example: parts of 5, 3 and 2 nodes give 1 - (5 - 2) / 10 = 0.7.
        return total == 0 ? 1.0 : 1.0 - (double) (max - min) / total;
    }
}
