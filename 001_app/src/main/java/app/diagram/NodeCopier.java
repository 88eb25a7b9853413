/*
 * Copies graphs so that elements coming from a SelectionModel carry copies of their realizers.
 * Every graph it creates is a SelectionModel. Node and edge creation and copying look up the
 * source element's realizer in that element's own graph, copy it through copyNodeRealizer or
 * copyEdgeRealizer, and create the new element in the target graph with the copy. Elements from
 * other graphs get plain nodes and edges, or are copied by a shared DefaultCopyFactory. beforeCopy
 * and afterCopy do nothing.
 */
package app.diagram;

import java.util.Map;

import app.copy.GraphCopyFactory;
import app.core.DefaultCopyFactory;
import app.reflect.CandidateSet;
import app.graph.ElementFactory;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * Copy factory that also copies the realizers of nodes and edges
 * whose graph is a SelectionModel.
 */

public class NodeCopier implements GraphCopyFactory, ElementFactory
{
	/**
	 * Shared static fallback for copyNode and copyEdge when the source graph is not a
	 * SelectionModel.
	 */
	private static final GraphCopyFactory defaultFactory = new DefaultCopyFactory();

	public Hypergraph createGraphFor(Object graphObject)
	{
		// A SelectionModel source is passed to the SelectionModel constructor. Any other object,
		// including null, gets a SelectionModel from the no-argument constructor.
		if (graphObject instanceof SelectionModel)
		{
			return new SelectionModel((SelectionModel) graphObject);
		}
		else
		{
			return new SelectionModel();
		}
	}

	public LayoutNodeRef createNodeFor(Hypergraph graph, Object nodeObject)
	{
		if (nodeObject instanceof LayoutNodeRef)
		{
			LayoutNodeRef node = (LayoutNodeRef) nodeObject;
			if (node.getGraph() instanceof SelectionModel)
			{
				SelectionModel sel = (SelectionModel) node.getGraph();
				// The target graph is cast to SelectionModel, so a target of another type throws
				// ClassCastException. The same holds for the edge and copy methods.
				return ((SelectionModel) graph).createNode(copyNodeRealizer(sel.getRealizer(node)));
			}
		}
		// Objects that are not nodes, and nodes of other graphs, get a node with no copied
		// realizer.
		return graph.createNode();
	}

	public CandidateSet createEdgeFor(Hypergraph graph, LayoutNodeRef src, LayoutNodeRef tgt, Object edgeObject)
	{
		if (edgeObject instanceof CandidateSet)
		{
			CandidateSet edge = (CandidateSet) edgeObject;
			if (edge.getGraph() instanceof SelectionModel)
			{
				SelectionModel sel = (SelectionModel) edge.getGraph();
				return ((SelectionModel) graph).createEdge(src, tgt, copyEdgeRealizer(sel.getEdgeRealizer(edge)));
			}
		}
		return graph.createEdge(src, tgt);
	}

	public void beforeCopy(Hypergraph graph, Hypergraph target)
	{
	}

	public void afterCopy(Hypergraph graph, Hypergraph target, Map visited, Map edgeReferences)
	{
	}

	/**
	 * Template method that creates the realizer of a copied edge
	 */
	protected RealizerContext copyEdgeRealizer(RealizerContext realizer)
	{
		return realizer.createCopy();
	}

	public LayoutNodeRef copyNode(Hypergraph graph, LayoutNodeRef node)
	{
		Hypergraph parent = node.getGraph();
		// Subclasses can change the realizer copy by overriding the protected template methods
		// that this call and copyEdge use.
		if (parent instanceof SelectionModel)
		{
			return ((SelectionModel) graph).createNode(copyNodeRealizer(((SelectionModel) parent).getRealizer(node)));
		}
		else
		{
			return defaultFactory.copyNode(graph, node);
		}
	}

	/**
	 * Template method that creates the realizer of a copied node
	 */
	protected Frame copyNodeRealizer(Frame realizer)
	{
		return realizer.createCopy();
	}

	public CandidateSet copyEdge(Hypergraph graph, LayoutNodeRef src, LayoutNodeRef tgt, CandidateSet edge)
	{
		Hypergraph parent = edge.getGraph();
		if (parent instanceof SelectionModel)
		{
			return ((SelectionModel) graph).createEdge(src, tgt, copyEdgeRealizer(((SelectionModel) parent).getEdgeRealizer(edge)));
		}
		else
		{
			return defaultFactory.copyEdge(graph, src, tgt, edge);
		}
	}

	public Hypergraph createGraph()
	{
		return new SelectionModel();
	}
}
