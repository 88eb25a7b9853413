package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.psi.PsiSymbolDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

/// A [PsiSymbolDeclaration] for symbols that can be searched for.
public interface SearchablePsiSymbolDeclaration extends PsiSymbolDeclaration {
    /// Returns the [PsiUsage].
    ///
    /// @return the [PsiUsage] of `this`.
    /// @see PsiUsageFactory#textUsage(PsiSymbolDeclaration)
    @SuppressWarnings("UnstableApiUsage")
    default @NotNull PsiUsage getUsage() {
        // Treats the declaration as a plain text usage. Subtypes that need a classified usage must
        // override this.
        return PsiUsageFactory.textUsage(this);
    }
}
