/*
 * Callback for backing up the realizers of a SelectionModel, given either affected edges or
 * affected nodes.
 */
package app.diagram;

import app.reflect.EdgeIterator;
import app.reflect.NodeCursor;

public interface RealizerBackupListener {

  void backupRealizers(SelectionModel current,
                       EdgeIterator affectedEdges);
  void backupRealizers(SelectionModel current,
                       NodeCursor affectedNodes);
}
