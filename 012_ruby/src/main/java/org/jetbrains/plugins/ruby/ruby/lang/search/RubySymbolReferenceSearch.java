/*
 * Adds Ruby symbols and hash-association keys that spell an element's name as references to that
 * element. processQuery skips local variables, parameters and unnamed elements, then registers a
 * case-sensitive word search for the name in code of Ruby files. For each hit the anonymous
 * processor keeps only symbol and association-key elements and wraps them in a Reference that is
 * already bound to the searched element. Renaming the element then rewrites the text of each such
 * symbol or key through its element manipulator.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubySymbolReferenceSearch extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
  public RubySymbolReferenceSearch() {
    // Passing true makes processQuery run inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters params, @NotNull final Processor<? super PsiReference> consumer) {
    final PsiElement element = params.getElementToSearch();

    if (!(element instanceof RPsiElement rpsiElement) || !isSearchForSymbols(element)) return;
    final String name = rpsiElement.getName();
    // A null or empty name gives nothing to search for.
    if (StringUtil.isEmpty(name)) return;

    SearchScope searchScope = RubyPsiUtil.restrictScopeToRubyFiles(params.getEffectiveSearchScope());
    final PsiManager manager = element.getManager();
    params.getOptimizer().searchWord(name, searchScope, UsageSearchContext.IN_CODE, true, element, new RequestResultProcessor(element) {
      @Override
      public boolean processTextOccurrence(@NotNull PsiElement candidate, int offsetInElement, @NotNull Processor<? super PsiReference> processor) {
        // Other occurrences of the same word are ignored but do not stop the search.
        if ((!(candidate instanceof RSymbol)) && (!(candidate instanceof RAssocKey))) return true;
        // Matching is by text only: every symbol or key with the same name counts, and the element
        // itself is skipped rather than reported as its own usage.
        return manager.areElementsEquivalent(candidate, element) ||
               processor.process(new Reference((RPsiElement)candidate, element));
      }
    });
  }

  /**
   * True for every non-identifier and for identifiers that are neither local variables nor
   * parameters; for example a local variable foo yields false, so :foo is not linked to it.
   */
  private static boolean isSearchForSymbols(@NotNull PsiElement element) {
    return !(element instanceof RIdentifier identifier) ||
             (!identifier.isLocalVariable() && !identifier.isParameter());
  }

  /**
   * Resolves directly to the target given at construction with no lookup, and is soft, so it is
   * never reported as unresolved.
   */
  public static final class Reference extends PsiReferenceBase.Immediate<RPsiElement> {
    private Reference(@NotNull RPsiElement element, @NotNull PsiElement target) {
      super(element, true, target);
    }

    @Override
    public @Nullable PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      // Replaces the element's content with the new name through the manipulator registered for
      // its type.
      return ElementManipulators.handleContentChange(myElement, newElementName);
    }
  }
}
