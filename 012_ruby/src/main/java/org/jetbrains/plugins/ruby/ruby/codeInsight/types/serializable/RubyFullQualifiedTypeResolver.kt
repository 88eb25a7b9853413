/*
 * Maps a serialized fully qualified type name to an RType. A few constants from
 * SerializableTypeUtil are matched first and built through dedicated RTypeFactory calls. Every
 * other name is looked up by its FQN in the project. Input that is not a FullyQualifiedType
 * throws.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement

class RubyFullQualifiedTypeResolver : RubySerializableTypeResolver {
    override fun resolve(serializableType: SerializableType,
                         project: Project,
                         selfType: RType?,
                         invocationPoint: PsiElement?,
                         anchor: Symbol?,
                         nestingContext: PsiElement?): RType {
        if (serializableType !is FullyQualifiedType) {
            throw IllegalArgumentException("SerializableType must be instance of FullyQualifiedType. Actual: ${serializableType.javaClass.name}")
        }

        // The constants are matched by equality, so a FullyQualifiedType equal to EMPTY yields
        // REmptyType and skips the FQN lookup.
        if (serializableType == SerializableTypeUtil.EMPTY) return REmptyType.INSTANCE
        if (serializableType == SerializableTypeUtil.TRUE) return RTypeFactory.createTrueType(project)
        if (serializableType == SerializableTypeUtil.FALSE) return RTypeFactory.createFalseType(project)
        // NIL uses the generic FQN lookup with the fixed name NilClass.
        if (serializableType == SerializableTypeUtil.NIL) return RTypeFactory.createTypeByFQN(project, "NilClass", invocationPoint)
        if (serializableType == SerializableTypeUtil.STRING) {
            // The String type is built from the invocation point only when that point is a Ruby
            // PSI element. Otherwise, including when it is null, the project is used.
            return if (invocationPoint is RPsiElement) {
                RTypeFactory.createStringType(invocationPoint)
            } else {
                RTypeFactory.createStringType(project)
            }
        }



        // Any name not matched above is passed as the FQN, with the invocation point as the lookup
        // context.
        return RTypeFactory.createTypeByFQN(project, serializableType.type, invocationPoint)
    }
}
