package B.partition;

/**
 * The cohesion of the least cohesive part (see MaxCriterion).
 */
class MinCriterion extends MaxCriterion {
    MinCriterion(Object unused) {
        super(unused);
    }

    /**
     * Only the combining step differs; cohesion is computed as in MaxCriterion.
     */
    double pick(double best, double candidate) {
        return Math.min(best, candidate);
    }
}
