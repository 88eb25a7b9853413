/*
 * Find Usages handler for a call of DeviseForCallType. When the search starts on a synthetic
 * Devise symbol element, or on an element equivalent to the call's first argument, the primary
 * elements become the PSI of the method symbols that DeviseForSymbolProvider builds from the
 * call's plural model name. In other cases, or when no symbols come back, the default primary
 * elements are used.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DeviseFindUsagesHandler extends FindUsagesHandler {
  /**
   * This is the call the factory resolved the searched element to. It supplies the project,
   * module, call data and first argument.
   */
  private final RCall myCall;

  DeviseFindUsagesHandler(@NotNull RCall call, @NotNull PsiElement psiElement) {
    super(psiElement);
    myCall = call;
  }

  @Override
  public PsiElement @NotNull [] getPrimaryElements() {
    PsiElement psiElement = getPsiElement();
    // The element is compared through the PSI manager's equivalence check, not by reference.
    if (psiElement instanceof DeviseForSymbolProvider.MyPsiElement ||
        myCall.getManager().areElementsEquivalent(getCallNamePsiElement(), psiElement)) {

      final Project project = myCall.getProject();
      final Module module = ModuleUtilCore.findModuleForPsiElement(myCall);
      final PsiElement[] EMPTY = PsiElement.EMPTY_ARRAY;

      // Outside any module the search gets no primary elements at all, instead of falling back to
      // the default.
      if (module == null) {
        return EMPTY;
      }

      final String modelName =
          myCall.getData(DeviseCallTypeProvider.DEVISE_FOR).getPluralModelName();

      // if model exists
      if (modelName == null) {
        return EMPTY;
      }

      final List<Symbol> symbols = DeviseForSymbolProvider.createMethodSymbolsForName(project, module, modelName);
      final PsiElement[] elements = ContainerUtil.map2Array(symbols, PsiElement.class, symbol -> symbol.getPsiElement());
      // An empty symbol list falls through to the default elements instead of returning an empty
      // array.
      if (elements.length > 0) {
        return elements;
      }
    }

    return super.getPrimaryElements();
  }

  @Nullable
  private RPsiElement getCallNamePsiElement() {
    // This is the call's first argument. Matching it tells whether the search began on the call
    // itself.
    return myCall.getCallArguments().getFirstElement();
  }
}
