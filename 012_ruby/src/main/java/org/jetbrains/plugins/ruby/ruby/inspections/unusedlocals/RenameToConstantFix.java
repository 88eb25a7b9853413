/*
 * Turns an unused local into a constant by replacing the identifier with an upper-cased copy,
 * parsed at the element's Ruby language level. canBeApplied offers this only for an assignment
 * whose parent's parent is the file itself. applyFix repeats no such check.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RenameToConstantFix implements LocalQuickFix{
  @NotNull
  public String getFamilyName() {
    // The family name and the display text come from the same bundle message.
    return getMessage();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    RIdentifier id = (RIdentifier)descriptor.getPsiElement();

    LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(id);
    // For "max_size = 10" the identifier becomes "MAX_SIZE". Only the identifier node is replaced,
    // so the assigned value stays as written.
    RExpression constantExpression =
      RubyElementFactoryCore.createExpressionFromText(project, StringUtil.toUpperCase(id.getText()), languageLevel);
    id.replace(constantExpression);
  }

  public static boolean canBeApplied(RPsiElement id) {
    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(id);

    if (assignment != null) {
      // Assignments nested inside a method, class or block have further elements between them and
      // the file, so they are refused.
      return assignment.getParent().getParent() instanceof RFile;
    }

    return false;
  }

  @Nls
  private static String getMessage() {
    return RBundle.message("inspection.unused.locals.rename.to.constant");
  }
}
