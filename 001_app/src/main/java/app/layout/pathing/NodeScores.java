package app.layout.pathing;

import app.reflect.IntMap;
import app.reflect.LayoutNodeRef;

/**
 * A score per node of a path layout; a node without one scores 0.
 */
final class NodeScores {
    /**
     * Each instance has its own map, so one layout's scores never reach another.
     */
    private final IntMap scores = new IntMap();

    NodeScores() {
    }

    double scoreOf(LayoutNodeRef node) {
        // A node never given a score reads as 0, as the class rule says.
        return this.scores.getDouble(node);
    }

    void setScore(LayoutNodeRef node, double score) {
        this.scores.put(node, score);
    }
}
