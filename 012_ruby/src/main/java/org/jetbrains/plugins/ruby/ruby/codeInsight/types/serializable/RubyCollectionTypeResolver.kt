/*
 * Turns a serialized collection type into an RCollectionTypeImpl. It resolves the base type and
 * each element type with the same context arguments, then combines the results. Any other
 * SerializableType is rejected with an exception.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionTypeImpl

class RubyCollectionTypeResolver : RubySerializableTypeResolver {
    override fun resolve(serializableType: SerializableType,
                         project: Project,
                         selfType: RType?,
                         invocationPoint: PsiElement?,
                         anchor: Symbol?,
                         nestingContext: PsiElement?): RType {
        // This resolver accepts only CollectionType; any other subtype throws instead of falling
        // back to a type.
        if (serializableType !is CollectionType) {
            throw IllegalArgumentException("SerializableType must be instance of CollectionType. Actual: ${serializableType.javaClass.name}")
        }

        val baseType = resolveType(serializableType.baseType, project, selfType, invocationPoint, anchor, nestingContext)
        // Element types keep their order, and an empty list gives a collection with no element
        // types.
        val elementTypes = serializableType.elementTypes.map {
            resolveType(it, project, selfType, invocationPoint, anchor, nestingContext)
        }
        return RCollectionTypeImpl(baseType, elementTypes)
    }
}
