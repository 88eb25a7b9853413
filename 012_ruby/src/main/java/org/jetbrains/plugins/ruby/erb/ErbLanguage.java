package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;

/**
 * Embedded Ruby: a template of some data language (HTML by default) with Ruby code in
 * {@code <% %>} tags.
 */
public final class ErbLanguage extends Language {
  /**
   * The only instance; the private constructor keeps the "ERB" id from being registered twice.
   */
  public static final ErbLanguage INSTANCE = new ErbLanguage();

  private ErbLanguage() {
    super("ERB");
  }

  @Override
  public String getDisplayName() {
    return "ERB";
  }
}
