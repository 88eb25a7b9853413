/*
 * Builds the qualified reference for a reference expression with a receiver and a value. When both
 * exist, the first matching rule wins: class, module or method names get none. Constructor-like
 * elements get NewQualifiedReference. Non-call colon references under modelling V2 get none, and
 * anything else gets RQualifiedReference.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.codeInsight.references.NewQualifiedReference
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2

class RReferenceBaseReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference?> {
    if (element !is RReferenceBase) {
      throw IllegalArgumentException("Element must be instance of RReferenceBase. Actual: ${element.javaClass.name}")
    }
    return arrayOf(getReferenceInner(element))
  }

  /**
   * The name check runs before the constructor check, so a constructor-like element whose value is
   * a class, module or method name still gets null.
   */
  protected fun getReferenceInner(element: RReferenceBase): PsiReference? {
    val receiver = element.receiver
    val value = element.value
    if (receiver != null && value != null) {
      return when {
        // a value that is a class, module or method name gets no qualified reference
        RubyPsiUtil.isClassModuleOrMethodName(value) -> null
        element.isConstructorLike -> NewQualifiedReference(element, receiver, value)
        // with modelling V2, colon references that are not calls get no qualified reference
        isRubyModellingV2() && element is RColonReference && !element.isCall -> null
        else -> RQualifiedReference(element, receiver, value)
      }
    }
    else {
      // With no receiver or no value there is nothing to qualify, so the single array slot is
      // null.
      return null
    }
  }

}
