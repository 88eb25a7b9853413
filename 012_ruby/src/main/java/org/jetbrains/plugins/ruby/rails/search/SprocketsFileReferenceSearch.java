/*
 * Extends reference search for files that Sprockets supports. It does not find references itself.
 * Instead it queues word searches with the search optimizer for every text the registered
 * parameter-definition providers give for the file, so plain occurrences of those words are
 * checked against it.
 */
package org.jetbrains.plugins.ruby.rails.search;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyParamDefSearchTextProvider;

public final class SprocketsFileReferenceSearch extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
  /**
   * Passing true makes the query base run processQuery inside a read action.
   */
  public SprocketsFileReferenceSearch() {
    super(true);
  }

  @Override
  public void processQuery(final @NotNull ReferencesSearch.SearchParameters params, final @NotNull Processor<? super PsiReference> consumer) {
    final PsiElement element = params.getElementToSearch();
    // Any other element, or a file Sprockets does not handle, adds no searches.
    if (!(element instanceof PsiFile) || !SprocketsUtil.isSprocketsSupportedFile((PsiFile)element)) {
      return;
    }

    final SearchScope searchScope = params.getEffectiveSearchScope();
    for (final String text : RubyParamDefSearchTextProvider.getAllSearchTexts(element)) {
      // The search is case-sensitive, runs in the effective scope and uses context mask 2. The
      // file is passed as the target that found occurrences are checked against.
      params.getOptimizer().searchWord(text, searchScope, (short)2, true, element);
    }
  }
}
