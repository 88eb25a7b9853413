package app.diagram;

import diagram.graph.Graph;

/**
 * Filter that accepts every graph except the given one.
 * @see GraphFilter
 */
abstract class ExcludeNodeFilter implements GraphFilter {
    final Graph node;

    ExcludeNodeFilter(Graph node) {
        this.node = node;
    }


    // ----------------- --------------------------------------------------
    // IMPLEMENTATION OF GraphFilter
    // --------------------------------------------------------------------
    public boolean isOtherNode(Graph node) {
        // Reference comparison: only this exact graph instance is rejected, not an equal one.
        return (node != this.node);
    }

}
