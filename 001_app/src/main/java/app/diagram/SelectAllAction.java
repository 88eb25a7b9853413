package app.diagram;

import java.awt.event.ActionEvent;

/**
 * Action that hands the selectable nodes of a graph to the undo unit and
 * afterwards reselects the previously selected nodes.
 */
public class SelectAllAction extends GraphAction
{
    /**
     * Creates a new SelectAllAction instance.
     */
    public SelectAllAction(  )
    {
        this( null );
    }

    /**
     * Creates a new SelectAllAction instance.
     *
     * @param cookie the view to act upon, or <code>null</code>
     */
    public SelectAllAction( GraphView cookie )
    {
        super( ActionHost.SELECT_ALL.toString(  ), cookie );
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
            selectAll( g );
            g.getGraph(  ).updateViews(  );
        }
    }

    /**
     * Applies the action to the graph of the given view.
     *
     * @param g the view whose graph is processed
     */
    public void selectAll( GraphView g )
    {
        // The undo unit decides what happens. When it is null, nothing is done at all, and the old
        // selection is not restored either.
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

            // The current selection is copied before recording, because recording may change it.
            app.reflect.MemberList oldObjects = new app.reflect.MemberList( model.selectedNodes(  ) );

            if ( !targets.isEmpty(  ) )
            {
                // Pre and post events bracket the change; the finally block makes sure the post
                // event fires even if recording throws.
                model.firePreEvent(  );

                try
                {
                    app.reflect.UndoGroup close = createUndoGroup( targets, model );
                    undoUnit.recordSelection( targets );
                    finishUndoGroup( close, model );
                }
                finally
                {
                    model.firePostEvent(  );
                }
            }

            // The loop ends through the ok check. Reselection happens only when isReselect is
            // true, and the loop stops after the first node when the flag is set.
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
     * Override this to restrict which nodes are handed to the undo unit.
     */
    protected boolean isSelectable( SelectionModel model, app.reflect.LayoutNodeRef obj )
    {
        return model.isSelectable( obj );
    }

    /**
     * Called before recording; the group that is returned is passed on to finishUndoGroup.
     */
    protected app.reflect.UndoGroup createUndoGroup( app.reflect.MemberList objects, SelectionModel model )
    {
        return new app.reflect.UndoGroup(  );
    }

    protected void finishUndoGroup( app.reflect.UndoGroup rcv, SelectionModel model )
    {
    }
}
