/*
 * Removes every underscore from a Ruby numeric literal, undoing digit grouping. isAvailable only
 * checks the literal's text for an underscore. invoke strips the underscores and swaps the literal
 * for an element parsed from the result, and as a DumbAware action it stays usable while indexes
 * are built.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.numbers;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RNumericConstant;

public final class RubyRemoveUnderscoresFromNumberIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.remove.underscores");
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getText() {
    return RBundle.message("ruby.intentions.remove.underscores");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    RNumericConstant literal = PsiTreeUtil.getParentOfType(element, RNumericConstant.class);
    assert literal != null;
    // strip keeps only the characters the filter accepts, so 1_000_000 becomes 1000000. The caret
    // element gives the factory its parsing context.
    literal.replace(RubyElementFactoryCore.createElementFromText(element, StringUtil.strip(literal.getText(), c -> c != '_')));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    RNumericConstant literal = PsiTreeUtil.getParentOfType(element, RNumericConstant.class);
    if (literal == null) return false;
    // Any underscore counts, wherever it sits in the literal.
    return literal.textContains('_');
  }
}
