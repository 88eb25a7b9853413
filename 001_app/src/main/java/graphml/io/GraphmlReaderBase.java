package graphml.io;

import app.diagram.SelectionModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A reader for one graph: it knows the graph and the nodes and edges read so far by their ids.
 */
public class GraphmlReaderBase extends GraphmlHandlerBase {
    protected SelectionModel graph;
    /**
     * Keyed by id as read; a later put under the same id replaces the earlier entry.
     */
    protected Map nodesById = new HashMap();
    protected Map candidatesById = new HashMap();

    public GraphmlReaderBase(SelectionModel graph) {
        // The graph is fixed for the reader's lifetime.
        this.graph = graph;
    }

    public SelectionModel getGraph() {
        return graph;
    }
}
