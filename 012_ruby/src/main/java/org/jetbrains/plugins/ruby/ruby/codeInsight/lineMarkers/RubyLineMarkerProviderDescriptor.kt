package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers

import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.LeafPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference

/**
 * A subclass of [LineMarkerProviderDescriptor] with logic shared between all Ruby
 * [com.intellij.codeInsight.daemon.LineMarkerProvider]s: it skips leaf elements that are not likely to hold a marker.
 */
abstract class RubyLineMarkerProviderDescriptor : LineMarkerProviderDescriptor() {

  /**
   * Takes in a leaf element and returns `true` if such element is likely to get a mark on its behalf.
   */
  protected fun canHoldRubyLineMarker(leaf: PsiElement): Boolean {
    // Only identifier, method-name and constant tokens can name something a marker is attached to; every other
    // leaf is rejected before any tree walk.
    if (leaf !is LeafPsiElement || !(leaf.elementType == RubyTokenTypes.tIDENTIFIER || leaf.elementType == RubyTokenTypes.tFID || leaf.elementType == RubyTokenTypes.tCONSTANT)) {
      return false
    }

    // A leaf without a parent cannot sit inside a name element, so it is rejected.
    val identifier = leaf.parent ?: return false
    var nameCandidate = identifier.parent
    // in a qualified name only the last segment of the outermost reference is accepted
    if (nameCandidate is RColonReference) {
      // Rejects inner segments such as `A` in `A::B::C`: only the last child of the outermost
      // reference moves on to the name check.
      if (nameCandidate.parent is RColonReference || identifier != nameCandidate.lastChild) return false
      nameCandidate = nameCandidate.parent
    }

    return RubyLineMarkerProvider.isNameElement(nameCandidate)
  }
}
