/*
 * Post-processes the references that all registered providers return for one element. When there
 * are several and one is a ParamDefMutableReference, the others become that reference's fallbacks.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.openapi.diagnostic.Logger
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefMutableReference
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolReference

private val log = Logger.getInstance(RubyBackendPsiReferencesService::class.java)

class RubyBackendPsiReferencesService : RubyPsiReferencesService {

    override fun getReferencesFromProviders(context: PsiElement): Array<PsiReference> {
        val rawReferences = ReferenceProvidersRegistry.getReferencesFromProviders(context)
        // Zero or one reference needs no linking and is returned as is.
        if (rawReferences.size < 2) return rawReferences

        // The first mutable ParamDef reference is the main one. Without it, the raw array is
        // returned unchanged.
        val mainReference = rawReferences.filterIsInstance<ParamDefMutableReference>().firstOrNull() ?: return rawReferences

        // Each reference is passed through unwrapReference, and the results are searched for the
        // symbol's own Fallback.
        val unpackedReferences = rawReferences.map { ParamDefReference.unwrapReference(it) }
        val symbolFallbackReference = unpackedReferences.find {
            it is RSymbolReference.Fallback
        }

        val fallbackReferences = unpackedReferences.filter { it !is RSymbolReference.Fallback }.filterNotNull()

        // References from other providers take priority over the symbol's Fallback. For example,
        // for [mutable(Fallback), X] the fallbacks become [X], and the Fallback is used only when
        // nothing else is left.
        if (fallbackReferences.isNotEmpty()) {
            mainReference.setFallbackReferences(fallbackReferences)
        } else if (symbolFallbackReference != null) {
            mainReference.setFallbackReferences(listOf(symbolFallbackReference))
        }
        // The array itself is returned unchanged; only the main reference's fallback list is set.
        return rawReferences
    }

}
