/*
 * Defines the live template context for RSpec. Templates in this context are offered only where
 * the start offset lies in Ruby code that is not whitespace, inside a file that RSpecUtil treats
 * as an RSpec test file. Template text is highlighted with the Ruby syntax highlighter.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight.templates;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubySyntaxHighlighter;
import org.jetbrains.plugins.ruby.ruby.templates.RubyLiveTemplateContextType;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RSpecTemplateContextType extends TemplateContextType {

  private RSpecTemplateContextType() {
    super(RBundle.message("live.templates.context.rspec.name"));
  }

  @Override
  public @NotNull SyntaxHighlighter createHighlighter() {
    return new RubySyntaxHighlighter();
  }

  @Override
  public boolean isInContext(@NotNull TemplateActionContext context) {
    PsiFile file = context.getFile();
    int startOffset = context.getStartOffset();

    // Checks the language at the offset first, so regions of other languages embedded in a file
    // are rejected before any PSI lookup.
    if (!PsiUtilCore.getLanguageAtOffset(file, startOffset).isKindOf(RubyLanguage.INSTANCE)) {
      return false;
    }

    PsiElement element = file.findElementAt(startOffset);
    // A null element (no element at the offset) and whitespace both fall through to false, as does
    // code outside Ruby code.
    if (element != null && !(element instanceof PsiWhiteSpace) &&
        RubyLiveTemplateContextType.isInRubyCode(element)) {
      // Uses the original file because a non-physical copy of the file may have no virtual file of
      // its own.
      return RSpecUtil.isRSpecTestFile(file.getProject(), PsiUtilCore.getVirtualFile(file.getOriginalFile()));
    }
    return false;
  }
}
