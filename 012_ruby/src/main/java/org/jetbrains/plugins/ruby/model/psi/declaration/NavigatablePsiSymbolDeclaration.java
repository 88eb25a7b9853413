package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

/// A [PsiSymbolDeclaration] for symbols that can be navigated to.
public interface NavigatablePsiSymbolDeclaration extends PsiSymbolDeclaration {
    /// Returns the [NavigationTarget].
    ///
    /// @return the [NavigationTarget] of `this`.
    @NotNull NavigationTarget getNavigationTarget();
}
