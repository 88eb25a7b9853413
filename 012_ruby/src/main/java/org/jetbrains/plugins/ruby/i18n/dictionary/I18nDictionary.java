/*
 * Declares read-only lookups into a module's translations: keys, locales and locale entries,
 * looked up by exact key, key prefix or locale. The two static helpers find the dictionary for a
 * PSI element by first resolving its module and then asking I18nProvider for that module's
 * dictionary.
 */
package org.jetbrains.plugins.ruby.i18n.dictionary;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;

public interface I18nDictionary {
  @NotNull
  Collection<String> getAllKeys();

  @NotNull
  Collection<String> getAllLocales();

  @NotNull
  Collection<LocaleEntry> getAllLocaleEntries();

  @NotNull
  Collection<String> getLocalesByKey(@Nullable String key);

  @NotNull
  Collection<LocaleEntry> getLocaleEntriesByKey(@Nullable String key);

  @NotNull
  Collection<LocaleEntry> getLocaleEntriesByKeyPrefix(@Nullable String key);

  @NotNull
  Collection<LocaleEntry> getLocaleEntriesByLocale(@Nullable String locale);

  /**
   * Returns null when the element belongs to no module, because forModule receives a null module.
   */
  @Nullable
  static I18nDictionary forElement(@NotNull final PsiElement element) {
    return I18nDictionary.forModule(ModuleUtilCore.findModuleForPsiElement(element));
  }

  @Nullable
  static I18nDictionary forModule(@Nullable final Module module) {
    // A null module gives null straight away, and I18nProvider is never asked.
    return ObjectUtils.doIfNotNull(module, I18nProvider::getDictionary);
  }
}
