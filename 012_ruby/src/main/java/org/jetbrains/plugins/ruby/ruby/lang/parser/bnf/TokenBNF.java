/*
 * Groups Ruby token types into TokenSets and composes the larger sets from smaller ones with
 * TokenSet.orSet. tBIT_OPS and tBOOL_OPS feed tBINARY_OPS, which, with the assignments and ranges,
 * forms tOPS. Each set is declared below the sets it merges, because interface fields initialize
 * from top to bottom.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.bnf;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

/**
 * Sets of Ruby tokens, grouped as the grammar groups them.
 */
public interface TokenBNF extends RubyTokenTypes {
  TokenSet kKEYWORDS = TokenSet.create(kALIAS, kAND, kBEGIN, klBEGIN, kBREAK, kCASE, kCLASS, kDEF, kDEFINED, kDO, kELSE, kELSIF,
                                       kEND, klEND, kENSURE, kFALSE, kFOR, kIF, kIN, kMODULE, kNEXT, kNIL, kNOT, kOR, kREDO,
                                       kRESCUE, kRETRY, kRETURN, kSELF, kSUPER, kTHEN, kTRUE, kUNDEF, kUNLESS, kUNTIL, kWHEN,
                                       kWHILE, kYIELD);
  /**
   * This is the same set object as kKEYWORDS, not a copy.
   */
  TokenSet kALL_KEYWORDS = kKEYWORDS;
  TokenSet kPSEUDO_CONSTANTS = TokenSet.create(kNIL, kTRUE, kFALSE, kSELF);
  TokenSet tCOMMENTS = TokenSet.create(TLINE_COMMENT, tBLOCK_COMMENT);
  TokenSet tSTRING_LIKE_CONTENTS = TokenSet.create(tSTRING_CONTENT, tREGEXP_CONTENT, tESCAPE_SEQUENCE);
  TokenSet tVARIABLES = TokenSet.create(tIDENTIFIER, tCONSTANT, tFID);
  TokenSet tRANGE_TOKENS = TokenSet.create(tDOT2, tDOT3);
  TokenSet tNUMBERS = TokenSet.create(tINTEGER, tFLOAT);
  TokenSet tLPARENS = TokenSet.create(tLPAREN);
  TokenSet tHEREDOC_ENDS = TokenSet.create(tHEREDOC_END, tHEREDOC_INDENTED_END);
  TokenSet tCLOSING_TOKENS = TokenSet.create(tRPAREN, tRBRACK, tRBRACE, kEND);
  /**
   * kAND, kOR and kNOT sit both here and in kKEYWORDS, so a keyword check and an operator check
   * both match them.
   */
  TokenSet tBOOL_OPS = TokenSet.create(tAND, tOR, tEXCLAMATION, kAND, kOR, kNOT);
  TokenSet tBIT_OPS = TokenSet.create(tBIT_OR);
  TokenSet tBINARY_OPS = TokenSet.orSet(TokenSet.create(tPLUS, tMULT, tCMP, tEQ, tEQQ, tNEQ, tMATCH, tNMATCH, tLT, tGT, tLEQ, tGEQ,
                                                        tLSHFT), tBIT_OPS, tBOOL_OPS);
  TokenSet tOPS = TokenSet.orSet(tBINARY_OPS, TokenSet.create(tASSGN, tAND_OP_ASGN, tOR_OP_ASGN), tRANGE_TOKENS);
}
