package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;

/**
 * A translation record a key resolves to, with the locale entry (file) it was found in.
 */
public final class I18nResolveResult extends PsiElementResolveResult {
  private final LocaleEntry myLocaleEntry;

  public I18nResolveResult(@NotNull PsiElement record, @NotNull LocaleEntry localeEntry) {
    // The entry keeps which locale file the record came from; PsiElementResolveResult itself holds
    // only the element.
    super(record);
    myLocaleEntry = localeEntry;
  }

  public @NotNull LocaleEntry getLocaleEntry() {
    return myLocaleEntry;
  }
}
