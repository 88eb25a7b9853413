/*
 * Finds the navigation targets for a symbol by running a declaration search over the whole project
 * and its libraries. Each declaration is asked for its target only if it is a
 * NavigatablePsiSymbolDeclaration; every other declaration is skipped. Targets are kept in search
 * order, with no duplicates removed. The result cannot be modified and is empty when no
 * declaration qualifies.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch;

final class PsiSymbolDeclarationNavigationTargetProvider
        implements NavigationTargetProvider<Symbol> {

    @Override
    public @NotNull Collection<? extends @NotNull NavigationTarget> getNavigationTargets(@NotNull Project project,
                                                                                         @NotNull Symbol symbol) {
        var targets = new ArrayList<NavigationTarget>();
        PsiSymbolDeclarationsSearch.search(project, GlobalSearchScope.allScope(project), symbol)
                .forEach(declaration -> {
                    if (declaration instanceof NavigatablePsiSymbolDeclaration) {
                        targets.add(((NavigatablePsiSymbolDeclaration) declaration).getNavigationTarget());
                    }
                    // Returning true keeps the search going, so every declaration is visited.
                    return true;
                });
        return Collections.unmodifiableList(targets);
    }
}
