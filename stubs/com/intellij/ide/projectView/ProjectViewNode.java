// Stand-in for the host platform: a node of the project view, which may stand for a file.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class ProjectViewNode<Value> extends AbstractTreeNode<Value> {
  private final ViewSettings mySettings;

  protected ProjectViewNode(Project project, Value value, ViewSettings viewSettings) {
    super(project, value);
    mySettings = viewSettings;
  }

  public final ViewSettings getSettings() {
    return mySettings;
  }

  /** The file the node stands for; null for a node of no file. */
  public VirtualFile getVirtualFile() {
    return null;
  }
}
