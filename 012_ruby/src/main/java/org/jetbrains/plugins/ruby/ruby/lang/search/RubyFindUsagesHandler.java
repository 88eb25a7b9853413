/*
 * Adjusts IntelliJ find-usages for Ruby elements. getPrimaryElements replaces the element under
 * search with what the enclosing call resolves at that argument, and getSecondaryElements adds
 * elements from the extension point. processElementUsages runs the default search first. Only when
 * plain usages are requested does it add the name ranges of partial class or module declarations
 * and the references to overriding methods. Any false from the processor stops the whole search.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AttributeFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriding.RubyOverridingMethodsSearch;

final class RubyFindUsagesHandler extends FindUsagesHandler {
  RubyFindUsagesHandler(PsiElement psiElement) {
    super(psiElement);
  }

  @Override
  public PsiElement @NotNull [] getPrimaryElements() {
    // Non-null only when the element sits inside a call, so an argument can stand for whatever the
    // call makes it resolve to.
    RCall call = RubyPsiUtil.getCoveringRCall(getPsiElement());

    if (call != null) {
      CommonProcessors.CollectProcessor<PsiElement> processor = new CommonProcessors.CollectProcessor<>();
      RubyCallTypes.processElementsAtArgument(call, getPsiElement(), null, processor);

      // Attribute fake elements are dropped from the call's targets; if nothing is left, the
      // default primary elements are used instead.
      PsiElement[] results = processor.getResults().stream()
        .filter(e -> !(e instanceof AttributeFakePsiElement))
        .toArray(PsiElement[]::new);

      if (results.length > 0) return results;
    }

    return super.getPrimaryElements();
  }

  @Override
  public PsiElement @NotNull [] getSecondaryElements() {
    return RubyFindUsagesSecondaryElementsProvider.getAllSecondaryElements(myPsiElement).toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public boolean processElementUsages(@NotNull PsiElement element, @NotNull Processor<? super UsageInfo> processor, @NotNull FindUsagesOptions options) {
    // The default search runs first; if its processor stopped, nothing more is reported.
    if (!super.processElementUsages(element, processor, options)) return false;
    // The extra results below are usages, so they are skipped when the options ask for other kinds
    // of result only.
    if (!options.isUsages) return true;

    // PSI is read here, so the lookup is wrapped in a read action.
    return ReadAction.compute(() -> {
      if (element instanceof RClass || element instanceof RModule) {
        // Each partial declaration of the same qualified name is reported as a usage at its name.
        for (PsiElement declaration : RubyFQNUtil.getFQNBasedPartialDeclarations((RContainer)element, false, element)) {
          if (!processClassOrModulePartialDeclaration(declaration, processor)) {
            return false;
          }
        }
      }

      if (element instanceof RMethod) {
        if (!processMethodUsages((RMethod) element, processor, options)) {
          return false;
        }
      }
      return true;
    });
  }

  private boolean processMethodUsages(@NotNull RMethod method,
                                      @NotNull Processor<? super UsageInfo> processor,
                                      @NotNull FindUsagesOptions options) {

    // forEach yields false as soon as any inner reference search is stopped by the processor.
    return RubyOverridingMethodsSearch.search(method).forEach(overridingMethod -> {
      ReferencesSearch.SearchParameters searchParameters = createSearchParameters(overridingMethod, options.searchScope, options);
      return ReferencesSearch.search(searchParameters).forEach(reference -> processor.process(new UsageInfo(reference)));
    });
  }

  private static boolean processClassOrModulePartialDeclaration(PsiElement declaration, Processor<? super UsageInfo> processor) {
    PsiElement nameElement = null;
    if (declaration instanceof RClass) {
      nameElement = ((RClass) declaration).getClassName();
    } else if (declaration instanceof RModule ) {
      nameElement = ((RModule) declaration).getModuleName();
    }
    // A declaration without a name element is skipped, and the search continues.
    if (nameElement == null) return true;
    // The name offset is made relative to the declaration: a declaration at offset 100 whose name
    // starts at 106 with length 3 gives the range 6 to 9.
    int startInElement = nameElement.getTextOffset() - RubyPsiUtil.getOriginalTextOffset(declaration);
    TextRange rangeInElement = new TextRange(startInElement, startInElement + nameElement.getTextLength());
    // The last argument marks this as a code usage, not a non-code one.
    return processor.process(new UsageInfo(declaration, rangeInElement.getStartOffset(), rangeInElement.getEndOffset(), false));
  }
}
