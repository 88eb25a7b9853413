package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A Ruby reference that belongs to one element: the element gives the project, and two references of one class on
 * the same element are equal.
 */
public abstract class RubyPolyVariantReferenceWithPsiElement extends RubyPolyVariantReferenceBase {
  protected final @NotNull PsiElement myElement;

  protected RubyPolyVariantReferenceWithPsiElement(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  @Override
  protected @NotNull Project getProject() {
    return myElement.getProject();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing classes keeps two different reference kinds on the same element unequal, even
    // though their elements match.
    if (o == null || getClass() != o.getClass()) return false;
    return Objects.equals(myElement, ((RubyPolyVariantReferenceWithPsiElement)o).myElement);
  }

  @Override
  public int hashCode() {
    // Uses only the element, which agrees with equals, since equal references always share an
    // element.
    return myElement.hashCode();
  }
}
