/*
 * Presents a Ruby locale file as a locale entry by handing the file, locale, key listing, record
 * lookup and record creation to one I18nRubyAdapter made with the entry.
 */
package org.jetbrains.plugins.ruby.i18n.locales;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usageView.UsageInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/**
 * A locale file written in Ruby: a hash whose only top-level key is the locale.
 */
public final class RubyLocaleEntry extends LocaleEntry {
  private final I18nRubyAdapter myAdapter;

  /**
   * The same file goes to the base entry and to the adapter, and getPsiFile answers through the
   * adapter.
   */
  public RubyLocaleEntry(@NotNull RFile file, @NotNull String localesRootPath) {
    super(file, localesRootPath);
    myAdapter = new I18nRubyAdapter(file);
  }

  @Override
  public @NotNull PsiFile getPsiFile() {
    return myAdapter.getPsiFile();
  }

  @Override
  public String getLocale() {
    return myAdapter.getLocale();
  }

  @Override
  public List<String> getAllKeys() {
    return myAdapter.getAllKeys("");
  }

  @Override
  public PsiElement getRecord(String key) {
    return myAdapter.getRecord(key);
  }

  @Override
  public UsageInfo createUsageInfo(PsiElement element) {
    // The usage covers the whole element, not a narrower range inside it.
    return new UsageInfo(element);
  }

  @Override
  public void createI18nRecord(String key, String text) {
    myAdapter.createI18nRecord(key, text);
  }
}
