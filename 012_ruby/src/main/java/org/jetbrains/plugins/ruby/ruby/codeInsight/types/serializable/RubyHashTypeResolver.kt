/*
 * Rebuilds an RHashType from a serialized HashType. It resolves the hash, key and value parts in
 * turn with the same context, then combines them with the project. Any other SerializableType is
 * rejected.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType

class RubyHashTypeResolver : RubySerializableTypeResolver {
    override fun resolve(serializableType: SerializableType,
                         project: Project,
                         selfType: RType?,
                         invocationPoint: PsiElement?,
                         anchor: Symbol?,
                         nestingContext: PsiElement?): RType {
        // Only HashType is accepted; any other subtype throws.
        if (serializableType !is HashType) {
            throw IllegalArgumentException("SerializableType must be instance of HashType. Actual: ${serializableType.javaClass.name}")
        }

        // The three parts are resolved in the order hash, key, value, each with the same self
        // type, invocation point, anchor and nesting context.
        val hashType = resolveType(serializableType.hashType, project, selfType, invocationPoint, anchor, nestingContext)
        val keyType = resolveType(serializableType.keyType, project, selfType, invocationPoint, anchor, nestingContext)
        val valueType = resolveType(serializableType.valueType, project, selfType, invocationPoint, anchor, nestingContext)
        return RHashType(project, hashType, keyType, valueType)
    }

}
