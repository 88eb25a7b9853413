/*
 * Offers Ruby global variable names as completion items, but only when completion is invoked at
 * least twice. It takes the nearest Ruby PSI element at the caret and skips the right side of a
 * qualified reference. Then it walks every SymbolLookupElementLocation, narrows the completion
 * scope for each, and streams global variable symbols from that narrowed scope. A name set shared
 * across all locations makes the first location yielding a name win, so each name appears once.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.globalVariable;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletableSymbolService;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletionScopeModifier;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

public class RubyGlobalVariablesCompletionProvider extends RubyTrackedCompletionProvider {
  public static final RubyGlobalVariablesCompletionProvider INSTANCE = new RubyGlobalVariablesCompletionProvider();

  private RubyGlobalVariablesCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // Invocation counts 0 and 1 produce nothing; globals appear only from the second explicit
    // request on.
    if (parameters.getInvocationCount() < 2) {
      return;
    }

    // The search is non-strict, so the caret leaf itself counts if it is already an RPsiElement.
    PsiElement invocationPoint = PsiTreeUtil.getNonStrictParentOfType(parameters.getPosition(), RPsiElement.class);
    if (invocationPoint == null || RReferenceNavigator.getReferenceByRightPart(invocationPoint) != null) {
      return; // not for the right part of a qualified reference
    }

    Project project = invocationPoint.getProject();
    SearchScope completionScope = RubyCompletionScopeModifier.getCompletionScope(project, invocationPoint.getResolveScope());

    RubyCompletableSymbolService service = RubyCompletableSymbolService.getInstance(project);

    // Shared by every location iteration so that duplicates are caught across locations, not just
    // within one.
    Set<String> processed = new HashSet<>();
    for (SymbolLookupElementLocation location : SymbolLookupElementLocation.getAllLocations()) {
      SearchScope locationScope = location.restrictSearchScope(project, completionScope, invocationPoint);
      // A location that yields no scope or an empty one does not apply at this caret and is
      // skipped.
      if (locationScope == null || locationScope == GlobalSearchScope.EMPTY_SCOPE) continue;

      RubyGlobalVariableSymbol.stream(project, locationScope)
        .forEach(symbol -> {
          // Set.add returns false for a name already seen, so the order of getAllLocations decides
          // which location labels the item.
          if (!processed.add(symbol.getName())) return;
          result.addElement(service.asLookupElement(symbol, location));
        });
    }
  }
}
