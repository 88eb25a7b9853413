/*
 * Removes a pair of parentheses around a grouped Ruby expression when the caret sits on one of
 * them and removing them keeps the meaning. isAvailable checks the token under the caret, its
 * grouped-expression parent, and the operator priorities of the surrounding and inner expressions.
 * invoke then deletes both parenthesis tokens straight from the editor document and commits it so
 * the PSI tree matches the text. invoke relies on isAvailable having passed, since it only asserts
 * the grouped parent.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyParenthesesExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;

public final class RubyRemoveUnnecessaryParenthesesIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

    /**
     * Matches any left-parenthesis token in TokenBNF.tLPARENS plus the right parenthesis, so the
     * caret may rest on either side of the group.
     */
    private static final TokenSet PARENTHESES = TokenSet.orSet(TokenBNF.tLPARENS, TokenSet.create(RubyTokenTypes.tRPAREN));

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return RBundle.message("ruby.intentions.remove.parentheses");
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return RBundle.message("ruby.intentions.remove.parentheses");
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        RGroupedExpression grouped = ObjectUtils.tryCast(element.getParent(), RGroupedExpression.class);
        assert grouped != null;
        // The first and last children of the group are taken to be the parenthesis tokens.
        PsiElement leftBraces = grouped.getFirstChild();
        PsiElement rightBraces = grouped.getLastChild();
        final Document doc = editor.getDocument();
        // The right parenthesis is deleted first. Its offsets were read from the PSI before any
        // edit, so deleting the left one first would shift them and cut the wrong text.
        doc.deleteString(rightBraces.getTextOffset(), rightBraces.getTextRange().getEndOffset());
        doc.deleteString(leftBraces.getTextOffset(), leftBraces.getTextRange().getEndOffset());
        // Committing brings the PSI back in sync with the edited document, so later actions see
        // the text without the parentheses.
        PsiDocumentManager.getInstance(project).commitDocument(doc);
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        if (!PARENTHESES.contains(PsiUtilCore.getElementType(element))) {
            return false;
        }
        final RGroupedExpression grouped = ObjectUtils.tryCast(element.getParent(), RGroupedExpression.class);
        if (grouped == null) {
            return false;
        }
        final PsiElement parent = grouped.getParent();
        final PsiElement inner = RubyParenthesesExpressionUtil.getExpression(grouped, 2);

        //remove parentheses without changing operations priority
        if (!(parent instanceof RPsiElement) || !(inner instanceof RPsiElement)) {
            return false;
        }
        final int parentPriority = RubyReplaceExpressionUtil.getExpressionPriority((RPsiElement)parent);
        final int innerPriority = RubyReplaceExpressionUtil.getExpressionPriority((RPsiElement)inner);
        // Removal is refused when the surrounding expression's priority exceeds the inner one's;
        // for example, parentPriority 5 with innerPriority 3 returns false.
        if (parentPriority > innerPriority) {
            return false;
        }
        if (parent instanceof RBinaryExpression) {
            RBinaryExpression binaryExpression = (RBinaryExpression)parent;
            // With equal priorities, the parentheses can go unless the operator is non-associative
            // and the group is its right operand, as in "a - (b - c)". POW_PRIORITY is exempt from
            // this check.
            if (parentPriority == innerPriority && parentPriority != RubyReplaceExpressionUtil.POW_PRIORITY) {
                // For "a - (b - c)" the priorities match and the group is the right operand, so
                // this returns false. For "(a - b) - c" it returns true because the group is the
                // left operand.
                return !RubyReplaceExpressionUtil.isNotAssociative(binaryExpression) || !grouped.equals(binaryExpression.getRightOperand());
            }
        }

        // Reached when the inner priority is higher, when the parent is not a binary expression,
        // or when the shared priority is POW_PRIORITY.
        return true;
    }
}
