package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.LayoutNodeRef;

final class FilteredNodeIterator implements ResumableIterator {

	private final EdgeCollector owner;
	private final LayoutNodeRef startNode;
	private final EdgeIterator iterator;

	FilteredNodeIterator(EdgeCollector owner, LayoutNodeRef startNode, LayoutNodeRef descendant)
	{
		this.owner = owner;
		this.startNode = startNode;
		iterator = descendant.edges();
		// The cursor starts at the first edge of the descendant and keeps its position across
		// calls, so iteration resumes where it stopped.
		iterator.toFirst();
	}

	/**
	 * Walks the edges until the owner's queue is no longer empty;
	 * returns true once all edges have been visited.
	 */
	public boolean hasNext()
	{
		// Stops as soon as one edge was queued, giving the owner a chance to process it first.
		while (iterator.ok() && owner.queue.isEmpty())
		{
			CandidateSet e = iterator.edge();
			// Targets are resolved through the hierarchy before comparison.
			LayoutNodeRef target = owner.hierarchy.resolve(e.target());
			// queue unmarked edges whose target is the root or not included, except edges back to the start node
			if (!e.isMarked() && (target == EdgeCollector.rootNode(owner) || ! owner.included.get(target.index())) &&
			    target != startNode)
			{
				owner.enqueue(e);
			}
			iterator.advance();
		}
		// Returns true only when all edges are exhausted, not when something was queued.
		return !iterator.ok();
	}
}
