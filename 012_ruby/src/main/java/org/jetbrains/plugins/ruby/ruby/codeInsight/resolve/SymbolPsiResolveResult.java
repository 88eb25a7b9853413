/*
 * Resolve result that pairs a Symbol with one of its PSI declarations, as built by
 * ResolveUtil.addVariants. The declaration may be null, and such a result is never reported as
 * valid.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public class SymbolPsiResolveResult extends SymbolResolveResult {
    @Nullable
    protected final PsiElement myElement;

    public SymbolPsiResolveResult(@Nullable PsiElement element, @NotNull Symbol symbol, boolean validResult) {
        super(symbol, validResult);
        this.myElement = element;
    }

    @Override
    @Nullable
    public PsiElement getElement() {
        return myElement;
    }

    @Override
    public boolean isValidResult() {
        // Valid only when the superclass's validity flag holds and a declaration element is
        // present.
        return super.isValidResult() && myElement != null;
    }

    @Override
    public String toString() {
        return "SymbolPsiResolveResult[symbol=" + mySymbol + " element=" + (myElement == null ? "null" : myElement.getText()) + "]";
    }
}
