/*
 * Finds navigation targets for the type signatures of the Ruby declaration around a caret offset,
 * for a go-to popup whose title and error text the constructor supplies. getNavigationTargets
 * first collects the type-signature providers registered for the file's language. While indexing
 * is underway, it keeps only those that declare themselves usable in dumb mode. It then resolves
 * the enclosing declaration. The signatures from each provider that are navigatable symbols are
 * expanded into their targets and gathered, in provider order, into one read-only list.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DumbModeAccessType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyTypeSignatureProvider;

public final class RubyGotoTypeSignatureHandler extends RubyGotoSymbolHandler {

  public RubyGotoTypeSignatureHandler() {
    super(
      () -> RBundle.message("ruby.actions.goto.typeSignature.popupTitle"),
      () -> RBundle.message("ruby.actions.goto.typeSignature.error")
    );
  }

  @Override
  protected @NotNull List<? extends NavigationTarget> getNavigationTargets(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull PsiFile file,
    int offset
  ) {
    List<RubyTypeSignatureProvider> typeSignatureProviders =
      DumbService.getInstance(project).filterByDumbAwareness(RubyTypeSignatureProvider.EXTENSION.allForLanguage(file.getLanguage()));
    // With no providers there is nothing to query, so the result is empty before any declaration
    // lookup is attempted.
    if (typeSignatureProviders.isEmpty()) {
      return Collections.emptyList();
    }

    // An offset outside any declaration gives null, and the result is then an empty list.
    Symbol declaration = RubyTypeSignatureProvider.getParentDeclaration(file, offset, true);
    if (declaration == null) {
      return Collections.emptyList();
    }

    // The provider queries run with dumb mode ignored and only reliable index data allowed, so
    // they can answer during indexing; the cast selects the ThrowableComputable overload.
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode((ThrowableComputable<List<NavigationTarget>, RuntimeException>)() -> {
      List<NavigationTarget> targets = new ArrayList<>();
      for (RubyTypeSignatureProvider provider : typeSignatureProviders) {
        List<? extends Symbol> signatures = provider.getTypeSignatures(project, searchScope, declaration);
        // Signatures that are not NavigatableSymbol are dropped without notice, and targets
        // repeated across providers are kept as they are.
        for (NavigatableSymbol symbol : ContainerUtil.filterIsInstance(signatures, NavigatableSymbol.class)) {
          targets.addAll(symbol.getNavigationTargets(project));
        }
      }
      return Collections.unmodifiableList(targets);
    });
  }
}
