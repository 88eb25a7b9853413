/*
 * Filter that tests and processes a Hypergraph zone and returns a ZoneFilter for it.
 */
package app.diagram;

import app.reflect.Hypergraph;

interface ZoneFilter {
  boolean accepts(Hypergraph zone);
  void process(Hypergraph zone);
  ZoneFilter refine(Hypergraph zone);
}
