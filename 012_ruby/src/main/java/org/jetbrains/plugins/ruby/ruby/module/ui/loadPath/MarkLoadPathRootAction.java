/*
 * Action that adds the selected directory's path to its module's load paths, shown only for
 * directories that are not yet load path roots.
 */
package org.jetbrains.plugins.ruby.ruby.module.ui.loadPath;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.LoadPathUtil;

final class MarkLoadPathRootAction extends MarkLoadPathRootActionBase {
  @Override
  protected void updateLoadPath(PsiDirectory element, List<String> loadPaths) {
    // There is no duplicate check here; isVisible hides the action for existing roots.
    loadPaths.add(element.getVirtualFile().getPath());
  }

  @Override
  protected boolean isVisible(PsiElement element) {
    return !LoadPathUtil.isLoadPathRoot(element);
  }
}
