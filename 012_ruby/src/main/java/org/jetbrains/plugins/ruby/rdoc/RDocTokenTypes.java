/*
 * Declares the token types that RDocLexer gives to comment text, and two token sets that group the
 * YARD tags and the directives. Each tag and directive type has its literal text as its debug
 * name. The lexer builds its lookup table from these names and from only these two sets, and sets
 * a tag token's length to the length of that name. So changing a name string changes which text is
 * recognised as a tag and how long its token is.
 */
package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * The tokens of RDoc comments: text, punctuation, names and types, and the YARD tags and directives, each named by
 * its text.
 */
public interface RDocTokenTypes {
  /**
   * A run of consecutive whitespace characters becomes a single token.
   */
  IElementType WHITESPACE = new IElementType("WHITESPACE", null);
  /**
   * The fallback type for any character with no other type, including `,` `<` `>` `(` `)` `{` `}`
   * outside square brackets.
   */
  IElementType CHARACTER = new IElementType("CHARACTER", null);
  /**
   * A name outside square brackets that does not directly follow a parameter tag.
   */
  IElementType CID = new IElementType("CID", null);
  IElementType COLON = new IElementType(":", null);
  /**
   * Produced only inside square brackets; outside them, `::` lexes as DELIMITER.
   */
  IElementType COLON2 = new IElementType("::", null);
  /**
   * Used for `.`, for `::` outside brackets, and for `,` `<` `>` `(` `)` `{` `}` inside brackets,
   * as in `[Array<String>]`.
   */
  IElementType DELIMITER = new IElementType("DELIMITER", null);
  IElementType HASH = new IElementType("#", null);
  /**
   * While a bracket is open, names lex as TYPE until the matching RBRACKET.
   */
  IElementType LBRACKET = new IElementType("[", null);
  IElementType RBRACKET = new IElementType("]", null);
  IElementType PARAM_NAME = new IElementType("PARAM_NAME", null);
  /**
   * Any name lexed between `[` and `]`.
   */
  IElementType TYPE = new IElementType("TYPE", null);

  IElementType ABSTRACT = new IElementType("@abstract", null);
  IElementType API = new IElementType("@api", null);
  IElementType ATTR = new IElementType("@attr", null);
  IElementType ATTR_READER = new IElementType("@attr_reader", null);
  IElementType ATTR_WRITER = new IElementType("@attr_writer", null);
  IElementType AUTHOR = new IElementType("@author", null);
  IElementType DEPRECATED = new IElementType("@deprecated", null);
  IElementType EXAMPLE = new IElementType("@example", null);
  IElementType NOTE = new IElementType("@note", null);
  IElementType OPTION = new IElementType("@option", null);
  IElementType OVERLOAD = new IElementType("@overload", null);
  IElementType PARAM = new IElementType("@param", null);
  IElementType PRIVATE = new IElementType("@private", null);
  IElementType RAISE = new IElementType("@raise", null);
  IElementType RETURN = new IElementType("@return", null);
  IElementType SEE = new IElementType("@see", null);
  IElementType SINCE = new IElementType("@since", null);
  IElementType TODO = new IElementType("@todo", null);
  IElementType TYPE_TAG = new IElementType("@type", null);
  IElementType VERSION = new IElementType("@version", null);
  IElementType YIELD = new IElementType("@yield", null);
  IElementType YIELD_PARAM = new IElementType("@yieldparam", null);
  IElementType YIELD_RETURN = new IElementType("@yieldreturn", null);

  /**
   * These names include the `!`, which the lexer's tag scan keeps in the looked-up text.
   */
  IElementType ATTRIBUTE_DIRECTIVE = new IElementType("@!attribute", null);
  IElementType END_GROUP_DIRECTIVE = new IElementType("@!endgroup", null);
  IElementType GROUP_DIRECTIVE = new IElementType("@!group", null);
  IElementType MACRO_DIRECTIVE = new IElementType("@!macro", null);
  IElementType METHOD_DIRECTIVE = new IElementType("@!method", null);
  IElementType PARSE_DIRECTIVE = new IElementType("@!parse", null);
  IElementType SCOPE_DIRECTIVE = new IElementType("@!scope", null);
  IElementType VISIBILITY_DIRECTIVE = new IElementType("@!visibility", null);

  /** The tags YARD has not deprecated. */
  TokenSet YARD_NOT_DEPRECATED_TAGS = TokenSet.create(ABSTRACT, API, ATTR, ATTR_READER, ATTR_WRITER, AUTHOR, DEPRECATED, EXAMPLE,
                                                      NOTE, OPTION, OVERLOAD, PARAM, PRIVATE, RAISE, RETURN, SEE, SINCE, TODO,
                                                      TYPE_TAG, VERSION, YIELD, YIELD_PARAM, YIELD_RETURN);

  TokenSet YARD_DIRECTIVES = TokenSet.create(ATTRIBUTE_DIRECTIVE, END_GROUP_DIRECTIVE, GROUP_DIRECTIVE, MACRO_DIRECTIVE,
                                             METHOD_DIRECTIVE, PARSE_DIRECTIVE, SCOPE_DIRECTIVE, VISIBILITY_DIRECTIVE);
}
