/*
 * Declares a Traversable visitor with visit overloads for edges, ints, node refs, segment refs and
 * list cells, plus lookups for a group's first cell and a GraphSolver.
 */
package app.layout.pathing;

import app.layout.GraphSolver;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.reflect.ListCell;

interface LayoutVisitor
extends Traversable {
    public void visit(LayoutEdge edge);

    public void visit(int value);

    public void visit(LayoutNodeRef node);

    public void visit(SegmentRef segment);

    public ListCell firstCell(CandidateSet group);

    public void visit(ListCell cell);

    public GraphSolver solver();
}
