/*
 * Compares two symbol types in two steps. First their type arguments are checked pairwise,
 * according to variance. If no pair is definitely not a subtype, the answer comes from walking the
 * child symbol's ancestors. When either side is not a symbol type, the result is UNSURE.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import com.intellij.openapi.util.Pair
import com.intellij.util.ThreeState
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeSubTypeContributor
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyVariance
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType
import kotlin.math.min

class SymbolSubTypeContributor : RTypeSubTypeContributor {
  override fun isSubTypeOf(child: RType, parent: RType): ThreeState {
    if (parent is RSymbolType && child is RSymbolType) {
      val parentTypeArguments = parent.typeArguments
      val childTypeArguments = child.typeArguments

      // Only the shared prefix of the argument lists is compared, and extra arguments on either
      // side are ignored; for example, 2 child and 3 parent arguments compare indexes 0 and 1. An
      // UNSURE pair does not stop the loop.
      for (i in 0 until min(parentTypeArguments.size, childTypeArguments.size)) {
        if (isTypeArgumentSubtype(childTypeArguments[i], parentTypeArguments[i]) == ThreeState.NO) {
          return ThreeState.NO
        }
      }

      return ThreeState.fromBoolean(isSubtypeTraversingHierarchy(child.symbol, parent.symbol))
    }
    return ThreeState.UNSURE
  }

  private fun isTypeArgumentSubtype(
    child: Pair<RubyVariance, RType>,
    parent: Pair<RubyVariance, RType>
  ): ThreeState {
    // Pairs whose variance differs give UNSURE, so they never cause a NO.
    if (child.first != parent.first) return ThreeState.UNSURE

    val childType: RType = RFrozenType.clearFrozenStatus(child.second)
    val parentType: RType = RFrozenType.clearFrozenStatus(parent.second)

    return when (parent.first) {
      RubyVariance.COVARIANT -> RTypeUtil.isSubtype(childType, parentType)
      // Contravariant arguments swap the order, so the parent's argument must be a subtype of the
      // child's.
      RubyVariance.CONTRAVARIANT -> RTypeUtil.isSubtype(parentType, childType)
      // Invariant arguments must be equal, unless either side is null or empty, which counts as a
      // match.
      RubyVariance.INVARIANT -> ThreeState.fromBoolean(
        RTypeUtilCore.isNullOrEmpty(childType) || RTypeUtilCore.isNullOrEmpty(parentType) || childType == parentType
      )
    }
  }
}
