package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.lang.Language;
import org.intellij.lang.regexp.RegExpLanguage;

/** The regexp dialect of Ruby 1.9 and later, injected into Ruby regexps. */
public final class Ruby19RegexpLanguage extends Language {
  /**
   * The only instance.
   */
  public static final Ruby19RegexpLanguage INSTANCE = new Ruby19RegexpLanguage();

  /**
   * Languages are registered by ID, so a second instance with this ID would fail.
   */
  private Ruby19RegexpLanguage() {
    // Based on RegExpLanguage, so its regexp support applies to this dialect.
    super(RegExpLanguage.INSTANCE, "Ruby19RegExp");
  }
}
