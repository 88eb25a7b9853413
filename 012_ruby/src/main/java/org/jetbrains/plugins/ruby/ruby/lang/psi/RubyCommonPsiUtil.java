package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;

/**
 * The three clause types are kept in one set, so a single contains call tests for all of them.
 */
public class RubyCommonPsiUtil {
  /** The clauses of a begin/end body whose order its rescue, else and ensure keywords keep. */
  public static final TokenSet RESCUE_CONTAINERS =
    TokenSet.create(RubyElementTypes.RESCUE_BLOCK, RubyElementTypes.ELSE_BLOCK, RubyElementTypes.ENSURE_BLOCK);
}
