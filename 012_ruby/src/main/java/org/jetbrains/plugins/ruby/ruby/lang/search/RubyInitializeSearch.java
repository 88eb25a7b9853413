/*
 * When references to a Ruby method named initialize are searched, queues searches for the word
 * "new" in Ruby files, because objects are built by calling new. One request uses the default
 * reference check on code occurrences. The other hands occurrences in code and strings to the
 * param-def processor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RubyInitializeSearch extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters>{

  public RubyInitializeSearch() {
    // True makes the base class run the query inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull final ReferencesSearch.SearchParameters params, @NotNull final Processor<? super PsiReference> consumer) {
    final PsiElement element = params.getElementToSearch();
    if (!(element instanceof RMethod)) {
      return;
    }

    final String elementName = ((RMethod) element).getName();
    if (!"initialize".equals(elementName)) {
      return;
    }

    // Limiting the scope to Ruby files keeps the common word "new" from being scanned in unrelated
    // files.
    final SearchScope scope = RubyPsiUtil.restrictScopeToRubyFiles(params.getEffectiveSearchScope());

    final SearchRequestCollector searchCollector = params.getOptimizer();
    // The boolean is case sensitivity, so "New" is not matched.
    searchCollector.searchWord("new", scope, UsageSearchContext.IN_CODE, true, element);
    searchCollector.searchWord("new", scope, RubyParamDefReferenceSearch.SEARCH_CONTEXT, true, element, RubyParamDefReferenceSearch.getProcessor(element, "new"));
  }
}
