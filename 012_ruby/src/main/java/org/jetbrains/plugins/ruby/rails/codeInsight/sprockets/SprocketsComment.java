/*
 * Wraps a comment element together with the keyword and argument ranges of one Sprockets directive
 * found in it. Both ranges are offsets within the comment's own text. fromMatcher builds them from
 * a regex match over a single line. getDirective and getArguments slice the comment's current text
 * with those ranges.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;

import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;

public final class SprocketsComment {
  @NotNull private final PsiComment myComment;
  @NotNull private final TextRange myDirectiveRange;
  @NotNull private final TextRange myArgumentsRange;

  private SprocketsComment(@NotNull PsiComment comment, @NotNull TextRange directiveRange, @NotNull TextRange argumentsRange) {
    myComment = comment;
    myDirectiveRange = directiveRange;
    myArgumentsRange = argumentsRange;
  }

  @NotNull
  public PsiComment getElement() {
    return myComment;
  }

  @NotNull
  public TextRange getDirectiveRange() {
    return myDirectiveRange;
  }

  @NotNull
  public TextRange getArgumentsRange() {
    return myArgumentsRange;
  }

  @NotNull
  public String getDirective() {
    return myDirectiveRange.substring(myComment.getText());
  }

  @NotNull
  public String getArguments() {
    return myArgumentsRange.substring(myComment.getText());
  }

  @NotNull
  public static SprocketsComment fromMatcher(@NotNull PsiComment comment, int lineOffset, @NotNull Matcher lineMatcher) {
    // Group offsets are relative to the matched line, so shifting by lineOffset makes them
    // relative to the comment. That only slices correctly if lineOffset is the line's start in the
    // comment text. Example: a line starting at 10 whose keyword spans 4..11 gives a directive
    // range of 14..21.
    TextRange directive = TextRange.create(lineMatcher.start(SprocketsConstants.KEYWORD_GROUP), lineMatcher.end(SprocketsConstants.KEYWORD_GROUP)).shiftRight(lineOffset);
    TextRange arguments = TextRange.create(lineMatcher.start(SprocketsConstants.ARG_GROUP), lineMatcher.end(SprocketsConstants.ARG_GROUP)).shiftRight(lineOffset);

    return new SprocketsComment(comment, directive, arguments);
  }
}
