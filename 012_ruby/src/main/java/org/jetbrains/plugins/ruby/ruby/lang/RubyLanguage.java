/*
 * The single Ruby language instance, registered under id "ruby" and shown as "Ruby".
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.lang.Language;

public final class RubyLanguage extends Language {
  public static final RubyLanguage INSTANCE = new RubyLanguage();

  private RubyLanguage() {
    super("ruby");
  }

  @Override
  public String getDisplayName() {
    return "Ruby";
  }
}
