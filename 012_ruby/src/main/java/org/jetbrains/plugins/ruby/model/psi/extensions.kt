package org.jetbrains.plugins.ruby.model.psi

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.model.psi.PsiSymbolDeclarationProvider
import com.intellij.psi.PsiElement

/** The declaration of a symbol the element makes itself, as the registered declaration providers report it; null when it makes none. */
fun PsiElement.getSymbolDeclaration(): PsiSymbolDeclaration? =
  PsiSymbolDeclarationProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.getDeclarations(this, -1).firstOrNull() }
