/*
 * Connects the Ruby type hierarchy to the IDE's hierarchy action. getTarget finds the class or
 * module at hand, createHierarchyBrowser wraps it in a RubyTypeHierarchyBrowser, and
 * browserActivated switches that browser to the full type hierarchy view.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy;

import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyTypeHierarchyProvider implements HierarchyProvider{
  @Override
  public PsiElement getTarget(@NotNull DataContext dataContext) {
    // An explicitly selected PSI element wins; otherwise the element at the editor caret is used,
    // which needs both an editor and a file.
    PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    if (element == null) {
      final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
      final PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
      if (editor != null && file != null) {
        element = file.findElementAt(editor.getCaretModel().getOffset());
      }
    }

    if (element == null) return null;

    // Non-strict lookup: a class or module is returned as is; otherwise its nearest enclosing
    // class or module, or null when there is none.
    return PsiTreeUtil.getNonStrictParentOfType(element, RClass.class, RModule.class);
  }

  @Override
  @NotNull
  public HierarchyBrowser createHierarchyBrowser(@NotNull PsiElement target) {
    // The cast relies on targets coming from getTarget, which only returns RClass or RModule
    // elements.
    return new RubyTypeHierarchyBrowser((RContainer)target);
  }

  /**
   * Each activation opens the combined type hierarchy view rather than the supertypes or subtypes
   * view; the cast assumes the browser came from createHierarchyBrowser.
   */
  @Override
  public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
    ((RubyTypeHierarchyBrowser)hierarchyBrowser).changeView(TypeHierarchyBrowserBase.getTypeHierarchyType());
  }

}
