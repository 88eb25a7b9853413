/*
 * Attaches the owner's shared listener to each visited graph as a graph listener, and also as a
 * selection listener when the graph is a SelectionModel; SelectionCollector removes both again.
 */
package app.hierarchy.tree;

import app.reflect.Hypergraph;
import app.diagram.SelectionListener;
import app.diagram.SelectionModel;

class ConfigApplier implements GraphVisitor {
    private final TreeSelectionSync owner;

    ConfigApplier(TreeSelectionSync owner) {
        this.owner = owner;
    }

    public void accept(Hypergraph node) {
        node.addGraphListener(TreeSelectionSync.getListener(owner));
        if (node instanceof SelectionModel) {
            ((SelectionModel) node).addSelectionListener((SelectionListener) TreeSelectionSync.getListener(owner));
        }
    }
}
