/*
 * Rewrites Ruby live templates for places where the block must not be closed. When
 * mustCloseRubyBlock is false and the text before the offset is Ruby, it returns a copy with the
 * end lines removed and the remaining lines indented; otherwise it returns null.
 */
package org.jetbrains.plugins.ruby.rails.templates;

import com.intellij.codeInsight.template.TemplateSubstitutor;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.impl.TemplateSubstitutionContext;
import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.templates.TemplateIntegrationUtils;

public final class RubyTemplateSubstitutor implements TemplateSubstitutor {
  @Override
  public @Nullable TemplateImpl substituteTemplate(@NotNull TemplateSubstitutionContext substitutionContext, @NotNull TemplateImpl template) {
    // Templates in the postfix group are never rewritten.
    if ("Ruby postfix templates".equals(template.getGroupName())) return null;
    PsiFile file = substitutionContext.getPsiFile();
    if (!TemplateIntegrationUtils.mustCloseRubyBlock(file)) {
      // The offset is clamped to the file length, then stepped back one to read the language of
      // the character before it.
      final int offset = Math.min(substitutionContext.getOffset(), file.getTextLength()) - 1;

      Language templateFromLanguage = PsiUtilCore.getLanguageAtOffset(file, offset);
      if (templateFromLanguage.isKindOf(RubyLanguage.INSTANCE)) {
        String templateString = template.getString();
        // drop the `end` lines and indent the remaining lines
        templateString = templateString.replaceAll("\n\\s*end", "");
        templateString = templateString.replaceAll("\n", "\n  ");
        // The template is copied so the registered one keeps its original text.
        final TemplateImpl result = template.copy();
        result.setString(templateString);
        return result;
      }
    }
    return null;
  }
}
