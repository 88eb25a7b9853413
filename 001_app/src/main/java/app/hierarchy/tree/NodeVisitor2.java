package app.hierarchy.tree;

import app.reflect.Hypergraph;

/**
 * Callback run once per graph; implemented by ConfigApplier and SelectionCollector.
 */
interface NodeVisitor2 {
    void accept(Hypergraph node);
}
