/*
 * Extension point through which plugins add immediate ancestors and nested constants to a
 * container symbol. Both methods default to empty, so an implementation overrides only what it
 * contributes.
 */
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Contributes immediate ancestors and nested constants of a container symbol.
 */
public interface RubyContainerSymbolDataProvider {
  ExtensionPointName<RubyContainerSymbolDataProvider> EP =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.containerSymbolDataProvider");

  default @NotNull List<RubyContainerSymbolAncestor> ancestors(@NotNull Project project,
                                                               @NotNull SearchScope searchScope,
                                                               @NotNull RubyContainerSymbol symbol) {
    // Each entry an implementation returns carries its processing group and a resolver that works
    // from the ancestors processed before it.
    return Collections.emptyList();
  }

  default @NotNull Collection<? extends RubyQualifiedNameSymbol> constants(@NotNull Project project,
                                                                           @NotNull SearchScope searchScope,
                                                                           @NotNull RubyContainerSymbol symbol) {
    // Empty unless overridden; an implementation returns only the constants it knows for this
    // symbol.
    return Collections.emptyList();
  }
}
