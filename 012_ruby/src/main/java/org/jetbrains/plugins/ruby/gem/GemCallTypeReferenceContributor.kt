/*
 * Creates the gem reference for the gem and require-gem call types it is registered for. Only the
 * first argument is examined. It gets a GemReference when it is a string literal, or a constant
 * that RConstantImpl reports as a dummy identifier. With no arguments, or any other first
 * argument, the result is an empty list.
 */
package org.jetbrains.plugins.ruby.gem

import com.intellij.psi.PsiReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributor

class GemCallTypeReferenceContributor : RubyCallTypeReferenceContributor {
  override fun createReferences(callType: RubyCallType<*>, rCall: RPossibleCall, arguments: List<RPsiElement>): List<PsiReference> {
    return arguments.firstOrNull()?.let { name ->
      when {
        name is RBaseString || (name is RConstantImpl && RConstantImpl.isDummyIdentifier(name)) -> listOf(GemReference(rCall, name))
        else -> null
      }
    } ?: emptyList()
  }
}
