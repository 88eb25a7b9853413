// Stand-in for the host platform: a symbol reference that offers completion variants.
package com.intellij.model.psi;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Collection;

public interface PsiCompletableReference extends PsiSymbolReference {
  Collection<LookupElement> getCompletionVariants();
}
