/*
 * Supplies references for Ruby symbol literals. It returns none during indexing, in locale files,
 * for alias names, and for symbols passed to alias, visibility or translation calls. Any other
 * symbol gets a parameter-definition reference. That is a plain ParamDefReference when a
 * registered declaration searcher reports a declaration at the symbol. Otherwise it is a
 * ParamDefMutableReference that wraps the symbol's own Fallback reference. The entry point checks
 * the element type and dumb mode before getReferencesInner applies its filters in order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.openapi.project.DumbService
import com.intellij.pom.PomDeclarationSearcher
import com.intellij.pom.PomTarget
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.CollectConsumer
import com.intellij.util.ProcessingContext
import org.jetbrains.plugins.ruby.i18n.I18nProvider
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefMutableReference
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAliasCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyVisibilityCallTypeImpl

class RSymbolReferenceProvider : PsiReferenceProvider() {
    override fun getReferencesByElement(element: PsiElement,
                                        context: ProcessingContext): Array<PsiReference> {
        // RubyReferenceContributor binds this provider to RSymbolImpl, so any other element type
        // is rejected with an exception rather than handled.
        if (element !is RSymbolImpl) {
            throw IllegalArgumentException("Element must be instance of RSymbolImpl. Actual: " + element.javaClass.name)
        }
        val project = element.getProject()
        // While the IDE is in dumb mode, no references are produced, so none of the
        // index-dependent lookups below run.
        if (DumbService.isDumb(project)) {
            return PsiReference.EMPTY_ARRAY
        }
        return getReferencesInner(element)
    }

    private fun getReferencesInner(symbolImpl: RSymbolImpl): Array<PsiReference> {
        // Symbols inside locale files get no references from this provider at all.
        if (I18nProvider.isLocaleFile(symbolImpl.containingFile)) {
            return PsiReference.EMPTY_ARRAY
        }
        // Symbol used as a name in an alias statement
        if (RAliasStatementNavigator.getAliasByName(symbolImpl, false) != null) {
            return PsiReference.EMPTY_ARRAY
        }
        // The predicate matches alias, visibility and i18n translate call types. A symbol used as
        // an argument of any of them gets no reference here.
        val rCall = RCallNavigator.getByRArgument(symbolImpl)
        if (RubyPsiUtil.isCallOfType(rCall) { callType: RubyCallType<*> ->
                    callType is RubyAliasCallType ||
                            callType is RubyVisibilityCallTypeImpl ||
                            callType is I18nTranslateCallType
                }) {
            return PsiReference.EMPTY_ARRAY
        }
        // Both branches return exactly one reference. Only the mutable variant carries a fallback
        // that RubyBackendPsiReferencesService can later replace.
        return if (isDeclarationAt(symbolImpl)) {
            arrayOf(ParamDefReference(symbolImpl))
        } else {
            // The symbol's own reference serves as the fallback
            arrayOf(ParamDefMutableReference(symbolImpl, RSymbolReference.Fallback(symbolImpl)))
        }
    }

    private fun isDeclarationAt(symbolImpl: RSymbolImpl): Boolean {
        // One consumer collects targets for every searcher. The loop stops at the first searcher
        // that has added anything, so later searchers are not consulted.
        val consumer: CollectConsumer<PomTarget> = CollectConsumer()
        for (searcher in PomDeclarationSearcher.EP_NAME.getExtensions()) {
            // Offset 0 asks each searcher for declarations at the start of the symbol element.
            searcher.findDeclarationsAt(symbolImpl, 0, consumer)
            if (!consumer.getResult().isEmpty()) {
                return true
            }
        }
        return false
    }
}
