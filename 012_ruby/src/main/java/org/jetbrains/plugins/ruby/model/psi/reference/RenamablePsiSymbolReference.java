package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.refactoring.rename.api.PsiRenameUsage;
import com.intellij.refactoring.rename.api.RenameUsageFileUpdaters;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

/// A [SearchablePsiSymbolReference] for symbols that can be renamed.
public interface RenamablePsiSymbolReference extends SearchablePsiSymbolReference {

    /// Returns the [PsiRenameUsage], using `usageTextByName` to compute the new usage text if given.
    ///
    /// @param usageTextByName maps the new name to the usage text, or `null` for the default update.
    /// @return the [PsiRenameUsage] of `this`.
    default @NotNull PsiRenameUsage getRenameUsage(@Nullable Function<String, @Nullable String> usageTextByName) {
        // With no mapping function, the default updater writes the new name over the usage range.
        // With one, the function's output replaces the range text instead.
        return usageTextByName == null ?
                PsiUsageFactory.renamableUsage(getUsage()) :
                PsiUsageFactory.renamableUsage(getUsage(),
                        RenameUsageFileUpdaters.fileRangeUpdater(usageTextByName::apply));
    }
}
