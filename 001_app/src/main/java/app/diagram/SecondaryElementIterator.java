package app.diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.reflect.EdgeIterator;

/**
 * The edge-side elements of a graph: its edges (kind 0x02) and their bends (kind 0x04), each edge
 * followed by its bends. Backwards gives the same elements in the opposite order.
 */
class SecondaryElementIterator implements Iterator
{
    static final int EDGES = 0x02;
    static final int BENDS = 0x04;

    private final Iterator elements;

    SecondaryElementIterator( Route r, int kindflags, boolean forward )
    {
        List list = new ArrayList();
        add( list, r, kindflags );
        // The list is built forward and then reversed, so backwards is the exact forward order
        // turned round, each edge's bends before the edge.
        if( !forward )
            Collections.reverse( list );
        elements = list.iterator();
    }

    static void add( List list, Route r, int kindflags )
    {
        // The route must be a SelectionModel; any other route fails here with a
        // ClassCastException.
        SelectionModel graph = (SelectionModel)r;
        for( EdgeIterator c = graph.edges(); c.ok(); c.advance() )
        {
            // With both flags each edge comes right before its bends; with neither flag the list
            // stays empty.
            if( ( kindflags & EDGES ) != 0 )
                list.add( c.current() );
            if( ( kindflags & BENDS ) != 0 )
                list.addAll( graph.getEdgeRealizer( c.current() ).getBends() );
        }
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
