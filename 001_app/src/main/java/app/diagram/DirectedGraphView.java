package app.diagram;

import app.reflect.Hypergraph;
/**
 * Graph view created with the directed flag set.
 */
public class DirectedGraphView extends AbstractGraphView {
	/**
	 * Passes true as the directed flag to the base view.
	 */
	public DirectedGraphView(final Hypergraph graph) {
		super(graph, true);
	}
}
