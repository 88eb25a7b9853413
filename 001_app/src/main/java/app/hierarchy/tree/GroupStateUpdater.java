/*
 * A graph listener that makes the hierarchy manager refresh everything after node or edge
 * creation, post-removal, reinsertion, edge change and event types 10 and 11; all other event
 * types are ignored.
 */
package app.hierarchy.tree;

import app.reflect.GraphListener;
import app.reflect.GraphEvent;

class GroupStateUpdater implements GraphListener
{
   private final HierarchyManager manager;


   GroupStateUpdater(final HierarchyManager manager) {
      this.manager = manager;
   }


   public void onGraphEvent(final GraphEvent event) {
      switch(event.getType()) {
      case GraphEvent.NODE_CREATION:
      case GraphEvent.EDGE_CREATION:
      case GraphEvent.POST_NODE_REMOVAL:
      case GraphEvent.POST_EDGE_REMOVAL:
      case GraphEvent.NODE_REINSERTION:
      case GraphEvent.EDGE_REINSERTION:
      case GraphEvent.EDGE_CHANGE:
      case 10:
      case 11:
         HierarchyManager.refreshAll(this.manager);
         break;
      default:
         break;
      }
   }
}
