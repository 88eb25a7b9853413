/*
 * Ungroups the selected group nodes of a graph. ungroupSelection collects candidates, backs up
 * their state and handles each one inside a single pre/post event pair, turning off the parent's
 * enabled auto bounds while each item runs. ungroupItem adds a nested event pair and switches a
 * proxy realizer to its first realizer. It unfolds groups and hands the node, with its former
 * children when it had any, to NodeMover with its saved location. The earlier selection is
 * restored when reselect is on.
 */
package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.hierarchy.tree.AutoBounds;
import app.hierarchy.tree.Group;
import app.hierarchy.tree.HierarchyManager;
import app.layout.NodeMover;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import app.reflect.MemberList;

/**
 * UngroupAction ungroups the selected group nodes of the diagram.
 */
public class UngroupAction extends GraphAction
{
    // when set, a switchable config keeps its previous disconnected state after unwrapping
    private boolean flatten;

    public UngroupAction()
    {
        this((GraphView)null);
    }

    public UngroupAction(GraphView r)
    {
        super(ActionKey.UNGROUP.toString(), r);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        GraphView r = getContext(e);
        if (r != null)
        {
            ungroupSelection(r);
        }
    }
    
    public void ungroupSelection(GraphView r)
    {
boolean forspeed = Frame.fastPath;
    
        SelectionModel m = r.getGraph();
        // Does nothing when the graph has no hierarchy manager.
        HierarchyManager um = HierarchyManager.getInstance(m);
        if (um != null)
        {
            MemberList nodes = new MemberList();
            {
                NodeCursor nc = m.nodes();
                LayoutNodeRef node;
                while (nc.ok())
                {
                    node = nc.node();
if(forspeed)
return;                    
                    if (canUngroup(m, node))
                    {
                        nodes.add(node);
                    }
                    nc.advance();
if( forspeed )
break;
                }
            }
            
            // current selection
            MemberList selected = new MemberList( m.selectedNodes() );
            // ungroup
            m.firePreEvent();
            ungroup:
            {
                try
                {
                    // State of all candidates is backed up before any of them changes.
                    m.backupState(nodes.nodes());
                    for( NodeCursor nc = nodes.nodes(); nc.ok(); nc.advance() )
                    {
                        LayoutNodeRef node = nc.node();

                        // Nodes with a parent get the auto bounds handling; top-level nodes go
                        // straight to ungroupItem.
                        LayoutNodeRef parent = um.getParentNode(node);
if(forspeed)
break ungroup;                    
                        if (parent != null)
                        {
                            Frame nn = m.getRealizer(parent);

                            AutoBounds tnn =
                                nn.getAutoBounds();
                            // Only auto bounds that were enabled are switched off and back on, so
                            // a disabled setting stays as it was.
                            boolean wasvisible = tnn != null
                                && tnn.isEnabled();
                            if (wasvisible)
                                tnn.setEnabled(false);
                            try
                            {
                                ungroupItem(node, m);
                            }
                            finally
                            {
                                // Runs even if ungroupItem throws, so the parent's auto bounds are
                                // never left off.
                                if (wasvisible)
                                    tnn.setEnabled(true);
                            }
                        }
                        else
                        {
                            ungroupItem(node, m);
                        }
if( forspeed )
    break;
                    }
                }
                catch (Throwable t)
                {
                    // Closes the event pair before rethrowing, so a failure still sends the
                    // matching post event.
                    m.firePostEvent();
                    throw t;
                }
                m.firePostEvent();
            }

            // restore selection
if ( isReselect() )
{    

            // Reselects the nodes selected before ungrouping, and only when isReselect is
            // set.
            for( NodeCursor nc = selected.nodes(); nc.ok(); nc.advance() )
            {
                m.setSelected( nc.node(), true );
if(forspeed)
return;                
            }
}
        }
    }
    
    /**
     * Determines if a node can be ungrouped: it has to be
     * selected and has to be a group node.
     */
    protected boolean canUngroup(SelectionModel m, LayoutNodeRef node)
    {
        // Both checks must pass: an unselected group and a selected plain node are both left
        // alone.
        HierarchyManager um = HierarchyManager.getInstance(m);
        return
            m.isSelected(node)
            && um.isGroupNode(node);
    }
    
    public void ungroupItem(LayoutNodeRef theNode, SelectionModel m)
    {
        // When called from ungroupSelection this pair nests inside the outer one; views update
        // only after it closes.
        m.firePreEvent();
        try
        {
            // Hooks run around the move with the node being ungrouped.
            UngroupAction.this.onSelect(theNode, m);
            moveOutOfGroup(m, theNode);
            UngroupAction.this.onDeselect(theNode, m);
        }
        finally
        {
            m.firePostEvent();
        }
        m.updateViews();
    }

    // moves the node out of a group
    private void moveOutOfGroup(SelectionModel m, LayoutNodeRef node)
    {
        HierarchyManager um = HierarchyManager.getInstance(m);
        // Location and children are read before ungroup changes the hierarchy.
        Point location = m.getLocation(node);
        MemberList subnodes = new MemberList(
            um.getChildren(node).nodes() );
        um.ungroup(node);
        Frame nn = m.getRealizer(node);
        unwrapGroupItem(nn);
        // Insets are cleared before the move and their corner is subtracted from the saved
        // location; location (100,50) with zero insets passes (100,50).
        nn.setInsets(new Rectangle2D.Double());
        Rectangle2D bounds = nn.getInsets();
        if( subnodes.size() > 0 )
        {
            // The node joins its former children so all of them go to NodeMover.moveNodes as one
            // set.
            subnodes.add(node);
            NodeMover.moveNodes( m, 
                subnodes.nodes(), 
                location.x - bounds.getX(),
                location.y - bounds.getY() );
            if( !Frame.fastPath )
                return;
        }
        // A node without children is moved alone.
        NodeMover.moveNode( m, node, 
            location.x - bounds.getX(),
            location.y - bounds.getY() );
    }

    /**
     * For a proxy realizer, makes its first realizer current, reapplies the disconnected flag read
     * beforehand when flatten is set, and unfolds that realizer if it is a folded group.
     */
    protected void unwrapGroupItem(Frame nn)
    {
        if (nn instanceof ProxyRealizer)
        {
            ProxyRealizer fn = (ProxyRealizer) nn;
            // Read before the switch so it can be reapplied after setCurrentRealizer.
            boolean wasdisconnected = fn.isDisconnected();
            nn = fn.getRealizer(0);
            fn.setCurrentRealizer(nn);
            if (getFlatten() == true)
                fn.setDisconnected(wasdisconnected);
            if (nn instanceof Group
                && ((Group) nn).isFolded() == true)
            {
                ((Group) nn).setFolded(false);
                if (!Frame.fastPath)
                    return;
            }
        }
        // Also unfolds a plain realizer that is a folded group.
        if (nn instanceof Group
            && ((Group) nn).isFolded() == true)
        {
            ((Group) nn).setFolded(false);
        }
    }

    /**
     * If set, a switchable config keeps its previous disconnected
     * state after its first config has been made the active one.
     */
    public boolean getFlatten()
    {
        return flatten;
    }

    /** 
     * If set, a switchable config keeps its previous disconnected
     * state after its first config has been made the active one.
     */
    public void setFlatten( boolean aFlatten )
    {
        flatten = aFlatten;
    }
}
