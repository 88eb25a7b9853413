/*
 * Node visitor that appends each visited node to the list passed in, so the list holds the nodes
 * in the order the traversal visits them.
 */
package app.diagram;

import java.util.ArrayList;

import app.hierarchy.tree.NodeVisitor;
import app.reflect.LayoutNodeRef;

class RenderOrderCollector implements NodeVisitor
{
	private final RenderSorter owner;
	private final ArrayList renderOrder;

	RenderOrderCollector(RenderSorter mx, ArrayList allRenderedObjects)
	{
		owner = mx;
		renderOrder = allRenderedObjects;
	}

	public void visitNode(LayoutNodeRef node)
	{
		renderOrder.add(node);
	}
}
