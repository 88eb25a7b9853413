/*
 * Lists the constants nested directly inside a Ruby class, module or singleton container, using
 * names read from the declaration hierarchy index. The container's FQN is worked out first, with
 * singletons mapped to their singleton-class FQN. That FQN becomes the index key; Object instead
 * uses FQN.INVALID and takes each indexed name as top-level. Each indexed (type, name) pair turns
 * into a class, module or constant symbol, and these are gathered into a sorted set that is
 * returned read-only.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl.extensions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.search.SearchScope;

import java.util.Collections;
import java.util.Comparator;
import java.util.SequencedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDeclarationHierarchyIndex;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;

public final class RubyNestingContainerConstantSymbolDataProvider implements RubyContainerSymbolDataProvider {

  /**
   * Orders by qualified name, then by index type. An entry with the same name and type as an
   * earlier one counts as equal, so the TreeSet keeps only the first. Any symbol that is not a
   * class, constant or module symbol makes the comparison throw.
   */
  private static final Comparator<RubyQualifiedNameSymbol> COMPARATOR =
    Comparator.comparing(RubyQualifiedNameSymbol::getQualifiedName).thenComparing(it -> {
      if (it instanceof RubyClassSymbol) return RubyDeclarationHierarchyIndex.Type.CLASS;
      if (it instanceof RubyConstantSymbol) return RubyDeclarationHierarchyIndex.Type.CONSTANT;
      if (it instanceof RubyModuleSymbol) return RubyDeclarationHierarchyIndex.Type.MODULE;
      throw new IllegalStateException("Unexpected symbol type: " + it.getClass().getName());
    });

  @Override
  public @NotNull SequencedSet<? extends RubyQualifiedNameSymbol> constants(@NotNull Project project,
                                                                            @NotNull SearchScope searchScope,
                                                                            @NotNull RubyContainerSymbol symbol) {
    // Anonymous classes and modules have no name for nested constants to hang from, so they get an
    // empty set without any index lookup.
    if (symbol instanceof RubyClassSymbol classSymbol && classSymbol.isAnonymous()) return Collections.emptySortedSet();
    if (symbol instanceof RubyModuleSymbol moduleSymbol && moduleSymbol.isAnonymous()) return Collections.emptySortedSet();
    SequencedSet<RubyQualifiedNameSymbol> constants = new TreeSet<>(COMPARATOR);
    final FQN symbolFqn;
    if (symbol instanceof RubySingletonSymbol) {
      // A singleton's own FQN is turned into its singleton-class FQN and normalized, so the index
      // is queried under that name rather than the owner's.
      symbolFqn = RObjectClass.makeSingletonClassFQN(symbol.getFqn()).normalize();
    } else {
      symbolFqn = symbol.getFqn();
    }
    // BasicObject is added by hand here; everything else comes from the index.
    if (symbolFqn.equals(CoreFqns.BASIC_OBJECT)) constants.add(RubySymbols.BASIC_OBJECT_SYMBOL);
    final boolean isObject = symbolFqn.equals(CoreFqns.OBJECT);
    // For Object the lookup uses FQN.INVALID as the key, and the names found there are treated as
    // top-level rather than nested.
    FQN key = !isObject? symbolFqn : FQN.INVALID;
    RubyDeclarationHierarchyIndex.processAllValues(project, searchScope, key, (file, values) -> {
      for (Pair<RubyDeclarationHierarchyIndex.Type, String> pair : values) {
        // Example: for container Foo and the pair (CLASS, "Bar"), concat yields Bar nested under
        // Foo, and a class symbol for it is added. For Object, "Bar" stays as the top-level FQN
        // Bar.
        FQN fqn = isObject ? FQN.of(pair.getSecond()) : FQN.Builder.concat(symbolFqn, pair.getSecond());
        switch (pair.getFirst()) {
          case CLASS -> constants.add(new RubyClassSymbol(fqn));
          case MODULE -> constants.add(new RubyModuleSymbol(fqn));
          case CONSTANT -> constants.add(new RubyConstantSymbol(fqn));
        }
      }
      // Returning true keeps the index walking through every file's values.
      return true;
    });
    return Collections.unmodifiableSequencedSet(constants);
  }
}
