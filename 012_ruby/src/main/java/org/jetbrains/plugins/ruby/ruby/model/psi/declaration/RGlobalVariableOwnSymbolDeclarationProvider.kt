/*
 * Makes a declaring occurrence of a Ruby global variable into a renamable symbol declaration. It
 * is keyed by the plain name rather than an FQN and has no V2 modelling check. The declaration
 * object supplies the symbol, a navigation target with global-variable link colouring and the
 * name's range inside the element. It also supplies a usage classified as a value write, which
 * marks the declaration site as an assignment when usages are gathered.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.find.usages.api.PsiUsage
import com.intellij.find.usages.api.UsageAccess
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RGlobalVariableImpl
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol
import org.jetbrains.plugins.ruby.ruby.model.usages.RubyUsageTypes

class RGlobalVariableOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RGlobalVariableImpl> {

    override fun getDeclarations(element: RGlobalVariableImpl): Collection<PsiSymbolDeclaration> {
        val name = element.name
        // A blank name cannot identify a symbol, and occurrences that are not declarations stay
        // plain uses, so both produce an empty list.
        if (name.isBlank() || !element.isDeclaration()) return emptyList()

        return listOf(MyPsiSymbolDeclaration(element, name))
    }

    private class MyPsiSymbolDeclaration(private val element: RGlobalVariableImpl, private val name: String) :
        NavigatablePsiSymbolDeclaration, RubyRenamablePsiSymbolDeclaration {

        override fun getDeclaringElement(): PsiElement = element

        override fun getNavigationTarget(): NavigationTarget {
            val target = PsiElementNavigationTarget(
                element,
                { rangeInElement(name) },
                TargetPresentationUtil.createTargetPresentation(symbol, element)
            )

            target.setLinkTextAttributes(RubyHighlighter.GVAR)
            return target
        }

        override fun getRangeInDeclaringElement(): TextRange = rangeInElement(name)

        override fun getSymbol(): RubyGlobalVariableSymbol = RubyGlobalVariableSymbol(name)

        /**
         * The declaration counts as a write access with the value-write usage type.
         */
        override fun getUsage(): PsiUsage {
            return PsiUsageFactory.classifiedUsage(this, UsageAccess.Write, RubyUsageTypes.USAGE_TYPE_VALUE_WRITE)
        }

        /**
         * Spans name.length characters starting one character into the element, skipping its
         * leading character: a name of length 3 gives 1..4.
         */
        private fun rangeInElement(it: String): TextRange = TextRange.allOf(it).shiftRight(1)
    }
}
