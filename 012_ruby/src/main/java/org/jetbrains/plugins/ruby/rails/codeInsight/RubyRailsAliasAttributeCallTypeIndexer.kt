/*
 * Indexes an alias_attribute call's stub under keys built from the first argument and its writer
 * form, the same names the alias call type resolves. The data comes from the stub, and the second
 * argument is not sunk.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyRailsAliasAttributeCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
    override fun indexStub(
            callType: RubyCallType<List<String>>,
            stub: RPossibleCallStub<*>,
            sink: IndexSink) {
        // Reads the argument list stored on the stub for this call type rather than from the
        // call's PSI.
        val callArguments = stub.callData.getData(callType, arrayOf<RubyCallType<*>>()) as List<*>
        // Like the call type, a list of any size other than two indexes nothing.
        if (callArguments.size == 2) {
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, callArguments[0] as String), sink)
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, "${callArguments[0]}="), sink)
        }
    }
}
