package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.lang.ElementsHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;

/**
 * Base of the refactorings that move members of a class or module (pull up, push down, extract
 * module or superclass): they start from the element at the caret, which must be inside a class or
 * module, and show their dialog for it.
 */
public abstract class RubyClassRefactoringHandlerBase implements RefactoringActionHandler, ElementsHandler {
  /** One element inside a class or module. */
  @Override
  public boolean isEnabledOnElements(PsiElement[] elements) {
    // Exactly one element: an empty or multi-element selection is refused.
    return elements.length == 1 && RubyPsiUtilCore.getContainingRClassOrModule(elements[0]) != null;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
    // The leaf element at the caret; null when no element lies at that offset.
    final PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    // Anything outside a class or module gets an error hint instead of the dialog.
    if (element == null || RubyPsiUtilCore.getContainingRClassOrModule(element) == null) {
      // The message, title and help id all come from the subclass.
      CommonRefactoringUtil.showErrorHint(project, editor, RefactoringBundle.getCannotRefactorMessage(getInvalidPositionMessage()),
                                          getTitle(), getHelpId());
      return;
    }
    showDialog(project, element, editor, file, dataContext);
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
    // Checked again because this entry point can be reached without the enabled check; it also
    // keeps elements[0] valid on an empty array.
    if (!isEnabledOnElements(elements)) return;
    // No data context, or no editor in it, gives showDialog a null editor.
    final Editor editor = dataContext != null ? CommonDataKeys.EDITOR.getData(dataContext) : null;
    showDialog(project, elements[0], editor, elements[0].getContainingFile(), dataContext);
  }

  public abstract void showDialog(Project project, PsiElement element, Editor editor, PsiFile file, DataContext dataContext);

  protected abstract String getInvalidPositionMessage();

  protected abstract String getHelpId();

  protected abstract String getTitle();

  /** Opens the element that the refactoring produced; nothing when there is none. */
  protected static void navigate(@Nullable PsiElement element) {
    // The pattern match also rejects null, so a refactoring that produced nothing just skips
    // navigation.
    if (element instanceof Navigatable navigatable && navigatable.canNavigate()) {
      navigatable.navigate(true);
    }
  }
}
