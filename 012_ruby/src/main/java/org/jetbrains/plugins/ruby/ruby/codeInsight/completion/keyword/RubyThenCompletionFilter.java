/*
 * Decides whether the `then` keyword fits at the completion position. It climbs the PSI tree from
 * the Ruby element covering the position and gives an answer at the first `if`, `unless`, `when`
 * or `rescue` ancestor, or at the first call argument inside a `when` list. Each of these cases
 * accepts only when the position sits on a specific boundary leaf. Reaching a container, or
 * finding no enclosing compound statement, rejects at once.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhenCase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Cases:
 * <p>
 * 1) Complete 'then' in condition
 * if expr |
 * end
 * <p>
 * 2) Complete 'then' in when statement
 * case expr
 * when expr |
 * end
 * <p>
 * 3) Complete 'then' in rescue block
 * begin
 * rescue ArgumentError |
 * end
 */
public class RubyThenCompletionFilter implements ElementFilter
{
    /**
     * Called with the completion leaf as `context`. Every decision compares `context` by identity
     * against a leaf found from the tree, so the position must be exactly that leaf.
     */
    public boolean isAcceptable(final Object element, final PsiElement context)
    {
        final RPsiElement elem = RubyPsiUtilCore.getCoveringRPsiElement(context);
        if (elem == null)
        {
            return false;
        }

        // The walk starts at `elem` itself. The loop moves to the parent before testing, so `elem`
        // is never matched against the statement types.
        PsiElement parent = elem;
        while (true)
        {
            parent = parent.getParent();
            // A container ancestor, such as a class, module or method body, stops the search
            // without accepting.
            if (parent instanceof RContainer)
            {
                return false;
            }

            //
            // 1)
            //
            final RCompoundStatement compoundStatement = PsiTreeUtil.getParentOfType(elem, RCompoundStatement.class);
            if (compoundStatement == null)
            {
                return false;
            }

            final PsiElement previousSibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(compoundStatement);
            // One error element between the compound statement and what precedes it is skipped, so
            // that the text before the statement still counts, e.g. an `if` header followed by
            // incomplete input.
            PsiElement condition = previousSibling;
            if (previousSibling instanceof PsiErrorElement)
            {
                condition = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(previousSibling);
            }
            if ((parent instanceof RIfStatement) || (parent instanceof RUnlessStatement))
            {
                final RCondition aCondition = PsiTreeUtil.getParentOfType(elem, RCondition.class);
                if (aCondition != null)
                {
                    // When `elem` is the first child, the caret is still at the start of the
                    // condition, so `then` cannot follow yet.
                    if (aCondition.getFirstChild() != elem)
                    {
                        final PsiElement deep = PsiTreeUtil.getDeepestLast(aCondition);
                        if (deep == context)
                        {
                            return true;
                        }
                    }
                }
                // This is the fallback for an unfinished condition, where the caret leaf has
                // already been parsed as the first leaf of the body that follows the condition.
                if (condition instanceof RCondition && PsiTreeUtil.getDeepestFirst(compoundStatement) == context)
                {
                    return true;
                }
                // The first `if` or `unless` ancestor settles the answer, so outer statements are
                // never consulted.
                return false;
            }
            //
            // 2)
            //
            if (parent instanceof RWhenCase)
            {
                // A `when` clause can have a single expression or a comma list, such as `when 1,
                // 2`, before its body.
                if ((condition instanceof RExpression || condition instanceof RListOfExpressions) &&
                    PsiTreeUtil.getDeepestFirst(compoundStatement) == context)
                {
                    return true;
                }
                return false;
            }
            // caret after an argument of a call that is part of a when-clause expression list
            final RCall call = RCallNavigator.getByRArgument(elem);
            if (call != null)
            {
                final PsiElement callParent = call.getParent();
                if (callParent instanceof RListOfExpressions)
                {
                    final PsiElement callGrandParent = callParent.getParent();
                    if (callGrandParent instanceof RWhenCase)
                    {
                        // The last leaf is taken from the current ancestor in the walk, not from
                        // the call, so the caret must end that whole ancestor.
                        final PsiElement deep = PsiTreeUtil.getDeepestLast(parent);
                        if (deep == context)
                        {
                            return true;
                        }
                        return false;
                    }
                }
            }
            //
            // 3)
            //
            if (parent instanceof RRescueBlock)
            {
                // A rescue clause lists its exception classes before its body, either as an
                // expression or as an argument list.
                if ((condition instanceof RExpression || condition instanceof RBlockArgumentList) &&
                    PsiTreeUtil.getDeepestFirst(compoundStatement) == context)
                {
                    return true;
                }
                return false;
            }
            // Stopping at the file or at a missing parent ends the walk for a position that none
            // of the cases matched.
            if (parent == null || parent instanceof PsiFile)
            {
                break;
            }
        }
        return false;
    }

    /**
     * Every hint class is accepted, so all filtering happens in `isAcceptable`.
     */
    public boolean isClassAcceptable(final Class hintClass)
    {
        return true;
    }
}
