package org.jetbrains.plugins.ruby.model.implementation;

import com.intellij.util.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the implementation views of the symbols it knows; null leaves the request to other searchers. */
public interface ImplementationViewSearcher {
    /**
     * Return null, not an empty query, for symbols this searcher does not handle.
     */
    @Nullable Query<? extends ImplementationView> collectSearchRequest(@NotNull ImplementationViewSearchParameters parameters);
}
