/*
 * Builds an extensible query that finds the declarations of a symbol, where the actual lookup is
 * done by executors registered under an extension point. Both `search` overloads pack the project,
 * scope and a symbol pointer into `SearchParameters` and pass them to one shared factory instance.
 * The overload that takes a `Symbol` turns it into a pointer first. Because the parameters hold a
 * pointer rather than the symbol itself, every validity check and every `symbol()` call
 * dereferences it again.
 */
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ExtensibleQueryFactory;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.QueryParameters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiSymbolDeclarationsSearch
        extends ExtensibleQueryFactory<PsiSymbolDeclaration, PsiSymbolDeclarationsSearch.SearchParameters> {

    /**
     * Every query created by this factory is answered by the executors registered under this
     * extension point name.
     */
    private static final ExtensionPointName<QueryExecutor<PsiSymbolDeclaration, SearchParameters>> EP_NAME =
            ExtensionPointName.create("org.jetbrains.plugins.ruby.model.psiSymbolDeclarationsSearch");

    private static final PsiSymbolDeclarationsSearch INSTANCE = new PsiSymbolDeclarationsSearch();

    private PsiSymbolDeclarationsSearch() {
        super(EP_NAME);
    }

    public static @NotNull Query<? extends PsiSymbolDeclaration> search(
            @NotNull Project project,
            @NotNull SearchScope searchScope,
            @NotNull Symbol symbol) {
        // The symbol is kept only as a pointer, so the query reaches it by dereferencing and does
        // not hold the `Symbol` object.
        return INSTANCE.createQuery(new SearchParameters(project, searchScope, symbol.createPointer()));
    }

    public static @NotNull Query<? extends PsiSymbolDeclaration> search(
            @NotNull Project project,
            @NotNull SearchScope searchScope,
            @NotNull Pointer<? extends @NotNull Symbol> pointer) {
        return INSTANCE.createQuery(new SearchParameters(project, searchScope, pointer));
    }

    public record SearchParameters(@NotNull Project project,
                                   @NotNull SearchScope searchScope,
                                   @NotNull Pointer<? extends Symbol> pointer) implements QueryParameters {
        @Override
        public @NotNull Project getProject() {
            return project;
        }

        @Override
        public boolean isQueryValid() {
            // The query counts as valid only while the pointer still resolves. Once the symbol is
            // gone, `dereference()` returns null and the query becomes invalid.
            return pointer.dereference() != null;
        }

        /**
         * This dereferences anew on each call and can return null if the symbol no longer exists,
         * even when an earlier call returned it.
         */
        public @Nullable Symbol symbol() {
            return pointer.dereference();
        }
    }
}
