/*
 * Base type for one locale file in a translations tree: subclasses supply parsing, lookup and
 * record creation, while path and display-name logic are shared here.
 */
package org.jetbrains.plugins.ruby.i18n.locales;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public abstract class LocaleEntry {
  @NotNull
  private final String myRelativeFilePath;

  public LocaleEntry(PsiFile psiFile, String localesRootPath) {
    // Strips the root path plus one separator: root "/app/locales" and file
    // "/app/locales/en/main.rb" give "en/main.rb", so the file must have a virtual file lying
    // under the root.
    myRelativeFilePath = psiFile.getVirtualFile().getPath().substring(localesRootPath.length() + 1);
  }

  @Nullable
  public abstract PsiFile getPsiFile();

  public abstract String getLocale();

  public abstract List<String> getAllKeys();

  public abstract PsiElement getRecord(String key);

  public abstract UsageInfo createUsageInfo(PsiElement element);

  public abstract void createI18nRecord(String key, String text);

  @NotNull
  @NlsSafe
  public String getPresentableName() {
    return getPresentableName(getLocale());
  }

  @NotNull
  public String getRelativeFilePath() {
    return myRelativeFilePath;
  }

  @NlsSafe
  @NotNull
  public static String getPresentableName(@Nullable String locale) {
    // Turns a language tag into its display name, e.g. "de" to "German" under an English default
    // locale; an empty display name falls back to the raw tag, and a null tag to the bundle's
    // default name.
    return Optional.ofNullable(locale)
      .map(Locale::forLanguageTag)
      .map(Locale::getDisplayName)
      .map(StringUtil::nullize)
      .orElse(ObjectUtils.coalesce(locale, RBundle.message("rails.i18n.presentable.name.default")));
  }

  @Nullable
  public VirtualFile getVirtualFile() {
    // Null when there is no PSI file.
    return PsiUtilCore.getVirtualFile(getPsiFile());
  }
}
