/*
 * Exposes the new name of a global-variable alias statement as a declaration of a
 * RubyGlobalVariableSymbol, so it can be navigated to, renamed and listed as a usage.
 * getDeclarations returns at most one MyPsiSymbolDeclaration. That declaration ties the statement
 * to the symbol, to a range inside the statement, to a navigation target and to a classified
 * usage.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.find.usages.api.PsiUsage
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementImpl
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol
import org.jetbrains.plugins.ruby.ruby.model.usages.RubyUsageTypes

class RAliasStatementOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RAliasStatementImpl> {

  override fun getDeclarations(element: RAliasStatementImpl): Collection<PsiSymbolDeclaration> {
    val newName = element.newName

    // A blank name yields no declaration, so no symbol is built from it.
    if (newName.isBlank()) return emptyList()

    return if (element.isGlobalVariableAlias) listOf(MyPsiSymbolDeclaration(element, newName)) else emptyList()
  }

  private class MyPsiSymbolDeclaration(private val element: RAliasStatementImpl, private val newName: String) : NavigatablePsiSymbolDeclaration, RubyRenamablePsiSymbolDeclaration {
    /**
     * The supplier moves the new name's range to statement-relative offsets, then grown(-1)
     * followed by shiftRight(1) drops its first character. For example, a name at 10..15 in a
     * statement starting at 4 gives 6..11, then 7..11. A missing psiNewName gives the empty range.
     */
    companion object {
      // Range of the new name relative to the alias statement
      private val RANGE_IN_ELEMENT_SUPPLIER: (RAliasStatementImpl) -> TextRange = { element ->
        element.psiNewName?.let { it.textRange
          .shiftLeft(element.textRange.startOffset)
          .grown(-1)
          .shiftRight(1) } ?: TextRange.EMPTY_RANGE
      }
    }

    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER(element)
    }

    override fun getSymbol(): RubyGlobalVariableSymbol {
      return RubyGlobalVariableSymbol(newName)
    }

    /**
     * Navigation uses the same range supplier as getRangeInDeclaringElement, so both point at the
     * same text, and the link is coloured as a global variable.
     */
    override fun getNavigationTarget(): NavigationTarget {
      val navigationTarget = PsiElementNavigationTarget(element, RANGE_IN_ELEMENT_SUPPLIER,
                                                        TargetPresentationUtil.createTargetPresentation(symbol as PresentableSymbol, element))
      navigationTarget.setLinkTextAttributes(RubyHighlighter.GVAR)
      return navigationTarget
    }

    /**
     * Usages from this declaration are classified as alias declarations.
     */
    override fun getUsage(): PsiUsage {
      return PsiUsageFactory.classifiedUsage(this, RubyUsageTypes.USAGE_TYPE_ALIAS_DECLARATION)
    }

  }

}
