// Stand-in for the host platform: a project-view node of a file; a file node has no children.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import java.util.Collection;
import java.util.List;

public class PsiFileNode extends AbstractTreeNode<PsiFile> {
  private final ViewSettings settings;

  public PsiFileNode(Project project, PsiFile value, ViewSettings viewSettings) {
    super(project, value);
    settings = viewSettings;
  }

  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() {
    return List.of();
  }

  public ViewSettings getSettings() {
    return settings;
  }

  /** The file, or null once it is no longer valid. */
  protected PsiFile extractPsiFromValue() {
    PsiFile file = getValue();
    return file != null && file.isValid() ? file : null;
  }
}
