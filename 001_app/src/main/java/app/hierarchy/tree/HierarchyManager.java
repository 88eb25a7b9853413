package app.hierarchy.tree;

import app.copy.GraphCopier;
import app.diagram.NodeCopier;
import app.reflect.CandidateSet;
import app.reflect.GraphEvent;
import app.reflect.GraphListener;
import app.reflect.Hypergraph;
import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.util.DataProviderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The nesting of a root graph: a folder node stands for a whole inner graph, a group node holds
 * nodes of its own graph. An edge may stand for an edge between nodes of nested graphs (an
 * inter-edge). Listeners hear of nodes added (0), removed (1) and moved to another parent (3), of a
 * node about to become or stop being a folder, or to become a group, and having done so (6, 4), and
 * of the start and end of a batch (10, 11).
 */
public class HierarchyManager {
    /** A switch read by some loops of the part; off. */
    public static boolean shortCircuit;
    /**
     * Values are weak references. A manager holds its root graph strongly, so a strong value would
     * keep its own key from ever being collected.
     */
    private static final Map managers = new WeakHashMap();

    private final Hypergraph root;
    /**
     * innerGraphs (folder to inner graph) and anchors (inner graph to folder) are kept in step;
     * every change touches both.
     */
    private final Map innerGraphs = new HashMap();
    private final Map anchors = new HashMap();
    /**
     * Only group membership is stored here. A node absent from this map answers its graph's folder
     * through anchors.
     */
    private final Map parents = new HashMap();
    private final Set groupNodes = new HashSet();
    private final Map interEdges = new HashMap();
    private final List listeners = new ArrayList();
    /**
     * The inner tree: a tree node for the root graph and one for each node, whose edge leads to the
     * tree node of the node's parent node; a folder's tree node stands for its inner graph too.
     */
    private Tree tree = new Tree();
    /**
     * treeNodes, nodeMap and graphNodes are filled only by refresh and cleared each time it runs.
     */
    private final Map treeNodes = new HashMap();
    private final Links nodeMap = new Links();
    private final Map graphNodes = new HashMap();
    private final GraphListener graphListener = new GraphListener() {
        public void onGraphEvent(GraphEvent event) {
            // Only removals are handled. They clear the node's group, group flag and inner graph,
            // so a removed node stays neither folder nor group.
            if (event.getType() == GraphEvent.POST_NODE_REMOVAL) {
                removeNode((LayoutNodeRef) event.getObject());
            }
        }
    };
    private final GraphListener eventListener = new HierarchyEventListener(this);
    private final GraphListener stateUpdater = new GroupStateUpdater(this);

    public HierarchyManager(Hypergraph root) {
        this.root = root;
        manage(root);
    }

    /** The hierarchy the graph belongs to, or null for a graph without one. */
    public static HierarchyManager getInstance(Object graph) {
        WeakReference ref = (WeakReference) managers.get(graph);
        return ref == null ? null : (HierarchyManager) ref.get();
    }

    private void manage(Hypergraph graph) {
        // The graph is registered before its listeners are added, so getInstance finds the manager
        // while refresh runs.
        managers.put(graph, new WeakReference(this));
        // A new node's tree node is made (event listener) before the tree is built anew.
        graph.addGraphListener(graphListener);
        graph.addGraphListener(eventListener);
        graph.addGraphListener(stateUpdater);
        refresh();
    }

    public Hypergraph getRootGraph() {
        return root;
    }

    /** Makes the node a folder whose content is the inner graph. */
    public void setInnerGraph(LayoutNodeRef folder, Hypergraph inner) {
        // Listeners hear 6 before the maps change and 4 after, so they can compare both states.
        fire(new HierarchyEvent(this, (byte) 6, folder, null));
        innerGraphs.put(folder, inner);
        anchors.put(inner, folder);
        // A folder is never also a group node.
        groupNodes.remove(folder);
        // Also rebuilds the inner tree, so the inner graph's nodes get tree nodes.
        manage(inner);
        fire(new HierarchyEvent(this, (byte) 4, folder, null));
    }

    /** The folder nodes of the graph, and with recursive those of their inner graphs too. */
    public MemberList getFolderNodes(Hypergraph graph, boolean recursive) {
        MemberList folders = new MemberList();
        for (NodeCursor c = graph.nodes(); c.ok(); c.advance()) {
            LayoutNodeRef node = c.current();
            if (isFolderNode(node)) {
                folders.add(node);
                if (recursive) {
                    for (NodeCursor inner = getFolderNodes(getInnerGraph(node), true).cursor(); inner.ok(); inner.advance()) {
                        folders.add(inner.current());
                    }
                }
            }
        }
        return folders;
    }

    /**
     * Moves the nodes into a folder's inner graph, into a group node, or with a null parent to the
     * top level of the root graph. Nodes change graph as copies (with the edges among them); the
     * originals are removed.
     */
    public void moveSubgraph(MemberList nodes, LayoutNodeRef parent) {
        // The target is the folder's inner graph, the group node's own graph, or the root graph
        // for null.
        Hypergraph target = graphOf(this, parent);
        MemberList moved = new MemberList();
        Map copies = new HashMap();
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            LayoutNodeRef node = c.current();
            // Nodes already in the target are only re-parented. Nodes with a null graph are
            // skipped.
            if (node.getGraph() == target) {
                moved.add(node);
            } else if (node.getGraph() != null) {
                // Nodes are bucketed by source graph, so each graph is copied once.
                MemberList fromGraph = (MemberList) copies.get(node.getGraph());
                if (fromGraph == null) {
                    fromGraph = new MemberList();
                    copies.put(node.getGraph(), fromGraph);
                }
                fromGraph.add(node);
            }
        }
        for (Object entry : copies.entrySet()) {
            Hypergraph source = (Hypergraph) ((Map.Entry) entry).getKey();
            final MemberList originals = (MemberList) ((Map.Entry) entry).getValue();
            final MemberList made = moved;
            new GraphCopier(new NodeCopier() {
                // Moves the folder, group and membership entries from each original to its copy
                // before the original is removed. Removal would clear them.
                public void afterCopy(Hypergraph from, Hypergraph to, Map nodeMap, Map edgeMap) {
                    for (NodeCursor c = originals.cursor(); c.ok(); c.advance()) {
                        LayoutNodeRef original = c.current();
                        LayoutNodeRef copy = (LayoutNodeRef) nodeMap.get(original);
                        Hypergraph inner = (Hypergraph) innerGraphs.remove(original);
                        if (inner != null) {
                            innerGraphs.put(copy, inner);
                            anchors.put(inner, copy);
                        }
                        if (groupNodes.contains(original)) {
                            groupNodes.add(copy);
                        }
                        Object group = parents.get(original);
                        // A copy keeps membership only if its group was copied too. The rest join
                        // moved (made is the same list) and get the new parent below.
                        if (group != null && nodeMap.containsKey(group)) {
                            parents.put(copy, nodeMap.get(group));
                        } else {
                            made.add(copy);
                        }
                    }
                }
            }).copy(source, originals.cursor(), source.edges(), target);
            for (NodeCursor c = originals.cursor(); c.ok(); c.advance()) {
                // Each removal fires POST_NODE_REMOVAL, which drops the original's remaining
                // entries.
                source.removeNode(c.current());
            }
        }
        // A folder parent stores no membership. The nodes now sit at the top of its inner graph
        // and answer the folder through anchors.
        setParent(moved, parent != null && isFolderNode(parent) ? null : parent);
    }

    /** The folder node stands for its graph alone again; the inner graph leaves the hierarchy. */
    public void removeInnerGraph(LayoutNodeRef folder) {
        Hypergraph inner = (Hypergraph) innerGraphs.get(folder);
        if (inner != null) {
            fire(new HierarchyEvent(this, (byte) 6, folder, null));
            innerGraphs.remove(folder);
            // Besides the maps, the inner graph's registration and listeners go too. After refresh
            // its nodes no longer have tree nodes.
            anchors.remove(inner);
            managers.remove(inner);
            inner.removeGraphListener(graphListener);
            inner.removeGraphListener(eventListener);
            inner.removeGraphListener(stateUpdater);
            refresh();
            fire(new HierarchyEvent(this, (byte) 4, folder, null));
        }
    }

    public Hypergraph getInnerGraph(LayoutNodeRef folder) {
        return (Hypergraph) innerGraphs.get(folder);
    }

    /** The inner graph of the folder node. */
    public Hypergraph getGroupRoute(LayoutNodeRef folder) {
        return getInnerGraph(folder);
    }

    public boolean hasInnerGraph(LayoutNodeRef node) {
        return innerGraphs.containsKey(node);
    }

    public boolean isFolderNode(LayoutNodeRef node) {
        return innerGraphs.containsKey(node);
    }

    public boolean isGroupNode(LayoutNodeRef node) {
        return groupNodes.contains(node);
    }

    public boolean isNormalNode(LayoutNodeRef node) {
        return !isFolderNode(node) && !isGroupNode(node);
    }

    /** The folder node whose content the graph is, or null for the root graph. */
    public LayoutNodeRef getAnchorNode(Hypergraph graph) {
        return (LayoutNodeRef) anchors.get(graph);
    }

    /** The node of the root graph that stands for the node: itself, or the folder holding it. */
    public LayoutNodeRef resolve(LayoutNodeRef node) {
        // Climbs folder by folder. For example, a node in folder F's inner graph, with F in the
        // root graph, resolves to F. Returns null if the chain ends before the root graph.
        while (node != null && node.getGraph() != root) {
            node = getAnchorNode(node.getGraph());
        }
        return node;
    }

    /** The folder node whose content the graph is. */
    public LayoutNodeRef getGroupNode(Hypergraph graph) {
        return getAnchorNode(graph);
    }

    /** The entry of a graph: the graph and the folder node it is the content of. */
    static PathNode pathNodeOf(HierarchyManager manager, Hypergraph graph) {
        return new PathNode(manager, graph, manager.getAnchorNode(graph));
    }

    /** The group node holding the node, else the folder node of its graph, else null. */
    public LayoutNodeRef getParentNode(LayoutNodeRef node) {
        // A group entry wins over the folder. A node at the top of the root graph gets null.
        LayoutNodeRef group = (LayoutNodeRef) parents.get(node);
        return group != null ? group : getAnchorNode(node.getGraph());
    }

    /** A new, empty group node in the graph. */
    public LayoutNodeRef createGroupNode(Hypergraph graph) {
        // Marks the node as a group node but fires no hierarchy event itself.
        LayoutNodeRef group = graph.createNode();
        groupNodes.add(group);
        return group;
    }

    /**
     * A new group node inside the parent: at the top level of a folder's inner graph, as a member
     * of a group node, or with a null parent at the top level of the root graph.
     */
    public LayoutNodeRef createGroupNodeIn(LayoutNodeRef parent) {
        if (parent == null) {
            return createGroupNode(root);
        }
        // No membership entry is needed, because a top-level node of the inner graph already
        // answers the folder.
        if (isFolderNode(parent)) {
            return createGroupNode(getInnerGraph(parent));
        }
        LayoutNodeRef group = createGroupNode(parent.getGraph());
        // A normal parent becomes a group node here, with events 6 and 4.
        setParent(new MemberList(group), parent);
        return group;
    }

    /** The nearest group or folder node holding all the nodes, or null when only the root graph does. */
    public LayoutNodeRef getCommonParent(MemberList nodes) {
        List common = null;
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            List ancestors = new ArrayList();
            // Ancestors are listed nearest first.
            for (LayoutNodeRef p = getParentNode(c.current()); p != null; p = getParentNode(p)) {
                ancestors.add(p);
            }
            if (common == null) {
                common = ancestors;
            } else {
                // retainAll keeps the first node's order, so index 0 stays the nearest shared
                // ancestor. For example, A in G1 in G2 and B in G2 give [G2].
                common.retainAll(ancestors);
            }
        }
        return common == null || common.isEmpty() ? null : (LayoutNodeRef) common.get(0);
    }

    /** Makes the group node a normal node; its members move up to its own parent. */
    public void ungroup(LayoutNodeRef group) {
        // The group's own group, or null, which makes the members top-level in their graph (under
        // its folder, if any). Members move before the group flag is dropped.
        setParent(getChildren(group), (LayoutNodeRef) parents.get(group));
        groupNodes.remove(group);
    }

    /**
     * Puts the nodes into the group, which becomes a group node unless it is a folder; a null
     * group makes them top-level in their graph. Listeners hear of the move once per former parent.
     */
    public void setParent(MemberList nodes, LayoutNodeRef group) {
        if (group != null && !isFolderNode(group) && !isGroupNode(group)) {
            fire(new HierarchyEvent(this, (byte) 6, group, null));
            groupNodes.add(group);
            fire(new HierarchyEvent(this, (byte) 4, group, null));
        }
        // Insertion order makes the move events follow the order in which former parents are first
        // met. Each former parent is read before the entry changes.
        Map byFormerParent = new LinkedHashMap();
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            LayoutNodeRef node = c.current();
            Object former = getParentNode(node);
            MemberList moved = (MemberList) byFormerParent.get(former);
            if (moved == null) {
                moved = new MemberList();
                byFormerParent.put(former, moved);
            }
            moved.add(node);
            if (group == null) {
                parents.remove(node);
            } else {
                parents.put(node, group);
            }
        }
        // The tree is rebuilt before any move event, so listeners see the new nesting.
        refresh();
        for (Object entry : byFormerParent.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // Data is the list of moved nodes. Parent is their former parent, null for top level.
            fire(new HierarchyEvent(this, (byte) 3, e.getValue(), e.getKey()));
        }
    }

    /** Drops the node's entries: its group, its being a group node, its inner graph. */
    void removeNode(LayoutNodeRef node) {
        parents.remove(node);
        groupNodes.remove(node);
        Hypergraph inner = (Hypergraph) innerGraphs.remove(node);
        if (inner != null) {
            anchors.remove(inner);
        }
    }

    void removeAll(MemberList nodes) {
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            removeNode(c.current());
        }
    }

    /** Puts the nodes into the group (setParent). */
    void addAll(MemberList nodes, LayoutNodeRef group) {
        setParent(nodes, group);
    }

    LayoutNodeRef parentOf(LayoutNodeRef node) {
        return node == null ? null : getParentNode(node);
    }

    /** The folder node whose content the graph is, or null for the root graph. */
    LayoutNodeRef groupOf(Hypergraph graph) {
        return getAnchorNode(graph);
    }

    /** Whether b is a or lies inside it, at any depth; null (the root) holds every node. */
    boolean isAncestor(LayoutNodeRef a, LayoutNodeRef b) {
        for (LayoutNodeRef p = b; p != null; p = getParentNode(p)) {
            if (p == a) {
                return true;
            }
        }
        // Reached only when a is not on b's chain, so the answer is true only for the root (null).
        return a == null;
    }

    /** The inner tree's graph: link hangs a tree node under its parent's, unlink drops it. */
    static final class Tree extends Hypergraph {
        void link(LayoutNodeRef treeNode, LayoutNodeRef parent) {
            // The edge runs from child to parent, so tree edges point toward the root graph's tree
            // node.
            createEdge(treeNode, parent);
        }

        void unlink(LayoutNodeRef treeNode) {
            if (treeNode != null) {
                removeNode(treeNode);
            }
        }
    }

    /** A map whose link puts the value under the key. */
    static final class Links extends HashMap {
        void link(Object key, Object value) {
            put(key, value);
        }
    }

    /** The node each tree node stands for. */
    static Map getNodeMap(HierarchyManager manager) {
        return manager.nodeMap;
    }

    static Links nodeParents(HierarchyManager manager) {
        return manager.nodeMap;
    }

    static Tree hierarchyTree(HierarchyManager manager) {
        return manager.tree;
    }

    /** The tree node of each node. */
    static Map childrenByNode(HierarchyManager manager) {
        return manager.treeNodes;
    }

    /** The tree node of each graph. */
    static Map visibleNodes(HierarchyManager manager) {
        return manager.graphNodes;
    }

    /** The tree node of the node; for null, that of the root graph. */
    static LayoutNodeRef treeNodeOf(HierarchyManager manager, LayoutNodeRef node) {
        // Top-level nodes of the root graph link to the root graph's tree node through null.
        return (LayoutNodeRef) (node == null ? manager.graphNodes.get(manager.root) : manager.treeNodes.get(node));
    }

    static LayoutNodeRef nodeOf(HierarchyManager manager, LayoutNodeRef treeNode) {
        return (LayoutNodeRef) manager.nodeMap.get(treeNode);
    }

    /** The graph nodes put under the node go to: a folder's inner graph, a group's graph, else the root. */
    static Hypergraph graphOf(HierarchyManager manager, LayoutNodeRef node) {
        return node == null ? manager.root : manager.isFolderNode(node) ? manager.getInnerGraph(node) : node.getGraph();
    }

    /** The listed nodes that have a tree node. */
    static MemberList membersOf(HierarchyManager manager, MemberList nodes) {
        MemberList members = new MemberList();
        for (NodeCursor c = nodes.cursor(); c.ok(); c.advance()) {
            if (manager.treeNodes.containsKey(c.current())) {
                members.add(c.current());
            }
        }
        return members;
    }

    /**
     * Hangs the tree node under the parent's, turning its edge to the former parent when it has
     * one; its subtree moves with it, so the flag (it holds nodes) asks nothing more.
     */
    static void link(HierarchyManager manager, LayoutNodeRef treeNode, LayoutNodeRef parent, CandidateSet edge, boolean holder) {
        if (edge == null) {
            manager.tree.link(treeNode, parent);
        } else {
            manager.tree.changeEdge(edge, treeNode, parent);
        }
    }

    static PathNode hierarchyInfo(HierarchyManager manager, Hypergraph graph) {
        return pathNodeOf(manager, graph);
    }

    static void refreshAll(HierarchyManager manager) {
        manager.refresh();
    }

    /** Builds the inner tree anew from the nesting. */
    private void refresh() {
        // A new Tree replaces the old one. Anything still holding the former tree or its tree
        // nodes is left with stale objects.
        tree = new Tree();
        treeNodes.clear();
        nodeMap.clear();
        graphNodes.clear();
        graphNodes.put(root, tree.createNode());
        // All tree nodes are made before any link, because a parent may come after its member in
        // iteration order.
        for (Iterator i = nodeIterator(); i.hasNext(); ) {
            LayoutNodeRef node = (LayoutNodeRef) i.next();
            LayoutNodeRef treeNode = tree.createNode();
            treeNodes.put(node, treeNode);
            nodeMap.link(treeNode, node);
        }
        for (Object entry : innerGraphs.entrySet()) {
            // An inner graph shares its folder's tree node, so traverse on an inner graph starts
            // at the folder.
            graphNodes.put(((Map.Entry) entry).getValue(), treeNodes.get(((Map.Entry) entry).getKey()));
        }
        for (Iterator i = nodeIterator(); i.hasNext(); ) {
            LayoutNodeRef node = (LayoutNodeRef) i.next();
            tree.link((LayoutNodeRef) treeNodes.get(node), treeNodeOf(this, getParentNode(node)));
        }
    }

    /** The path from the root graph to the tree parent of a node, or to the folder of a graph. */
    public Object[] getPath(Object element) {
        // The path holds the parents, not the element itself. For N in group G inside folder F of
        // the root graph, it is [root, F, G]; for the root graph, [root].
        List path = new ArrayList();
        LayoutNodeRef parent = element instanceof LayoutNodeRef
            ? getParentNode((LayoutNodeRef) element) : getAnchorNode((Hypergraph) element);
        for (; parent != null; parent = getParentNode(parent)) {
            path.add(0, parent);
        }
        path.add(0, root);
        return path.toArray();
    }

    /** The path to the parent, a node or graph; with inclusive, a parent node ends it. */
    public Object[] buildPath(Object parent, boolean inclusive) {
        if (!(parent instanceof LayoutNodeRef)) {
            // A null parent is taken as the root graph.
            return getPath(parent == null ? root : parent);
        }
        Object[] path = getPath(parent);
        if (!inclusive) {
            return path;
        }
        Object[] withParent = new Object[path.length + 1];
        System.arraycopy(path, 0, withParent, 0, path.length);
        withParent[path.length] = parent;
        return withParent;
    }

    /** The innermost graph that holds both graphs, directly or through folder nodes. */
    public Hypergraph getNearestCommonAncestor(Hypergraph a, Hypergraph b) {
        Set ancestors = new HashSet();
        for (Hypergraph g = a; g != null; g = getParentGraph(g)) {
            ancestors.add(g);
        }
        for (Hypergraph g = b; g != null; g = getParentGraph(g)) {
            if (ancestors.contains(g)) {
                return g;
            }
        }
        // Reached only when the chains never meet, as for a graph outside this hierarchy.
        return root;
    }

    /** The graph holding the folder node of the graph, or null for the root graph. */
    public Hypergraph getParentGraph(Hypergraph graph) {
        LayoutNodeRef folder = getAnchorNode(graph);
        return folder == null ? null : folder.getGraph();
    }

    /** Records that the representative edge stands for an edge from source to target. */
    public void connect(CandidateSet representative, LayoutNodeRef source, LayoutNodeRef target) {
        // Replaces any earlier entry for the edge, together with the values set on it.
        interEdges.put(representative, new InterEdge(source, target));
    }

    /** Source and target the representative edge stands for, or null. */
    public LayoutNodeRef[] getRealEnds(CandidateSet representative) {
        InterEdge entry = (InterEdge) interEdges.get(representative);
        return entry == null ? null : entry.ends;
    }

    /** The entry of an inter-edge (its real ends and values set on it), or null for another edge. */
    static Path pathOf(HierarchyManager manager, CandidateSet edge) {
        return (Path) manager.interEdges.get(edge);
    }

    /** An inter-edge's real ends and the values set on it; options are read from the same values. */
    private static final class InterEdge implements Path {
        final LayoutNodeRef[] ends;
        private final Map values = new HashMap();

        InterEdge(LayoutNodeRef source, LayoutNodeRef target) {
            ends = new LayoutNodeRef[] {source, target};
        }

        public LayoutNodeRef getStart() {
            return ends[0];
        }

        public LayoutNodeRef getEnd() {
            return ends[1];
        }

        public Object getProperty(String key) {
            return values.get(key);
        }

        /**
         * Options and properties share one map, so setting a property also sets the option of that
         * key.
         */
        public Object getOption(String key) {
            return values.get(key);
        }

        public Object setProperty(String key, Object value) {
            return values.put(key, value);
        }
    }

    public boolean isInterEdge(CandidateSet edge) {
        return interEdges.containsKey(edge);
    }

    /** Visits the nodes of the graph, each group node before its members (down the inner tree). */
    public void traverse(Hypergraph graph, NodeVisitor visitor) {
        // Starts at the graph's tree node. Only the root graph and managed inner graphs have one.
        for (Iterator i = new ChildEdgeIterator(this, (LayoutNodeRef) graphNodes.get(graph)); i.hasNext(); ) {
            visitor.visitNode((LayoutNodeRef) i.next());
        }
    }

    /** The node as the hierarchy tree holds it: the node itself. */
    public LayoutNodeRef toNode(LayoutNodeRef node) {
        return node;
    }

    public NodeCursor childrenOf(LayoutNodeRef parent) {
        return getChildren(parent).cursor();
    }

    /** The nodes whose parent node is the given one. */
    public MemberList getChildren(LayoutNodeRef parent) {
        // Scans every node of the hierarchy. A folder's children are the top of its inner graph
        // plus its members; null gives the root graph's top-level nodes.
        MemberList children = new MemberList();
        for (Iterator i = nodeIterator(); i.hasNext(); ) {
            LayoutNodeRef node = (LayoutNodeRef) i.next();
            if (getParentNode(node) == parent) {
                children.add(node);
            }
        }
        return children;
    }

    /** The nodes of the list, in its order. */
    public Iterator iterator(MemberList nodes) {
        return nodes.iterator();
    }

    /** All nodes of the root graph and of the inner graphs, outer graphs first. */
    public Iterator nodeIterator() {
        // The graph list grows while it is read, so inner graphs found on the way are visited
        // breadth-first. The result is a snapshot.
        List nodes = new ArrayList();
        List graphs = new ArrayList();
        graphs.add(root);
        for (int i = 0; i < graphs.size(); i++) {
            for (NodeCursor c = ((Hypergraph) graphs.get(i)).nodes(); c.ok(); c.advance()) {
                nodes.add(c.current());
                if (isFolderNode(c.current())) {
                    graphs.add(getInnerGraph(c.current()));
                }
            }
        }
        return nodes.iterator();
    }

    /** Each node's id: the node itself. */
    public Labeling getNodeIdLabeling() {
        return new IdentityMapper();
    }

    /** The id of each node's parent node, or null at the top. */
    public Labeling getParentIdLabeling() {
        return new DataProviderAdapter() {
            public Object get(Object node) {
                return getParentNode((LayoutNodeRef) node);
            }
        };
    }

    /** Whether each node is a group node. */
    public Labeling getGroupLabeling() {
        return new GroupFlagMapper(this);
    }

    public void addHierarchyListener(HierarchyListener listener) {
        listeners.add(listener);
    }

    public void removeHierarchyListener(HierarchyListener listener) {
        listeners.remove(listener);
    }

    public void fire(HierarchyEvent event) {
        // Iterates over a copy, so a listener may add or remove listeners while being notified.
        for (Object listener : listeners.toArray()) {
            ((HierarchyListener) listener).onChange(event);
        }
    }
}
