/*
 * Paints a graph in layers: every edge realizer first, then the node realizers in the order
 * RenderSorter gives, then a dashed dark-gray box around each selected node, so marks lie over
 * nodes and nodes over edges. renderSelection puts back the colour and stroke it found, so later
 * painting is unchanged.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

/**
 * Renders a graph as a view does, edges first; the selection is marked by a dashed box around each
 * selected node.
 */
class SelectionRenderer implements Renderer {
    /**
     * One unit wide, dashes of 3 on and 3 off, starting at phase 0; 10 is the miter limit.
     */
    private static final Stroke MARK = new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_BUTT,
        java.awt.BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0);

    public void render(Graphics2D g, SelectionModel graph) {
        for (CandidateSet edge : graph.edgeArray()) {
            graph.getEdgeRealizer(edge).paint(g);
        }
        for (Object node : RenderSorter.renderOrder(graph)) {
            GraphView.drawConfig(g, graph.getRealizer((LayoutNodeRef) node));
        }
        renderSelection(g, graph);
    }

    public void renderSelection(Graphics2D g, SelectionModel graph) {
        Color color = g.getColor();
        Stroke stroke = g.getStroke();
        g.setColor(Color.darkGray);
        g.setStroke(MARK);
        for (app.reflect.NodeCursor c = graph.selectedNodes(); c.ok(); c.advance()) {
            Frame f = graph.getRealizer(c.current());
            // The box grows the node frame by 2 on every side: a 40x20 node at (10,10) gets a
            // 44x24 box at (8,8).
            g.draw(new java.awt.geom.Rectangle2D.Double(f.getX() - 2, f.getY() - 2, f.getWidth() + 4, f.getHeight() + 4));
        }
        g.setStroke(stroke);
        g.setColor(color);
    }
}
