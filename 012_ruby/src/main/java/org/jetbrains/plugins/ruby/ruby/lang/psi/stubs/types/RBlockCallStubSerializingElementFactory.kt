package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBraceBlockCallImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RDoBlockCallImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyAnonymousDefiningCallIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyIncludedExtendedFQNIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStubHelper
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RBlockCallStubImpl

/**
 * Used both for BraceBlocks and DoBlocks
 */
class RBlockCallStubSerializingElementFactory(val isDoBlock: Boolean) :
    RubyStubSerializingElementFactory<RBlockCallStub, RBlockCall>(debugName(isDoBlock)) {
    /**
     * Computed from isDoBlock on each access, so a do block and a brace block never share an
     * element type.
     */
    private val elementType: IElementType
        get() = elementType(isDoBlock)

    override fun createStub(psi: RBlockCall, parentStub: StubElement<out PsiElement>?): RBlockCallStub {
        // Call data is built from the PSI as a possible call, so that the call type and its data
        // can be written to the stub.
        val frameworkData = RubyCallTypeBase.Data.createData(psi as RPossibleCall)
        return RBlockCallStubImpl(
            parentStub, elementType, frameworkData,
            psi.command, (psi.call as? RDotReference)?.receiver?.text,
            psi.documentationSymbols
        )
    }

    override fun createPsi(stub: RBlockCallStub): RBlockCall = if (isDoBlock) RDoBlockCallImpl(stub) else RBraceBlockCallImpl(stub)

    /**
     * Stream layout, which deserialize must read in the same order: call type id, command name,
     * call data, a receiver flag, an optional receiver, then documentation symbols.
     */
    override fun serialize(stub: RBlockCallStub, dataStream: StubOutputStream) {
        val callData = stub.callData
        val callType = callData.callType
        val name = stub.commandName
        val callTypeId = callType.uniqueName
        dataStream.writeName(callTypeId)
        dataStream.writeName(name)
        callData.writeStub(dataStream)
        // The flag is written first so the receiver name can be omitted when it is null.
        dataStream.writeBoolean(stub.referenceReceiver != null)
        if (stub.referenceReceiver != null) {
            dataStream.writeName(stub.referenceReceiver)
        }
        RDocSymbolsStubHelper.writeSymbols(stub, dataStream)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RBlockCallStub {
        val callTypeId = dataStream.readNameString()
        // Ids that the registry does not recognise as persistent fall back to UnknownRubyCallType
        // instead of failing the lookup.
        val callType = if (RubyCallTypeRegistry.getInstance().isPersistentId(callTypeId))
            RubyCallTypeRegistry.getInstance().findByPersistentId(callTypeId!!, elementType)
        else
            UnknownRubyCallType
        val name = dataStream.readNameString()
        // The call data is read using the resolved call type, so for an unknown type it is read
        // through UnknownRubyCallType.
        val callData = RubyCallTypeBase.Data.readStub(callType, dataStream)

        val receiverPresent = dataStream.readBoolean()
        val referenceReceiver = if (receiverPresent) dataStream.readNameString() else null
        // Assumes a parent stub is always present; a block call read without a parent would throw
        // here.
        val docSymbols = RDocSymbolsStubHelper.readSymbols(parentStub!!, dataStream)
        return RBlockCallStubImpl(parentStub, elementType, callData, name, referenceReceiver, docSymbols)
    }

    override fun indexStub(stub: RBlockCallStub, sink: IndexSink) {
        val anonymousDefiningCallType = stub.callData.callType as? AnonymousDefiningCallType
        if (anonymousDefiningCallType != null) {
            if (anonymousDefiningCallType.shouldIndex(stub)) {
                // When there is a receiver the command is qualified with it, for example receiver
                // "Foo" and command "bar" give "Foo.bar".
                val command =
                    if (stub.referenceReceiver == null) stub.commandName else "${stub.referenceReceiver}.${stub.commandName}"
                // The receiver taken from the enclosing method is preferred; otherwise the
                // namespace FQN is used, with an empty receiver when there is none.
                val callerFQN =
                    RubyIncludeExtendCallTypeIndexer.getReceiverFromContainingMethod(
                        stub as RStubElement<*>,
                        command
                    ) ?:
                    RStubNamespaceElement.getFQNForStub(stub as RStubElement<*>, stub.referenceReceiver ?: "")
                // A caller whose short name is this hook marker goes into the included/extended
                // index instead of the anonymous defining call index.
                if (callerFQN.callerFQN.shortName == "\$\$HOOK\$\$") {
                    RubyIncludedExtendedFQNIndex.sink(callerFQN, sink)
                } else {
                    sink.occurrence(RubyAnonymousDefiningCallIndex.KEY, callerFQN.fullPath)
                }
            }
            // Every anonymous defining call is indexed under its nesting FQN, even when
            // shouldIndex returns false.
            sink.occurrence(RubyAnonymousDefiningCallIndex.KEY, stub.fqnWithNesting.fullPath)
        }
        // Documentation symbols are indexed only for stubs that form a valid namespace.
        if (stub.isValidNamespace) {
            RubyResolutionIndex.sinkDocumentation(stub, sink)
        }
    }

    override fun shouldCreateStub(node: ASTNode): Boolean {
        val blockCall = node.psi as RBlockCall
        return shouldCreateStubForBlockCall(blockCall)
    }

    companion object {
        private fun debugName(isDoBlock: Boolean): String = elementType(isDoBlock).debugName

        private fun elementType(isDoBlock: Boolean): IElementType = when {
            isDoBlock -> RubyElementTypes.DO_BLOCK_CALL
            else -> RubyElementTypes.BRACE_BLOCK_CALL
        }

        /**
         * A stub is created for calls with a persistent call type, or for block calls that change
         * the context; a null call gets no stub.
         */
        @JvmStatic
        fun shouldCreateStubForBlockCall(call: RBlockCall?): Boolean {
            call ?: return false

            if (call.call.callType.isPersistent) return true

            return RContainerUtil.isContextChangingBlockCall(call)
        }
    }
}
