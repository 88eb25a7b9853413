package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comments written right above a Ruby declaration, and their text.
 */
public final class RubyCommentsUtilCore {
  private RubyCommentsUtilCore() {
  }

  /**
   * The comments right above the element, in source order: a blank line (white space holding two line breaks)
   * ends them.
   */
  public static List<PsiComment> getPsiComments(PsiElement element) {
    List<PsiComment> result = new ArrayList<>();
    // Walks backwards from the element, so comments are gathered nearest first; white space with
    // at most one line break between them is passed over.
    for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (e instanceof PsiComment comment) {
        result.add(comment);
      }
      else if (!(e instanceof PsiWhiteSpace) || countLineBreaks(e.getText()) > 1) {
        break;
      }
    }
    // Gathered last-first, so the list is turned round to read in source order.
    Collections.reverse(result);
    return result;
  }

  /** The comments' texts, one a line. */
  public static String joinComments(List<? extends PsiComment> comments) {
    StringBuilder text = new StringBuilder();
    for (PsiComment comment : comments) {
      // The separator goes only between entries, so there is no trailing line break.
      if (!text.isEmpty()) text.append('\n');
      text.append(comment.getText());
    }
    return text.toString();
  }

  /** The text with each line's leading {@code #} marks and the one space after them taken off. */
  public static String unsharpText(String text) {
    StringBuilder result = new StringBuilder();
    // A limit of -1 keeps trailing empty strings, so the line count and a final line break come
    // through unchanged.
    for (String line : text.split("\n", -1)) {
      if (!result.isEmpty()) result.append('\n');
      String stripped = line.stripLeading();
      int i = 0;
      while (i < stripped.length() && stripped.charAt(i) == '#') i++;
      // Only one space after the marks is dropped, so deeper indent inside the comment stays: "#
      // x" gives "  x", and "  ## foo" gives "foo".
      if (i > 0 && i < stripped.length() && stripped.charAt(i) == ' ') i++;
      // A line with no leading # is kept whole, indentation included; a marked line also loses the
      // white space before its marks.
      result.append(i > 0 ? stripped.substring(i) : line);
    }
    return result.toString();
  }

  /** The comment of the given type just before the anchor, across single line breaks only (as getNextComment forward); null when none. */
  public static PsiComment getPrevComment(PsiElement anchor, com.intellij.psi.tree.IElementType commentType) {
    PsiElement comment = com.intellij.psi.util.PsiTreeUtil.prevLeaf(anchor);
    // Steps back leaf by leaf, passing over single soft line breaks and leaves whose language is
    // Language.ANY, until a leaf of the comment type; any other leaf gives null.
    while (com.intellij.psi.util.PsiUtilCore.getElementType(comment) != commentType) {
      if (!org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil.isSingleSoftNewLine(comment) &&
          (comment == null || comment.getLanguage() != com.intellij.lang.Language.ANY)) {
        return null;
      }
      comment = com.intellij.psi.util.PsiTreeUtil.prevLeaf(comment);
    }
    // The loop ends only on a leaf of commentType, so the cast holds as long as that type's
    // elements are PsiComments.
    return (PsiComment)comment;
  }

  /**
   * Counts only '\n', so a "\r\n" break counts once.
   */
  private static int countLineBreaks(String text) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') count++;
    }
    return count;
  }

  /** The comments right above the element as written (with their {@code #}), one a line; null when there are none. */
  public static String getPsiHelp(PsiElement element) {
    List<PsiComment> comments = getPsiComments(element);
    // Null rather than an empty string when nothing stands above the element.
    return comments.isEmpty() ? null : joinComments(comments);
  }

  /** The comments right above the element without their {@code #} marks; null when there are none. */
  public static String getPsiHelpWithoutLeadingSharps(PsiElement element) {
    String help = getPsiHelp(element);
    return help == null ? null : unsharpText(help);
  }

  /** For a parameter of a method, the description its {@code @param} tag gives; otherwise null. */
  public static String getPsiHelpForIdentifier(org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier identifier) {
    org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod method =
      com.intellij.psi.util.PsiTreeUtil.getParentOfType(identifier, org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod.class);
    // An identifier outside any method has no @param tag to look up.
    if (method == null) return null;
    for (org.jetbrains.plugins.ruby.rdoc.yard.YARDTag tag : method.getYARDTags()) {
      // Names must match exactly; when a name has two @param tags, the first one wins.
      if (tag instanceof org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag param && param.getName().equals(identifier.getName())) {
        return param.getDescription();
      }
    }
    return null;
  }
}
