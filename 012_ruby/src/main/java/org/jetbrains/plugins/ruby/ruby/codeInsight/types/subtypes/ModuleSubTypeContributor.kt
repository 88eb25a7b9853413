/*
 * Decides subtyping when at least one side is a module type, answering YES, NO or UNSURE. Two
 * module types are compared through their flags and then their original types. A module type
 * against some other type is compared through the resolved symbols of both sides, walking the
 * child's ancestors with isSubtypeTraversingHierarchy.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import com.intellij.util.ThreeState
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeSubTypeContributor
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RClassType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType

class ModuleSubTypeContributor : RTypeSubTypeContributor {
  override fun isSubTypeOf(child: RType, parent: RType): ThreeState {
    if (child !is RModuleType && parent !is RModuleType) return ThreeState.UNSURE

    if (child is RModuleType && parent is RModuleType) {
      // Order matters: a parent flagged isWithoutGenericType accepts any module child before the
      // child's flag is looked at, so two flagged types give YES.
      if (parent.isWithoutGenericType) return ThreeState.YES
      if (child.isWithoutGenericType) return ThreeState.UNSURE

      if (child !is RClassType && parent is RClassType) return ThreeState.NO

      return RTypeUtil.isSubtype(child.originalType, parent.originalType)
    }

    val childSymbol = when (child) {
      is RModuleType -> child.getClassOrModuleSymbol(null)
      else -> RTypeUtilCore.getBirthTypeSymbol(child)
    }

    val parentSymbol = when (parent) {
      is RModuleType -> parent.getClassOrModuleSymbol(null)
      else -> RTypeUtilCore.getBirthTypeSymbol(parent)
    }

    // If either symbol cannot be resolved, the code falls through to UNSURE.
    if (childSymbol != null && parentSymbol != null) {
      return ThreeState.fromBoolean(isSubtypeTraversingHierarchy(childSymbol, parentSymbol))
    }

    return ThreeState.UNSURE
  }
}
