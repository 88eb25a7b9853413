// Stand-in for the host platform: the tree of a project's view: the project at the root; its files come from
// the project view, which has none here.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.openapi.project.Project;

public abstract class ProjectAbstractTreeStructureBase extends AbstractTreeStructure {
  protected final Project myProject;

  protected ProjectAbstractTreeStructureBase(Project project) {
    myProject = project;
  }

  @Override
  public Object getRootElement() {
    return myProject;
  }

  @Override
  public Object[] getChildElements(Object element) {
    return new Object[0];
  }
}
