/*
 * Offers Sprockets directive keywords in basic completion inside comments that contain a directive
 * line. The filter accepts only comment element classes, and only those whose text has at least
 * one line fully matching SPROCKET_COMMENT. The provider then finds the line holding the caret and
 * matches it again. It adds all KEYWORDS only when the caret sits in or right after the keyword.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.DumbAware;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.position.FilterPattern;
import com.intellij.util.ProcessingContext;

import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

import static org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsConstants.*;

public final class SprocketsCompletionContributor extends CompletionContributor implements DumbAware {

  /**
   * Built once and shared by every completion request; it wraps the filter so it can join a
   * PlatformPatterns element pattern.
   */
  private static final FilterPattern SPROCKETS_COMPLETION_PATTERN = new FilterPattern(new SprocketsCompletionFilter());

  public SprocketsCompletionContributor() {
    addSprocketsKeywordsCompletion();
  }

  private static class SprocketsCompletionFilter implements ElementFilter {
    @Override
    public boolean isAcceptable(final Object element, final PsiElement context) {
      return isSprocketComment(context);
    }

    @Override
    public boolean isClassAcceptable(final Class hintClass) {
      return PsiComment.class.isAssignableFrom(hintClass);
    }
  }

  /**
   * Uses matches(), so a whole line must fit the directive pattern, not just part of it. Text with
   * no such line yields false.
   */
  private static boolean isSprocketComment(final PsiElement context) {
    final String text = context.getText();
    final String[] lines = text.split("\n");
    for (final String line : lines) {
      if (SPROCKET_COMMENT.matcher(line).matches()) {
        return true;
      }
    }
    return false;
  }

  private void addSprocketsKeywordsCompletion() {
    extend(
      CompletionType.BASIC,
      PlatformPatterns.psiElement().and(SPROCKETS_COMPLETION_PATTERN),
      SprocketDirectiveCompletionProvider.INSTANCE
    );
  }

  /**
   * Stateless, so the single INSTANCE is reused for every registration.
   */
  private static class SprocketDirectiveCompletionProvider extends RubyTrackedCompletionProvider {
    private static final SprocketDirectiveCompletionProvider INSTANCE = new SprocketDirectiveCompletionProvider();

    private SprocketDirectiveCompletionProvider() {
      super(RubyLanguage.INSTANCE);
    }

    @Override
    protected void addCompletionsTracked(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      final PsiElement element = parameters.getPosition();
      final String text = element.getText();
      final String[] lines = text.split("\n");

      // Caret offset relative to the start of the element, the same base as the split lines.
      int offset = parameters.getOffset() - element.getTextOffset();

      // find the line that contains the caret
      int i = 0;
      int lineOffset = 0;
      while (lineOffset + lines[i].length() + 1 < offset) {
        lineOffset += lines[i++].length() + 1;
      }

      String line = lines[i];
      assert line != null;
      int offsetInLine = offset - lineOffset;
      Matcher matcher = SPROCKET_COMMENT.matcher(line);

      if (!matcher.matches()) return;
      // Start of group 2, which is where the keyword begins.
      final int whitespacesAndKeyword = matcher.start(KEYWORD_AND_WHITESPACES_GROUP);
      // Start of group 4, which is the first position after the keyword.
      final int whitespacesAfterKeyword = matcher.start(WHITESPACES_GROUP);

      // Example: in "//= req" the keyword spans 3..6 and group 4 starts at 6. Carets at 6 or less
      // get the keywords, while a caret in the argument gets none.
      if (offsetInLine <= whitespacesAfterKeyword || whitespacesAfterKeyword == whitespacesAndKeyword) {
        for (String keyword : KEYWORDS) {
          result.addElement(LookupElementBuilder.create(keyword));
        }
      }
    }
  }
}
