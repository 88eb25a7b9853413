/*
 * Maps a Ruby global variable or numbered block parameter to the declarations of the types
 * inferred for it. getSymbolTypes picks one of two getRubyTypes overloads by symbol kind to get a
 * list of RType values. It then splits unions and intersections, drops repeats, resolves each type
 * to its birth symbol and wraps every declaration of that symbol as a platform Symbol. Any other
 * symbol yields an empty list.
 */
package org.jetbrains.plugins.ruby.ruby.model.navigation;

import com.intellij.codeInsight.navigation.SymbolTypeProvider;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RVariableBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyGlobalVariableDeclarationNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyNumberedParameterSymbol;

public final class RubySymbolTypeProvider implements SymbolTypeProvider {
  @Override
  public @NotNull List<? extends Symbol> getSymbolTypes(@NotNull Project project, @NotNull Symbol symbol) {
    if (!(symbol instanceof RubySymbol)) return Collections.emptyList();

    // The scope covers the whole project and its libraries, so globals declared in library code
    // also contribute types.
    SearchScope searchScope = GlobalSearchScope.allScope(project);

    List<? extends RType> types;
    if (symbol instanceof RubyGlobalVariableSymbol) {
      types = getRubyTypes(project, searchScope, (RubyGlobalVariableSymbol)symbol);
    }
    else if (symbol instanceof RubyNumberedParameterSymbol) {
      types = getRubyTypes((RubyNumberedParameterSymbol)symbol);
    }
    else {
      // Other Ruby symbol kinds, such as classes or methods, are not handled here and give no
      // types.
      return Collections.emptyList();
    }

    List<Symbol> result = new SmartList<>();
    // Flattening turns a union of two classes into two entries. The LinkedHashSet then drops a
    // type already seen from another declaration while keeping first-seen order.
    for (RType rType : new LinkedHashSet<>(ContainerUtil.flatMap(types, RTypeUtil::flattenUnionAndIntersectionType))) {
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol resolve = RTypeUtilCore.getBirthTypeSymbol(rType);
      // Types with no birth symbol have no declaration to navigate to, so they are skipped.
      if (resolve == null) continue;
      // Every declaration of the resolved symbol is added, so one type can produce several result
      // entries.
      for (PsiElement declaration : resolve.getAllDeclarations(null)) {
        result.add(PsiSymbolService.getInstance().asSymbol(declaration));
      }
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Infers a type for each indexed declaration of the global's name and skips empty types. The
   * processor returns true so the index walk never stops early.
   */
  private static @NotNull List<? extends RType> getRubyTypes(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RubyGlobalVariableSymbol symbol) {
    List<RType> types = new ArrayList<>();
    RubyGlobalVariableDeclarationNameIndex.getInstance().processElements(project, searchScope, symbol.getName(), (RPsiElement declaration) -> {
      if (declaration instanceof RVariableBase<?> variable) {
        RType type = TypeInferenceInstance.getTypeOfRVariable(variable, null);
        if (RTypeUtilCore.isNotEmpty(type)) types.add(type);
      }
      return true;
    });
    return Collections.unmodifiableList(types);
  }

  /**
   * Finds, in the scope of the symbol's scope holder, the numbered-parameter identifier whose text
   * matches the symbol's full name. It returns at most one non-empty type.
   */
  private static @NotNull List<? extends RType> getRubyTypes(@NotNull RubyNumberedParameterSymbol symbol) {
    ScopeHolder root = symbol.getScopeHolder();
    var identifiers = root.getScope().getNumberedParameters(root);

    // an alias identifier is matched as the first numbered parameter
    RIdentifier alias = ContainerUtil.find(identifiers, identifier -> {
      return (identifier.isNumberedParameterAlias() ? "_1" : identifier.getText()).equals(symbol.getFullName());
    });
    RType rType = RTypeUtil.getType(alias);
    return RTypeUtilCore.isNotEmpty(rType)
           ? List.of(rType)
           : Collections.emptyList();
  }
}
