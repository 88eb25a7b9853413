package app.diagram.undo;

import app.diagram.ContextChange;
import app.diagram.Frame;
import app.diagram.FrameChange;
import app.diagram.RealizerContext;
import app.diagram.ReversibleChange;
import app.diagram.SelectionModel;
import app.diagram.UndoController;
import app.reflect.EdgeIterator;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberEntry;
import app.reflect.MemberList;
import app.reflect.NodeCursor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The undo support of one graph: selection changes made through it are recorded with its
 * controller, so they can be undone and redone.
 */
public class UndoUnit {
    /**
     * Weak keys let a graph be collected; the value is weak too, since the unit holds its graph
     * and a strong value would keep it reachable.
     */
    private static final Map units = new WeakHashMap();

    private final SelectionModel graph;
    private final UndoController controller;

    public UndoUnit(SelectionModel graph, UndoController controller) {
        this.graph = graph;
        this.controller = controller;
        units.put(graph, new WeakReference(this));
        graph.addEntry(new MemberEntry(UndoUnit.class, this));
    }

    /** The unit of the graph, or null when it has none. */
    public static UndoUnit forGraph(SelectionModel graph) {
        WeakReference ref = (WeakReference) units.get(graph);
        // The unit may have been collected; null then comes back as for a graph that never had
        // one.
        return ref == null ? null : (UndoUnit) ref.get();
    }

    /** True while the controller takes changes back or makes them again. */
    public boolean isSuspended(SelectionModel model) {
        return controller.isReplaying();
    }

    public void recordSelection(MemberList nodes) {
        change(graph, nodes, true);
    }

    public void recordDeselection(SelectionModel model, MemberList nodes) {
        change(model, nodes, false);
    }

    /** Sets the nodes whose state differs and records that change. */
    private void change(final SelectionModel model, MemberList nodes, final boolean selected) {
        // Only nodes whose state really changes are kept, so undo does not flip nodes that were
        // already in the target state.
        final MemberList changed = new MemberList();
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            if (model.isSelected(c.node()) != selected) {
                changed.add(c.node());
            }
        }
        ReversibleChange change = new ReversibleChange() {
            public void apply() {
                set(model, changed, selected);
            }

            public void revert() {
                set(model, changed, !selected);
            }
        };
        // The change is made at once; record adds it to history unless the controller is
        // replaying.
        change.apply();
        controller.record(change);
    }

    /**
     * Keeps the current box, colours and label text of the nodes' frames, so the change that
     * follows can be undone; redo brings back the state undo left.
     */
    public void recordFrames(SelectionModel model, NodeCursor nodes) {
        List frames = new ArrayList();
        // Consumes the cursor: it is left at its end.
        for (; nodes.ok(); nodes.advance()) {
            frames.add(model.getRealizer(nodes.node()));
        }
        recordStates(frames);
    }

    /** Keeps the colour, bends and end points of the edges' realizers, as recordFrames does. */
    public void recordEdges(SelectionModel model, EdgeIterator edges) {
        List realizers = new ArrayList();
        for (; edges.ok(); edges.advance()) {
            realizers.add(model.getEdgeRealizer(edges.edge()));
        }
        recordStates(realizers);
    }

    private void recordStates(final List realizers) {
        // before is taken now, ahead of the change the caller makes next; after stays empty until
        // the first undo.
        final List before = snapshot(realizers);
        final List after = new ArrayList();
        controller.record(new ReversibleChange() {
            public void apply() {
                // Only reached by redo, which follows a revert, so after has been filled by then.
                restore(realizers, after);
            }

            public void revert() {
                // The state at undo time is what a later redo brings back.
                after.clear();
                after.addAll(snapshot(realizers));
                restore(realizers, before);
            }
        });
    }

    private static List snapshot(List realizers) {
        List states = new ArrayList();
        for (Object realizer : realizers) {
            // Frames are copied with Frame's copy constructor; anything else must be a
            // RealizerContext, or the cast throws.
            states.add(realizer instanceof Frame ? new Frame((Frame) realizer) : ((RealizerContext) realizer).createCopy());
        }
        return states;
    }

    private static void restore(List realizers, List states) {
        for (int i = 0; i < realizers.size(); i++) {
            if (realizers.get(i) instanceof Frame) {
                // States and realizers match up by index, since snapshot builds them in the same
                // order.
                FrameChange.copy((Frame) states.get(i), (Frame) realizers.get(i));
            } else {
                ContextChange.copy((RealizerContext) states.get(i), (RealizerContext) realizers.get(i));
            }
        }
    }

    private static void set(SelectionModel model, MemberList nodes, boolean selected) {
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            model.setSelected(c.node(), selected);
        }
    }
}
