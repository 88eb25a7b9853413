/*
 * Decides whether a live template applies at an offset in Ruby code inside a Cucumber
 * step-definition-like file. isInContext runs its checks in order and returns false at the first
 * one that fails: the language at the offset, the leaf element there, whether that leaf is Ruby
 * code, and finally whether the file qualifies. Template text in this context is highlighted with
 * the Ruby syntax highlighter.
 */
package org.jetbrains.plugins.ruby.cucumberApi.codeInsight.templates;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumberApi.RubyCucumberUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubySyntaxHighlighter;
import org.jetbrains.plugins.ruby.ruby.templates.RubyLiveTemplateContextType;

public final class CucumberStepDefinitionsTemplateContextType extends TemplateContextType {

  private CucumberStepDefinitionsTemplateContextType() {
    super(RBundle.message("live.templates.context.cucumber.step_definitions.name"));
  }

  @Override
  public @NotNull SyntaxHighlighter createHighlighter() {
    return new RubySyntaxHighlighter();
  }

  @Override
  public boolean isInContext(@NotNull TemplateActionContext context) {
    PsiFile file = context.getFile();
    final int offset = context.getStartOffset();
    // The language is taken at the offset, not from the whole file, so a fragment is judged by its
    // own language; isKindOf also accepts dialects based on Ruby.
    Language language = PsiUtilCore.getLanguageAtOffset(file, offset);
    if (!language.isKindOf(RubyLanguage.INSTANCE)) return false;

    final PsiElement element = file.findElementAt(offset);
    // With no leaf at the offset, or only a whitespace leaf, the template is not offered.
    if (element == null || element instanceof PsiWhiteSpace) return false;
    if (!RubyLiveTemplateContextType.isInRubyCode(element)) return false;
    // getOriginalFile is used so that a copy of the file, such as one built for completion, still
    // maps to the real virtual file for the file check.
    return RubyCucumberUtil.isStepDefinitionLikeFile(PsiUtilCore.getVirtualFile(file.getOriginalFile()));
  }
}
