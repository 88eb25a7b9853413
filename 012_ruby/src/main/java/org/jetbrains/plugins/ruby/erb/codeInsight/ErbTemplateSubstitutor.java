/*
 * Rewrites Ruby live templates expanded in the Ruby code of an ERB file so that multi-line bodies
 * fit inside ERB tags. Returning null means no substitution is made.
 */
package org.jetbrains.plugins.ruby.erb.codeInsight;

import com.intellij.codeInsight.template.TemplateSubstitutor;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.impl.TemplateSubstitutionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.psi.ErbFile;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class ErbTemplateSubstitutor implements TemplateSubstitutor {
  @Nullable
  public TemplateImpl substituteTemplate(@NotNull TemplateSubstitutionContext substitutionContext, @NotNull TemplateImpl template) {
    // Postfix templates are never rewritten.
    if ("Ruby postfix templates".equals(template.getGroupName())) {
      return null;
    }

    PsiFile file = substitutionContext.getPsiFile();
    if (file instanceof ErbFile && PsiUtilCore.getLanguageAtOffset(file, substitutionContext.getOffset()).isKindOf(RubyLanguage.INSTANCE)) {
      // Inside a multi-line ERB tag the Ruby code needs no extra delimiters, so the template is
      // used unchanged.
      if (ErbEditUtil.isInsideMultilineErbTag(file.getViewProvider(), substitutionContext.getOffset())) return template;

      String templateString = template.getString();
      templateString = templateString.replaceFirst("\n", " %>\n"); //close template if it's multistring

      final PsiElement elementAtOffset = file.findElementAt(substitutionContext.getOffset());
      PsiElement nextElement = elementAtOffset instanceof PsiWhiteSpace ? file.findElementAt(elementAtOffset.getTextRange().getEndOffset()) : elementAtOffset;
      final boolean beforeClosingTag = nextElement != null && nextElement.getText().equals("%>");
      // put each "end" into its own ERB tag on a new line
      templateString = templateString.replaceAll("\n\\s*end", "\n<% end" + (beforeClosingTag ? "" : " %>"));

      // The template is copied so that the registered original keeps its text.
      final TemplateImpl result = template.copy();
      result.setString(templateString);
      return result;
    }

    return null;
  }
}
