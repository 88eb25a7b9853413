/*
 * Immutable record that carries a symbol's optional icon, its name and two suppliers for
 * sentence-case descriptions. The descriptions are produced only when asked for, and the
 * convenience constructors reuse the short supplier for the long description.
 */
package org.jetbrains.plugins.ruby.model.presentation;

import com.intellij.openapi.util.NlsSafe;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Symbolic targets does not provide any presentation.
 * This record is provided to describe symbols from other sources.
 * <p/>
 * See also {@link com.intellij.codeInsight.lookup.LookupElementPresentation}
 */
public record SymbolPresentation(
        @Nullable Icon icon,
        @NotNull @NlsSafe String name,
        @NotNull Supplier<@Nls(capitalization = Nls.Capitalization.Sentence) String> shortDescriptionSupplier,
        @NotNull Supplier<@Nls(capitalization = Nls.Capitalization.Sentence) String> longDescriptionSupplier
) {
    /**
     * Passes the short-description supplier twice, so longDescription() returns the same text as
     * shortDescription().
     */
    public SymbolPresentation(
            @NotNull Icon icon,
            @NotNull @NlsSafe String name,
            @NotNull Supplier<@Nls(capitalization = Nls.Capitalization.Sentence) String> shortDescriptionSupplier
    ) {
        this(icon, name, shortDescriptionSupplier, shortDescriptionSupplier);
    }

    /**
     * Icon-less form: icon() returns null and both descriptions share one supplier.
     */
    public SymbolPresentation(
            @NotNull @NlsSafe String name,
            @NotNull Supplier<@Nls(capitalization = Nls.Capitalization.Sentence) String> shortDescriptionSupplier
    ) {
        this(null, name, shortDescriptionSupplier, shortDescriptionSupplier);
    }

    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String shortDescription() {
        // The supplier is invoked on every call and nothing is cached, so text that is costly to
        // compute is rebuilt each time.
        return shortDescriptionSupplier.get();
    }

    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String longDescription() {
        return longDescriptionSupplier.get();
    }

    public @NotNull SymbolPresentation withIcon(final @NotNull Icon icon) {
        // Returns a new record and leaves this one unchanged; the copy shares the same supplier
        // instances.
        return new SymbolPresentation(icon, name, shortDescriptionSupplier, longDescriptionSupplier);
    }
}
