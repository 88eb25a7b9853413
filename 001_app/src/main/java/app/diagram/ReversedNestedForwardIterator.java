package app.diagram;

import java.util.Iterator;

import app.hierarchy.tree.HierarchyManager;

/**
 * The elements of a graph and of its folders' inner graphs, in each graph the node-side elements before the edge-side ones.
 */
class ReversedNestedForwardIterator implements Iterator
{
    private final Iterator elements;

    ReversedNestedForwardIterator( Route r, HierarchyManager um, int kindflags )
    {
        // Collected in full here, so later graph changes are not seen; only the last flag differs
        // from the backward iterator.
        elements = NestedForwardIterator.collect( r, um, kindflags, false, true ).iterator();
    }

    public boolean hasNext()
    {
        return elements.hasNext();
    }

    public Object next()
    {
        return elements.next();
    }
}
