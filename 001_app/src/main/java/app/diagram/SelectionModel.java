package app.diagram;

import app.geom.Point;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import app.diagram.undo.UndoUnit;
import app.graph.GraphDelegate;
import app.hierarchy.tree.HierarchyManager;
import app.geom.Rect;
import app.layout.LayoutModel;
import app.reflect.CandidateList;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A graph that can be drawn: each node has a Frame, each edge a RealizerContext, and nodes and
 * edges can be selected. New elements get copies of the default realizers.
 */
public class SelectionModel extends Hypergraph implements Route, LayoutModel {
    private final Map nodeRealizers = new HashMap();
    private final Map edgeRealizers = new HashMap();
    /** The realizers of removed nodes and edges, for when they are put back. */
    private final Map removedRealizers = new java.util.WeakHashMap();
    private final Set selectedNodes = new LinkedHashSet();
    private final Set selectedEdges = new LinkedHashSet();
    private final List drawables = new ArrayList();
    private final List decorations = new ArrayList();
    private final List selectionListeners = new ArrayList();
    private final List views = new ArrayList();
    private Frame defaultNodeRealizer = new Frame();
    private RealizerContext defaultEdgeRealizer = new RealizerContext();
    private Object tag = this;
    private URL url;
    private View currentView;
    private int actionDepth;
    private boolean interruptible;

    public SelectionModel() {
    }

    /** An empty graph with the other's default realizers. */
    public SelectionModel(SelectionModel other) {
        // The other graph's default realizers are shared, not copied, so changing one of those
        // objects changes what both graphs copy new elements from.
        defaultNodeRealizer = other.defaultNodeRealizer;
        defaultEdgeRealizer = other.defaultEdgeRealizer;
    }

    public LayoutNodeRef createNode() {
        // Each new node gets its own copy, so changing its frame leaves the default and other
        // nodes as they are.
        return createNode(defaultNodeRealizer.createCopy());
    }

    /** The frame is the node's before listeners hear of the node. */
    public LayoutNodeRef createNode(Frame frame) {
        LayoutNodeRef node = newNodeObject();
        // The frame is registered before insertNode, so listeners told of the node can already
        // look up its frame.
        frame.setNode(node);
        nodeRealizers.put(node, frame);
        return insertNode(node);
    }

    public CandidateSet createEdge(LayoutNodeRef source, LayoutNodeRef target) {
        return createEdge(source, target, defaultEdgeRealizer.createCopy());
    }

    public CandidateSet createEdge(LayoutNodeRef source, LayoutNodeRef target, RealizerContext realizer) {
        // Unlike nodes, the edge's realizer is registered only after the superclass created the
        // edge, so code run inside super.createEdge finds no realizer for it yet.
        CandidateSet edge = super.createEdge(source, target);
        realizer.setEdge(edge);
        edgeRealizers.put(edge, realizer);
        return edge;
    }

    public void removeEdge(CandidateSet edge) {
        super.removeEdge(edge);
        // The realizer is kept for reinsertEdge. The edge also leaves the selection, with no
        // selection event and no change to the realizer's selected state.
        removedRealizers.put(edge, edgeRealizers.remove(edge));
        selectedEdges.remove(edge);
    }

    public void removeNode(LayoutNodeRef node) {
        super.removeNode(node);
        // The realizer is kept for reinsertNode. The node also leaves the selection without a
        // selection event.
        removedRealizers.put(node, nodeRealizers.remove(node));
        selectedNodes.remove(node);
    }

    /** A removed node comes back with its realizer. */
    public void reinsertNode(LayoutNodeRef node) {
        // A node with no kept realizer is reinserted without one, unless it already had one.
        if (removedRealizers.get(node) != null) {
            nodeRealizers.put(node, removedRealizers.remove(node));
        }
        // The realizer is back in place before the node reappears in the graph.
        super.reinsertNode(node);
    }

    /** A removed edge comes back with its realizer. */
    public void reinsertEdge(CandidateSet edge) {
        if (removedRealizers.get(edge) != null) {
            edgeRealizers.put(edge, removedRealizers.remove(edge));
        }
        super.reinsertEdge(edge);
    }

    public Frame getRealizer(LayoutNodeRef node) {
        // Null for a node of another graph or one that was removed.
        return (Frame) nodeRealizers.get(node);
    }

    /**
     * frameOf, getFrame, nodeRealizerOf and getConfig all answer getRealizer.
     */
    public Frame frameOf(LayoutNodeRef node) {
        return getRealizer(node);
    }

    public Frame getFrame(LayoutNodeRef node) {
        return getRealizer(node);
    }

    public Frame nodeRealizerOf(LayoutNodeRef node) {
        return getRealizer(node);
    }

    public RealizerContext findEdge(CandidateSet edge) {
        return getEdgeRealizer(edge);
    }

    public RealizerContext getEdgeRealizer(CandidateSet edge) {
        return (RealizerContext) edgeRealizers.get(edge);
    }

    public RealizerContext edgeRealizerOf(CandidateSet edge) {
        return getEdgeRealizer(edge);
    }

    /** The realizer of the state's edge takes the state's look, and the views show it. */
    public void setState(RealizerContext state) {
        // A state whose edge has no realizer here is ignored, and the views are not repainted.
        RealizerContext realizer = getEdgeRealizer(state.getEdge());
        if (realizer != null) {
            realizer.restoreState(state);
            updateViews();
        }
    }

    public Frame getDefaultNodeRealizer() {
        return defaultNodeRealizer;
    }

    public void setDefaultNodeRealizer(Frame frame) {
        defaultNodeRealizer = frame;
    }

    public RealizerContext getDefaultEdgeRealizer() {
        return defaultEdgeRealizer;
    }

    public void setDefaultEdgeRealizer(RealizerContext realizer) {
        defaultEdgeRealizer = realizer;
    }

    /** The union of the node boxes, or null when the graph has no nodes. */
    public Rectangle2D getBounds2D() {
        Rectangle2D bounds = null;
        // Every node of the graph must have a frame, or this fails.
        for (LayoutNodeRef node : nodeArray()) {
            Frame f = getRealizer(node);
            Rectangle2D box = new Rectangle2D.Double(f.getX(), f.getY(), f.getWidth(), f.getHeight());
            // Boxes (0, 0, 10, 10) and (20, 5, 10, 10) give the union (0, 0, 30, 15).
            bounds = bounds == null ? box : bounds.createUnion(box);
        }
        return bounds;
    }

    public Rectangle getBounds() {
        return getGraphBounds();
    }

    /** The smallest rectangle holding every node box; empty for a graph without nodes. */
    public Rectangle getGraphBounds() {
        Rectangle2D bounds = getBounds2D();
        // getBounds rounds outward to whole numbers: (0.5, 0, 10, 10) becomes (0, 0, 11, 10).
        return bounds == null ? new Rectangle() : bounds.getBounds();
    }

    /** The node's box. */
    public Rect boundsOf(LayoutNodeRef node) {
        Frame f = getRealizer(node);
        return new Rect(f.getX(), f.getY(), f.getWidth(), f.getHeight());
    }

    public Point getXSpan(CandidateSet edge) {
        RealizerContext r = getEdgeRealizer(edge);
        // The point holds the source port's x at the source frame and the target port's x at the
        // target frame.
        return new Point(r.getSourcePort().getX(getRealizer(edge.source())), r.getTargetPort().getX(getRealizer(edge.target())));
    }

    public Point getYSpan(CandidateSet edge) {
        RealizerContext r = getEdgeRealizer(edge);
        return new Point(r.getSourcePort().getY(getRealizer(edge.source())), r.getTargetPort().getY(getRealizer(edge.target())));
    }

    public double positionOf(LayoutNodeRef node) {
        return getRealizer(node).getCenterY();
    }

    /**
     * Only the centre's y changes; the centre x stays as it was.
     */
    public void setPosition(LayoutNodeRef node, double position, double spacing) {
        Frame f = getRealizer(node);
        f.setCenter(f.getCenterX(), position);
    }

    /** The source port is set so that the edge starts at the point. */
    public void attachStart(CandidateSet edge, Point point) {
        Frame f = getRealizer(edge.source());
        // Ports are kept relative to the node centre: the point (110, 50) at a node centred at
        // (100, 40) gives the offset (10, 10).
        getEdgeRealizer(edge).setSourcePoint(new Point(point.x - f.getCenterX(), point.y - f.getCenterY()));
    }

    /** The target port is set so that the edge ends at the point. */
    public void attachEnd(CandidateSet edge, Point point) {
        Frame f = getRealizer(edge.target());
        getEdgeRealizer(edge).setTargetPoint(new Point(point.x - f.getCenterX(), point.y - f.getCenterY()));
    }

    /** Upper left corner of the node. */
    public Point getLocation(LayoutNodeRef node) {
        Frame frame = getRealizer(node);
        return new Point(frame.getX(), frame.getY());
    }

    public void setLocation(LayoutNodeRef node, double x, double y) {
        getRealizer(node).setLocation(x, y);
    }

    public void setLabelText(LayoutNodeRef node, String text) {
        getRealizer(node).setLabelText(text);
    }

    public boolean isSelected(LayoutNodeRef node) {
        return selectedNodes.contains(node);
    }

    public boolean isSelected(CandidateSet edge) {
        return selectedEdges.contains(edge);
    }

    public void setSelected(LayoutNodeRef node, boolean selected) {
        // add and remove answer false when nothing changes, so selecting a selected node neither
        // touches its frame nor fires an event. The frame is updated before listeners hear of it.
        if (selected ? selectedNodes.add(node) : selectedNodes.remove(node)) {
            getRealizer(node).setSelected(selected);
            fireSelection(node);
        }
    }

    public void setSelected(CandidateSet edge, boolean selected) {
        if (selected ? selectedEdges.add(edge) : selectedEdges.remove(edge)) {
            getEdgeRealizer(edge).setSelected(selected);
            fireSelection(edge);
        }
    }

    /** The same as setSelected, under the name the paste action uses. */
    public void setNodeSelected(LayoutNodeRef node, boolean selected) {
        setSelected(node, selected);
    }

    /** The selected nodes, in the order they were selected. */
    public NodeCursor selectionCursor() {
        return selectedNodes();
    }

    /** The number of nodes. */
    public int size() {
        return nodeCount();
    }

    public Frame getConfig(LayoutNodeRef node) {
        return getRealizer(node);
    }

    /** The hierarchy the graph belongs to, or null. */
    public HierarchyManager getGroupManager() {
        return HierarchyManager.getInstance(this);
    }

    public GraphDelegate createDelegate() {
        return new GraphDelegate(this);
    }

    /** Tells the views that the graph changed. */
    public void notifyChanged() {
        updateViews();
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    private void fireSelection(Object subject) {
        SelectionEvent event = new SelectionEvent(this, subject);
        // Listeners are copied first, so one may add or remove listeners while it is being told.
        for (Object listener : selectionListeners.toArray()) {
            ((SelectionListener) listener).onGraph2DSelectionEvent(event);
        }
    }

    /** Adds something drawn with the graph. */
    public void addDrawable(ShapeNode drawable) {
        drawables.add(drawable);
    }

    public void removeDrawable(ShapeNode drawable) {
        drawables.remove(drawable);
    }

    public Iterator drawables() {
        return drawables.iterator();
    }

    public void addDecoration(Decoration decoration) {
        decorations.add(decoration);
    }

    public Iterator decorations() {
        return decorations.iterator();
    }

    /** Keeps the nodes' frames as they are, with the graph's undo unit if it has one. */
    public void backupState(NodeCursor nodes) {
        // Without an undo unit nothing is recorded.
        UndoUnit unit = UndoUnit.forGraph(this);
        if (unit != null) {
            unit.recordFrames(this, nodes);
        }
    }

    /** Keeps the edges' realizers as they are, with the graph's undo unit if it has one. */
    public void backupState(EdgeIterator edges) {
        UndoUnit unit = UndoUnit.forGraph(this);
        if (unit != null) {
            unit.recordEdges(this, edges);
        }
    }

    /** Any node of this graph may be selected. */
    public boolean isSelectable(LayoutNodeRef node) {
        return contains(node);
    }

    /** Repaints the views showing this graph. */
    public void updateViews() {
        // The current view is repainted first, then the others, each only once even when the
        // current view is also in the list.
        if (currentView != null) {
            currentView.updateView();
        }
        // A copy, so a view may detach itself while it updates.
        for (Object view : new ArrayList(views)) {
            if (view != currentView) {
                ((View) view).updateView();
            }
        }
    }

    public void addView(View view) {
        // A view is added at most once.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void removeView(View view) {
        views.remove(view);
    }

    /** A view detached from the graph no longer shows it. */
    public void detach(Object item) {
        super.detach(item);
        // A view passed here is also dropped from the views to repaint.
        views.remove(item);
    }

    public NodeCursor selectedNodes() {
        return new NodeCursor(new CandidateList(selectedNodes));
    }

    public EdgeIterator selectedEdges() {
        return new EdgeIterator(new CandidateList(selectedEdges));
    }

    /** What the graph is known by to its readers; the graph itself unless set. */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Where relative resources (icons) of the graph are looked up. */
    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /** The view the user works in, or null. */
    public View getCurrentView() {
        return currentView;
    }

    public void setCurrentView(View view) {
        currentView = view;
    }

    /** Opens an action bracket; brackets nest. */
    public void beginAction() {
        // A counter: each beginAction needs its own endAction before the graph counts as idle
        // again.
        actionDepth++;
    }

    /** Marks the running action as one that may be interrupted. */
    public void beginInterruptible() {
        // Outside an action this clears the flag instead of setting it.
        interruptible = actionDepth > 0;
    }

    public void endAction() {
        // Only the outermost endAction clears the interruptible flag.
        if (--actionDepth == 0) {
            interruptible = false;
        }
    }

    public boolean isActionRunning() {
        return actionDepth > 0;
    }

    public boolean isInterruptible() {
        return interruptible;
    }
}
