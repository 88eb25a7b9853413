/*
 * Rewrites a plain string argument of require or load so the path is resolved against the current
 * file's directory, by prepending an interpolation of File.dirname(__FILE__). isAvailable only
 * offers the action when canIntent finds the string as the first argument, alone or as the left
 * operand of a binary expression. invoke then builds the new literal text and replaces the string
 * with it. DumbAware lets the action run while indexes are still being built.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.requireStatements;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RListOfExpressionsNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RMathBinExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RMathBinExpressionNavigator;

final class RubyPrependCurrentDirToPathIntention extends AbstractRubyRequirePathIntention implements DumbAware {
    @Override
    @NotNull
    public String getFamilyName() {
        return RBundle.message("ruby.intentions.prepend.cur.dir.to.path");
    }

    @Override
    @NotNull
    public String getText() {
        return RBundle.message("ruby.intentions.prepend.cur.dir.to.path");
    }

    @Override
    public void invoke(@NotNull Project project,
                       @NotNull Editor editor,
                       @NotNull PsiElement element) throws IncorrectOperationException {
        RBaseString string = RBaseStringNavigator.getByPsiElement(element);
        if (string == null) return;
        // Example: content foo/bar becomes "#{File.dirname(__FILE__)}/foo/bar", while /x becomes
        // "#{File.dirname(__FILE__)}/x" without a doubled slash.
        StringBuilder buff = new StringBuilder("\"#{File.dirname(__FILE__)}");
        String content = string.getContent();
        if (!content.startsWith("/")) {
            buff.append('/');
        }
        // The result is always closed in double quotes so the interpolation works, even when the
        // original literal used single quotes.
        buff.append(string.getContent()).append('"');
        // The text is parsed in the context of the caret element, and the new node takes the old
        // string's place in the tree.
        RPsiElement rPsiElement = RubyElementFactoryCore.createElementFromText(element, buff.toString());
        string.replace(rPsiElement);
    }

    @Override
    public boolean isAvailable(@NotNull Project project,
                               @NotNull Editor editor,
                               @NotNull PsiElement element) {
        RBaseString string = RBaseStringNavigator.getByPsiElement(element);
        // Strings that already contain #{...} substitutions are excluded, because only getContent
        // is copied into the new literal.
        return string != null && !string.hasExpressionSubstitutions() && canIntent(string);
    }

    private static boolean canIntent(@NotNull RBaseString string) {
        // The string may be the left operand of a binary expression that is itself the first require/load argument
        RMathBinExpressionImpl mathExpr = RMathBinExpressionNavigator.getByRBaseString(string);
        // Covers arguments like 'lib/' + name, where the string must be the left operand and the
        // expression must be the first argument.
        if (mathExpr != null && mathExpr.getLeftOperand() == string) {
            final RListOfExpressions exprList = RListOfExpressionsNavigator.getByPsiElement(mathExpr);
            if (exprList != null && exprList.getFirstElement() == mathExpr) {
                return isRequireOrLoadExprList(exprList);
            }
            return false;
        } else {
            // Without a binary expression, the string itself must be the first element of the
            // argument list.
            final RListOfExpressions exprList = RListOfExpressionsNavigator.getByPsiElement(string);
            if (exprList != null && exprList.getFirstElement() == string) {
                return isRequireOrLoadExprList(exprList);
            }
        }
        return false;
    }
}
