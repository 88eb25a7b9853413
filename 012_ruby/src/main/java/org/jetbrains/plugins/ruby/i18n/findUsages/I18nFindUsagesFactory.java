package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;

/**
 * Supplies find-usages handlers for translation elements, with the element's I18nProvider deciding
 * what counts as one. canFindUsages and createFindUsagesHandler run the same check, so callers are
 * expected to ask canFindUsages first.
 */
public final class I18nFindUsagesFactory extends FindUsagesHandlerFactory {
  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull final PsiElement element, final boolean forHighlightUsages) {
    final I18nProvider provider = I18nProvider.forElement(element);
    if (provider.isTranslationElement(element)) return provider.createFindUsagesHandler(element);
    else {
      // Any element that canFindUsages rejects ends up here, so a call without that check throws
      // instead of returning null.
      throw new IllegalArgumentException("Cannot create find usages handler for: " + element);
    }
  }

  @Override
  public boolean canFindUsages(@NotNull final PsiElement element) {
    final I18nProvider provider = I18nProvider.forElement(element);
    return provider.isTranslationElement(element);
  }
}
