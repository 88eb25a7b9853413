package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * <code>GraphAction</code> is the base class for actions that operate on a graph view.
 */
public abstract class GraphAction extends AbstractAction
{
    protected final GraphView context;
    private SelectionSet selectionModel;
    private boolean reselect;

    /**
     * Creates a new GraphAction instance.
     *
     * @param name Specifies the action name.
     * @param context the view to act upon, or <code>null</code>
     */
    protected GraphAction( String name, GraphView context )
    {
        // A new action notifies a default selection set and reselects by default.
        super( name );
        this.selectionModel = new DefaultSelectionSet(  );

        this.reselect = true;
        this.context = context;
    }

    /**
     * Returns the selection set notified by this action.
     * @return the selection set notified by this action
     */
    public SelectionSet getSelectionModel(  )
    {
        return this.selectionModel;
    }

    /**
     * The set may be null; onSelect and onDeselect then do nothing.
     */
    public void setSelectionModel( SelectionSet selectionModel )
    {
        this.selectionModel = selectionModel;
    }

    /**
     * Creates and returns the undo unit for the given graph.
     *
     * @param model the graph for which an undo unit will be created.
     * @return an undo unit for the edit operations of this action.
     */
    protected app.diagram.undo.UndoUnit createUndoUnit( SelectionModel model )
    {
        // The result may be null; subclasses treat that as "do nothing".
        return app.diagram.undo.UndoUnit.forGraph( model );
    }

    /**
     * Returns the view to act upon.
     *
     * @param event the event that may contain the view to act upon
     * @return the view to act upon
     */
    protected GraphView getContext( ActionEvent event )
    {
        // The view comes from the event, with the constructor's view as the fallback, so a null
        // view is allowed.
        return ActionHost.getView( event, context );
    }

    /**
     * Returns whether previously selected nodes are selected again after the action.
     * @return whether previously selected nodes are selected again.
     */
    public boolean isReselect(  )
    {
        return reselect;
    }

    /**
     * Sets whether previously selected nodes are selected again after the action.
     * @param reselect Specifies whether previously selected nodes are selected again.
     */
    public void setReselect( boolean reselect )
    {
        this.reselect = reselect;
    }

    /**
     * Adds the node to the selection set when there is one.
     */
    protected void onSelect( app.reflect.LayoutNodeRef obj, SelectionModel model )
    {
        SelectionSet set = getSelectionModel(  );

        if ( set != null )
            set.add( obj );
    }

    protected void onDeselect( app.reflect.LayoutNodeRef obj, SelectionModel model )
    {
        SelectionSet set = getSelectionModel(  );

        if ( set != null )
            set.remove( obj );
    }
}
