/*
 * Action that removes the selected directory's path from its module's load paths, shown only for
 * directories that are currently load path roots.
 */
package org.jetbrains.plugins.ruby.ruby.module.ui.loadPath;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.LoadPathUtil;

final class UnmarkLoadPathRootAction extends MarkLoadPathRootActionBase {
  @Override
  protected void updateLoadPath(PsiDirectory element, List<String> loadPaths) {
    // Removes only the first match of the exact path string; nothing changes if the path is
    // absent.
    loadPaths.remove(element.getVirtualFile().getPath());
  }

  @Override
  protected boolean isVisible(PsiElement element) {
    return LoadPathUtil.isLoadPathRoot(element);
  }
}
