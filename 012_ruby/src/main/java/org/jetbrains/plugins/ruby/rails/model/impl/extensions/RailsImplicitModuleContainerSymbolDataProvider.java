/*
 * Supplies constants that Rails implies from directories inside a named class or module. It keeps
 * each directory-derived FQN from RailsImplicitDirectorySymbolService whose immediate parent is
 * the given symbol. Any FQN that already resolves to a real class in the scope is dropped. The
 * rest are wrapped as RubyModuleSymbol and returned in the service's order.
 */
package org.jetbrains.plugins.ruby.rails.model.impl.extensions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.SequencedSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;

public final class RailsImplicitModuleContainerSymbolDataProvider implements RubyContainerSymbolDataProvider {
  @Override
  public @NotNull SequencedSet<? extends RubyQualifiedNameSymbol> constants(@NotNull Project project,
                                                                            @NotNull SearchScope searchScope,
                                                                            @NotNull RubyContainerSymbol symbol) {
    // Anonymous classes and modules, and singletons, have no path a directory could match, so they
    // get no implicit children.
    if (symbol instanceof RubyClassSymbol clazz && clazz.isAnonymous()) {
      return Collections.emptySortedSet();
    }

    if (symbol instanceof RubyModuleSymbol module && module.isAnonymous()) {
      return Collections.emptySortedSet();
    }

    if (symbol instanceof RubySingletonSymbol) {
      return Collections.emptySortedSet();
    }

    // Object stands for the top level. Its children are the candidates whose caller FQN equals
    // FQN.INVALID, while any other symbol is matched against its own FQN.
    final var parentFQN = symbol.equals(RubySymbols.OBJECT_SYMBOL) ? FQN.INVALID : symbol.getFqn();
    final var result = new LinkedHashSet<RubyQualifiedNameSymbol>();
    for (FQN candidate : RailsImplicitDirectorySymbolService.getInstance(project).getSymbolFqns(searchScope)) {
      if (!candidate.getCallerFQN().equals(parentFQN)) continue;
      // A directory whose FQN is defined as a class is represented by that class, so no module
      // symbol is added that would shadow it.
      if (RubyClassSymbol.find(project, searchScope, candidate).isPresent()) continue;
      result.add(new RubyModuleSymbol(candidate));
    }

    return Collections.unmodifiableSequencedSet(result);
  }
}
