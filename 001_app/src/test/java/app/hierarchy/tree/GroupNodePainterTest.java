/*
 * Checks that GroupNodePainter draws a folder node. It fills the frame with a darker shade of its
 * fill colour, draws a scaled preview of the folder's inner graph inside the frame's insets, and
 * draws a state icon at the top left. The first test paints straight through the painter with a
 * frame whose insets are fixed. The second reaches the same painter through a named realizer
 * configuration and a view.
 */
package app.hierarchy.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.diagram.Frame;
import app.diagram.GraphView;
import app.diagram.NodeRealizerConfigA;
import app.diagram.RealizerUtil;
import app.diagram.SelectionModel;
import app.geom.Rect2D;
import app.reflect.LayoutNodeRef;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Map;
import org.junit.jupiter.api.Test;

class GroupNodePainterTest {
    /** A folder's frame, selected, with 15 on every side. */
    static class SelectedFrame extends Frame implements Placeable {
        public Rectangle2D getBounds() {
            return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
        }

        /**
         * Ignores its argument, so the insets stay at 15 whatever the painter sets.
         */
        public void setPosition(Rect2D bounds) {
        }

        public Rect2D getPosition() {
            return new Rect2D(15, 15, 15, 15);
        }

        /**
         * Always reporting selected is what the closed-state icon check relies on.
         */
        public boolean isSelected() {
            return true;
        }
    }

    @Test
    void paintsTheFolderWithItsInnerGraphFittedInsideAndTheClosedStateIcon() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        SelectedFrame frame = new SelectedFrame();
        frame.setSize(100, 80);
        frame.setFillColor(Color.yellow);
        LayoutNodeRef folder = root.createNode(frame);
        SelectionModel inner = new SelectionModel();
        LayoutNodeRef member = inner.createNode();
        inner.getRealizer(member).setSize(140, 50);
        inner.getRealizer(member).setFillColor(Color.red);
        manager.setInnerGraph(folder, inner);

        GroupNodePainter painter = new GroupNodePainter();
        // The icon checks below are made with group-state painting switched on.
        painter.setPaintGroupState(true);
        BufferedImage image = new BufferedImage(120, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        painter.paint(frame, g);
        g.dispose();

        // The 100 x 80 frame minus 15 on each side leaves 70 x 50. The 140 x 50 inner node scales
        // by min(70 / 140, 50 / 50) = 0.5 to 70 x 25 and is centred vertically at 15 + (50 - 25) /
        // 2 = 27.5, so (50, 40) falls inside it.
        assertEquals(Color.red.getRGB(), image.getRGB(50, 40)); // the inner node, halved, centred in the 70x50 area
        assertEquals(Color.yellow.darker().getRGB(), image.getRGB(50, 20)); // above the preview (y 27.5 to 52.5)
        assertEquals(Color.yellow.darker().getRGB(), image.getRGB(10, 40)); // left of it (x 15 to 85)
        assertEquals(Color.white.getRGB(), image.getRGB(8, 8)); // the state icon at the top left, inside border distance and label margin
        assertEquals(Color.darkGray.getRGB(), image.getRGB(12, 10)); // its plus: the selected folder shows closed
    }

    @Test
    void aViewShowsTheIconAndPreviewOfAFolderDrawnByAGenericRealizer() {
        GroupNodePainter painter = new GroupNodePainter();
        painter.setPaintGroupState(true);
        // The configuration maps NodeRealizerConfigA to the painter and is registered as "folder",
        // so a RealizerUtil built with that name draws through this painter.
        Map config = RealizerUtil.getFactory().newMap();
        config.put(NodeRealizerConfigA.class, painter);
        RealizerUtil.getFactory().addConfig("folder", config);
        RealizerUtil frame = new RealizerUtil("folder");
        frame.setSize(100, 80);
        frame.setSelected(true);
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        LayoutNodeRef folder = root.createNode(frame);
        SelectionModel inner = new SelectionModel();
        inner.getRealizer(inner.createNode()).setFillColor(Color.red);
        manager.setInnerGraph(folder, inner);

        BufferedImage image = new BufferedImage(120, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        new GraphView(root).paintContent(g);
        g.dispose();

        // Unlike the first test, the inner node keeps its default size and is fitted by the same
        // painter, reached only through the view.
        assertEquals(Color.red.getRGB(), image.getRGB(50, 40)); // the inner node, fitted into the frame
        assertEquals(Color.darkGray.getRGB(), image.getRGB(12, 10)); // the closed state icon
    }
}
