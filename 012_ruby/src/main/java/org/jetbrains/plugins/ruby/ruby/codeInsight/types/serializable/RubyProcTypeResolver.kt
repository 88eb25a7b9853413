/*
 * Builds an RProcType from a serialized proc description by passing its self type, each parameter
 * type and its return type through resolveType. Every one of those calls gets the same project,
 * self type, invocation point, anchor and nesting context.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RProcType

internal class RubyProcTypeResolver: RubySerializableTypeResolver {
  override fun resolve(
    serializableType: SerializableType,
    project: Project,
    selfType: RType?,
    invocationPoint: PsiElement?,
    anchor: Symbol?,
    nestingContext: PsiElement?
  ): RType {
    require(serializableType is ProcType) {
      "SerializableType must be instance of ProcType. Actual: ${serializableType::class.java.name}"
    }

    // EMPTY is compared by identity. When the serialized self type is that marker, it is not
    // resolved and the proc gets a null self type.
    val resolvedSelfType = serializableType.selfType.takeIf {
      it !== SerializableTypeUtil.EMPTY
    }?.let {
      resolveType(it, project, selfType, invocationPoint, anchor, nestingContext)
    }

    val parameters = serializableType.signature.parameterTypes.map { argument ->
      val type = resolveType(argument.type, project, selfType, invocationPoint, anchor, nestingContext)
      // Each parameter becomes POSITIONAL_REQUIRED. Only the entry's name and resolved type are
      // carried over.
      RProcType.Parameter(RProcType.ParameterType.POSITIONAL_REQUIRED, argument.name, type)
    }

    val returnType = resolveType(serializableType.signature.returnType, project, selfType, invocationPoint, anchor, nestingContext)

    return RProcType(
      project,
      resolvedSelfType,
      parameters,
      null,
      returnType
    )
  }
}
