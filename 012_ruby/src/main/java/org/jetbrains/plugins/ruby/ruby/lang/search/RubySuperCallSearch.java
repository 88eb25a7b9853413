/*
 * Extends reference searches for Ruby methods with occurrences of the word "super" that resolve to
 * the method. processQuery does not scan anything itself: it registers a case-sensitive word
 * request, limited to code in Ruby files, with the search optimizer and attaches a processor. When
 * the optimizer later runs the request, that processor keeps only pseudo-constant occurrences and
 * passes on each of their references that points at the searched method.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceService;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public final class RubySuperCallSearch extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
  public RubySuperCallSearch() {
    // Passing true makes processQuery run inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters params, @NotNull final Processor<? super PsiReference> consumer) {
    final PsiElement element = params.getElementToSearch();

    // Searches for anything other than a method are left to other executors.
    if (!(element instanceof RMethod)) return;
    final SearchScope searchScope = RubyPsiUtil.restrictScopeToRubyFiles(params.getEffectiveSearchScope());

    RequestResultProcessor processor = new MyRequestResultProcessor(element);

    params.getOptimizer()
          .searchWord("super", searchScope, UsageSearchContext.IN_CODE, true, element, processor);
  }

  private static final class MyRequestResultProcessor extends RequestResultProcessor {
    private final PsiElement myElement;

    private MyRequestResultProcessor(@NotNull PsiElement element) {
      super(element);
      myElement = element;
    }

    @Override
    public boolean processTextOccurrence(@NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {
      if (!(element instanceof RPseudoConstant)) return true;

      // References are taken from the reference service with no hints, so contributed references
      // are included as well.
      for (PsiReference reference : PsiReferenceService.getService()
                                                       .getReferences(element, PsiReferenceService.Hints.NO_HINTS)) {
        if (reference.isReferenceTo(myElement)) {
          // Stops at the first false from the consumer so a cancelled search ends at once.
          if (!consumer.process(reference)) {
            return false;
          }
        }
      }

      return true;
    }
  }
}
