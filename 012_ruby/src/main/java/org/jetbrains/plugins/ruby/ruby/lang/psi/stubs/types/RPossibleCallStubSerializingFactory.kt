/*
 * Shared stub logic for call-like PSI elements: it builds a stub from the element's command and
 * call data, writes it as call-type id, then command, then type-specific payload, and passes
 * indexing to the indexer for the call type. Subclasses supply only the stub constructor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexers
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

/**
 * elementType is kept as a property, not just its debug name, because deserialize needs it to look
 * up the call type.
 */
abstract class RPossibleCallStubSerializingFactory<Stub : RPossibleCallStub<Psi>, Psi : RPossibleCall>(val elementType: IElementType) :
        RubyStubSerializingElementFactory<Stub, Psi>(elementType.debugName) {

    final override fun createStub(psi: Psi, parentStub: StubElement<out PsiElement>?): Stub {
        // Every element that gets a stub must have a command; a null command throws here through
        // !!.
        val name = psi.getCommand()!!
        val data = RubyCallTypeBase.Data.createData(psi)

        return createStub(parentStub, name, data)
    }

    protected abstract fun createStub(parentStub: StubElement<*>?, command: String, callStorage: RubyCallTypeBase.Data<*>): Stub

    override fun serialize(stub: Stub, dataStream: StubOutputStream) {
        val callData = stub.getCallData()
        val type = callData.callType.uniqueName

        // This field order is the stored format, and deserialize reads the same fields in the same
        // order.
        dataStream.writeName(type)
        dataStream.writeName(stub.getCommand())
        callData.writeStub(dataStream)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): Stub {
        val type = dataStream.readNameString()
        val name = dataStream.readNameString()!!
        // The stored unique name is mapped back to a call type for this factory's element type,
        // and that call type reads the remaining bytes.
        val callType = RubyCallTypeRegistry.getInstance().findByPersistentId(type!!, elementType)

        val iterator = RubyCallTypeBase.Data.readStub(callType, dataStream)
        return createStub(parentStub, name, iterator)
    }

    override fun indexStub(stub: Stub, sink: IndexSink) {
        val callType = stub.getCallData().callType
        RubyCallTypeIndexers.index(callType, stub, sink)
    }

    /**
     * A stub is made only for an RPossibleCall node whose call type is non-null and persistent;
     * every other node gets none.
     */
    override fun shouldCreateStub(node: ASTNode): Boolean {
        val `object` = node.psi
        if (`object` !is RPossibleCall) return false
        val callType = `object`.callType
        return callType != null && callType.isPersistent
    }
}
