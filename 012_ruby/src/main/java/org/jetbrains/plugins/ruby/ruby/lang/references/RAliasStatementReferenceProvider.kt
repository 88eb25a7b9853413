/*
 * Builds the reference for an alias statement, rejecting any other element type with an exception;
 * the one-slot result holds what createAliasReference returns for the old name, or null when that
 * old name is a global variable.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAliasCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable

class RAliasStatementReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference?> {
    if (element !is RAliasStatement) {
      throw IllegalArgumentException("Element must be instance of RAliasStatement. Actual: ${element.javaClass.name}")
    }
    return arrayOf(getReferenceInner(element))
  }

  private fun getReferenceInner(element: RAliasStatement): PsiReference? {
    val oldNameElement = element.psiOldName
    // Global-variable aliases get no reference, so the caller receives an array whose only entry
    // is null.
    return if (oldNameElement is RGlobalVariable) {
      null
    } else {
      RubyAliasCallType.createAliasReference(element, oldNameElement)
    }
  }
}
