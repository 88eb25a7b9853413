package app.diagram.hierarchy;

import app.diagram.Route;
import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The nesting of graphs: a folder node of one graph may stand for a whole child graph. An edge
 * of a graph may stand for an edge between nodes inside nested graphs (an inter-edge).
 */
public class TreeAccess {
    private static final Map managers = new WeakHashMap();

    private final Map folderNodes = new HashMap();
    private final Map interEdges = new HashMap();

    public TreeAccess(Hypergraph root) {
        managers.put(root, this);
    }

    /** The hierarchy the graph belongs to, or null for a graph without one. */
    public static TreeAccess forRoute(Route graph) {
        return (TreeAccess) managers.get(graph);
    }

    static TreeAccess forGraph(Hypergraph graph) {
        return (TreeAccess) managers.get(graph);
    }

    /** Makes the child graph the content of the folder node. */
    public void setChildGraph(LayoutNodeRef folder, Hypergraph child) {
        folderNodes.put(child, folder);
        managers.put(child, this);
    }

    public LayoutNodeRef getNodeOf(Hypergraph child) {
        return (LayoutNodeRef) folderNodes.get(child);
    }

    /** The graph holding the child graph's folder node, or null for the root. */
    public Hypergraph getParentOf(Hypergraph child) {
        LayoutNodeRef folder = getNodeOf(child);
        return folder == null ? null : folder.getGraph();
    }

    /** Records that the representative edge stands for an edge from source to target. */
    public void connect(CandidateSet representative, LayoutNodeRef source, LayoutNodeRef target) {
        interEdges.put(representative, new LayoutNodeRef[] {source, target});
    }

    /** Source and target the representative edge stands for, or null. */
    public LayoutNodeRef[] getRealEnds(CandidateSet representative) {
        return (LayoutNodeRef[]) interEdges.get(representative);
    }
}
