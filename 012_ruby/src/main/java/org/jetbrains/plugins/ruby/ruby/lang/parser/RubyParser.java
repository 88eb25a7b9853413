package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.LighterASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.diff.FlyweightCapableTreeStructure;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RubyPsiBuilder;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * The Ruby parser for one language level. Only the declaration: the grammar is not part of the
 * sources, so a parse gives the root node of the given type alone.
 */
public class RubyParser {
  private final LanguageLevel myLanguageLevel;

  public RubyParser(LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  /** Parses the builder's text into a lighter tree whose root has the given type. */
  public FlyweightCapableTreeStructure<LighterASTNode> parseLight(IElementType root, RubyPsiBuilder builder) {
    // The node reports only its type, and the returned structure's root is that node.
    LighterASTNode rootNode = () -> root;
    return () -> rootNode;
  }
}
