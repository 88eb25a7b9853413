/*
 * A node visitor that appends every visited node, in visit order and with repeats kept, to the
 * list given at construction, which its creator shares.
 */
package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;

class NodeCollector implements NodeVisitor
{
   private final MemberList nodesToBeRemoved;
   private final HierarchyManager manager;


   NodeCollector(final HierarchyManager manager, final MemberList nodesToBeRemoved) {
      this.manager = manager;
      this.nodesToBeRemoved = nodesToBeRemoved;
   }


   public void visitNode(final LayoutNodeRef node) {
      this.nodesToBeRemoved.add(node);
   }
}
