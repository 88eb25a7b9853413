/*
 * A group layer built on a selection model and hierarchy manager that supplies a node group
 * iterator over itself as its realizer.
 */
package app.diagram;

import app.hierarchy.tree.HierarchyManager;

class GroupNodeLayer extends AbstractGroupLayer
{
   GroupNodeLayer(final SelectionModel model, final HierarchyManager manager, final int mode) {
      super(model, manager, mode);
   }


   void addRealizer() {
      this.realizers.add(new NodeGroupIterator(this));
   }
}
