package app.diagram;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;

/**
 * Keeps the changes recorded on a graph in order and takes them back or makes them again; its undo
 * and redo actions are enabled while there is something to undo or redo.
 */
public class UndoController {
  private final List changes = new ArrayList();
  /**
   * Number of changes currently applied; those at index done and after can be redone.
   */
  private int done;
  private boolean replaying;
  private final UndoAction undoAction = new UndoAction(this);
  private final RedoAction redoAction = new RedoAction(this);

  /** Keeps a change that has been made; the changes undone before it cannot be redone any more. */
  public void record(ReversibleChange change) {
    // Changes made while replaying come from undo or redo itself; recording them would add them to
    // history twice.
    if (replaying) {
      return;
    }
    // Drops the undone tail. With 3 changes and done at 1, changes 2 and 3 go and the new one
    // becomes the second.
    changes.subList(done, changes.size()).clear();
    changes.add(change);
    done++;
    updateState(this);
  }

  public boolean canUndo() {
    return done > 0;
  }

  public boolean canRedo() {
    return done < changes.size();
  }

  /** True while a change is taken back or made again: what it does is not recorded. */
  public boolean isReplaying() {
    return replaying;
  }

  public void undo() {
    if (canUndo()) {
      // done is lowered first, so it names the change being taken back; redo reads at done, then
      // raises it.
      replay((ReversibleChange) changes.get(--done), false);
    }
  }

  public void redo() {
    if (canRedo()) {
      replay((ReversibleChange) changes.get(done++), true);
    }
  }

  private void replay(ReversibleChange change, boolean apply) {
    replaying = true;
    try {
      if (apply) {
        change.apply();
      } else {
        change.revert();
      }
    } finally {
      // Cleared in finally, so changes are recorded again even after one throws.
      replaying = false;
    }
  }

  public Action getUndoAction() {
    return undoAction;
  }

  public Action getRedoAction() {
    return redoAction;
  }

  static void updateState(UndoController controller) {
    controller.undoAction.setEnabled(controller.canUndo());
    controller.redoAction.setEnabled(controller.canRedo());
  }
}
