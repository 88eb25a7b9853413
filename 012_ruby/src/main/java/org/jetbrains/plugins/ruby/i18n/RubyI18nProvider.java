/*
 * Supplies Ruby-side locale support, where translation entries are key-value pairs (RAssoc) inside
 * Ruby locale files. The element accessors return null for anything that is not an RAssoc.
 * Translation detection and full-key building are delegated to I18nRubyAdapter.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.locales.I18nRubyAdapter;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.i18n.locales.RubyLocaleEntry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

public final class RubyI18nProvider extends I18nProvider {
  @Override
  public @NotNull LocaleEntry createLocaleEntry(@NotNull PsiFile psiFile, @NotNull String localesRootPath) {
    // Only Ruby files can back a RubyLocaleEntry, so any other file type fails here.
    if (!(psiFile instanceof RFile)) throw new IllegalArgumentException();
    return new RubyLocaleEntry((RFile)psiFile, localesRootPath);
  }

  @Override
  public boolean isTranslationElement(@NotNull PsiElement element) {
    return element instanceof RAssoc && I18nRubyAdapter.isTranslationElement(element);
  }

  @Override
  public @Nullable String getTranslation(@Nullable PsiElement element) {
    if (!(element instanceof RAssoc)) return null;

    final RAssoc assoc = (RAssoc)element;
    final RPsiElement value = assoc.getValue();

    // This assumes a translation pair always has a value. With assertions disabled, a null value
    // reaches getElementText unchecked.
    assert value != null;
    return RubyPsiUtilCore.getElementText(value);
  }

  @Override
  public @Nullable String getKeyText(@Nullable PsiElement element) {
    if (!(element instanceof RAssoc)) return null;
    return ((RAssoc)element).getKeyText();
  }

  @Override
  public @Nullable PsiElement getKeyElement(@Nullable PsiElement element) {
    // Unlike the other accessors, this one returns a non-RAssoc element unchanged instead of null.
    return element instanceof RAssoc ? ((RAssoc)element).getKey() : element;
  }

  @Override
  public @Nullable String getFullKey(@Nullable PsiElement element) {
    if (!(element instanceof RAssoc)) return null;
    return I18nRubyAdapter.getFullKey((RAssoc)element);
  }

  @Override
  public boolean canBeTranslationReferenceTarget(@NotNull PsiElement element) {
    return element instanceof RAssoc;
  }
}
