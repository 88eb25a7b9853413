package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.usages.impl.rules.UsageType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

/// A [PsiSymbolReference] for symbols that can be searched for.
public interface SearchablePsiSymbolReference extends PsiSymbolReference {
    /// Returns the [PsiUsage].
    ///
    /// @return the [PsiUsage] of `this`.
    @SuppressWarnings("UnstableApiUsage")
    default @NotNull PsiUsage getUsage() {
        // Reports the usage as unclassified. Override this to give find-usages a specific usage
        // type.
        return PsiUsageFactory.classifiedUsage(this, UsageType.UNCLASSIFIED);
    }
}
