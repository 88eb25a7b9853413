package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.lang.Language;
import org.intellij.lang.regexp.RegExpLanguage;

/** The regexp dialect of Ruby regexps with the x (extended) option, where white space and comments are ignored. */
public final class RubyVerboseRegexpLanguage extends Language {
  /**
   * The only instance.
   */
  public static final RubyVerboseRegexpLanguage INSTANCE = new RubyVerboseRegexpLanguage();

  /**
   * Languages are registered by ID, so a second instance with this ID would fail.
   */
  private RubyVerboseRegexpLanguage() {
    super(RegExpLanguage.INSTANCE, "RubyVerboseRegExp");
  }
}
