package app.diagram;

import app.graph.GraphDelegate;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import app.util.Filter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A selection worked out from items: update takes as items the nodes selected in the source graph
 * (those the filter accepts, all without one); collectSelection turns them into the nodes and edges
 * that updateSelection selects in the target graph, in place of what was selected there.
 */
public abstract class BaseSelection {
	protected final SelectionModel source;
	protected final SelectionModel target;
	private final GraphDelegate delegate;
	private final Filter filter;
	/**
	 * A LinkedHashSet keeps the items in the order the source cursor gave them, and holds each one
	 * once.
	 */
	protected final Set items = new LinkedHashSet();

	protected BaseSelection(SelectionModel source, GraphDelegate delegate, SelectionModel target) {
		this.source = source;
		this.delegate = delegate;
		this.target = target;
		// The filter is taken once, here. The call runs during construction, so an override must
		// not rely on the subclass's own fields. A null filter accepts every node.
		filter = createDefaultFilter();
	}

	protected abstract Filter createDefaultFilter();

	protected abstract void collectSelection();

	/** The graph and hierarchy the selection works on. */
	protected GraphDelegate getHierarchy() {
		return delegate;
	}

	public void update() {
		// The set is cleared first so that each update works only from the current source
		// selection.
		items.clear();
		for (NodeCursor c = source.selectedNodes(); c.ok(); c.advance()) {
			if (filter == null || filter.accepts(c.current())) {
				items.add(c.current());
			}
		}
		collectSelection();
	}

	/**
	 * First drops what is selected in the target but absent from the sets, then selects the given
	 * elements the target contains. Elements the target lacks are skipped.
	 */
	protected void updateSelection(Set nodes, Set edges) {
		for (NodeCursor c = target.selectedNodes(); c.ok(); c.advance()) {
			if (!nodes.contains(c.current())) {
				target.setSelected(c.current(), false);
			}
		}
		for (EdgeIterator c = target.selectedEdges(); c.ok(); c.advance()) {
			if (!edges.contains(c.current())) {
				target.setSelected(c.current(), false);
			}
		}
		for (Object node : nodes) {
			// Every element of nodes must be a LayoutNodeRef, and every element of edges a
			// CandidateSet; otherwise the cast fails.
			if (target.contains((LayoutNodeRef) node)) {
				target.setSelected((LayoutNodeRef) node, true);
			}
		}
		for (Object edge : edges) {
			if (target.contains((CandidateSet) edge)) {
				target.setSelected((CandidateSet) edge, true);
			}
		}
	}
}
