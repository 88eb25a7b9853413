/*
 * Supplies the symbol declaration for a Ruby module element, but only when Ruby modelling V2 is on
 * and the module has a valid nested FQN. The declaration links the element to a RubyModuleSymbol
 * built from that FQN. It reports the module's name identifier as its range and offers a
 * navigation target that points at the same range, shown with constant highlighting.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleImpl
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2

internal class RModuleOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RModuleImpl> {
  override fun getDeclarations(element: RModuleImpl): Collection<PsiSymbolDeclaration> {
    // With modelling V2 off, modules declare no symbols through this provider.
    if (!isRubyModellingV2()) return emptyList()
    val fqn = element.fqnWithNesting
    // A module whose nested FQN cannot be worked out gets no declaration, so no symbol is built
    // from FQN.INVALID.
    if (fqn == FQN.INVALID) return emptyList()
    return listOf(MyPsiSymbolDeclaration(element, fqn))
  }

  private class MyPsiSymbolDeclaration(
    private val element: RModuleImpl,
    private val fqn: FQN,
  ) : NavigatablePsiSymbolDeclaration, RubyPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement = element

    /**
     * Because the range is computed on each call from the current element, it follows later edits
     * to the element. For example, a module starting at offset 100 whose name spans 107..110
     * yields 7..10; a module with no name identifier yields the empty range.
     */
    override fun getRangeInDeclaringElement(): TextRange = RANGE_IN_ELEMENT_SUPPLIER(element)

    /**
     * A new symbol is built from the stored FQN on each call.
     */
    override fun getSymbol(): RubyModuleSymbol = RubyModuleSymbol(fqn)

    override fun getNavigationTarget(): NavigationTarget {
      // The target gets the same range supplier, so navigation lands on the module name and not on
      // the start of the whole module.
      val target = PsiElementNavigationTarget(element, RANGE_IN_ELEMENT_SUPPLIER,
                                              TargetPresentationUtil.createTargetPresentation(getSymbol(), element))
      // Link text is styled with the constant colour, since Ruby module names are constants.
      target.setLinkTextAttributes(RubyHighlighter.CONSTANT)
      return target
    }

    companion object {
      // Range of the module's name identifier relative to the module element
      private val RANGE_IN_ELEMENT_SUPPLIER: (RModuleImpl) -> TextRange =
        { element -> element.nameIdentifier?.textRange?.shiftLeft(element.textRange.startOffset) ?: TextRange.EMPTY_RANGE }
    }
  }
}
