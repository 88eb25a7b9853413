/*
 * A quick fix that swaps one PSI element for Ruby code parsed from a fixed replacement string. Its
 * label names both the element's text and the replacement.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.accessmodifier;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;

public class ReplaceWithQuickFix extends LocalQuickFixOnPsiElement {
  @NotNull
  private final String myReplaceWith;

  @NotNull
  @IntentionName
  private final String myText;

  /**
   * The label is formatted once, from the element's text when the fix is created, so later edits
   * to the element do not change it.
   */
  public ReplaceWithQuickFix(@NotNull PsiElement element, @NotNull String replaceWith) {
    super(element);
    myReplaceWith = replaceWith;
    myText = RBundle.message("inspection.invalid.call.to.protected.private.method.replace.quick.fix", element.getText(), replaceWith);
  }

  @IntentionName
  @Override
  public @NotNull String getText() {
    return myText;
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile psiFile,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    // The new element is parsed with the start element as context, then put in its place;
    // endElement is not used.
    startElement.replace(RubyElementFactoryCore.createElementFromText(startElement, myReplaceWith));
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    // The family name equals each fix's own label, so fixes with different replacements fall into
    // different families.
    return getText();
  }
}
