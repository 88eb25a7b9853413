/*
 * Callback that receives a Hypergraph zone to handle.
 */
package app.diagram;

import app.reflect.Hypergraph;

interface SelectionHandler {
  void handleZone(Hypergraph rockets);
}
