/*
 * Orders node refs by the score each gets from the PathLayout's score table, fetching that table
 * through PathLayout.scoresOf on each comparison.
 */
package app.layout.pathing;

import app.reflect.LayoutNodeRef;
import app.util.NumberUtil;
import java.util.Comparator;

class ScoreComparator
implements Comparator {
    private final PathLayout layout;

    ScoreComparator(PathLayout layout) {
        this.layout = layout;
    }

    @Override
    public int compare(Object a, Object b) {
        return NumberUtil.compare(PathLayout.scoresOf(this.layout).scoreOf((LayoutNodeRef)a), PathLayout.scoresOf(this.layout).scoreOf((LayoutNodeRef)b));
    }
}
