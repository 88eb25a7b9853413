/*
 * Names alias_method calls by the first entry of their stored call data and renames them by
 * rewriting the call's first argument.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallImpl

class RubyAliasMethodCallType : RubyAliasCallType("alias_method"), RubyNameProvidingCallType {
  override fun computeName(psiElement: PsiElement): String? {
    // Anything other than an RCallImpl, or empty call data, gives null.
    when (psiElement) {
      is RCallImpl -> return psiElement.getData(RubyCallTypes.ALIAS_METHOD_CALL).firstOrNull()
      else -> return null
    }
  }

  override fun setName(psiElement: PsiElement, newName: String): PsiElement {
    if (psiElement is RCallImpl) {
      RNameUtilCore.rename(psiElement.callArguments.firstElement, newName)
    }
    // The same element is returned whether or not a rename happened.
    return psiElement
  }
}
