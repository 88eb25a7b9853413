package org.jetbrains.plugins.ruby.rdoc.lexer;

/**
 * Splits the text of an RDoc comment into {@link org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes}. The lexer's tables are
 * not part of the sources, so it yields no tokens: the token type is null from the start.
 */
public class RDocLexer {
  private CharSequence myBuffer = "";

  public RDocLexer(boolean highlighting, boolean inString) {
  }

  public void start(CharSequence buffer) {
    myBuffer = buffer;
  }

  public com.intellij.psi.tree.IElementType getTokenType() {
    return null;
  }

  public int getTokenStart() {
    return myBuffer.length();
  }

  public int getTokenEnd() {
    return myBuffer.length();
  }

  public void advance() {
  }
}
