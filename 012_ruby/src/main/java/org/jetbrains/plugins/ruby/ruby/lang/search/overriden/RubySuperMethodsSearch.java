/*
 * Provides a query for the super-method symbols of a Ruby method. Callers use the static search
 * methods, which wrap the method and a nearest-only flag in SearchParameters. They hand these to
 * the extensible factory, whose registered executors produce the results.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search.overriden;

import com.intellij.psi.search.searches.ExtensibleQueryFactory;
import com.intellij.util.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RubySuperMethodsSearch extends ExtensibleQueryFactory<Symbol, RubySuperMethodsSearch.SearchParameters> {

  public static final RubySuperMethodsSearch INSTANCE = new RubySuperMethodsSearch();

  private RubySuperMethodsSearch() {
    // The string is the extension-point namespace under which executors for this query are
    // registered.
    super("org.jetbrains.plugins.ruby");
  }

  @NotNull
  public static Query<Symbol> search(@NotNull RMethod derivedMethod) {
    return search(derivedMethod, false);
  }

  @NotNull
  public static Query<Symbol> search(@NotNull RMethod derivedMethod, boolean isNearest) {
    // A unique-results query drops a symbol that more than one executor reports.
    return INSTANCE.createUniqueResultsQuery(new RubySuperMethodsSearch.SearchParameters(derivedMethod, isNearest));
  }

  public static final class SearchParameters {
    private final RMethod myDerivedMethod;
    /**
     * When true, RubySuperMethodsSearchExecutor passes on only the first super symbol it meets.
     */
    private final boolean myIsNearest;

    private SearchParameters(@NotNull final RMethod method, final boolean isNearest) {
      myDerivedMethod = method;
      myIsNearest = isNearest;
    }

    @NotNull
    public RMethod getDerivedMethod() {
      return myDerivedMethod;
    }

    public boolean isNearest() {
      return myIsNearest;
    }
  }
}
