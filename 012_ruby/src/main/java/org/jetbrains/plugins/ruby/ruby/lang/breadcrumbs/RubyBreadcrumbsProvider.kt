/*
 * Supplies editor breadcrumbs for Ruby code. Only classes, modules, methods, code blocks and
 * lambdas become crumbs. Their labels and tooltips come from the first registered customizer that
 * accepts the containing file, with built-in text used otherwise.
 */
package org.jetbrains.plugins.ruby.ruby.lang.breadcrumbs

import com.intellij.psi.PsiElement
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil

class RubyBreadcrumbsProvider : BreadcrumbsProvider {

  override fun getLanguages(): Array<RubyLanguage> {
    return arrayOf(RubyLanguage.INSTANCE)
  }

  override fun acceptElement(element: PsiElement): Boolean {
    return element is RClass ||
        element is RModule ||
        element is RMethod ||
        element is RCodeBlock ||
        element is RLambda
  }

  /**
   * A customizer's label is used only when it is non-null. Otherwise classes, modules and methods
   * show their humanized qualified name, a block shows the simple name of the command it is
   * attached to (empty if there is none), and a lambda shows a fixed arrow.
   */
  override fun getElementInfo(element: PsiElement): String {
    val file = element.containingFile
    val customizer = RubyBreadcrumbsCustomizer.EP_NAME.extensions
        .firstOrNull { it.isApplicable(file) }

    val customBreadcrumb = customizer?.getElementInfo(element)
    if (customBreadcrumb != null) return customBreadcrumb

    return when (element) {
      is RClass, is RModule, is RMethod -> {
        RContainerPresentationUtil.getHumanizedFQN(element.fqn)
      }
      is RCodeBlock -> {
        getCommandSimpleName(element.blockCall?.call)?.text ?: ""
      }
      is RLambda -> {
        "->()"
      }
      else -> {
        // This is reached only if acceptElement admits a type that this when does not handle, so
        // the two methods must be changed together.
        throw AssertionError("such element should not be there: $element")
      }
    }
  }

  override fun getElementTooltip(element: PsiElement): String? {
    val customizer = RubyBreadcrumbsCustomizer.EP_NAME.extensions
        .firstOrNull { it.isApplicable(element.containingFile) }

    // Unlike the label, an applicable customizer's tooltip is returned even when it is null, so
    // the built-in block tooltip is not used in that case.
    if (customizer != null) return customizer.getTooltip(element)

    if (element is RCodeBlock) {
      return element.blockCall?.call?.text
    }

    return null
  }

  /**
   * Follows psiCommand links while the element is a call. It stops when the command refers back to
   * the same element or is no longer a call.
   */
  private fun getCommandSimpleName(element: PsiElement?): PsiElement? {
    var answer = element
    while (answer is RPossibleCall) {
      if (answer.psiCommand == answer) break
      answer = answer.psiCommand
    }
    return answer
  }

}
