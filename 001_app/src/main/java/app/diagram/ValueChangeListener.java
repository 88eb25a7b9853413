package app.diagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reacts to a change of the selection model on the canvas.
 */
class ValueChangeListener implements PropertyChangeListener {
  private final InputCanvas outer;

  ValueChangeListener(InputCanvas canvas) { outer = canvas; }

  /**
   * Detaches the current selection from the old selection model and
   * refreshes the canvas.
   */
  public void propertyChange(PropertyChangeEvent event) {
    // Detaches and clears the selection only when one exists and the old value is a
    // SelectionModel. The refresh always runs.
    if (InputCanvas.getSelection(outer) != null &&
        event.getOldValue() instanceof SelectionModel) {
      // Detach the selection from the old model.
      ((SelectionModel)event.getOldValue()).removeSelectionListener(InputCanvas.getSelection(outer));
InputCanvas.setSelection(outer, null);
    }
    outer.refresh();
  }
}
