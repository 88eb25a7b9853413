package app.diagram;

import java.util.ArrayDeque;
import java.util.BitSet;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

/**
 * Collects the edges that leave a set of included nodes (by node index) or lead to the root node,
 * in the order found; an edge is queued once, being marked then. Edge targets are taken as the
 * hierarchy resolves them.
 */
final class EdgeCollector {

	final ArrayDeque queue = new ArrayDeque();
	final HierarchyManager hierarchy;
	final BitSet included;
	private final LayoutNodeRef root;

	EdgeCollector(HierarchyManager hierarchy, LayoutNodeRef root, BitSet included)
	{
		this.hierarchy = hierarchy;
		this.root = root;
		this.included = included;
	}

	static LayoutNodeRef rootNode(EdgeCollector collector)
	{
		return collector.root;
	}

	void enqueue(CandidateSet edge)
	{
		// An edge is marked when it is queued, and this method does not check the mark. Callers
		// must skip marked edges, or an edge is queued twice.
		edge.setMarked(true);
		queue.add(edge);
	}
}
