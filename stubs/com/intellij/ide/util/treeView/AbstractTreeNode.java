// Stand-in for the host platform: a node of a tree view, holding its value.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;
import java.util.Collection;

public abstract class AbstractTreeNode<T> {
  protected final Project myProject;
  /**
   * Fixed here, unlike the platform's node, which can change its value through setValue.
   */
  private final T value;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    this.value = value;
  }

  public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

  public final T getValue() {
    return value;
  }

  public final Project getProject() {
    return myProject;
  }

  public boolean expandOnDoubleClick() {
    return true;
  }
}
