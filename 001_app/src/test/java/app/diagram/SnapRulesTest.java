/*
 * Covers snap rules that move a dragged point in place and return a small code, 0 when nothing
 * snapped and up to 3. Grid, offset, node-centre and vertical-alignment rules are checked. The
 * checks include a rule given an incoming code that already covers y, which then records no
 * alignment feedback. Further tests check where the resize snap-line painter sits for left and
 * right handles, and that corner snapping rounds the dragged offset to whole steps.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import java.awt.geom.Point2D;
import org.junit.jupiter.api.Test;

class SnapRulesTest {
  @Test
  void rulesMoveTheDraggedPointAndReportTheAxesTheyFixed() {
    Grid grid = new Grid(0, 0, 10);
    Point2D.Double moved = new Point2D.Double();
    // (12, 27) on a grid of spacing 10 with tolerance 5 goes to the nearest grid point (10, 30),
    // and the result is 3.
    assertEquals(3, new GridSnap(grid, 5).snap(new Point(12, 27), moved, (byte) 0));
    assertEquals(new Point2D.Double(10, 30), moved);
    grid.setEnabled(false);
    // With the grid disabled the result equals the incoming value 1.
    assertEquals(1, new GridSnap(grid, 5).snap(new Point(12, 27), moved, (byte) 1));

    grid.setEnabled(true);
    moved.setLocation(10, 33);
    // (10, 33) already lies on the grid column x 10 and is 3 from the row y 30, within tolerance
    // 5; the rule returns 2.
    assertEquals(2, new OffsetSnap(new SnapContext(grid, Point.ORIGIN), 5).snap(null, moved, (byte) 0));

    PointSnapper centres = new PointSnapper(4);
    centres.addPoint(new Point(50, 50));
    NodeSnap node = new NodeSnap(centres, 4);
    // (52, 47) is within 4 of the registered centre (50, 50) on each axis, so the point is moved
    // onto the centre.
    assertEquals(3, node.snap(new Point(52, 47), moved, (byte) 0));
    assertEquals(new Point2D.Double(50, 50), moved);
    // (60, 60) is 10 from the centre on each axis, so nothing snaps and 0 comes back.
    assertEquals(0, node.snap(new Point(60, 60), moved, (byte) 0)); // farther than the tolerance
    assertTrue(node.matches(new Point(52, 47), new Point(50, 50), (byte) 0));

    VerticalAlignSnap align = new VerticalAlignSnap(new AlignSnapper(new Point(0, 8)), 5, null);
    // y 9 is 1 from the alignment line at y 8, so moved.y becomes 8, and the result is 3 given the
    // incoming 1.
    assertEquals(3, align.snap(new Point(20, 9), moved, (byte) 1));
    assertEquals(8, moved.y);
    assertTrue(align.matches(null, new Point(20, 8), (byte) 0));
    // Calling with 2 leaves matches false afterwards, unlike the earlier call with 1.
    align.snap(new Point(20, 9), moved, (byte) 2); // y already taken: no alignment feedback
    assertFalse(align.matches(null, new Point(20, 8), (byte) 0));
  }

  @Test
  void resizeSnapLineFollowsTheDraggedSideOfTheBox() {
    ResizeSnapHelper leftHandle = new ResizeSnapHelper(new java.awt.geom.Rectangle2D.Double(10, 20, 100, 40), (byte) 6);
    ResizeHandle line = new ResizeHandle(ResizeHandle.VERTICAL, (byte) 0, new app.geom.Box(10, 20, 0, 40), 20, 60, null, 1);
    RectangleSnapper snapper = new RectangleSnapper(leftHandle, 3, line, false, 0, null, line);
    ShapeNode painter = snapper.getPainter(new SnapContext(new Grid(0, 0, 10), new Point(10, 40)), new Point(4, 45));
    // The expected rectangle is 10 wide and centred on the dragged x 4, so -1 to 9. Its height
    // runs from 20 to 60, widened by 10 at each end to 10 to 70.
    assertEquals(new java.awt.Rectangle(-1, 10, 10, 60), painter.getBounds()); // x 4, from 20 to 60, margins 10

    ResizeSnapHelper rightHandle = new ResizeSnapHelper(new java.awt.geom.Rectangle2D.Double(50, 20, 100, 40), (byte) 7);
    painter = new RectangleSnapper(rightHandle, 3, line, false, 0, null, line)
        .getPainter(new SnapContext(new Grid(0, 0, 10), new Point(150, 40)), new Point(170, 45));
    // For the right handle the line follows the dragged x of 170, and 170 - 5 gives 165.
    assertEquals(new java.awt.Rectangle(165, 10, 10, 60), painter.getBounds()); // the right side, dragged to x 170
  }

  @Test
  void cornerSnapMovesTheDraggedCornerInWholeSteps() {
    SnapContext drag = new SnapContext(new Grid(0, 0, 10), new Point(10, 10));
    Point2D.Double moved = new Point2D.Double(23, 31); // offset (13, 21) from the origin
    // With step 5, the x offset 13 rounds to the nearest multiple 15, giving x 25; the y offset 21
    // would round to 20 but is left as it is.
    assertEquals(3, new CornerSnap(drag, 5, new ResizeInfo(Point.ORIGIN, 5), (byte) 1).snap(null, moved, (byte) 0));
    assertEquals(new Point2D.Double(25, 31), moved); // type 1 moves x only: 13 becomes 15
  }
}
