/*
 * Single-method callback receiving one Hypergraph per call, implemented by ConfigApplier and
 * SelectionCollector.
 */
package app.hierarchy.tree;

import app.reflect.Hypergraph;

interface GraphVisitor {
    void accept(Hypergraph node);
}
