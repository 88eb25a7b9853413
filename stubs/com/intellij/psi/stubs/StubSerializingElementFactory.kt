// Stand-in for the host platform: makes, writes and reads the stubs of one kind of element; written in Kotlin
// because its implementations override its Kotlin property.
package com.intellij.psi.stubs

import com.intellij.psi.PsiElement

interface StubSerializingElementFactory<Stub : StubElement<Psi>, Psi : PsiElement> {
  /** The id the stubs of this kind are stored under. */
  val externalId: String
}
