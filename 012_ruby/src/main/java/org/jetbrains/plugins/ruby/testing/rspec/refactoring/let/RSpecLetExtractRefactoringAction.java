/*
 * Exposes the RSpec let-extraction refactoring as an editor action. Every support provider gets
 * the same handler, and the action is offered only inside an editor, for files that RSpecUtil
 * recognizes as RSpec test files, whatever element the caret is on.
 */
package org.jetbrains.plugins.ruby.testing.rspec.refactoring.let;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.actions.BasePlatformRefactoringAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public class RSpecLetExtractRefactoringAction extends BasePlatformRefactoringAction {

  /**
   * A single handler instance is reused for every invocation, because the provider argument is
   * ignored.
   */
  private static final RSpecLetExtractRefactoringHandler HANDLER = new RSpecLetExtractRefactoringHandler();

  @Nullable
  @Override
  protected RefactoringActionHandler getRefactoringHandler(@NotNull RefactoringSupportProvider provider) {
    return HANDLER;
  }

  @Override
  protected boolean isAvailableInEditorOnly() {
    return true;
  }

  @Override
  protected boolean isAvailableForFile(PsiFile file) {
    return RSpecUtil.isRSpecTestFile(file.getProject(), PsiUtilCore.getVirtualFile(file));
  }

  /**
   * The element, editor and context are ignored, so editor availability depends only on the file
   * check above.
   */
  @Override
  protected boolean isAvailableOnElementInEditorAndFile(@NotNull PsiElement element, @NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext context) {
    return isAvailableForFile(file);
  }
}
