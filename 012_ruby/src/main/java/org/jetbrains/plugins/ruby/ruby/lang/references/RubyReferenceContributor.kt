/*
 * Registers each Ruby reference provider for the PSI element class it handles, so the platform
 * asks a provider only about instances of that class. The table pairs thirteen classes with
 * thirteen providers. Several providers check the element type themselves and throw on a mismatch,
 * so each pair's class must match what its provider expects. References from all matching
 * providers are later combined by RubyBackendPsiReferencesService.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBinaryExpressionBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RPossibleCallImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RTopConstReferenceImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RFidImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RPseudoConstantImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RFieldBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.RAssocKeyImpl

class RubyReferenceContributor : PsiReferenceContributor() {
    override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
        // The list type is written out so that every pair shares one declared type. Each provider
        // is created once here and reused for every matching element.
        for ((clazz, contributor) in listOf<Pair<Class<out PsiElement>, PsiReferenceProvider>>(
                RAliasStatementImpl::class.java to RAliasStatementReferenceProvider(),
                RAssocKeyImpl::class.java to RAssocKeyReferenceProvider(),
                RBinaryExpressionBase::class.java to RBinaryExpressionReferenceProvider(),
                RConstantImpl::class.java to RubyConstantReferenceProvider(),
                RFidImpl::class.java to RFidReferenceProvider(),
                RFieldBase::class.java to RFieldBaseReferenceProvider(),
                RIdentifierImpl::class.java to RIdentifierReferenceProvider(),
                RPossibleCallImpl::class.java to RPossibleCallReferenceProvider(),
                RPseudoConstantImpl::class.java to RPseudoConstantReferenceProvider(),
                RReferenceBase::class.java to RReferenceBaseReferenceProvider(),
                RStringLiteral::class.java to RubyStringWebReferenceProvider(),
                RSymbolImpl::class.java to RSymbolReferenceProvider(),
                RTopConstReferenceImpl::class.java to RTopConstReferenceProvider()
        )) {
            // psiElement(clazz) matches by instance, so subclasses of a listed class also reach
            // its provider. An element matching several listed classes receives references from
            // each of those providers.
            registrar.registerReferenceProvider(PlatformPatterns.psiElement(clazz), contributor)
        }
    }
}
