package app.diagram;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import app.copy.GraphCopier;
import app.geom.Point;
import app.hierarchy.tree.HierarchyManager;
import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;

/**
 * The clipboard of a graph: copy takes copies of the graph's selected nodes and the edges between
 * them; paste puts copies of those into a graph, centred on a point, and selects them. Listeners
 * hear of the "empty" property.
 */
public class FactoryHost
{
    private final SelectionModel route;
    private final NodeCopier copier = new NodeCopier();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport( this );
    /**
     * Null until the first copy; isEmpty holds then.
     */
    private SelectionModel content;
    private byte defaultPolicy;
    /**
     * The paste offset that copyNode and copyEdge add. It is zero outside a paste, so copy takes
     * elements where they are.
     */
    private double dx;
    private double dy;

    public FactoryHost( SelectionModel route )
    {
        this.route = route;
    }

    /** The graph edited. */
    public SelectionModel getRoute()
    {
        return route;
    }

    /** The graph whose current view shows the pasted nodes. */
    static SelectionModel getView( FactoryHost host )
    {
        return host.route;
    }

    public boolean isEmpty()
    {
        return content == null || content.isEmpty();
    }

    public void addPropertyListener( PropertyChangeListener listener )
    {
        listeners.addPropertyChangeListener( listener );
    }

    /** Where pasted nodes go when the paste names no policy: 0 the top level, 1 the group hit, 2 the nearest group. */
    public byte getDefaultPolicy()
    {
        return defaultPolicy;
    }

    public void setDefaultPolicy( byte policy )
    {
        defaultPolicy = policy;
    }

    /** Takes copies of the selected nodes of the graph and of the edges between them. */
    public void copy( SelectionModel graph )
    {
        // Read before content is replaced, so the "empty" event carries the old and new state.
        // Equal values fire nothing.
        boolean wasEmpty = isEmpty();
        content = new SelectionModel( graph );
        dx = 0;
        dy = 0;
        new GraphCopier( new DelegatingFactory( this, copier ) ).copy( graph, graph.selectedNodes(), graph.edges(), content );
        listeners.firePropertyChange( "empty", wasEmpty, isEmpty() );
    }

    /**
     * Puts copies of the clipboard into the graph, centred on (x, y), into the group node when one
     * is given; the copies become the selection.
     */
    public void paste( SelectionModel graph, LayoutNodeRef group, double x, double y )
    {
        if( isEmpty() )
            return;
        // With content centred at (50,40) and a paste at (200,100), dx is 150 and dy is 60.
        Rectangle2D bounds = content.getBounds2D();
        dx = x - bounds.getCenterX();
        dy = y - bounds.getCenterY();
        // The copies are taken to be the nodes from index first onwards in nodeArray, so the graph
        // must append new nodes at the end.
        int first = graph.nodeCount();
        new GraphCopier( new DelegatingFactory( this, copier ) ).copy( content, content.nodes(), content.edges(), graph );
        // Reset right after copying, so copyNode and copyEdge called outside a paste move nothing.
        dx = 0;
        dy = 0;
        MemberList copies = new MemberList();
        LayoutNodeRef[] nodes = graph.nodeArray();
        for( int i = first; i < nodes.length; i++ )
            copies.add( nodes[i] );
        HierarchyManager manager = graph.getGroupManager();
        // Without a group or a group manager, the copies keep whatever parent the copier gave
        // them.
        if( group != null && manager != null )
            manager.setParent( copies, group );
        // The old selection is cleared before the copies are selected, so only the copies end up
        // selected.
        for( NodeCursor c = graph.selectedNodes(); c.ok(); c.advance() )
            graph.setSelected( c.current(), false );
        for( NodeCursor c = copies.cursor(); c.ok(); c.advance() )
            graph.setSelected( c.current(), true );
    }

    /** A copy of the node, moved by the paste offset. */
    LayoutNodeRef copyNode( Hypergraph target, LayoutNodeRef node )
    {
        LayoutNodeRef copy = copier.copyNode( target, node );
        // The target must be a SelectionModel; the cast fails otherwise.
        Frame frame = ((SelectionModel)target).getRealizer( copy );
        frame.setX( frame.getX() + dx );
        frame.setY( frame.getY() + dy );
        return copy;
    }

    /** A copy of the edge whose bends are moved by the paste offset. */
    CandidateSet copyEdge( Hypergraph target, LayoutNodeRef source, LayoutNodeRef targetNode, CandidateSet edge )
    {
        CandidateSet copy = copier.copyEdge( target, source, targetNode, edge );
        RealizerContext realizer = ((SelectionModel)target).getEdgeRealizer( copy );
        List bends = realizer.getBends();
        realizer.clearBends();
        // Every bend moves by the same offset as the nodes, so the edge keeps its shape relative
        // to its ends.
        for( Iterator i = bends.iterator(); i.hasNext(); )
        {
            Point bend = (Point)i.next();
            realizer.addBend( bend.x + dx, bend.y + dy );
        }
        return copy;
    }

    /** The point the next paste goes to. */
    public Point toPoint( double x, double y )
    {
        // The coordinates are taken as given, without any offset.
        return new Point( x, y );
    }
}
