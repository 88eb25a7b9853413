// Stand-in for the host platform: finds the references to an element, through the searchers registered under
// com.intellij.referencesSearch (no index is built here, so only such searchers find anything).
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;
import com.intellij.util.QueryParameters;

public final class ReferencesSearch extends ExtensibleQueryFactory<PsiReference, ReferencesSearch.SearchParameters> {
  private static final ReferencesSearch INSTANCE = new ReferencesSearch();

  private ReferencesSearch() {
    super("com.intellij");
  }

  /** The references to the element anywhere in its project and libraries. */
  public static Query<PsiReference> search(PsiElement element) {
    return search(element, com.intellij.psi.search.GlobalSearchScope.allScope(element.getProject()));
  }

  public static Query<PsiReference> search(PsiElement element, SearchScope searchScope) {
    return INSTANCE.createUniqueResultsQuery(new SearchParameters(element, searchScope));
  }

  /** The references in the scope; whether the element's own use scope narrows it is not told apart here. */
  public static Query<PsiReference> search(PsiElement element, SearchScope searchScope, boolean ignoreAccessScope) {
    return search(element, searchScope);
  }

  public static Query<PsiReference> search(SearchParameters parameters) {
    return INSTANCE.createUniqueResultsQuery(parameters);
  }

  public static class SearchParameters implements QueryParameters {
    private final PsiElement myElementToSearch;
    private final SearchScope myScope;
    private final com.intellij.psi.search.SearchRequestCollector myOptimizer = new com.intellij.psi.search.SearchRequestCollector();

    public SearchParameters(PsiElement elementToSearch, SearchScope scope) {
      myElementToSearch = elementToSearch;
      myScope = scope;
    }

    public PsiElement getElementToSearch() {
      return myElementToSearch;
    }

    /** The scope given, or the element's whole project when none was. */
    public SearchScope getEffectiveSearchScope() {
      // This scope is not narrowed by the element's use scope, unlike the platform, which
      // intersects with it unless told to ignore it.
      return myScope != null ? myScope : com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
    }

    /** The word searches the executors ask for. */
    public com.intellij.psi.search.SearchRequestCollector getOptimizer() {
      return myOptimizer;
    }

    @Override
    public Project getProject() {
      return myElementToSearch.getProject();
    }

    @Override
    public boolean isQueryValid() {
      return myElementToSearch.isValid();
    }
  }
}
