/*
 * Hands reference creation for a possible call to the call-type contributor registry, passing the
 * element's call type and its argument elements, and returns the registry's list as an array.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RPossibleCallImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributorsRegistry

class RPossibleCallReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
    if (element !is RPossibleCallImpl) {
      throw IllegalArgumentException("Element must be instance of RPossibleCallImpl. Actual: ${element.javaClass.name}")
    }
    val callType = element.callType
    // Only the argument elements are passed on, not the argument list node that holds them.
    val callArguments = element.callArguments.elements
    return RubyCallTypeReferenceContributorsRegistry
      .createReferences(callType, element, callArguments)
      .toTypedArray()
  }
}
