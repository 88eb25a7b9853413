/*
 * Base for intentions whose menu text depends on the element at the caret. isAvailable asks the
 * subclass for a matching element, stores its label, and getText returns that label. Before any
 * successful check, the family name is shown.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RubyMutablyNamedIntention<T extends PsiElement> extends BaseElementAtCaretIntentionAction {
  // text of the last matched element, updated on each availability check
  private @Nullable
  @IntentionName String myText = null;

  public final @NotNull String getText() {
    return myText != null ? myText : getFamilyName();
  }

  @Override
  public boolean isAvailable(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiElement element) {
    final T el = findMatchingElement(project, editor, element);
    if (el == null) return false;

    // The field changes only when an element matches, so a failed check leaves the previous label
    // in place.
    myText = getTextForElement(el);
    return myText != null;
  }

  protected abstract @Nullable T findMatchingElement(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element);

  protected abstract @Nullable @IntentionName String getTextForElement(@NotNull T statement);
}
