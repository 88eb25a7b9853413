/*
 * Resolves and lists the modules that Rails implies from directories, as top-level symbols. Both
 * lookups read the scope's FQN set from RailsImplicitDirectorySymbolService and leave out FQNs
 * already defined as classes, so a name yields either the real class or an implicit module, never
 * both.
 */
package org.jetbrains.plugins.ruby.rails.model.impl.extensions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;

public final class RailsImplicitModuleSymbolProvider implements RubyTopLevelSymbolProvider<RubyModuleSymbol> {
  @Override
  public @Nullable RubyModuleSymbol find(@NotNull Project project,
                                         @NotNull SearchScope searchScope,
                                         @NotNull FQN fqn) {
    // An invalid FQN is rejected before the service is queried and its scope cache is touched.
    if (fqn == FQN.INVALID) return null;

    final Set<FQN> symbolFQNs = RailsImplicitDirectorySymbolService.getInstance(project).getSymbolFqns(searchScope);
    if (!symbolFQNs.contains(fqn)) return null;

    // A real class with the same FQN takes precedence, so this provider reports nothing for it.
    if (RubyClassSymbol.find(project, searchScope, fqn).isPresent()) {
      return null;
    }
    return new RubyModuleSymbol(fqn);
  }

  @Override
  public @NotNull Stream<RubyModuleSymbol> stream(@NotNull Project project,
                                                  @NotNull SearchScope searchScope) {
    final Set<FQN> symbolFQNs = RailsImplicitDirectorySymbolService.getInstance(project).getSymbolFqns(searchScope);
    // The class lookup runs lazily for each FQN as the stream is consumed, in the service's path
    // order.
    return symbolFQNs.stream().filter(it -> {
      return RubyClassSymbol.find(project, searchScope, it).isEmpty();
    }).map(RubyModuleSymbol::new);
  }
}
