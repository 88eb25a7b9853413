package org.jetbrains.plugins.ruby.model.psi

import com.intellij.model.Symbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.model.psi.PsiSymbolDeclarationProvider
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider

/** The declaration of a symbol the element makes itself, as the registered declaration providers report it; null when it makes none. */
fun PsiElement.getSymbolDeclaration(): PsiSymbolDeclaration? =
  PsiSymbolDeclarationProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.getDeclarations(this, -1).firstOrNull() }

/** The declaration the element makes itself of the hinted symbol, as the element's own declaration providers report it; null when it makes none. */
fun PsiElement.getSymbolDeclaration(hints: PsiSymbolDeclarationHints): PsiSymbolDeclaration? =
  PsiOwnSymbolDeclarationProvider.getDeclarations(this, hints).firstOrNull()

/** The symbol of the given class the element declares itself, as its own declaration providers report it; null when it declares none. */
fun <T : Symbol> PsiElement.getSymbol(symbolClass: Class<T>): T? =
  PsiOwnSymbolDeclarationProvider.getDeclarations(this, PsiSymbolDeclarationHints.NO_HINTS).map { it.symbol }.filterIsInstance(symbolClass).firstOrNull()

/** The symbol the element declares itself; null when it declares none. */
fun PsiElement.getSymbol(): Symbol? = getSymbol(Symbol::class.java)

/** The symbol references the element holds itself, as its own reference providers report them. */
fun PsiElement.findSymbolReferencesInElement(): Collection<PsiSymbolReference> = PsiOwnSymbolReferenceProvider.getAllReferences(this)

/** The symbol references of the given class the element holds itself. */
fun <T : PsiSymbolReference> PsiElement.findSymbolReferencesInElement(referenceClass: Class<T>): Collection<T> =
  findSymbolReferencesInElement().filterIsInstance(referenceClass)
