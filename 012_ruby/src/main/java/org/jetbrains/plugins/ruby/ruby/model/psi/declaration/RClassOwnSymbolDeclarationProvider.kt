/*
 * Turns a Ruby class definition into one symbol declaration, but only when V2 modelling is on and
 * the class has a valid nesting-qualified FQN. getDeclarations checks both conditions and wraps
 * the element and FQN in a private declaration object. That object answers the symbol, the
 * declaring element, the name's range inside it and a navigation target, all from those two stored
 * values. The name range is recomputed from the name identifier on every call rather than kept.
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassImpl
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2

class RClassOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RClassImpl> {

    override fun getDeclarations(element: RClassImpl): Collection<PsiSymbolDeclaration> {
        // Outside V2 modelling the class produces no declaration at all.
        if (!isRubyModellingV2()) return emptyList()
        val fqn = element.fqnWithNesting
        // An FQN.INVALID result cannot name a symbol, so nothing is reported instead of a
        // declaration with an unusable name.
        if (fqn == FQN.INVALID) return emptyList()

        return listOf(MyPsiSymbolDeclaration(element, fqn))
    }

    private class MyPsiSymbolDeclaration(private val element: RClassImpl, private val fqn: FQN) :
        NavigatablePsiSymbolDeclaration, RubyPsiSymbolDeclaration {

        override fun getDeclaringElement(): PsiElement = element

        override fun getNavigationTarget(): NavigationTarget {
            val target = PsiElementNavigationTarget(
                element,
                { rangeInElement(it) },
                TargetPresentationUtil.createTargetPresentation(symbol, element)
            )
            // Links to the class use the constant colour, the same attributes the constant
            // declarations use.
            target.setLinkTextAttributes(RubyHighlighter.CONSTANT)
            return target
        }

        override fun getRangeInDeclaringElement(): TextRange = rangeInElement(element)

        /**
         * A new symbol is built on each call and carries only the stored FQN.
         */
        override fun getSymbol(): RubyClassSymbol = RubyClassSymbol(fqn)

        /**
         * Converts the name identifier's file range into one relative to the class element: a
         * class starting at offset 100 whose name spans 106..109 gives 6..9. A class with no name
         * identifier gives the empty range.
         */
        private fun rangeInElement(element: RClassImpl): TextRange {
            val nameIdentifier = element.nameIdentifier ?: return TextRange.EMPTY_RANGE
            return nameIdentifier.textRange.shiftLeft(element.textRange.startOffset)
        }
    }
}
