/*
 * Decides whether a PSI element is a place where named-argument completion may run. The element
 * must lie in the argument list of an enclosing Ruby call, fetched through the provider's helper
 * so both classes see the same call. It must also either sit in a hash-style argument list outside
 * any pair's value, or be the first leaf of one of the call's arguments.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.namedArguments;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RubyNamedArgumentCompletionFilter implements ElementFilter {

    @Override
    public boolean isAcceptable(Object element, @Nullable PsiElement context) {
        if (element instanceof PsiElement) {
            PsiElement psiElement = (PsiElement)element;
            // The search for the call starts two levels above the element; with no enclosing call
            // the helper returns null and the element is rejected.
            RCall rCall = PsiTreeUtil.getParentOfType(psiElement.getParent().getParent(), RCall.class, true);
            List<RPsiElement> argumentsElements = RubyNamedArgumentCompletionProvider.getRCallArgumentListElements(rCall);
            if (argumentsElements == null) {
                return false;
            }
            RAssocList containingAssocList = PsiTreeUtil.getParentOfType(psiElement, RAssocList.class);
            if (containingAssocList != null && argumentsElements.contains(containingAssocList)) {
                RAssoc assoc = PsiTreeUtil.getParentOfType(psiElement, RAssoc.class);
                // Rejects only when the element lies inside the value of a pair that belongs to
                // this list, so a key being typed, as in `foo(a: 1, ke)`, is accepted.
                return assoc == null || !PsiTreeUtil.isAncestor(containingAssocList, assoc, true) || !PsiTreeUtil.isAncestor(assoc.getValue(), psiElement, false);
            }
            for (RPsiElement argumentsElement : argumentsElements) {
                if (PsiTreeUtil.isAncestor(argumentsElement, psiElement, false)) {
                    // Outside a hash list, completion is allowed only at the very start of an
                    // argument, such as the identifier `ke` in `foo(1, ke)`.
                    return PsiTreeUtil.getDeepestFirst(argumentsElement) == psiElement;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isClassAcceptable(Class hintClass) {
        return true;
    }
}
