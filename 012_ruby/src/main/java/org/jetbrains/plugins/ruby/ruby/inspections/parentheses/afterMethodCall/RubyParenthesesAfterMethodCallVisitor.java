/*
 * Reports Ruby method calls whose argument list has no first element, highlighting the called name
 * and offering RemoveRedundantParenthesesFix. For each call the visitor checks the arguments, then
 * chooses what to highlight from the call's first child.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.parentheses.afterMethodCall;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RubyParenthesesAfterMethodCallVisitor extends RubyInspectionVisitor {

    public RubyParenthesesAfterMethodCallVisitor(@NotNull ProblemsHolder holder) {
        super(holder);
    }

    @Override
    public void visitRCall(@NotNull RCall rCall) {
        final RListOfExpressions arguments = rCall.getCallArguments();
        // Any argument at all stops the check here, so only calls with an empty argument list go
        // on.
        if (arguments.getFirstElement() != null) return;
        final PsiElement firstChild = rCall.getFirstChild();
        if (firstChild == null) return;
        // A bare name is highlighted as it is; first children of any other kind produce no report.
        if (firstChild instanceof RIdentifier || firstChild instanceof RFid) {
            registerProblem(firstChild);
        } else if (firstChild instanceof RDotReference) {
            // For a dotted call the last child of the dot reference is highlighted rather than the
            // whole receiver-and-name expression.
            final PsiElement identifier = firstChild.getLastChild();
            registerProblem(identifier);
        }
    }

    private void registerProblem(@NotNull PsiElement expression) {
        registerProblem(expression, RBundle.message("inspection.parentheses.after.method.call"),
                new RemoveRedundantParenthesesFix());
    }

}
