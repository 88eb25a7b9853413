/*
 * Property listener that, on each change it is told of, stores the focus manager's permanent focus
 * owner in the FocusTracker, so the tracker holds the last permanently focused component.
 */
package app.diagram;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FocusOwnerTracker implements PropertyChangeListener {
  private final KeyboardFocusManager focusManager;
  private final FocusTracker outer;

  public FocusOwnerTracker(FocusTracker outer, final KeyboardFocusManager focusManager) {
    this.outer = outer;
    this.focusManager = focusManager;
  }

  public void propertyChange(final PropertyChangeEvent evt) {
    // The focus changed, so remember
    // the permanent focus owner.
    FocusTracker.setFocusOwner(outer, focusManager.getPermanentFocusOwner());
  }
}
