/*
 * Drag-and-drop listener for a graph view. While preview is enabled, it shows a feedback shape
 * that marks the node under the cursor. On drop, it hands the transferred realizer context to the
 * owner at the drop point in world coordinates. dragEnter installs the feedback shape and takes up
 * the owner's edge-creation child mode, if there is one; dragOver refreshes the marking; dragExit
 * and drop remove it. The owner's transfer helper decides on each drag and drop event whether it
 * is accepted.
 */
package app.diagram;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class DropHandler implements DropTargetListener
{
    private final GraphView graph;
    private final FeedbackManager feedback;
    private final DropFeedback feedbackListener;
    private EdgeCreationMode dropTarget;
    private final DropSupport owner;

    public DropHandler( DropSupport owner, GraphView g )
    {
        this.owner = owner;
        this.graph = g;
        feedback = new FeedbackManager( graph );
        // The feedback shape is attached to the feedback manager once, here, and is then added to
        // or removed from the view on each drag cycle.
        feedbackListener = new DropFeedback( this );
        feedback.attach( feedbackListener );
    }

    /** @see DropTargetListener#dragEnter(DropTargetDragEvent) */
    public void dragEnter( DropTargetDragEvent dtde )
    {
        if ( owner.isPreviewEnabled(  ) )
        {
            // Removing before adding keeps a single copy of the shape in the view if dragEnter
            // fires again without a dragExit in between.
            graph.removeShape( feedbackListener );
            graph.addShape( feedbackListener );

            EditMode trial = owner.getEditMode( graph );

            if ( trial != null )
            {
                // Only an EdgeCreationMode child is kept. Otherwise dropTarget keeps its earlier
                // value, which is null after dragExit or drop, so hit testing falls back to plain
                // node hits.
                ViewMode drop = trial.getChildMode(  );

                if ( drop instanceof EdgeCreationMode )
                    dropTarget = (EdgeCreationMode)drop;
            }

            updateFeedback( dtde );
        }

        // Acceptance is checked even when preview is off, so rejecting a drag does not depend on
        // the feedback.
        if ( !DropSupport.getTransferHelper( owner ).acceptsDrag( dtde ) )
            dtde.rejectDrag(  );
    }

    /** @see DropTargetListener#dragOver(DropTargetDragEvent) */
    public void dragOver( DropTargetDragEvent dtde )
    {
        if ( owner.isPreviewEnabled(  ) )
            updateFeedback( dtde );

        if ( !DropSupport.getTransferHelper( owner ).acceptsDrag( dtde ) )
            dtde.rejectDrag(  );
    }

    /** @see DropTargetListener#dropActionChanged(DropTargetDragEvent) */
    public void dropActionChanged( DropTargetDragEvent dtde )
    {
    }

    /** @see DropTargetListener#dragExit(DropTargetEvent) */
    public void dragExit( DropTargetEvent dte )
    {
        if ( owner.isPreviewEnabled(  ) )
        {
            // Clearing dropTarget makes the next dragEnter read the edit mode again.
            dropTarget = null;
            graph.removeShape( feedbackListener );
            graph.updateView(  );
        }
    }

    /** @see DropTargetListener#drop(DropTargetDropEvent) */
    public void drop( DropTargetDropEvent dtde )
    {
        // The feedback is cleared before the drop is judged, so it is gone even when the drop is
        // rejected.
        if ( owner.isPreviewEnabled(  ) )
        {
            dropTarget = null;
            graph.removeShape( feedbackListener );
            graph.updateView(  );
        }

        if ( !DropSupport.getTransferHelper( owner ).acceptsDrop( dtde ) )
        {
            dtde.rejectDrop(  );

            return;
        }

        // Accepts the drop with the action the user chose; the transfer data is fetched only after
        // this call.
        dtde.acceptDrop( dtde.getDropAction(  ) );

        RealizerContext context = (RealizerContext)DropSupport.getTransferHelper( owner ).
            getTransferData( dtde );

        Point location = dtde.getLocation(  );

        // The screen location is converted to world coordinates before dropRealizer places the
        // node.
        double wx = graph.toWorldX( location.x );
        double wy = graph.toWorldY( location.y );

        // A successful drop reports completion and then lets the owner run afterDrop; otherwise
        // dropComplete(false) reports failure.
        if ( owner.dropRealizer( graph, context, wx, wy ) )
        {
            dtde.dropComplete( true );
            owner.afterDrop( graph );

            if ( !Frame.altFlow )
                return;
        }

        // drop fails
        dtde.dropComplete( false );
    }

    private void updateFeedback( DropTargetDragEvent dtde )
    {
        Point location = dtde.getLocation(  );

        double wx = graph.toWorldX( location.x );
        double wy = graph.toWorldY( location.y );

        app.reflect.LayoutNodeRef selection;

        // Without an edge-creation mode, any node under the cursor becomes the feedback target.
        // With one, the mode's own hit test and acceptSourceNode decide.
        if ( dropTarget == null )
        {
            HitInfo cl = DropSupport.getHitInfo( graph, wx, wy );

            if ( cl.hasHitNodes(  ) )
            {
                feedbackListener.setTarget(
                    graph.getGraph(  ).getRealizer( cl.getHitNode(  ) )
                );

                if ( !Frame.altFlow )
                {
                    feedback.updateView(  );

                    return;
                }
            }

            feedbackListener.setTarget( null );

            if ( !Frame.altFlow )
            {
                feedback.updateView(  );

                return;
            }
        }

        // If the mode has no view, the graph view is set for the hit test only and reset to null
        // afterwards, so the mode's state is left as it was found.
        if ( dropTarget.view == null )
        {
            dropTarget.view = graph;

            selection = ( dropTarget.getHitInfo( wx, wy ).getHitNode(  ) );

            dropTarget.view = null;

            if ( Frame.altFlow )
                selection = ( dropTarget.getHitInfo( wx, wy ).getHitNode(  ) );
        }
        else
            selection = ( dropTarget.getHitInfo( wx, wy ).getHitNode(  ) );

        // A missing hit, or a node the mode refuses as an edge source, clears the target.
        if ( ( selection == null ) || !dropTarget.acceptSourceNode(
                selection, wx, wy ) )
        {
            feedbackListener.setTarget( null );

            if ( Frame.altFlow )
            {
                feedbackListener.setTarget(
                    graph.getGraph(  ).getRealizer( selection )
                );
            }
        }
        else
            feedbackListener.setTarget(
                graph.getGraph(  ).getRealizer( selection )
            );

        feedback.updateView(  );
    }

    /**
     * Static accessor that gives other classes the owner.
     */
    static DropSupport getOwner( DropHandler handler )
    {
        return handler.owner;
    }
}
