/*
 * Computes the navigation targets for the associated-declaration action. It takes the symbols
 * enclosing the offset from getParentSignatures and asks each usable provider for the declarations
 * associated with every signature in the search scope. It keeps only declarations that can
 * navigate and collects their targets. The popup title and error message are handed to
 * RubyGotoSymbolHandler as suppliers, and that base class calls getNavigationTargets.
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
import org.jetbrains.plugins.ruby.ruby.navigation.RubyAssociatedDeclarationProvider;

public final class RubyGotoAssociatedDeclarationHandler extends RubyGotoSymbolHandler {

  public RubyGotoAssociatedDeclarationHandler() {
    // Suppliers defer the message lookup until the base handler actually needs the text.
    super(() -> RBundle.message("ruby.actions.goto.associatedDeclaration.popupTitle"),
          () -> RBundle.message("ruby.actions.goto.associatedDeclaration.error"));
  }

  @Override
  protected @NotNull List<? extends NavigationTarget> getNavigationTargets(@NotNull Project project,
                                                                           @NotNull SearchScope searchScope,
                                                                           @NotNull PsiFile file,
                                                                           int offset) {
    final List<RubyAssociatedDeclarationProvider> providers =
      DumbService.getInstance(project).filterByDumbAwareness(RubyAssociatedDeclarationProvider.EXTENSION.allForLanguage(file.getLanguage()));
    // Returning early skips the signature computation when no provider can run.
    if (providers.isEmpty()) {
      return Collections.emptyList();
    }
    final List<? extends Symbol> signatures = RubyAssociatedDeclarationProvider.getParentSignatures(file, offset, true);
    // RELIABLE_DATA_ONLY lets the provider lookups read indexes while indexing is in progress; the
    // cast selects the ThrowableComputable overload.
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode((ThrowableComputable<List<NavigationTarget>, RuntimeException>)() -> {
      final List<NavigationTarget> targets = new ArrayList<>();
      for (RubyAssociatedDeclarationProvider provider : providers) {
        // Declarations from all signatures are concatenated, e.g. two signatures yielding one
        // declaration each give a list of two.
        final List<? extends Symbol> declarations =
          ContainerUtil.flatMap(signatures, signature -> provider.getAssociatedDeclarations(project, searchScope, signature));
        // Declarations that are not NavigatableSymbol are dropped without notice.
        for (NavigatableSymbol declaration : ContainerUtil.filterIsInstance(declarations, NavigatableSymbol.class)) {
          targets.addAll(declaration.getNavigationTargets(project));
        }
      }
      // Targets stay in provider order, then signature order, with duplicates kept; the list is
      // returned unmodifiable.
      return Collections.unmodifiableList(targets);
    });
  }
}
