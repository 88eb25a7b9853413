package org.jetbrains.plugins.ruby.ruby.lang.injection;

import com.intellij.lang.Language;
import com.intellij.lang.injection.general.Injection;

import org.jetbrains.annotations.NotNull;

/**
 * Injects a language into a Ruby string, the string's text wrapped in the given prefix and suffix.
 */
public class RubySimpleInjection implements Injection {
  private final Language myLanguage;
  private final String myPrefix;
  private final String mySuffix;

  /**
   * Prefix and suffix frame the string's text for the injected language only and do not change the
   * Ruby source.
   */
  public RubySimpleInjection(@NotNull Language language, @NotNull String prefix, @NotNull String suffix) {
    myLanguage = language;
    myPrefix = prefix;
    mySuffix = suffix;
  }
}
