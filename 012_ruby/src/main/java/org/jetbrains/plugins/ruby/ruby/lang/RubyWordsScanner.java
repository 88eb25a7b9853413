/*
 * Splits Ruby source into words for the word index. It works either from the PSI leaves
 * (processWordsUsingPsi) or from a fresh RubyLexer pass over raw text (processWords). Both routes
 * feed each token to processToken. That method trims sigils and trailing punctuation from some
 * identifiers, emits other identifiers and keywords unchanged as code words, and splits comments
 * and string or symbol contents into words. One WordOccurrence is reused for every word, and a
 * false result from the processor ends the whole scan.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.cacheBuilder.DefaultWordsScanner;
import com.intellij.lang.cacheBuilder.WordOccurrence;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileContent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes.kDEFINED;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes.tAID;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes.tCVAR;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes.tFID;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes.tGVAR;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes.tIVAR;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes.tSYMBOLS_CONTENT;
import static org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF.kALL_KEYWORDS;
import static org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF.tCOMMENTS;
import static org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF.tSTRING_LIKE_CONTENTS;
import static org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF.tVARIABLES;

/**
 * Scans raw ruby file and maps scanned tokens to token sets,
 * that describe where tokens were found.
 */
public final class RubyWordsScanner extends DefaultWordsScanner implements WordsScanner {
  /**
   * Identifier tokens whose bounds are trimmed before indexing. Removing them from CODE_TOKENSET
   * keeps the two sets disjoint.
   */
  private static final TokenSet ADJUSTABLE_CODE_TOKENSET =
    TokenSet.create(tIVAR, tCVAR, tGVAR, tFID, tAID, kDEFINED);

  /**
   * Variables, identifier tokens and keywords that are indexed exactly as written.
   */
  private static final TokenSet CODE_TOKENSET =
    TokenSet.andNot(TokenSet.orSet(
                      tVARIABLES,
                      TokenSet.create(tFID, tAID),
                      kALL_KEYWORDS),
                    ADJUSTABLE_CODE_TOKENSET);

  /**
   * Symbol contents and string-like contents are split into words of kind LITERALS.
   */
  private static final TokenSet LITERALS = TokenSet.orSet(
    TokenSet.create(tSYMBOLS_CONTENT),
    tSTRING_LIKE_CONTENTS);

  private static final Logger LOG = Logger.getInstance(RubyWordsScanner.class);

  public RubyWordsScanner() {
    // Classification happens in processToken rather than through the base class's token sets, so
    // those are left empty.
    super(new RubyLexer(), TokenSet.EMPTY, TokenSet.EMPTY, TokenSet.EMPTY);
  }

  @Override
  public void processWordsUsingPsi(@NotNull FileContent inputData, @NotNull Processor<? super WordOccurrence> processor) {
    PsiFile psiFile = inputData.getPsiFile();
    FileASTNode fileNode = psiFile.getNode();
    final LeafElement leaf;
    // On a deeply nested tree, finding the first leaf can overflow the stack. The file is then
    // logged with its text shortened to 512 characters and yields no words.
    try {
      leaf = TreeUtil.findFirstLeaf(fileNode);
    } catch (StackOverflowError e) {
      LOG.warn("Could not process words in file " + psiFile.getName() + ". File text: \n" + StringUtil.shortenTextWithEllipsis(psiFile.getText(), 512, 256), e);
      return;
    }
    // An empty tree has nothing to index.
    if (leaf == null){
      return;
    }
    CharSequence fileText = inputData.getContentAsText();
    // A single occurrence is re-initialised for every word, so the processor sees its fields
    // change after each call.
    WordOccurrence occurrence = new WordOccurrence(fileText, 0, 0, WordOccurrence.Kind.CODE);
    // Leaves are walked in text order, and each token's end offset is its start plus its text
    // length.
    for(LeafElement token = leaf; token != null; token = TreeUtil.nextLeaf(token)){
      final int startOffset = token.getStartOffset();
      if (!processToken(fileText, processor, token.getElementType(), startOffset, startOffset+token.getTextLength(), occurrence)) {
        break;
      }
    }
  }

  @Override
  public void processWords(@NotNull CharSequence fileText, @NotNull Processor<? super WordOccurrence> processor) {
    // The lexer is local to the call, so no lexing state is shared between scans.
    final RubyLexer scannerLexer = new RubyLexer();
    scannerLexer.start(fileText);
    WordOccurrence occurrence = new WordOccurrence(fileText, 0, 0, WordOccurrence.Kind.CODE);
    while (scannerLexer.getTokenType() != null) {
      if (!processToken(fileText, processor, scannerLexer.getTokenType(), scannerLexer.getTokenStart(), scannerLexer.getTokenEnd(), occurrence)) {
        break;
      }
      // Advancing happens only after the token is processed, and a stop request breaks out before
      // advancing.
      scannerLexer.advance();
    }
  }

  private static boolean processToken(@NotNull CharSequence fileText,
                                      @NotNull Processor<? super WordOccurrence> processor,
                                      @NotNull IElementType elementType, int start, int end, @NotNull WordOccurrence occurrence) {
    // Lets a long indexing run be cancelled between tokens.
    ProgressManager.checkCanceled();

    if (ADJUSTABLE_CODE_TOKENSET.contains(elementType)) {
      // An instance variable "@name" at 0..5 becomes 1..5, giving "name".
      if (elementType == tIVAR) {
        ++start;
      }
      else if (elementType == tCVAR) {
        // A class variable "@@count" drops both '@' characters, giving "count".
        start += 2;
      }
      else if (elementType == tGVAR) {
        // A global "$stdout" drops the '$', giving "stdout".
        ++start;
      }
      else if (elementType == tFID || elementType == tAID || elementType == kDEFINED) {
        // Trailing '=', '?' and '!' are not part of the indexed word
        if (StringUtil.containsChar("=?!", fileText.charAt(end - 1))) {
          // For example, "save!" at 0..5 ends at 4 and gives "save", and "defined?" gives
          // "defined".
          --end;
        }
      }

      occurrence.init(fileText, start, end, WordOccurrence.Kind.CODE);
      if (!processor.process(occurrence)) {
        return false;
      }
    }
    else if (CODE_TOKENSET.contains(elementType)) {
      // These tokens are emitted with their full bounds.
      occurrence.init(fileText, start, end, WordOccurrence.Kind.CODE);
      if (!processor.process(occurrence)) {
        return false;
      }
    }
    else if (tCOMMENTS.contains(elementType)) {
      // Comment text is broken into separate words of kind COMMENTS, and a stop request from the
      // processor ends the scan.
      if (!stripWords(processor, fileText, start, end, WordOccurrence.Kind.COMMENTS, occurrence, false)) {
        return false;
      }
    }
    else if (LITERALS.contains(elementType)) {
      if (!stripWords(processor, fileText, start, end, WordOccurrence.Kind.LITERALS, occurrence, false)) {
        return false;
      }
    }
    // Every other token type, such as operators or whitespace, produces no words.
    return true;
  }

  @Override
  public int getVersion() {
    // The word index is tied to this number, so a change to the words produced calls for a new
    // value.
    return 4;
  }
}
