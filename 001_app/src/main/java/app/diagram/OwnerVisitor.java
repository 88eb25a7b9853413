/*
 * Detaches the owning view from each visited hypergraph and, for a Route showing that view, resets
 * its current view to null.
 */
package app.diagram;

import app.reflect.Hypergraph;

class OwnerVisitor
  implements SelectionHandler
{
  private final View owner;

  OwnerVisitor(View editor)
  {
    this.owner = editor;
  }

  public void handleZone(Hypergraph graph) {
    graph.detach(this.owner);
    if ((graph instanceof Route)) {
      Route route = (Route)graph;

      if (route.getCurrentView() == this.owner)
        route.setCurrentView((View)null);
    }
  }
}
