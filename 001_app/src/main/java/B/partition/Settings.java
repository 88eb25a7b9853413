package B.partition;

/**
 * What a partition run aims for: the most nodes one page may hold, whether edges at low-degree
 * nodes are cut last, and the criterion that scores the result.
 */
public class Settings {
    /**
     * Defaults: pages of at most 10 nodes, pruning on, the weighted default criterion and
     * betweenness splitting.
     */
    private int pageSizeLimit = 10;
    private boolean pruning = true;
    private Criterion criterion = Criterion.defaultCriterion();
    /**
     * The splitter is fixed; no setter changes it.
     */
    private final Splitter splitter = new BetweennessSplitter();

    public Settings setPageSizeLimit(int limit) {
        pageSizeLimit = limit;
        return this;
    }

    public Settings setPruning(boolean pruning) {
        this.pruning = pruning;
        return this;
    }

    /**
     * Picks the criterion by name: "balanced", "threshold", "ratio", "max", "min", or "default"
     * for the weighted mix of balance, ratio and threshold.
     */
    public Settings setCriterion(String name) {
        // A null name throws NullPointerException from the switch; an unknown name throws and
        // leaves the criterion unchanged.
        switch (name) {
        case "balanced":
            criterion = Criterion.balancedCriterion();
            break;
        case "threshold":
            criterion = Criterion.thresholdCriterion();
            break;
        case "ratio":
            criterion = Criterion.ratioCriterion();
            break;
        case "max":
            criterion = Criterion.maxCriterion();
            break;
        case "min":
            criterion = Criterion.minCriterion();
            break;
        case "default":
            criterion = Criterion.defaultCriterion();
            break;
        default:
            throw new IllegalArgumentException("unknown criterion " + name);
        }
        return this;
    }

    /** The weighted criterion: a * balance + b * ratio + c * threshold. */
    public Settings setWeights(double a, double b, double c) {
        // This replaces whatever setCriterion chose; the last call wins.
        criterion = Criterion.weighted(a, b, c);
        return this;
    }

    /**
     * Package-private and static, so only this package reads the settings.
     */
    static int getPageSizeLimit(Settings settings) {
        return settings.pageSizeLimit;
    }

    static boolean isPruning(Settings settings) {
        return settings.pruning;
    }

    static Splitter getSplitter(Settings settings) {
        return settings.splitter;
    }

    static Criterion getCriterion(Settings settings) {
        return settings.criterion;
    }
}
