// Stand-in for the host platform: makes, writes and reads the stubs of one kind of element; written in Kotlin
// because its implementations override its Kotlin property.
package com.intellij.psi.stubs

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement

interface StubSerializingElementFactory<Stub : StubElement<Psi>, Psi : PsiElement> {
  /** The id the stubs of this kind are stored under. */
  val externalId: String

  fun createStub(psi: Psi, parentStub: StubElement<out PsiElement>?): Stub

  fun createPsi(stub: Stub): Psi

  fun serialize(stub: Stub, dataStream: StubOutputStream)

  fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): Stub

  fun indexStub(stub: Stub, sink: IndexSink)

  /** Whether the node gets a stub of this kind: every node does unless the factory says otherwise. */
  fun shouldCreateStub(node: ASTNode): Boolean = true
}
