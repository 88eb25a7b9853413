package app.cluster.flow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the edge groups of one channel share: the segment of each edge, the routes the groups took,
 * the groups, and the room the obstacles leave with its margin (no obstacles while null).
 */
final class Layout
  {
    /**
     * Keyed by edge, as read by Edge.segmentIn.
     */
    final Map graph = new HashMap();
    final List routes = new ArrayList();
    final List groups = new ArrayList();
    Route obstacles;
    double margin;
  }
