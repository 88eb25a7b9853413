/*
 * Collects, for one element, the declarations reported by every platform
 * PsiSymbolDeclarationProvider. Callers reach it through one shared, stateless instance.
 */
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolDeclarationProvider;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gathers the symbol declarations an element makes, from all registered declaration providers.
 */
public final class PsiSymbolDeclarationService {
  /**
   * Created eagerly; the service keeps no state, so one instance serves all callers.
   */
  private static final PsiSymbolDeclarationService INSTANCE = new PsiSymbolDeclarationService();

  public static @NotNull PsiSymbolDeclarationService getInstance() {
    return INSTANCE;
  }

  public @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element) {
    List<PsiSymbolDeclaration> result = new ArrayList<>();
    // Each provider is asked with offset -1 so it reports all of the element's declarations.
    // Results are joined in extension order, and duplicates are kept.
    for (PsiSymbolDeclarationProvider provider : PsiSymbolDeclarationProvider.EP_NAME.getExtensionList()) {
      result.addAll(provider.getDeclarations(element, -1));
    }
    return result;
  }
}
