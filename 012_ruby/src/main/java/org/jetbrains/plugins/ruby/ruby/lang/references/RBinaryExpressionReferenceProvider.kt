/*
 * Turns a binary expression into one qualified reference whose receiver is the left operand and
 * whose target is the operator. Each negated operator also passes the positive operator's name, so
 * tNEQ maps to tEQ and tNMATCH to tMATCH. Every other operator gets only its own token.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBinaryExpressionBase

class RBinaryExpressionReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference?> {
    if (element !is RBinaryExpressionBase) {
      throw IllegalArgumentException("Element must be instance of RBinaryExpressionBase. Actual: ${element.javaClass.name}")
    }
    return arrayOf(getReferenceInner(element))
  }

  private fun getReferenceInner(element: RBinaryExpressionBase): PsiReference {
    val left = element.leftOperand
    val operation = element.operation
    // Matching compares the operator's source text with each token type's string form. An operator
    // whose text equals tNEQ's string takes the first branch.
    return when (operation.text) {
      RubyTokenTypes.tNEQ.toString() -> RQualifiedReference(element, left, operation, RubyTokenTypesCore.tEQ.toString())
      RubyTokenTypes.tNMATCH.toString() -> RQualifiedReference(element, left, operation, RubyTokenTypes.tMATCH.toString())
      else -> RQualifiedReference(element, left, operation)
    }
  }
}
