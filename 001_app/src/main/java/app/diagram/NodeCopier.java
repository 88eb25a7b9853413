package app.diagram;

import java.util.Map;

import app.copy.GraphCopyFactory;
import app.core.DefaultCopyFactory;
import app.graph.Edge;
import app.graph.ElementFactory;
import app.graph.Graph;
import app.graph.Node;

/**
 * Copy factory that also copies the realizers of nodes and edges
 * whose graph is a SelectionModel.
 */

public class NodeCopier implements GraphCopyFactory, ElementFactory
{
	/**
	 * Fallback for nodes and edges whose graph is not a SelectionModel.
	 */
	private static final GraphCopyFactory defaultFactory = new DefaultCopyFactory();

	public Graph createGraphFor(Object graphObject)
	{
		// A SelectionModel source is passed to the copy constructor; anything else gets an empty
		// SelectionModel.
		if (graphObject instanceof SelectionModel)
		{
			return new SelectionModel((SelectionModel) graphObject);
		}
		else
		{
			return new SelectionModel();
		}
	}

	public Node createNodeFor(Graph graph, Object nodeObject)
	{
		if (nodeObject instanceof Node)
		{
			Node node = (Node) nodeObject;
			// Realizers are copied only when the source node's graph is a SelectionModel; the
			// target graph is then cast to SelectionModel and must be one.
			if (node.getGraph() instanceof SelectionModel)
			{
				SelectionModel sel = (SelectionModel) node.getGraph();
				return ((SelectionModel) graph).createNode(copyNodeRealizer(sel.nodeRealizerOf(node)));
			}
		}
		// Non-node objects or nodes from other graphs get a plain new node without realizer copy.
		return graph.newNode();
	}

	public Edge createEdgeFor(Graph graph, Node src, Node tgt, Object edgeObject)
	{
		if (edgeObject instanceof Edge)
		{
			Edge edge = (Edge) edgeObject;
			if (edge.getGraph() instanceof SelectionModel)
			{
				SelectionModel sel = (SelectionModel) edge.getGraph();
				// As for nodes, the target graph must be a SelectionModel when the source edge has
				// realizers.
				return ((SelectionModel) graph).createEdge(src, tgt, copyEdgeRealizer(sel.edgeRealizerOf(edge)));
			}
		}
		return graph.newEdge(src, tgt);
	}

	public void beforeCopy(Graph graph, Graph target)
	{
	}

	public void afterCopy(Graph graph, Graph target, Map visited, Map edgeReferences)
	{
	}

	/**
	 * Template method that creates the realizer of a copied edge
	 */
	protected RealizerContext copyEdgeRealizer(RealizerContext realizer)
	{
		return realizer.createCopy();
	}

	public Node copyNode(Graph graph, Node node)
	{
		Graph parent = node.getGraph();
		if (parent instanceof SelectionModel)
		{
			return ((SelectionModel) graph).createNode(copyNodeRealizer(((SelectionModel) parent).nodeRealizerOf(node)));
		}
		else
		{
			return defaultFactory.copyNode(graph, node);
		}
	}

	/**
	 * Template method that creates the realizer of a copied node
	 */
	protected NodeRealizer copyNodeRealizer(NodeRealizer realizer)
	{
		return realizer.createCopy();
	}

	public Edge copyEdge(Graph graph, Node src, Node tgt, Edge edge)
	{
		Graph parent = edge.getGraph();
		if (parent instanceof SelectionModel)
		{
			return ((SelectionModel) graph).createEdge(src, tgt, copyEdgeRealizer(((SelectionModel) parent).edgeRealizerOf(edge)));
		}
		else
		{
			return defaultFactory.copyEdge(graph, src, tgt, edge);
		}
	}

	public Graph createGraph()
	{
		return new SelectionModel();
	}
}
