/*
 * Collects a graph's nodes and node labels into a list once, at construction, and then walks that
 * list, so changes to the graph afterwards are not seen. Nodes come from the graph's own cursor,
 * or from the hierarchy manager's traversal when one is given; the kind flags decide whether the
 * nodes, their labels or both go in.
 */
package app.diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.hierarchy.tree.HierarchyManager;
import app.hierarchy.tree.NodeVisitor;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

/**
 * The node-side elements of a graph: its nodes (kind 0x01) and their labels (kind 0x10), each
 * node followed by its labels. With a hierarchy, group nodes come before their members. Backwards
 * gives the same elements in the opposite order.
 */
class PrimaryElementIterator implements Iterator
{
    /**
     * The kind flags combine by bitwise or: 0x11 yields each node followed by its labels, 0x10
     * labels alone, and 0 an empty iterator.
     */
    static final int NODES = 0x01;
    static final int NODE_LABELS = 0x10;

    private final Iterator elements;

    PrimaryElementIterator( Route r, int kindflags, boolean forward )
    {
        this( r, null, kindflags, forward );
    }

    PrimaryElementIterator( Route r, HierarchyManager um, int kindflags, boolean forward )
    {
        List list = new ArrayList();
        add( list, r, um, kindflags );
        // Reversing the whole list puts each node's labels before the node, last label first.
        if( !forward )
            Collections.reverse( list );
        elements = list.iterator();
    }

    static void add( final List list, final Route r, HierarchyManager um, final int kindflags )
    {
        final SelectionModel graph = (SelectionModel)r;
        if( um == null )
        {
            for( NodeCursor c = graph.nodes(); c.ok(); c.advance() )
                addNode( list, graph, c.current(), kindflags );
        }
        else
        {
            um.traverse( graph, new NodeVisitor()
            {
                public void visitNode( LayoutNodeRef node )
                {
                    addNode( list, graph, node, kindflags );
                }
            } );
        }
    }

    private static void addNode( List list, SelectionModel graph, LayoutNodeRef node, int kindflags )
    {
        if( ( kindflags & NODES ) != 0 )
            list.add( node );
        if( ( kindflags & NODE_LABELS ) != 0 )
        {
            // The realizer is looked up only when labels are asked for.
            Frame frame = graph.getRealizer( node );
            for( int i = 0; i < frame.getLabelCount(); i++ )
                list.add( frame.getLabel( i ) );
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
