// Stand-in for the host platform: an extension that reports the symbol declarations an element makes.
package com.intellij.model.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import java.util.Collection;

public interface PsiSymbolDeclarationProvider {
  ExtensionPointName<PsiSymbolDeclarationProvider> EP_NAME = ExtensionPointName.create("com.intellij.psi.declarationProvider");

  /** The declarations in the element; all of them for a negative offset, else those whose range holds the offset. */
  Collection<? extends PsiSymbolDeclaration> getDeclarations(PsiElement element, int offsetInElement);
}
