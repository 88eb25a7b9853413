// Stand-in for the host platform: a project-view node whose value leads to a PSI element.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import java.util.Collection;

public abstract class AbstractPsiBasedNode<Value> extends ProjectViewNode<Value> {
  protected AbstractPsiBasedNode(Project project, Value value, ViewSettings viewSettings) {
    super(project, value, viewSettings);
  }

  protected abstract PsiElement extractPsiFromValue();

  protected abstract Collection<AbstractTreeNode<?>> getChildrenImpl();

  protected abstract void updateImpl(PresentationData data);

  protected VirtualFile getCacheableFile() {
    return null;
  }

  @Override
  public Collection<? extends AbstractTreeNode<?>> getChildren() {
    // Unlike the platform, which gives no children when extractPsiFromValue is null, this calls
    // getChildrenImpl directly.
    return getChildrenImpl();
  }
}
