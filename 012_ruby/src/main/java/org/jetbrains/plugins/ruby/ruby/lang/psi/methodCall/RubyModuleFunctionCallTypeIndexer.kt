/*
 * Adds each string argument of a module-function call to the resolution index, resolved against
 * the call's enclosing namespace with getFQNForStub(..., true); no symbol-name entries are added.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyModuleFunctionCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
    override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        val args = stub.callData.getData(callType)
        for (arg in args) {
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, arg, true), sink)
        }
    }
}
