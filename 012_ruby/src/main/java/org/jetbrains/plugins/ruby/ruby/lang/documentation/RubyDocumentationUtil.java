/*
 * Turns Ruby comment text into HTML documentation. It sorts lines into RDoc-style list items,
 * trims or inserts "<br/>" breaks, strips shared indentation, and decides whether a comment
 * documents the method, module or class that follows it. Colors come from the highlighter's
 * documentation attributes or from the editor's global scheme and are written as hex strings. All
 * methods are static and share no mutable state; ensurePaddingAfterUpperElement appends to the
 * caller's list, while the other list helpers return new lists.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyDocumentationUtil {
  @NonNls public static final String LINE_BREAK = "<br/>";

  @Contract(pure = true)
  public static @NotNull String trimNewLinesAtTheEnd(final @NotNull String result) {
    // Walks back over trailing '\n' characters only, so "ab\n\n" stops at end=1 and gives "ab",
    // and a string made only of newlines gives "".
    int end = result.length() - 1;
    while (end >= 0 && result.charAt(end) == '\n') end--;

    //noinspection ConstantConditions,ConstantConditions,ConstantConditions
    return result.substring(0, end + 1);
  }

  public static boolean isListBlockStarts(final @NotNull String line) {
    final String trimmed = line.trim();

    // Trims first because the item predicates expect their marker at index 0.
    return isUnorderedListItem(trimmed) || isOrderedListItem(trimmed) || isLabeledListItem(trimmed);
  }

  public static boolean isUnorderedListItem(final @NotNull String line) {
    // The labeled check wins, so "* term:: text" counts as labeled because it contains ":: ", not
    // as unordered.
    if (isLabeledListItem(line)) return false;

    // A whitespace character must follow the marker: "* item" matches, while "*bold*" and a lone
    // "-" do not.
    return (line.startsWith("*") || line.startsWith("-")) &&
           line.length() > 1 && Character.isWhitespace(line.charAt(1));
  }

  public static boolean isOrderedListItem(final @NotNull String line) {
    if (line.isEmpty() || !Character.isDigit(line.charAt(0))) return false;

    int i = 0;
    while (i < line.length() && Character.isDigit(line.charAt(i))) i++;
    // For "12. x" the loop stops at i=2 on '.', and index 3 is a space, so the result is true;
    // "12." fails because nothing follows the dot.
    return i + 1 < line.length() && line.charAt(i) == '.' && Character.isWhitespace(line.charAt(i + 1));
  }

  public static boolean isLabeledListItem(final @NotNull String line) {
    // Since && binds tighter than ||, either a "["-prefixed line of at least three characters
    // containing ']' matches, or any line containing ":: " does.
    return line.startsWith("[") && line.length() > 2 && line.contains("]") ||
           line.contains(":: ");
  }

  public static boolean isCommentFollows(final @NotNull PsiComment comment, final @NotNull PsiComment nextComment) {
    final PsiElement nextElement = comment.getNextSibling();

    // True only when a single one-line newline element sits between the two comments; a blank line
    // between them breaks the chain.
    return RubySpaceUtil.isNonMultilineSoftNewLine(nextElement) && nextElement.getNextSibling() == nextComment;
  }

  public static @NotNull String getHexFromColor(final @NotNull Color color) {
    // Two lowercase hex digits per channel with alpha ignored, e.g. (255, 0, 128) gives "#ff0080".
    return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
  }

  @NlsSafe
  public static @NotNull String getDocumentationTextColorHex() {
    final TextAttributes documentationTextAttributes = RubyHighlighter.DOCUMENTATION_TEXT.getDefaultAttributes();
    final Color documentationTextColor = documentationTextAttributes != null ? documentationTextAttributes.getForegroundColor(): null;

    // Without a documentation foreground color, a darker shade of the global scheme's default
    // foreground is used.
    return documentationTextColor != null ? getHexFromColor(documentationTextColor): getHexFromColor(getEditorFontColor().darker());
  }

  private static @NotNull Color getEditorBackgroundColor() {
    final EditorColorsScheme colorsScheme = EditorColorsManager.getInstance().getGlobalScheme();
    final Color defaultBackground = colorsScheme.getDefaultBackground();

    return defaultBackground;
  }

  private static @NotNull Color getEditorFontColor() {
    final EditorColorsScheme colorsScheme = EditorColorsManager.getInstance().getGlobalScheme();
    final Color defaultForeground = colorsScheme.getDefaultForeground();

    return defaultForeground;
  }

  public static boolean isDocumentationLineComment(final @NotNull PsiComment comment) {
    if (RubyPsiUtilCore.isPragmaComment(comment)) return false;

    final RContainer containerOfComment = PsiTreeUtil.getParentOfType(comment, RContainer.class);

    if (containerOfComment instanceof RMethod) return false;

    PsiElement element = comment;

    // Skips forward over comments, plain whitespace and single soft newlines, and stops at any
    // other element or at a newline run holding several line breaks, so a blank line detaches the
    // comment from the code after it.
    while (true) {
      final IElementType elementType = PsiUtilCore.getElementType(element);
      if (!RubySpaceUtil.isSoftNewLine(elementType) ? !(element instanceof PsiComment) && elementType != RubyTokenTypes.tWHITE_SPACE : RubySpaceUtil.hasMultipleNewLines(element))
        break;
      element = element.getNextSibling();
    }

    // Only a method, module or class reached by that scan makes the comment documentation.
    return element instanceof RMethod || element instanceof RModule || element instanceof RClass;
  }

  public static int getIndent(final @NotNull String line) {
    // The index of the first non-whitespace character, which is the count of leading whitespace; a
    // blank line gives its own length.
    return StringUtil.skipWhitespaceForward(line, 0);
  }

  /**
   * For "  foo bar" the line is trimmed to "foo bar" and the scan stops at the space, giving
   * "foo"; a blank line gives "".
   */
  public static @NotNull String getFirstWord(final @NotNull String line) {
    final String trimmedLine = line.trim();
    int wordEnd = 0;

    while (wordEnd < trimmedLine.length() && !Character.isWhitespace(trimmedLine.charAt(wordEnd))) wordEnd++;

    return trimmedLine.substring(0, wordEnd);
  }

  public static @NotNull String trimLineBreaks(final @NotNull String text) {
    int leftIndent = 0;

    // cut <br/> and new line sequences at the left
    while (text.startsWith(LINE_BREAK, leftIndent)) {
      leftIndent += LINE_BREAK.length();
      if (leftIndent < text.length() && text.charAt(leftIndent) == '\n') leftIndent++;
    }

    int rightIndent = text.length();

    // cut <br/> and new line sequences at the right
    while (rightIndent - LINE_BREAK.length() >= leftIndent && text.startsWith(LINE_BREAK, rightIndent - LINE_BREAK.length())) {
      rightIndent -= LINE_BREAK.length();
      if (rightIndent > 0 && text.charAt(rightIndent - 1) == '\n') rightIndent--;
    }

    return text.substring(leftIndent, rightIndent);
  }

  /**
   * Ensures the list ends with two "<br/>" lines so that the next element is set apart; nothing is
   * added to an empty list or after an empty last line.
   */
  public static void ensurePaddingAfterUpperElement(final List<String> lines) {
    if (lines.isEmpty()) return;

    if (StringUtil.isEmpty(lines.get(lines.size() - 1))) return;

    int numberOfLineBreaks = 0;
    final String lastLine = lines.get(lines.size() - 1);

    // A closing list or pre block counts as one break already present, so only one more is added.
    if (lastLine.endsWith("</ul>") || lastLine.endsWith("</pre>"))
      numberOfLineBreaks = 1;
    else {
      // Counts at most two trailing "<br/>" entries; for [..., "text", "<br/>"] the count is 1 and
      // one break is appended.
      while (numberOfLineBreaks < 2 && lines.size() > numberOfLineBreaks && lines.get(lines.size() - 1 - numberOfLineBreaks).equals(LINE_BREAK))
        numberOfLineBreaks++;
    }

    for (int i = numberOfLineBreaks; i < 2; i++) lines.add(LINE_BREAK);
  }

  /**
   Replaces empty lines, except the first line, with "<br/>" line breaks
   */
  public static @NotNull List<String> handleLineBreaks(final @NotNull List<String> lines) {
    final List<String> result = new ArrayList<>();

    for (int i = 0; i < lines.size(); i++) {
      final String line = lines.get(i);
      // An empty first line is copied as it is, not turned into a break.
      if (line.isEmpty() && i > 0) {
        // The first empty line after content becomes two breaks, and each further empty line adds
        // one: ["a", "", ""] becomes ["a", "<br/>", "<br/>", "<br/>"].
        if (!result.isEmpty() && !LINE_BREAK.equals(result.get(result.size() - 1))) result.add(LINE_BREAK);
        result.add(LINE_BREAK);
      }
      else
        result.add(line);
    }

    return result;
  }

  public static List<String> cutCommonIndent(final @NotNull List<String> lines) {
    final List<String> result = new ArrayList<>();
    final int minIndent = computeCommonIndent(lines);

    // When every line is blank, an empty list is returned instead of the input lines.
    if (minIndent < 0) return result;

    for (String line : lines) {
      // Only blank lines can be shorter than the minimum indent, and they are kept unchanged; ["
      // a", "    b", ""] becomes ["a", "  b", ""].
      if (line.length() >= minIndent) line = line.substring(minIndent);
      result.add(line);
    }

    return result;
  }

  /**
   * Returns the minimal indent of the non-blank lines, or -1 if all lines are blank
   */
  public static int computeCommonIndent(final @NotNull List<String> lines) {
    int minIndent = -1;

    for (final String line : lines) {
      if (!StringUtil.isEmptyOrSpaces(line)) {
        final int indent = getIndent(line);

        // -1 marks that no non-blank line has been seen yet, so the first indent found replaces
        // it.
        if (indent < minIndent || minIndent == -1) minIndent = indent;
      }
    }

    return minIndent;
  }
}
