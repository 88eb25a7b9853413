package app.layout.pathing;

/**
 * A path layout's state that its comparators read: the node scores.
 */
class PathLayout {
    private final NodeScores scores = new NodeScores();

    PathLayout() {
    }

    /**
     * Hands out the layout's own scores object, so changes to it show in the layout.
     */
    static NodeScores scoresOf(PathLayout instance) {
        return instance.scores;
    }
}
