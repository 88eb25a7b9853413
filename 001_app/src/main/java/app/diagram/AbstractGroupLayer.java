package app.diagram;

import app.hierarchy.tree.HierarchyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The render order of a graph's nodes in its group hierarchy, worked out in steps: the walks the
 * layer was given (its realizers) run one after the other, after pending and queued tasks.
 */
abstract class AbstractGroupLayer extends HierarchyTraversal
{
   final SelectionModel model;
   final int mode;
   final List realizers = new ArrayList();

   AbstractGroupLayer(final SelectionModel model, final HierarchyManager manager, final int mode) {
      super(manager, manager.getAnchorNode(model));
      this.model = model;
      this.mode = mode;
   }

   public boolean advance() {
      // True only when none of the three steps. Short-circuiting leaves later lists alone while an
      // earlier one still steps.
      return !step(pending) && !step(tasks) && !step(realizers);
   }
}
