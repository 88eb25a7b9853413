package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

/**
 * Splits Ruby text into {@link RubyTokenTypes}. The lexer's tables are not part of the sources, so it yields no tokens:
 * the token type is null from the start.
 */
public class RubyLexer extends Lexer {
  private CharSequence myBuffer = "";

  @Override
  public void start(CharSequence buffer) {
    // Only the buffer is kept, and start and end both report its length, so the lexer reads as
    // already at the end.
    myBuffer = buffer;
  }

  @Override
  public IElementType getTokenType() {
    return null;
  }

  @Override
  public int getTokenStart() {
    return myBuffer.length();
  }

  @Override
  public int getTokenEnd() {
    return myBuffer.length();
  }

  /**
   * There is nothing to advance: the state never changes after start.
   */
  @Override
  public void advance() {
  }
}
