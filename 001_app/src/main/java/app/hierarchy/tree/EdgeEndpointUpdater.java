/*
 * Resets the drawn path of an edge whose endpoints are about to change, but only in graphs that
 * are SelectionModel instances; other graphs are left alone.
 */
package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.diagram.RealizerContext;
import app.geom.Point;
import app.reflect.Hypergraph;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.reflect.SegmentBag;

/**
 * An EdgeUpdateHandler implementation that updates the paths of changed edges.
 */
public class EdgeEndpointUpdater implements EdgeUpdateHandler {
  
    public void updateEdge(CandidateSet cs, boolean calculatePath,
            LayoutNodeRef newSource, LayoutNodeRef newTarget) {
    Hypergraph graph = cs.getGraph();
    if(graph == null) return;
    if(!(graph instanceof SelectionModel)) return;

    boolean isInterEdge = HierarchyManager.getInstance(graph).isInterEdge(cs);

    // Reference comparison: an endpoint counts as changed only when a different node object is
    // passed in.
    boolean needsUpdate = newSource != cs.source();
    boolean update2 = newTarget != cs.target();

    SelectionModel g = (SelectionModel) graph;
    RealizerContext realizer = g.getEdgeRealizer(cs);
    // The edge state is backed up before any realizer change below.
    g.backupState(new SegmentBag(cs).edges());

    if (!isInterEdge && calculatePath) {
      // Bends are kept when source and target are the same node.
      if(newSource != newTarget){
        realizer.clearBends();
      }
    }

    if (needsUpdate) {
      realizer.setSourcePoint(Point.ORIGIN);
    }

    if (update2) {
      realizer.setTargetPoint(Point.ORIGIN);
    }
  }
}
