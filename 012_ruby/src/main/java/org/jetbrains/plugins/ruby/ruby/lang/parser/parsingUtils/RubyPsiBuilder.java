package org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;

/**
 * The builder the Ruby parser reads: the text of a chameleon node in the given language.
 */
public class RubyPsiBuilder {
  private final ASTNode myChameleon;
  private final Language myLanguage;

  /**
   * Private, so instances come only from create; the chameleon node and language are kept as
   * given.
   */
  private RubyPsiBuilder(ASTNode chameleon, Language language) {
    myChameleon = chameleon;
    myLanguage = language;
  }

  public static RubyPsiBuilder create(ASTNode chameleon, Language language) {
    return new RubyPsiBuilder(chameleon, language);
  }
}
