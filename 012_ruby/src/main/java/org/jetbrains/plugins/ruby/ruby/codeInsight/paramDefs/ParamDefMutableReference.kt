package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import java.util.concurrent.CopyOnWriteArrayList
import org.jetbrains.annotations.ApiStatus

/**
 * Variation of [ParamDefReference] appropriate in cases when the internal references aren't final and can change
 * after this reference itself is created.
 */
@ApiStatus.Internal
class ParamDefMutableReference(
  element: PsiElement,
  vararg fallbackReferences: PsiReference,
) : ParamDefReference(element) {
  /**
   * A copy-on-write list lets readers iterate while setFallbackReferences replaces the contents.
   */
  private val fallbackReferences: MutableList<PsiReference> = fallbackReferences.toCollection(CopyOnWriteArrayList())
  private var lazyFallbackReference = lazyFallbackReference()

  // recreated whenever the fallback references change
  private fun lazyFallbackReference(): Lazy<PsiReference?> {
    // Works on an array snapshot, so a concurrent replacement cannot change the list
    // mid-computation.
    return lazy { fallbackReferences.toTypedArray().let(::computeFallbackReference) }
  }

  override fun fallbackReference(): PsiReference? = lazyFallbackReference.value

  /**
   * An empty list clears the existing fallback references.
   */
  fun setFallbackReferences(fallbackReferences: List<PsiReference>) {
    if (fallbackReferences.isEmpty()) {
      this.fallbackReferences.clear()
      lazyFallbackReference = lazyFallbackReference()
      return
    }
    this.fallbackReferences.clear()
    this.fallbackReferences.addAll(fallbackReferences)
    // A fresh lazy is required; the old one would keep returning the value computed from the
    // previous list.
    lazyFallbackReference = lazyFallbackReference()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ParamDefMutableReference) return false
    if (!super.equals(other)) return false
    // Equality depends on the current fallback list, so it can change after setFallbackReferences
    // is called.
    return fallbackReferences == other.fallbackReferences
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + fallbackReferences.hashCode()
    return result
  }
}
