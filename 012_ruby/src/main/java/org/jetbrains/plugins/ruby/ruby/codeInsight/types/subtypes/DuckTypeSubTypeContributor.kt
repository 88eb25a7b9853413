/*
 * Treats a type as a subtype of a duck type when the child has a member for every named member of
 * the duck type. Parameters and return types are not compared. Any parent that is not a duck type
 * gives UNSURE.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import com.intellij.openapi.progress.ProgressManager
import com.intellij.util.ThreeState
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RDuckType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeSubTypeContributor

/**
 * The subtype [Duck type][RDuckType]
 */
internal class DuckTypeSubTypeContributor: RTypeSubTypeContributor {
  override fun isSubTypeOf(child: RType, parent: RType): ThreeState {
    if (parent !is RDuckType) {
      return ThreeState.UNSURE
    }
    // This flag starts true and can only turn false. After the first missing member, later
    // callbacks skip their lookups, but member processing still runs to the end.
    var isSubtype = true
    // Just compare the list of methods/constants (without parameters and out types)
    parent.processMembers(Symbol.Filter.ACCEPT_ALL, null) { memberPromise ->
      ProgressManager.checkCanceled()
      if (isSubtype) {
        val name = memberPromise.name
        // A member with no name counts as missing, so it makes the result NO.
        val member = if (name != null) {
          child.getMemberForName(name, Symbol.Filter.ACCEPT_ALL, null)
        } else {
          null
        }
        if (member == null) {
          isSubtype = false
        }
      }
    }
    // A duck type with no members yields YES for any child.
    return ThreeState.fromBoolean(isSubtype)
  }
}
