/*
 * Quick fix that deletes a YARD tag's comment lines, using the tag's absolute text range given at
 * construction. It acts only when the first and last characters of that range both fall in
 * comments sharing one parent. It then removes that sibling run, plus one trailing whitespace
 * element if one follows.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.inspections;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public class RemoveTagQuickfix implements LocalQuickFix {
  /**
   * A text range holds no PSI reference, so the field can be kept as is when the fix is copied for
   * preview.
   */
  @FileModifier.SafeFieldForPreview
  private final @NotNull TextRange myTextRange;

  public RemoveTagQuickfix(@NotNull TextRange textRange) {
    myTextRange = textRange;
  }

  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("inspection.yard.remove.tag");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final var element = descriptor.getPsiElement();
    if (element == null) return;

    final var file = element.getContainingFile();
    if (file == null) return;

    final var startElement = file.findElementAt(myTextRange.getStartOffset());
    // The end offset is exclusive, so subtracting one finds the element holding the range's last
    // character.
    final var endElement = file.findElementAt(myTextRange.getEndOffset() - 1);
    if (startElement instanceof PsiComment fromComment && endElement instanceof PsiComment toComment) {
      // Comments under different parents are not one sibling run that deleteChildRange could
      // remove, so the fix then does nothing.
      if (!fromComment.getParent().isEquivalentTo(toComment.getParent())) {
        return;
      }

      final PsiElement toElement;
      // Following whitespace is deleted with the comments so no leftover gap stays where the tag
      // was.
      if (toComment.getNextSibling() instanceof PsiWhiteSpace) {
        toElement = toComment.getNextSibling();
      } else {
        toElement = toComment;
      }
      fromComment.getParent().deleteChildRange(fromComment, toElement);
    }
  }
}
