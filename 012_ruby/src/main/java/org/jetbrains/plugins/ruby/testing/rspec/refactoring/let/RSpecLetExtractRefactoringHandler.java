/*
 * Adapts the Ruby extract-method handler to RSpec let extraction. It overrides three hooks:
 * checkAvailableForStatements narrows which selections qualify, errorCannotPerformRefactoring
 * shows an RSpec-specific hint, and getHelper supplies the RSpecLetExtractHelper singleton. The
 * error hint shares its dialog title and help id with other code in this package through the
 * package-visible members.
 */
package org.jetbrains.plugins.ruby.testing.rspec.refactoring.let;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod.RubyExtractMethodHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod.RubyExtractMethodHelperBase;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public class RSpecLetExtractRefactoringHandler extends RubyExtractMethodHandler {

    /**
     * Help topic id passed with the error hint and visible to other classes in the package.
     */
    static final String HELP_ID = "refactoring.extractRSpecLet";

    @Override
    protected boolean checkAvailableForStatements(@NotNull final Pair<RPsiElement, RPsiElement> statements) {
        // Expands the selected statement range into its elements. The selection is accepted only
        // when the predicate below matches none of them, that is, when find returns null.
        final List<PsiElement> statement = RubyExtractMethodHelperBase.collectElements(statements.first, statements.second);
        return ContainerUtil.find(statement, element -> {
          // An element already covered by a simple example or a before/after scope never counts as
          // offending and skips the remaining checks.
          if (RSpecUtil.getSimpleCoveringExampleOrBeforeAfterScope(element) != null)
            return false;

          // A non-call offends only when it appears to sit in an instance-context scope.
          if (!(element instanceof RPossibleCall))
            return RSpecUtil.isProbablyInInstanceContextScope(element);

          // Only calls can be checked against the RSpec call kinds, which is why non-calls were
          // checked only for instance-context scope above.
          return RSpecUtil.isExampleBeforeAfterCall((RPossibleCall) element) ||
                 RSpecUtil.isExampleCall((RPossibleCall) element) ||
                 RSpecUtil.isProbablyInInstanceContextScope(element);
        }) == null;
    }

    @Override
    protected void errorCannotPerformRefactoring(@NotNull Project project, Editor editor) {
        // Shows an error hint for selections the checks above refuse, with the let-extraction
        // title and help id.
        final String message = RBundle.message("rspec.refactoring.extract.let.error.cannot.perform.refactoring.using.selected.elements");
        CommonRefactoringUtil.showErrorHint(project, editor, message, getRspecDialogTitle(), HELP_ID);
    }

    @Override
    @NotNull
    protected RubyExtractMethodHelperBase getHelper() {
      return RSpecLetExtractHelper.HELPER;
    }

    @NlsContexts.DialogTitle
    static String getRspecDialogTitle() {
      return RBundle.message("rspec.refactoring.extract.let.title");
    }
}
