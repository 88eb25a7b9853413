/*
 * Indexes the accessor methods created by a store-accessor call, one per declared key, in the
 * enclosing namespace. Each accessor name comes from RailsStoreCallType.getAccessorName, which
 * receives the whole call data along with the key.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.rails.codeInsight.indexes.RailsStoreAccessorIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

internal class RailsStoreAccessorCallTypeIndexer : RubyCallTypeIndexer<RailsStoreCallType.CallData> {
    override fun indexStub(callType: RubyCallType<RailsStoreCallType.CallData>,
                           stub: RPossibleCallStub<*>,
                           sink: IndexSink) {
        val data = stub.callData.getData(callType)
        data.myKeys.forEach {
            val name = RailsStoreCallType.getAccessorName(data, it)
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, name), sink)
            sink.occurrence(RubySymbolNameIndex.KEY, name)
            // Besides the resolution and symbol-name indexes, each name also goes into
            // RailsStoreAccessorIndex, so store accessors can be looked up on their own.
            sink.occurrence(RailsStoreAccessorIndex.KEY, name)
        }
    }
}
