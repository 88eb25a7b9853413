/*
 * Keeps trailing whitespace inside Ruby heredoc bodies when the editor strips trailing spaces,
 * since that whitespace belongs to the string's value. For each document, the filter walks the
 * file's PSI and disables stripping over the text range of every heredoc value it visits.
 */
package org.jetbrains.plugins.ruby.ruby.lang.formatter;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.PsiBasedStripTrailingSpacesFilter;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public final class RubyStripTrailingSpacesFilterFactory extends PsiBasedStripTrailingSpacesFilter.Factory {

  @Override
  protected @NotNull PsiBasedStripTrailingSpacesFilter createFilter(@NotNull Document document) {
    return new PsiBasedStripTrailingSpacesFilter(document) {
      @Override
      protected void process(@NotNull PsiFile psiFile) {
        psiFile.accept(new RubyRecursiveElementVisitor() {
          @Override
          public void visitRHeredocValue(@NotNull RHeredocValue heredocValue) {
            disableRange(heredocValue.getTextRange(), false);
          }
        });
      }
    };
  }

  @Override
  protected boolean isApplicableTo(@NotNull Language language) {
    // Applies to Ruby and to any language declared as a kind of it.
    return language.isKindOf(RubyLanguage.INSTANCE);
  }
}
