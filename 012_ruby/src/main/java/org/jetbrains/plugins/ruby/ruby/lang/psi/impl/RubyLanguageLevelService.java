package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Ruby language level code is read at: the one of the Ruby SDK of the element's module. */
public class RubyLanguageLevelService {
  /**
   * Reads only the major and minor numbers, from the first match in the version string.
   */
  private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)");

  /** The level of the SDK's version ({@code ruby 3.2.2p53} reads as 3.2); the latest level when none can be read. */
  public static @NotNull LanguageLevel getEffectiveLanguageLevel(@Nullable Sdk sdk) {
    String version = sdk != null ? sdk.getVersionString() : null;
    Matcher matcher = version != null ? VERSION.matcher(version) : null;
    // With no match, or when fromString gives null, the latest level is used.
    LanguageLevel level = matcher != null && matcher.find() ? LanguageLevel.fromString(matcher.group(1) + "." + matcher.group(2)) : null;
    return level != null ? level : LanguageLevel.latest();
  }

  /** The level of the SDK of the element's module; null when the element is in no module with a Ruby SDK. */
  public static @Nullable LanguageLevel getLanguageLevelByElement(@Nullable PsiElement element) {
    Module module = element != null ? ModuleUtilCore.findModuleForPsiElement(element) : null;
    Sdk sdk = module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null;
    // Returns null, not latest, so callers can tell "no SDK" from a known level.
    return sdk != null ? getEffectiveLanguageLevel(sdk) : null;
  }

  /**
   * The same as getLanguageLevelByElement, but with latest for no module or no Ruby SDK.
   */
  public static @NotNull LanguageLevel getLanguageLevelByElementOrLatest(@Nullable PsiElement element) {
    LanguageLevel level = getLanguageLevelByElement(element);
    return level != null ? level : LanguageLevel.latest();
  }
}
