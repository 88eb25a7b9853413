/*
 * Provides a shared check for caret intentions that edit require or load path arguments. Given an
 * argument list, it finds the call that owns it and walks that call with a visitor that records
 * whether a require or load call is found.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.requireStatements;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubySystemCallVisitor;

abstract class AbstractRubyRequirePathIntention extends BaseElementAtCaretIntentionAction {
    /**
     * Returns true only when the list belongs to a call and visiting that call reaches a require
     * or load call; otherwise returns false.
     */
    protected static boolean isRequireOrLoadExprList(final RListOfExpressions exprList) {
        RCall cmdCall = RCallNavigator.getByRListOfExpressions(exprList);
        if (cmdCall != null) {
            // A Ref holder is used because the anonymous visitor cannot assign a captured local
            // variable.
            final Ref<Boolean> result = new Ref<>(false);
            RubySystemCallVisitor callVisitor = new RubySystemCallVisitor() {
                @Override
                public void visitRequireCall(@NotNull RCall rCall) {
                    result.set(true);
                }

                @Override
                public void visitLoadCall(@NotNull RCall rCall) {
                    result.set(true);
                }

                @Override
                public void visitElement(@NotNull PsiElement element) {
                    // Other elements pass the visitor on to their children, so the walk keeps
                    // descending until a require or load call is reached.
                    element.acceptChildren(this);
                }
            };
            cmdCall.accept(callVisitor);
            return result.get();
        }
        return false;
    }
}
