/*
 * A quick fix and intention that turns a call such as self.foo into foo. It does this by replacing
 * the whole reference with its value part. It acts on the reference it was built for, which
 * AccessModifierProblem passes only when that reference's receiver text is self.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.accessmodifier;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/**
 * Case: <caret>self.foo
 */
class RemoveExplicitSelfQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * Built only by AccessModifierProblem, which checks the self receiver first.
   */
  protected RemoveExplicitSelfQuickFix(@NotNull RReference element) {
    super(element);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getText() {
    // The bundle message also serves as the family name.
    return RBundle.message("access.modifier.problem.remove.explicit.self");
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile psiFile,
                     @Nullable Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    // The asserts restate the creator's checks; with assertions off, a non-reference element fails
    // at the cast instead.
    assert startElement instanceof RReference;
    RReference reference = (RReference)startElement;
    RPsiElement receiver = reference.getReceiver();
    RPsiElement value = reference.getValue();
    assert receiver != null && "self".equals(receiver.getText()) && value != null;
    // Swapping the whole reference for its value keeps the method name and drops the receiver and
    // the dot, so self.foo becomes foo.
    reference.replace(value);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return getText();
  }
}
