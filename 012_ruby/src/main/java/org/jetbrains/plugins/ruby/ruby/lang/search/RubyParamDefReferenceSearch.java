/*
 * Finds parametrized references to a Ruby element or file by text search. processQuery asks the
 * search-text providers for words and registers one word search per word, each with its own
 * MyRequestResultProcessor. For each occurrence, the processor accepts symbols, association keys
 * and exactly matching string literals. It asks the reference service for their references and
 * passes on those of type ParamDefReference that resolve to the target. RubyInitializeSearch
 * reuses the same processor through getProcessor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceService;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

public final class RubyParamDefReferenceSearch extends QueryExecutorBase<PsiReference,ReferencesSearch.SearchParameters> {
  /**
   * Occurrences in both code and strings are searched; the cast is needed because the bit union is
   * an int.
   */
  public static final short SEARCH_CONTEXT = (short)(UsageSearchContext.IN_CODE | UsageSearchContext.IN_STRINGS);

  public RubyParamDefReferenceSearch() {
    // True makes the base class run the query inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull final ReferencesSearch.SearchParameters queryParameters, @NotNull final Processor<? super PsiReference> consumer) {
    final PsiElement element = queryParameters.getElementToSearch();

    // Other element kinds get no results from this searcher.
    if (!(element instanceof RPsiElement) && !(element instanceof PsiFile)) {
      return;
    }

    final SearchScope scope = RubyPsiUtil.restrictScopeToRubyFiles(queryParameters.getEffectiveSearchScope());

    // An empty set, as for an unnamed element, registers no request at all.
    Set<String> searchTexts = RubyParamDefSearchTextProvider.getAllSearchTexts(element);

    for (String searchText : searchTexts) {
      // Each request keeps its own text, so the string-literal check compares against the word
      // that was actually found.
      queryParameters.getOptimizer().searchWord(searchText, scope, SEARCH_CONTEXT, true, element, new MyRequestResultProcessor(element, searchText));
    }
  }

  @NotNull
  public static RequestResultProcessor getProcessor(@NotNull PsiElement element, @NotNull String text) {
    return new MyRequestResultProcessor(element, text);
  }

  private static final class MyRequestResultProcessor extends RequestResultProcessor {

    private final PsiElement myElement;
    private final String myText;

    private MyRequestResultProcessor(@NotNull PsiElement element, @NotNull String text) {
      super(element);

      myElement = element;
      myText = text;
    }

    @Override
    public boolean processTextOccurrence(@NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {
      // Symbols and association keys are checked without comparing text; the word match is enough
      // to test their references.
      if (element instanceof RSymbol || element instanceof RAssocKey) {
        return processReferences(element, consumer);
      }

      // A literal counts only if its whole content equals the word: with text name, "name"
      // qualifies but "user name" does not.
      if (element instanceof RStringLiteral && myText.equals(((RStringLiteral)element).getContent())) {
        return processReferences(element, consumer);
      }

      // True lets the search go on to the next occurrence.
      return true;
    }

    private boolean processReferences(@NotNull PsiElement element, @NotNull Processor<? super PsiReference> consumer) {
      //search for parametrized references
      List<PsiReference> references = PsiReferenceService.getService().getReferences(element, PsiReferenceService.Hints.NO_HINTS);
      for (PsiReference referenceInSymbol : ContainerUtil.filterIsInstance(references, ParamDefReference.class)) {
        // Returning false stops the search once the consumer asks to stop.
        if (referenceInSymbol.isReferenceTo(myElement) && !consumer.process(referenceInSymbol)) {
          return false;
        }
      }
      return true;
    }
  }
}
