/*
 * Gives self and super a pseudo-constant reference bound to their real context. Every other
 * pseudo-constant, or one with no context, gets a one-entry array holding null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPseudoConstantReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant

/**
 * A pseudo-constant gets a reference only if its name is in this list, checked by exact string
 * match.
 */
val RESOLVABLE_PSEUDO_CONSTANTS = listOf<String>("self", "super")

class RPseudoConstantReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference?> {
    if (element !is RPseudoConstant) {
      throw IllegalArgumentException("Element must be instance of RPseudoConstant. Actual: ${element.javaClass.name}")
    }

    val refContext = RubyPsiUtilCore.getRealContext(element)
    val reference = if (refContext != null && RESOLVABLE_PSEUDO_CONSTANTS.contains(element.name)) {
      RPseudoConstantReference(element, refContext)
    } else null

    return arrayOf(reference)
  }
}
