/*
 * Lets fill paragraph rewrap Ruby comments: it applies only to comment elements in Ruby files, and
 * the rewrapped lines get a `# ` prefix.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor;

import com.intellij.codeInsight.editorActions.fillParagraph.ParagraphFillHandler;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class RubyFillParagraphHandler extends ParagraphFillHandler {
  @Override
  protected boolean isAvailableForElement(@Nullable PsiElement element) {
    return element instanceof PsiComment;
  }

  @Override
  protected boolean isAvailableForFile(@Nullable PsiFile psiFile) {
    return psiFile instanceof RFile;
  }

  @Override
  protected @NotNull String getPrefix(@NotNull PsiElement element) {
    // The same line-comment prefix is returned for every comment element, whatever marker that
    // comment uses.
    return "# ";
  }
}
