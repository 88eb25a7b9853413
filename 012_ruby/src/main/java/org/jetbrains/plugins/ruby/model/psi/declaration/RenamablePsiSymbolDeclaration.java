package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.refactoring.rename.api.RenameUsage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

/// A [SearchablePsiSymbolDeclaration] for symbols that can be renamed.
public interface RenamablePsiSymbolDeclaration extends SearchablePsiSymbolDeclaration {
    /// Returns the [RenameUsage].
    ///
    /// @return the [RenameUsage] of `this`.
    @SuppressWarnings("UnstableApiUsage")
    default @NotNull RenameUsage getRenameUsage() {
        // Wraps the text usage from getUsage, so a rename touches the same range that a search
        // reports.
        return PsiUsageFactory.renamableUsage(getUsage());
    }
}
