package org.jetbrains.plugins.ruby.model.implementation;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.search.SearchParameters;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A search for the implementation views of a symbol in a scope. The symbol is held as a pointer, so the search is
 * valid only while the pointer still dereferences.
 */
public record ImplementationViewSearchParameters(@NotNull Project project,
                                                 @NotNull SearchScope searchScope,
                                                 @NotNull Pointer<? extends Symbol> pointer)
        implements SearchParameters<ImplementationView> {
    @Override
    public @NotNull Project getProject() {
        return project;
    }

    @Override
    public boolean areValid() {
        // The search stays valid only while the pointer can restore the symbol.
        return pointer.dereference() != null;
    }

    /** The symbol, or null once the pointer no longer dereferences. */
    public @Nullable Symbol symbol() {
        // Each call dereferences anew, so two calls can differ if the symbol goes away between
        // them.
        return pointer.dereference();
    }
}
