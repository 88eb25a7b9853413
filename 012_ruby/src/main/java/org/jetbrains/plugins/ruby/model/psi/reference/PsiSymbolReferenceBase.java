/*
 * Serves as the base for references from a PSI element to symbols. It captures the project,
 * resolve scope, element and text range at construction. `resolveReference` is final and sends
 * every lookup to the subclass's `resolveReferenceImpl`. Outside dumb mode, that result is
 * memoised through `ResolveCache`.
 */
package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.SequencedCollection;

import org.jetbrains.annotations.NotNull;

public abstract class PsiSymbolReferenceBase<E extends PsiElement> implements PsiSymbolReference {
    protected final @NotNull Project myProject;
    protected final @NotNull SearchScope mySearchScope;
    protected final @NotNull E myElement;
    protected final @NotNull TextRange myRangeInElement;

    public PsiSymbolReferenceBase(@NotNull E element,
                                  @NotNull TextRange rangeInElement) {
        // The project and resolve scope are read once here, so later scope changes of the element
        // are not seen by `getSearchScope`.
        myProject = element.getProject();
        mySearchScope = element.getResolveScope();
        myElement = element;
        myRangeInElement = rangeInElement;
    }

    @Override
    public @NotNull E getElement() {
        return myElement;
    }

    public @NotNull Project getProject() {
        return myProject;
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
        return myRangeInElement;
    }

    public @NotNull SearchScope getSearchScope() {
        return mySearchScope;
    }

    @Override
    public final @NotNull Collection<? extends @NotNull Symbol> resolveReference() {
        // In dumb mode the cache is skipped, so results computed then are never stored and each
        // call recomputes them.
        if (DumbService.isDumb(myProject)) {
            return resolveReferenceImpl();
        }
        // The cache is keyed by this reference, with incomplete-code mode off. The lambda ignores
        // its argument and calls back into this instance.
        return ResolveCache.getInstance(myProject)
                .resolveWithCaching(this, false, reference -> resolveReferenceImpl());
    }

    /**
     * Subclasses supply a sequenced result whose order is passed through unchanged, both cached
     * and uncached.
     */
    protected abstract @NotNull SequencedCollection<? extends @NotNull Symbol> resolveReferenceImpl();
}
