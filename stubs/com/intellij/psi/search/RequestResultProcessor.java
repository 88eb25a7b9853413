// Stand-in for the host platform: turns a text occurrence found by a search into the references it holds.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

import java.util.Arrays;

public abstract class RequestResultProcessor {
  private final Object myEquality;

  protected RequestResultProcessor(Object... equality) {
    myEquality = Arrays.asList(equality);
  }

  public abstract boolean processTextOccurrence(PsiElement element, int offsetInElement, Processor<? super PsiReference> consumer);

  @Override
  public boolean equals(Object o) {
    return this == o || o != null && getClass() == o.getClass() && myEquality.equals(((RequestResultProcessor)o).myEquality);
  }

  @Override
  public int hashCode() {
    return myEquality.hashCode();
  }
}
