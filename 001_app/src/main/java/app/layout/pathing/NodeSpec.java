package app.layout.pathing;

/**
 * How an edge is held in a path layout: a hold on each axis, null where there is none. It is free
 * when held on neither.
 */
final class NodeSpec {
    private final RankTable horizontal;
    private final RankTable vertical;

    NodeSpec(RankTable horizontal, RankTable vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    RankTable horizontal() {
        return this.horizontal;
    }

    RankTable vertical() {
        return this.vertical;
    }

    boolean isFree() {
        // Holding on one axis alone is enough to make a spec not free.
        return this.horizontal == null && this.vertical == null;
    }
}
