/*
 * Indexes each argument of a singleton-method-defining call only in the resolution index, resolved
 * against the call's namespace with getFQNForStub(..., true), so the parent's symbol-name entry
 * for arguments is not added.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyDefineSingletonMethodCallTypeIndexer : RubySymbolDefiningCallTypeIndexer() {
    override fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
        RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, arg, true), sink)
    }
}
