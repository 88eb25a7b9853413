/*
 * Builds qualified-name symbol references for bare constant usages under the V2 Ruby model.
 * getReferences drops declarations, constants in parameter position and elements that do not refer
 * to a constant. For the rest, it asks getCompletionTargets which kinds of symbol the surrounding
 * context allows. It then passes that set to RubyReferenceFactory.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference

import com.intellij.model.psi.PsiSymbolReference
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.CompletionResolveContext
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyQualifiedNameCompletionTarget
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2
import java.util.EnumSet

/**
 * Provides references for constants (classes, modules, constants).
 */
class RConstantOwnSymbolReferenceProvider : PsiOwnSymbolReferenceProvider<RConstantImpl> {

  override fun getReferences(element: RConstantImpl): Collection<PsiSymbolReference> {
    if (!isRubyModellingV2() || element.isDeclaration || !ResolveUtil.canCreateConstantReference(element)) return emptyList()
    if (element.isInParameterPosition || !element.doesReferenceToConstant()) return emptyList()
    val targets = getCompletionTargets(element)
    return RubyReferenceFactory.createQualifiedNameReferences(element, element, targets)
  }

  /**
   * Maps the kind of context around the constant to the symbol kinds a reference may resolve to.
   * When there is no real context, the result is an empty set, and that set is still passed to the
   * factory.
   */
  private fun getCompletionTargets(element: RConstantImpl): EnumSet<RubyQualifiedNameCompletionTarget> {
    val realContext = RubyPsiUtilCore.getRealContext(element) ?: return EnumSet.noneOf(RubyQualifiedNameCompletionTarget::class.java)
    // A context whose type cannot be determined falls back to the widest case, class or module
    // required.
    val classRequired = ReferenceCompletionUtil.getContextType(realContext) ?: CompletionResolveContext.CLASS_OR_MODULE_REQUIRED
    // The when is an expression with no else, so it must cover every CompletionResolveContext
    // value. EXCEPTION_REQUIRED leaves out MODULE, and MODULE_REQUIRED leaves out CLASS.
    return when (classRequired) {
      CompletionResolveContext.MODULE_REQUIRED -> EnumSet.of(RubyQualifiedNameCompletionTarget.CONSTANT, RubyQualifiedNameCompletionTarget.MODULE)
      CompletionResolveContext.CLASS_OR_MODULE_REQUIRED -> EnumSet.of(RubyQualifiedNameCompletionTarget.CLASS, RubyQualifiedNameCompletionTarget.CONSTANT, RubyQualifiedNameCompletionTarget.MODULE)
      CompletionResolveContext.EXCEPTION_REQUIRED -> EnumSet.of(RubyQualifiedNameCompletionTarget.CLASS, RubyQualifiedNameCompletionTarget.CONSTANT)
    }
  }
}
