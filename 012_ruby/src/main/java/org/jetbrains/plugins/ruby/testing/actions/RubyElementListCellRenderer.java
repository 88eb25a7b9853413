/*
 * Renders Ruby elements in a PSI element list: the main text is the element's name, and the
 * container text is the full nesting path of the nearest enclosing Ruby container that is not a
 * file, or else the file name.
 */
package org.jetbrains.plugins.ruby.testing.actions;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Lists Ruby elements by name, each with the class or module around it, or else its file.
 */
public final class RubyElementListCellRenderer extends PsiElementListCellRenderer<PsiElement> {
  @Override
  public String getElementText(@NotNull PsiElement element) {
    // Elements that are not named, or whose name is null, show their own source text instead.
    return element instanceof PsiNamedElement named && named.getName() != null ? named.getName() : element.getText();
  }

  @Override
  protected @Nullable String getContainerText(@NotNull PsiElement element, String name) {
    final RContainer container = PsiTreeUtil.getParentOfType(element, RContainer.class);
    // A file can itself be an RContainer, so it is skipped here and reported below by its plain
    // name rather than a path.
    if (container != null && !(container instanceof PsiFile)) return container.getFQNWithNesting().getFullPath();
    final PsiFile file = element.getContainingFile();
    return file == null ? null : file.getName();
  }
}
