/*
 * Compares two CandidateSet objects by one value from their spans in the model. ascending true
 * picks the X span and false the Y span; byEnd true picks the span's y component and false its x.
 * b's value is passed before a's, which reverses the order NumberUtil.compare gives with a first.
 */
package app.layout.pathing;

import app.layout.LayoutModel;
import app.reflect.CandidateSet;
import app.util.NumberUtil;
import java.util.Comparator;

final class PointOrderComparator
implements Comparator {
    boolean ascending;
    boolean byEnd;
    LayoutModel graph;

    PointOrderComparator(LayoutModel graph, boolean ascending, boolean byEnd) {
        this.ascending = ascending;
        this.graph = graph;
        this.byEnd = byEnd;
    }

    public int compare(Object a, Object b) {
        CandidateSet gb = (CandidateSet)b;
        CandidateSet ga = (CandidateSet)a;
        if (this.ascending) {
            if (this.byEnd) {
                return NumberUtil.compare(this.graph.getXSpan(gb).y, this.graph.getXSpan(ga).y);
            }
            return NumberUtil.compare(this.graph.getXSpan(gb).x, this.graph.getXSpan(ga).x);
        }
        if (this.byEnd) {
            return NumberUtil.compare(this.graph.getYSpan(gb).y, this.graph.getYSpan(ga).y);
        }
        return NumberUtil.compare(this.graph.getYSpan(gb).x, this.graph.getYSpan(ga).x);
    }
}
