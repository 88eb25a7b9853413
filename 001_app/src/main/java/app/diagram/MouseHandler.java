package app.diagram;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Handles mouse events for a component. Subclasses implement
 * handleMouse.
 */
abstract class MouseHandler {
  private final GraphView outer;
  private JComponent component;

  MouseHandler(GraphView outer, JComponent component) {
    this.outer = outer;
    this.component = component;
  }

  /** Gets the component this handler was created for. */
  public JComponent getComponent() { return component; }

  /** Gets the cursor of this handler. */
public abstract Cursor getCursor();

  /**
   * Handles the specified mouse event with its id. Derived classes
   * implement handleMouse.
   */
  public void dispatch(MouseEvent event) { handleMouse(event, event.getID()); }
 /**
  * Receives the id from dispatch so subclasses can branch on the event kind.
  */
 public abstract void handleMouse(MouseEvent event, int id);
  protected void forward(Component c, MouseEvent event, int dx, int dy, int t) {
    // Passes the event, offsets and t to the controller unchanged.
    outer.processMouse(c, event, dx, dy, t);
  }
}
