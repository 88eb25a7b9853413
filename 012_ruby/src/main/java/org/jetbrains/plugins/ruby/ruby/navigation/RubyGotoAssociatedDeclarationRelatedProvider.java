/*
 * Supplies "Go To Related" items for a Ruby element. It gathers the enclosing declaration symbols
 * non-strictly, asks every associated-declaration provider registered for the element's language
 * about each one, and turns the navigable results into related items. The search uses the
 * project's all scope, so library code is included.
 */
package org.jetbrains.plugins.ruby.ruby.navigation;

import com.intellij.model.Symbol;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.navigation.GotoRelatedProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Offers the declarations associated with the enclosing declarations of an element as related items.
 */
public final class RubyGotoAssociatedDeclarationRelatedProvider extends GotoRelatedProvider {

    @Override
    public @NotNull List<? extends GotoRelatedItem> getItems(@NotNull PsiElement element) {
        Project project = element.getProject();
        SearchScope all = GlobalSearchScope.allScope(project);
        List<? extends Symbol> holders = RubyAssociatedDeclarationProvider.getParentSignatures(element, false);
        // Every provider is queried with every holder, so results are concatenated per provider
        // and then per holder. Symbols that are not NavigatableSymbol are dropped, and a symbol
        // with several navigation targets gives one item per target, all under the same group
        // title.
        return RubyAssociatedDeclarationProvider.EXTENSION.allForLanguage(element.getLanguage()).stream()
                .flatMap(provider -> holders.stream()
                        .flatMap(signature -> provider.getAssociatedDeclarations(project, all, signature).stream()))
                .mapMulti(StreamUtil.select(NavigatableSymbol.class))
                .flatMap(symbol -> symbol.getNavigationTargets(project).stream())
                .map(target -> new RubyNavigationTargetGotoRelatedItem(target, RBundle.message("ruby.gotoRelated.associatedDeclaration.title")))
                .toList();
    }
}
