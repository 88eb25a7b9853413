/*
 * Adds the balanced, ratio and threshold scores, each scaled by its weight. The weights are not
 * normalised. Since each of the three scores lies between 0 and 1, nonnegative weights give at
 * most a + b + c.
 */
package B.partition;

import app.reflect.CandidateSet;
import app.reflect.Labeling;

/**
 * a * balanced + b * ratio + c * threshold.
 */
class WeightedCriterion extends Criterion {
    private final double balanceWeight;
    private final double ratioWeight;
    private final double thresholdWeight;

    WeightedCriterion(double balanceWeight, double ratioWeight, double thresholdWeight) {
        this.balanceWeight = balanceWeight;
        this.ratioWeight = ratioWeight;
        this.thresholdWeight = thresholdWeight;
    }

    /**
     * For example, with weights 1, 2, 1 and scores 0.5, 0.75, 1: 0.5 + 1.5 + 1 = 3.0.
     */
    double score(CandidateSet[] edges, Labeling labels, int partitionCount) {
        return balanceWeight * balancedCriterion().score(edges, labels, partitionCount)
            + ratioWeight * ratioCriterion().score(edges, labels, partitionCount)
            + thresholdWeight * thresholdCriterion().score(edges, labels, partitionCount);
    }
}
