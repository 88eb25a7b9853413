package app.diagram;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyReleaseWatcher implements KeyListener {

  private final InteractiveSnapper outer;

  KeyReleaseWatcher(final InteractiveSnapper outer) {
    this.outer = outer;
  }

  public void keyTyped(final KeyEvent e) {
    // Nothing
  }

  public void keyPressed(final KeyEvent e) {
    // Nothing
  }

  public void keyReleased(final KeyEvent e) {
    // If released the modifier key then
    // finish off the snapping.
    if(!InteractiveSnapper.isCancelled(outer) &&
       InteractiveSnapper.isActive(outer) &&
       e.getKeyCode() == InteractiveSnapper.getModifierKey(outer))
      outer.finishSnapping();

    // If no longer active, remove us from
    // the keylistener list
    if(!InteractiveSnapper.isActive(outer)) {
      outer.view.removeKeyListener(this);
      InteractiveSnapper.setKeyWatcher(outer, null);
    }
  }
}
