/*
 * Resolves a serialized type name to an RType by trying these steps in order: the literal "self",
 * then primitive types, then a constant lookup scoped to an anchor and nesting context, then a
 * project-wide search by FQN. A name whose short name ends with the singleton marker is looked up
 * as its callerFQN. The singleton class symbol of whatever is found is then used in its place.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement

internal class RubyQualifiedTypeResolver: RubySerializableTypeResolver {
  override fun resolve(
    serializableType: SerializableType,
    project: Project,
    selfType: RType?,
    invocationPoint: PsiElement?,
    anchor: Symbol?,
    nestingContext: PsiElement?,
  ): RType {
    require(serializableType is QualifiedType) {
      "SerializableType must be instance of QualifiedType. Actual: ${serializableType::class.java.name}"
    }

    var fqn = FQN.of(serializableType.type)
    var isSingletonSymbol = false
    var nestingContext = nestingContext
    var anchor = anchor

    // With no explicit nesting context, an invocation point that is an RPsiElement serves as one.
    // The self fallback and the scoped constant lookup need that context.
    if (nestingContext == null && invocationPoint is RPsiElement) {
      nestingContext = invocationPoint as PsiElement
    }

    // The marker is removed by switching to callerFQN. The flag makes the swap to the singleton
    // class symbol happen only after a class is found.
    if (fqn.shortName.endsWith(SINGLETON_CLASS_PATTERN)) {
      fqn = fqn.callerFQN
      isSingletonSymbol = true
    }

    // This test uses the raw string, so "self" never reaches the primitive or constant lookups.
    // The fallbacks run in order: the given selfType, then the self type computed at
    // nestingContext, then REmptyType.
    if (serializableType.type == "self") {
      return selfType ?: nestingContext?.let {
        RTypeUtil.getTypeForSelf(it, anchor)
      } ?: REmptyType.INSTANCE
    }

    val primitiveType = RTypeFactory.createTypeForPrimitiveTypes(project, serializableType.type, invocationPoint)
    if (primitiveType != null) return primitiveType

    // The anchor is derived from the nesting context only when the caller supplied none.
    if (anchor == null && nestingContext != null) {
      anchor = SymbolUtil.getScopeContextWithCaching(nestingContext)
    }

    // The scoped lookup needs both anchor and context. If either is missing, or the lookup finds
    // nothing, the project-wide FQN search below is used instead.
    var moduleOrClass = if (anchor != null && nestingContext != null) {
      SymbolUtil.lookupConstant(anchor, nestingContext, fqn, Types.MODULE_OR_CLASS, invocationPoint)
    } else {
      null
    }

    if (moduleOrClass == null) {
      moduleOrClass = SymbolUtil.findConstantByFQN(project, Types.MODULE_OR_CLASS, fqn, invocationPoint)
    }

    // The singleton swap happens only when a class or module was found. If nothing was found, a
    // null symbol goes to createTypeBySymbol.
    val symbol = if (isSingletonSymbol && moduleOrClass != null) {
      moduleOrClass.singletonClassSymbol
    } else {
      moduleOrClass
    }

    return RTypeFactory.createTypeBySymbol(symbol)
  }

  companion object {
    private const val SINGLETON_CLASS_PATTERN = "\$\$SINGLETON\$\$"
  }
}
