// Stand-in for the host platform: a words scanner over a lexer's tokens, with the token sets of identifiers, comments and literals.
package com.intellij.lang.cacheBuilder;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Processor;

public class DefaultWordsScanner implements WordsScanner {
  private final Lexer myLexer;
  private final TokenSet myIdentifierTokenSet;
  private final TokenSet myCommentTokenSet;
  private final TokenSet myLiteralTokenSet;

  public DefaultWordsScanner(Lexer lexer, TokenSet identifierTokenSet, TokenSet commentTokenSet, TokenSet literalTokenSet) {
    myLexer = lexer;
    myIdentifierTokenSet = identifierTokenSet;
    myCommentTokenSet = commentTokenSet;
    myLiteralTokenSet = literalTokenSet;
  }

  /** The lexer's identifiers, comments and literals, split into words. */
  @Override
  public void processWords(CharSequence fileText, Processor<? super WordOccurrence> processor) {
    myLexer.start(fileText);
    WordOccurrence occurrence = new WordOccurrence(fileText, 0, 0, WordOccurrence.Kind.CODE);
    for (IElementType type; (type = myLexer.getTokenType()) != null; myLexer.advance()) {
      WordOccurrence.Kind kind = myIdentifierTokenSet.contains(type) ? WordOccurrence.Kind.CODE
                                 : myCommentTokenSet.contains(type) ? WordOccurrence.Kind.COMMENTS
                                 : myLiteralTokenSet.contains(type) ? WordOccurrence.Kind.LITERALS : null;
      if (kind != null && !stripWords(processor, fileText, myLexer.getTokenStart(), myLexer.getTokenEnd(), kind, occurrence, false)) return;
    }
  }

  /** Raised when the words a file gives change, so that the index is rebuilt. */
  public int getVersion() {
    return 0;
  }

  /** Gives each run of identifier characters between from and to as a word of the kind; false when the processor stops. */
  protected static boolean stripWords(Processor<? super WordOccurrence> processor, CharSequence text, int from, int to,
                                      WordOccurrence.Kind kind, WordOccurrence occurrence, boolean mayHaveFileRefs) {
    int index = from;
    while (index < to) {
      while (index < to && !Character.isJavaIdentifierPart(text.charAt(index))) index++;
      int start = index;
      while (index < to && Character.isJavaIdentifierPart(text.charAt(index))) index++;
      if (index > start) {
        occurrence.init(text, start, index, kind);
        if (!processor.process(occurrence)) return false;
      }
    }
    return true;
  }
}
