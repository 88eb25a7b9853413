/*
 * Declares nine void callbacks that all receive the LayoutModel. Two take a single edge with its
 * NodeSpec, scope, node ref and candidate group. The other seven take the graph and context, and
 * all of these except begin also take a scope. Nothing is returned, so an implementation can act
 * only through side effects on what it is given.
 */
package app.layout.pathing;

import app.layout.LayoutModel;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

interface EventHandler {
    public void begin(LayoutModel model, LayoutGraph graph, LayoutContext context);

    public void visitEdge(LayoutModel model, LayoutEdge edge, NodeSpec spec, LayoutScope scope, LayoutNodeRef node, CandidateSet group);

    public void finishEdge(LayoutModel model, LayoutEdge edge, NodeSpec spec, LayoutScope scope, LayoutNodeRef node, CandidateSet group);

    public void enterScope(LayoutModel model, LayoutGraph graph, LayoutContext context, LayoutScope scope);

    public void visitScope(LayoutModel model, LayoutGraph graph, LayoutContext context, LayoutScope scope);

    public void exitScope(LayoutModel model, LayoutGraph graph, LayoutContext context, LayoutScope scope);

    public void visitNode(LayoutModel model, LayoutGraph graph, LayoutContext context, LayoutScope scope);

    public void leaveNode(LayoutModel model, LayoutGraph graph, LayoutContext context, LayoutScope scope);

    public void finish(LayoutModel model, LayoutGraph graph, LayoutContext context, LayoutScope scope);
}
