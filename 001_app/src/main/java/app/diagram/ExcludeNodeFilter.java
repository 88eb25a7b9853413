package app.diagram;

import app.reflect.Hypergraph;

/**
 * Filter that accepts every graph except the given one.
 * @see GraphFilter
 */
abstract class ExcludeNodeFilter implements GraphFilter {
    final Hypergraph node;

    ExcludeNodeFilter(Hypergraph node) {
        this.node = node;
    }


    // ----------------- --------------------------------------------------
    // IMPLEMENTATION OF GraphFilter
    // --------------------------------------------------------------------
    public boolean isOtherNode(Hypergraph node) {
        // Reference comparison: only this exact graph instance is rejected, not an equal one.
        return (node != this.node);
    }

}
