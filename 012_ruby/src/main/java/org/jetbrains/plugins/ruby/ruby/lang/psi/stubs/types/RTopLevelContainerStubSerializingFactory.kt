/*
 * Stub factory for top-level containers, whose stub holds only a fully qualified name. The name is
 * written and read through FQN.Serialization, and its short name is indexed so the container can
 * be found both as a class or module and as a symbol.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmbeddedTopLevelContainerImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RTopLevelContainerStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RTopLevelContainerStubImpl

/**
 * Unlike the other factories here, this one is registered under a literal name rather than an
 * element type's debugName.
 */
class RTopLevelContainerStubSerializingFactory :
        RubyStubSerializingElementFactory<RTopLevelContainerStub, RTopLevelContainer>("TOP_LEVEL_CONTAINER") {

    override fun createStub(psi: RTopLevelContainer, parentStub: StubElement<out PsiElement>?): RTopLevelContainerStub =
            RTopLevelContainerStubImpl(parentStub, psi.fqn)

    /**
     * Every stub turns back into REmbeddedTopLevelContainerImpl, whatever RTopLevelContainer class
     * it was built from.
     */
    override fun createPsi(stub: RTopLevelContainerStub): RTopLevelContainer =
            REmbeddedTopLevelContainerImpl(stub)

    /**
     * Only the fqn is stored, so deserialize reads exactly one FQN and nothing more.
     */
    override fun serialize(stub: RTopLevelContainerStub, dataStream: StubOutputStream) {
        FQN.Serialization.serialize(stub.fqn, dataStream)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RTopLevelContainerStub =
            RTopLevelContainerStubImpl(parentStub, FQN.Serialization.deserialize(dataStream))

    override fun indexStub(stub: RTopLevelContainerStub, sink: IndexSink) {
        stub.fqn.shortName.let { shortName ->
            sink.occurrence(RubyClassModuleNameIndex.KEY, shortName)
            sink.occurrence(RubySymbolNameIndex.KEY, shortName)
        }
    }
}
