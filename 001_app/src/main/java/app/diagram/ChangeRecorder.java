package app.diagram;

import app.core.DefaultCopyFactory;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.IntMap;
import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.reflect.SegmentBag;
import app.reflect.SegmentFlags;
import app.copy.GraphCopyFactory;
import java.util.Map;

/**
 * Delegate wrapper that records the nodes and edges passed through it and,
 * when recording finishes, writes the mappings between old and new elements
 * into the host's labelings before passing the event on.
 */
final class ChangeRecorder implements GraphCopyFactory {
	// edges and nodes recorded since recording started
	private SegmentBag edgeLog;

	private MemberList nodeLog;

	private final GraphCopyFactory delegate;

	private final GraphHost host;

	ChangeRecorder(final GraphHost host, final GraphCopyFactory del) {
		this.host = host;
		// A null delegate is replaced with a DefaultGraphDelegate, so delegate is never null.
		delegate = del != null ? del : createDefaultDelegate();
		edgeLog = null;
		nodeLog = null;
	}

	/**
	 * Records the node and passes it on to the wrapped delegate.
	 */
	public LayoutNodeRef copyNode(final Hypergraph from, final LayoutNodeRef oldnode) {
		// nodeLog is null outside beforeCopy and afterCopy, so a call outside that span
		// throws a NullPointerException.
		nodeLog.add(oldnode);
		return delegate.copyNode(from, oldnode);
	}

	/**
	 * Records the edge and passes it on to the wrapped delegate.
	 */
	public CandidateSet copyEdge(final Hypergraph from, final LayoutNodeRef sourcenode,
			final LayoutNodeRef targetnode, final CandidateSet oldseg) {
		edgeLog.add(oldseg);
		return delegate.copyEdge(from, sourcenode, targetnode, oldseg);
	}

	/**
	 * Returns the decorated delegate's graph.
	 */
	public Hypergraph createGraph() {
		return delegate.createGraph();
	}

	/**
	 * Delegates the start event to the decorated delegate and creates empty
	 * edge and node logs.
	 */
	public void beforeCopy(final Hypergraph oldgraph, final Hypergraph newgraph) {
		// The wrapped delegate is told first. Fresh logs then drop anything left from an earlier
		// recording that was never finished.
		delegate.beforeCopy(oldgraph, newgraph);
		edgeLog = new SegmentBag();
		nodeLog = new MemberList();
	}

	/**
	 * Writes the mappings of the logged nodes and edges into the labelings of
	 * the old or new graph, clears the logs and passes the event on to the
	 * decorated delegate.
	 */
	public void afterCopy(final Hypergraph oldgraph, final Hypergraph newgraph,
			final Map nodeMap, final Map segMap) {
		final boolean stop = false;
		// Copying out of the host's root graph stores the mapping on the new graph. Copying into
		// the root stores it on the old graph. Any other copy chains through the old graph's
		// labeling.
		boolean oldroot = oldgraph == GraphHost.rootGraph(host);
		boolean newroot = newgraph == GraphHost.rootGraph(host);
		if (!nodeLog.isEmpty()) {
			if (oldroot) {
				// store both directions of the node mapping on the new graph
				IntMap nodes = (IntMap) GraphHost.labeling(host, newgraph,
						GraphHost.nodeIdKey());
				IntMap edges = (IntMap) GraphHost.labeling(host, newgraph,
						GraphHost.edgeIdKey());
				for (NodeCursor cursor = nodeLog.cursor(); cursor.hasMore(); cursor
						.advance()) {
					LayoutNodeRef oldid = cursor.current();
					Object newid = nodeMap.get(oldid);
					// nodeIdKey holds the mapping from old to new and edgeIdKey holds the reverse.
					nodes.put(oldid, newid);
					edges.put(newid, oldid);
					if (stop) return;
				}
			} else if (newroot) {
				// store both directions of the node mapping on the old graph
				IntMap nodes = (IntMap) GraphHost.labeling(host, oldgraph,
						GraphHost.nodeIdKey());
				IntMap edges = (IntMap) GraphHost.labeling(host, oldgraph,
						GraphHost.edgeIdKey());
				for (NodeCursor cursor = nodeLog.cursor(); cursor.hasMore(); cursor
						.advance()) {
					LayoutNodeRef oldid = cursor.current();
					Object newid = nodeMap.get(oldid);
					nodes.put(newid, oldid);
					edges.put(oldid, newid);
					if (stop) return;
				}
			} else {
				// chain the old graph's mapping with the new node mapping
				Labeling oldnids = GraphHost.labeling(host, oldgraph,
						GraphHost.edgeIdKey());
				IntMap nodes = (IntMap) GraphHost.labeling(host, newgraph,
						GraphHost.nodeIdKey());
				IntMap edges = (IntMap) GraphHost.labeling(host, newgraph,
						GraphHost.edgeIdKey());
				for (NodeCursor c = nodeLog.cursor(); c.hasMore(); c.advance()) {
					// The old graph's edgeIdKey labeling gives the root node behind each logged
					// node, so the new graph maps root nodes directly. Root r becomes a1 in a, and
					// a1 becomes b1 in b, so b stores r to b1 and b1 to r.
					Object oldnid = oldnids.get(c.current());
					Object newnid = nodeMap.get(c.current());
					nodes.put(oldnid, newnid);
					edges.put(newnid, oldnid);
					if (stop) return;
				}
			}
		}
		if (!edgeLog.isEmpty()) {
			SegmentFlags enids;
			SegmentFlags nodes;
			EdgeIterator c;
			if (oldroot) {
				enids = (SegmentFlags) GraphHost.labeling(host,
						newgraph, GraphHost.flagKey());
				nodes = (SegmentFlags) GraphHost.labeling(host, newgraph,
						GraphHost.reverseFlagKey());
				for (c = edgeLog.cursor(); c.hasMore(); c.advance()) {
					CandidateSet oldid = c.current();
					Object newid = segMap.get(oldid);
					enids.put(oldid, newid);
					nodes.put(newid, oldid);
					if (stop) return;
				}
			} else if (newroot) {
				enids = (SegmentFlags) GraphHost.labeling(host, oldgraph,
						GraphHost.flagKey());
				nodes = (SegmentFlags) GraphHost.labeling(host, oldgraph,
						GraphHost.reverseFlagKey());
				for (c = edgeLog.cursor(); c.hasMore(); c.advance()) {
					CandidateSet oldid = c.current();
					Object newid = segMap.get(oldid);
					enids.put(newid, oldid);
					nodes.put(oldid, newid);
					if (stop) return;
				}
			} else {
				// chain the old graph's mapping with the new edge mapping
				enids = (SegmentFlags) GraphHost.labeling(host, oldgraph,
						GraphHost.reverseFlagKey());
				nodes = (SegmentFlags) GraphHost.labeling(host, newgraph,
						GraphHost.flagKey());
				SegmentFlags nids = (SegmentFlags) GraphHost.labeling(host,
						newgraph, GraphHost.reverseFlagKey());
				for (c = edgeLog.cursor(); c.hasMore(); c.advance()) {
					// This is the same chaining for edges, going through the old graph's
					// reverseFlagKey labeling.
					Object oldeid = enids.get(c.current());
					Object neweid = segMap.get(c.current());
					nodes.put(oldeid, neweid);
					nids.put(neweid, oldeid);
					if (stop) return;
				}
			}
		}
		// The logs are cleared before the wrapped delegate is told, so record calls made after
		// finishing fail.
		nodeLog = null;
		edgeLog = null;
		// The wrapped delegate is told only after the labelings are written, so it sees the
		// finished mappings.
		delegate.afterCopy(oldgraph, newgraph, nodeMap, segMap);
	}

	GraphCopyFactory getDelegate() {
		return delegate;
	}

	private GraphCopyFactory createDefaultDelegate() {
		return new DefaultCopyFactory();
	}
}
