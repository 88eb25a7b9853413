/*
 * Finds the superclass symbols of a named Ruby class. It reads each superclass reference that the
 * superclass index records for the class's FQN and resolves it from the container it was written
 * in. It then follows constant aliases and keeps only class symbols. Anonymous classes yield an
 * empty set. Results from all declarations are merged into one set, and index processing stops
 * early once more than one distinct superclass has been found.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl.extensions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.SmartHashSet;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDeclarationSuperclassIndex;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyClassSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.psi.RubyResolveUtil;
import org.jetbrains.plugins.ruby.ruby.model.util.RubyContainerSymbolUtil;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RubyDeclarationClassSymbolDataProvider implements RubyClassSymbolDataProvider {
  @Override
  public @NotNull Set<RubyClassSymbol> getSuperclassSymbols(@NotNull Project project,
                                                            @NotNull SearchScope searchScope,
                                                            @NotNull RubyClassSymbol symbol) {
    if (symbol.isAnonymous()) {
      return Collections.emptySet();
    }

    final var fqn = symbol.getFqn();

    @SuppressWarnings("UnstableApiUsage")
    final var result = new SmartHashSet<RubyClassSymbol>();

    RubyDeclarationSuperclassIndex.processAllValues(
      project,
      searchScope,
      fqn,
      (file, superclasses) -> {
        for (final var fqnNameEntry : superclasses) {
          final var superclassName = fqnNameEntry.getSecond();
          final var containerNesting = fqnNameEntry.getFirst();

          // If the superclass text starts with the class's own short name, resolution starts in
          // the parent of the nesting. For class X::Foo with superclass "Foo::Base", "Foo::Base::"
          // starts with "Foo::", so the parent of the nesting is used. The added "::" stops
          // "Foobar" from matching "Foo". An INVALID nesting is used unchanged.
          var resolveContextFqn = containerNesting != FQN.INVALID &&
                                  (superclassName + "::").startsWith(fqn.getShortName() + "::") ?
                                  containerNesting.getParentFqn() :
                                  containerNesting;

          final var resolveContext = RubyContainerSymbol.find(project, searchScope, resolveContextFqn)
            .findFirst()
            .orElse(null);

          RubyResolveUtil.resolveQualifiedName(
              project,
              searchScope,
              ObjectUtils.coalesce(resolveContext, RubySymbols.OBJECT_SYMBOL),
              resolveContextFqn,
              superclassName
            )
            .stream()
            .mapMulti(RubyContainerSymbolUtil.followConstantAliases(project, searchScope))
            .mapMulti(StreamUtil.select(RubyClassSymbol.class))
            .forEach(result::add);
        }

        // Returning false stops the index from visiting more files once two or more superclasses
        // have been collected.
        return result.size() <= 1;
      });

    return Collections.unmodifiableSet(result);
  }
}
