package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

public class RubyLanguageLevelService {
  /** The SDK's language level; the latest one when there is no SDK or its level is not known. */
  public static @NotNull LanguageLevel getEffectiveLanguageLevel(@Nullable Sdk sdk) {
    RubySdkAdditionalData data = RubySdkAdditionalData.from(sdk);
    LanguageLevel level = data == null ? null : data.getLanguageLevel();
    return level != null ? level : LanguageLevel.latest();
  }
}
