package app.diagram.undo;

import app.diagram.Frame;
import app.diagram.ReversibleChange;
import app.diagram.SelectionModel;
import app.diagram.UndoController;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The undo support of one graph: selection changes made through it are recorded with its
 * controller, so they can be undone and redone.
 */
public class UndoUnit {
    private static final Map units = new WeakHashMap();

    private final SelectionModel graph;
    private final UndoController controller;

    public UndoUnit(SelectionModel graph, UndoController controller) {
        this.graph = graph;
        this.controller = controller;
        units.put(graph, this);
    }

    /** The unit of the graph, or null when it has none. */
    public static UndoUnit forGraph(SelectionModel graph) {
        return (UndoUnit) units.get(graph);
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
        change.apply();
        controller.record(change);
    }

    /**
     * Keeps the current box, colours and label text of the nodes' frames, so the change that
     * follows can be undone; redo brings back the state undo left.
     */
    public void recordFrames(SelectionModel model, NodeCursor nodes) {
        final List frames = new ArrayList();
        final List before = new ArrayList();
        for (; nodes.ok(); nodes.advance()) {
            Frame frame = model.getRealizer(nodes.node());
            frames.add(frame);
            before.add(new Frame(frame));
        }
        final List after = new ArrayList();
        controller.record(new ReversibleChange() {
            public void apply() {
                restore(frames, after);
            }

            public void revert() {
                after.clear();
                for (Object frame : frames) {
                    after.add(new Frame((Frame) frame));
                }
                restore(frames, before);
            }
        });
    }

    private static void restore(List frames, List states) {
        for (int i = 0; i < frames.size(); i++) {
            Frame frame = (Frame) frames.get(i);
            Frame state = (Frame) states.get(i);
            frame.setLocation(state.getX(), state.getY());
            frame.setSize(state.getWidth(), state.getHeight());
            frame.setFillColor(state.getFillColor());
            frame.setLineColor(state.getLineColor());
            if (state.getLabelCount() > 0) {
                frame.setLabelText(state.getLabelText());
            }
        }
    }

    private static void set(SelectionModel model, MemberList nodes, boolean selected) {
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            model.setSelected(c.node(), selected);
        }
    }
}
