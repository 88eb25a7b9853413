/*
 * Pans a GraphView's view point by a fixed step each time actionPerformed fires, for example from
 * a timer. attach records how far a given point lies from the view point, so getTargetPoint can
 * rebuild that point as the view moves. setVelocity splits a velocity into a unit direction and a
 * step length. start and stop add or remove the handle shape on the view, and the static accessors
 * expose the state to the rest of the package.
 */
package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import app.geom.Point;
import app.geom.Vector2D;

public class MovingAnimator
  implements ActionListener
{
  private GraphView target;
  private double offsetX;
  private double offsetY;
  private double dx;
  private double dy;
  private double unitX;
  private double unitY;
  private double step;
  private double speed = 1.0D;
  private boolean running;
  private boolean attached;
  private ShapeNode handle = new AnimatorIndicator(this);

  public MovingAnimator(GraphView view, double x, double y) {
    attach(view, x, y);
  }

  public void attach(GraphView view, double x, double y)
  {
    if (view == null) return;

    // Re-attaching while running takes the handle off the old view and marks the animator stopped;
    // start must be called again for the new view.
    if ((this.running) && (this.target != null)) {
      if (this.handle != null) {
        this.target.removeShape(this.handle);
        this.running = false;
      }
    }
    this.target = view;
    // Must follow the target assignment, because setVelocity repaints the target; passing zero
    // also makes the step zero, so nothing moves until a velocity is set.
    setVelocity(0.0D, 0.0D);
    this.attached = true;
    this.offsetX = (x - view.getViewPoint().getX());
    this.offsetY = (y - view.getViewPoint().getY());
    this.dy = (this.dx = 0.0D);
    this.unitX = (this.unitY = 0.0D);
  }

  /**
   * The new speed takes effect only at the next setVelocity, because step is computed there.
   */
  public void setSpeed(double speed)
  {
    this.speed = speed;
  }

  public double getSpeed()
  {
    return this.speed;
  }

  public void setHandle(ShapeNode handle)
  {
    if ((this.running) && (this.target != null)) {
      if (this.handle != null) {
        this.target.removeShape(this.handle);
        this.running = false;
      }
    }
    this.handle = handle;
  }

  public ShapeNode getHandle()
  {
    return this.handle;
  }

  public void start() {
    if (this.target == null) return;
    if ((!this.running) && (this.handle != null)) {
      this.target.addShape(this.handle);
      this.running = true;
    }
    this.target.repaint();
  }

  public void stop() {
    if (this.target == null) return;
    if (this.running) {
      this.target.removeShape(this.handle);
      this.running = false;
    }
    this.target.repaint();
  }

  public void setVelocity(double vx, double vy) {
    double length = Math.sqrt(vx * vx + vy * vy);
    this.dx = vx;
    this.dy = vy;
    if (length == 0.0D) {
      this.unitX = (this.unitY = 0.0D);
      if (Flags.enabled) {
        this.unitX = (vx / length);
        this.unitY = (vy / length);
      }
    }
    else {
      this.unitX = (vx / length);
      this.unitY = (vy / length);
    }
    // For example, vx=3 and vy=4 give length 5 and unit (0.6, 0.8); with speed 1 the step is
    // sqrt(5)≈2.236, so each tick moves the view point by about (1.342, 1.789).
    this.step = (this.speed * Math.sqrt(length));
    this.target.repaint();
  }

  public void actionPerformed(ActionEvent event)
  {
    moveStep();
    this.target.repaint();
  }

  private void moveStep() {
    Point2D viewPoint = this.target.getViewPoint();
    this.target.setViewPoint(viewPoint.getX() + this.unitX * this.step, 
      viewPoint.getY() + 
      this.unitY * this.step);
  }

  public Vector2D getDirection()
  {
    return new Vector2D(this.unitX, this.unitY);
  }

  /**
   * For example, attaching at (100,50) with the view point at (20,10) stores offset (80,40); once
   * the view moves to (30,10), this returns (110,50).
   */
  public Point getTargetPoint() {
    double x = this.target.getViewPoint().getX() + this.offsetX;
    double y = this.target.getViewPoint().getY() + this.offsetY;
    return new Point(x, y);
  }

  static GraphView getTarget(MovingAnimator animator)
  {
    return animator.target;
  }

  static double getOffsetX(MovingAnimator animator)
  {
    return animator.offsetX;
  }

  static double getOffsetY(MovingAnimator animator)
  {
    return animator.offsetY;
  }

  static double getDx(MovingAnimator animator)
  {
    return animator.dx;
  }

  static double getDy(MovingAnimator animator)
  {
    return animator.dy;
  }

  static double getUnitX(MovingAnimator animator)
  {
    return animator.unitX;
  }

  static double getUnitY(MovingAnimator animator)
  {
    return animator.unitY;
  }
}
