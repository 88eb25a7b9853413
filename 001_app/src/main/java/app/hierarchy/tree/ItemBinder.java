package app.hierarchy.tree;

import app.diagram.Frame;
import app.diagram.SelectionModel;
import app.util.CollectionFactory;
import app.reflect.IntMap;
import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import app.geom.Rect2D;
import app.layout.grouping.GroupKeys;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Registers data providers derived from a {@link GraphHierarchy} on a graph and
 * restores the providers that were registered there before.
 *
 * @see GraphHierarchy
 */
public class ItemBinder {
    /**
     * Both fields are fixed at construction and never replaced.
     */
    private final SelectionModel selectionModel;
    private final HierarchyManager source;

    /**
     * Provider registered under {@code GROUP_KEY} before {@link #install()}.
     */
    private Labeling savedSelection;

    /**
     * Provider registered under {@code PARENT_ID_KEY} before {@link #install()}.
     */
    private Labeling savedFocus;

    /**
     * Provider registered under {@code NODE_ID_KEY} before {@link #install()}.
     */
    private Labeling savedExpanded;

    /**
     * Provider registered under {@code INSETS_KEY} before {@link #saveScroll()}.
     */
    private Labeling savedPosition;

    /**
     * Provider registered under {@code MINIMUM_SIZE_KEY} before {@link #saveExpanded()}.
     */
    private Labeling savedScroll;

    /**
     * Nodes whose placeable was already invisible when tracking started.
     * These are not made visible again when tracking stops.
     */
    private HashMap visitedNodes;

    /**
     * Read only when install builds the group provider, so a change takes effect at the next
     * install.
     */
    private boolean enabled;

    // -- Construction --

    /**
     * Creates an ItemBinder for the given graph.
     * The associated {@link GraphHierarchy} is looked up for it.
     *
     * @param selectionModel the graph to bind
     */
    public ItemBinder(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        // May be null when no hierarchy is linked to the graph. Then every save, install, restore
        // and tracking method does nothing, but refreshItems still toggles the graph's own nodes.
        this.source = HierarchyManager.getInstance(selectionModel);
    }

    // -- Accessors --

    /**
     * Returns the graph whose providers are managed.
     */
    public final SelectionModel getContext() {
        return selectionModel;
    }

    /**
     * Returns the {@link GraphHierarchy} linked to the graph, or {@code null} if there is none.
     */
    public final HierarchyManager getModel() {
        return source;
    }

    /**
     * Returns whether only group nodes with children are marked as groups.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether only group nodes with children are marked as groups.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // -- Model installation / restoration --

    /**
     * Saves the current group, node id and parent id providers and installs
     * the ones derived from the hierarchy.
     *
     * @see #restoreSaved()
     */
    public void install() {
        if (source == null) return;

        // Save existing providers
        savedSelection = selectionModel.getLabeling(GroupKeys.GROUP_KEY);
        savedFocus = selectionModel.getLabeling(GroupKeys.PARENT_ID_KEY);
        savedExpanded = selectionModel.getLabeling(GroupKeys.NODE_ID_KEY);

        // Remove so we can install our own
        if (savedSelection != null) {
            // Keys are removed only when they held a provider, and always before the
            // hierarchy-derived providers are added.
            selectionModel.removeLabeling(GroupKeys.GROUP_KEY);
        }
        if (savedFocus != null) {
            selectionModel.removeLabeling(GroupKeys.PARENT_ID_KEY);
        }
        if (savedExpanded != null) {
            selectionModel.removeLabeling(GroupKeys.NODE_ID_KEY);
        }

        // Install hierarchy-derived providers
        selectionModel.addLabeling(GroupKeys.GROUP_KEY, createSelectionState(selectionModel));
        selectionModel.addLabeling(GroupKeys.NODE_ID_KEY, source.getNodeIdLabeling());
        selectionModel.addLabeling(GroupKeys.PARENT_ID_KEY, source.getParentIdLabeling());
    }

    /**
     * Creates the group provider for the given graph.
     *
     * @param context the graph to derive the provider for
     * @return the group provider, or {@code null} if the hierarchy has none
     */
    protected Labeling createSelectionState(SelectionModel context) {
        return buildSelectionState(context, source);
    }

    /**
     * Builds the group provider from the hierarchy's group provider.
     *
     * <p>When enabled, a node is marked only if the hierarchy marks it and it
     * has at least one child. When disabled or the hierarchy has no group
     * provider, that provider is returned unchanged.</p>
     *
     * @param context the graph whose nodes are marked
     * @param model   the hierarchy providing the base group provider
     * @return the group provider, or null if the hierarchy has none
     */
    protected Labeling buildSelectionState(SelectionModel context, HierarchyManager model) {
        // This local shadows the source field: it is the hierarchy's group provider, not the
        // hierarchy.
        Labeling source = model.getGroupLabeling();
        if (!isEnabled() || source == null) return source;

        // A fresh map is filled on each call, so it reflects the children present now and not
        // later changes.
        IntMap map = CollectionFactory.createNodeMap();
        NodeCursor itr = context.nodes();
        while (itr.isValid()) {
            LayoutNodeRef n = itr.current();
            // Only group nodes that have children count as groups
            boolean state = source.getBool(n) && model.getChildren(n).size() > 0;
            map.setBool(n, state);
            itr.advance();
        }
        return map;
    }

    // -- State creation helpers --

    /**
     * Creates the provider installed under {@code INSETS_KEY}.
     *
     * @param context the graph the provider is created for
     * @param source  the hierarchy of the graph
     * @return the insets provider
     */
    protected Labeling createExpandState(SelectionModel context, HierarchyManager source) {
        return new InsetsProvider(this, context);
    }

    /**
     * Returns the position reported by the placeable of a node.
     *
     * @param c    the graph containing the node
     * @param node the node to query
     * @return the position, or {@code null} if the node has no placeable
     */
    protected Rect2D getNodeBounds(SelectionModel c, LayoutNodeRef node) {
        Frame b = c.getFrame(node);
        // Only a missing placeable is handled here; the frame itself is assumed to exist.
        Placeable placeable = b.getPlaceable();
        if (placeable == null) {
            return null;
        }
        return placeable.getPosition();
    }

    /**
     * Saves the provider registered under {@code INSETS_KEY} and installs
     * the one created by {@link #createExpandState(SelectionModel, GraphHierarchy)}.
     *
     * @see #restoreFocus()
     */
    public void saveScroll() {
        if (source == null) return;
        // Unlike install, the old provider is not removed first. A null saved value makes
        // restoreFocus remove the key.
        savedPosition = selectionModel.getLabeling(GroupKeys.INSETS_KEY);
        selectionModel.addLabeling(GroupKeys.INSETS_KEY, createExpandState(selectionModel, source));
    }

    /**
     * Creates the provider installed under {@code MINIMUM_SIZE_KEY}.
     *
     * @param c      the graph the provider is created for
     * @param source the hierarchy of the graph
     * @return the provider (never null)
     */
    protected Labeling createFocusState(SelectionModel c, HierarchyManager source) {
        return new MinimumSizeProvider(c);
    }

    /**
     * Saves the provider registered under {@code MINIMUM_SIZE_KEY} and installs
     * the one created by {@link #createFocusState(SelectionModel, GraphHierarchy)}.
     *
     * @see #restoreScroll()
     */
    public void saveExpanded() {
        if (source == null) return;
        // A null saved value makes restoreScroll remove the key instead of re-adding it.
        savedScroll = selectionModel.getLabeling(GroupKeys.MINIMUM_SIZE_KEY);
        selectionModel.addLabeling(GroupKeys.MINIMUM_SIZE_KEY, createFocusState(selectionModel, source));
    }

    /**
     * Toggles every visible placeable off and on again, both for the nodes of
     * the hierarchy that are in the graph and for all nodes of the graph.
     *
     * @see #refreshAll()
     */
    public void refreshItems() {
        if (source != null) {
            Iterator itr = source.nodeIterator();
            while (itr.hasNext()) {
                LayoutNodeRef node = (LayoutNodeRef) itr.next();
                // Hierarchy nodes that are not contained in this graph are skipped.
                if (selectionModel.contains(node)) {
                    Placeable placeable = selectionModel.getFrame(node).getPlaceable();
                    // Only visible placeables are toggled, so each ends as it started and hidden
                    // ones stay hidden.
                    if (placeable != null && placeable.isVisible()) {
                        placeable.setVisible(false);
                        placeable.setVisible(true);
                    }
                }
            }
        }

        // This pass runs even without a hierarchy, so a node reached by both passes is toggled
        // twice.
        NodeCursor itr = selectionModel.nodes();
        while (itr.isValid()) {
            LayoutNodeRef node = itr.current();
            Placeable placeable = selectionModel.getFrame(node).getPlaceable();
            if (placeable != null) {
                if (placeable.isVisible()) {
                    placeable.setVisible(false);
                    placeable.setVisible(true);
                }
            }
            itr.advance();
        }
    }

    /**
     * Restores the providers saved by {@link #install()}.
     *
     * @see #install()
     */
    public void restoreSaved() {
        if (source == null) return;

        // Restore group provider
        if (savedSelection == null) {
            selectionModel.removeLabeling(GroupKeys.GROUP_KEY);
        } else {
            selectionModel.addLabeling(GroupKeys.GROUP_KEY, savedSelection);
        }

        // Restore node id provider
        if (savedExpanded == null) {
            selectionModel.removeLabeling(GroupKeys.NODE_ID_KEY);
        } else {
            selectionModel.addLabeling(GroupKeys.NODE_ID_KEY, savedExpanded);
        }

        // Restore parent id provider
        if (savedFocus == null) {
            selectionModel.removeLabeling(GroupKeys.PARENT_ID_KEY);
        } else {
            selectionModel.addLabeling(GroupKeys.PARENT_ID_KEY, savedFocus);
        }

        // Cleared after restoring, so a second call without an install in between removes all
        // three keys.
        savedSelection = null;
        savedFocus = null;
        savedExpanded = null;
    }

    /**
     * Makes all visible placeables invisible and remembers the ones that
     * already were invisible.
     *
     * @see #resumeTracking()
     */
    public void suspendTracking() {
        if (source == null) return;
        setTracking(true);
    }

    /**
     * Restores the provider saved by {@link #saveScroll()}.
     *
     * @see #saveScroll()
     */
    public void restoreFocus() {
        if (source == null) return;
        // The saved provider is not cleared, so repeated calls register the same provider again.
        if (savedPosition != null) {
            selectionModel.addLabeling(GroupKeys.INSETS_KEY, savedPosition);
        } else {
            selectionModel.removeLabeling(GroupKeys.INSETS_KEY);
        }
    }

    /**
     * Restores the provider saved by {@link #saveExpanded()}.
     *
     * @see #saveExpanded()
     */
    public void restoreScroll() {
        if (source == null) return;
        if (savedScroll != null) {
            selectionModel.addLabeling(GroupKeys.MINIMUM_SIZE_KEY, savedScroll);
        } else {
            selectionModel.removeLabeling(GroupKeys.MINIMUM_SIZE_KEY);
        }
    }

    /**
     * Makes the placeables hidden by {@link #suspendTracking()} visible again.
     *
     * @see #suspendTracking()
     */
    public void resumeTracking() {
        if (source == null) return;
        setTracking(false);
    }

    /**
     * Undoes {@link #refreshAll()}.
     * Equivalent to calling
     * {@link #resumeTracking()},
     * {@link #restoreFocus()},
     * {@link #restoreSaved()}
     * and {@link #restoreScroll()}.
     *
     * @see #refreshAll()
     */
    public void releaseAll() {
        if (source == null) return;
        // Placeables are shown again before any provider is put back.
        resumeTracking();
        restoreFocus();
        restoreSaved();
        restoreScroll();
    }

    /**
     * Starts or stops tracking of placeable visibility.
     *
     * When enabled: hides all visible placeables and remembers the nodes whose
     * placeable was already invisible.
     * When disabled: makes all placeables visible except the remembered ones
     * and forgets them.
     *
     * @param enable true to start tracking, false to stop
     * @see #suspendTracking()
     */
    private void setTracking(boolean enable) {
        if (enable) {
            // Each start replaces the record. Starting twice in a row records every placeable as
            // already hidden, so the following stop shows none.
            visitedNodes = new HashMap();
        } else if (visitedNodes == null) {
            // A stop without a prior start does nothing.
            return;
        }

        NodeCursor itr = selectionModel.nodes();
        while (itr.isValid()) {
            LayoutNodeRef node = itr.current();
            Placeable placeable = selectionModel.getFrame(node).getPlaceable();
            if (placeable != null) {
                if (enable) {
                    if (placeable.isVisible()) {
                        placeable.setVisible(false);
                    } else {
                        visitedNodes.put(node, Boolean.TRUE);
                    }
                } else if (visitedNodes.get(node) != Boolean.TRUE) {
                    placeable.setVisible(true);
                }
            }
            itr.advance();
        }
        if (!enable) {
            // Dropped so that a repeated stop returns early.
            visitedNodes = null;
        }
    }

    // -- Combined operations --

    /**
     * Refreshes the placeables and installs all hierarchy-derived providers.
     *
     * <p>Equivalent to calling in this order:
     * {@link #refreshItems()},
     * {@link #install()},
     * {@link #saveScroll()},
     * {@link #suspendTracking()},
     * {@link #saveExpanded()}.</p>
     *
     * @see #releaseAll()
     */
    public void refreshAll() {
        if (source == null) return;
        // The refresh runs while placeables are still visible; suspendTracking hides them only
        // after install and saveScroll.
        refreshItems();
        install();
        saveScroll();
        suspendTracking();
        saveExpanded();
    }
}
