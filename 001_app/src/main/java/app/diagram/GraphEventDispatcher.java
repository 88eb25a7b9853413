/*
 * Turns graph change events into undo records. Each event from the owner's root graph or from one
 * of its tracked graphs is sent to the undo sink while dispatching is enabled. Node and edge
 * creation, removal, reinsertion and change events, plus event types 10 and 11 that carry a
 * subgraph, become records built from the owner, the source graph and the event's object.
 */
package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.GraphEvent;
import app.reflect.GraphListener;
import app.reflect.LayoutNodeRef;
import app.graph.Subgraph;

final class GraphEventDispatcher implements GraphListener {
	private final GraphTracker owner;
	private final UndoController sink;
	private boolean enabled;

	GraphEventDispatcher(GraphTracker owner, UndoController sink)
	{
		this.owner = owner;
		this.sink = sink;
		enabled = true;
	}

	public void onGraphEvent(final GraphEvent e)
	{
		final Hypergraph graph = e.getSource();
		// While disabled, events are dropped rather than queued, so changes made then get no
		// record.
		if (enabled && isTracked(graph))
		{
			// Event types without a case here produce no record.
			switch (e.getType())
			{
				case GraphEvent.NODE_CREATION:
					sink.record(new NodeCreation(owner,
					                             graph,
					                             (LayoutNodeRef) e.getObject()));
					break;
				case GraphEvent.EDGE_CREATION:
					sink.record(new EdgeCreation(owner,
					                             graph,
					                             (CandidateSet) e.getObject()));
					break;
				case GraphEvent.POST_NODE_REMOVAL:
					sink.record(new Removal(owner,
					                             graph,
					                             (LayoutNodeRef) e.getObject()));
					break;
				case GraphEvent.POST_EDGE_REMOVAL:
					sink.record(new EdgeRemoval(owner,
					                             graph,
					                             (CandidateSet) e.getObject()));
					break;
				// Reinsertions are recorded with the same record types as creations.
				case GraphEvent.NODE_REINSERTION:
					sink.record(new NodeCreation(owner,
					                             graph,
					                             (LayoutNodeRef) e.getObject()));
					break;
				case GraphEvent.EDGE_REINSERTION:
					sink.record(new EdgeCreation(owner,
					                             graph,
					                             (CandidateSet) e.getObject()));
					break;
				case GraphEvent.EDGE_CHANGE:
					sink.record(new EdgeChange(owner,
					                             graph,
					                             (CandidateSet) e.getObject()));
					break;
				// The event object is cast to Subgraph, so an object of another type throws
				// ClassCastException.
				case 10:
					sink.record(new SubgraphInsertion(owner,
					                             graph,
					                             (Subgraph) e.getObject()));
					break;
				case 11:
					sink.record(new Removal(owner,
					                             graph,
					                             (Subgraph) e.getObject()));
					break;
			}
		}
	}

	boolean isEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * The root graph counts as tracked even when it is not a key in the tracked-graph map.
	 */
	private boolean isTracked(Hypergraph graph)
	{
		return graph == GraphTracker.rootGraph(owner) ||
		       GraphTracker.trackedGraphs(owner).containsKey(graph);
	}
}
