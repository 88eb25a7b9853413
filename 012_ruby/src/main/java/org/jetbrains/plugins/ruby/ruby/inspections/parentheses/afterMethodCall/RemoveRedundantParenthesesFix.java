package org.jetbrains.plugins.ruby.ruby.inspections.parentheses.afterMethodCall;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/** Removes the empty parentheses after the called method's name: {@code foo()} becomes {@code foo}. */
final class RemoveRedundantParenthesesFix extends RubyFix {
  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("inspection.parentheses.after.method.call.fix");
  }

  @Override
  protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
    // The nearest call around the reported element; nothing is done outside a call.
    RCall call = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), RCall.class);
    if (call == null) return;
    // the called name (or the receiver with the name) comes first; what follows it is "(" and ")"
    PsiElement command = call.getFirstChild();
    // A call made of the name alone has no sibling after it and is left as it is.
    PsiElement parentheses = command == null ? null : command.getNextSibling();
    // Deletes everything after the name up to the end of the call, so the call is expected to hold
    // only the name and the empty parentheses.
    if (parentheses != null) call.deleteChildRange(parentheses, call.getLastChild());
  }
}
