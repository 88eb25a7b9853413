package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;

/**
 * A reference written with a receiver ({@code refObject.refValue}, {@code RefObject::RefValue}): the whole reference,
 * the receiver (none for {@code ::Top}) and the name after the dot or colons.
 */
public abstract class RQualifiedReference extends RubyPolyVariantReferenceBase implements RPsiPolyVariantReference {
  protected final @NotNull RPsiElement myWholeReference;
  protected final @Nullable RPsiElement myRefObject;
  protected final @NotNull PsiElement myRefValue;

  protected RQualifiedReference(@NotNull RPsiElement wholeReference, @Nullable RPsiElement refObject, @NotNull PsiElement refValue) {
    myWholeReference = wholeReference;
    myRefObject = refObject;
    myRefValue = refValue;
  }

  public @Nullable RPsiElement getRefObject() {
    return myRefObject;
  }

  public @NotNull PsiElement getRefValue() {
    return myRefValue;
  }

  @Override
  protected @NotNull Project getProject() {
    return myWholeReference.getProject();
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myWholeReference;
  }

  /** The name's range in the whole reference. */
  @Override
  public @NotNull TextRange getRangeInElement() {
    return myRefValue.getTextRange().shiftLeft(myWholeReference.getTextRange().getStartOffset());
  }

  @Override
  public @NotNull String getCanonicalText() {
    return myRefValue.getText();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return RNameUtilCore.rename(myRefValue, newElementName);
  }
}
