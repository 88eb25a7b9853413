/*
 * Builds the ordered list of ancestors that a container symbol contributes: the symbol itself
 * under the SELF group, then a superclass entry for classes and singletons. The superclass is
 * passed as a function, so it is looked up only when that entry is evaluated, not while the list
 * is built.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl.extensions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;

import static org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor.ProcessingGroup.SELF;
import static org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor.ProcessingGroup.SUPERCLASS;

public final class RubySelfAndSuperclassContainerSymbolDataProvider implements RubyContainerSymbolDataProvider {

  @Override
  public @NotNull List<RubyContainerSymbolAncestor> ancestors(@NotNull Project project,
                                                              @NotNull SearchScope searchScope,
                                                              @NotNull RubyContainerSymbol symbol) {
    List<RubyContainerSymbolAncestor> ancestors = new ArrayList<>();
    // The SELF entry is always first, so the symbol's own members come before anything inherited.
    ancestors.add(new RubyContainerSymbolAncestor(SELF, symbol));
    if (symbol instanceof RubyClassSymbol classSymbol) {
      // The lambda ignores its argument and captures project and searchScope. The superclass query
      // runs only if a caller evaluates this entry.
      ancestors.add(new RubyContainerSymbolAncestor(SUPERCLASS, (ignored) -> classSymbol.getSuperclassSymbol(project, searchScope)));
    }
    if (symbol instanceof RubySingletonSymbol singletonSymbol) {
      // Singletons get their superclass through the singleton's own getSuperclassSymbol, with the
      // same lazy lookup as for classes.
      ancestors.add(new RubyContainerSymbolAncestor(SUPERCLASS, (ignored) -> singletonSymbol.getSuperclassSymbol(project, searchScope)));
    }
    return ancestors;
  }
}
