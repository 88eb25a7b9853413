// Stand-in for the host platform: a pane of the project view: a tree of a project's elements with an id, title, icon
// and weight; which view options it supports; selecting an element; the data its selection gives to actions.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.SelectInTarget;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractProjectViewPane implements Disposable {
  protected final Project myProject;
  protected JTree myTree;

  protected AbstractProjectViewPane(Project project) {
    myProject = project;
  }

  /** A pane that selects elements asynchronously, telling when it is done. */
  public interface ProjectViewPaneWithAsyncSelect {
    ActionCallback selectCB(Object element, VirtualFile file, boolean requestFocus);
  }

  public abstract String getId();

  public abstract int getWeight();

  public abstract String getTitle();

  public abstract Icon getIcon();

  public abstract JComponent createComponent();

  public abstract SelectInTarget createSelectInTarget();

  public abstract ActionCallback updateFromRoot(boolean restoreExpandedPaths);

  public abstract void select(Object element, VirtualFile file, boolean requestFocus);

  public JTree getTree() {
    return myTree;
  }

  public boolean supportsManualOrder() {
    return false;
  }

  public boolean supportsAbbreviatePackageNames() {
    return false;
  }

  public boolean supportsCompactDirectories() {
    return false;
  }

  public boolean supportsFlattenModules() {
    return false;
  }

  public boolean supportsHideEmptyMiddlePackages() {
    return false;
  }

  public boolean supportsShowExcludedFiles() {
    return false;
  }

  public boolean supportsShowLibraryContents() {
    return false;
  }

  public boolean supportsShowModules() {
    return false;
  }

  public boolean supportsFoldersAlwaysOnTop() {
    return false;
  }

  public boolean supportsSortByType() {
    return false;
  }

  public boolean supportsSortByTime() {
    return false;
  }

  /** Lets elements be dragged from and dropped on the tree. */
  public void enableDnD() {
  }

  /** The data of the pane's selection for actions (the pane itself gives none). */
  public void uiDataSnapshot(DataSink sink) {
  }

  /** The selected nodes of this type (a node, or a Swing tree node's user object). */
  public <T> List<T> getSelectedNodes(Class<T> type) {
    List<T> result = new ArrayList<>();
    TreePath[] paths = myTree == null ? null : myTree.getSelectionPaths();
    if (paths == null) return result;
    for (TreePath path : paths) {
      Object node = path.getLastPathComponent();
      if (node instanceof DefaultMutableTreeNode mutable && !type.isInstance(node)) node = mutable.getUserObject();
      if (type.isInstance(node)) result.add(type.cast(node));
    }
    return result;
  }

  @Override
  public void dispose() {
    myTree = null;
  }
}
