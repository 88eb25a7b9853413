/*
 * Visitor that appends each visited layout node to the list given at construction, so that list
 * fills in visit order.
 */
package B.i;

import app.hierarchy.tree.NodeVisitor;
import app.reflect.LayoutNodeRef;
import java.util.ArrayList;

class NodeCollector implements NodeVisitor {
    private final ArrayList nodes;
    private final PortOwner owner;

    NodeCollector(PortOwner owner, ArrayList nodes) {
        this.owner = owner;
        this.nodes = nodes;
    }

    public void visitNode(LayoutNodeRef node) {
        nodes.add(node);
    }
}
