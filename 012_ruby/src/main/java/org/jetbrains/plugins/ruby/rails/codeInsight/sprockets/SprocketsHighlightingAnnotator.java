/*
 * Colours Sprockets directives inside comments of supported files. The keyword gets method-name
 * styling and the argument gets string styling. Each directive the utility finds in the comment is
 * handed to a callback, which adds silent information annotations carrying only text attributes.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

public final class SprocketsHighlightingAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    if (element instanceof PsiComment && SprocketsUtil.isSprocketsSupportedFile(element.getContainingFile())) {
      // SprocketsComment ranges are relative to the comment, so they are shifted by its absolute
      // start. Example: a comment at 120 with directive 3..10 is highlighted at 123..130.
      final int commentStartOffset = element.getTextRange().getStartOffset();
      SprocketsUtil.processSprocketComments((PsiComment) element, sprocketsComment -> {
        TextRange directiveRange = sprocketsComment.getDirectiveRange();
        if (!directiveRange.isEmpty()) {
          holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                .range(directiveRange.shiftRight(commentStartOffset))
                .textAttributes(RubyHighlighter.METHOD_NAME)
                .create();
        }

        TextRange argumentsRange = sprocketsComment.getArgumentsRange();
        // The argument group may match nothing, as in "//= require_self". Empty ranges are
        // skipped.
        if (!argumentsRange.isEmpty()) {
          holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                .range(argumentsRange.shiftRight(commentStartOffset))
                .textAttributes(RubyHighlighter.SIMPLE_STRING)
                .create();
        }

        // Returning true follows the platform processor convention of continuing with later
        // directives in the same comment.
        return true;
      });
    }
  }
}
