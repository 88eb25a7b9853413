package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;

/**
 * A reference made by the text of a string or symbol literal ({@code 'name'}, {@code :name}) inside a larger element
 * (a call argument, a hash value): its range is the literal's content, without quotes or colon.
 */
public abstract class StringOrSymbolReference extends RubyPolyVariantReferenceBase {
  protected final @NotNull PsiElement myElement;
  private final @NotNull PsiElement myStringOrSymbol;
  private final @NotNull TextRange myRangeInElement;

  public StringOrSymbolReference(@NotNull PsiElement wholeReference, @NotNull PsiElement stringOrSymbol) {
    myElement = wholeReference;
    myStringOrSymbol = stringOrSymbol;
    // The content range is relative to the literal, so it is shifted by the literal's offset
    // inside the whole element. Example: the element starts at 100 and :foo at 105, with content
    // 1..4 in the literal, giving 6..9 in the element.
    int start = stringOrSymbol.getTextRange().getStartOffset() - wholeReference.getTextRange().getStartOffset();
    myRangeInElement = RubyPsiUtil.getContentTextRangeInElement(stringOrSymbol).shiftRight(start);
  }

  public @NotNull PsiElement getStringOrSymbol() {
    return myStringOrSymbol;
  }

  @Override
  public @NotNull Project getProject() {
    return myElement.getProject();
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    return myRangeInElement;
  }

  /** The literal's content. */
  @Override
  public @NotNull String getCanonicalText() {
    // Taken from the whole element's text, because the range is relative to that element and not
    // to the literal.
    return myRangeInElement.substring(myElement.getText());
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Renames the literal, not the whole element, so the rest of the call or hash stays as
    // written.
    return rename(myStringOrSymbol, newElementName);
  }

  /** Puts the new name as the literal's content, keeping its quotes or colon. */
  protected static @NotNull PsiElement rename(@NotNull PsiElement stringOrSymbol, @NotNull String newName) throws IncorrectOperationException {
    String text = stringOrSymbol.getText();
    TextRange content = RubyPsiUtil.getContentTextRangeInElement(stringOrSymbol);
    // Example: 'old' with content 1..4 becomes ' + newName + ', so the quotes stay around the new
    // name.
    return RNameUtilCore.rename(stringOrSymbol, text.substring(0, content.getStartOffset()) + newName + text.substring(content.getEndOffset()));
  }
}
