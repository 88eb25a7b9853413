/*
 * Runs the Ruby extract-method refactoring from a selection. The editor entry point reduces the
 * selection to its first and last PSI elements and passes them to the element entry point. That
 * entry point checks for a file and editor, checks write access and checks element order, then
 * tries to widen the two boundaries to whole statements of one compound statement. If that works,
 * it builds a code fragment for those statements; otherwise it resolves a single selected
 * expression and builds the fragment for that. Either way, a builder that returns a String instead
 * of a fragment has its message shown as an error hint, and the extraction itself is passed to the
 * helper from getHelper.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import com.intellij.codeInsight.codeFragment.CodeFragment;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.lang.ElementsHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment.RubyExtractMethodUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;

public class RubyExtractMethodHandler implements RefactoringActionHandler, ElementsHandler {

  public static final String HELP_ID = "refactoring.extractMethod";

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    // The pair becomes elements[0] (first selected element) and elements[1] (last selected
    // element) of the array read below.
    final Pair<PsiElement, PsiElement> elements = RefactoringPsiHelper.getSelectedElements(editor, file);
    invoke(project, new PsiElement[]{elements.first, elements.second}, dataContext);
  }

  @Override
  public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
    final PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
    final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    // Without a file and editor from the data context no hint can be shown, so the action just
    // returns.
    if (file == null || editor == null) return;
    // checkReadOnlyStatus returns false when the file cannot be made writable, and the refactoring
    // stops there.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(project, file)) return;

    final PsiElement element1 = elements[0];
    final PsiElement element2 = elements[1];

    if (!isEnabledOnElements(element1, element2)) {
      errorCannotPerformRefactoring(project, editor);
      return;
    }

    // Null means the boundaries are not exactly the first and last tokens of statements in one
    // compound statement, so the selection is handled as an expression instead.
    final Pair<RPsiElement, RPsiElement> statements = getStatements(element1, element2);
    final RubyExtractMethodHelperBase helper = getHelper();
    if (statements != null) {
      if (!checkAvailableForStatements(statements)) {
        errorCannotPerformRefactoring(project, editor);
        return;
      }

      final ScopeHolder owner = ScopeUtilCore.findScopeHolder(statements.first);
      assert owner != null;

      // createCodeFragment returns either a CodeFragment or a String error message, so the String
      // case must be handled before the cast below.
      Object codeFragment = RubyExtractMethodUtil.createCodeFragment(owner, element1, element2);
      if (codeFragment instanceof String) {
        showError(project, editor, codeFragment);
        return;
      }

      helper.handleExtractFromStatements(project, editor, (CodeFragment)codeFragment, statements.first, statements.second);
    }
    else {
      final Object rExpression = RefactoringPsiHelper.getSelectedExpression(project, file, element1, element2, false, HELP_ID);
      // A null or empty result gets the generic error, a non-empty String is shown as its own
      // message, and any other non-RExpression result is rejected below.
      if (rExpression == null || rExpression instanceof String && StringUtil.isEmpty((String)rExpression)) {
        errorCannotPerformRefactoring(project, editor);
        return;
      }

      if (rExpression instanceof String) {
        showError(project, editor, rExpression);
        return;
      }

      if (!(rExpression instanceof RExpression)) {
        errorCannotPerformRefactoring(project, editor);
        return;
      }

      // The scope owner is looked up from the first selected element, not from the resolved
      // expression.
      final ScopeHolder owner = ScopeUtilCore.findScopeHolder(element1);
      assert owner != null;

      final Object codeFragment = RubyExtractMethodUtil.createCodeFragment(owner, element1, element2);
      if (codeFragment instanceof String) {
        showError(project, editor, codeFragment);
        return;
      }

      helper.handleExtractFromExpression(project, editor, (CodeFragment)codeFragment, (RPsiElement)rExpression);
    }
  }

  @Override
  public boolean isEnabledOnElements(PsiElement @NotNull [] elements) {
    // Only a start and end pair is accepted, matching the elements[0] and elements[1] reads in
    // invoke.
    return elements.length == 2 &&
           isEnabledOnElements(elements[0], elements[1]);
  }
  
  /**
   * Subclasses can override this to reject statement ranges; this version accepts every pair.
   */
  protected boolean checkAvailableForStatements(@NotNull Pair<RPsiElement, RPsiElement> statements) {
    return true;
  }

  protected void errorCannotPerformRefactoring(@NotNull Project project, Editor editor) {
    final String errorMessage = RBundle.message("refactoring.extract.method.error.cannot.perform.refactoring.using.selected.elements");
    CommonRefactoringUtil.showErrorHint(project, editor, errorMessage, getDialogTitle(), HELP_ID);
  }

  /**
   * Subclasses may return a different helper; the default is the shared
   * RubyExtractMethodHelper.HELPER.
   */
  protected @NotNull RubyExtractMethodHelperBase getHelper() {
    return RubyExtractMethodHelper.HELPER;
  }
  
  /**
   * Example: selecting from the first token of `a = 1` to the last token of `b = 2` in a method
   * body yields those two statements, but starting at `1` returns null because it is not the
   * deepest first leaf of `a = 1`.
   */
  private static @Nullable Pair<RPsiElement, RPsiElement> getStatements(PsiElement element1, PsiElement element2) {
    final PsiElement parent = PsiTreeUtil.findCommonParent(element1, element2);
    final RPsiElement rParent = parent == null
                                ? null
                                : RubyPsiUtilCore.getCoveringRPsiElement(parent);

    if (rParent == null) return null;

    // The covering element is either the compound statement itself (several statements selected)
    // or a statement directly inside one (one statement selected); any other nesting gives null.
    RCompoundStatement compound = rParent instanceof RCompoundStatement
                                  ? (RCompoundStatement)rParent
                                  : (rParent.getParent() instanceof RCompoundStatement
                                     ? (RCompoundStatement)rParent.getParent()
                                     : null);
    if (compound == null) return null;

    final RPsiElement statement1 = RubyPsiUtilCore.getStatement(compound, element1);
    final RPsiElement statement2 = RubyPsiUtilCore.getStatement(compound, element2);

    if (statement1 == null || statement2 == null) return null;

    // These two identity checks make the selection start and end exactly on statement boundaries,
    // with no partial statement at either end.
    if (element1 != PsiTreeUtil.getDeepestFirst(statement1)) return null;
    if (element2 != PsiTreeUtil.getDeepestLast(statement2)) return null;

    return Pair.create(statement1, statement2);
  }

  /**
   * @param codeFragment - error message string returned instead of a {@link CodeFragment}
   */
  private static void showError(Project project, Editor editor, Object codeFragment) {
    CommonRefactoringUtil.showErrorHint(project, editor, (String)codeFragment, getDialogTitle(), HELP_ID);
  }

  private static boolean isEnabledOnElements(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    // RubyPsiUtilCore.isBefore requires element1 to come before element2, so a reversed pair is
    // refused.
    return element1 != null && element2 != null && RubyPsiUtilCore.isBefore(element1, element2);
  }

  @ApiStatus.Internal
  public static @Nls String getDialogTitle() {
    return RefactoringBundle.message("extract.method.title");
  }
}
