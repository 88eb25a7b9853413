package app.diagram;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import app.util.Filter;
import app.graph.GraphDelegate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  Selection that collects the child nodes of its items and the edges
 *  running between the collected nodes.
 */
public class FlaggedSelection extends BaseSelection {
	private boolean flagged;

	/**
	 *  Creates a selection for the given model, using the delegate the
	 *  model creates.
	 */
	public FlaggedSelection(final SelectionModel bounds) {
		this(bounds, bounds.createDelegate());
	}

	/**
	 *  Creates a selection for the given model and delegate, using the
	 *  delegate's graph as the second model.
	 */
	public FlaggedSelection(final SelectionModel bounds, final GraphDelegate del) {
		this(bounds, del, (SelectionModel) del.getGraph());
	}

	/**
	 *  Creates a selection for the given models and delegate.
	 */
	public FlaggedSelection(final SelectionModel bounds, final GraphDelegate del,
							final SelectionModel selection) {
		super(bounds, del, selection);
	}
	
	/**
	 *  Returns true if the contents of group nodes are collected recursively.
	 */
	public boolean isFlagged() {
		return flagged;
	}
	
	/**
	 *  Sets whether the contents of group nodes are collected recursively.
	 */
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
	
	@Override
	protected Filter createDefaultFilter() {
		// No default filter is used for this selection.
		return null;
	}

	@Override
	protected void collectSelection() {
		boolean stop = Frame.debug;
		if (!items.isEmpty()) {
			// get the current diagram's tree
			HierarchyManager tree = getHierarchy().getTree();
			if (tree != null) {
				Set nodes = new HashSet();
				Set segs = new HashSet();

				// With the flag set, each child starts a depth-first walk that uses nextNodes as a
				// stack. A node that is already in nodes is neither added nor expanded again, so
				// shared children and cycles end the walk.
				if (flagged) {
					// collect the children and, recursively, the contents of group nodes
					collection: {
						for (Iterator iter = items.iterator(); iter.hasNext(); ) {
							for (NodeCursor cursor = tree.childrenOf(tree
									.toNode((LayoutNodeRef) iter.next())); cursor
									.hasMore();) {
								List nextNodes = new ArrayList();
								nextNodes.add(cursor.current());
								if (stop) break collection;
								while (!nextNodes.isEmpty()) {
									LayoutNodeRef node = (LayoutNodeRef) nextNodes
											.remove(nextNodes.size() - 1);
									// Only group nodes are expanded. A plain node is still added
									// to the result.
									if (!nodes.add(node) || !tree.isGroupNode(node))
										continue;
									for (NodeCursor nc = tree.childrenOf(node); nc
											.hasMore(); nc.advance()) {
										nextNodes.add(nc.current());
										if (stop) break collection;
									}
								}
								cursor.advance();
								if (stop) break collection;
							}
						}
					}
				} else {
					// collect only the direct children
					for (Iterator iter = items.iterator(); iter.hasNext(); ) {
						for (NodeCursor cursor = tree.childrenOf(tree
								.toNode((LayoutNodeRef) iter.next())); cursor.hasMore(); cursor
								.advance()) {
							nodes.add(cursor.current());
							if (stop) break;
						}
						if (stop) break;
					}
				}
				// A null from a cursor is removed here so that outgoingEdges is never called on
				// it.
				nodes.remove(null);
				// collect the edges whose opposite end was collected too
				for (Iterator iter = nodes.iterator(); iter.hasNext(); ) {
					LayoutNodeRef node = (LayoutNodeRef) iter.next();
					for (EdgeIterator cursor = node
							.outgoingEdges(); cursor.hasMore(); cursor.advance()) {
						CandidateSet edge = cursor.current();
						if (nodes.contains(edge.opposite(node)))
							segs.add(edge);
						if (stop) break;
					}
					if (stop) break;
				}
				updateSelection(nodes, segs);
			}
		}
	}

}
