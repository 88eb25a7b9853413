package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

/**
 * Every test taking an element gives false for null, or for an element without an AST node.
 */
public class RubySpaceUtil {
  /** White space, line continuations and statement-ending line breaks. */
  public static final TokenSet ALL_WHITESPACES =
    TokenSet.create(RubyTokenTypes.tWHITE_SPACE, RubyTokenTypes.tLINE_CONTINUATION, RubyTokenTypes.tEOL);

  /** White space that does not end a statement: spaces, line continuations and soft line breaks. */
  public static final TokenSet SOFT_WHITESPACES =
    TokenSet.create(RubyTokenTypes.tWHITE_SPACE, RubyTokenTypes.tLINE_CONTINUATION, RubyTokenTypes.tSOFT_NEW_LINE);

  /** The tokens that end a statement: line breaks. */
  public static final TokenSet HARD_WHITESPACES = TokenSet.create(RubyTokenTypes.tEOL);

  /** Whether the token type is a line break. */
  public static boolean isAnyNewLine(IElementType type) {
    // A null type gives false. Both statement-ending and soft line breaks count.
    return type != null && (HARD_WHITESPACES.contains(type) || isSoftNewLine(type));
  }

  /** Whether the element is a line break. */
  public static boolean isAnyNewLine(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node != null && isAnyNewLine(node.getElementType());
  }

  /** A white-space or line-continuation token. */
  public static boolean isAnySpace(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    // Unlike isSoftSpace, this leaves out soft line breaks.
    return node != null && (node.getElementType() == RubyTokenTypes.tWHITE_SPACE || node.getElementType() == RubyTokenTypes.tLINE_CONTINUATION);
  }

  /** A line break that ends a statement. */
  public static boolean isEol(PsiElement element) {
    return isEol(element == null ? null : element.getNode());
  }

  public static boolean isEol(ASTNode node) {
    return node != null && node.getElementType() == RubyTokenTypes.tEOL;
  }

  /** A line break that does not end a statement. */
  public static boolean isSoftNewLine(IElementType type) {
    return type == RubyTokenTypes.tSOFT_NEW_LINE;
  }

  /** White space that does not end a statement: spaces, line continuations and soft line breaks. */
  public static boolean isSoftSpace(IElementType type) {
    return type == RubyTokenTypes.tWHITE_SPACE || type == RubyTokenTypes.tLINE_CONTINUATION || isSoftNewLine(type);
  }

  /** Whether the element's text holds more than one line break, that is a blank line. */
  public static boolean hasMultipleNewLines(PsiElement element) {
    // Counts '\n' in the element's whole text, whatever its token type. For example, "\n\n" gives
    // 2, so true.
    return countNewLines(element) > 1;
  }

  /**
   * A soft line break that spans a blank line.
   */
  public static boolean isMultiLineSoftNewLine(PsiElement element) {
    return isSoftNewLine(element) && countNewLines(element) > 1;
  }

  /**
   * Also true for a soft line break whose text holds no '\n' at all.
   */
  public static boolean isNonMultilineSoftNewLine(PsiElement element) {
    return isSoftNewLine(element) && countNewLines(element) <= 1;
  }

  /** A soft line break holding exactly one line break. */
  public static boolean isSingleSoftNewLine(PsiElement element) {
    return isSoftNewLine(element) && countNewLines(element) == 1;
  }

  /** Whether the element is a line break that does not end a statement. */
  public static boolean isSoftNewLine(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node != null && isSoftNewLine(node.getElementType());
  }

  private static int countNewLines(PsiElement element) {
    // A null element counts as 0 line breaks.
    return element == null ? 0 : (int)element.getText().chars().filter(c -> c == '\n').count();
  }
}
