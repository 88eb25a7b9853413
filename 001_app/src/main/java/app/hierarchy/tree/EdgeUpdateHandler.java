package app.hierarchy.tree;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

/**
 * Brings an edge's drawing up to date when its ends are about to change.
 */
public interface EdgeUpdateHandler {
    /**
     * Called before the ends change; newSource and newTarget are the ends to come.
     */
    void updateEdge(CandidateSet edge, boolean calculatePath, LayoutNodeRef newSource, LayoutNodeRef newTarget);
}
