/*
 * Hands out NestedForwardIterator's element list in reverse order.
 */
package app.diagram;

import java.util.Iterator;

import app.hierarchy.tree.HierarchyManager;

/**
 * The elements of NestedForwardIterator in the opposite order.
 */
class NestedBackwardIterator implements Iterator
{
    private final Iterator elements;

    NestedBackwardIterator( Route r, HierarchyManager um, int kindflags )
    {
        // The whole list is built here, so later changes to the graphs are not seen.
        elements = NestedForwardIterator.collect( r, um, kindflags, true, false ).iterator();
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
