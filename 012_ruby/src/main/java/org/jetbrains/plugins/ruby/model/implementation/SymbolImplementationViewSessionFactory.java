/*
 * Opens the quick implementation view for a symbol, either from the editor's data context or from
 * the item selected in an open completion lookup. Both public entry points first resolve a Symbol;
 * the data-context path tries the lookup's selected item before the context's own symbols. They
 * then hand the symbol to the shared private createSession, which searches for a matching
 * ImplementationView and wraps the first one found in a SymbolImplementationViewSession. A null at
 * any step (no symbol, a stale pointer, no search result) yields a null session, meaning no view
 * is offered.
 */
package org.jetbrains.plugins.ruby.model.implementation;

import com.intellij.codeInsight.hint.ImplementationViewSession;
import com.intellij.codeInsight.hint.ImplementationViewSessionFactory;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementKeys;

@SuppressWarnings("UnstableApiUsage")
public final class SymbolImplementationViewSessionFactory implements ImplementationViewSessionFactory {

    @Override
    public @Nullable ImplementationViewSession createSession(@NotNull DataContext dataContext,
                                                             @NotNull Project project,
                                                             boolean includeInherited,
                                                             boolean invokedFromEditor) {
        // Editor and file may be null here; they are only passed through to the session, and the
        // symbol lookup does not depend on them.
        Editor editor = dataContext.getData(CommonDataKeys.EDITOR);
        VirtualFile file = dataContext.getData(CommonDataKeys.VIRTUAL_FILE);
        // doIfNotNull skips the lambda and returns null when no symbol could be resolved, so no
        // search runs in that case.
        return ObjectUtils.doIfNotNull(getSymbolFromDataContext(project, dataContext),
                                       symbol -> createSession(project, editor, file, symbol));
    }

    @Override
    public @Nullable ImplementationViewSession createSessionForLookupElement(@NotNull Project project,
                                                                            @Nullable Editor editor,
                                                                            @Nullable VirtualFile file,
                                                                            @Nullable Object currentElement,
                                                                            boolean includeInherited,
                                                                            boolean invokedFromEditor) {
        // The symbol comes only from the active lookup's currently selected item; with no lookup
        // open, or no item selected, there is no session.
        LookupElement lookupElement = ObjectUtils.doIfNotNull(LookupManager.getInstance(project).getActiveLookup(), Lookup::getCurrentItem);
        if (lookupElement == null) {
            return null;
        }
        // The lookup element carries a pointer to its symbol under SYMBOL_POINTER. Dereferencing
        // yields null once the symbol can no longer be restored, which also results in no session.
        Symbol symbol = ObjectUtils.doIfNotNull(lookupElement.getUserData(SymbolLookupElementKeys.SYMBOL_POINTER), Pointer::dereference);
        return symbol != null ? createSession(project, editor, file, symbol) : null;
    }

    private static @Nullable ImplementationViewSession createSession(@NotNull Project project,
                                                                    @Nullable Editor editor,
                                                                    @Nullable VirtualFile file,
                                                                    @NotNull Symbol symbol) {
        // The search covers GlobalSearchScope.allScope, so project and library files alike, and
        // receives the symbol as a pointer rather than the object itself.
        ImplementationViewSearchParameters searchParameters = new ImplementationViewSearchParameters(project, GlobalSearchScope.allScope(project), symbol.createPointer());
        SearchService searchService = SearchService.getInstance();
        // Only the first search result is used; a null here means no implementation view exists
        // for this symbol.
        ImplementationView implementationView = searchService.searchParameters(searchParameters).findFirst();
        if (implementationView == null) {
            return null;
        }
        SymbolImplementationViewElement implementationViewElement = new SymbolImplementationViewElement(project, implementationView);
        return new SymbolImplementationViewSession(project, editor, file, symbol, implementationViewElement);
    }

    /**
     * An open lookup takes priority over the data context. getOnlyItem returns null when the
     * context has no symbols or several, so an ambiguous caret position gives no session.
     */
    private static @Nullable Symbol getSymbolFromDataContext(@NotNull Project project, @NotNull DataContext dataContext) {
        LookupElement lookupElement = ObjectUtils.doIfNotNull(LookupManager.getInstance(project).getActiveLookup(), Lookup::getCurrentItem);
        if (lookupElement != null) {
            return ObjectUtils.doIfNotNull(lookupElement.getUserData(SymbolLookupElementKeys.SYMBOL_POINTER), Pointer::dereference);
        }
        return ContainerUtil.getOnlyItem(dataContext.getData(CommonDataKeys.SYMBOLS));
    }
}
