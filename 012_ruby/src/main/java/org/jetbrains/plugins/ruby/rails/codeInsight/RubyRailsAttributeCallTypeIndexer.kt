/*
 * Indexes an attribute call's stub by reading the stored list of name and type pairs and sinking
 * the first name under two resolution keys. Only the first pair is used, matching what the call
 * type resolves, and an empty list indexes nothing.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight

import com.intellij.openapi.util.Pair
import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyRailsAttributeCallTypeIndexer : RubyCallTypeIndexer<List<Pair<String, SerializableType>>> {
    override fun indexStub(
            callType: RubyCallType<List<Pair<String, SerializableType>>>,
            stub: RPossibleCallStub<*>,
            sink: IndexSink) {
        // The elements are cast to List<*> and Pair<*, *> because generic types are erased at
        // runtime; the name is then cast to String where it is used.
        val args = stub.callData.getData(callType, arrayOf<RubyCallType<*>>()) as List<*>
        if (args.isNotEmpty()) {
            // The type half of the pair is not needed here; only the name reaches the sink.
            val pair = args[0] as Pair<*, *>
            // Both the reader and the writer name are sunk. For "price" this is "price" and "price=",
            // like the alias and field indexers.
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, pair.first as String), sink)
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, (pair.first as String) + "="), sink)
        }
    }
}
