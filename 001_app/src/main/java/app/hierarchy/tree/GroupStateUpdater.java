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
      // Any listed event type triggers a full refresh. Types 2, 4, 8, 12, 13 and all others are
      // ignored.
      switch(event.getType()) {
      case 0:
      case 1:
      case 3:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
         HierarchyManager.refreshAll(this.manager);
         break;
      default:
         break;
      }
   }
}
