package org.jetbrains.plugins.ruby.ruby.refactoring.replacement;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * What an introduce refactoring replaces: the selected element, the expression it stands for (null
 * when it cannot be extracted) and the occurrences of that expression.
 */
public abstract class RubyReplacementBase {
  private final PsiElement myElement;
  /**
   * Not final: a subclass may point the replacement at another expression after construction, and
   * null then means there is nothing to extract.
   */
  private @Nullable RPsiElement myExpression;

  protected RubyReplacementBase(@NotNull PsiElement element, @Nullable RPsiElement expression) {
    myElement = element;
    myExpression = expression;
  }

  /**
   * The selected element is kept even when no expression could be found for it.
   */
  public PsiElement getElement() {
    return myElement;
  }

  public @Nullable RPsiElement getExpression() {
    return myExpression;
  }

  protected void setExpression(@Nullable RPsiElement expression) {
    myExpression = expression;
  }

  public abstract @NotNull List<PsiElement> getOccurrences();

  /** Puts the replacement text in place of the expression, or of every occurrence. */
  public abstract void replaceOccurrences(@NotNull Project project, @NotNull String replacement, boolean replaceAll);

  /** Whether the expression is a whole statement. */
  public abstract boolean isStatement();

  /** The declaration text: {@code name = value}, or {@code name: value} for a keyword initializer. */
  public abstract @NotNull String getExtractedText(@NotNull String name, boolean isKeywordInitializer, boolean isListAllowed);
}
