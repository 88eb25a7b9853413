/*
 * Builds three token sets once, at class initialization, and hands them out through getters. The
 * expression-start set reuses TokenBNF.tOPS, so every operator there also counts as a token after
 * which an expression may begin.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.bnf;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public class RubyTokenSets {
  /**
   * kIF, kUNLESS, kWHILE and kUNTIL also lie in the expression-start set below; kRESCUE lies only
   * here.
   */
  private static final TokenSet TMOD_KEYWORDS = TokenSet.create(RubyTokenTypes.kIF, RubyTokenTypes.kUNLESS, RubyTokenTypes.kWHILE,
                                                                RubyTokenTypes.kUNTIL, RubyTokenTypes.kRESCUE);
  private static final TokenSet TEXPR_BEG_AFTER_TOKENS = TokenSet.orSet(
    TokenBNF.tOPS,
    TokenSet.create(RubyTokenTypes.tLPAREN, RubyTokenTypes.tLBRACK, RubyTokenTypes.tLBRACE, RubyTokenTypes.tCOMMA,
                    RubyTokenTypes.tSEMICOLON, RubyTokenTypes.kTHEN, RubyTokenTypes.kDO, RubyTokenTypes.kELSE, RubyTokenTypes.kRETURN,
                    RubyTokenTypes.kIF, RubyTokenTypes.kUNLESS, RubyTokenTypes.kWHILE, RubyTokenTypes.kUNTIL, RubyTokenTypes.kWHEN,
                    RubyTokenTypes.kIN));

  private static final TokenSet TWHITESPACES = TokenSet.create(RubyTokenTypes.tWHITE_SPACE, RubyTokenTypes.tLINE_CONTINUATION);

  /** White space and line continuations. */
  public static TokenSet getTWHITESPACES() {
    return TWHITESPACES;
  }

  /** The keywords that end a statement as modifiers ({@code x if y}). */
  public static TokenSet getTMOD_KEYWORDS() {
    return TMOD_KEYWORDS;
  }

  /** The tokens after which an expression may begin. */
  public static TokenSet getTEXPR_BEG_AFTER_TOKENS() {
    return TEXPR_BEG_AFTER_TOKENS;
  }
}
