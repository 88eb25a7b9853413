package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

/**
 * A kind of file whose code is Ruby, or embeds Ruby.
 */
public abstract class AbstractRubyFileType extends LanguageFileType {
  /**
   * The language whose code the file holds or embeds.
   */
  protected AbstractRubyFileType(Language language) {
    super(language);
  }
}
