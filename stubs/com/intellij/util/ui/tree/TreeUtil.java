// Stand-in for the host platform: tree helpers: the usual key actions, making a visited path visible, selecting a path.
package com.intellij.util.ui.tree;

import com.intellij.ui.tree.AsyncTreeModel;
import com.intellij.ui.tree.TreeVisitor;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public final class TreeUtil {
  private TreeUtil() {
  }

  /** Swing's trees have their key actions already. */
  public static void installActions(JTree tree) {
  }

  /** The path the visitor stops at, expanded to and scrolled into view; fails when the visitor finds none. */
  public static Promise<TreePath> promiseMakeVisible(JTree tree, TreeVisitor visitor) {
    AsyncPromise<TreePath> result = new AsyncPromise<>();
    // Unlike the platform, this stub fails for any tree model but an AsyncTreeModel.
    if (!(tree.getModel() instanceof AsyncTreeModel model)) {
      result.setError(new IllegalStateException("Not an asynchronous tree model"));
      return result;
    }
    model.accept(visitor, true).onSuccess(path -> {
      if (path == null) {
        result.setError(new IllegalStateException("Nothing found"));
        return;
      }
      if (path.getParentPath() != null) tree.expandPath(path.getParentPath());
      tree.scrollPathToVisible(path);
      result.setResult(path);
    }).onError(result::setError);
    return result;
  }

  public static void selectPath(JTree tree, TreePath path) {
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }
}
