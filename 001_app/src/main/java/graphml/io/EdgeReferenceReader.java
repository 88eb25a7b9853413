/*
 * Rebuilds one inter-edge from parsed attributes. The sourcePath and targetPath strings are
 * resolved to nodes by walking colon-separated ids through nested DataMapApplier instances. The
 * representative id selects a CandidateSet, which the graph's HierarchyManager then connects
 * between the two ends. The connected set is kept for getRepresentativeEdge, which returns null
 * until a restore call reaches the connect step.
 */
package graphml.io;

import app.diagram.Route;
import app.hierarchy.tree.HierarchyManager;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.util.Logger;

import java.util.Map;

public class EdgeReferenceReader extends GraphmlHandlerBase {

  private Route graph;
  private Map edgesById;
  private CandidateSet representativeEdge;
  private DataMapApplier parser;

  public EdgeReferenceReader(Route graph, Map x, DataMapApplier nps) {
    this.graph = graph;
    edgesById = x;
    parser = nps;
  }
  
  /**
   * Returns without connecting when either path is missing, when the graph has no hierarchy
   * manager, or when no candidate is registered under the representative id. A missing
   * representative attribute reads as -1. A non-numeric path segment throws NumberFormatException,
   * which is logged and ends the call.
   */
  public void restore() {

    String sourcePath = null, targetPath = null;
    try {
      sourcePath = (String)attributes.get("sourcePath");
      targetPath = (String)attributes.get("targetPath");
    
      int representative = getIntAttribute("representative", -1);
    
      if (sourcePath == null || targetPath == null) {
        System.out.println("Could not find source or target for "+sourcePath+" and "+targetPath);
        return;
      }
    
      HierarchyManager tree = HierarchyManager.getInstance(graph);
      if (tree == null)
        return;
      
      LayoutNodeRef source = resolveEndpoint(sourcePath, parser);
      LayoutNodeRef target = resolveEndpoint(targetPath, parser);
      
      Object o = parser.candidatesById.get(new Integer(representative));
      if (o == null) {
        Logger.log(this, 2, "Did not find representative edge "+representative);
        System.out.println("Did not find representative edge "+representative);
        return;
      }

      tree.connect((CandidateSet)o, source, target);
    
      representativeEdge = (CandidateSet)o;
    } catch (NumberFormatException e) {
      Logger.log(e);
    }
  }
  
  /**
   * Each segment before a colon picks a child applier from dataKeys, and the last segment is
   * looked up in nodesById. For example, "3:7" lets the applier stored under 3 resolve "7".
   * Returns null when a child applier is missing.
   */
  protected LayoutNodeRef resolveEndpoint(String path, DataMapApplier parser) {
    int index = path.indexOf(':');
    if (index < 0) {
      Integer n = new Integer(path);
      return (LayoutNodeRef)parser.nodesById.get(n);
    } else {
      String node = path.substring(0, index);
      String rest = path.substring(index+1);
      Integer n = new Integer(node);
      DataMapApplier child = (DataMapApplier)parser.dataKeys.get(n);
      if (child == null) {
        Logger.log(this, 2, "Did not find parser for node "+n+" in "+parser);
        return null;
      }
      return resolveEndpoint(rest, child);
    }
  }

  public Object getRepresentativeEdge() {
    return representativeEdge;
  }

}
