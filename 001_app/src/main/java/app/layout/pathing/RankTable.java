package app.layout.pathing;

/**
 * A hold on one axis of a node spec: its rank, whether it anchors the end and whether it keeps an
 * offset. No hold (null) has rank 0.
 */
final class RankTable {
    private final int rank;
    private final boolean anchored;
    private final boolean offset;

    RankTable(int rank, boolean anchored, boolean offset) {
        this.rank = rank;
        this.anchored = anchored;
        this.offset = offset;
    }

    /**
     * Callers must check for null first; only rankOf accepts a missing hold.
     */
    boolean isAnchored() {
        return this.anchored;
    }

    boolean hasOffset() {
        return this.offset;
    }

    /**
     * Static so that a missing (null) hold can be asked too; it gives rank 0.
     */
    static int rankOf(RankTable instance) {
        return instance == null ? 0 : instance.rank;
    }
}
