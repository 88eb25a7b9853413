/*
 * Supplies documentation targets for Ruby symbols: a global variable gets one target per
 * declaration that has documentation, and a numbered parameter gets a single target. For a global
 * variable, every declaration in the project's full scope is searched. Those for which
 * RubyHelpUtil returns documentation are grouped by TargetLocation, and each group is sorted with
 * DOCUMENTATION_TARGET_COMPARATOR before being appended.
 */
package org.jetbrains.plugins.ruby.ruby.model.documentation

import com.intellij.model.Symbol
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.SymbolDocumentationTargetProvider
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.plugins.ruby.model.navigation.TargetLocation
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyHelpUtil
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyNumberedParameterSymbol
import java.util.EnumMap

private class RubySymbolDocumentationTargetProvider : SymbolDocumentationTargetProvider {

    override fun documentationTargets(project: Project, symbol: Symbol): List<DocumentationTarget> {
        // Non-Ruby symbols get no targets, and so does any Ruby symbol that is neither a global
        // variable nor a numbered parameter.
        if (symbol !is RubySymbol) return emptyList()

        val targets = mutableListOf<DocumentationTarget>()

        if (symbol is RubyGlobalVariableSymbol) {
            // An EnumMap iterates in the enum's declaration order, so the groups come out in
            // TargetLocation order whatever order the search returns declarations in.
            val declarationsMap = EnumMap<TargetLocation, MutableList<DocumentationTarget>>(TargetLocation::class.java)
            for (declaration in PsiSymbolDeclarationsSearch.search(project, GlobalSearchScope.allScope(project), symbol).asIterable()) {
                val element = declaration.declaringElement

                val doc = RubyHelpUtil.getDocumentation(element, null)
                if (doc != null) {
                    val documentationTarget = RubyGlobalVariableDocumentationTarget(project, symbol, element)

                    val targetLocation = TargetLocation.fromElement(element)

                    declarationsMap.computeIfAbsent(targetLocation) { mutableListOf() }.add(documentationTarget)
                }
            }

            for (candidates in declarationsMap.values) {
                targets.addAll(candidates.sortedWith(DOCUMENTATION_TARGET_COMPARATOR))
            }

            // When no declaration produced documentation, a target with no declaring element is
            // added, so a global variable never gets an empty list.
            if (targets.isEmpty()) {
                targets.add(RubyGlobalVariableDocumentationTarget(project, symbol))
            }
        }
        else if (symbol is RubyNumberedParameterSymbol) {
            targets.add(RubyNumberedParameterDocumentationTarget(project, symbol))
        }

        return targets
    }

}
