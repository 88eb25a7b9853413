/*
 * Flips a Ruby ternary expression found at or above the caret: the condition is negated and the
 * two branches swap places, so `c ? x : y` becomes a negated `c` followed by `? y : x`.
 * isAvailable offers the action only when the ternary, the condition's first child and both
 * branches all exist, and invoke asserts those same facts before editing the tree.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;

public final class RubyFlipTernaryIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    @NotNull
    public String getFamilyName() {
        return RBundle.message("ruby.intentions.flip.ternary");
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return RBundle.message("ruby.intentions.flip.ternary");
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        // The false flag lets the element itself count when it is already the ternary expression.
        final RTernaryExpression ternaryExpression = PsiTreeUtil.getParentOfType(element, RTernaryExpression.class, false);
        assert ternaryExpression != null;
        // Only the condition's first child is negated and replaced, not the condition node itself.
        PsiElement target = ObjectUtils.doIfNotNull(ternaryExpression.getCondition(), RPsiElement::getFirstChild);
        RPsiElement trueCommand = ternaryExpression.getTrueCommand();
        RPsiElement falseCommand = ternaryExpression.getFalseCommand();
        assert target != null && trueCommand != null && falseCommand != null;
        target.replace(RubyRefactoringUtil.negateExpression(target));
        // The true branch is copied first because replace detaches it from the tree. The copy ends
        // up in the false slot, while falseCommand, which is still attached, is replaced last.
        PsiElement trueCommandCopy = trueCommand.copy();
        trueCommand.replace(falseCommand);
        falseCommand.replace(trueCommandCopy);
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        final RTernaryExpression ternaryExpression = PsiTreeUtil.getParentOfType(element, RTernaryExpression.class, false);
        if (ternaryExpression == null) {
            return false;
        }
        PsiElement target = ObjectUtils.doIfNotNull(ternaryExpression.getCondition(), RPsiElement::getFirstChild);
        if (target == null) {
            return false;
        }
        // Without both branches there would be nothing to swap.
        return ternaryExpression.getTrueCommand() != null && ternaryExpression.getFalseCommand() != null;
    }
}
