package diagram.layout;

import app.diagram.SelectionModel;

/**
 * Lays out a drawable graph: places nodes, routes edges.
 */
public interface Layouter {
    /**
     * Tells whether doLayout can handle this graph.
     */
    boolean canLayout(SelectionModel graph);

    void doLayout(SelectionModel graph);
}
