package app.diagram;

import app.reflect.Hypergraph;
/**
 * Graph view created with the directed flag cleared.
 */
public class UndirectedGraphView extends AbstractGraphView {
	/**
	 * Passes false as the directed flag to the base view.
	 */
	public UndirectedGraphView(final Hypergraph graph) {
		super(graph, false);
	}
}
