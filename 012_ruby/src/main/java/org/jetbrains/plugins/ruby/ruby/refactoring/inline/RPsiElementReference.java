package org.jetbrains.plugins.ruby.ruby.refactoring.inline;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

/**
 * A reference whose target is its own element, so resolve and isReferenceTo only ever match that
 * element. Rename and rebinding are not supported and return null.
 */
class RPsiElementReference implements PsiReference {
  private final PsiElement myElement;
  private final TextRange myTextRange;

  RPsiElementReference(PsiElement element) {
    myElement = element;
    // The range starts at the gap between the element's text offset and the offset RubyPsiUtil
    // reports, and ends at the end of the element's text. For example, a gap of 0 and a length of 5
    // gives 0..5.
    int relativeStartOffset = myElement.getTextOffset() - RubyPsiUtil.getOriginalTextOffset(myElement);
    myTextRange = new TextRange(relativeStartOffset, myElement.getTextLength());
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return myElement;
  }


  @NotNull
  @Override
  public TextRange getRangeInElement() {
    return myTextRange;
  }


  @Override
  public PsiElement resolve() {
    return myElement;
  }


  @NotNull
  @Override
  public String getCanonicalText() {
    return myTextRange.substring(myElement.getText());
  }


  @Nullable
  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // unsupported
    return null;
  }


  @Nullable
  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }


  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    return element == myElement;
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
