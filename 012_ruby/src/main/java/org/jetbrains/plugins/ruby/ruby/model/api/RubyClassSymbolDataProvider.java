package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;

/**
 * Extension Point that allows to contribute {@link RubyClassSymbol} ancestor.
 *
 * @see RubyClassSymbol#allAncestors(Project, SearchScope)
 * @see RubyClassSymbol#ancestors(Project, SearchScope)
 */
public interface RubyClassSymbolDataProvider {

  /**
   * Extensions registered under this name are queried for contributed superclasses of a class
   * symbol.
   */
  ExtensionPointName<RubyClassSymbolDataProvider> EP =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.classSymbolDataProvider");

  /**
   * Returns super classes of this symbol
   *
   * @param project     current open Intellij IDEA project
   * @param searchScope search scope when required data should be looked for
   * @param symbol      an entity to look super class for
   * @return super classes of {@code symbol}, or an empty collection if none are contributed
   */
  @NotNull
  default Collection<RubyClassSymbol> getSuperclassSymbols(@NotNull Project project,
                                                           @NotNull SearchScope searchScope,
                                                           @NotNull RubyClassSymbol symbol) {
    // No contribution by default, so a provider only overrides this when it knows superclasses for
    // the symbol.
    return Collections.emptySet();
  }
}
