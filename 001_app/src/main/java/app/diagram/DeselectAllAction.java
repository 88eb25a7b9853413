package app.diagram;

import java.awt.event.ActionEvent;

/**
 * Action that hands the selectable nodes of a graph to the undo unit, unless
 * it is suspended, and afterwards reselects the previously selected nodes.
 */
public class DeselectAllAction extends GraphAction
{
    /**
     * Creates a new DeselectAllAction instance.
     */
    public DeselectAllAction(  )
    {
        this( null );
    }

    /**
     * Creates a new DeselectAllAction instance.
     *
     * @param cookie the view to act upon, or <code>null</code>
     */
    public DeselectAllAction( GraphView cookie )
    {
        super( ActionHost.DESELECT_ALL.toString(  ), cookie );
    }

    /**
     * Executes the action.
     *
     * @param event Specifies the <code>ActionEvent</code>.
     */
    public void actionPerformed( ActionEvent event )
    {
        GraphView g = getContext( event );

        if ( g != null )
        {
            deselectAll( g );
            g.getGraph(  ).updateViews(  );
        }
    }

    /**
     * Applies the action to the graph of the given view.
     *
     * @param g the view whose graph is processed
     */
    public void deselectAll( GraphView g )
    {
        // Nothing is done when the undo unit is null, and the previous selection is not restored
        // either.
        SelectionModel model = g.getGraph(  );
        app.diagram.undo.UndoUnit undoUnit = createUndoUnit( model );

        if ( undoUnit != null )
        {
            app.reflect.MemberList targets = new app.reflect.MemberList(  );

            app.reflect.LayoutNodeRef obj;

            for ( app.reflect.NodeCursor it = model.nodes(  ); it.ok(  ); it.advance(  ) )
            {
                obj = it.node(  );

                // The flag stops the whole method here, before any node has been recorded.
                if ( Frame.altFlow )
                    return;

                if ( isSelectable( model, obj ) )
                    targets.add( obj );
            }

            // The selection is copied first, because recording the deselection may clear it.
            app.reflect.MemberList oldObjects = new app.reflect.MemberList( model.selectedNodes(  ) );

            // While the undo unit is suspended for this graph, nothing is recorded, but the
            // previous nodes are still reselected below.
            if ( !targets.isEmpty(  ) && !undoUnit.isSuspended( model ) )
            {
                // Pre and post events bracket the recording; the finally block makes sure the post
                // event fires even if recording throws.
                model.firePreEvent(  );

                try
                {
                    app.reflect.UndoGroup close = createUndoGroup( targets, model );
                    undoUnit.recordDeselection( model, targets );
                    finishUndoGroup( close, model );
                }
                finally
                {
                    model.firePostEvent(  );
                }
            }

            // Reselects the previous nodes when isReselect is true. The loop ends through the ok
            // check, or after the first node when the flag is set.
            for ( app.reflect.NodeCursor oit = oldObjects.nodes(  );;  oit.advance(  ) )
            {
                if ( !oit.ok(  ) )
                    return;

                obj = oit.node(  );

                if ( isReselect(  ) )
                    model.setSelected( obj, true );

                if ( Frame.altFlow )
                    break;
            }
        }
    }

    /**
     * Checks whether the given node is handled by this action.
     * Subclasses may override this method to handle a subset of the nodes.
     *
     * @param model the graph that contains the node
     * @param obj the node
     *
     * @return <code>true</code> if the graph reports the node as selectable.
     */
    protected boolean isSelectable( SelectionModel model, app.reflect.LayoutNodeRef obj )
    {
        return model.isSelectable( obj );
    }

    /**
     * Creates the undo group for the handled nodes.
     *
     * @param targets the handled nodes
     * @param model the graph for which the group will be created
     */
    protected app.reflect.UndoGroup createUndoGroup( app.reflect.MemberList targets, SelectionModel model )
    {
        return new app.reflect.UndoGroup(  );
    }

    /**
     * Called after the nodes were handed to the undo unit.
     *
     * @param rcv the group created by createUndoGroup
     * @param model the graph that was processed
     */
    protected void finishUndoGroup( app.reflect.UndoGroup rcv, SelectionModel model )
    {
    }
}
