/*
 * Resolves a Ruby global variable reference by name to global variable symbols in the search
 * scope, and supplies completion candidates. For completion it goes through each lookup location,
 * narrows the completion scope for that location, and streams the global variable symbols found
 * there. It keeps only the first symbol seen for each name. Every occurrence counts as a value
 * read.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.find.usages.api.PsiUsage;
import com.intellij.find.usages.api.UsageAccess;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiCompletableReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletableSymbolService;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletionScopeModifier;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.model.usages.RubyUsageTypes;

public final class RubyGlobalVariableSymbolReference extends RubyRenamablePsiSymbolReferenceBase<RGlobalVariable> implements PsiCompletableReference {
  /**
   * Name matched against symbol names both when resolving and in resolvesTo.
   */
  private final String myName;

  public RubyGlobalVariableSymbolReference(@NotNull RGlobalVariable element,
                                           @NotNull TextRange rangeInElement,
                                           @NotNull String name) {
    super(element, rangeInElement);
    myName = name;
  }

  @Override
  public @NotNull Collection<LookupElement> getCompletionVariants() {
    List<LookupElement> result = new ArrayList<>();
    RGlobalVariable element = getElement();
    // Base completion scope taken from the element's resolve scope, which each location below
    // narrows further.
    SearchScope searchScope = RubyCompletionScopeModifier.getCompletionScope(myProject, element.getResolveScope());
    var completableSymbolService = RubyCompletableSymbolService.getInstance(myProject);
    // Names already offered. Locations are visited in getAllLocations order, so a name found in an
    // earlier location wins and later duplicates are dropped.
    Set<String> visited = new HashSet<>();
    for (SymbolLookupElementLocation location : SymbolLookupElementLocation.getAllLocations()) {
      SearchScope scope = location.restrictSearchScope(myProject, searchScope, element);
      // Locations that yield no scope or the empty scope are skipped, so no symbol stream is built
      // for them.
      if (scope != null && scope != GlobalSearchScope.EMPTY_SCOPE) {
        RubyGlobalVariableSymbol.stream(myProject, scope).forEach(symbol -> {
          if (visited.add(symbol.getName())) {
            result.add(completableSymbolService.asLookupElement(symbol, location));
          }
        });
      }
    }
    // Read-only view, so callers cannot change the candidate list.
    return Collections.unmodifiableList(result);
  }

  @Override
  public @NotNull PsiUsage getUsage() {
    return PsiUsageFactory.classifiedUsage(this, UsageAccess.Read, RubyUsageTypes.USAGE_TYPE_VALUE_READ);
  }

  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    // The type and name check runs first, and only a global variable symbol with the same name
    // reaches the base check.
    if (target instanceof RubyGlobalVariableSymbol gvar && myName.equals(gvar.getName())) {
      return super.resolvesTo(target);
    }
    return false;
  }

  @Override
  protected @NotNull List<? extends Symbol> resolveReferenceImpl() {
    // Returns every global variable symbol with this name in the search scope, which may be more
    // than one or none.
    return RubyGlobalVariableSymbol.find(myProject, mySearchScope, myName).stream().toList();
  }
}
