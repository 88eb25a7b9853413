// Stand-in for the host platform: a resolve result that is an element.
package com.intellij.psi;

import java.util.Collection;

/**
 * Unlike the platform class, this stub has no equals or hashCode, so two results for one element
 * compare unequal.
 */
public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;
  private final boolean myValidResult;

  public PsiElementResolveResult(PsiElement element) {
    this(element, true);
  }

  public PsiElementResolveResult(PsiElement element, boolean validResult) {
    myElement = element;
    myValidResult = validResult;
  }

  public static ResolveResult[] createResults(Collection<? extends PsiElement> elements) {
    return elements.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }

  public static ResolveResult[] createResults(PsiElement... elements) {
    return createResults(java.util.List.of(elements));
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean isValidResult() {
    return myValidResult;
  }
}
