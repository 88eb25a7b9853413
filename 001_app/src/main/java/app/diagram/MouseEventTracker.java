/*
 * Records the most recent mouse event of every kind, whether press, release, click, move, drag,
 * enter or exit, and does nothing else with it.
 */
package app.diagram;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

final class MouseEventTracker
  implements MouseInputListener
{
  /**
   * Stays null until the first event arrives; it is package-private so other classes in the
   * package can read it.
   */
  MouseEvent lastEvent;

  public void mouseClicked(MouseEvent event)
  {
    this.lastEvent = event;
  }

  public void mouseEntered(MouseEvent event) {
    this.lastEvent = event;
  }

  public void mouseExited(MouseEvent event) {
    this.lastEvent = event;
  }

  public void mousePressed(MouseEvent event) {
    this.lastEvent = event;
  }

  public void mouseReleased(MouseEvent event) {
    this.lastEvent = event;
  }

  public void mouseDragged(MouseEvent event) {
    this.lastEvent = event;
  }

  public void mouseMoved(MouseEvent event) {
    this.lastEvent = event;
  }

  MouseEventTracker(CanvasPanel panel)
  {
    this();
  }

  private MouseEventTracker()
  {
  }
}
