/*
 * Undoes ConfigApplier on each visited graph by removing the owner's shared listener from it, and
 * for SelectionModel graphs also appends every currently selected node to the list given at
 * construction. That list is shared across visits, so nodes from many graphs pile up in visit
 * order.
 */
package app.hierarchy.tree;

import app.reflect.Hypergraph;
import app.reflect.NodeCursor;
import app.diagram.SelectionListener;
import app.diagram.SelectionModel;

import java.util.ArrayList;

class SelectionCollector implements GraphVisitor {
    private final TreeSelectionSync owner;
    private final ArrayList selected;

    SelectionCollector(TreeSelectionSync owner, ArrayList selected) {
        this.owner = owner;
        this.selected = selected;
    }

    public void accept(Hypergraph node) {
        node.removeGraphListener(TreeSelectionSync.getListener(owner));
        if (node instanceof SelectionModel) {
            SelectionModel m = (SelectionModel) node;
            m.removeSelectionListener((SelectionListener) TreeSelectionSync.getListener(owner));
            NodeCursor citr = m.nodes();
            while (citr.isValid()) {
                if (m.isSelected(citr.current())) {
                    selected.add(citr.current());
                }
                citr.advance();
            }
        }
    }
}
