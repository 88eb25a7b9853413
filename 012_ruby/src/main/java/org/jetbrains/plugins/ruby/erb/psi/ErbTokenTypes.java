/*
 * Declares the ERB-language element types for tag openers, the tag closer, comment text and
 * GraphQL template blocks. The two comment types are grouped into one set, so a single test covers
 * any part of an ERB comment.
 */
package org.jetbrains.plugins.ruby.erb.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.plugins.ruby.erb.ErbLanguage;

/**
 * The tokens of ERB tags; a tag token's name is its text.
 */
public interface ErbTokenTypes {
  IElementType ERB_SCRIPTLET_START = new IElementType("<%", ErbLanguage.INSTANCE);
  IElementType ERB_EXPRESSION_START = new IElementType("<%=", ErbLanguage.INSTANCE);
  IElementType ERB_GRAPHQL_START = new IElementType("<%graphql", ErbLanguage.INSTANCE);
  IElementType ERB_SCRIPTLET_END = new IElementType("%>", ErbLanguage.INSTANCE);
  IElementType ERB_COMMENT_START = new IElementType("<%#", ErbLanguage.INSTANCE);
  IElementType ERB_COMMENT = new IElementType("ERB_COMMENT", ErbLanguage.INSTANCE);
  IElementType GRAPHQL_TEMPLATE_BLOCK = new IElementType("GRAPHQL_TEMPLATE_BLOCK", ErbLanguage.INSTANCE);

  /**
   * Holds both the comment opener and the comment text, so a check against this set treats the
   * opener as part of the comment.
   */
  TokenSet ERB_ALL_COMMENT_TOKENS = TokenSet.create(ERB_COMMENT_START, ERB_COMMENT);
}
