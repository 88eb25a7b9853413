package app.diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

/**
 * The elements of a graph and, after them, those of the inner graphs of its folder nodes, nested
 * graphs in turn: in each graph the edge-side elements first, then the node-side ones in
 * hierarchy order.
 */
class NestedForwardIterator implements Iterator
{
    private final Iterator elements;

    NestedForwardIterator( Route r, HierarchyManager um, int kindflags )
    {
        // The whole list is built now; later changes to the graphs are not seen.
        elements = collect( r, um, kindflags, true, true ).iterator();
    }

    /**
     * In each graph the edge side comes first when edgesFirst is set; backwards reverses the whole
     * sequence.
     */
    static List collect( Route r, HierarchyManager um, int kindflags, boolean edgesFirst, boolean forward )
    {
        List list = new ArrayList();
        List graphs = new ArrayList();
        graphs.add( r );
        // The graphs list grows inside the loop and its size is read on every pass, so inner
        // graphs are visited breadth first.
        for( int i = 0; i < graphs.size(); i++ )
        {
            Route graph = (Route)graphs.get( i );
            if( edgesFirst )
                SecondaryElementIterator.add( list, graph, kindflags );
            PrimaryElementIterator.add( list, graph, um, kindflags );
            if( !edgesFirst )
                SecondaryElementIterator.add( list, graph, kindflags );
            // The starting route must be a SelectionModel for this cast; inner graphs are checked
            // before they are queued.
            for( NodeCursor c = ((SelectionModel)graph).nodes(); c.ok(); c.advance() )
            {
                LayoutNodeRef node = c.current();
                // The instanceof check also skips a null inner graph.
                if( um.isFolderNode( node ) && um.getInnerGraph( node ) instanceof SelectionModel )
                    graphs.add( um.getInnerGraph( node ) );
            }
        }
        // Reversed after collecting, so the order of the graphs is reversed too.
        if( !forward )
            Collections.reverse( list );
        return list;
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
