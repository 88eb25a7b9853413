/*
 * Reports a Ruby constant as a symbol declaration only when the element itself declares the
 * constant, V2 modelling is on and its nesting-qualified FQN is valid. The private declaration
 * class keeps the element and FQN and builds the constant symbol from the FQN on each request. It
 * uses the whole element text both as the range in the declaring element and as the navigation
 * target's highlighted range.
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2

class RConstantOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RConstantImpl> {
    override fun getDeclarations(element: RConstantImpl): Collection<PsiSymbolDeclaration> {
        // Plain uses of a constant give nothing here; only declaring occurrences produce a
        // declaration.
        if (!isRubyModellingV2() || !element.isDeclaration()) return emptyList()
        val fqn = element.fqnWithNesting
        if (fqn == FQN.INVALID) return emptyList()

        return listOf(MyPsiSymbolDeclaration(element, fqn))
    }

    private class MyPsiSymbolDeclaration(private val element: RConstantImpl, private val fqn: FQN) :
        NavigatablePsiSymbolDeclaration, RubyPsiSymbolDeclaration {

        override fun getDeclaringElement(): PsiElement = element

        override fun getNavigationTarget(): NavigationTarget {
            val target = PsiElementNavigationTarget(
                element,
                { rangeInElement(it) },
                TargetPresentationUtil.createTargetPresentation(symbol, element)
            )
            // Constant links get the constant colour, as class declarations do.
            target.setLinkTextAttributes(RubyHighlighter.CONSTANT)
            return target
        }

        override fun getRangeInDeclaringElement(): TextRange = rangeInElement(element)

        override fun getSymbol(): RubyConstantSymbol = RubyConstantSymbol(fqn)

        /**
         * Covers the whole element text from offset 0, so a constant element 7 characters long
         * gives 0..7. The parameter shadows the stored element, so the navigation callback
         * measures whatever element it is handed.
         */
        private fun rangeInElement(it: RConstantImpl) = TextRange.from(0, it.textLength)
    }
}
