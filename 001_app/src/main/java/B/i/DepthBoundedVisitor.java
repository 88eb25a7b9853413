/*
 * Traversal visitor that gathers reached nodes into targets and edges into sinks, bounded by
 * depthLimit, where a limit below 1 removes the bound. beginStep and endStep do nothing, and
 * endStep always returns true.
 */
package B.i;

import app.diagram.TraversalVisitor;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import java.util.Collection;

class DepthBoundedVisitor implements TraversalVisitor {
    private final Collection targets;
    private final Collection sinks;
    private final int depthLimit;

    DepthBoundedVisitor(Collection targets, Collection sinks, int depthLimit) {
        this.targets = targets;
        this.sinks = sinks;
        this.depthLimit = depthLimit;
    }

    public void beginStep(int depth) {
    }

    public boolean endStep(int depth) {
        return true;
    }

    public void recordPending(LayoutNodeRef source, CandidateSet edge, LayoutNodeRef target, int depth) {
        // Example with depthLimit 3: an edge seen at depth 2 is kept, while one at depth 3 is kept
        // only if its target was already gathered.
        if (depthLimit < 1 || depth < depthLimit || targets.contains(target)) {
            sinks.add(edge);
        }
    }

    public boolean linkNodes(LayoutNodeRef source, CandidateSet edge, LayoutNodeRef target, int depth) {
        if (depthLimit < 1 || depth < depthLimit) {
            targets.add(target);
        }
        return true;
    }

    public void addNode(LayoutNodeRef node) {
        targets.add(node);
    }
}
