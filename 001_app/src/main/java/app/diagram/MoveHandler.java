/*
 * A move handler that forwards each drag position to its manipulator after passing it through the
 * inherited convertX and convertY, with origin and mode kept by the base class.
 */
package app.diagram;

import app.geom.Point;

public final class MoveHandler extends AbstractMoveHandler
{
   private Manipulator manipulator;


   public MoveHandler(final Manipulator manipulator, final Point origin, final byte mode) {
      super(origin, mode);
      this.manipulator = manipulator;
   }


   public Manipulator getOwner() {
      return this.manipulator;
   }


   public void moveTo(final double x, final double y) {
      this.manipulator.move(this.convertX(x), this.convertY(y));
   }
}
