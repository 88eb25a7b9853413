/*
 * Gathers every element once, through NestedForwardIterator.collect, then hands them out one by
 * one; only collect's last argument differs from ReversedNestedForwardIterator's.
 */
package app.diagram;

import java.util.Iterator;

import app.hierarchy.tree.HierarchyManager;

/**
 * The elements of ReversedNestedForwardIterator in the opposite order.
 */
class ReversedNestedBackwardIterator implements Iterator
{
    private final Iterator elements;

    ReversedNestedBackwardIterator( Route r, HierarchyManager um, int kindflags )
    {
        // The whole walk happens here, so hasNext and next only read the collected result.
        elements = NestedForwardIterator.collect( r, um, kindflags, false, false ).iterator();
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
