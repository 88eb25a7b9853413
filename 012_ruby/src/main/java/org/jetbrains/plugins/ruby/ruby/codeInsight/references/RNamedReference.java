/*
 * Supplies rename and rebinding for named references by rewriting the name on the referring
 * element itself; binding to a target simply reuses rename with that target's name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public abstract class RNamedReference extends RPsiPolyVariantReferenceBase  {
  public RNamedReference(@NotNull RPsiElement element, @NotNull RPsiElement realContext) {
    super(element, realContext);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Yields null and changes nothing when the referring element is not a PsiNamedElement.
    return ObjectUtils.doIfCast(myElement, PsiNamedElement.class, e -> e.setName(newElementName));
  }

  @Override
  public @Nullable PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Targets without a name cannot be bound, so null is returned and the element is left as is.
    if (element instanceof PsiNamedElement) {
      return handleElementRename(((PsiNamedElement)element).getName());
    }
    return null;
  }

}
