package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;

/**
 * A reference made by the text of a string or symbol literal ({@code 'name'}, {@code :name}) inside a larger element
 * (a call argument, a hash value): its range is the literal's content, without quotes or colon.
 */
public abstract class StringOrSymbolReference implements PsiPolyVariantReference {
  protected final @NotNull PsiElement myElement;
  private final @NotNull PsiElement myStringOrSymbol;
  private final @NotNull TextRange myRangeInElement;

  public StringOrSymbolReference(@NotNull PsiElement wholeReference, @NotNull PsiElement stringOrSymbol) {
    myElement = wholeReference;
    myStringOrSymbol = stringOrSymbol;
    int start = stringOrSymbol.getTextRange().getStartOffset() - wholeReference.getTextRange().getStartOffset();
    myRangeInElement = RubyPsiUtil.getContentTextRangeInElement(stringOrSymbol).shiftRight(start);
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
    return myRangeInElement.substring(myElement.getText());
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return rename(myStringOrSymbol, newElementName);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Cannot bind a string or symbol to " + element);
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    return element.getManager().areElementsEquivalent(element, resolve());
  }

  @Override
  public boolean isSoft() {
    return false;
  }

  public @NotNull PsiElement getStringOrSymbol() {
    return myStringOrSymbol;
  }

  public @NotNull Project getProject() {
    return myElement.getProject();
  }

  public abstract ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode);

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    return multiResolveInner(incompleteCode);
  }

  /** The one valid target; null when there is none or more than one. */
  @Override
  public @Nullable PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
  }

  /** Adds the names the literal may take; none by default. */
  public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                             @NotNull CompletionResultSet result) {
  }

  /** Puts the new name as the literal's content, keeping its quotes or colon. */
  protected static @NotNull PsiElement rename(@NotNull PsiElement stringOrSymbol, @NotNull String newName) throws IncorrectOperationException {
    String text = stringOrSymbol.getText();
    TextRange content = RubyPsiUtil.getContentTextRangeInElement(stringOrSymbol);
    return RNameUtilCore.rename(stringOrSymbol, text.substring(0, content.getStartOffset()) + newName + text.substring(content.getEndOffset()));
  }
}
