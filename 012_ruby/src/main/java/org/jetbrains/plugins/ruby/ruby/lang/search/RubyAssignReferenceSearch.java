/*
 * Adds reference-search work for Ruby setter elements: a name ending in '=' is stripped of that
 * sign, and two case-sensitive word searches for the bare name, limited to Ruby files, are queued
 * on the query's optimizer.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public final class RubyAssignReferenceSearch extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
  public RubyAssignReferenceSearch() {
    // True makes the base class run processQuery in a read action, which the PSI reads below need.
    super(true);
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters params, @NotNull Processor<? super PsiReference> consumer) {
    final PsiElement element = params.getElementToSearch();
    if (!(element instanceof RPsiElement) || !(element instanceof PsiNamedElement)) return;

    String name = ((PsiNamedElement)element).getName();
    if (StringUtil.isEmpty(name)) return;
    // setter names end with '='; usages are searched by the name without it
    if (name.endsWith("=")) {
      // For example value= becomes value, the text the searches look for.
      name = name.substring(0, name.length() - 1);
    }
    else {
      return;
    }

    final SearchScope searchScope = RubyPsiUtil.restrictScopeToRubyFiles(params.getEffectiveSearchScope());

    final String allName = name;
    final SearchRequestCollector optimizer = params.getOptimizer();
    optimizer.searchWord(allName, searchScope, UsageSearchContext.IN_CODE, true, element);
    // Unlike the code-only search above, this one also covers strings and passes hits to the
    // processor built for this element and name.
    optimizer.searchWord(allName, searchScope, (short)(UsageSearchContext.IN_CODE | UsageSearchContext.IN_STRINGS), true, element,
                         RubyParamDefReferenceSearch.getProcessor(element, allName));
  }
}
