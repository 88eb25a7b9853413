package app.hierarchy.tree;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the nodes below a node of the hierarchy's inner tree, whose edges lead from child
 * to parent, giving for each tree node the node it stands for. Subclasses choose the edges and
 * their order in advance(); pending is the edge a finished chain resumes from, end the edge at
 * which the iteration stops (the start node's edge to its parent).
 */
abstract class ProxyEdgeIterator implements Iterator {
    //~ Instance fields ----------------------------------------------------------------------------

    CandidateSet edge;
    /**
     * Starts out equal to end; subclasses move it as chains finish.
     */
    CandidateSet pending;
    final CandidateSet end;
    LayoutNodeRef currentNode;
    boolean hasCurrent;
    private boolean advanced;

    //~ Constructors -------------------------------------------------------------------------------

    ProxyEdgeIterator(HierarchyManager manager, LayoutNodeRef node) {
        // The start node's first out edge leads to its parent, and reaching it ends the iteration.
        end = node.firstOutEdge();
        pending = end;
    }

    //~ Methods ------------------------------------------------------------------------------------

    abstract CandidateSet firstEdge(LayoutNodeRef node);

    abstract CandidateSet nextEdge(CandidateSet edge);

    /** Moves to the next node: sets currentNode and hasCurrent. */
    abstract void advance();

    /**
     * Advances at most once per element, so calling hasNext repeatedly never skips a node.
     */
    public boolean hasNext() {
        if (!advanced) {
            advance();
            advanced = true;
        }
        return hasCurrent;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Clearing the flag makes the next hasNext advance past the node returned here.
        advanced = false;
        return currentNode;
    }
}
