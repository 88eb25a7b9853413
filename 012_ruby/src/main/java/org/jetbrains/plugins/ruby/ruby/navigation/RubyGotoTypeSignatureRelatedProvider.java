/*
 * Lists the type signatures of the declaration enclosing an element as related items. It resolves
 * a single parent declaration non-strictly and queries every type-signature provider for the
 * element's language within the element's resolve scope. Each navigation target of the returned
 * navigable symbols is then wrapped as an item.
 */
package org.jetbrains.plugins.ruby.ruby.navigation;

import com.intellij.model.Symbol;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.navigation.GotoRelatedProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Offers the type signatures of the enclosing declaration of an element as related items.
 */
public final class RubyGotoTypeSignatureRelatedProvider extends GotoRelatedProvider {

    @Override
    public @NotNull List<? extends GotoRelatedItem> getItems(@NotNull PsiElement element) {
        Symbol holder = RubyTypeSignatureProvider.getParentDeclaration(element, false);
        // Without an enclosing declaration no provider is asked at all.
        if (holder == null) {
            return Collections.emptyList();
        }
        Project project = element.getProject();
        SearchScope scope = element.getResolveScope();
        // Results from all providers are concatenated in provider order; symbols that are not
        // NavigatableSymbol are filtered out before their targets are expanded.
        return RubyTypeSignatureProvider.EXTENSION.allForLanguage(element.getLanguage()).stream()
                .flatMap(provider -> provider.getTypeSignatures(project, scope, holder).stream())
                .mapMulti(StreamUtil.select(NavigatableSymbol.class))
                .flatMap(symbol -> symbol.getNavigationTargets(project).stream())
                .map(target -> new RubyNavigationTargetGotoRelatedItem(target, RBundle.message("ruby.gotoRelated.typeSignature.title")))
                .toList();
    }
}
